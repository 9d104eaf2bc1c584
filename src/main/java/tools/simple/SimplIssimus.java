package tools.simple;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

import tools.linalg.Branch;
import tools.linalg.NonLinearException;
import tools.linalg.Pip;
import tools.mypad.CompOpBox;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;

/** SimplIssimus simplifies a formula by expanding it into tableau
 * branches and turning these branches into a reduced BDD.
 * Sizes and processing times of the last simplification are
 * available through getSizes and getTimes.
 */

public class SimplIssimus implements Simplifiable {
    // The expression under investigation
    Formula subject;
    int mode = 0;

    /**
     * statistics, regarding sizes of input and simplifications and
     * addit. processing times
     */
    int before, after;
    int n, m, N, nLitts, nLeft;
    int nvars;
    // 1 if the BDD is built from the branches of the formula itself,
    // 0 if it is built from the branches of its negation
    int negator;

    // A table with all actual Litterals
    TreeSet<Objet> litts;
    /**
     * Each literal is inserted at the front, so the set {a, b, c} becomes [c, b, a]. Index i is
     * the literal tested at BDD depth i.
     */
    ArrayList<Objet> littList;
    LinkedList<Branch> collectTrue = null, collectFalse = null,
	collection = null;

    // tools covering BDDs
    // We need a Triplet with p, tp, fp and unique
    Triplet root = null;
    Formula simple;
    /**
     * This maps (literal, true-child number, false-child number) to the unique number of that
     * node.
     */
    TreeMap<Triple,Integer> h;
    TreeSet<Triple> unmarked;
    /**
     * free is the next unused unique number; tripCount only numbers Triplets for display.
     */
    int free, tripCount;

    // data for efficiency measure
    static long tableau = 0, bdd = 0, cutter = 0, top;

    Pretty drawFile = null;

    /**
     * The start time is one static field shared by all instances, so timings cannot nest; each
     * chronoStop measures from the latest chronoStart.
     */
    static void chronoStart(){
	top = new Date().getTime();
    }
    static long chronoStop(){
	return new Date().getTime() - top;
    }
    class Triple implements Comparable<Triple> {
	Formula p;
	int tp, fp;
	Triple(Formula p, int tp, int fp) {
	    this.p = p;
	    this.tp = tp;
	    this.fp = fp;
	}
	/**
	 * The subtractions cannot overflow because unique numbers are never negative.
	 */
	public int compareTo(Triple t){
	    int c = p.compareTo(t.p);
	    if(c != 0) return c;
	    if(tp != t.tp) return tp - t.tp;
	    return fp - t.fp;
	}
	void show(Pretty out){
	    out.output("<");
	    p.show(out);
	    out.output(", " + tp + ", " + fp + ">");
	}
    }

    /**
     * unique is shared by every node registered under the same key through factory; alias only
     * tells objects apart in display output.
     */
    class Triplet {
	public Formula p;
	public Triplet tp,fp;
	public int unique;
	public int alias;
	Triplet(Formula p, Triplet tp, Triplet fp, int unique) {
	    this.p = p;
	    this.tp = tp;
	    this.fp = fp;
	    this.unique = unique;
	    this.alias = ++tripCount;
	}
    }

    // Factory builds a triplet whose unique number is shared by all
    // triplets with the same root and identical branching, as
    // registered in the Triple map. If no such entry exists yet,
    // factory registers a new number.
    // tp an fp are supposed to be normalized
    Triplet factory(Formula p, Triplet tp, Triplet fp){
	// if both branches denote the same, just return
	if(tp.unique == fp.unique) return tp;
	// The 0 given here is always replaced by the number looked up below.
	Triplet r = new Triplet(p, tp, fp, 0);
	Triple key = new Triple(p, tp.unique, fp.unique);
	Integer i = h.get(key);
	if(i == null){
	    i = free ++;
	    h.put(key, i);
	}
	r.unique = i.intValue();
	return r;
    }

