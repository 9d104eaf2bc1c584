/*
 * Matches a pattern expression against a subject by walking both trees side by side: each atom met
 * in the pattern becomes a metavariable, bound by the equation pattern − subject = 0, and the
 * collected equations are solved by Gauss elimination. explore fills the static fields constraints
 * and metaVariables, and match resets them before each run, so explore relies on match having
 * started a fresh run. Where the function names or argument counts differ, explore falls back to
 * one equation for the whole subtree if both sides are linear. match reports any failure as null.
 */
package tools.linalg;

import java.util.ListIterator;
import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Atom;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Primaire;
import tools.mypad.Table;

public class Match
{
    static Table table;
    /**
     * Filled by explore with one EQ formula per binding and reset by match at each call; being
     * static, it is shared by every match in progress.
     */
    static Constraints constraints;
    /**
     * Atoms of the pattern that act as metavariables; they become the unknowns that Gauss solves
     * for.
     */
    static Ensemble metaVariables;
    static Pretty debugFile = null;

    public static void registerPretty(Pretty pretty) {
	debugFile = pretty;
    }

    /**
     * Recursive: an atom pattern binds directly, while an application pattern needs an application
     * subject with the same fooName and pairwise matching arguments.
     */
    static void explore(Expression pattern, Expression subject) throws tools.mypad.ForbiddenOp
    {
	try {
	    Primaire prim = pattern.primaire();

	    if (prim instanceof Atom) {
		Atom aprim = (Atom) prim;
		metaVariables.add(aprim);
		// For pattern x and subject f(a) this records x − f(a) = 0, with x a metavariable.
		Expression equation = Expression.sub(pattern, subject);
		Formula formula = Formula.predFactory(Formula.PredicatK.EQ,
						      equation);
		constraints.add(formula);
		return;
	    }

	    Application fprim = (Application) prim;

	    Primaire prim2 = subject.primaire();
	    if (prim2 instanceof Atom) {
		throw new tools.mypad.ForbiddenOp("unmatch");
	    }
	    Application fprim2 = (Application) prim2;

	    if (! fprim.fooName.equals(fprim2.fooName)) {
		throw new tools.mypad.ForbiddenOp("unmatch");
	    }

	    // Arguments are paired by position. If the subject has fewer arguments, next() throws, and
	    // match turns that into null; more arguments do not match either.
	    ListIterator<Objet> next = fprim2.arguments.listIterator(0);
	    for (Objet arg1: fprim.arguments) {
		explore((Expression) arg1,
			(Expression) next.next());
	    }
	    if (next.hasNext()) {
		throw new tools.mypad.ForbiddenOp("unmatch");
	    }
	} catch (tools.mypad.ForbiddenOp fe) {
	    // Catches a mismatch at this level or one thrown by a nested call, so a failed subtree can
	    // still be matched as a whole when both sides are linear; all indeterminates of the
	    // pattern then become metavariables.
	    if (pattern.isLinear() && subject.isLinear()) {
		if (debugFile != null) {
		    debugFile.output("is linear ");
		    pattern.showFlush(debugFile);
		    debugFile.output("is linear ");
		    subject.showFlush(debugFile);
		}
		Expression equation = Expression.sub(pattern, subject);
		TreeSet<Objet> indets = pattern.indets();

		metaVariables.content.addAll(indets);
		Formula formula = Formula.predFactory(Formula.PredicatK.EQ,
						      equation);
		constraints.add(formula);
		return;
	    } else {
		// Otherwise the mismatch climbs to the caller, which may in turn try its own linear
		// fallback.
		throw new tools.mypad.ForbiddenOp("unmatch");
	    }
	}
    }

    public static TreeMap<Objet, Objet> match(Expression pattern,
					      Expression subject)
    {
	constraints = new Constraints();
	metaVariables = new Ensemble();
	TreeMap<Objet, Objet> result = null;

	if (debugFile != null) {
	    pattern.show(debugFile);
	    debugFile.output(" :: ");
	    subject.showFlush(debugFile);
	}

	try {
	    explore(pattern, subject);
	    // The unknowns of the system are exactly the metavariables explore collected, in the order
	    // of that set.
	    constraints.variables = new Liste(metaVariables.content);
	    result = constraints.gauss();
	} catch (Exception oups) {
	    result = null;
	}
	return result;
    }

}
