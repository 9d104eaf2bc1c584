package tools.mypad;

import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Base of the formula tree: Bools literals, Predicat comparisons with zero, Logic connectives and
 * Quantal quantifiers. The kind-specific accessors below never throw on the wrong kind. They
 * answer WRONG or null instead.
 */
public abstract class Formula extends Objet {


	/** Booléens
	 * 
	 *
	 */
	public enum BoolsK {
		TRUE,		//	représentation de la constante vrai
		FALSE,		//	représentation de la constante faux
		NIL,		//  représentation de la constante unknown
		BOOL,		//	opérateur en lui-même (une variable booléenne non niée)
		BAR,		//	ressemble à BOOL mais en négatif
		WRONG
	}

	
	/**
	 * BoolsK are different from LogicK
	 * a1 <= a2 means a1 - a2 <= 0
	 * a1>=a2 means  0  <= a1 - a2
	 * a1>a2 means   0 < a1 - a2
	 * a1==a2 means  a1 - a2 == 0
	 * a1!=a2 nothing obvious
	 *
	 */
	
	public enum PredicatK {
		
		GE,	// 0 <= a1 - a2
		GT,  // 0 <  a1 - a2
		EQ,  // a1 - a2 == 0
		NEQ, // a1 - a2 != 0
		WRONG
	}
	
	public enum LogicK {
		AND,		// /\  Boolean operators
		OR,			// \/
		NOT,		// !
		IMPLIES,	// -->
		EQUIV,		// <->
		IF,
		EOR,		// exclusive or xor
		WRONG
	}
	
	/**
	 * These four shared instances are the constants the factories compare against and return, so
	 * they must exist before any factory call.
	 */
	public static Bools bVrai    =  new Bools( BoolsK.TRUE   ,  Atom.tt)	;
	public static Bools bFaux    =  new Bools( BoolsK.FALSE  ,  Atom.ff	);
	public static Bools bUnknown =  new Bools( BoolsK.NIL    ,  Atom.nil );
	public static Bools bBottom =   new Bools( BoolsK.WRONG  ,  Atom.bottom );
	
	public static final Formula vrai = bVrai;
	public static final Formula faux = bFaux;
	public static final Formula unknown = bUnknown;
	public static final Formula bottom = bBottom;
	
	/**
	 * names of the boolean operators
	 */
	static TreeSet<String> boolOps = new TreeSet<String>();
	static  { 
		boolOps.add("__conjunction");
		boolOps.add("__disjunction");
		boolOps.add("__eor");
		boolOps.add("__not");
		boolOps.add("__negation");	// __not
		boolOps.add("__and"); 
		boolOps.add("__or");
		boolOps.add("__implies");		
		boolOps.add("__equiv");
		boolOps.add("__if");
		boolOps.add("__nor");
	}
	
	static TreeSet<String> comparators = new TreeSet<String>();
	static { 
		comparators.add("__lt");
		comparators.add("__le");
		comparators.add("__eq");
		comparators.add("__ne");
		comparators.add("__ge");
		comparators.add("__gt");
	}
	
	public enum QuantalK {
		EXISTS,
		FORALL,
		WRONG
	}
	
	public static int mode = 0 ;

	static {
		// boolOps is a TreeSet, so adding these names again leaves it unchanged. The block's other
		// effect is one stderr line when the class is initialised.
		boolOps.add("__conjunction");
		boolOps.add("__disjunction");
		boolOps.add("__eor");
		boolOps.add("__not");
		boolOps.add("__negation");
		boolOps.add("__and");
		boolOps.add("__or");
		boolOps.add("__implies");
		boolOps.add("__equiv");
		boolOps.add("__if");
		boolOps.add("__nor");
		System.err.println("Proposition mark A.1");
	}

	/**
	 * rough and low cost estimator of the size of the formula
	 * @return
	 */
	
	abstract public int size();
	
	abstract public int litteralCount();
	
	abstract public Formula carve();
	
	abstract public void integrer();
	
	@Override
	abstract public void dump(PrintStream p);
	
	@Override
	abstract public Formula qualify(String scheme);
	
	abstract public Ensemble adHocDnf();
	
	abstract public Ensemble andNF();
	
