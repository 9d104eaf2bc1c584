package tools.simple;

import java.util.TreeMap;

import tools.linalg.Pip;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;

/**
 * Binary decission diagrams
 */
public class BDD {

	/**
	 * The variable order of this diagram.
	 */
	TreeMap<Objet,Integer> atoms;

	Objet[] soma;


	interface BinUtil {
		int op(int l, int r) throws BddException;
	}

	/**
	 * Lexicographic on p, then tp, then fp. Subtraction cannot overflow here because factory
	 * builds triples only from non-negative values.
	 */
	class Triple implements Comparable<Triple> {
		int p;
		int tp;
		int fp;

		Triple(int p, int tp, int fp) {
			this.p = p;
			this.tp = tp;
			this.fp = fp;
		}

		public int compareTo(Triple y) {
			int k = p - y.p;
			if (k != 0) return k;
			if (tp != y.tp) return tp - y.tp;
			return fp - y.fp;
		}

		void show(Pretty pretty) {
			pretty.output ("<");
			pretty.output(  p+", "+tp+", "+fp +">");
		}
	}

	public void  show(Pretty pretty) {
		for (int i=0; i<soma.length; i++) {
			pretty.output(i+" : ");
			soma[i].showFlush(pretty);
		}
		for (Integer i : k.keySet()) {
			pretty.output(i+":: ");
			k.get(i).show(pretty);
			pretty.flush();
		}
	}
	/**
	 * h[<p, tb, tf>] = f : (p /\ ft_0 \/ !p /\ ft_1) ==> f
	 * f is an integer (rather than an object)
	 * The integers 0 and 1 represent boolean false and true respectively.
	 * The integers 2 and above represent a non-terminal decision node
	 * where
	 *  - p is the primary variable of the decision node, an arbitraly chosen variable
	 *    whose domain is {0,1}
	 *  - tb is the integer representing the "then" (positive) brnach, that is the one
	 *    correspondig to the assignement of TRUE to p
	 *  - fb is the integer representing the "else" (negative) brnach that is the one
	 *    correspondig to the assignement of FALSE to p
	 *
	 *  We use a treemap to simulate the idea that
	 *  ft_0 = h(p, tb, fb)
	 *  ft_1 = h(p, tf, ff)
	 *  We represent "h" as a map from triples to newly created keys.
	 */
	TreeMap<Triple,Integer> h;
	/**
	 * k[f] = <p, tb, tf> : (p /\ tb \/ !p /\ tf) ==> f
	 * It is the inverse of h.
	 */
	TreeMap<Integer,Triple> k;

	/**
	 * Define the order of the variables of a BDD. It is the same for
	 * all the nodes of the structure.
	 * @param args
	 */
	public BDD(Liste args) {
		// A variable's index is its position in args, so args (a b c) gives a=0, b=1, c=2. A lower
		// index is tested nearer the root.
		int k = 0;
		atoms = new TreeMap<Objet,Integer>();
		soma = new Objet[args.length ()];
		for (Objet bj : args.content) {
			atoms.put (bj, k);
			soma[k] = bj;
			k++;
		}
		h = new TreeMap<Triple,Integer>();
		this.k = new TreeMap<Integer,Triple>();
	}

	/**
	 * Number of the first free node.
	 * The terminal integers 0 ant 1 are always used.
	 */
	int free = 2;

	/**
	 *  This method builds a representation of f
	 *  (p /\ tb \/ !p /\ tf) ==> f
	 * @param p
	 * @param tb
	 * @param tf
	 * @return the internal representation of the rbb
	 * @throws BddException
	 */
	int factory(Integer p, int tb, int tf) throws BddException {
		if (tb < 0  ||  tf < 0  ||  p.intValue()  < 0) {
			Pretty.stdout.outFlush(p+", "+tb+", "+tf);
			throw new BddException();
		}
		// A node whose branches agree does not depend on p, so the branch itself is returned and
		// no redundant node is stored.
		if (tb == tf) return tb;
		if (p == null) throw new BddException();
		Triple atrip = new Triple (p, tb, tf);
		// Equal triples always get the same id. With one shared order, equal functions therefore
		// share one integer, which is what the x==y tests below rely on.
		Integer fb = h.get (atrip);
		if (fb != null) {
			return fb.intValue();
		} else {
			fb = new Integer(free);
			free++;
			h.put (atrip, fb);
			k.put (fb, atrip);
			return fb.intValue();
		}
	}

