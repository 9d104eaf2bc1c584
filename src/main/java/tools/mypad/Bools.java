/*
 * Represents a boolean literal as an operator paired with an optional Primaire operand. It
 * provides three shared constants for true, false and unknown. Ordering uses height 240, then the
 * order of the operator constants, then the operand. Text output depends on the global language.
 * The normal-form methods wrap the literal, unchanged, as a single clause or element.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A bool is a special class for representing
 * a boolean constraint.
 * The operators handled are NIL, FALSE, TRUE, BOOL, BAR and WRONG.
 */

class Bools extends Formula {
    public BoolsK operator;
    public Primaire name;

    public Bools(BoolsK op, Primaire n) {
	operator = op;
	name = n;
    }
    
    public static final Bools vrai   = new Bools(BoolsK.TRUE, Atom.tt);
    public static final Bools faux   = new Bools(BoolsK.FALSE, Atom.ff);
    public static final Bools unknown= new Bools(BoolsK.NIL, Atom.nil);

    @Override
    	 int height() {
	return 240;
    }

    @Override
            public
	int compareTo(Objet o) {
	// Bools objects sort after any object of lower height. Equal heights are cast to Bools and
	// compared first by operator, then by operand.
	int h = 240 - o.height();
	if (h != 0) return h;
	Bools f = (Bools) o;
	int op = operator.compareTo(f.operator);
	if (op != 0) return op;
	return name.compareTo(f.name);
    }

    
    @Override
            public
	Ensemble atoms() {
	// Constants contribute no atoms. BOOL contributes itself, and BAR contributes the result of
	// Formula.notFactory applied to this literal. Every other operator falls through to the empty
	// set.
	switch (operator) {
	case NIL:
	case FALSE:
	case TRUE:
	    return new Ensemble();
	case BOOL:
	    return new Ensemble(this);
	case BAR:
	    return new Ensemble(Formula.notFactory(this));
	}
	return new Ensemble();
    }

    /**
     * In boolean forms, carving does nothing
     */
    @Override
            public
    Formula carve() {
    	return this;
    }

    @Override
            public
	void integrer() {}

    @Override
            public 
    Formula getRidOf(Atom a) { return this; }

    @Override
            public
	int size() { return 1; }
    
    @Override
            public
	void check() {
	// Only BOOL and BAR are checked for a missing operand. The constant cases fall through and do
	// nothing.
	switch (operator) {
	case BOOL:
	case BAR:
	    if (name == null) System.err.println("Null pointer: Bools");
	case TRUE:
	case FALSE:
	case NIL:
	}
    }

    @Override
            public
	TreeSet<Objet> litterals() {
	return new TreeSet<Objet>(atoms().content);
    }

    @Override
            public
	TreeSet<Objet> primaires() {
	TreeSet<Objet> s = new TreeSet<Objet>();
	if (name != null) s.add(name);
	return s;
    }

    @Override
            public
	TreeSet<Objet> indets() {
	if (name != null) return name.indets();
	else return new TreeSet<Objet>();
    }

    @Override
            public
    Bools qualify(String pfx) {
	// A literal without an operand has no name to prefix, so it is returned as is. Otherwise a new
	// literal is built around the qualified operand.
	if (name == null) return this;
	else {
	    Primaire n = (Primaire) name.qualify(pfx);
	    return new Bools(operator, n);
	}
    }

    @Override
            public
	String makeString() {
	// For a BOOL on atom "a", ISL gives "a" and other languages give "('a)". BAR prefixes "not "
	// in ISL, or wraps the operand in "! (' ... )" otherwise.
	switch (operator) {
	case BOOL:
	    if (Objet.language == Lang.ISL)
		return name.makeString();
	    else
		return("('" + name.makeString() + ")");
	case BAR:
	    if (Objet.language == Lang.ISL)
		return "not " + name.makeString();
	    else
		return("! ('" + name.makeString() + " )");
	case TRUE:
	    if (Objet.language == Lang.ASPIC) return "true";
	    else                              return "TRUE";
	case FALSE:
	    if (Objet.language == Lang.ASPIC) return "false";
	    else return "FALSE";
	case NIL:
	    return "NIL";
	case WRONG:
	    return "BOTTOM";
	}
	return null;
    }
    
    @Override
            public
	void dump(PrintStream p) {
	// WRONG has no case here and prints nothing.
	switch (operator) {
	case BOOL:
	    p.print("BOOL[");
	    name.dump(p);
	    p.print("] ");
	    break;
	case BAR:
	    p.print("BAR[ ");
	    name.dump(p);
	    p.print("] ");
	    break;
	case TRUE:
	case FALSE:
	case NIL:
	    p.print(makeString());
	    break;
	}
    }
    
    @Override
            public
    Bools copy() { 
	// An operand is copied into a new literal, while a literal without an operand is shared.
	if (name == null) return this;
	else return new Bools(operator, (Primaire) name.copy()); }

    @Override
            public
	void show(Pretty p) {
	p.output(makeString());
    }

    @Override
            public
	int litteralCount() { return 1; }
    
    @Override
            public
	Ensemble dnf() {
	// In disjunctive form the result is one clause holding only this literal, and andNF gives one
	// element.
	return new Ensemble(new Ensemble(this));
    }

    @Override
            public
	Ensemble adHocDnf() {
        	return new Ensemble(new Ensemble(this));
    }

    @Override
            public
	Ensemble andNF() { return new Ensemble(this); }

    @Override
            public
    TreeMap<Objet, Objet> extract(Liste vars) {
	return null;
    }
}