    /**
     * Every node is rebuilt bottom-up through factory, so nodes whose children became equal
     * collapse and stale numbers are renumbered. This is needed after any in-place change to tp or
     * fp.
     */
    Triplet reduce(Triplet r){
	// if it's a constant: Leave
	if(r.unique <= 1) return r;
	Triplet tr = reduce(r.tp);
	Triplet fr = reduce(r.fp);
	return factory(r.p, tr, fr);
    }

    /**
     * simplify is the main tool. It exercises three steps:
     * <BR>First, it calculates the size of the formula
     * <BR>Second it launches the Smullyan tool on both phi and !phi
     * <BR>Third, it chooses the less complex alternative, applies
     * the 'if v1 then p1 else...' process and delivers the
     * simplification
     * <BR>paranoia tests coherence at the price of
     * calculation effort
     */
    public Formula simplify(Formula phi, int mode) throws BddException {
	Pretty.debugFile.output("to be simplified ");
	phi.showFlush(Pretty.debugFile);
	h = new TreeMap<Triple,Integer>();
	tripCount = 0;
	// The leaves take unique numbers 0 and 1, and free starts above them, so no inner node ever
	// gets a leaf's number.
	leaf[0] = zero = new Triplet(Formula.faux, null, null, 0);
	leaf[1] = un = new Triplet(Formula.vrai, null, null, 1);
	free = 2;
	if(Pip.library == null) Pip.setPrecision(64);
	long itime = new Date().getTime();
	tableau = 0;
	bdd = 0;
	cutter = 0;
	this.mode = mode;
	// we need to internally register the mode
	Formula.registerMode(this.mode);
	subject = phi;
	// CARVE: carve the subject before simplifying
	if((mode & CompOpBox.CARVE) != 0) {
	    subject = subject.carve();
	}

	simple = subject;     // naive price is zero if nothing works else
	// get size
	litts = subject.litterals();
	nLitts = litts.size();
	// For simplicity, we reverse the set.
	littList = new ArrayList<Objet>(nLitts);
	for(Objet x : litts) littList.add(0, x);
	
	before = subject.size();
	nvars = subject.indets().size();
	collectTrue = new LinkedList<Branch>();
	// n counts tableau branches where subject holds; none means it is unsatisfiable.
	n = smullyan(subject, true, collectTrue);
	if(n == 0){
	    simple = Formula.faux;
	}
	else{
	    // subject is satisfiable
	    collectFalse = new LinkedList<Branch>();
	    int m = smullyan(subject, false, collectFalse);
	    if(m == 0) {
		// subject is a tautology
		simple = Formula.vrai;
	    }
	    else {
		// select the less complex variant
		if(m < n) {
		    collection = collectFalse;
		    N = m;
		    negator = 0;
		}
		else {
		    collection = collectTrue;
		    N = n;
		    negator = 1;
		}
		if(N==1) {
		    simple = linearSimplify(collection.getFirst());
		    // A single branch of the negation describes the negated subject, so its simplified
		    // form is negated back.
		    if(negator ==0) simple = Formula.notFactory(simple);
		}
		else {
		    // Now, we always use the if p then q else r approach
		    // every litteral defines a branch in the BDD
		    for(int i = 0; i< nLitts; i++){
			chronoStart();
			// The first pass builds the BDD in littList order. Each later pass lifts one more
			// literal to the root, taking littList from the end towards index 1, and then reduces.
			if(i == 0) root = buildBdd(collection, negator, 0);
			else {
			    root = moveLitteral(root, (Formula) littList.get(nLitts-i));
			    root = reduce(root);
			}
			bdd += chronoStop();
			if(drawFile != null) sketch(root, drawFile);
			chronoStart();
			// cutRedundantPaths rewrites tp and fp in place and leaves unique numbers stale, so
			// reduce must follow before gc rebuilds keys from them.
			cutRedundantPaths(root);
			root = reduce(root);
			cutter += chronoStop();
			chronoStart();
			// gc runs after reduce, so the keys it rebuilds from the current unique numbers match
			// those registered in h.
			gc(root);
			bdd += chronoStop();
			if(drawFile != null) sketch(root, drawFile);
		    }
		    simple = extractBdd(root);
		}
	    }
	}
	long ftime = new Date().getTime();
	// This is wall-clock milliseconds, truncated to int.
	elapsed = new Long(ftime - itime).intValue();
	after = simple.size();
	nLeft = simple.litterals().size();

	// CHECK (paranoia): check that subject and simple
	// are equivalent
	if((mode & CompOpBox.CHECK) != 0){
	    Pretty.stdout.outFlush("Paranoia");
	    Formula check = Formula.propFactory(Formula.LogicK.EQUIV,
						subject, simple);
	    // Expanding the equivalence with sign false looks for assignments where the two differ; no
	    // branch means they agree.
	    Branch B = new Branch(check, false, mode);
	    LinkedList<Branch> collect = new LinkedList<Branch>();
	    try {
		collect = B.expand(collect);
	    }
	    catch(NonLinearException ex){
		System.out.println("This is not an affine boolean expression");
		System.exit(11);
	    }
	    if(collect.size() != 0) Pretty.stdout.outFlush("Your simplifier does not work !!!!") ;
	    else Pretty.stdout.outFlush("OK");
	}
	return simple;
    }

