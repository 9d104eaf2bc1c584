/*
 * Implements a tableau decision procedure for boolean formulas mixed with linear comparisons, and
 * records each explored node in a shared numbered table. A root Branch is built from one signed
 * formula, and expand pops signed formulas from its worklist. For a branching rule, expand copies
 * the branch, fully expands the copy first, then continues on itself. Comparisons are rewritten
 * into non-strict linear constraints in systeme, and a branch whose worklist empties is kept only
 * if Constraints.qsolve does not reduce its system to Bottom. The smullyan methods reset the
 * shared table, run one root and return the number of open branches.
 */
package tools.linalg;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Atom;
import tools.mypad.Bottom;
import tools.mypad.CompOpBox;
import tools.mypad.Cond;
import tools.mypad.Diff;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Facteur;
import tools.mypad.ForbiddenOp;
import tools.mypad.Formula;
import tools.mypad.Formula.BoolsK;
import tools.mypad.Formula.LogicK;
import tools.mypad.Formula.PredicatK;
import tools.mypad.If;
import tools.mypad.Leaf;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Ratio;
import tools.mypad.Terme;

public class Branch {
	/**
	 * Pending signed formulas; insert puts BETA formulas at the tail and all others at the head,
	 * so non-branching formulas are handled before any split.
	 */
	public LinkedList<SignedLogical> worklist;
	/**
	 * Every formula ever inserted on this branch with its sign; a second insert with the opposite
	 * sign closes the branch.
	 */
	public TreeMap<Formula,Boolean> context;
	public Ensemble systeme;  // linear constraints collected on this branch.
	/**
	 * Bit mask of CompOpBox flags, tested against INT_VARS to choose integer or epsilon handling
	 * of strict comparisons.
	 */
	public int mode;
	/**
	 * When set, a branch that starts expanding after some open branch was already collected
	 * returns at once.
	 */
	public boolean early = false;
	public Ensemble booleanAtoms;
	
	/**
	 * Parameters passed to Constraints: epsilon always, plus H when INT_VARS is off.
	 */
	Liste parms;
	/**
	 * Set by isUnfeasible to the solved condition tree, and read by show together with varList.
	 */
	Cond affineModel = null;
	Liste varList = null;
	int indenture = 0;
	/**
	 * Node number in the shared tableau; the root is 1, expand doubles it for each popped formula,
	 * and copy adds one.
	 */
	int position = 0;
	/**
	 * Count of indeterminates of the root formula; limit is that count plus delta.
	 */
	public int nvars;
	public int limit;

	static int delta = 10;
	public static void setDelta(int d) {
		delta = d;
	}

	// Translates option letters into a bit mask for the mode.
	public static int modist(String s) {
		// INT_VARS (set by 'i' and by 'c') switches strict comparisons to a shift by 1 and drops
		// the homogenizing atom H. 's' sets SIGNED_PARMS and SIGNED_VARS together; unknown letters
		// are ignored. Example: "cs" gives 0x0F.
		return CompOpBox.modist(s);
	}


	/**
	 * Fails with NonLinearException if any context entry has a null sign, after logging the
	 * formula to the debug file.
	 */
	void checkContext(String e) throws NonLinearException {
		for(Formula f : context.keySet()) {
			if(context.get(f) != null) continue;
			f.show(Pretty.debugFile);
			Pretty.debugFile.outFlush(" has a null sign at " + e);
			throw new NonLinearException("check context");
		}

	}
	
	/**
	 * Infinitesimal used to turn strict comparisons into non-strict ones when INT_VARS is off;
	 * isUnfeasible decides signs with it set to zero.
	 */
	public static Atom apsilon = Atom.fresh("epsilon");
	static Expression epsilon = new Expression(apsilon);
	static Expression mepsilon = epsilon.chs();
	
	/**
	 * Substitution epsilon -> 0 and homoOne substitution H -> 1, both filled in the static block.
	 */
	public static TreeMap<Objet,Objet> epsZero;
	/**
	 * Homogenizing atom: constant terms of comparisons are rewritten as coefficient times H when
	 * INT_VARS is off.
	 */
	public static Atom aHomo = Atom.fresh("H");
	public static TreeMap<Objet,Objet> homoOne;
	