	abstract public TreeMap<Objet,Objet> extract(Liste l);
	
	abstract public Ensemble dnf();
	
	abstract public Formula getRidOf(Atom a);
	
	abstract public Ensemble atoms();
	
	public static Formula boolFactory(Formula.BoolsK op , Primaire name){ return new Bools(op,name); }
	
	public static Formula predFactory(Formula.PredicatK op , Expression body){
		return new Predicat(op,body);
	}
	
	public static Formula predFactory(Formula.PredicatK op , Expression a1, Expression a2){
		return new Predicat(op,a1,a2);
	}
	
	public static Formula propFactory(Formula.LogicK op , Formula a1, Formula a2){
		return new Logic(op,a1,a2);
	}
	
	public static Formula quantalFactory(Formula.QuantalK op , Liste prefix, Formula body){
		return new Quantal(op,prefix,body);
	}
	
	public boolean isBools(){
		return this instanceof Bools;
	}
	
	public boolean isPredicat(){
		return this instanceof Predicat;
	}
	
	public BoolsK operatorB() { 
		if (this instanceof Bools)
			return ((Bools)this).operator ;
		else
			return BoolsK.WRONG ;
	}
	
	public PredicatK operatorP() { 
		if (this instanceof Predicat)
			return ((Predicat)this).operator ;
		else
			return PredicatK.WRONG ;
	}
	
	public LogicK operatorL() { 
		if (this instanceof Logic)
			return ((Logic)this).operator ;
		else
			return LogicK.WRONG ;
	}
	
	public QuantalK operatorQ() { 
		if (this instanceof Quantal)
			return ((Quantal)this).operator ;
		else
			return QuantalK.WRONG ;
	}

	public Primaire nameB() {
		if (this instanceof Bools)
			return ((Bools)this).name ;
		else
			return null ;
	}
	
	public Expression bodyP(){
		if (this instanceof Predicat)
			return ((Predicat)this).body ;
		else
			return null ;
	}
	
	public boolean isLogic(){
		return this instanceof Logic ;
	}
	
	public Formula arg0() {
		if (this instanceof Logic)
			return ((Logic)this).arg0 ;
		return null ;
	}
	
	public Formula arg1() {
		if (this instanceof Logic)
			return ((Logic)this).arg1 ;
		return null ;
	}
	
	public Formula arg2() {
		if (this instanceof Logic)
			return ((Logic)this).arg2 ;
		return null ;
	}
	
	public boolean isQuantal(){
		return this instanceof Quantal;
	}
	
	public Liste prefixQ(){
		if (this instanceof Quantal)
			return ((Quantal)this).prefix ;
		else
			return null;
	}
	
	public Formula bodyQ(){
		if (this instanceof Quantal)
			return ((Quantal)this).body ;
		else
			return null;
	}
	
	/**
	 * sets the global mode
	 * @param x
	 */
	
	public static void registerMode(int x) { mode = x ; }
	
	
	/**
	 * true if o does not occur in the primaire of this
	 * @param o
	 * @return
	 */
	
	boolean noOccur(Objet o){
		return ! primaires().contains(o) ;
	}
	
	/**
	 * we suppose that left and right represent freezed formulae
	 * a small set of reassuances such as
	 *   a && a  -> a
	 *   true && t ->  t
	 *   false && f -> f
	 *   true && f ->  f
	 *   !t && ! f -> false 
	 * @param left
	 * @param right
	 * @return
	 */
	
	public static Formula andFactory(Formula left, Formula right){
		// Order matters. A vrai or faux operand is settled before unknown and bottom, so unknown
		// && faux gives faux and bottom && faux gives faux. Unknown acts as neutral: unknown && a
		// gives a.
		if (left.equals(right)) return left;
		if (left.compareTo(vrai)==0) return right;
		if (left.compareTo(faux)==0) return faux;
		if (right.compareTo(vrai)==0) return left;
		if (right.compareTo(faux)==0) return faux;
		if (left.compareTo(unknown)==0) return right;
		if (right.compareTo(unknown)==0) return left;
		if (left.compareTo(bottom)==0) return left;
		if (right.compareTo(bottom)==0) return right;
		// Reached only when left and right are not equal. Two Bools over the same name then give
		// faux.
		if (left.isBools() && right.isBools()){
			Bools l = (Bools)left ;
			Bools r = (Bools) right ;
			if (l.name.equals(r.name)) return faux;
		}
		return new Logic(LogicK.AND,left,right);
	}
	
	
	
