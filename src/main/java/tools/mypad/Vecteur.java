package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/** A class to represent arrays of integers. No operation is allowed on such an
   object, for the time being.


        */

public class Vecteur extends Objet {
    public static final long serialVersionUID = 3632638527362204081L;

     public void check() {
        if (content == null)
            System.out.println("Null pointer in Vecteur");
    }

    /**
         * @return indeterminates of this
         */
        public TreeSet<Objet> indets()
        {
        return new TreeSet<Objet>();
        }

        
        /**
         * @return atomic subexpressions in this (see {@link Symbol})
         */
        public TreeSet<Objet> primaires()
        {
        return new TreeSet<Objet>();
        }

        
        /**
         * @return constants (see {@link Constant})
         */
        public TreeSet<Objet>  litterals()
        {
        return new TreeSet<Objet>();
        }

  /**
   * qualify, copy and substitute return this, so every result shares the same int array.
   */
  public Objet qualify(String qualifier) {
    return this;
  }
    
    

    public int[] content;
    public     int ncol;
    
    public Vecteur(int[] content, int ncol)
    {
    this.content=content;
    this.ncol=ncol;
    }
    
    public void dump(PrintStream stream) {
        stream.print("<"+java.util.Arrays.toString(content)+">");
    }

    public void show(Pretty oformat) {
    oformat.output("<");
    // Only the first ncol entries are shown, so ncol must not exceed content.length. Non-negative
    // values get two spaces and negative ones one, so 3 shows as "  3" and -3 as " -3".
    for (int i=0;i<ncol;i++) {
        if (content[i]>=0) oformat.output("  "+content[i]);
        else oformat.output(" "+content[i]);
        }
    oformat.output(" >");
    oformat.cut();
    }

    public Objet copy() {
    return this;
    }
    
    /**
         * @return a Java string representing this to the the Pad representation 
         * @see #show(Pretty)
         */
        public String makeString()
        {
        return Pretty.text(this);
        }


        /**
         * Must stay equal to the constant 3 used in compareTo.
         */
        public int height() {return 3;}
        
        public int compareTo(Objet obj)
        {
        int h=3-obj.height();
        if (h!=0) return h;
        Vecteur vec=(Vecteur) obj;
        // A vector with fewer columns sorts first; otherwise the first differing entry decides.
        int l=ncol-vec.ncol;
        if (l!=0) return l;
        for (int i=0;i<ncol;i++) {
          h=content[i]-vec.content[i];
          if (h!=0) return h;
        }
        return 0;
        }

        /**
         * Each row is shown as its own Vecteur, with ncol set to that row's length.
         */
        public static void showArray(int tableau[][],Pretty oformat)
        {
        oformat.outFlush("[[");
        for (int i=0;i<tableau.length;i++) {
          (new Vecteur(tableau[i],tableau[i].length)).showFlush(oformat);
        }
        oformat.outFlush("]]");
        }

      public Objet substitute(TreeMap<Objet,Objet> esubs)
      {
      return this;
      }


}