	/**
	 * Empty branch at node 1, whose parameters hold only epsilon; the other constructors add H
	 * where needed.
	 */
	public Branch() {
		mode = 0;
		worklist = new LinkedList<SignedLogical>();
		context = new TreeMap<Formula, Boolean>();
		systeme = new Ensemble();
		booleanAtoms = new Ensemble();
	    affineModel = null;    
	    position = 1;
	    parms = new Liste(apsilon);
	}

	/**
	 * Root branch: the signed formula is both queued and recorded in context, so a later
	 * contradicting insert closes the branch at once.
	 */
	public Branch(Formula f, boolean sign, int nfStyle, boolean term) {
		this();
		mode = nfStyle;
		early = term;
		SignedLogical lll = new SignedLogical(f,sign);
		worklist.add(lll); context.put(f,sign);
		// Without INT_VARS, constants are carried as multiples of H, so H is also a parameter.
		if((mode & CompOpBox.INT_VARS) == 0) parms.add(aHomo);
		nvars = f.indets().size();
		limit = nvars + delta;
	}
	
	/**
	 * Empty branch for the given mode with no formula and nvars left at zero.
	 */
	public Branch(int nfStyle) {
		this();
		mode = nfStyle;
		if((mode & CompOpBox.INT_VARS) == 0) parms.add(aHomo);
	}
	
	
	public Branch(Formula f, boolean sign, int nfStyle) {
		this(f,sign, nfStyle, false);
	}
	

	/**
	 * Dumps booleans, non-logic context entries, the linear system, any model and the worklist
	 * between bracket markers.
	 */
	public void show(Pretty ds) {
		ds.outFlush("[[[[");
		ds.output("booleans ");
		booleanAtoms.showFlush(ds);
		ds.output("tableau");
		for(Formula fo : context.keySet()) {
			if(fo.isLogic()) continue;
			fo.show(ds);
			Boolean s = context.get(fo);
			if(s != null) ds.outFlush(" is " + s);
		}
		ds.output("systeme ");
		systeme.showFlush(ds);
		if(affineModel != null) {
			ds.outFlush("modele");
			if(affineModel instanceof Bottom ||
					affineModel instanceof If) affineModel.show(ds);
			else {
				// A Leaf model's content is read in the same order as varList, so value i is
				// printed beside variable i.
				Iterator moi = ((Leaf) affineModel).content.content.iterator();
				for(Objet v : varList.content) {
					v.show(ds); ds.output(" = ");
					((Objet) moi.next()).show(ds); ds.output(" ");
				}
				ds.flush();			
			}
		}
		ds.outFlush("worklist, may be empty");
		for(SignedLogical w : worklist) {
			w.show(ds);
			ds.flush();
		}
		ds.outFlush("]]]]");
			
	}
	
	public static void show(LinkedList<Branch> l, Pretty ds) {
		for(Branch b : l) b.show(ds);
		ds.flush();
	}
	
	/**
	 * Prints only named BOOL atoms with their signs, as "p => true, q => false".
	 */
	public void valuation(Pretty ds) {
		String sep = "";
		for(Formula p : context.keySet()) {
			if(p.nameB() == null || p.operatorB() != BoolsK.BOOL) continue;
			ds.output(sep);
			p.show(ds);
			ds.output(" => " + context.get(p));
			sep = ", ";
		}
		ds.flush();
	}
	/**
	 * Prints the shared tableau in node order, each entry as "(n) = [T, formula]" or with F.
	 */
	public static void draw(Pretty ds) {
		ds.outFlush("table(");
		String sep = "";
		for(Integer pos : tableau.keySet()) {
			SignedLogical l = tableau.get(pos);
			ds.output(sep + "(" + pos + ")" + " = [");
			ds.output(l.sign ? "T, " : "F, ");
			l.form.show(ds);
			ds.output("]");
			sep = ",\n";
		}
		ds.outFlush("):");
	}
	