	/**
	 * An empty collection yields vrai. Every element must be a Formula, or the cast throws
	 * ClassCastException.
	 */
	public static Formula andFactory( Collection<Objet> c){
		Formula res = vrai;
		for (Objet o : c)
			res = andFactory(res,(Formula)o);
		return res;
	}
	
	
	
	
	/**
	 * Literals and predicates are negated directly. Any other formula is wrapped in NOT and pushed
	 * inward by jePositive.
	 */
	public static Formula notFactory(Formula x){
		Formula res = null;
		if (x instanceof Bools){
			Bools b = (Bools) x;
			switch (b.operator){
			case BOOL: // b_1 -> !b_1 
				res = new Bools(BoolsK.BAR,b.name);
				break;
			case BAR : // !b_1 -> b_1
				res = new Bools(BoolsK.BOOL,b.name);
				break;
			case TRUE:  //true -> false
				res  = Bools.faux;
				break;
			case FALSE:  //false -> true
				res = Bools.vrai;
				break;
			case NIL:
				res = x;     // we return bUnknown
				break;
			case WRONG:
				res = x; // we return bBottom
				break;
			}	
		}
		else if (x instanceof Predicat){
			Predicat p = (Predicat) x;
			switch (p.operator){
			case EQ:// a == 0 ->  a != 0
				res = new Predicat(PredicatK.NEQ,p.body);
				break;
			case GT: //  a > 0 -> -a >= 0
				// The two-argument Predicat reads "0 op a1 - a2", so GE(zero, body) means 0 <=
				// -body. That is the negation of 0 < body.
				res = new Predicat(PredicatK.GE,Expression.zero,p.body);
				break;
			case GE: //  a >= 0 -> -a > 0
				res = new Predicat(PredicatK.GT,Expression.zero,p.body);
				break;
			case NEQ: //  a != 0 -> a == 0
				res = new Predicat(PredicatK.EQ, p.body);
				break;
			}
			// The switch has no WRONG case. For such a predicate res stays null, a diagnostic is
			// printed, and null is returned.
			if (res==null){
				Pretty.stdout.output("not factory: something wrong ");
				p.showFlush(Pretty.stdout);	
			}	
		}
		else if (x instanceof Quantal) { // !(Q v : p) == Q' v : !p
			Quantal q = (Quantal) x;
			res = quantalFactory(q.operator == QuantalK.EXISTS ? QuantalK.FORALL : QuantalK.EXISTS,
					     q.prefix, notFactory(q.body));
		}
		else // Logic
			res = jePositive(new Logic(x));
		return res;
	}
	
	/**
	 * transforms x such that all the negations remaining in it apply on atoms 
	 * @param x
	 * @return
	 */
	
