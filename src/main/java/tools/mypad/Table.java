package tools.mypad;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** This class implements pad representation of table expressions
   <p/>
   These expressions are of form
   <p/>
   table(   <key1> = <value1> , ..., <keyn> = <valuen> )
   <p/>
   The internal representation uses a Map to improve the performances
   of {@link #get(Objet)} , {@link #add(Objet,Objet)} , 
   {@link #remove(Objet)} methods.
   <br/>
   See {@link Objet} to know which operations for such expressions are allowed
        */

public class Table extends Objet {
    public static final long serialVersionUID = 613565616005L;
    /**
     *  representation using TreeMap so that sorting on keys is automatic
     */
    public TreeMap<Objet, Objet> content;

    /**
     * Constructor
     */
    public Table() {
        content = new TreeMap<Objet, Objet>();
    }

    /**
     * Constructor
     */
    public Table(TreeMap<Objet, Objet> map) {
        // The map is stored as given, so later changes made through either reference are seen by
        // both.
        content = map;
    }

    /**
     * @return number of pairs in this
     */
    public int size() {
        return content.size();
    }


    /**
     * Constructor
     */
    public Table(LinkedList<Objet[]> equalist) {
        this();
        for (Objet[] x : equalist) {
            // A null value is only reported; the pair is still stored.
            if (x[1] == null) {
                System.out.print("Warning: the value for ");
                x[0].dump(System.out);
                System.out.println(" is null");
            }
            content.put(x[0], x[1]);
        }
    }


    /**
     * Constructor, builds a table of conditional values e if condition.
     */
    public Table(Expression e, Liste condition) throws ForbiddenOp {
        this();
        // For each atom clause in condition
        for (Objet atom : condition.content) {
            // Every atom becomes a key for the same expression e, which is shared, not copied. An
            // element that is not an Atom throws ClassCastException, and repeated atoms leave a
            // single key.
            content.put((Atom) atom, e);
        }// end for each atom clause in condition
    }

    /**
     * @return the table <key1> = < value1>, ..., <keyn> = <valuen>
     * built from list ((<key1>, <value1>) , ..., (<keyn>, <valuen>))
     */
    public static Table tableFactory(Liste equalist) {
        Table result = new Table();
        for (Objet obj : equalist.content) {
            Liste equa1 = (Liste) obj;
            // Each element must be a Liste with at least two entries. A key that appears again
            // overwrites the earlier value.
            result.add(equa1.nth(0), equa1.nth(1));
        }
        return result;
    }


    /**
     * @return copy of this
     */
    public Objet copy() {
        // Iterates over a fresh set of keys; both keys and values are copied into the new table.
        TreeSet<Objet> keys = keys();
        Table res = new Table();
        for (Objet objet : keys) {
            Objet value = get(objet);
            if (value == null) {
                System.out.print("Null warning at ");
                objet.dump(System.out);
                System.out.println();
            }
            res.content.put(objet.copy(), value == null ? null : value.copy());
        }
        return res;
    }


    /**
     * prints table content on stream
     */
    public void dump(PrintStream stream) {
        TreeSet<Objet> keys = keys();
        stream.println("table(");
        for (Objet objet : keys) {
            stream.println();
            objet.dump(stream);
            stream.print("=");
            Objet value = get(objet);
            if (value == null)
                stream.println("Null warning");
            else
                value.dump(stream);
        }
        stream.println(")");
    }

    /**
     * Checks content consistence
     */
    public void check() {
        // Null values are reported rather than thrown; only non-null values are checked.
        TreeSet<Objet> keys = keys();
        for (Objet key : keys) {
            Objet value = get(key);
            if (value == null) {
                System.out.print("Null warning at ");
                key.dump(System.out);
                System.out.println();
            } else {
                value.check();
            }
        }
    }

    /**
     * @return set containing the keys
     */
    public TreeSet<Objet> keys() {
        // A new set is returned, so changes to it do not reach the table.
        TreeSet<Objet> result = new TreeSet();
        result.addAll(content.keySet());
        return result;
    }

    /**
     * @return the set of indeterminates of this
     */
    public TreeSet<Objet> indets() {
        TreeSet result = new TreeSet<Objet>();
        Iterator i = content.keySet().iterator();
        while (i.hasNext()) {
            // Only the values are scanned; keys add nothing to the result. The same holds in
            // primaires and litterals.
            result.addAll(content.get(i.next()).indets());
        }
        return result;
    }

    /**
     * @return atomic sub-expressions (see {@link Symbol})
     */
    public TreeSet<Objet> primaires() {
        TreeSet result = new TreeSet<Objet>();
        Iterator i = content.keySet().iterator();
        while (i.hasNext()) {
            result.addAll(content.get(i.next()).primaires());
        }
        return result;
    }

    /**
     * @return constants (see {@link Constant})
     */
    public TreeSet<Objet> litterals() {
        TreeSet result = new TreeSet<Objet>();
        for (Objet objet : content.keySet()) result.addAll(content.get(objet).litterals());
        return result;
    }

    /**
     * @return the Objet that has the smallest index
     */
    public Objet firstKey() {
        // Throws NoSuchElementException when the table is empty.
        return content.firstKey();
    }

    /**
     * pretty printing of this using cut management
     */
    public void show(Pretty oformat) {
        oformat.output("table(");
        Iterator<Objet> i = keys().iterator();
        if (i.hasNext()) {
            Objet key1 = i.next();
            key1.show(oformat);
            Objet value = content.get(key1);
            oformat.output(" = ");
            if (value == null) {
                oformat.output("null");
            } else
                value.show(oformat);
            // The indent is raised only after the first pair and lowered at the end, so an empty
            // table prints "table()". Pairs after the first follow a comma and a flush.
            oformat.indent(3);
            while (i.hasNext()) {
                oformat.output(",");
                oformat.flush();
                Objet key = i.next();
                key.show(oformat);
                oformat.output(" = ");
                value = content.get(key);
                if (value == null) {
                    oformat.output("null");
                } else
                    value.show(oformat);
            }
            oformat.indent(-3);
        }
        oformat.output(")");
    }

    /**
     * @return a Java string representing expression to pad
     * @see #show(Pretty)
     */
    public String makeString() {
        return Pretty.text(this);
    }

    /**
     * Adds to this the pair (key, value)
     */
    public void add(Objet key, Objet value) {
        content.put(key, value);
    }

    public void remove(Objet key) {
        content.remove(key);
    }

    /**
     * @return expression in this value for given 'key'
     */
    public Objet get(Objet key) {
        return content.get(key);
    }

    /**
     * Relation of order
     */
    int height() {
        return 16;
    }

    /**
     * Objets of different kinds are ordered by height. Two tables compare keys in sorted order,
     * each key followed by its value; a table whose pairs are a prefix of the other's is smaller,
     * so {a=1} against {a=1,b=2} gives -1.
     */
    public int compareTo(Objet objet2) {
        int hres = 16 - objet2.height();
        if (hres != 0) return hres;
        Table t = (Table) objet2;
        TreeSet<Objet> k1 = keys();
        TreeSet<Objet> k2 = t.keys();
        Iterator i1 = k1.iterator();
        Iterator i2 = k2.iterator();
        while (i2.hasNext()) {
            if (!i1.hasNext()) return -1;
            Objet key1 = (Objet) i1.next();
            Objet key2 = (Objet) i2.next();
            int res = key1.compareTo(key2);
            if (res != 0) return res;
            Objet value1 = content.get(key1);
            Objet value2 = t.content.get(key2);
            res = value1.compareTo(value2);
            if (res != 0) return res;
        }
        if (i1.hasNext()) return 1;
        return 0;

    }


    /**
     * this becomes union (see {@link Table#union(Table, Table)}) of this and t
     */

    public void union(Table t) {
        // For keys in both tables the value from t replaces the one here; t's values are put in as
        // they are, not copied.
        content.putAll(t.content);
    }

    /**
     * @return union of t1 and t2; for keys defined in both, the value of t2 is kept
     */
    public static Table union(Table t1, Table t2) {
        // t1 is deep-copied first, so t1 is left unchanged, but the result holds t2's own value
        // objects.
        Table result = (Table) t1.copy();
        result.union(t2);
        return result;
    }

    /**
     * @return substitution of esubs (see {@link Objet#substitute(TreeMap)}) within the values of this
     */
    public Objet substitute(TreeMap<Objet, Objet> esubs) {
        Set<Objet> keys = keys();
        Table res = new Table();
        for (Objet key : keys) {
            // Keys are kept as they are; only the values are substituted.
            res.add(key, content.get(key).substitute(esubs));
        }
        return res;
    }

    /**
     * @return a copy of this with all 'String' atomic expressions qualified with 'qualifier'
     */
    public Table qualify(String qualifier) {
        Table res = new Table();
        for (Objet key : keys()) {
            Objet value = get(key);
            // Keys are qualified as well as values. If two keys qualify to equal keys, the one
            // later in key order wins.
            res.add(key.qualify(qualifier), value.qualify(qualifier));
        }
        return res;
    }

    public void clear() {
        content.clear();
    }
}