	/**
	 * Rebuilds bottom-up through factory, so nodes whose branches become equal after reduction
	 * collapse.
	 */
	int reduce(int fb) throws BddException {
		if (fb <= 1) return fb;
		Triple atrip = k.get (fb);
		int tb = reduce (atrip.tp);
		int tf = reduce (atrip.fp);
		return factory (atrip.p, tb, tf);
	}

	public int atomic(Objet b) throws BddException {
		Objet nb = null;
		int i=0;
		if (b instanceof Formula) {
			Formula bb = (Formula) b;
			if (bb.isBools ()) {
				switch (bb.operatorB()) {
				case TRUE : return 1;
				case FALSE : return 0;
				case BOOL :
					Integer vari = atoms.get (b);
					if (vari == null) throw new BddException ();
					i = vari;
					return factory (i, 1, 0);
				// Looks up the negated formula's variable and swaps the branches, giving the node
				// for not-p.
				case BAR :
					nb = Formula.notFactory (bb);
					vari = atoms.get (nb);
					if (vari == null) throw new BddException ();
					i = vari;
					return factory (i, 0, 1);
				case NIL : case WRONG : throw new BddException ();
				default : break;
				}
			}
		}
		Integer vari = atoms.get (b);
		if (vari == null) {
			b.dump (System.out);
			System.out.println ();
			throw new BddException ();
		}
		i = vari.intValue();
		return factory (i, 1, 0);
	}


	int binop(BinUtil op, int x, int y) throws BddException {
		// Only equal or terminal operands reach op, so each BinUtil needs just a terminal truth
		// table.
		if (x==y  || x<=1 || y<=1) return op.op(x,y);
		Triple tx = k.get (x);
		Triple ty = k.get (y);
		int z;
		// Splits on the lower variable index. The other operand does not test that variable, so it
		// goes unchanged into both branches.
		if (tx.p < ty.p) {
			int ft = binop (op, tx.tp, y);
			int ff = binop (op, tx.fp, y);
			z = factory (tx.p, ft, ff);
		} else if (tx.p > ty.p) {
			int ft = binop (op, x, ty.tp);
			int ff = binop (op, x, ty.fp);
			z = factory (ty.p, ft, ff);
		} else {
			int ft = binop (op, tx.tp, ty.tp);
			int ff = binop (op, tx.fp, ty.fp);
			z = factory (tx.p, ft, ff);
		}
		return z;
	}


	BinUtil et = new BinUtil() {
			public int op(int x, int y) {
				if (x==y) return x;
				if (x==0) return 0;
				if (x==1) return y;
				if (y==0) return 0;
				// Reached only when y==1, and x AND 1 is x.
				return x;
			};
		};

	public int conjunction(int fa, int fb) throws BddException {
		return binop(et, fa, fb);
	}

	BinUtil ou = new BinUtil() {
			public int op(int x, int y) {
				if (x==y) return x;
				if (x==0) return y;
				if (x==1) return 1;
				if (y==0) return x;
				return 1;
			} };

	public int disjunction(int fa, int fb) throws BddException {
		return binop(ou, fa, fb);
	}

	BinUtil egal = new BinUtil() {
			public int op(int x, int y) throws BddException {
				if (x==y) return 1;
				if (x==1) return y;
				if (x==0) return not(y);
				if (y==1) return x;
				return not (x);
			} };

	public int equivalence(int fa, int fb) throws BddException {
		return binop(egal, fa, fb);
	}

	BinUtil entails = new BinUtil() {
			public int op(int x, int y) throws BddException{
				if (x==y) return 1;
				if (x==1) return y;
				if (x==0) return 1;
				if (y==0) return not (x);
				return 1;
			} };

	public int implication(int fa, int fb) throws BddException {
		return binop(entails, fa, fb);
	}

	BinUtil excl = new BinUtil() {
			public int op(int x, int y) throws BddException {
				if (x==y) return 0;
				if (x==1) return not(y);
				if (x==0) return y;
				if (y==0) return x;
				return not (x);
			} };

	public int ouExclusif(int fa, int fb) throws BddException {
		return binop(excl, fa, fb);
	}

	/* --- Auxiliary
	 *  Unary and ternary
	-------------------------------------------- */

	public int not(int x) throws BddException {
		// Maps 0 to 1 and 1 to 0. Inner nodes keep their variable and get both branches
		// complemented.
		if (x <= 1) return 1 - x;
		Triple tx = k.get (x);
		int t = not (tx.tp);
		int f = not (tx.fp);
		return factory (tx.p, t, f);
	}

