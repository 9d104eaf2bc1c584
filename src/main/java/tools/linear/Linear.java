package tools.linear;

import java.util.TreeMap;

import tools.mypad.Application;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Facteur;
import tools.mypad.ForbiddenOp;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Ratio;
import tools.mypad.Sequence;
import tools.mypad.Table;
import tools.mypad.Terme;
import tools.syntol.Array;
import tools.syntol.SyntolObject;

/**
 *  This class garanties the linearization of polynoms
 *
 */

public class Linear {

    /**
     * Shared by every call, so each generated name L__0, L__1, … is unique for the whole run;
     * nothing shown resets it.
     */
    static int counter = 0;
    /**
     * Maps an identifier to its array description. While it is null, every free identifier is
     * treated as a scalar linear variable.
     */
    static TreeMap<Objet, Array> arrayTable = null;
    static Pretty fd = null;

    public static void registerArrays(TreeMap<Objet, Array> n) {
        arrayTable = n;
    }

    public static void registerPretty(Pretty output) {
        fd = output;

    }

    /**
     * Returns a three-element list: [linear expression, set of constraint formulas, list of linear
     * variables]. Callers read it by position, so the order must not change. Results are cached in
     * h under (e, value), (e, constraints) and (e, vars).
     */
    static public Liste linearize(Expression e, Table h,
                                  Ensemble bv, Ensemble tacv) {

        // Check if the linearization has been performed
        Expression key = e;
        // A hit depends only on the value entry; the constraints and vars entries are expected to
        // have been stored with it.
        Expression res = (Expression) h.get(new Sequence(key, SyntolObject.value));
        if (res != null) {
            // The linearization is found:
            Ensemble cst = (Ensemble) h.get(new Sequence(key, SyntolObject.constraints));
            Liste lv = (Liste) h.get(new Sequence(key, SyntolObject.vars));
            Liste group = new Liste();
            group.add(res);
            group.add(cst);
            group.add(lv);
            return group;
        }

        // Here the expression has not been linearized
        Expression l = new Expression(0);
        Ensemble c = new Ensemble();
        Liste lv = new Liste();
        for (Terme t : e.polynome) {
            Liste ll = linearize(t, h, bv, tacv);
            try {
                // Any failure while adding aborts the process with status 83.
                l = Expression.add(l, (Expression) ll.nth(0));
            } catch (Exception xx) {
                xx.printStackTrace(System.out);
                System.exit(83);
            }
            c.union((Ensemble) ll.nth(1));
            lv.concat((Liste) ll.nth(2));
        }

        // We can now fill the linearization table
        h.add(new Sequence(e, SyntolObject.value), l);
        h.add(new Sequence(e, SyntolObject.constraints), c);
        h.add(new Sequence(e, SyntolObject.vars), lv);

        // Finaly, we can create our returned value
        Liste group = new Liste();
        group.add(l);
        group.add(c);
        group.add(lv);
        return group;

    }

    /**
     * The term is wrapped in an Expression so it shares cache keys with single-term expressions.
     */
    static Liste linearize(Terme e, Table h, Ensemble bv, Ensemble tacv) {

        Liste group = new Liste();

        // Check if the linearization has been performed
        Expression l, key = new Expression(e);
        Expression res = (Expression) h.get(new Sequence(key, SyntolObject.value));
        if (res != null) {
            // The linearization is found:
            Ensemble cst = (Ensemble) h.get(new Sequence(key, SyntolObject.constraints));
            Liste lv = (Liste) h.get(new Sequence(key, SyntolObject.vars));
            group.add(res);
            group.add(cst);
            group.add(lv);
            return group;
        }

        // Dispatch on the number of factors in the monome.
        switch (e.monome.size()) {
            case 0:
                // A terme without monome is a constant
                group.add(key);
                group.add(new Ensemble());
                group.add(new Liste());
                break;
            case 1:
                // A single factor is linearized and scaled by the coefficient
                Liste ll = linearize(e.monome.get(0), h, bv, tacv);
                // The factor is linearized with coefficient one and scaled afterwards. For
                // example, 3*x gives the linearization of x multiplied by 3.
                group.add(((Expression) ll.nth(0)).mult(e.coefficient));
                group.add(ll.nth(1));
                group.add(ll.nth(2));
                break;

            // A product of two or more factors, such as x*y, is replaced by one fresh
            // unconstrained variable.
            default:
                // Here, we have an expression that cannot be linearized
                // We simply add a new index variable
                l = new Expression("L__" + counter);
                counter++;

                // A representation must be added to the hash table.
                h.add(new Sequence(key, SyntolObject.value), l);
                group.add(l);

                // No constraint for the moment
                Sequence sq = new Sequence(key, SyntolObject.constraints);
                Ensemble constraints = new Ensemble();
                h.add(sq, constraints);
                group.add(constraints);

                // A linear variable is added to the current environment
                Liste lv = new Liste();
                lv.add(l);
                sq = new Sequence(key, SyntolObject.vars);
                group.add(lv);
                h.add(sq, lv);

        } // end of switch

        return group;

    }

