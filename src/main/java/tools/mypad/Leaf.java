/*
 * Holds a leaf of the condition tree: a single list that a path through the tree ends on. A leaf
 * has no tests, so the Shannon restrictions return it unchanged. It has size 1, contributes no
 * literals or predicates, and is its own frontier. The static min builds the lexicographic minimum
 * of two lists, inserting If nodes wherever an entry difference is not a constant.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

public class Leaf extends Cond {

public Liste content;

public boolean isochrone = false;

public static final long serialVersionUID = 613565616012L;


public	void check() {
	if (content== null) System.out.println("Null pointer in Leaf");
	else
	content.check();
	}


/**
 * Rank 22 sorts leaves after If nodes (20) and lists (18) when compareTo compares objects of
 * different classes.
 */
public	int height() {return 22;}
	
public Leaf(Liste eq) {
	content = eq;
	}

public void show(Pretty out) {
	content.show(out);
	}

public void display(Pretty out, int indent) {
	int i;
	for (i=0; i<indent; i++) out.output("  ");
	showFlush(out);
	}

public String makeString() {
	return content.makeString();
	}

public TreeSet<Objet> indets() {
	return content.indets();
	}

public TreeSet<Objet> primaires() {
        return content.primaires();
	}

public void dump(PrintStream out) {
	content.dump(out);
	}

public int size() {
	return 1;
	}

public TreeSet<Objet> litterals() {
	return new TreeSet<Objet>();
	}

public Objet qualify(String ext) {
	return new Leaf(content.qualify(ext));
	}


public Objet copy() {
	return new Leaf((Liste)content.copy());
	}


public int compareTo(Objet o) {
	int r=22-o.height();
	// An equal rank is taken to mean o is a Leaf, and leaves then order as their lists do.
	if (r!=0) return r;
	  else return content.compareTo(((Leaf)o).content);
	}

public Cond shuffle(Liste arg2, int p) {
	Liste result = Liste.shuffle(content,arg2,p);
	return new Leaf(result);
	}

/* returns the leaf holding the lexicographically smaller of eq1 and eq2,
* comparing from position i, or a conditional on the differences that
* cannot be evaluated */
static Cond min(Liste eq1, Liste eq2, int i) {
	// Reaching the end of eq1 with all entries equal returns eq1, so ties go to the first list.
	// eq2 is read at every i, so it needs at least as many entries as eq1. Example: eq1=[1,3],
	// eq2=[1,2]. At i=0 the difference is 0 and the scan moves on; at i=1 it is 1, which is
	// positive, so Leaf(eq2) is returned.
	if (i>=eq1.length()) return new Leaf(eq1);
	Expression d = Expression.sub((Expression)eq1.nth(i),
				     (Expression)eq2.nth(i));
	try {
		Ratio v = d.value();
		if (v.isPositive()) return new Leaf(eq2);
		if (v.isNegative()) return new Leaf(eq1);
		return min(eq1,eq2,i+1);
		}
	   catch (ForbiddenOp e) {
		// When the difference is not a constant, the result branches on it: p1 tests d >= 1 and
		// selects eq2, p2 tests d <= -1 and selects eq1, and otherwise comparison goes on at the
		// next position.
		Cond Rfalse = min(eq1,eq2,i+1);
		Predicat p1 = new Predicat(Formula.PredicatK.GE,d,Expression.un);
                Predicat p2 = new Predicat(Formula.PredicatK.GE,Expression.minun,d);
                Cond Rtrue = new Leaf(eq1);
		// p2 is tested only when p1 fails, and factory returns a single leaf when both branches of
		// a test end in the same leaf.
		Cond C = If.factory(p2,Rtrue,Rfalse);
		return If.factory(p1,new Leaf(eq2),C);
		}
	}


public Cond min(Cond c) {
	Cond r;
	// An If argument is handed to c.min(this), so this leaf is pushed into that tree's branches.
	// Any other non-Bottom argument is cast to Leaf and compared entrywise from position 0.
	if (c instanceof Bottom) r = this;
	else if (c instanceof If)
		r = c.min(this);
	     else r = min(content,((Leaf)c).content,0);
	if (Pretty.debugFile!= null) {
		Pretty.debugFile.output("the min of ");
                this.show(Pretty.debugFile);
                Pretty.debugFile.output(" and ");
                c.show(Pretty.debugFile);
                Pretty.debugFile.output(" is ");
                r.showFlush(Pretty.debugFile);
		}
	return r;
	}


public Ensemble predicateExtractor() {
	return new Ensemble();
	}

public Ensemble frontier() {
	return new Ensemble(this);
	}

public Cond shannonTrue(Formula f) {
	return this;
	}

public Cond shannonFalse(Formula f) {
	return this;
	}

public Cond truncate(int l) {
	Liste nListe = new Liste();
	// Keeps the first l entries, so l must not exceed the length of content.
	for (int i=0; i<l; i++) nListe.add(content.nth(i));
	return new Leaf(nListe);
	}

public Formula extractor() {
	return Formula.vrai;
	}

public Formula extractor(Cond refJump, Ensemble prev) {
	// Checks whether this leaf is the target refJump: unknown if prev already holds it, otherwise
	// true on a match and false for any other leaf.
	if (prev.contains(this)) return Formula.unknown;
	if (compareTo(refJump)==0) return Formula.vrai;
	return Formula.faux;
	}

public Objet substitute(TreeMap<Objet,Objet> map) {
	Liste newContent = (Liste)content.substitute(map);
	return new Leaf(newContent);
	}

}