	/**
	 * The copy takes this branch's state and early flag but no model. Its position is one more
	 * than this node's already doubled position, so the two children of node p are 2p and 2p+1.
	 */
	public Branch copy() {
		Branch b = new Branch();
		b.worklist = (LinkedList<SignedLogical>) worklist.clone();
		b.context = (TreeMap<Formula, Boolean>) context.clone();
		b.systeme = (Ensemble) systeme.copy();
		b.booleanAtoms = (Ensemble) booleanAtoms.copy();
		b.mode = mode;
		b.early = early;
		b.parms = (Liste) parms.copy();
		b.position = position + 1;
		b.nvars = nvars;
		b.limit = limit;
		return b;
	}
	
	
	/**
	 * Returns false when the branch closes; callers stop expanding this branch on false.
	 */
	public boolean insert(Formula f, boolean sign) 
	throws NonLinearException {
		SignedLogical q = new SignedLogical(f, sign);
		return insert(q);
	}
	
	boolean insert(SignedLogical f) 
	throws NonLinearException {
		// A formula already present is not queued again: same sign returns true, opposite sign
		// closes.
		Boolean s = context.get(f.form);
		if(s != null) {
			boolean closed = s.booleanValue() != f.sign;
			if(closed) {
				// The closing formula is recorded at the current node, and its left child slot
				// 2*position gets the closed marker.
				tableau.put(position, f);
				tableau.put(position * 2, SignedLogical.booleanClosed);
			}
			return !closed;
		}

		if(f.sort == SignedLogical.FormType.BETA) worklist.addLast(f);
		else worklist.addFirst(f);
		checkContext("before");
		context.put(f.form, new Boolean(f.sign));
		checkContext("insert");
		
		return true;
	}
	
	
	