    /**
     * The cache key is the factor as a term with coefficient one, matching the key built for a
     * one-factor term.
     */
    static Liste linearize(Facteur f, Table h, Ensemble bv, Ensemble tacv) {
        Liste group = new Liste();

        // Check if the linearization of this factor has been performed
        Expression key = new Expression(new Terme(f, Ratio.one));
        Expression res = (Expression) h.get(new Sequence(key, SyntolObject.value));
        if (res != null) {
            // The linearization is found:
            Ensemble cst = (Ensemble) h.get(new Sequence(key, SyntolObject.constraints));
            Liste lv = (Liste) h.get(new Sequence(key, SyntolObject.vars));
            group.add(res);
            group.add(cst);
            group.add(lv);
            return group;
        }

        // Here the factor has not been linearized
        Expression l = key;
        Ensemble constraints = new Ensemble();
        Liste lv = new Liste();
        // Powers are not supported; any exponent other than 1 aborts with status 84.
        if (f.exposant != 1) {
            System.out.println("unknow operator: power");
            System.exit(84);
        } else {
            if (f.base instanceof Application) {
                Liste ll = linearize((Application) f.base, h, bv, tacv);
                l = (Expression) ll.nth(0);
                constraints = (Ensemble) ll.nth(1);
                lv = (Liste) ll.nth(2);
            } else {
                // A plain base keeps itself as its linear value. It is listed as a variable only
                // if tacv does not contain it and it is either not a known array or an array of
                // dimension zero.
                Expression index = new Expression(f.base);
                if (!tacv.contains(index)) {
                    Array a = null;
                    if (arrayTable != null) {
                        a = arrayTable.get(index);
                    }
                    if ((a == null) || (a.dim.compareTo(Expression.zero) == 0)) {
                        lv.add(index);
                    }
                }

            }
            group.add(l);
            group.add(constraints);
            group.add(lv);

        }
        return group;

    }

