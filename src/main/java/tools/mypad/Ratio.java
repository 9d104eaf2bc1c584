/*
 * Exact rational number on int numerator and denominator, left unreduced unless reduce or intValue
 * runs. Constructors, chs and in-place div keep the sign on the numerator, which compareTo, floor
 * and ceiling rely on. Static mult, div, add and sub return new values, while the instance forms
 * change this one. equals cross-multiplies, so 2/4 equals 1/2.
 */
package tools.mypad;

import java.io.PrintStream;

public class Ratio implements Comparable<Ratio>
{ public int numerator, denominator;
  
  /**
   * Euclid on absolute values: gcd(-12, 18) goes through (12,18), (18,12), (12,6), (6,0) and
   * returns 6; gcd(0, 0) is 0.
   */
  public static int gcd (int i, int j)
	 { if(i <0) i = - i;
	   if(j <0) j = - j;
	   int r;
	   while (j != 0) { r = i%j; i = j; j = r;}
	   return i;
  }
  
  public void show (Pretty p)
  { p.output("" + numerator);
    if (denominator !=  1) p.output("/" + denominator);
  }
  
	 public String makeString() 
  { StringBuffer u = new StringBuffer();
  	u.append("" + numerator);
    if (denominator !=  1) u.append("/" + denominator);
    return u.toString(); 
  }

public void showFlush (Pretty p)
{ show(p); p.outFlush("");
}

  public Ratio (int i)  { numerator = i; denominator = 1; }

  public Ratio (int i, int j) { 
                                // Ratio(3, -4) stores -3/4.
                                if (j >= 0)
                                { numerator = i; denominator = j; }
                                else 
                                { numerator = - i; denominator = - j; }
                              }

public Ratio copy()
{ Ratio r = new Ratio(0);
  r.numerator=numerator;
  r.denominator=denominator;
  return r;
}

  public static final Ratio zero = new Ratio(0);
  public static final Ratio one = new Ratio(1);

  public static final Ratio minusOne = new Ratio(-1);

  public void reduce()
  { int d = gcd(numerator, denominator);
    numerator  /= d;
    denominator /= d;
  }

  public static Ratio mult(Ratio x, Ratio y) { return new Ratio(x.numerator*y.numerator, x.denominator*y.denominator); }

  public static Ratio mult(Ratio x, int y){ return new Ratio(x.numerator*y, x.denominator); }

  public static Ratio div(Ratio x, Ratio y) { return new Ratio(x.numerator*y.denominator, x.denominator*y.numerator); }

public void mult(Ratio x) { numerator *= x.numerator; denominator *= x.denominator;}
/**
 * Like the constructors, in-place div moves the sign to the numerator.
 */
public void div(Ratio x) { numerator *= x.denominator; denominator *= x.numerator;
  if (denominator < 0) { numerator = - numerator; denominator = - denominator; }
}

/**
 * Goes through the constructor, so -3/4 inverts to -4/3.
 */
public Ratio invert() { return new Ratio (denominator, numerator); }

  public Ratio chs() { return new Ratio (- numerator, denominator); }

public boolean equals (Object obj)
{ if (obj instanceof Ratio)
  return ((Ratio) obj).numerator*denominator == numerator* ((Ratio) obj).denominator;
else return false;
}

public int compareTo(Ratio obj)
{ int r = numerator*obj.denominator - obj.numerator*denominator;
  if (r > 0) return 1;
  if (r < 0) return (-1);
  else return 0;
}

  public boolean isPositive() { return numerator > 0; }

  public boolean isNegative() { return numerator < 0; }

  /**
   * 0/0 does not count as zero.
   */
  public Boolean isZero() { return numerator == 0 && denominator != 0; }

  public static Ratio add(Ratio x, Ratio y)
  { int d = x.denominator * y.denominator;
    int n = x.numerator * y.denominator + y.numerator * x.denominator;
    return new Ratio(n, d);
  }

  public static Ratio sub(Ratio x, Ratio y)
  { int d = x.denominator * y.denominator;
    int n = x.numerator * y.denominator - y.numerator * x.denominator;
    return new Ratio(n, d);
  }
/**
 * No reduction: 1/2 + 1/2 gives 4/4.
 */
public void add(Ratio x)
{ int d = denominator * x.denominator;
  numerator = numerator * x.denominator + x.numerator  * denominator;
  denominator = d;
}

public void dump (PrintStream p)
{ p.print(numerator + "/" + denominator);
}

public int intValue () throws ForbiddenOp
{ reduce();
  if (denominator != 1) throw new ForbiddenOp("Not int");
  return numerator;
}

/**
 * lcm(4, 6) = 24 / 2 = 12.
 */
static public int lcm (int i, int j) { return i*j/gcd(i, j); }

public Ratio floor()
{ if (numerator < 0) return chs().ceiling().chs();
  int u = numerator/denominator;
  return new Ratio(u, 1);
}


public Ratio ceiling()
{ if (numerator < 0) return chs().floor().chs();
  // (7 + 2 - 1) / 2 = 4 for 7/2, and -7/2 gives -(floor 7/2 = 3) = -3.
  int u = (numerator + denominator -1)/denominator;
  return new Ratio (u, 1);
}
}