	/**
	 * Depth-first: each split expands the copied branch to completion before this branch
	 * continues, so open branches reach result in that order. The list passed in is always the one
	 * returned, so callers see additions in place.
	 */
	public LinkedList<Branch> expand(LinkedList<Branch> result)
	throws NonLinearException {
		
		if(early && result.size() != 0) {
			Pretty.stderr.outFlush("early termination");
			return result;
		}
		
		SignedLogical x = null;
		boolean cont;
		
		while((x = worklist.poll()) != null) {		
			// Doubling after recording means a copy made now sits at 2p+1 while this branch
			// continues at 2p.
			tableau.put(position, x); position *= 2;
			Branch b = null;
			Formula fo = x.form;
			boolean sgn = x.sign;
			
			// A formula is tested in turn as a logical, boolean and predicate node; each test acts
			// only when its operator is not WRONG.
			LogicK lo = fo.operatorL(); 
			if(lo != LogicK.WRONG) {
				Formula p1, p2=null;
				Formula p0 = fo.arg0();
				p1 = fo.arg1();
				p2 = fo.arg2();
				switch(lo) {
				// True implication splits: the copy takes p1 false, this branch takes p1 and p2
				// true; false implication needs p1 true and p2 false on one branch.
				case IMPLIES:
					if(sgn) {
						b = copy();
						cont = b.insert(new SignedLogical(p1,false));
						if(cont) result = b.expand(result);
						cont = insert(new SignedLogical(p1,true));
						if(!cont) return result;
						cont = insert(new SignedLogical(p2,true));
						if(!cont) return result;
					} else {
						cont = insert(new SignedLogical(p1,true));
						if(!cont) return result;
						cont = insert(new SignedLogical(p2,false));
						if(!cont) return result;
					}
					break;
				case AND:
					if(sgn) {
						cont = insert(new SignedLogical(p1,true));
						if(!cont) return result;
						cont = insert(new SignedLogical(p2,true));					
						if(!cont) return result;
					} else {
						// False conjunction splits the same way as true disjunction: one
						// alternative per branch.
						b = copy();
						cont = b.insert(new SignedLogical(p1,false));
						if(cont) result = b.expand(result);
						cont = insert(new SignedLogical(p2,false));
						if(!cont) return result;
					}
					break;
					
				case OR:
					if(sgn) {
						b = copy();
						cont = b.insert(new SignedLogical(p1,true));
						if(cont) result = b.expand(result);
						cont = insert(new SignedLogical(p2,true));
						if(!cont) return result;
					} else {
						cont = insert(new SignedLogical(p1,false));
						if(!cont) return result;
						cont = insert(new SignedLogical(p2,false));					
						if(!cont) return result;
					}     	
					break;
				// Exclusive or: true puts (p1 true, p2 false) on the copy and (p1 false, p2 true)
				// here; false puts both true on the copy and both false here.
				case EOR:
					b = copy();
					if(sgn) {
						cont = b.insert(new SignedLogical(p1,true));
						if(cont) cont = b.insert(new SignedLogical(p2,false));
						if(cont) result = b.expand(result);
						cont = insert(new SignedLogical(p1,false));
						if(cont) cont = insert(new SignedLogical(p2,true));					

						if(!cont) return result;
					} else {
						cont = b.insert(new SignedLogical(p1,true));
						if(cont) cont = b.insert(new SignedLogical(p2,true));
						if(cont) result = b.expand(result);
						cont = insert(new SignedLogical(p1,false));
						if(cont) cont = insert(new SignedLogical(p2,false));					
						if(!cont) return result;
					}
					break;
				// The copy assumes the guard p0 true with p1 carrying the sign; this branch
				// assumes p0 false with p2 carrying the sign.
				case IF:
					b = copy();
					cont = b.insert(new SignedLogical(p0,true));
					if(cont) cont = b.insert(new SignedLogical(p1,sgn));
					if(cont) result = b.expand(result);
					
					cont = insert(new SignedLogical(p0,false));
					if(cont) cont = insert(new SignedLogical(p2,sgn));					
					if(!cont) return result;
					break;
					
				case EQUIV:
					b = copy();
					if(sgn) {
						cont = b.insert(p1,true);
						if(cont) cont = b.insert(p2,true);
						if(cont) result = b.expand(result);
						
						cont = insert(p1,false);
						if(cont) cont = insert(p2,false);					
						if(!cont) return result;
					} else {
						cont = b.insert(p1,true);
						if(cont) cont = b.insert(p2,false);
						if(cont) result = b.expand(result);

						cont = insert(p1,false);
						if(cont) cont = insert(p2,true);					
						if(!cont) return result;
					}
					break;
				
				
				// Negation just flips the sign of its single argument.
				case NOT:
					cont = insert(new SignedLogical(p1,!sgn));
					if(!cont) return result;
					break;
				}
				
			}
			
			BoolsK bo = fo.operatorB();
			if(bo != BoolsK.WRONG) {
				switch(bo) {
				case BOOL:
					booleanAtoms.add(fo.nameB());
					break;
				// BAR is re-queued as a NOT formula with the opposite sign, and the NOT rule later
				// flips it back.
				case BAR:
					cont = insert(Formula.notFactory(fo), !sgn);
					if(!cont) return result;
					break;
				// A true FALSE or false TRUE ends the branch without adding it to result.
				case FALSE:
					if(sgn) return result;
					break;
				case TRUE:
					if(!sgn) return result;
					break;
				}
			}
			
			// The predicate is copied before its body is rewritten, and only its first Application
			// term is handled in one pass; rewritten predicates are queued and scanned again
			// later.
			PredicatK po = fo.operatorP();
			if(po != PredicatK.WRONG) {
				Formula p = (Formula) fo.copy();
				PSethe:
				{
					Application c = null;
					Ratio t = null;
					Expression pp = p.bodyP();
					// Scan terms: constants are rewritten through the iterator, atoms are skipped,
					// and the first application stops the scan with its coefficient in t.
					ListIterator r = pp.polynome.listIterator();
					Facteur f = null;
					Terme m = null;
					while(r.hasNext()) {
						m = (Terme) r.next();
						// Linear input only: a product of two factors or a power other than 1
						// makes the whole run fail.
						if(m.monome.size() > 1) 
							throw new NonLinearException("degree > 1");
						f = m.monome.peek();
						if(f == null) {
							// constant term becomes a multiple of the homogenizing atom
							if((mode & CompOpBox.INT_VARS) == 0) {
								t = m.coefficient;
								m = new Terme(aHomo);
								m.coefficient = t;
								
								r.set(m);
								
								
							}
							continue;
						}
						
						if(f.exposant != 1) throw new NonLinearException("exposant > 1");
						if(f.base instanceof Atom) continue;

						c = (Application) f.base;
						t = m.coefficient;

						break;
					}

					if(c != null) {
						// traitons ite.
						if(c.fooName.equals("ite"))  {
							Formula pg = (Formula) c.arguments.get(0);
							Expression pt = (Expression) c.arguments.get(1);
							pt = pt.mult(t);
							Expression pf = (Expression) c.arguments.get(2);
							pf = pf.mult(t);
							r.remove();
							pt = Expression.add(pt, pp);
							pf = Expression.add(pf, pp);
							b = copy();
							cont = b.insert(new SignedLogical(pg,true));
							if(cont) cont = b.insert(Formula.predFactory(po,pt),sgn);
							if(cont) result = b.expand(result);
							cont = insert(new SignedLogical(pg,false));
							if(cont) cont = insert(Formula.predFactory(po,pf),sgn);
							if(!cont) return result;
							break PSethe;
						}
						// The division is replaced by a fresh atom q. Without INT_VARS this gives
						// q*deno = nume. With it, q is bounded by q*deno <= nume < q*deno + deno;
						// e.g. nume 7, deno 2 forces q = 3.
						if(c.fooName.equals("__div")) {
							Expression nume = (Expression) c.arguments.get(0);
							Expression deno = (Expression) c.arguments.get(1);
							Atom fresh = Atom.fresh("q");
							Expression quot = new Expression(fresh);
							f = new Facteur(fresh,1);
							m = new Terme(f,t);
							r.set(m);
							cont = insert(Formula.predFactory(po,pp),sgn);
							if(!cont) return result;
							if((mode & CompOpBox.INT_VARS) == 0) {
								p = Formula.predFactory(PredicatK.EQ, 
										Expression.mult(quot, deno),nume);
							} else {
								Expression prod = Expression.mult(quot, deno);
								cont = insert(Formula.predFactory(PredicatK.GE,nume,prod),true);
								if(!cont) return result;
								p = Formula.predFactory(PredicatK.GT,Expression.add(prod, deno),nume);
							}
							cont = insert(p,true);
							if(!cont) return result;
							break PSethe;
						}
					}
					// Only GE and EQ constraints enter systeme; true strict and disequal
					// comparisons are rewritten into them first.
					if(sgn) {
						switch(po) {
						case GT:
							{
								Expression shifted;
								// With INT_VARS, x-3 > 0 becomes x-4 >= 0; otherwise it becomes
								// x-3-epsilon >= 0.
								if((mode & CompOpBox.INT_VARS) != 0) shifted = Expression.sub(pp, Expression.un);
								else shifted = Expression.sub(pp, epsilon);
								p = Formula.predFactory(PredicatK.GE,shifted);
							}
							break;
						case GE:
							break; 
						case EQ:
							break; 
						// A true disequality becomes the disjunction of the two strict cases,
						// which the OR rule later splits.
						case NEQ:
							cont = insert(Formula.orFactory(
									Formula.predFactory(PredicatK.GT,pp),
									Formula.predFactory(PredicatK.GT,Expression.zero,pp)
							),true);
							if(!cont) return result;		
							// Goes on to the next worklist formula, so nothing is added to systeme
							// for this one.
							continue;
						default:	
							System.err.println("Unknown predicate");
							Pretty.exit(16);
							continue;
						}
						systeme.add(p);
					} else {
						switch(po) {
						case GT:
							// Not (pp > 0) becomes 0 >= pp.
							p = Formula.predFactory(PredicatK.GE,Expression.zero,pp);
							systeme.add(p);
							break;
						case GE:
							{
								Expression shifted;
								// Not (pp >= 0) means pp < 0; with INT_VARS, x-3 gives -1-(x-3) >=
								// 0, that is x <= 2.
								if((mode & CompOpBox.INT_VARS) != 0) shifted = Expression.sub(Expression.minun, pp);
								else shifted = Expression.sub(mepsilon, pp);
								p = Formula.predFactory(PredicatK.GE,shifted);
							}
							systeme.add(p);
							break;
						// A false equality is queued as a true disequality, and a false
						// disequality as a true equality.
						case EQ:
							p = Formula.predFactory(PredicatK.NEQ,pp);
							cont = insert(new SignedLogical(p,true));
							if(!cont) return result;
							break;
						case NEQ:
							cont = insert(Formula.predFactory(PredicatK.EQ,pp),true);
							if(!cont) return result;
							break;
						default:
							Pretty.stderr.outFlush("Branch: Unknown comparator " + po);
							Pretty.exit(17);
							break;
						}
					
					}
				}
			}

		}
		
		// Worklist exhausted with no closure: the branch is open unless its linear system is
		// infeasible.
		if(systeme.size() == 0) {
			result.add(this);
		} else if(!isUnfeasible()) 
			result.add(this);
		return result;
	}
	
