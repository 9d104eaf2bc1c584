/*
 * Represents a two-way branch over a formula test, as a node in a tree of conditions whose leaves
 * hold lists. Nearly every operation recurses into the test and both branches, then reassembles
 * the result. min, truncate, the Shannon restrictions and substitute rebuild through factory,
 * which collapses constant tests, equal branches and repeated tests. copy, qualify and shuffle
 * build a new node directly.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/** a nontrivial If statement
 */
public class If extends Cond {
        /**
         * The test. A null here, or in either branch, is reported by check as a printed message
         * rather than thrown.
         */
        public Formula p;
        public Cond truePart;
        public Cond falsePart;

	public static final long serialVersionUID = 613565616011L;


	public void check() {
	if (p== null) System.out.println("Null pointer in condition");
	else 
		p.check();

	if (truePart== null) System.out.println("Null pointer in true part");
	else 
		truePart.check();

	if (falsePart== null) System.out.println("Null pointer in false part");
	else 
		falsePart.check();

	}

	/**
	 * Fixed rank that places this node between lists (18) and leaves (22) when compareTo orders
	 * objects of different classes, since ranks are compared first.
	 */
	int height() {return 20;}
	
	public int compareTo (Objet o) {
	int r;
	r = 20 - o.height();
	if (r != 0) return r;
	else {
		// Equal ranks are taken to mean the other object is also an If, hence the cast. Comparison
		// is then lexicographic on test, true part and false part.
		r = p.compareTo(((If)o).p);
		if (r!=0) return r;
		r = truePart.compareTo(((If)o).truePart);
		if (r!=0) return r;
		return falsePart.compareTo(((If)o).falsePart);
	      }
	}
	
	
	
public If(Formula p, Cond truePart, Cond falsePart) {
	this.p = p;
	this.truePart = truePart;
	this.falsePart = falsePart;
	}

public void display(Pretty out, int indent) {
	int i;
	// Each unit of indent prints two spaces, and branches are displayed at indent+2, so every
	// nesting level shifts the branches four spaces further right.
	for (i=0; i<indent; i++) out.output("  ");
	out.output("if ");
	p.showFlush(out);
	for (i=0; i<indent; i++) out.output("  ");
	out.outFlush("then");
	truePart.display(out, indent+2);
	for (i=0; i<indent; i++) out.output("  ");
	out.outFlush("else");
	falsePart.display(out, indent+2);
	for (i=0; i<indent; i++) out.output("  ");
	out.outFlush("endif");
	}


public void show(Pretty out) {
	display(out, 0);
	}


public String makeString() {
	return Pretty.text(this);
	}

public int size() {
	return truePart.size() + falsePart.size() + p.size();
	}

public TreeSet<Objet> litterals() {
	TreeSet<Objet> r = p.litterals();
	r.addAll(truePart.litterals());
	r.addAll(falsePart.litterals());
	return r;
	}

public Objet qualify(String ext) {
	Formula tpf = p.qualify(ext);
	Cond ttp = (Cond)truePart.qualify(ext);
	Cond tf = (Cond)falsePart.qualify(ext);
	return new If(tpf,ttp,tf);
	}
	

public TreeSet<Objet> indets() {
	TreeSet<Objet> result = p.indets();
	result.addAll(truePart.indets());
	result.addAll(falsePart.indets());
	return result;
	}

public TreeSet<Objet> primaires() {
        TreeSet<Objet> result = p.primaires();
        result.addAll(truePart.primaires());
        result.addAll(falsePart.primaires());
        return result;
	}

public void dump(PrintStream outFile) {
	outFile.print("IF ");
	p.dump(outFile);
	outFile.print(" THEN ");
	truePart.dump(outFile);
	outFile.print(" ELSE ");
	falsePart.dump(outFile);
	outFile.println(" FI");
	}

public Objet copy() {
	return new If((Formula)p.copy(),(Cond)truePart.copy(),(Cond)falsePart.copy());
	}

public Cond shuffle(Liste arg2, int p) {
	Cond sh1 = truePart.shuffle(arg2,p);
	Cond sh2 = falsePart.shuffle(arg2,p);
	// The parameter p shadows the field, so this.p keeps the original test. The test itself is
	// never shuffled, only the lists in the branches.
	return new If(this.p,sh1,sh2);
	}

public Cond min(Cond c) {
	Cond r;
	// A Bottom argument leaves this tree unchanged. Otherwise c is pushed into both branches, and
	// the results are recombined through factory so that branches which became identical merge.
	if (c instanceof Bottom) {
		r = this;
	} else {
		Cond sr1 = truePart.min(c);
		Cond sr2 = falsePart.min(c);
		r = factory(p,sr1,sr2);
		}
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

/**
 * Simplifications are tried in order: a constant-true test yields the true branch, a
 * constant-false test yields the false branch, and equal branches yield one of them. A branch that
 * retests the same formula is replaced by the side that would be taken. For example, factory(q,
 * If(q,A,B), C) becomes factory(q, A, C), because B cannot be reached once q holds.
 */
public static Cond factory(Formula q, Cond tp, Cond fp) {
	if (q.compareTo(Formula.vrai)==0) return tp;
	if (q.compareTo(Formula.faux)==0) return fp;
	if (tp.compareTo(fp)==0) return tp;
	if   ((tp instanceof If) && 
		(q.compareTo(((If)tp).p)==0)) 
		return If.factory(q,((If)tp).truePart, fp);
	if   ((fp instanceof If) && 
		(q.compareTo(((If)fp).p)==0)) 
		return If.factory(q,tp,((If)fp).falsePart);
	return new If(q,tp,fp);
	}

public Ensemble predicateExtractor() {
        Ensemble r = truePart.predicateExtractor();
        r.union(falsePart.predicateExtractor());
	r.add(p);
        return r;
        }

/**
 * Only leaves contribute to the frontier; unlike predicateExtractor, tests are not added.
 */
public Ensemble frontier() {
        Ensemble r = truePart.frontier();
        r.union(falsePart.frontier());
        return r;
        }

public Cond shannonTrue(Formula f) {
	// When this node tests f itself, f is assumed true, so the false branch is discarded and the
	// restriction continues inside the true branch only.
	if (p.compareTo(f)==0) return truePart.shannonTrue(f);
	Cond Rtrue = truePart.shannonTrue(f);
	Cond Rfalse = falsePart.shannonTrue(f);
	return factory(p,Rtrue,Rfalse);
	}

public Cond shannonFalse(Formula f) {
	// Mirror of shannonTrue: assuming f false discards the true branch when this node tests f.
	if (p.compareTo(f)==0) return falsePart.shannonFalse(f);
	Cond Rtrue = truePart.shannonFalse(f);
	Cond Rfalse = falsePart.shannonFalse(f);
	return factory(p,Rtrue,Rfalse);
	}

public Cond truncate(int l) {
	Cond tp = truePart.truncate(l);
	Cond fp = falsePart.truncate(l);
	return factory(p,tp,fp);
	}

public Formula extractor() {
	// Leaves yield true, so the result is the formula built by Formula.ifFactory over the tests of
	// the tree.
	Formula tp = truePart.extractor();
	Formula fp = falsePart.extractor();
	return Formula.ifFactory(p,tp,fp);
	}

public Formula extractor(Cond r, Ensemble prev) {
	// Leaves yield true when they compare equal to r, false otherwise, and unknown when already in
	// prev. The rebuilt formula therefore describes under which test outcomes the tree reaches r.
	Formula tp = truePart.extractor(r,prev);
	Formula fp = falsePart.extractor(r,prev);
	return Formula.ifFactory(p,tp,fp);
	}

public Cond substitute(TreeMap<Objet,Objet> map) {
	// Rebuilding through factory lets a substitution that turns the test into a constant collapse
	// the node.
	return factory((Formula)p.substitute(map), (Cond)truePart.substitute(map), (Cond)falsePart.substitute(map));
	}
}
