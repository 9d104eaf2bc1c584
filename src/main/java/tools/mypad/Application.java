package tools.mypad;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
    This class represents an application in a Syntol code.
      Anything absorbing arguments may be manipulated like an application,
  for example in some dialects, even an expression is an application.

*/

public class Application extends Primaire {



    /** It stores the connector used in the application.  */
    public String fooName;
    /** A list of arguments, which may be expressions. */
    public LinkedList<Objet> arguments;

    /**
     * Filled with internal expression names in the static block.
     */
    static TreeSet<String>  exprItems = new TreeSet<String>();
    /**
     * Maps internal operator names to the infix symbols used by makeString and show in C, ISL and
     * PTHREAD output.
     */
    static HashMap<String, String> binOp = new HashMap<String, String>();

    @Override
    public void check() {
        // Only reports null fields; it does not throw and does not recurse in that case.
        if ((this.fooName == null) || (this.arguments == null)) {
            System.out.println("Null pointer in Application");
        } else for (Objet o : this.arguments) {
            o.check();
        }
    }

    /**
     * Arguments are separated by a comma and a cut point, so the printer can break long lists; the
     * indentation is widened after the first argument.
     */
    void montrer(Pretty out) {
        out.output(fooName + "(");
        ListIterator<Objet> it = arguments.listIterator(0);
        Objet o;
         if (it.hasNext()) {
             o = it.next();
             o.show(out);
             out.indent(2);
            while (it.hasNext()) {
                out.output(",");
                out.cut();
                o = it.next();
                o.show(out);
            }
        }
        out.output(")");
        if (!arguments.isEmpty()) out.indent(-2);
    }

    String montrer() {
        StringBuffer f = new StringBuffer();
        f.append(fooName + "(");
        String s = "";
        for (Objet e : arguments) {
            f.append(s); s=",";
            f.append(e.makeString());
        }
        f.append(")");
        return f.toString();
    }


    /** For a direct conversion of an application into a string (without using char_data)
    * the application & its arguments have to be transformed in strings of characters
    */
    @Override
    public String makeString() {
        StringBuffer f = new StringBuffer();
        // C, ISL and PTHREAD share one C-like rendering; STD, FLOW and VHDL use the plain
        // functional form.
        switch (Objet.language) {
            case C: // fall through
            case ISL: // fall through for the rest!
            case PTHREAD: { // These lines may have to be completed !
                if (this.fooName.equals("__subscript")) {
                    f.append(this.arguments.get(0).makeString());
                    f.append("[");
                    f.append(this.arguments.get(1).makeString());
                    f.append("]");
                } else if (this.fooName.equals("__cast")) {
                    f.append("(");
                    f.append(this.arguments.get(0).makeString());
                    f.append(")");
                    f.append(this.arguments.get(1).makeString());
                } else if (this.fooName.equals("__deref")) {
                    f.append("(* ");
                    f.append(this.arguments.get(0).makeString());
                    f.append(")");
                }
                else if(this.fooName.equals("__funcall")){
                    // The first argument is the callee. For example, __funcall(g, a, b) renders as
                    // g(a, b). At least one argument is required.
                    String sep = "";
                    Iterator<Objet> it = arguments.iterator();
                    f.append(it.next().makeString() + "(");
                    while(it.hasNext()){
                        f.append(sep);
                        f.append(it.next().makeString());
                        sep = ", ";
                    }
                    f.append(")");
                }
                // same as show !
                else if(this.fooName.equals("__procstart")) {
                    Objet arg = arguments.get(0);
                    String name = arg.makeString();
                    // The thread handle and control block names are derived from the process name:
                    // name_id and name_pcb.
                    f.append("  pthread_create(&" + name + "_id, NULL, " + name
                          + ", &" +  name + "_pcb)");
                }
                else if (this.fooName.equals("channel_read")) {
                    Iterator<Objet> i;
                    i = arguments.iterator();
                    f.append(i.next().makeString());
                    f.append("channel_read_");
                    // The suffix is the argument count minus two. For example, four arguments give
                    // prefix + "channel_read_2(_pcb->" + second + ", " + third + ", " + fourth +
                    // ")". At least two arguments are required.
                    f.append((arguments.size()-2) + "(_pcb->");
                    f.append(i.next().makeString());
                    while (i.hasNext()) {
                        f.append(", ");
                        f.append(i.next().makeString());
                    }
                    f.append(")");

                }
                else if (this.fooName.equals("channel_write")) {
                    Iterator<Objet> i;
                    i = arguments.iterator();
                    f.append(i.next().makeString());
                    f.append("channel_write_");
                    f.append((arguments.size()-2) + "(_pcb->");
                    f.append(i.next().makeString());
                    while (i.hasNext()) {
                        f.append(", ");
                        f.append(i.next().makeString());
                    }
                    f.append(")");
                }



                else if (this.fooName.equals("__constant") || this.fooName.equals("__offset")){
                    // The first argument must be a Chaine; its content is emitted verbatim.
                    f.append(((Chaine) arguments.get(0)).content);
                }
                else {
                    String bo;
                    bo = binOp.get(this.fooName);
                    if (bo != null) {
                        Objet arg;
                        arg = arguments.get(0);
                        // Non-atomic operands are parenthesized. For example, __plus(a, __fmult(b,
                        // c)) gives a+(b*c).
                        if (arg.atomic()) f.append(arg.makeString());
                        else f.append("(" + arg.makeString() + ")");
                        f.append(bo);
                        arg = arguments.get(1);
                        if (arg.atomic()) f.append(arg.makeString());
                        else f.append("(" + arg.makeString() + ")");
                    }
                    else { // must be __expression !
                        f.append(this.montrer());
                    }
                }
                break;
            }
            case STD: // fall through for the rest!
            case FLOW: // fall through for the rest!
            case VHDL: {
                f.append(this.montrer());
                break;
            }
            default: {
                Pretty.stdout.outFlush("Language not implemented yet");
                Pretty.exit(32);
            }
        }
        return f.toString();
    }