	/**
	 * Solves systeme for all its indeterminates except epsilon and H, stores the result as the
	 * model, then follows the returned If tree by sign tests down to a leaf.
	 */
	boolean isUnfeasible() {
		int nvar = systeme.size();
		if(nvar <= 0) return false;
		TreeSet vars = systeme.indets();
		vars.remove(apsilon);
		vars.remove(aHomo);
		Liste vals = new Liste(vars);
		Cond s = null;
		try {
			// Any solver failure ends the program with exit code 18 instead of returning a
			// verdict.
			s = new Constraints(systeme,(Ensemble) null,vals,parms).qsolve((Atom) null,mode);
			// Sets H to 1 so the model is in ordinary numbers.
			if((mode & CompOpBox.INT_VARS) == 0)
				s = (Cond) s.substitute(homoOne);
			affineModel = s;
			varList = vals;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			Pretty.exit(18);
		}
		
		// Each If condition must be a GE predicate; any other operator ends the program.
		for(;;) {
			if(s instanceof If) {
				If w = (If) s;
				Formula comparison = w.p;
			    PredicatK o = comparison.operatorP();
			    if(o == PredicatK.WRONG) {
			    	Pretty.stderr.outFlush("Wrong solution");
			    	Pretty.exit(21);
			    }
			    
			    if(o !=  PredicatK.GE) {
			    	Pretty.stderr.output("Wrong comparator ");
			    	Pretty.stderr.outFlush(o.toString());
			    	Pretty.exit(22);
			    }
			    Expression a = comparison.bodyP();
			    try {
					// The sign is read with epsilon at zero: for body 3-2*epsilon d is 3, so the
					// true part is taken. When that is zero, as for -epsilon, Diff.doo of the body
					// in epsilon is used instead.
					Expression d = (Expression) a.substitute(epsZero);
					if(d.equals(Expression.zero)) d = Diff.doo(apsilon, a);
					if(d.sign() >= 0) {
						s = w.truePart;
						continue;
					} else s = w.falsePart;
				} catch (Exception e) {
					e.printStackTrace(System.out);
					Pretty.exit(22);
				}  
			} else break;
		}
		// Infeasible exactly when the walk ends at a Bottom leaf.
		return s instanceof Bottom;
		
	}
	
	
	/**
	 * Prints the pending worklist as a bracketed comma list.
	 */
	public void work(Pretty ds) {
		ds.output("[");
		String sep = "";
		for(SignedLogical p : worklist) {
			ds.output(sep);
			p.show(ds);
			sep = ", ";
		}
		ds.outFlush("]");
	}

