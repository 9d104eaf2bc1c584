package tools.fsm;

import java.io.Serializable;
import java.util.LinkedList;

import tools.linalg.Pip;
import tools.mypad.Atom;
import tools.mypad.CompOpBox;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.simple.Simplifiable;

/** A hyper cube component of an ordered tensor. */
public abstract class Component
implements Serializable {
    /** The language used in the output files. */
    static Objet.Lang language = Objet.Lang.ASPIC;
    /** To fix the target language of the output files. */
    public static void registerLanguage(Objet.Lang l) {language = l; Objet.registerLanguage(l); }

    /** When this field is not null, debugging options are activated. */
    static Pretty dbg;
    /** To set the pretty printing object used in the debugging. */
    public static void registerPretty(Pretty p) {dbg = p;}

    /** Display the current hyper cube component. */
    public abstract void show(Pretty ostream);

    /*----------------------------------------.
    | Simplification and register automotion. |
    `----------------------------------------*/

    static int mode = CompOpBox.NO_ITE | CompOpBox.SIGNED_VARS | CompOpBox.INT_VARS;
    static Simplifiable bb = null;

    /* Special limited conversion of expressions to polynoms since before
       using the general expressions we need to manually add conditions to
       elimate temporary indets.  Hence the following static fields. */

    static Atom stat;
    static Atom statNew;
    static LinkedList<Atom> variablesNew;

    static {
	// The simplifier class may be overridden by an environment variable.
	String name = System.getenv("SIMPLIFIER_NAME");
	// This default is used when SIMPLIFIER_NAME is unset; the named class must implement
	// Simplifiable and have a public no-argument constructor.
	if (name == null) name="tools.simple.SimplIssimus";
	// try-catch here to assist Syntax errors.
	Class c = null;
	try{c = Class.forName(name);}
	catch (Exception e)
	{
	    Pretty.stdout.outFlush("No such simplifier " + name);
	    Pretty.stdout.close();
	    // Exit code 68 means the class was not found; 69 covers failure to instantiate or cast it.
	    System.exit(68);
	}// catch
	try {bb = (Simplifiable)c.newInstance();}
	catch (Exception e)
	{
	    e.printStackTrace(System.err);
	    System.exit(69);
	}// catch
    }// static

    static {
	// This block runs after the simplifier is loaded, since static initializers run in textual
	// order.
	Pip.setPrecision(64);
	variablesNew = new LinkedList<Atom>();
    }
}// Component
