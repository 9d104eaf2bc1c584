package tools.mypad;

import java.util.Set;

/**
 * This class is dedicated to symbolic differentiation
 */

public class Diff {

    /**
     * Derivative of one atom with respect to another: one when they are equal by name, zero
     * otherwise.
     */
    public static Objet doo(Atom derivee, Atom a) {
	if (derivee.equals(a)) 
		return Expression.un; 
	    else 
		return Expression.zero; 
    }

    public static Expression doo (Atom a, Terme t) throws ForbiddenOp {
	Expression globalResult = new Expression(0);
	// Product rule: each factor's derivative is multiplied by all the other factors. For the term
	// x·y with respect to x, this gives 1·y + 0·x, that is y.
	for(Facteur f1 : t.monome) {
	    Expression oneTerm = doo(a, f1);
	    for (Facteur f2 : t.monome) {
		if (f1.equals(f2)) continue;
		oneTerm = Expression.mult(oneTerm, new Expression(new Terme(f2, Ratio.one)));
	    }
	    globalResult = Expression.add(globalResult, oneTerm);
	}
	return globalResult;
    }

    public static Objet doo(Atom a, Application application) throws ForbiddenOp {
	// The application is printed before ForbiddenOp is thrown, so the failing call shows on
	// standard output.
	application.showFlush(Pretty.stdout);
	throw new ForbiddenOp(application.fooName + " diff");
    }
    
    public static Expression doo(Atom a, Expression e) throws ForbiddenOp {
	Expression result = new Expression(0);
	for(Terme t : e.polynome) {
	    // Each term's derivative is scaled by that term's coefficient, then added to the sum.
	    result = Expression.add(result, doo(a, t).mult(t.coefficient));
	}
	return result;
    }
    
    public static Objet doo(Atom a, Chaine c) throws ForbiddenOp {
	throw new ForbiddenOp("chaine diff");
    }
    
    /**
     * Power rule with chain rule: the base's derivative is multiplied by
     * exponent·base^(exponent−1). For x^3 this gives 1·3·x^2, while an exponent of 1 leaves just
     * the base's derivative.
     */
    public static Expression doo(Atom a, Facteur f) throws ForbiddenOp {
	Expression result = (Expression) dooo(a, f.base);
	if (f.exposant != 1) {
	    Facteur newFacteur = f.copy();
	    newFacteur.exposant = f.exposant - 1;
	    result = Expression.mult(result, new Expression(new Terme(newFacteur, new Ratio(f.exposant))));
	}
	return result;
    }

    public static Sequence doo(Atom derivee, Sequence p) throws ForbiddenOp {
	Sequence res = new Sequence();
	for(Objet o : p.content) res.content.add(dooo(derivee, o));
	return res;
    }

    public static Predicat doo(Table p, Predicat derivee) throws ForbiddenOp {
	throw new ForbiddenOp("predicat diff");
    }
	
    public static Ensemble doo(Atom derivee, Ensemble p) throws ForbiddenOp {
	Ensemble res = new Ensemble();
	for(Objet o : p.content) res.content.add(dooo(derivee, o));
	return res;
    }

    public static Liste doo(Atom derivee, Liste p) throws ForbiddenOp {
	Liste res = new Liste();
	for(Objet o : p.content) res.content.add(dooo(derivee, o));
	return res;
    }

    public static Table doo(Atom derivee, Table p) throws ForbiddenOp {
	Set s = p.keys();
	Table sol = new Table();
	// Keys are kept, and only the values are differentiated.
	for (Objet o : (Set<Objet>) s) sol.add(o, dooo(derivee, p.get(o)));
	return sol;
    }

    /**
     * Sends an object to the doo overload for its runtime type, taking the first test that
     * matches. Strings and formulas throw ForbiddenOp at once, and any other type throws at the
     * end.
     */
    public static Objet dooo(Atom derivee, Objet o) throws ForbiddenOp {
	if (o instanceof Chaine)
	    throw new ForbiddenOp("chaine diff");
	if (o instanceof Atom)
	    return doo(derivee, (Atom) o);
	if (o instanceof Application)
	    return doo(derivee, (Application) o);
	if (o instanceof Expression)
	    return doo(derivee, (Expression) o);
	if (o instanceof Formula)
	    throw new ForbiddenOp("predicat diff");
	if (o instanceof Sequence)
	    return doo(derivee, (Sequence) o);
	if (o instanceof Ensemble)
	    return doo(derivee, (Ensemble) o);
	if (o instanceof Liste)
	    return doo(derivee, (Liste) o);
	if (o instanceof Table)
	    return doo(derivee, (Table) o);
	throw new ForbiddenOp("Should not happen");
    }
}
