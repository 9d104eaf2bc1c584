/*
 * Holds a quantified formula: an operator of kind QuantalK, a prefix Liste of bound objects and a
 * body Formula. carve, qualify and copy rebuild it around the transformed body. dnf, andNF,
 * adHocDnf and atoms treat the whole quantified formula as one unit. indets drops the bound
 * objects from the body's ones, and ordering compares height, operator, prefix, then body.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

class Quantal extends Formula
{ QuantalK operator;
  Liste prefix;
  Formula body;
  Quantal (QuantalK k, Liste p, Formula f)
  { operator = k; prefix=p; body = f; }


  @Override
  public void check() { prefix.check(); body.check(); }
  
public Formula getRidOf (final Atom i) { return this;}   // i n'apparait pas dans la formule

public Ensemble dnf() { return new Ensemble(this); }

public TreeMap<Objet, Objet> extract(final Liste parameters) { return null;}

//************************  en FNC
public Ensemble andNF() { return new Ensemble (this); }

public Ensemble adHocDnf () { return new Ensemble(this); }

public Formula qualify(String s) {return new Quantal(operator, prefix.qualify(s), body.qualify(s)); }

public void dump (PrintStream p)
{ p.print(operator.toString() + "[");
  prefix.dump(p);
  p.print(": ");
  body.dump(p);
  p.print("]");
}

public int size() { return 1 + body.size(); }

public void integrer() { body.integrer(); }

/**
 * Only the body is carved; the prefix object is shared with the original, not copied.
 */
public Formula carve()
{ return new Quantal(operator, prefix, body.carve());
}

public Ensemble atoms() {return new Ensemble(this); }

@Override
public int litteralCount () { return body.litteralCount();}

@Override 
public int height() {return 243;}

@Override
public TreeSet<Objet> litterals() {return body.litterals();}

public TreeSet<Objet> indets()
{ TreeSet<Objet> r = body.indets();
  // Removes the bound objects from the set returned by body.indets(), in place.
  r.removeAll(prefix.content);
  return r;
}

public TreeSet<Objet> primaires() { return body.primaires(); }

public String makeString()
{ // same layout as show()
  StringBuilder b = new StringBuilder(operator.toString() + " ");
  String ch = "";
  for (Objet t: prefix.content)
  { b.append(ch);
    b.append(t.makeString());
    ch = ", ";
  }
  b.append(" : ");
  b.append(body.makeString());
  return b.toString();
}

public Quantal copy()
{ return new Quantal(operator, (Liste) prefix.copy(),
                                                (Formula) body.copy());
}

public void show (Pretty p)
{ p.output(operator.toString() + " ");
  String ch = "";
  for (Objet t: prefix.content)
  { p.output(ch);
    t.show(p);
    ch = ", ";
  }
  p.output(" : ");
  body.show(p);
}

public int compareTo(Objet z)
{ int i = height() - z.height();
  if (i != 0) return i;
  Quantal w = (Quantal) z;
  i = operator.compareTo(w.operator);
  if (i != 0) return i;
  i = prefix.compareTo(w.prefix);
  if (i != 0) return i;
  return body.compareTo(w.body);
}

}
