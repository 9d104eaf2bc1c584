/*
 * Builds the syntax tree of a single quast, a nesting of if/then/else over leaves, while the CUP
 * LR parser reduces productions. The parser calls do_action with the number of the production just
 * reduced, its symbol stack and the index of the top. Each case reads the values of the right-hand
 * side from the stack and combines them into tools.mypad objects. It returns a fresh Symbol from
 * the parser's symbol factory. Values flow bottom-up: primaries become expressions, expressions
 * become lists and predicates, and these become leaves and If nodes. The start production hands
 * the finished Cond back and stops the parser through done_parsing.
 */
package tools.simple;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import tools.mypad.Bottom;
import tools.mypad.Cond;
import tools.mypad.Expression;
import tools.mypad.Formula;
import tools.mypad.If;
import tools.mypad.Leaf;
import tools.mypad.Liste;

/** Actions CUP pour la classe <code>QuastParser</code> */
@SuppressWarnings({"rawtypes","unchecked"})
class CUP$QuastParser$actions {

    // Owning parser; the actions use it only to reach its symbol factory.
    private final QuastParser parser;

    /** Constructeur
     * @param pars le parser source
     */
    CUP$QuastParser$actions(QuastParser pars) {
	parser = pars;
    }

    /** Point d'entrée pour les actions
     * @param CUP$QuastParser$act_num le numéro d'action à exécuter
     * @param CUP$QuastParser$parser l'analyseur qui exécute les actions
     * @param CUP$QuastParser$stack la pile de l'analyseur
     * @param CUP$QuastParser$top le sommet de la pile
     * @return le symbole Java_cup produit par l'action
     * @exception java.lang.Exception si le numéro d'action est invalide
     */
    public final Symbol CUP$QuastParser$do_action
	(int CUP$QuastParser$act_num, lr_parser CUP$QuastParser$parser,
	 Stack CUP$QuastParser$stack, int CUP$QuastParser$top) throws Exception {
	/* Local variables */
    	Object RESULT = null;
	// The action number selects the production just reduced. For a right-hand side of n symbols,
	// the value of the i-th one sits at elementAt(top - (n - i)), so peek() is the last symbol and
	// top-1 the one before it. Each cast assumes the grammar places that type there, and a
	// mismatch raises ClassCastException. The number given to newSymbol identifies the nonterminal
	// for the parser's goto step, so it must be the same in every case that produces that
	// nonterminal.
	switch (CUP$QuastParser$act_num) {

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 0: { // QUAST: LEAF
		// A leaf is already a Cond, so its value moves up unchanged as a quast.
		Cond quast = ((Cond) ((Symbol) CUP$QuastParser$stack.peek()).value);
		return parser.getSymbolFactory().newSymbol("quast",4,quast);
    	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 1: { // $START: QUAST EOF
		// EOF is on top, so the quast is one slot below it. done_parsing ends the parse loop, and
		// the value of this $START symbol is what the parse hands back.
		Cond quast = ((Cond) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-1)).value);
		Symbol acc = parser.getSymbolFactory().newSymbol("$START", 0, quast);
		CUP$QuastParser$parser.done_parsing();
		return acc;
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 2: { // QUAST: "if" PREDICAT "then" QUAST "else" QUAST "fi"
		// The rule has seven symbols: 'fi' is on top, the else branch at top-1, the then branch at
		// top-3 and the predicate at top-5. The keywords at the even offsets carry no value.
		Formula pred = ((Formula) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-5)).value);
		Cond quast1 = ((Cond) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-3)).value);
		Cond quast2 = ((Cond) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-1)).value);
		// The predicate chooses between quast1, the then branch, and quast2, the else branch.
		Cond quast = new If(pred,quast1,quast2);
		return parser.getSymbolFactory().newSymbol("quast",4,quast);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 3: { // PRIMARY: IDENT
		String ident = ((String) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// An identifier becomes an Expression built from its text.
		Expression primary = new Expression(ident);
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 4: { // PRIMARY: NUMBER
		String number = ((String) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// Numbers arrive as text. parseInt throws NumberFormatException for values outside int
		// range, such as 2147483648, and that exception propagates out of the parse.
		Expression primary = new Expression(Integer.parseInt(number));
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 5: { // PRIMARY: '-' NUMBER
		String number = ((String) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The sign is applied only after the digits are parsed. So -2147483648 fails, because
		// 2147483648 is already out of int range before negation. An input of -0 gives 0.
		Expression primary = new Expression(-Integer.parseInt(number));
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 6: { // PRIMARY: '(' EXPRESSION ')'
		// Parentheses only group. The inner expression at top-1 passes up as is, and nothing
		// records the brackets.
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-1)).value);
		Expression primary = expression;
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 7: { // EXPRESSION: PRIMARY
		Expression primary = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		Expression expression = primary;
		return parser.getSymbolFactory().newSymbol("expression",1,expression);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 8: { // EXPRESSION: PRIMARY '*' EXPRESSION
		// The left operand is the value two slots below the top; the '*' between them carries
		// none. The right operand is the whole expression on top, so chains group to the right:
		// 2*3*4 becomes mult(2, mult(3, 4)).
		Expression primary = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		Expression expression2 = Expression.mult(primary,expression);
		return parser.getSymbolFactory().newSymbol("expression",1,expression2);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 9: { // EXPRESSION: PRIMARY '+' EXPRESSION
		Expression primary = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// Grouping is to the right, as for the product: a+b+c gives add(a, add(b, c)).
		Expression expression2 = Expression.add(primary,expression);
		return parser.getSymbolFactory().newSymbol("expression",1,expression2);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 10: { // EXPRESSIONLIST: empty
		// An empty argument list, as in f(), yields a fresh empty Liste, so the later add and
		// prepend calls never receive null.
		Liste liste = new Liste();
		return parser.getSymbolFactory().newSymbol("expressionList",3,liste);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 11: { // EXPRESSIONLIST: EXPRESSION
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// A single expression starts a new list.
		Liste liste = new Liste(expression);
		return parser.getSymbolFactory().newSymbol("expressionList",3,liste);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 12: { // EXPRESSIONLIST: EXPRESSIONLIST ',' EXPRESSION
		Liste liste = ((Liste) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The list from the left part is extended in place, and the same object passes up. Each
		// comma therefore adds one element without copying: for f(a, b, c) the list is created
		// with a, then receives b and c through add.
		Liste liste2 = liste;
		liste2.add(expression);
		return parser.getSymbolFactory().newSymbol("expressionList",3,liste2);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 13: { // PREDICAT: EXPRESSION cmp EXPRESSION (GE, opérandes inversés)
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The operands are swapped here: for x cmp y this builds GE with y first, as
		// predFactory(GE, y, x).
		Formula pred = Formula.predFactory(Formula.PredicatK.GE,expression2,expression);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 14: { // PREDICAT: EXPRESSION cmp EXPRESSION (GT, opérandes inversés)
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The operands are swapped as in the case above, but with GT: x and y yield
		// predFactory(GT, y, x).
		Formula pred = Formula.predFactory(Formula.PredicatK.GT,expression2,expression);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 15: { // PREDICAT: EXPRESSION cmp EXPRESSION (GT)
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The operands keep their written order: x and y give predFactory(GT, x, y).
		Formula pred = Formula.predFactory(Formula.PredicatK.GT,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 16: { // PREDICAT: EXPRESSION cmp EXPRESSION (GE)
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// Written order again, with GE: predFactory(GE, x, y).
		Formula pred = Formula.predFactory(Formula.PredicatK.GE,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 17: { // PREDICAT: EXPRESSION cmp EXPRESSION (EQ)
		Expression expression = ((Expression) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// Equality keeps the written order of its operands.
		Formula pred = Formula.predFactory(Formula.PredicatK.EQ,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 18: { // PREDICAT: PREDICAT et PREDICAT
		Formula formula = ((Formula) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Formula formula2 = ((Formula) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The left predicate is at top-2, with the connective token between, and the right
		// predicate is on top. andFactory builds their conjunction.
		Formula pred = Formula.andFactory(formula,formula2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 19: { // PREDICAT: PREDICAT ou PREDICAT
		Formula formula = ((Formula) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-2)).value);
		Formula formula2 = ((Formula) ((Symbol) CUP$QuastParser$stack.peek()).value);
		// The disjunction is built from the same two stack positions as the conjunction above.
		Formula pred = Formula.orFactory(formula,formula2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 20: { // PREDICAT: '(' PREDICAT ')'
		// A bracketed predicate passes up unchanged from top-1.
		Formula formula = ((Formula) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-1)).value);
		Formula pred = formula;
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 21: { // LEAF: bottom
		// Every bottom leaf refers to the same static Bottom.bottom object rather than to a new
		// one.
		Bottom bottom = Bottom.bottom;
		return parser.getSymbolFactory().newSymbol("leaf",5,bottom);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 22: { // LEAF: IDENT '(' EXPRESSIONLIST ')'
		// The rule has four symbols: the name at top-3, '(' at top-2, the argument list at top-1
		// and ')' on top.
		String ident = ((String) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-3)).value);
		Liste expressionList = ((Liste) ((Symbol) CUP$QuastParser$stack.elementAt(CUP$QuastParser$top-1)).value);
		// The name is turned into an Expression and prepended to the argument list, so the Leaf
		// keeps the name and the arguments in one Liste. This mutates the list that the list
		// actions built.
		expressionList.prepend(new Expression(ident));
		Leaf leaf = new Leaf(expressionList);
		return parser.getSymbolFactory().newSymbol("leaf",5,leaf);
	    }

          /* . . . . . . */
          default:
               // This is reached only when the parse tables name a production that has no case
               // here.
               throw new Exception( "Invalid action number found in internal parse table");

	}
    }
};
