/*
 * Parses a sequence of quasts, each ended by ';', and simplifies and writes out each one as soon
 * as it is reduced. Output is therefore produced fragment by fragment, not after the whole input.
 * The parser calls do_action with a production number, its symbol stack and the top index. The
 * primary, expression, list, predicate, leaf and quast cases build tools.mypad objects bottom-up
 * from the stack values, and the comparisons include NEQ. The fragment action passes each finished
 * Cond to QSimplify.qSimplify and prints the result to the static StreamParser.outfile. The stream
 * and fragment symbols themselves carry null.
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

/** Actions CUP pour la classe <code>StreamParser</code> */
@SuppressWarnings({"rawtypes","unchecked"})
class CUP$StreamParser$actions {
    // Owning parser; the actions use it only to reach its symbol factory.
    private final StreamParser parser;

    /** Constructeur
     * @param pars le parser source
     */
    CUP$StreamParser$actions(StreamParser pars) {
	parser = pars;
    }

    /** Point d'entrée pour les actions
     * @param CUP$StreamParser$act_num le numéro d'action à exécuter
     * @param CUP$StreamParser$parser l'analyseur qui exécute les actions
     * @param CUP$StreamParser$stack la pile de l'analyseur
     * @param CUP$StreamParser$top le sommet de la pile
     * @return le symbole Java_cup produit par l'action
     * @exception java.lang.Exception si le numéro d'action est invalide
     */
    public final Symbol CUP$StreamParser$do_action
	(int CUP$StreamParser$act_num, lr_parser CUP$StreamParser$parser,
	 Stack CUP$StreamParser$stack, int CUP$StreamParser$top) throws Exception {
	/* Local variables */
     Object RESULT = null;
	// The action number selects the production just reduced. In a right-hand side of n symbols,
	// the value of the i-th one is at elementAt(top - (n - i)), and peek() gives the last.
	// Numbering here differs from the quast-only action class for the same rules (the leaf rule is
	// 26 here, 22 there), so the two switches are not interchangeable. The number given to
	// newSymbol identifies the nonterminal for the goto step and must match across cases producing
	// the same nonterminal.
	switch (CUP$StreamParser$act_num) {

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 0: { // STREAM
		// A stream carries no value, because each fragment has already been printed when it was
		// reduced.
		return parser.getSymbolFactory().newSymbol("stream",6,null);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 1: { // $START: STREAM EOF
		// EOF is on top and the stream one below it, so this value is null. The useful result of
		// the parse is the printed output, not a returned tree.
		Object stream = ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-1)).value;
                Symbol acc = parser.getSymbolFactory().newSymbol("$START", 0, stream);
                CUP$StreamParser$parser.done_parsing();
                return acc;
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 2: { // STREAM
		// The other stream production also yields null, for the same reason.
		return parser.getSymbolFactory().newSymbol("stream",6,null);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 3: { // FRAGMENT: QUAST ';'
		// The quast lies just under the ';' that is on top.
		Cond quast = ((Cond) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-1)).value);
		Object r = null;
		{
		    // qSimplify takes the frontier of the quast and extracts one formula per condition. It
		    // simplifies each formula with the simplifier loaded when QSimplify is first used,
		    // named by SIMPLIFIER_NAME or else SimplIssimus. It then rebuilds an If chain that
		    // ends in Bottom. If the simplifier fails, it calls Pretty.exit instead of throwing
		    // back here, and it prints timing and size figures to Pretty.stderr for each
		    // condition.
		    Cond s = QSimplify.qSimplify(quast);
		    // The simplified quast is written when this fragment is reduced, before any later
		    // input is parsed. A syntax error further on therefore leaves the earlier fragments
		    // already in the output.
		    s.showFlush(StreamParser.outfile);
		    // The ';' is written after each quast so that fragments stay separated in the output
		    // as they were in the input.
		    StreamParser.outfile.outFlush(";");
		}
		// The fragment's value r stays null; its only effect is the printing above.
		return parser.getSymbolFactory().newSymbol("fragment", 7, r);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 4: { // QUAST: LEAF
		// A leaf's Cond moves up unchanged as a quast.
		Cond quast = ((Cond) ((Symbol) CUP$StreamParser$stack.peek()).value);
		return parser.getSymbolFactory().newSymbol("quast",4,quast);
    	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 5: { // QUAST: "if" PREDICAT "then" QUAST "else" QUAST "fi"
		// The seven-symbol if rule: the predicate at top-5, the then branch at top-3, the else
		// branch at top-1 and 'fi' on top.
		Formula pred = ((Formula) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-5)).value);
		Cond quast1 = ((Cond) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-3)).value);
		Cond quast2 = ((Cond) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-1)).value);
		// The If node gets the predicate first, then the then branch and the else branch.
		Cond quast = new If(pred,quast1,quast2);
		return parser.getSymbolFactory().newSymbol("quast",4,quast);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 6: { // PRIMARY: IDENT
		String ident = ((String) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The identifier's text becomes an Expression.
		Expression primary = new Expression(ident);
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 7: { // PRIMARY: NUMBER
		String number = ((String) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// parseInt throws NumberFormatException beyond int range, such as for 2147483648, and the
		// exception leaves the parse.
		Expression primary = new Expression(Integer.parseInt(number));
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 8: { // PRIMARY: '-' NUMBER
		String number = ((String) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The digits are parsed before negation, so -2147483648 overflows while -2147483647 works.
		Expression primary = new Expression(-Integer.parseInt(number));
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 9: { // PRIMARY: '(' EXPRESSION ')'
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-1)).value);
		// Grouping parentheses leave the inner expression unchanged.
		Expression primary = expression;
		return parser.getSymbolFactory().newSymbol("primary",2,primary);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 10: { // EXPRESSION: PRIMARY
		Expression primary = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		Expression expression = primary;
		return parser.getSymbolFactory().newSymbol("expression",1,expression);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 11: { // EXPRESSION: PRIMARY '*' EXPRESSION
		Expression primary = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		// The primary is at top-2 and the rest of the expression on top, so a*b*c nests as mult(a,
		// mult(b, c)).
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		Expression expression2 = Expression.mult(primary,expression);
		return parser.getSymbolFactory().newSymbol("expression",1,expression2);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 12: { // EXPRESSION: PRIMARY '+' EXPRESSION
		Expression primary = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// Sums nest to the right the same way: 1+2+3 gives add(1, add(2, 3)).
		Expression expression2 = Expression.add(primary,expression);
		return parser.getSymbolFactory().newSymbol("expression",1,expression2);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 13: { // EXPRESSIONLIST: empty
		// An empty argument list is a new Liste, never null.
		Liste liste = new Liste();
		return parser.getSymbolFactory().newSymbol("expressionList",3,liste);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 14: { // EXPRESSIONLIST: EXPRESSION
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The first argument opens a new list.
		Liste liste = new Liste(expression);
		return parser.getSymbolFactory().newSymbol("expressionList",3,liste);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 15: { // EXPRESSIONLIST: EXPRESSIONLIST ',' EXPRESSION
		Liste liste = ((Liste) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		Liste liste2 = liste;
		// The list grows in place and the same object moves up, so no copy is made per comma.
		liste2.add(expression);
		return parser.getSymbolFactory().newSymbol("expressionList",3,liste2);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 16: { // PREDICAT: EXPRESSION cmp EXPRESSION (GE, opérandes inversés)
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The operands are reversed: x and y give predFactory(GE, y, x).
		Formula pred = Formula.predFactory(Formula.PredicatK.GE,expression2,expression);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 17: { // PREDICAT: EXPRESSION cmp EXPRESSION (GT, opérandes inversés)
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The operands are reversed with GT: predFactory(GT, y, x).
		Formula pred = Formula.predFactory(Formula.PredicatK.GT,expression2,expression);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 18: { // PREDICAT: EXPRESSION cmp EXPRESSION (GT)
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// Written order is kept: predFactory(GT, x, y).
		Formula pred = Formula.predFactory(Formula.PredicatK.GT,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 19: { // PREDICAT: EXPRESSION cmp EXPRESSION (GE)
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// Written order is kept: predFactory(GE, x, y).
		Formula pred = Formula.predFactory(Formula.PredicatK.GE,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 20: { // PREDICAT: EXPRESSION cmp EXPRESSION (EQ)
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// Equality with operands in written order.
		Formula pred = Formula.predFactory(Formula.PredicatK.EQ,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 21: { // PREDICAT: EXPRESSION cmp EXPRESSION (NEQ)
		Expression expression = ((Expression) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Expression expression2 = ((Expression) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// Inequality with operands in written order.
		Formula pred = Formula.predFactory(Formula.PredicatK.NEQ,expression,expression2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 22: { // PREDICAT: PREDICAT et PREDICAT
		Formula formula = ((Formula) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Formula formula2 = ((Formula) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The conjunction takes the predicate at top-2 and the one on top.
		Formula pred = Formula.andFactory(formula,formula2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 23: { // PREDICAT: PREDICAT ou PREDICAT
		Formula formula = ((Formula) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-2)).value);
		Formula formula2 = ((Formula) ((Symbol) CUP$StreamParser$stack.peek()).value);
		// The disjunction reads the same two positions as the conjunction.
		Formula pred = Formula.orFactory(formula,formula2);
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 24: { // PREDICAT: '(' PREDICAT ')'
		Formula formula = ((Formula) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-1)).value);
		// A bracketed predicate passes up from top-1 unchanged.
		Formula pred = formula;
		return parser.getSymbolFactory().newSymbol("predicat",0,pred);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 25: { // LEAF: bottom
		// All bottom leaves share the single static Bottom.bottom object.
		Bottom bottom = Bottom.bottom;
		return parser.getSymbolFactory().newSymbol("leaf",5,bottom);
	    }

	/* . . . . . . . . . . . . . . . . . . . . . . . . . . */
            case 26: { // LEAF: IDENT '(' EXPRESSIONLIST ')'
		String ident = ((String) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-3)).value);
		Liste expressionList = ((Liste) ((Symbol) CUP$StreamParser$stack.elementAt(CUP$StreamParser$top-1)).value);
		// The name, taken from top-3, is prepended to the argument list from top-1, so the Leaf
		// receives name and arguments together. The list object is modified, not copied.
		expressionList.prepend(new Expression(ident));
		Leaf leaf = new Leaf(expressionList);
		return parser.getSymbolFactory().newSymbol("leaf",5,leaf);
	    }

          /* . . . . . . */
          default:
               // This is reached only when the parse tables name a production that has no case in
               // this switch.
               throw new Exception( "Invalid action number found in internal parse table");

	}
    }
};
