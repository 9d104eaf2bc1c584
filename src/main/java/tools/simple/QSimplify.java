package tools.simple;

import java.util.Iterator;

import tools.mypad.Bottom;
import tools.mypad.CompOpBox;
import tools.mypad.Cond;
import tools.mypad.Ensemble;
import tools.mypad.Formula;
import tools.mypad.If;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;

// ========================================================================

/** Classe "façade" du simplificateur.
    Les méthodes <code>qSimplify</code> reçoivent une quast, simplifient les
    conditions de sa frontière avec le simplificateur, et reconstruisent une quast.
 */

public class QSimplify {
    /** La classe du simplificateur que l'on utilise. */
    static Class simplifier = null;
    
    /** Mode de simplification.
     *  @see Simplifiable#simplify */
    static int mode = CompOpBox.INT_VARS | CompOpBox.CARVE;

    /** Le simplificateur lui-même. */
    static Simplifiable simplifiable = null;
    
    // Le simplificateur est choisi par la variable d'environnement SIMPLIFIER_NAME.
    static {
        // The simplifier class can be switched without recompiling. It needs a no-argument
        // constructor and must implement Simplifiable.
        String name = System.getenv("SIMPLIFIER_NAME");
	if (name == null) name = "tools.simple.SimplIssimus";
	try {
	    simplifier = Class.forName(name);
	    // A class that is missing, cannot be built or does not implement Simplifiable lands in the
	    // catch below.
	    simplifiable = (Simplifiable) simplifier.newInstance();
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	    // Loading runs once, when QSimplify is first used. Any failure ends with code 68.
	    Pretty.exit(68);
	}
    }

   /** Le cas échéant, préfixe pour des fichiers auxiliaires sur lesquels
    * sont sauvegardées les formules en oeuvre dans les calculs.
    * Si ce préfixe vaut null, il n'y a pas de sauvegarde.
    */
    static String name = null;

   /** Enregistre le préfixe des fichiers de sauvegarde des formules.
    */
    public static void registerName(String pref) { name = pref; }
    
   /** Simplifie la quast sur toutes les conditions de sa frontière.
    */
    public static Cond qSimplify(Cond q) {
        // Every condition in the frontier is simplified, in the frontier's own order.
        Ensemble frontier = q.frontier();
        return qSimplify(q, new Liste(frontier.content));
    }
    
   /** Le coeur de <code>qSimplify</code>.
    * @param q La quast de départ.
    * @param bigL La liste des conditions, prise dans la frontière de <code>q</code>,
    * sur lesquelles porte <code>qSimplify</code>.
    */
    public static Cond qSimplify(Cond q, Liste bigL) {
    	Liste l = new Liste();
        // This collects the conditions already handled. Each later extraction receives them.
        Ensemble qexpl = new Ensemble(); 
        // Dump files are numbered from 1, and only when a prefix is set. For example with prefix
        // "f": f1.dat, f2.dat, and so on.
        int i = 1;
        for (Objet o : bigL.content) {
            Cond e = (Cond)o;
            Formula f = q.extractor(e, qexpl);
            if (name != null) {
	        Pretty out = new Pretty(name+i+".dat", 75);
	        f.showFlush(out);
	        out.close();
	        i++;
            }
            Formula r = null;
            try {
                r = simplifiable.simplify(f, mode);
            } catch (java.lang.Exception x) {
                x.printStackTrace(System.out);
                // A simplifier failure ends with code 69, distinct from the loading failure code
                // 68.
                Pretty.exit(69);
            }
            l.prepend(r);
            // Prepending r and then e reverses the order and keeps each pair together. For
            // conditions c1, c2 the list reads [c2, r2, c1, r1].
            l.prepend(e);
            qexpl.add(e);
            // Timing and size figures go to stderr after every condition, so stdout keeps only the
            // output.
            simplifiable.getTimes().showFlush(Pretty.stderr);
            simplifiable.getSizes().showFlush(Pretty.stderr);
        }
        // La liste alterne condition puis formule simplifiée.
        Cond qq = Bottom.bottom;
        // Each pass takes two elements, a condition and then its formula, which relies on the
        // pairs built above. For [c2, r2, c1, r1] this builds If(r1, c1, If(r2, c2, bottom)), so
        // the first frontier condition is tested outermost.
        for (Iterator it = l.content.iterator(); it.hasNext();) {
            Cond qu = (Cond) it.next();
            Formula r = (Formula) it.next();
            qq = If.factory(r, qu, qq);
        }
        // With an empty frontier the loop never runs and the result is bottom.
        return qq;
    }
}