    /** It just prints the application on the output pretty printer. It is not exactly a dump:
        the output is more human readable.  Special applications such as subscripts, casts,
      function calls and binary operators are printed in their own way.
    */
    @Override
    public void show(Pretty out) {
        // Mirrors makeString, but writes through the pretty printer. __offset is not special-cased
        // here, so it prints in functional form.
        switch (Objet.language) {
            case C: // fall through
            case ISL: // fall through for the rest!
            case PTHREAD: { // These lines may have to be completed !
                if (this.fooName.equals("__subscript")) {
                    this.arguments.get(0).show(out);
                    out.output("[");
                    this.arguments.get(1).show(out);
                    out.output("]");
                } else if (this.fooName.equals("__cast")) {
                    out.output("(");
                    this.arguments.get(0).show(out);
                    out.output(")");
                    this.arguments.get(1).show(out);
                } else if (this.fooName.equals("__deref")) {
                    out.output("(* ");
                    this.arguments.get(0).show(out);
                    out.output(")");
                }
                else if(this.fooName.equals("__funcall")){
                    String sep = "";
                    Iterator<Objet> it = arguments.iterator();
                    it.next().show(out);
                    out.output("(");
                    while(it.hasNext()){
                        out.output(sep);
                        it.next().show(out);
                        sep = ", ";
                    }
                    out.output(")");
                }
                else if(this.fooName.equals("__procstart")) {
                    Objet arg = arguments.get(0);
                    String name = arg.makeString();// No check !
                    out.output("  pthread_create(&" + name + "_id, NULL, " + name
                               + ", &" +  name + "_pcb)");
                }
                // CAREFUL on this one, as there is a problem when
                // channel_read is inside an expression or a terme !!! So a pointer in _pcb...
                else if (this.fooName.equals("channel_read")) {
                    Iterator<Objet> i;
                    i = arguments.iterator();
                    i.next().show(out);
                    out.output("channel_read_");
                    out.output((arguments.size()-2) + "(_pcb->");
                    i.next().show(out);
                    while (i.hasNext()) {
                        out.output(", ");
                        i.next().show(out);
                    }
                    out.output(")");
                }
                // CAREFUL on this one, as there is a problem when
                // channel_read is inside an expression or a terme !!! So a pointer in _pcb...
                else if (this.fooName.equals("channel_write")) {
                    Iterator<Objet> i;
                    i = arguments.iterator();
                    i.next().show(out);
                    out.output("channel_write_");
                    out.output((arguments.size()-2) + "(_pcb->");
                    i.next().show(out);
                    while (i.hasNext()) {
                        out.output(", ");
                        i.next().show(out);
                    }
                    out.output(")");
                }



                else if (this.fooName.equals("__constant")){
                    this.arguments.get(0).show(out);
                }
                else {
                    String bo;
                    bo = binOp.get(this.fooName);
                    if (bo != null) {
                        Objet arg;
                        arg = arguments.get(0);
                        if (!arg.atomic()) out.output("(");
                        arg.show(out);
                        if (!arg.atomic()) out.output(")");
                        out.output(bo);
                        arg = arguments.get(1);
                        if (!arg.atomic()) out.output("(");
                        arg.show(out);
                        if (!arg.atomic()) out.output(")");
                    }
                    else { // must be __expression !
                        montrer(out);
                    }
                }
                break;
            }
            case STD: // fall through for the rest!
            case FLOW: // fall through for the rest!
            case VHDL: {
                montrer(out);
                break;
            }
            default: {
                Pretty.stdout.outFlush("Language not implemented yet");
                Pretty.exit(32);
            }
        }
    }


