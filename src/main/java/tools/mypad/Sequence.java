package tools.mypad;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.TreeSet;

/** Internal Pad representation for a sequence <expr1>, ...
    , <exprn>
   <p/>
   This class does mainly sequence management. 
 * Beware: Sequence extends Objet, but not Primaire.
    */

public class Sequence extends Objet {


	/** <expr1>, ... ,<exprn> is represented by the linked list
       (<expr1>,<expr2>, ..., <exprn>) */
    public LinkedList<Objet> content;

    /**
     * internal consistence of pad data
     */
    public void check() {
        // A missing list is only reported, not thrown; otherwise every element checks itself in
        // turn.
        if (content == null)
            System.out.println("Null pointer in Sequence");
        else {
            for (Objet objet : content)
                objet.check();
        }
    }

    /**
     * @return indeterminates for this
     */
    public TreeSet<Objet> indets() {
        TreeSet result = new TreeSet<Objet>();
        for (Objet objet : content) {
            result.addAll(objet.indets());
        }
        return result;
    }

    /**
     * @return atomic expressions for this (see {@link Symbol})
     */
    public TreeSet<Objet> primaires() {
        TreeSet result = new TreeSet<Objet>();
        for (Objet objet : content) {
            result.addAll(objet.primaires());
        }
        return result;
    }

    /**
     * @return constants (see {@link Constant})
     */
    public TreeSet<Objet> litterals() {
        TreeSet result = new TreeSet<Objet>();
        for (Objet objet : content) {
            result.addAll(objet.litterals());
        }
        return result;
    }

    /**
     * Constructor
     */
    public Sequence(LinkedList<Objet> l) {
        // this() first allocates an empty list, which is then replaced by l itself, so the
        // caller's list and this sequence share one list.
        this();
        this.content = l;
    }

    /**
     * Constructor
     */
    public Sequence() {
        content = new LinkedList();
    }

    /**
     * Constructor
     */
    public Sequence(Objet expr) {
        this();
        add(expr);
    }

    /**
     * Constructor
     */
    public Sequence(Objet expr1, Objet expr2) {
        this();
        add(expr1);
        add(expr2);
    }

    /**
     * @return copy of this
     */
    public Sequence copy() {
        // Each element is copied through its own copy(), so the new sequence shares no element
        // with this one; order is kept.
        Sequence res = new Sequence();
        for (Objet objet : content) {
            res.add(objet.copy());
        }
        return res;
    }

    /**
     * prints content of this on stream
     *
     * @param stream = printing stream
     */
    public void dump(PrintStream stream) {
        stream.print("sequence(");
        // The separator is empty only before the first element, so three elements print as
        // "sequence(a,b,c)" with no leading comma.
        String separator = "";
        for (Objet objet : content) {
            stream.print(separator);
            objet.dump(stream);
            separator = ",";
        }
        stream.println(")");
    }


    /**
     * pretty print of this using cut management (see {@link Pretty#cut})
     */
    public void show(Pretty oformat) {
        oformat.output("(");
        ListIterator<Objet> i = content.listIterator(0);
        // An empty sequence prints "()". The indent is raised and lowered inside the same branch,
        // so the printer's indentation is left as it was.
        if (i.hasNext()) {
            i.next().show(oformat);
            oformat.indent(1);
            while (i.hasNext()) {
                oformat.output(",");
                oformat.cut();
                i.next().show(oformat);
            }
            oformat.indent(-1);
        }
        oformat.output(")");
    }

    /**
     * @return a Java string representing this following pad syntax
     * @see #show(Pretty)
     */
    public String makeString() {
        return Pretty.text(this);
    }

    // Relation of order on Objet

    int height() {
        // Must stay equal to the constant 12 used in compareTo.
        return 12;
    }

    /**
     * Objets of different kinds are ordered by height. Two sequences compare element by element;
     * when one is a prefix of the other, the longer is greater, so (a,b) against (a,b,c) gives -1.
     */
    public int compareTo(Objet objet) {
        // Comparison between two different types of objets is done using their heights
        int hres = 12 - objet.height();
        if (hres != 0) return hres;
        // Here objet is known to be a Sequence
        ListIterator<Objet> i2 = ((Sequence) objet).content.listIterator(0);
        for (Objet objet1 : content) {
            if (i2.hasNext()) {
                int res = objet1.compareTo(i2.next());
                if (res != 0) return res;
            } else
                return 1;
        }
        if (i2.hasNext()) return -1;
        return 0;
    }

    /**
     * Adds an element to this
     */
    public void add(Objet expr) {
        content.add(expr);
    }

    /**
     * @return first element of this
     */
    public Objet firstElement() {
        // Throws NoSuchElementException on an empty sequence.
        return content.element();
    }


    /**
     * @return the <code>index</code> element of this
     */
    public Objet nth(int index) {
        // The index starts at zero; an index outside 0 to size-1 throws IndexOutOfBoundsException.
        return content.get(index);
    }

    /**
     * @return a copy of this with all 'String' atomic expressions  (see {@link Objet#qualify(String)}) qualified with 'qualifier'
     */
    public Sequence qualify(String qualifier) {
        Sequence res = new Sequence();
        for (Objet obj : content) {
            res.add(obj.qualify(qualifier));
        }
        return res;
    }

    /**
     * @return  substitution of esubs (see {@link Objet#substitute(TreeMap)}) within this
     */
    public Objet substitute(TreeMap<Objet, Objet> esubs) {
        // Substitution action
        Sequence result = new Sequence();
        // A new sequence is built, so this one is left unchanged.
        for (Objet objet : content) {
            result.add(objet.substitute(esubs));
        }
        return result;
    }

    public static final long serialVersionUID = 3632638527362204081L;

    int taille = 5;
}
