/*
 * Interns symbolic names: every Atom built through the private constructor is put in a static name
 * table, so factory hands back one shared instance per name. The constructor also derives a
 * lowercase spelling with runs of underscores collapsed, and keeps it unique through a reverse
 * table and a counter it shares with fresh. makeString picks between the two spellings by the
 * global output language. Atoms sort by height, then by name. copy returns the same instance, and
 * qualify and substitute may swap in another atom.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Atom as an extension of Primaire.
 */
public class Atom extends Primaire {
    public String name;
    public String vhdlName;
    /**
     * Starts as NOT_A_LABEL and is changed only by the classify methods.
     */
    public LabelType isLabel;
    public String typist;

    public enum LabelType {
	NOT_A_LABEL, FSM, CXML, SLICE, SOURCE, LOOP, START_STOP,
	    INT, REAL, BOOLEAN, LOCAL, GLOBAL, INPORT, OUTPORT,
	    SCALAR, ARRAY
	};
    
    public Atom() { 
	name = "";
	vhdlName = "";
	isLabel = LabelType.NOT_A_LABEL;
	typist = "";
    }
    
    @Override
            public
	void check() {
	if (name == null) System.out.println("Null pointer in Atom");
    }


    @Override
            public
	void show(Pretty p) {		 
	p.output(makeString());
    }

    @Override
            public
	String makeString() {
	if (Objet.language == Lang.VHDL) return vhdlName;
	else return name;
    }
	
    /**
     * Declared before the constants near the end of the class, because static fields are set up in
     * textual order and those constants' constructors already write to this table and to vhdl2C.
     */
    static TreeMap<String, Atom> atomTable = new TreeMap<String, Atom>();
    public static Atom get(String s) {
	return atomTable.get(s);
    }

    // This table maps possible vhdl compatible names to pad names of atoms.
    static TreeMap<String, String> vhdl2C = new TreeMap<String, String>();

    static int atomCounter = 0;
    
    private Atom (String s) {
	this(s, LabelType.NOT_A_LABEL);
    }
    
    /**
     * Example: "__Foo__Bar_" drops its leading and trailing underscores, merges the inner pair and
     * lowercases, giving "foo_bar". If "foo_bar" already belongs to another name, the counter is
     * bumped and a suffix is tried, such as "foo_bar_4" when the counter was at 3.
     */
    private Atom (String s, LabelType lt) {
	name = s;
	isLabel = lt;
	// Registration comes first, so the factory and fresh lookups see this name even while its VHDL
	// spelling is still being chosen.
	atomTable.put(s, this);
	StringBuffer b = new StringBuffer();
	int start = 0, end = s.length() - 1;
	while (end >= 0 && s.charAt(end) == '_') end--;
	// A name made only of underscores, such as "___", gets the fixed spelling "underscores".
	if (end < 0) {	// The string is all underscores
	    b = new StringBuffer("underscores");
	} else {		// There are characters other than underscores
	    while (s.charAt(start) == '_') start++;
	    boolean inUnderscore = false;
	    for (int i = start; i <= end; i++) {
		char c = s.charAt(i);
		if ((c == '_')) {
		    if (!inUnderscore) {
			b.append(c);
			inUnderscore = true;
		    }
		} else {
		    inUnderscore = false;
		    b.append(Character.toLowerCase(c));
		}
	    }
	}
	String str = new String(b);
	// Loops until it finds a spelling that is free or already mapped to this same name. Each clash
	// raises the shared counter, so suffixes are not numbered from 1 for each name.
	while (true) {
	    String dup = vhdl2C.get(str);
	    if (dup == null) {
		vhdl2C.put(str, s);
		vhdlName = str;
		break;
	    }
	    if (dup.equals(s)) break;
	    else {
		atomCounter++;
		str = b + "_" + atomCounter;
	    }
	}
	return;
    }

    /**
     * Generate a new Atom or return an existing Atom
     * with the same name.
     */
    public static Atom factory(String s) {
	Atom a = atomTable.get(s);
	if (a == null) return new Atom(s);
	else return a;
    }

    /**
     * Return a fresh atom.
     */    
    public static Atom fresh(String s) {
	// The suffix comes from the shared counter: if "t" is taken and the counter is at 3, the first
	// try is "t_4".
	String gensym = s;
	while (atomTable.get(gensym) != null) {
	    atomCounter++;
	    gensym = s + "_" + atomCounter;
	}
	Atom a = new Atom(gensym);
	return a;
    }

    public void classify() {
	// Names starting with "lbl_" become CXML, names holding "@" become SLICE, and all others
	// become SOURCE. The tests run in that order, so "lbl_a@b" is CXML.
	if (name.startsWith("lbl_"))  isLabel = LabelType.CXML;
	else if (name.contains("@")) isLabel = LabelType.SLICE;
	else isLabel = LabelType.SOURCE;
    }

    public void classify(LabelType lt) {
	isLabel = lt; }

    /**
     * These constants reserve their names in both tables when the class loads, so a later
     * factory("TRUE") returns tt.
     */
    public static final Atom tt      = new Atom("TRUE",    LabelType.BOOLEAN);
    public static final Atom ff      = new Atom("FALSE",   LabelType.BOOLEAN);
    public static final Atom nil     = new Atom("NIL",     LabelType.BOOLEAN);
    public static final Atom bottom  = new Atom("BOTTOM",  LabelType.BOOLEAN);
    public static final Atom x       = new Atom("_x_");
    public static final Atom y       = new Atom("_y_");
    
    @Override
            public
	TreeSet<Objet> indets() {
	TreeSet<Objet> x = new TreeSet<Objet>();
	x.add(this);
	return x;
    }

    @Override
            public
    TreeSet<Objet> primaires() {
	TreeSet<Objet> x = new TreeSet<Objet>();
	x.add(this);
	return x;
    }

    @Override
            public
	TreeSet<Objet> litterals() {
	return new TreeSet<Objet>();
    }	      

    @Override
            public
	int compareTo(Objet o) {
	// An object of lower height gives a positive result, so atoms sort after it. Only objects of
	// the same height are cast to Atom and compared by name.
	int h = 4 - o.height();
	if (h != 0) return h;
	return name.compareTo(((Atom) o).name);
    }
    
    @Override
            public
	boolean equals(Object o) {
	if (o instanceof Atom) {
	    Atom at = (Atom) o; return name.equals(at.name); }
	else return false;
    }


    
    @Override
            public
    Objet copy() {
	return this;
    }

    @Override
            public
	void dump(PrintStream p) {
	p.print("atom(" + name);
	if(isLabel == LabelType.NOT_A_LABEL) p.print(")");
	else p.print("/" + isLabel + ")");
    }
    
    @Override
            public
    Atom qualify(String pfx) {
	// Names containing "__", GLOBAL labels and the TRUE, FALSE and NIL names are kept as they are.
	// Any other atom is prefixed and interned, so prefix "m_" on "x" gives the shared atom "m_x".
	if (name.indexOf("__") >= 0	// +++ optimze with a boolean field.
	    || (isLabel == LabelType.GLOBAL) 
	    || name.compareTo("TRUE") == 0
	    || name.compareTo("FALSE") == 0
	    || name.compareTo("NIL") == 0)
	    return this;
	else return Atom.factory(pfx + name);
    }

    int taille = 1;

    @Override
            int height() {
	return 4;
    }

    @Override
            public
	Objet substitute(TreeMap<Objet, Objet> map) {
	// An atom missing from the map stands for itself.
	Objet o = map.get(this);
	if (o == null) return this;
	else return o;
    }

    @Override
            public
    boolean atomic() {
	return true;
    }
}
