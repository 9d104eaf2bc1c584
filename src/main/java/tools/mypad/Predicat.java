/*
 * Represents a comparison of one Expression body against zero, with operator EQ, GT, GE or NEQ,
 * used as a literal Formula. factory and carve fold a body of known sign into Bools constants, and
 * carve also normalizes integer coefficients. getRidOf and goodRiddance eliminate an Atom from the
 * body. Ordering uses height first, then body, then operator, so sorted sets keep one copy of each
 * distinct predicate.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

class Predicat extends Formula
{ public PredicatK operator;
  public Expression body;
  public final static long serialVersionUID=613565616009L;

  // ------  Objet ----------------------

  @Override
  public void check() {
    // A null body is only reported on stderr, not thrown, whatever the operator.
    switch (operator) {
      default:
        if (body == null) System.err.println("Null pointer: Predicat");
        else body.check();
    } 
  }

  @Override
  public TreeSet<Objet> indets() {
    // Returns a new set filled from the body's, so callers may change it.
    TreeSet<Objet> r = new TreeSet<Objet>();
    r.addAll(body.indets());
    return r;
  }

  @Override
  public TreeSet<Objet> primaires() {
    TreeSet<Objet> r = new TreeSet<Objet>();
    r.addAll(body.primaires());
    return r;
  }

//------------
  public TreeSet<Objet> litterals() {
    // The predicate is itself the literal, matching litteralCount of 1.
    TreeSet<Objet> r = new TreeSet<Objet>();
     r.add(this);
    return r;
  }
  
  @Override
  public int litteralCount () { return 1; }

  @Override
  public Ensemble atoms() {
    return new Ensemble(this);
  }

  @Override
  int height() { return 241; }
  
  //------------ 
public int compareTo(Objet ob)
{ int r ;
  // Height 241 sets Predicat apart from other kinds such as Quantal (243), so the cast below only
  // runs on equal heights.
  r = height() - ob.height();
  if (r!=0) return r;
  Predicat other = (Predicat) ob;
  r = body.compareTo(other.body);
  if (r!=0) return r;
  return operator.compareTo(other.operator);
}

public String makeString ()
{ Expression l = new Expression(0);
  Expression r = new Expression(0);

  // Positive terms print before the operator, while other terms are copied with a negated
  // numerator and print after it, so body x - y with GT reads (x > y). The copy keeps the body's
  // own terms unchanged.
  for (Terme u : body.polynome)
  { if (u.coefficient.isPositive()) r.increment(u);
    else { u = u.copy(); u.coefficient.numerator = - u.coefficient.numerator; l.increment(u);}
  }
  StringBuffer b = new StringBuffer();
  b.append("(");
  b.append(r.makeString());

  switch (operator)
  { case EQ : if (language == Lang.C) b.append(" == "); else b.append(" = "); break;
    case GT : b.append(" > "); break;
    case GE : if (language == Lang.TEX) b.append(" \\ge "); else b.append(" >= "); break;
    case NEQ: if (language == Lang.TEX) b.append("\\not ="); else b.append(" != "); break;
  }
  b.append(l.makeString());
  b.append(")");
  return b.toString();
}

  public void show (Pretty p) { p.output(makeString()); }

  public Predicat ()
  { operator = PredicatK.EQ; body = null;}

  public Predicat (PredicatK op, Expression e) { operator = op; body = e;}

  public Predicat (PredicatK op, Expression i, Expression j){ operator = op; body = Expression.sub(i, j); }
  
  static public Formula factory (PredicatK op, Expression e)
  { try { int s = e.sign();
          switch (op)
          { case EQ : return (s==0)? Bools.vrai : Bools.faux;
            case GT : return (s>0)? Bools.vrai : Bools.faux;
            case GE : return (s>=0)? Bools.vrai : Bools.faux ;
            case NEQ: return s==0? Bools.faux : Bools.vrai;
          }
        }
    catch (ForbiddenOp e1) { }
    return new Predicat(op, e);
  }

  public Predicat copy ()
  { Predicat r = new Predicat();
    r.operator = operator;
    // The body is deep-copied; the enum operator is shared.
    r.body = (Expression) body.copy();
    return r;
  }

  public void dump (PrintStream p)
  { p.print("Predicat[");
    body.dump(p);
    switch (operator)
    { case EQ : p.print(" = 0"); break;
      case GT : p.print(" > 0"); break;
      case GE : p.print(" >= 0 "); break;
      case NEQ: p.print(" != 0"); break;
    }
    p.print("]");
  }

  public Predicat qualify (String s)
  { return new Predicat (operator, body.qualify(s));
  }

  /**
   * Finds the coefficient c of a, replaces a by zero, and picks the new operator and sign from c's
   * sign. A body on which coeff fails ends the program with status 41. For example, body a - 5
   * with GT has c = 1, giving GE on -5.
   */
  public Formula getRidOf (Atom a) // a ne figure dans la predicat que totalement isole
  { Ratio c = null;
    try { c = body.coeff(a); }
    catch (Exception e)
    { System.out.println("getRidOf: non linear predicate");
      Pretty.exit(41);
    }
    if (c.isZero()) return this;
    TreeMap<Objet,Objet> u = new TreeMap<Objet,Objet>();
    u.put(a, Expression.zero);
    Expression e = (Expression) body.substitute(u);
    switch (operator)
    { case EQ : if (c.isPositive()) return  new Predicat(PredicatK.GT, e.chs());
                        return new Predicat(PredicatK.GT, e);
      case GT : if (c.isPositive()) return new Predicat(PredicatK.GE, e);
                        return new Predicat(PredicatK.GT, e);
      case GE : if (c.isPositive()) return new Predicat(PredicatK.GE, e);
                        return new Predicat(PredicatK.GT, e);
      case NEQ: return new Predicat(PredicatK.NEQ, e);
      default :
      System.out.println("getRidOf: unknown comparator");
      Pretty.exit(40);
    }
    return null;
  }

  /**
   * Works on a copy: clears denominators, then divides by e.gcd(), the constant rounded down; over
   * the integers e > 0 is first e - 1 >= 0, so (2x + 3 > 0) gives (x + 1 >= 0). A constant body
   * gives its truth value.
   */
  public Formula carve ()
  { Expression e = (Expression) body.copy();
    int d = e.denom();
    if (d!=1) e.mult(d);
    int g = e.gcd();
    if (g == 0) return factory(operator, e);
    PredicatK op = operator;
    // Only GT with g != 1 is tightened; with g = 1 the division changes nothing and GT stays.
    if ((operator == PredicatK.GT) && (g != 1))
    { e = Expression.add(e, Expression.minun);
      op = PredicatK.GE;
    }
    Ratio c = e.constant();
    int n = c.numerator;
    // n is read after the GT step. An equation whose constant is not a multiple of g has no
    // integer solution, e.g. 2x + 3 = 0 with g = 2 gives false, and the matching NEQ gives true.
    if ((operator == PredicatK.EQ) && (n%g != 0))
          return new Bools(BoolsK.FALSE, Atom.ff);
    if ((operator == PredicatK.NEQ) && (n%g != 0))
          return new Bools(BoolsK.TRUE, Atom.tt);
    e.div(g);
    return new Predicat (op, e);
  }

  public void integrer ()
  { body.integrer();
  }

  public int size() { return 1; }

  public Formula goodRiddance (Atom a) throws ForbiddenOp
  { switch (operator)
    { case EQ : if (body.coeff(a).equals(Ratio.zero)) return this;
                else return new Bools(BoolsK.FALSE, Atom.ff);

      case GT :
      case GE : Ratio r = body.coeff(a);
                if (r.equals(Ratio.zero)) return this;
                return new Predicat(operator, new Expression(r));
      case NEQ: if (body.coeff(a).equals(Ratio.zero)) return this;
                else return new Bools(BoolsK.TRUE, Atom.tt);
    }
    return null;
  }

  public Ensemble dnf()
  { Ensemble e = new Ensemble(this);
    return new Ensemble(e);
  }

  public Ensemble adHocDnf () { return new Ensemble(new Ensemble(this)); }

  public Ensemble andNF()
  { return new Ensemble (this); }


  public TreeMap<Objet, Objet> extract(Liste a) { return null; }
}
