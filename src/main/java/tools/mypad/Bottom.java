/*
 * Models the bottom condition, a fixed value that the condition operations leave unchanged. A
 * shared constant is provided, while qualify and copy build fresh instances. Any two Bottoms
 * compare equal through height 25. min always returns its other argument, first tracing the call
 * to the debug output when one is set.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The bottom condition.
 */

public class Bottom extends Cond {
    @Override
            public
	void check() {}

    @Override
            public
    int height() {
	return 25;
    }

    @Override
            public
	void show(Pretty p) {
	p.output(" _|_ ");
    }

    @Override
            public
	void display(Pretty p, int ind) {
	for (int i = 0; i < ind; i++) p.output("  ");
	showFlush(p);
    }

    @Override
            public
	String makeString() { return "_|_"; }
	
    public static final Bottom bottom = new Bottom();
    
    public static final long serialVersionUID = 613565616010L;

    @Override
            public
	int compareTo(Objet o) {
	// Ties at height 25 return 0 without a cast, so every Bottom is equal to every other one.
	int h = 25 - o.height();
	if (h != 0) return h;
	return 0;	// Two Bottoms compare equal
    }
    
    @Override
            public
	void dump(PrintStream p) {
	p.print(" _|_ ");
    }

    @Override
            public
	TreeSet<Objet> indets() { return new TreeSet<Objet>(); }

    @Override
            public
    TreeSet<Objet> primaires() { return new TreeSet<Objet>(); }

    @Override
            public
	int size() { return 1; }

    @Override
            public
	TreeSet<Objet> litterals() {
	return new TreeSet<Objet>();
    }	      

    @Override
            public
    Objet qualify(String pfx) {	return new Bottom(); }

    @Override
            public
    Objet copy() { return new Bottom(); }

    @Override
            public
	Cond shuffle(Liste p, int r) {
	return this;
    }
    
    @Override
            public
	Cond min(Cond c) {
	// Bottom is the identity here: min(bottom, c) is c, whatever c is.
	if (Pretty.debugFile != null) {
	    Pretty.debugFile.output("the min of "); show(Pretty.debugFile);
	    Pretty.debugFile.output(" and ");       c.show(Pretty.debugFile);
	    Pretty.debugFile.output(" is ");        c.showFlush(Pretty.debugFile);}
	return c;
    }

    @Override
            public
	Ensemble predicateExtractor() {	return new Ensemble(); }

    @Override
            public
	Ensemble frontier() {
	// Returns the shared constant rather than this instance, though both compare equal.
	return new Ensemble(bottom);
    }

    @Override
            public
	Cond shannonTrue(Formula s)  { return this; }

    @Override
            public
	Cond shannonFalse(Formula s) { return this; }

    @Override
            public
	Cond truncate(int i) { return this; }

    @Override
            public
	Formula extractor() { return Formula.faux; }

    @Override
            public
	Formula extractor(Cond c, Ensemble lits) {
	// The literal set is tested first, so a Bottom listed in lits gives unknown even when c is
	// also Bottom. Otherwise the result is true exactly when c is Bottom.
	if (lits.contains(this)) return Formula.unknown;
	if (c instanceof Bottom) return Formula.vrai;
	return Formula.faux;
    }

    @Override
            public
    Cond substitute(TreeMap<Objet,Objet> map) { return this; }
}