	/**
	 * If-then-else on decision diagrams.
	 * @param a
	 * @param b
	 * @param c
	 * @return b if a is true, c if a is false, the conditional otherwise
	 * @throws BddException
	 */
	public int si(int a, int b, int c) throws BddException {
		if (a==1) return b;
		if (a==0) return c;
		// Once a is not a terminal, equal branches make the condition irrelevant.
		if (b==c) return b;
		int p=0, tp, tb, tc, fp, fb, fc;
		Triple ta = k.get (a);
		// A terminal branch tests no variable: it is placed below every variable.
		Triple tb0 = b > 1 ? k.get (b) : new Triple (Integer.MAX_VALUE, b, b);
		Triple tc0 = c > 1 ? k.get (c) : new Triple (Integer.MAX_VALUE, c, c);
		p = Math.min (Math.min(ta.p, tb0.p), tc0.p);
		if (ta.p == p) {
			tp = ta.tp;
			fp = ta.fp;
		} else {
			// An operand whose root is not on p does not depend on p, so it serves as both its own
			// branches.
			tp = a;
			fp = a;
		}
		if (tb0.p == p) {
			tb = tb0.tp;
			fb = tb0.fp;
		} else {
			tb = b;
			fb = b;
		}
		if (tc0.p == p) {
			tc = tc0.tp;
			fc = tc0.fp;
		} else {
			tc = c;
			fc = c;
		}
		tc = si(tp, tb, tc);
		fc = si(fp, fb, fc);
		return factory(p, tc, fc);
	}
	/**
	 * @param y
	 * @param p
	 * @return the description of the existential quantification on p
	 * @throws BddException
	 */
	public int exists(int y, int p) throws BddException {
		if (y <= 1) return y;
		Triple ty = k.get (y);
		if (ty == null) throw new BddException ();
		if (ty.p < p) return factory (ty.p, exists (ty.tp, p), exists (ty.fp, p));
		if (ty.p != p) {
			Pretty.debugFile.outFlush ("That's simple!");
			return y;
		}
		// On the root variable, exists p.f equals f[p:=1] or f[p:=0]. A root on an earlier
		// variable is kept and p quantified in both branches; on a later one, y comes back unchanged.
		return disjunction (ty.tp, ty.fp);
	}

	/**
	 * @param y
	 * @param p
	 * @return the description of the universal quantification on p
	 * @throws BddException
	 */
	public int forall(int y, int p) throws BddException {
		if (y <= 1) return y;
		Triple ty = k.get (y);
		if (ty == null) throw new BddException ();
		if (ty.p < p) return factory (ty.p, forall (ty.tp, p), forall (ty.fp, p));
		if (ty.p != p) return y;
		// On the root variable, forall p.f equals f[p:=1] and f[p:=0].
		return conjunction (ty.tp, ty.fp);
	}


	/* --- Conversions
	-------------------------------------------- */

	/** A program that converts d into a Formula.
	 *
	 * @param d
	 */
	public Formula output(int d) {
		if (d==0) return Formula.faux;
		if (d==1) return Formula.vrai;
		Triple td = k.get (d);
		Formula d1 = output (td.tp);
		Formula d0 = output (td.fp);
		return Formula.ifFactory ((Formula) soma[td.p], d1, d0);
	}

	public int input(Formula f) throws BddException {

		int b1, b2;
		if (f.isBools ()) {
			switch (f.operatorB()) {
			case TRUE: return 1;
			case FALSE : return 0;
			default :  return atomic (f);
			}
		}
		if (f.isPredicat ()) return atomic (f);
		b1 = input (f.arg1());
		if (f.operatorL() == Formula.LogicK.NOT) return not (b1);
		b2 = input (f.arg2());
		switch (f.operatorL()) {
		case AND :  return conjunction(b1, b2);
		case OR :  return disjunction(b1, b2);
		case NOT :  return not(b1);
		case IMPLIES :  return implication(b1, b2);
		case EQUIV :  return equivalence(b1, b2);
		case EOR :  return ouExclusif(b1, b2);
		// The condition is arg0; arg1 and arg2 are the then and else parts.
		case IF :  return si(input (f.arg0()), b1, b2);
		default : throw new BddException ();
		}
	}

	static {
		// Runs once at class load, before any diagram exists.
		Pretty.stdout.outFlush("Binary Decision Diagrams mark A.1");
		Pip.setPrecision(64);
	}

}
