/*
 * Abstract base for the symbolic objects: each subclass supplies ordering, printing, deep copy,
 * substitution and sets of sub-objects. Equality is defined through compareTo and toString through
 * makeString, so sorted sets and maps treat equal-comparing objects as one. Output syntax is
 * chosen by the shared static language.
 */
package tools.mypad;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class Objet implements Serializable, Comparable<Objet> 
{ public static enum Lang {STD, C, VHDL, ASPIC, FLOW, DOT, TEX, PTHREAD, ISL};
   /**
    * Shared by every object and read at print time, for example by Predicat.makeString, so
    * registerLanguage changes all later output.
    */
   public static Lang language = Lang.STD;
	/***************** registerLanguage ***************/
	public static void registerLanguage (Lang l)
	{ language = l ;
	}
   /***************** show ***************************/
   abstract public void show (Pretty p);

   public void showFlush (Pretty p)
   { show (p);
     p.flush();
   }
   
   public void show () { show (Pretty.stdout); }

   public void showFlush () {showFlush(Pretty.stdout); }
 
	public String toString () { return makeString(); }
   abstract public Objet copy();       // deep copy
   abstract public void dump (PrintStream p);
   abstract public String makeString ();
   abstract public Objet qualify (String s);
   abstract public TreeSet<Objet> indets ();
   abstract public TreeSet<Objet> primaires ();
   abstract public TreeSet<Objet> litterals ();
   public void showType() { System.err.println(this.getClass().getName()); }
   abstract int height ();
   /**
    * Any two Objet are equal exactly when compareTo returns 0, which matches how TreeSet and
    * TreeMap keys are matched.
    */
   public boolean equals (Object o)
   { if (o instanceof Objet) return compareTo((Objet) o) == 0;
     return super.equals(o);
   }
   abstract public void check ();
   abstract public Objet substitute (TreeMap<Objet, Objet> mapU);
   public boolean atomic () { return false; }
}