	static Formula jePositive(Formula x) {
		
		Formula res = null;
		Formula nfarg1,nfarg2;
		
		// Atoms are already in negation normal form.
		if (x instanceof Bools || x instanceof Predicat) return x;
		
		if (x instanceof Logic) {
		
		Logic l = (Logic)x;
		
		switch (l.operator){
		
		case AND:
		case OR :
		case IMPLIES :
		case EQUIV :
		case EOR :
			nfarg1 = jePositive(l.arg1);
			nfarg2 = jePositive(l.arg2);
			// Connectives other than NOT are rebuilt with new Logic, not with the factories, so no
			// simplification happens at this level.
			res = new Logic(l.operator,nfarg1,nfarg2);
			break;
			
		case IF :
			nfarg1 = jePositive(l.arg1);
			nfarg2 = jePositive(l.arg2);
			// This is the if-form constructor: condition first. The condition arg0 is kept as is
			// and is not normalised.
			res = new Logic(l.arg0,nfarg1,nfarg2);
			break;
			
		case NOT :
			if (l.arg1 instanceof Bools || 
					l.arg1 instanceof Predicat) 	return notFactory(l.arg1);
			// At this point the negated operand must be a Logic. Any other kind makes the cast
			// throw.
			Logic la1 = (Logic)l.arg1;
			switch(la1.operator){
			case AND: // !( a1 & a2 ) == !a1 | !a2
				Formula loper1 = notFactory(la1.arg1);
				Formula loper2 = notFactory(la1.arg2);
				// Each operand was negated through notFactory, which normalises it recursively, so
				// the result needs no further pass.
				res = orFactory(loper1,loper2);			
				break;
				
			case OR: // !( a1 | a2 ) == !a1 & !a2
				loper1 = notFactory(la1.arg1);
				loper2 = notFactory(la1.arg2);
				res = andFactory(loper1,loper2);
				break;
				
			case IMPLIES :// !(a1 -> a2) == a1 & !a2
				// because a1 -> a2 == !a1 | a2
				loper2 = notFactory(la1.arg2);
				if (loper2 == null){
					Pretty.stdout.output("bad not factory for: "); la1.arg2.showFlush(Pretty.stdout);
				}
				res = andFactory(la1.arg1,loper2);
				break;
				
			// (if a1 then !a2 else a2) is true exactly when a1 and a2 differ.
			case EQUIV: // !(a1 <-> a2) = (a1, !a2, a2)
				res = ifFactory(la1.arg1, notFactory(la1.arg2), la1.arg2);
				break;
				
			case EOR : // !(a1 <+> a2) = !(a1, !a2, a2) = (a1, a2, !a2) = a1==a2
				// Negating the EQUIV expansion gives the xor case. notFactory runs jePositive
				// again on the resulting if.
				res = notFactory(ifFactory(la1.arg1,notFactory(la1.arg2), la1.arg2));
				break;
				
			// !(if c then a else b) equals if c then !a else !b. The condition is left untouched.
			case IF : 
				loper1 = notFactory(la1.arg1);
				loper2 = notFactory(la1.arg2);
				res = ifFactory(la1.arg0,loper1,loper2);
				break;
				
			case NOT : // !!a == a
				res = notFactory(notFactory(la1.arg1));
				break;
				
			}
			break;
	
		}
		}
		if (res==null){
			Pretty.stdout.output("jePositive: something wrong ");
			x.showFlush(Pretty.stdout);
		}
		
		return res;
	}
	
	
	/**
	 * we suppose that left and right represent freezed formulae
	 * @param left
	 * @param right
	 * @return
	 */
	
	public static Formula orFactory(Formula left, Formula right){
		if (left.equals(right)) return left;
		if (left.compareTo(unknown)==0) return right;
		if (right.compareTo(unknown)==0) return left;
		// unknown is tested before vrai, but unknown || vrai still gives bVrai through the second
		// test.
		if (left.compareTo(vrai)==0) return bVrai;
		if (left.compareTo(faux)==0) return right;
		if (right.compareTo(vrai)==0) return bVrai;
		if (right.compareTo(faux)==0) return left;
		if (left.compareTo(bottom)==0) return left;
		if (right.compareTo(bottom)==0) return right;
		// Reached only when left and right are not equal. Two Bools over the same name then give
		// vrai.
		if (left.isBools() && right.isBools()){
			Bools l = (Bools)left;
			Bools r = (Bools) right;
			if (l.name.equals(r.name)) return vrai;
		}
		return new Logic(LogicK.OR,left,right);
	}
	
	public static Formula nandFactory(Formula left, Formula right){
		return notFactory(andFactory(left,right));
	}
	
	public static Formula eorFactory (Formula left, Formula right){
		if (left.equals(vrai))       return notFactory(right);
		if (left.equals(faux))       return right;
		if (right.equals(vrai))      return notFactory(left);
		if (right.equals(faux))      return left;
		if (left.equals(right))      return faux;
		if (left.equals(bottom))     return left;
		if (right.equals(bottom))    return  right;
		// Any unknown operand makes the xor faux. The constant and bottom cases are checked first.
		if (left.equals(unknown)) return faux;
		if (right.equals(unknown)) return faux;	
		return new Logic(LogicK.EOR,left,right);
	}
	