    /**
     * smullyan launches the expansions process
     * BTW, it measures the size of the generated
     * TREE
     *@param a is the formula to be expanded
     *@param sign is the sign requested
     * @return the size of the tree
     */

    int smullyan(Formula a, boolean sign, LinkedList<Branch> collect){
	chronoStart();
	Branch B = new Branch(a,sign, mode);
	try{
	    collect = B.expand(collect);
	}
	catch(NonLinearException ex){
	    Pretty.stdout.output("Simplissimus: Incorrect input ");
	    a.showFlush(Pretty.stdout);
	    Pretty.stdout.close();
	    System.exit(67);
	}
	tableau += chronoStop();
	Pretty.stdout.flush();
	return collect.size();
    }

    int smullyan(Formula a, boolean sign){
	LinkedList<Branch> collect = new LinkedList<Branch>();
	int n = smullyan(a, sign, collect);
	Pretty.stdout.flush();
	return n;
    }

    /**
     * linearSimplify extracts information from completely
     * deterministic branches to simply the problem formula
     *@param B is a discected branch that satisfies
     * the formula
     *@return the such simplified formula
     */

    Formula linearSimplify(Branch B){
	// see which litterals appear on which behalf
	Ensemble conj = new Ensemble();
	// Only literals the branch fixes enter the conjunction; a false value contributes the negated
	// literal.
	for(Objet x : litts){
	    Formula l = (Formula)x;
	    Boolean b = B.context.get(l);
	    if(b != null) {
		l = b.booleanValue() ? l : Formula.notFactory(l);
		conj.add(l);
	    }
	}
	// drop every litteral that is implied by the others:
	// assume it false and all others true; if this has no
	// branch, the litteral is redundant
	for(Iterator i = conj.content.iterator(); i.hasNext();){
	    Branch B2 = new Branch(mode);
	    B2.early = true;
	    B2.nvars = nvars;
	    B2.limit = nvars + 10;
	    Formula l = (Formula)i.next();
	    for(Objet x : conj.content) {
		Formula l2 = (Formula)x;
		try {
		    if(l.equals(l2)) B2.insert(l, false);
		    else B2.insert(l2, true);
		}
		catch(NonLinearException ex){
		    ex.printStackTrace(System.err);
		    Pretty.exit(154);
		}
	    }
	    // Cheaper version of SMullyan
	    LinkedList<Branch> l2 = new LinkedList<Branch>();
	    try {
		l2 = B2.expand(l2);
	    } catch(Exception e){
		e.printStackTrace(System.out);
		System.exit(65);
	    }
	    if(l2.size() == 0 ) i.remove();
	}
	// An empty conjunction yields vrai.
	simple = Formula.vrai;
	for(Objet x : conj.content) {
	    Formula l = (Formula) x;
	    simple = Formula.andFactory(simple, l);
	}
	Pretty.stdout.flush();
	return simple;
    }

    /**
     * display prints a generated BDD in prefix notation
     *
     */