    /**
     * Same three-element result as the other overloads. Builtin operators are rewritten as fresh
     * variables plus constraints.
     */
    static Liste linearize(Application fooapp, Table h, Ensemble bv, Ensemble tacv) {
        Liste group = new Liste();

        // Check if the application has been linearized
        Expression key = new Expression(fooapp), l = key;
        Expression res = (Expression)h.get(new Sequence(key, SyntolObject.value));

        if (res != null) {
            // The linearization is found:
            group.add(res);
            Ensemble c   = (Ensemble)h.get(new Sequence(key, SyntolObject.constraints));
            Liste vars = (Liste)h.get(new Sequence(key, SyntolObject.vars));
            group.add(c);
            group.add(vars);
            return group;
        }

        // Here the application has not been linearized
        Ensemble constraints = new Ensemble();
        Liste lv = new Liste();

        // Now we deal with builtin functions
        String funName = fooapp.fooName;
        // __offset is kept unchanged, and its arguments are not linearized.
        if(funName.equals("__offset")) {
        l = key;
    }
    else {
        Liste args   = new Liste();
        Objet arg  = null;
        Liste ll1     = null;
        // First we linearize all the arguments
        for(Objet e : fooapp.arguments) {
            ll1     = linearize((Expression)e, h, bv, tacv);
            arg  = ll1.nth(0);
            args.add(arg);
            constraints.union((Ensemble)ll1.nth(1));
            lv.concat((Liste)ll1.nth(2));
        }
        // Most of them can be handled here
        if(funName.equals("__division") ||
                funName.equals("_div")  ||
                funName.equals("__div")) {
        // Division becomes a fresh variable with no constraints. Unlike a subscript or an unknown
        // call, it is not appended to the variable list.
        l = new Expression("L__" + counter);
            counter++;
        } else if(funName.equals("__div") || funName.equals("_div")) {
            // never reached: already matched by the previous test
        } else if(funName.equals("_power") || funName.equals("__power")) {
            // Powers abort with status 85.
            System.out.println("power not implemented");
            System.exit(85);
        } else if(funName.equals("_mod") || funName.equals("__mod") ||
           funName.equals("_modulo") || funName.equals("__modulo") ||
           funName.equals("modp") || funName.equals("__modp")) {
        l = new Expression("L__" + counter);
            counter++;
            // Needs at least two arguments: the dividend and the modulus.
            Expression a1    = (Expression)args.nth(0);
            Expression a2    = (Expression)args.nth(1);
            Expression expln = null;
            Formula formly   = null;
            Expression expln2 = null;
            Formula formly2   = null;
            try {
                // On verifie si l'operande droite a une valeur numerique
                a2.value();
                // Here l is the quotient q and the result is r = a1 - q*a2, bounded by r >= 0 and
                // a2 - 1 - r >= 0. For example, x mod 4 gives r = x - 4q with x - 4q >= 0 and 3 -
                // (x - 4q) >= 0.
                expln   = Expression.sub(a1, Expression.mult(l, a2));
                formly  = Formula.predFactory(Formula.PredicatK.GE, expln);
                expln2  = Expression.sub(Expression.sub(a2, Expression.un),
                         expln);
                formly2 = Formula.predFactory(Formula.PredicatK.GE, expln2);
                constraints.add(formly2);
                constraints.add(formly);
                lv.add(l);
                l        = expln;
            } catch(ForbiddenOp o) {
                // With a symbolic modulus, l stands for the remainder itself, bounded by 0 <= l <=
                // a2 - 1.
                expln  = Expression.sub(Expression.sub(a2, l), Expression.un);
                formly = Formula.predFactory(Formula.PredicatK.GE, expln);
                expln2  = l;
                formly2 = Formula.predFactory(Formula.PredicatK.GE, expln2);
                constraints.add(formly);
                constraints.add(formly2);
                lv.add(l);
            }
        } else if(funName.equals("_post_incr") || funName.equals("_post_decr")) {
        // A post-increment or post-decrement yields the value before the change.
        l = (Expression)args.nth(0);
        } else if(funName.equals("__incr")) {
            l = Expression.add((Expression)args.nth(0), Expression.un);
        } else if(funName.equals("__decr")) {
            l   = Expression.sub((Expression)args.nth(0), Expression.un);
        } else if(funName.equals("min") || funName.equals("__min")) {
            Formula     mf; // ei - min >= 0
            Expression exp;
            // Every argument gets a constraint ei - m >= 0, so m is a common lower bound. m is not
            // added to the variable list.
            l       = new Expression("L__" + counter); counter++;
            for(Objet o1 : args.content) {
                exp = Expression.sub((Expression)o1, l);
                mf  = Formula.predFactory(Formula.PredicatK.GE, exp);
                constraints.add(mf);
            }
            // we return min
        } else if(funName.equals("max") || funName.equals("__max")) {
            Formula     mf; // max - ei >= 0
            Expression exp;
            // Every argument gets a constraint m - ei >= 0, so m is a common upper bound.
            l       = new Expression("L__" + counter); counter++;
            for(Objet o1 : args.content) {
                exp = Expression.sub(l, (Expression)o1);
                mf = Formula.predFactory(Formula.PredicatK.GE, exp);
                constraints.add(mf);
            }
            // we return max
        } else if(funName.equals("__subscript")) {
        // Arrays are another linear variable, only independent
            // for int index
            l = new Expression("L__" + counter);
            counter++;
            lv.add(l);
        } else if(funName.equals("__assignment")) {
            // simply return second arg
            l = (Expression)args.nth(1);
        }  else {
            // All unknown function calls are encoded as linear variable
            l = new Expression("L__" + counter);
            counter++;
            lv.add(l);
        }
    }

    // All done, let encode that in the group
    group.add(l);
    group.add(constraints);
        group.add(lv);
    return group;

    }
}