	public static Formula impliesFactory(Formula left, Formula right){
		if (left.equals(vrai))      return right;
		if (left.equals(faux))      return vrai;
		if (right.equals(vrai))     return vrai;
		if (right.equals(faux)) return notFactory(left);
		if (left.equals(right)) return vrai;
		if (left.equals(bottom))     return left;
		if (right.equals(bottom))    return right;
		// An unknown premise behaves like true (unknown -> a gives a). An unknown conclusion
		// behaves like false (a -> unknown gives !a).
		if (left.equals(unknown)) return right;
		if (right.equals(unknown)) return notFactory(left);
		return new Logic(LogicK.IMPLIES,left,right);
	}
	
	public static Formula eqFactory(Formula left, Formula right){
		if (left.equals(right)) return vrai;
		if (left.equals(vrai))		 return   right;
		if (left.equals(faux))       return   notFactory(right);
		if (right.equals(vrai))      return   left;
		if (right.equals(faux))      return   notFactory(left);
		// Any unknown side makes the equivalence vrai. bottom gets no special case and ends up
		// inside the EQUIV node.
		if (left.equals(unknown))    return vrai;
		if (right.equals(unknown))   return   vrai;
		return new Logic(LogicK.EQUIV,left,right);
	}
	
	/**
	 * builds (if condition then whenTrue else whenFalse), simplified when possible
	 * @param condition
	 * @param whenTrue
	 * @param whenFalse
	 * @return
	 */
	
	public static Formula ifFactory(Formula condition, Formula whenTrue,  Formula whenFalse ){
		// Branch tests come before the condition tests. So (if ?, a, a) gives a, and an unknown
		// branch is dropped even when the condition is known. Example: (c, vrai, faux) gives
		// orFactory(c, faux), which is c.
		if (whenTrue.equals(whenFalse))    return whenTrue;		                 // 						(if,t,t) = t
		if (whenTrue.equals(unknown))      return whenFalse;				// if cond i true a_1 is unknown 					(if,?,a_2) = a_2
		if (whenFalse.equals(unknown))     return whenTrue;	      				// if cond i false a_2 is unknown					(if,a_1,?) = a_1
		if (condition.equals(unknown))     return condition;				// condition is unknown							(if,?,a_1,a_2) = ? 
		if (whenTrue.equals(vrai))         return orFactory(condition,whenFalse);   // (if,cond,true,a_2) = cond || a_2
		if (whenTrue.equals(faux))         return andFactory(notFactory(condition),whenFalse);//  (if,cond,false,a2) = !cond && a2
		if (whenFalse.equals(vrai))        return orFactory(notFactory(condition),whenTrue);	                 //   (if,cond,a_1,true) = !cond || a_1
		if (whenFalse.equals(faux))        return andFactory(condition,whenTrue);//  (if,cond,a_1,false) = cond && a_1
		if (condition.equals(vrai))        return   whenTrue;                        //     (if, true, a1, a2) =a1
		if (condition.equals(faux))        return   whenFalse;                      //    (if, false, a1, a2) =a2
		// bottom is tested only after the vrai and faux rewrites. So (if bottom, vrai, a) goes
		// through orFactory and still yields bottom.
		if (condition.equals(bottom))        return   condition;
		if (whenTrue.equals(bottom))        return   whenTrue;
		if (whenFalse.equals(bottom))        return   whenFalse;
		return new Logic(condition,whenTrue,whenFalse);
		
	}
	