	/**
	 * Shared by all branches of the last smullyan, keyed by node number; draw prints it.
	 */
	static TreeMap<Integer,SignedLogical> tableau = new TreeMap<Integer, SignedLogical>();
	static {
		// Both substitutions are built once when the class loads, and isUnfeasible uses them.
		homoOne = new TreeMap<Objet, Objet>();
		homoOne.put(aHomo, Expression.un);
		
		epsZero = new TreeMap<Objet, Objet>();
		epsZero.put(apsilon, Expression.zero);
		
		System.out.println("Tableau SMT solver mark E.1 14/05/28:10:25:55");
		// With no debug output set, a temporary branch*.dbg file is created in the working
		// directory; failure exits with code 14.
		if(Pretty.debugFile == null) {
			try {
				Pretty.debug(File.createTempFile("branch", ".dbg", new File(".")));
			} catch (Exception e) {
				e.printStackTrace(System.out);
				Pretty.exit(14);
			}
		}
		Pretty.debugFile.outFlush("Tableau SMT solver mark B.2 14/05/28:10:25:55");
	}
	
	/**
	 * A sign for p >= 0 already in context is returned as a constant. Otherwise the first
	 * non-constant argument z is split Shannon-style into (z and eval(p with z:=true)) or (not z
	 * and eval(p with z:=false)); an application whose arguments are all constants yields faux.
	 */
	public Formula eval(Application p) {
		Formula intelligent = null;
		Formula stupid = null;
		Formula f = Formula.predFactory(PredicatK.GE,new Expression(p));
		Boolean t = context.get(f);
		if(t != null) return t.booleanValue() ? Formula.vrai : Formula.faux;
		LinkedList<Objet> pareils = new LinkedList<Objet>();
		LinkedList<Objet> diffas = new LinkedList<Objet>();
		boolean cool = true;
		for(Objet o : p.arguments) {
			Formula z = (Formula) o;
			if(cool) {
				if(z.equals(Formula.vrai) || z.equals(Formula.faux)) {
					pareils.add(z);
					diffas.add(z);
				} else {
					cool = false;
					intelligent = z;
					stupid = Formula.notFactory(intelligent);
					pareils.add(Formula.vrai);
					diffas.add(Formula.faux);
				}
			} else {
				diffas.add(z);
				pareils.add(z);			
			}
		}
		if(cool) return Formula.faux;
		Application pp = new Application(p.fooName,pareils);
		Application pn = new Application(p.fooName,diffas);
		return 
		Formula.orFactory(Formula.andFactory(intelligent,eval(pp)),
				Formula.andFactory(stupid, eval(pn)));
	}
	
	
	
	
	