    void display(Pretty out, Triplet r){
	out.output("<" + r.unique + "/" + r.alias + ": "); r.p.show(out);
	if(r.tp != null) out.output(", " + r.tp.alias);
	if(r.fp != null) out.output(", " + r.fp.alias);
	out.outFlush(">");
	if(r.tp != null) display(out, r.tp);
	if(r.fp != null)display(out, r.fp);
    }

    /** to draw or not to draw, that's a question !
     *
     */

    public void registerDrawing(Pretty pf){
	this.drawFile = pf;
    }

    /**
     * sketch writes a BDD as a TeX tree in prefix notation to
     * the stream out.
     *
     */

    public void sketch(Triplet r, Pretty out){
	// TeX output is switched on only for this drawing and the previous language is restored
	// afterwards.
	Objet.Lang save = Objet.language;
	Objet.registerLanguage(Objet.Lang.TEX);
	out.outFlush("\\Tree");
	draw(r, out);
	out.outFlush("\\linebreak");
	out.outFlush("\\vspace{2em}");
	Objet.registerLanguage(save);
    }
    void draw(Triplet r, Pretty out){
	out.output("[.");
	// Leaves print by unique number alone; inner nodes print their literal, then the true and
	// false subtrees.
	if(r.unique == 1) out.output("true");
	else if(r.unique == 0) out.output("false");
	else {
	    out.output("{$");
	    r.p.show(out);
	    out.outFlush("$}");
	    draw(r.tp, out);
	    draw(r.fp, out);
	}
	out.outFlush(" ]");
    }

    Triplet[] leaf = new Triplet[2];
    Triplet zero, un;
    TreeSet<Formula> atoms = null;
    static {
	try {
	    Pretty.tempDebug("simplifier");
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	    Pretty.exit(14);
	}
	Pretty.stderr.outFlush("Composite Simplifier mark C.4");
	tableau = bdd = cutter = 0;
    }

    /**
     * gc($g$arbage$c$ollector) purges the Triple Triplet
     * Hashmap of key-value pairs that do not occur in the
     * recently calculated BDD.
     *
     */
    void gc(Triplet r){
	// Every key starts as unmarked. mark removes those reachable from r, and the rest are dropped
	// from h.
	unmarked = new TreeSet<Triple>(h.keySet());
	mark(r);
	for(Triple x : unmarked){
	    h.remove(x);
	}
    }
    void mark(Triplet r){
	if(r.unique <= 1) return;
	// This rebuilds the key exactly as factory does, so it only matches when r's children carry
	// current unique numbers.
	Triple x = new Triple(r.p, r.tp.unique, r.fp.unique);
	unmarked.remove(x);
	mark(r.tp);
	mark(r.fp);
    }

    /**
     * extractBdd is a very similar approach to sketch
     *
     */
    Formula extractBdd(Triplet r){
	// Each inner node becomes if p then tp else fp; a leaf returns its own formula.
	if(r.unique <= 1) return r.p;
	Formula tp = extractBdd(r.tp);
	Formula fp = extractBdd(r.fp);
	return Formula.ifFactory(r.p, tp, fp);
    }
    /**
     * buildBdd transforms a set of branches of equal characterstics
     * in a Bdd. As long as a Litteral occurs in a branch, the same
     * is embedded in a bdd node
     *
     */
    Triplet buildBdd(LinkedList<Branch> B, int n, int depth){
	// Past the last literal a branch ends in leaf[n]; a subtree that no branch reaches gets
	// leaf[1-n].
	if(depth >= nLitts) return leaf[n];
	Formula l = (Formula)littList.get(depth);

	LinkedList<Branch> tp = new LinkedList<Branch>();
	LinkedList<Branch> fp = new LinkedList<Branch>();
	for(Branch x : B){
	    Boolean b = x.context.get(l);
	    // A branch that leaves l open is copied into both subtrees.
	    if(b == null) {
		tp.add(x);
		fp.add(x);
	    }
	    else if(b) tp.add(x);
	    else fp.add(x);
	}
	Triplet rtp = null, rfp = null;
	if(tp.size() != 0) rtp = buildBdd(tp, n, depth+1);
	else rtp = leaf[1-n];
	if(fp.size() != 0) rfp = buildBdd(fp, n, depth+1);
	else rfp = leaf[1-n];
	Triplet r = factory(l, rtp, rfp);
	return r;
    }
    /**
     * copy removes the litteral p from the BDD, replacing each node
     * of p by its true branch (tf == 1) or its false branch
     */