    /** It is defined in the abstract class to return the set of indeterminates
            in an expression */
    @Override
    public TreeSet<Objet> indets() {
        // Union of the arguments' indeterminates; the application itself is not one.
        TreeSet<Objet> s = new TreeSet<Objet>();
        for (Objet o : this.arguments) {
            s.addAll(o.indets());
        }
        return s;
    }

    /** It is defined to return the set of primaires
            in an expression */
    @Override
    public TreeSet<Objet> primaires() {
        // The whole application counts as a single primaire; its arguments are not visited.
        TreeSet<Objet> s = new TreeSet<Objet>();
        s.add(this);
        return s;
    }

    @Override
    public TreeSet<Objet> litterals() {
        TreeSet<Objet> s = new TreeSet<Objet>();
        return s;
    }


    @Override
    public int compareTo(Objet o) {
        // Objects of different height order by height. At equal height, o is cast to Application,
        // which relies on 6 being the height returned below.
        int dh = 6-o.height();
        if (dh != 0) return dh;
        Application ao = (Application) o;
        int df = this.fooName.compareTo(ao.fooName);
        if (df != 0) return df;
        ListIterator<Objet> it1 = this.arguments.listIterator(0);
        ListIterator<Objet> it2 = ao.arguments.listIterator(0);
        int da;
        while (it1.hasNext()) {
            // Arguments compare lexicographically, and a proper prefix sorts first. For example,
            // f(a) < f(a, b).
            if (! it2.hasNext()) return 1;
            else {
                da = it1.next().compareTo(it2.next());
                if (da != 0) return da;
            }
        }
        if (it2.hasNext()) return -1;
        else return 0;
    }

    public Application(String s) {
        fooName = s;
        arguments = new LinkedList<Objet>();
    }
    public Application(String s, Objet o1) {
        this(s);
        arguments.add(o1);
    }
    public Application(String s, Objet o1, Objet o2) {
        this(s);
        arguments.add(o1);
        arguments.add(o2);
    }
    /**
     * Copies the element references into a new list; the argument objects themselves are shared.
     */
    public Application(String s, LinkedList<Objet> l) {
        this(s);
        for (Objet o : l) {
            this.arguments.add(o);
        }
    }

    @Override
    public Objet copy() {
        // Deep copy: each argument is copied as well.
        Application a = new Application(this.fooName);
        for (Objet o : this.arguments) {
            a.arguments.add(o.copy());
        }
        return a;
    }

    @Override
    public void dump(PrintStream debug) {
        debug.print("application("+fooName);
        for (Objet o : arguments) {
            debug.print(", ");
            o.dump(debug);
        }
        debug.print(")");
    }



    /** It rewrites the application and on all its arguments recursively
            If the name of the application (and any name within any argument)
            contains no "__" or "$$" and is not "char_data",
            then prefix is added at its root
     */
    @Override
    public Application qualify(String modName) {
        String fn = this.fooName;
        // Names containing "__" or "$$", and char_data, stay unchanged. For example, with prefix
        // "m_", foo becomes m_foo but __plus stays __plus.
        if ((this.fooName.indexOf("__") < 0 ) && (this.fooName.indexOf("$$") < 0 ) && (!this.fooName.equals("char_data"))) fn = modName + this.fooName;
        Application a = new Application(fn);
        for (Objet o : this.arguments) {
            a.arguments.add(o.qualify(modName));
        }
        return a;
    }
    /** It rewrites the application and on all its arguments recursively
            May allow for the substitution of every known expression (from t)
     */
    @Override
    public Objet substitute(TreeMap<Objet, Objet> t) {
        // Only the arguments are substituted; the application itself is never looked up in t.
        Application a = new Application(this.fooName);
        for (Objet o : this.arguments) {
            a.arguments.add(o.substitute(t));
        }
        return a;
    }

    int taille = 2;
    static {
        exprItems.add("__constant");
        exprItems.add("__identifier");
        exprItems.add("__expression");
        exprItems.add("__offset");
        binOp.put("__div", "/");
        binOp.put("__plus", "+");
        binOp.put("__modulo", "%");
        binOp.put("__fminus", "-");
        binOp.put("__fmult", "*");
        binOp.put("__fdiv", "/");
        binOp.put("__assignment", "=");
        binOp.put("_add_assign", "+=");
        binOp.put("_fplus_assign", "+=");
        binOp.put("_fminus_assign", "-=");
        binOp.put("_fmult_assign", "*=");
        binOp.put("_fdiv_assign", "/=");
        binOp.put("__feq", "==");
        binOp.put("__fne", "!=");
        binOp.put("__flt", "<");
        binOp.put("__fle", "<=");
        binOp.put("__fge", ">=");
        binOp.put("__fgt", ">");
        binOp.put("__points", "->");
        binOp.put("__select", ".");
    }
    @Override
    int height() { return 6;}
    public static final long serialVersionUID = 3632638527362204081L;
}