	/**
	 * Evaluates a formula from the signs in context, recursing through the logical operators;
	 * constants and context entries are returned directly.
	 */
	public Boolean eval(Formula p) {
		if(p.equals(Formula.vrai)) return true;
		if(p.equals(Formula.faux)) return false;
		
		Boolean q = context.get(p);
		if(q != null) return q;
		LogicK lo = p.operatorL();
		Boolean a = eval(p.arg1());
			
		if(lo == LogicK.NOT) {
			return !a;
		}
		// The second argument is evaluated before the switch for every operator except NOT,
		// including IF, which takes its guard from arg0.
		Boolean b = eval(p.arg2());
		
		switch(lo) {
		case IMPLIES:
			if(a) return b.booleanValue() ? true :false;
			return true;    	
		case AND:
			return a && b;   		
		case OR:
			return a || b;			
		case EOR:
			if(a) return !b.booleanValue();
			return b.booleanValue();			
		case IF:
			Boolean c = eval(p.arg0());
			return c.booleanValue() ? a : b;
		case EQUIV:
			return a.equals(b);
		}  
		System.out.println("Unexpected boolean operator" + lo);
		Pretty.exit(56);
		return null;
	}
	
	
/**
 * Open branches are added to the caller's list; a non-linear input ends the program with code 67
 * instead of throwing.
 */
public static int smullyan(Formula f, boolean sgn, int mode,
			boolean quickStop, LinkedList<Branch> signs) {
		tableau.clear();
		Branch z = new Branch(f,sgn,mode,quickStop);
		try {
			// Starting from node 1 after the table is cleared, the table holds only this run's
			// nodes.
			signs = z.expand(signs);
		} catch (NonLinearException e) {
			System.out.println("Incorrect input");
			System.exit(67);
		}
		return signs.size();
	}
	
	/**
	 * Same run with a fresh list, letting NonLinearException reach the caller.
	 */
	public static int smullyan(Formula f, boolean sgn, int mode,
		boolean quickStop)
		throws ForbiddenOp, NonLinearException {
			tableau.clear();
			Branch z = new Branch(f,sgn,mode,quickStop);
			LinkedList<Branch> signs = new LinkedList<Branch>();
			signs = z.expand(signs);
			return signs.size();
		}
	
	/**
	 * Runs with quickStop off, so every open branch is collected.
	 */
	public static int smullyan(Formula f, boolean sgn, int mode)
	throws ForbiddenOp, NonLinearException {
		return smullyan(f, sgn, mode, false);
	}
	
}