	/**
	 * substitution of atoms in term a1 using the partial bijection
	 * X_1, t_1, ..., X_n, t_n  given in  the treemap theta 
	 * X_i are distinct Atoms, 
	 * t_i are terms
	 * The X_i that are not a key of theta are considered as the image of themselves
	 */
	
	
	public Objet substitute (TreeMap<Objet,Objet> theta){
		Formula r = null;
		if (this instanceof Bools){
			Bools b = (Bools)this;
			Formula y = null;
			switch(b.operator){
			case BOOL    : 
				// Images in theta must be Formulas. A BOOL is replaced by its image, and a BAR by
				// the negation of its image.
				Objet x = theta.get(b.name);
				if (x == null)  // no image,individual is the same
					r = b;
				else
					r = (Formula)x;
				break; 
			case BAR    : 
				x = theta.get(b.name);
				if (x == null)  // no image,individual is the same
					r = b;
				else{
					y = (Formula)x;
					r = notFactory(y);
				}
				break; 
				
			case TRUE    :
			case FALSE   :
			case NIL     :
			case WRONG   :
				r = b;
				break;
			}
		}
		else if (this instanceof Predicat){
			Predicat p = (Predicat)this;
			r = new Predicat(p.operator,(Expression)p.body.substitute(theta));
		}
		else if (this instanceof Quantal){
			Quantal q = (Quantal)this;
			TreeMap<Objet,Objet> free = new TreeMap<Objet,Objet>(theta);
			for (Objet v : q.prefix.content) free.remove(v);
			r = quantalFactory(q.operator, q.prefix, (Formula)q.body.substitute(free));
		}
		else{// operator ( a[arg 1], a[arg2])
			Logic b = (Logic)this;
			Formula x1 = (b.arg0 == null) ? null : (Formula)b.arg0.substitute(theta);
			Formula x2 = (b.arg1 == null) ? null : (Formula)b.arg1.substitute(theta);
			Formula x3 = (b.arg2 == null) ? null : (Formula)b.arg2.substitute(theta);
			// Nodes are rebuilt through the factories, so substitution can simplify. Example: a &&
			// b with b mapped to vrai gives a. The NOT operand is arg1.
			switch(b.operator){
			case AND    : 
					r = andFactory(x2,x3); 
					break;
			case OR    : 
				r = orFactory(x2,x3); 
				break;
			case IMPLIES    : r = impliesFactory(x2,x3); 
				break;
			case EQUIV    : 
				r = eqFactory(x2,x3); 
				break;
			case EOR    : 
				r = eorFactory(x2,x3); 
				break;
			case IF    : r = ifFactory(x1,x2,x3); 
				break;
			case NOT     :
				r = notFactory(x2);
				break;
			}
		}
		return r;
	}
	
	/**
	 * maps every key of thetaT or thetaF to the term if(cond, thetaT(key), thetaF(key)),
	 * a missing image being the key itself
	 */
	
	public static TreeMap<Objet,Objet> condexp(Formula cond,  TreeMap<Objet,Objet> thetaT,TreeMap<Objet,Objet> thetaF){
	
		// Keys are the union of both maps. A key missing from one map uses itself as that branch.
		// Example: thetaT = {x:1}, thetaF = {} gives x -> if(cond, 1, x).
		Set<Objet> s = new TreeSet<Objet>(thetaT.keySet());
		s.addAll(thetaF.keySet());
		
		LinkedList<Objet> ll = new LinkedList<Objet>();
		
		TreeMap<Objet, Objet> result = new TreeMap<Objet,Objet>();
		Objet x = null;
		Objet y = null;
		
		for(Objet o: s){
			x = thetaT.get(o);
			if (x == null) x = o;
			y = thetaF.get(o);
			if (y == null) y = o;
			ll.clear();
			ll.add(cond);
			ll.add(x);
			ll.add(y);
			result.put(o, new Application("if",ll));
		}
		return result;
	}
	
