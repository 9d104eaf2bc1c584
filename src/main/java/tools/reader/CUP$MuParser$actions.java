/*
 * Runs the semantic action for each grammar reduction of MuParser. Given a production number, it
 * reads the values of that production's right-hand-side symbols from the parse stack and builds
 * the matching tools.mypad value: Expression, Formula, Liste, Ensemble, Sequence, Table, Atom or
 * Chaine. It then wraps that value in a new Symbol carrying the left-hand nonterminal's name and
 * index. Values flow upward: leaf rules turn token strings into atoms or constant expressions,
 * arithmetic rules combine expressions, and logical rules combine formulas. List rules grow a
 * single Liste in place. Only the start rule tells the parser to stop.
 */
package tools.reader;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import tools.mypad.Application;
import tools.mypad.Atom;
import tools.mypad.Chaine;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Facteur;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Ratio;
import tools.mypad.Sequence;
import tools.mypad.Table;
import tools.mypad.Terme;

class CUP$MuParser$actions {
	/**
	 * Owning parser; its only use here is to supply the symbol factory that creates every result
	 * Symbol.
	 */
	private final MuParser parser;

	CUP$MuParser$actions(final MuParser machin) {
		this.parser = machin;
	}

	/** Method with the actual generated action code. */
	public final Symbol CUP$MuParser$do_action(final int CUP$MuParser$act_num,
			final lr_parser lrParser,
			final Stack stack, final int CUP$MuParser$top)
					throws java.lang.Exception {

		// Indexing rule used by every case: stack.peek() is the rightmost symbol of the
		// production, and elementAt(top - k) is k positions to its left. For example, a list,
		// separator, item rule reads the list at top - 2 and the item at top. The integer passed
		// to newSymbol is the nonterminal index, not a terminal code from MuSym.
		switch (CUP$MuParser$act_num) {
		case 0: {
			Objet RES = null;
			final Objet x = (Objet) ((Symbol) stack.peek()).value;

			RES = (x);
			return parser.getSymbolFactory().newSymbol("sentence", 1,
					RES);

		}
		case 1: {
			Objet RES = null;
			// The value sits one below the top. The symbol on top follows it, and its own value is
			// ignored.
			final Objet e_exp = (Objet) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = e_exp;
			final Symbol CUP$MuParser$result = parser.getSymbolFactory().newSymbol(
					"$START", 0, RES);
			// Tells the LR driver to stop once this reduction returns. No other case calls
			// done_parsing, so only reducing to $START ends a successful parse.
			lrParser.done_parsing();
			return CUP$MuParser$result;

		}
		case 2: {
			Objet RES = null;
			// Same sentence result as case 0, but here the object is one below the top, so the
			// trailing symbol's value is dropped.
			final Objet e_exp = (Objet) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = e_exp;
			return parser.getSymbolFactory().newSymbol("sentence", 1,
					RES);

		}
		case 3: {
			Objet RES = null;
			final Table a = (Table) ((Symbol) stack.peek()).value;

			RES = a;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 4: {
			Objet RES = null;
			final Ensemble e = (Ensemble) ((Symbol) stack.peek()).value;

			RES = e;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 5: {
			Objet RES = null;
			final Liste l = (Liste) ((Symbol) stack.peek()).value;

			RES = l;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 6: {
			Objet RES = null;
			final Sequence t = (Sequence) ((Symbol) stack.peek()).value;

			RES = t;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 7: {
			Objet RES = null;
			final Expression e = (Expression) ((Symbol) stack.peek()).value;

			RES = e;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		// Cases 8 and 9 are two productions that both forward a Formula unchanged as an objet.
		case 8: {
			Objet RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 9: {
			Objet RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 10: {
			Objet RES = null;
			final String s = (String) ((Symbol) stack.peek()).value;

			// String token values are wrapped as Chaine objects, while identifier strings in case
			// 12 become Atom values through Atom.factory.
			RES = new Chaine(s);
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 11: {
			Objet RES = null;
			final Atom a = (Atom) ((Symbol) stack.peek()).value;

			RES = a;
			return parser.getSymbolFactory().newSymbol("objet", 0, RES);

		}
		case 12: {
			Atom RES = null;
			final String n = (String) ((Symbol) stack.peek()).value;

			RES = Atom.factory(n);
			return parser.getSymbolFactory().newSymbol("atom", 20, RES);

		}
		case 13: {
			Liste RES = null;
			final Atom e = (Atom) ((Symbol) stack.peek()).value;

			// Starts an atomList as a one-element Liste. Case 14 then appends to that same
			// instance.
			RES = new Liste(e);
			return parser.getSymbolFactory().newSymbol("atomList", 25, RES);

		}
		case 14: {
			Liste RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Atom e = (Atom) ((Symbol) stack.peek()).value;

			// Appends in place and reuses the left list, so a left-recursive list keeps input
			// order without copying. For a, b, c, the reductions yield [a], then [a, b], then [a,
			// b, c].
			l.add(e);
			RES = l;
			return parser.getSymbolFactory().newSymbol("atomList", 25, RES);

		}
		case 15: {
			Expression RES = null;
			// The function name is three below the top and the argument list one below. The
			// symbols at top - 2 and top carry no value used here.
			final String f = (String) ((Symbol) stack.elementAt(CUP$MuParser$top - 3)).value;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			// The application becomes an Expression with one term. That term has a single factor,
			// the Application raised to power 1, with coefficient Ratio.one. This lets it join the
			// arithmetic rules like any atom.
			RES = new Expression(new Terme(new Facteur(new Application(f, l.content), (int) (1)), Ratio.one));
			return parser.getSymbolFactory().newSymbol("application", 17, RES);

		}
		case 16: {
			Expression RES = null;
			// Argument-less form: the name is two below the top, and the Application is built
			// without a list.
			final String f = (String) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;

			RES = new Expression(new Terme(new Facteur(new Application(f), 1), Ratio.one));
			return parser.getSymbolFactory().newSymbol("application", 17, RES);

		}
		case 17: {
			Liste RES = null;
			final Objet e = (Objet) ((Symbol) stack.peek()).value;

			// Starts a liste_objet with one element. Case 18 appends the following objects to the
			// same Liste.
			RES = new Liste();
			RES.add(e);
			return parser.getSymbolFactory().newSymbol("liste_objet", 21,
					RES);

		}
		case 18: {
			Liste RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Objet e = (Objet) ((Symbol) stack.peek()).value;

			l.add(e);
			RES = l;
			return parser.getSymbolFactory().newSymbol("liste_objet", 21,
					RES);

		}
		case 19: {
			Expression RES = null;
			final Expression e = (Expression) ((Symbol) stack.peek()).value;

			RES = e;
			return parser.getSymbolFactory().newSymbol("expression", 15,
					RES);

		}
		case 20: {
			Expression RES = null;
			final Expression e_exp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression t_exp = (Expression) ((Symbol) stack.peek()).value;

			// Sum and difference take the left operand from two below the top and the right
			// operand from the top, so a - b passes a first.
			RES = Expression.add(e_exp, t_exp);
			return parser.getSymbolFactory().newSymbol("expression", 15,
					RES);

		}
		case 21: {
			Expression RES = null;
			final Expression e_exp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression t_exp = (Expression) ((Symbol) stack.peek()).value;

			RES = Expression.sub(e_exp, t_exp);
			return parser.getSymbolFactory().newSymbol("expression", 15,
					RES);

		}
		case 22: {
			Expression RES = null;
			final Expression t_exp = (Expression) ((Symbol) stack.peek()).value;

			// A leading sign is applied by calling chs on the single term that follows it.
			RES = t_exp.chs();
			return parser.getSymbolFactory().newSymbol("expression", 15,
					RES);

		}
		case 23: {
			Expression RES = null;
			final Expression t_exp = (Expression) ((Symbol) stack.peek()).value;

			RES = t_exp;
			return parser.getSymbolFactory().newSymbol("terme", 18, RES);

		}
		case 24: {
			Expression RES = null;
			final Expression t_exp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression f_exp = (Expression) ((Symbol) stack.peek()).value;

			// Arguments are passed as factor then term, which is the reverse of their stack order.
			RES = Expression.mult(f_exp, t_exp);
			return parser.getSymbolFactory().newSymbol("terme", 18, RES);

		}
		case 25: {
			Expression RES = null;
			final String c = (String) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;
			final Expression f_exp = (Expression) ((Symbol) stack.peek()).value;

			// The integer literal just below the top becomes a constant Expression that multiplies
			// the factor. Integer.parseInt throws NumberFormatException for digits outside the int
			// range.
			RES = Expression.mult(new Expression(Integer.parseInt(c)), f_exp);
			return parser.getSymbolFactory().newSymbol("terme", 18, RES);

		}
		case 26: {
			Expression RES = null;
			final Expression f_exp = (Expression) ((Symbol) stack.peek()).value;

			RES = f_exp;
			return parser.getSymbolFactory()
					.newSymbol("facteur", 19, RES);

		}
		case 27: {
			Expression RES = null;
			final Expression p_exp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final String c = (String) ((Symbol) stack.peek()).value;

			// An exponent of 1 returns the base unchanged. Otherwise the result starts at the
			// constant 1 and is multiplied by the base i times: x with exponent 3 gives 1*x*x*x,
			// and exponent 0 gives 1. A negative exponent also gives 1, because the loop body
			// never runs.
			final int i = Integer.parseInt(c);
			if (i == 1) RES = p_exp;
			else {
				RES = new Expression(1);
				for (int j = 1; j <= i; j++)
					RES = Expression.mult(RES, p_exp);
			}
			return parser.getSymbolFactory()
					.newSymbol("facteur", 19, RES);

		}
		case 28: {
			Expression RES = null;
			final Atom iexp = (Atom) ((Symbol) stack.peek()).value;

			// An atom becomes a one-term Expression with power 1 and coefficient Ratio.one, the
			// same shape case 15 uses for applications.
			RES = new Expression(new Terme(new Facteur(iexp, 1), Ratio.one));
			return parser.getSymbolFactory().newSymbol("primaire", 16, RES);

		}
		case 29: {
			Expression RES = null;
			final String iexp = (String) ((Symbol) stack.peek()).value;

			// An integer literal becomes a constant Expression. Parsing fails with
			// NumberFormatException if the digits exceed int.
			RES = new Expression(Integer.parseInt(iexp));
			return parser.getSymbolFactory().newSymbol("primaire", 16, RES);

		}
		case 30: {
			Expression RES = null;
			final String n = (String) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final String d = (String) ((Symbol) stack.peek()).value;

			// Numerator two below the top, denominator on top. Both are parsed as ints and handed
			// to the two-argument Expression constructor.
			RES = new Expression(Integer.parseInt(n), Integer.parseInt(d));
			return parser.getSymbolFactory().newSymbol("primaire", 16, RES);

		}
		case 31: {
			Expression RES = null;
			final Expression exp = (Expression) ((Symbol) stack.peek()).value;

			RES = exp;
			return parser.getSymbolFactory().newSymbol("primaire", 16, RES);

		}
		case 32: {
			Expression RES = null;
			// Parenthesised expression: the inner value is one below the top, between the two
			// bracketing symbols.
			final Expression exp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = exp;
			return parser.getSymbolFactory().newSymbol("primaire", 16, RES);

		}
		case 33: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			// Cases 33 and 34 are different productions that build the same EQ predicate.
			RES = Formula.predFactory(Formula.PredicatK.EQ, lexp, rexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 34: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			RES = Formula.predFactory(Formula.PredicatK.EQ, lexp, rexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 35: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			RES = Formula.predFactory(Formula.PredicatK.NEQ, lexp, rexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 36: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			RES = Formula.predFactory(Formula.PredicatK.GE, lexp, rexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 37: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			RES = Formula.predFactory(Formula.PredicatK.GT, lexp, rexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 38: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			// Only GT and GE kinds are produced, so this rule swaps the operands. lexp on the left
			// and rexp on the right become GT(rexp, lexp), which holds when rexp is greater than
			// lexp.
			RES = Formula.predFactory(Formula.PredicatK.GT, rexp, lexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 39: {
			Formula RES = null;
			final Expression lexp = (Expression) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression rexp = (Expression) ((Symbol) stack.peek()).value;

			// Same operand swap as case 38, giving GE(rexp, lexp), which holds when rexp is at
			// least lexp.
			RES = Formula.predFactory(Formula.PredicatK.GE, rexp, lexp);
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 40: {
			Formula RES = null;
			final String iexp = (String) ((Symbol) stack.peek()).value;

			// A lone token string is turned into an Atom and wrapped as a BOOL-kind formula.
			RES = Formula.boolFactory(Formula.BoolsK.BOOL, Atom.factory(iexp));
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 41: {
			Formula RES = null;

			// Cases 41 to 43 take no stack values and return the shared constants vrai, faux and
			// unknown.
			RES = Formula.vrai;
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 42: {
			Formula RES = null;

			RES = Formula.faux;
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 43: {
			Formula RES = null;

			RES = Formula.unknown;
			return parser.getSymbolFactory().newSymbol("predicat", 6, RES);

		}
		case 44: {
			Formula RES = null;
			// Parenthesised formula: the inner value is one below the top.
			final Formula p = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("molecule", 7,
					RES);

		}
		case 45: {
			Formula RES = null;
			final Formula q = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = q;
			return parser.getSymbolFactory().newSymbol("molecule", 7,
					RES);

		}
		case 46: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			// Each formula level from negation up to proposition has one pass-through rule that
			// forwards the lower level's formula unchanged. The others combine operands, which for
			// the binary rules sit two below the top and at the top.
			RES = p;
			return parser.getSymbolFactory().newSymbol("negation", 8, RES);

		}
		case 47: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			// Negation wraps the formula on top through notFactory.
			RES = Formula.notFactory(p);
			return parser.getSymbolFactory().newSymbol("negation", 8, RES);

		}
		case 48: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("conjunction", 9,
					RES);

		}
		case 49: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula q = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.andFactory(p, q);
			return parser.getSymbolFactory().newSymbol("conjunction", 9,
					RES);

		}
		case 50: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("disjunction", 10,
					RES);

		}
		case 51: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula q = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.orFactory(p, q);
			return parser.getSymbolFactory().newSymbol("disjunction", 10,
					RES);

		}
		case 52: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("exclusion", 11, RES);

		}
		case 53: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula q = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.eorFactory(p, q);
			return parser.getSymbolFactory().newSymbol("exclusion", 11, RES);

		}
		case 54: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("implication", 12,
					RES);

		}
		case 55: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula q = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.propFactory(Formula.LogicK.IMPLIES, p, q);
			return parser.getSymbolFactory().newSymbol("implication", 12,
					RES);

		}
		case 56: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("equivalence", 13,
					RES);

		}
		case 57: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula q = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.propFactory(Formula.LogicK.EQUIV, p, q);
			return parser.getSymbolFactory().newSymbol("equivalence", 13,
					RES);

		}
		case 58: {
			Formula RES = null;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = p;
			return parser.getSymbolFactory().newSymbol("proposition", 14,
					RES);

		}
		case 59: {
			Formula RES = null;
			// The three formulas of the conditional sit at top - 4, top - 2 and top, with one
			// separator symbol between each.
			final Formula c = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 4)).value;
			final Formula d = (Formula) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula e = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.ifFactory(c, d, e);
			return parser.getSymbolFactory().newSymbol("proposition", 14,
					RES);

		}
		case 60: {
			Formula RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			// Cases 60 and 61 take the bound variables from a Liste two below the top and the body
			// formula from the top.
			RES = Formula.quantalFactory(Formula.QuantalK.EXISTS, l, p);
			return parser.getSymbolFactory().newSymbol("proposition", 14,
					RES);

		}
		case 61: {
			Formula RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Formula p = (Formula) ((Symbol) stack.peek()).value;

			RES = Formula.quantalFactory(Formula.QuantalK.FORALL, l, p);
			return parser.getSymbolFactory().newSymbol("proposition", 14,
					RES);

		}
		case 62: {
			Liste RES = null;

			// Empty-list rule: returns a fresh Liste with no elements.
			RES = new Liste();
			return parser.getSymbolFactory().newSymbol("liste", 4, RES);

		}
		case 63: {
			Liste RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = l;
			return parser.getSymbolFactory().newSymbol("liste", 4, RES);

		}
		case 64: {
			Ensemble RES = null;

			RES = new Ensemble();
			return parser.getSymbolFactory().newSymbol("ensemble", 3, RES);

		}
		case 65: {
			Ensemble RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			// The set is built from the list's content. Empty braces go through case 64 instead,
			// using the no-argument constructor.
			RES = new Ensemble(l.content);
			return parser.getSymbolFactory().newSymbol("ensemble", 3, RES);

		}
		case 66: {
			Sequence RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = new Sequence(l.content);
			// Produces a Sequence under the key nonterminal, while case 67 produces an Atom for
			// the same nonterminal.
			return parser.getSymbolFactory().newSymbol("key", 24, RES);

		}
		case 67: {
			Atom RES = null;
			final String n = (String) ((Symbol) stack.peek()).value;

			RES = Atom.factory(n);
			return parser.getSymbolFactory().newSymbol("key", 24, RES);

		}
		case 68: {
			Liste RES = null;
			final Expression exp = (Expression) ((Symbol) stack.peek()).value;

			// Starts an expList with one expression. Case 69 appends to the same Liste.
			RES = new Liste();
			RES.add(exp);
			return parser.getSymbolFactory().newSymbol("expList", 26, RES);

		}
		case 69: {
			Liste RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Expression exp = (Expression) ((Symbol) stack.peek()).value;

			l.add(exp);
			RES = l;
			return parser.getSymbolFactory().newSymbol("expList", 26, RES);

		}
		case 70: {
			Liste RES = null;
			final Objet v = (Objet) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Objet e = (Objet) ((Symbol) stack.peek()).value;

			// A pair is a fresh two-element Liste holding the left value then the right value, in
			// stack order.
			RES = new Liste();
			RES.add(v);
			RES.add(e);
			return parser.getSymbolFactory().newSymbol("pair", 22, RES);

		}
		case 71: {
			Liste RES = null;
			final Liste l = (Liste) ((Symbol) stack.peek()).value;

			// Each pair is nested as one element, so a pairlist is a Liste of two-element Listes.
			// Case 74 hands that to Table.tableFactory.
			RES = new Liste();
			RES.add(l);
			return parser.getSymbolFactory().newSymbol("pairlist", 23, RES);

		}
		case 72: {
			Liste RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 2)).value;
			final Liste p = (Liste) ((Symbol) stack.peek()).value;

			l.add(p);
			RES = l;
			return parser.getSymbolFactory().newSymbol("pairlist", 23, RES);

		}
		case 73: {
			Table RES = null;

			// Empty-table rule: a Table built with no entries.
			RES = new Table();
			return parser.getSymbolFactory().newSymbol("table", 2, RES);

		}
		case 74: {
			Table RES = null;
			final Liste l = (Liste) ((Symbol) stack.elementAt(CUP$MuParser$top - 1)).value;

			RES = Table.tableFactory(l);
			return parser.getSymbolFactory().newSymbol("table", 2, RES);

		}
		// Thrown only when the parse tables name a production number outside 0 to 74.
		default:
			throw new Exception(
					"Invalid action number found in internal parse table");

		}
	}

}