    Triplet copy(Triplet root, Formula p, int tf) {
	// At a node testing p, the chosen child is returned as is; occurrences of p below it are not
	// removed.
	if(root.unique <= 1) return root;
	if(root == null){
	    Pretty.stdout.outFlush("null triple in copy") ;
	    System.exit(70);
	}
	int compare = root.p.compareTo(p);
	if(compare == 0) return tf == 1 ? root.tp : root.fp;
	Triplet tp = copy(root.tp, p, tf);
	Triplet fp = copy(root.fp, p, tf);
	return factory(root.p, tp, fp);
    }

    /**
     * moveLitteral puts the litteral p at the root of the BDD
     */

    Triplet moveLitteral(Triplet root, Formula p){
	// Restricting to p true and p false and joining both under p puts p on top. factory merges the
	// two if they come out equal.
	Triplet tp = copy(root, p, 1);
	Triplet fp = copy(root, p, 0);
	Triplet r = factory(p, tp, fp);
	return r;
    }

    /**
     * cutRedundantPath cuts edges to leaves of the BDD whose
     * path condition is unsatisfiable
     */
    void cutRedundantPaths(Triplet root){
	// The path condition starts as vrai and gains each literal or its negation on the way down.
	Formula path = Formula.vrai;
	edgeCutter(root, path);
    }

    void edgeCutter(Triplet root, Formula C){
	if(root == null){
	    Pretty.stdout.outFlush("edge cutter error");
	    System.exit(11);
	}
	Formula l = root.p;
	Formula phiTrue = Formula.andFactory(C, l);
	if(root.tp == null) {
	    Pretty.stdout.outFlush("null pointer in edge cutter " + root.unique);
	    root.p.showFlush(Pretty.stdout);
	    Pretty.stdout.close();
	    System.exit(68);
	}
	else if(root.tp.unique > 1) edgeCutter(root.tp, phiTrue);
	else {
	    LinkedList<Branch> collect = new LinkedList<Branch>();
	    Branch B = new Branch(phiTrue, true, mode, true);
	    try {
		collect = B.expand(collect);
	    }
	    catch(NonLinearException ex){
		System.out.println("Incorrect Input");
		System.exit(68);
	    }
	    if(collect.size() == 0){
		// we cut this branch by setting tp = fp of the node
		root.tp = root.fp;
	    }
	    Pretty.stdout.flush();
	}
	Formula phiFalse = Formula.andFactory(C, Formula.notFactory(l));
	if(root.fp.unique > 1) edgeCutter(root.fp, phiFalse);
	else {
	    LinkedList<Branch> collect = new LinkedList<Branch>();
	    Branch B = new Branch(phiFalse, true, mode, true);
	    try {
		collect = B.expand(collect);
	    }
	    catch(NonLinearException ex){
		System.out.println("Incorrect Input");
		System.exit(68);
	    }
	    if(collect.size() == 0){
		// we cut this branch
		root.fp = root.tp;
	    }
	    Pretty.stdout.flush();
	}
    }
    /**
     * getSizes returns the sizes of the last simplification:
     * input size, number of litterals, result size and number of
     * remaining litterals
     *@return the 4-tuple
     */

    public Liste getSizes(){
	// The order is input size, literal count, result size, remaining literals.
	Liste Res = new Liste(new Expression(before), new Expression(nLitts));
	Res.add(new Expression(after));
	Res.add(new Expression(nLeft));
	return Res;
    }

    int elapsed;
    
    public Liste getTimes(){
	// The order is total, tableau, BDD building, edge cutting, all in milliseconds.
	Liste Res = new Liste(new Expression(elapsed));
	Res.add(new Expression(new Long(tableau).intValue()));
	Res.add(new Expression(new Long(bdd).intValue()));
	Res.add(new Expression(new Long(cutter).intValue()));
	return Res;
    }    
	
}