	/**
	 * Turns an expression into a formula. Anything that is not a recognised operator application,
	 * or that throws while being read, falls back to e != 0.
	 */
	public static Formula convert2prop(Expression e) { 
		Expression[] args  = null;
		Formula a1,a2 = null;
		int n;
		
		try{
			
			Primaire p = e.primaire();
			
			if (p instanceof Application){
				
				Application  ax = (Application)p;
				String fooName = ax.fooName;
				
				n = ax.arguments.size();
				args = new Expression[n];
				for(int i = 0 ; i < n ; i++)
					args[i] = (Expression)ax.arguments.get(i);
				
				// Unary operators leave a2 null. Names in boolOps with no branch below, such as
				// __if and __nor, fall through to the e != 0 fallback.
				if (boolOps.contains(fooName)) {
					a1 = convert2prop(args[0]);
					if (n >= 2)
						a2 = convert2prop(args[1]);
					
					if (fooName.equals("__conjunction") || fooName.equals("__and") )
						return Formula.andFactory(a1,a2) ;
					if (fooName.equals("__disjunction") || fooName.equals("__or"))
						return Formula.orFactory(a1,a2) ;
					if (fooName.equals("__eor") ) 
						return Formula.eorFactory(a1,a2) ;
					if (fooName.equals("__negation")  || fooName.equals("__not"))
						return Formula.notFactory(a1);
					if (fooName.equals("__implies") ) 
						return Formula.propFactory(LogicK.IMPLIES, a1, a2);
					if (fooName.equals("__equiv") ) 
						return Formula.propFactory(LogicK.EQUIV, a1, a2);
				}
				
			    else if (comparators.contains(fooName)){
				if (fooName.equals("__ne"))
					return new Predicat(Formula.PredicatK.NEQ, args[0], args[1]);
				// Comparators are normalised to GT, GE, EQ and NEQ by swapping arguments. a < b
				// becomes GT(b, a), that is 0 < b - a.
				if (fooName.equals("__lt") )
					return new Predicat(Formula.PredicatK.GT, args[1], args[0]);	    
				if (fooName.equals("__le") )
					return new Predicat(Formula.PredicatK.GE, args[1], args[0]);	    
				if (fooName.equals("__eq"))
					return new Predicat(Formula.PredicatK.EQ,args[0], args[1]);
				if (fooName.equals("__ge"))
					return new Predicat(Formula.PredicatK.GE,args[0], args[1]);
				if (fooName.equals("__gt"))
					return new Predicat(Formula.PredicatK.GT,args[0], args[1]);
				
				Pretty.stderr.outFlush("unknown comparator "+fooName);
				Pretty.exit(53);
				}
			}
		}
		catch(Exception ex){
		}
		
		return new Predicat(Formula.PredicatK.NEQ, e);
	}
	
	/**
	 * keeps the linear part of f; non linear predicates become bottom
	 * @param f
	 * @throws ForbiddenOp
	 */
	
	public static Formula tRandomize(Formula f, TreeSet<Objet> varset) throws ForbiddenOp{
		
		if (f.isBools())
			return f;
		
		if (f instanceof Predicat){
			Expression e = ((Predicat)f).body;
			if (e.isLinear(varset)) 
				return f;
			else
				return bottom;
		}
			
		if (f.isQuantal())
				throw new ForbiddenOp();
		
		Logic b = (Logic) f ;
		Formula lhs = tRandomize(b.arg1,varset);
		Formula rhs = b.arg2 == null ? null : tRandomize(b.arg2,varset);
		
		switch (b.operator){
		case AND :   
			if (lhs.equals(bottom))
				return rhs;
			if (rhs.equals(bottom))
				return lhs;
			return Formula.andFactory(lhs,rhs);
			
		case OR : 
			if (lhs.equals(bottom) || rhs.equals(bottom))
				return bottom; 
			return Formula.orFactory(lhs,rhs);
			
		// the linear part of !a is the negated counterpart of that of a
		case NOT : 
			return fRandomize(b.arg1,varset);
		
		default:
			throw new ForbiddenOp();
		}
	}
	
	/**
	 * 
	 * negated counterpart of tRandomize
	 * @param f
	 * @param varset
	 * @return
	 * @throws ForbiddenOp
	 */
	
	public static Formula fRandomize(Formula f, TreeSet<Objet> varset) throws ForbiddenOp{
		
		if (f.isBools())
			return Formula.notFactory(f);
		
		if (f instanceof Predicat){
			Expression e = ((Predicat)f).body;
			if (e.isLinear(varset)) 
				return Formula.notFactory(f);
			else
				return bottom;
		}
			
		if (f.isQuantal())
				throw new ForbiddenOp();
		
		Logic b = (Logic) f ;
		Formula lhs = tRandomize(b.arg1,varset);
		Formula rhs = b.arg2 == null ? null : tRandomize(b.arg2,varset);
		
		switch (b.operator){
		case AND :   
			if (lhs.equals(bottom))
				return lhs;
			if (rhs.equals(bottom))
				return rhs;
			return Formula.notFactory(Formula.andFactory(lhs,rhs));
			
		case OR : 
			if (lhs.equals(bottom))
				return notFactory(rhs);
			if (rhs.equals(bottom))
				return notFactory(lhs);
			return notFactory(orFactory(lhs,rhs));
			
		case NOT : 
			return tRandomize(b.arg1,varset);
		
		default:
			throw new ForbiddenOp();
		}
	}
	
}
