package tools.mypad;

import java.io.PrintStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeSet;

/** Contrary to {@link Expression}, Terme is not a sub-class of Expression.
   <br/>
   The term <coefficient>*<monome> 
   <br/>
   Its internal representation
   is the two components product
   */
public class Terme implements Comparable<Terme> {
    /**
     * Rational coefficient of the term
     */
    public Ratio coefficient;
    /**
     * product of factors
     */
    public LinkedList<Facteur> monome;


    /**
     * consistence checking
     */
    public void check() {
        if (coefficient == null) System.out.println("Null coefficient in Term");
        if (monome == null)
            System.out.println("Null pointer in Term");
        else {
            for (Facteur factor : monome) {
                factor.check();
            }
        }
    }

    /**
     * @return the set of indeterminates for this
     */
    public TreeSet<Objet> indets() {
        TreeSet result = new TreeSet<Objet>();
        for (Facteur factor : monome) {
            result.addAll(factor.indets());
        }
        return result;
    }

    /**
     * @return the set of atoms (see {@link Symbol}) in this
     */
    public TreeSet<Objet> primaires() {
        TreeSet result = new TreeSet<Objet>();
        for (Facteur factor : monome) {
            result.addAll(factor.primaires());
        }
        return result;
    }

    /**
     * prints this on Pretty format using 'separator' (see {@link Product})
     */
    public void show(Pretty oformat, String separator) {
        String termop = "";
        // The coefficient is reduced first, so the sign test and the comparisons with one and
        // minus one below see its reduced form.
        coefficient.reduce();
        if (monome.isEmpty()) {
            // A constant term gets the separator only when positive; a negative coefficient brings
            // its own sign.
            if (coefficient.isPositive()) oformat.output(separator);
            coefficient.show(oformat);
        } else {
            if (coefficient.isPositive()) {
                oformat.output(separator);
                if (separator.compareTo("") != 0) oformat.cut();
                // A coefficient of one is omitted, so 1*x shows as "x". In ASPIC the coefficient
                // is written directly before the first factor, with no "*".
                if (!coefficient.equals(Ratio.one)) {
                    coefficient.show(oformat);
                    if (Objet.language != Objet.Lang.ASPIC) termop = "*";
                }
            } else {
                // A coefficient of minus one shows as a lone minus, so -1*x becomes "-x".
                if (coefficient.equals(Ratio.minusOne)) {
                    oformat.output("-");
                    oformat.cut();
                } else {
                    coefficient.show(oformat);
                    if (Objet.language != Objet.Lang.ASPIC) termop = "*";
                }
            }
        }
        for (Facteur factor : monome) {
            oformat.output(termop);
            // Every factor after the first is joined with "*", in any language.
            termop = "*";
            factor.show(oformat);
        }
    }


    /**
     * @return a Java string representing this
     */
    public String makeString(String separator) {
        StringBuffer buffer = new StringBuffer();
        String termop = "";
        coefficient.reduce();
        if (monome.isEmpty()) {
            if (coefficient.isPositive()) buffer.append(separator);
            buffer.append(coefficient.makeString());
        } else {
            // Unlike show, a non-constant term always gets the separator here, and a coefficient
            // of minus one is written out in full.
            buffer.append(separator);
            if (!coefficient.equals(Ratio.one)) {
                buffer.append(coefficient.makeString());
                termop = "*";
            }
        }
        for (Facteur factor : monome) {
            buffer.append(termop);
            termop = "*";
            buffer.append(factor.makeString());
        }
        return new String(buffer);
    }


    /**
     * Constructor
     */
    public Terme(int nbr) {
        monome = new LinkedList<Facteur>();
        coefficient = new Ratio(nbr);
    }

    /**
     * Constructor
     */
    public Terme(Ratio r) {
        monome = new LinkedList<Facteur>();
        coefficient = r;
    }

    /**
     * Constructor
     */
    public Terme(Atom atome) {
        monome = new LinkedList<Facteur>();
        Facteur factor = new Facteur(atome, 1);
        monome.add(factor);
        coefficient = Ratio.one;
    }

    /**
     * Constructor
     */
    public Terme(String atomename) {
        this(Atom.factory(atomename));
    }


    /**
     * Constructor, initializing with one factor
     */
    public Terme(Facteur factor, Ratio r) {
        monome = new LinkedList<Facteur>();
        monome.add(factor);
        coefficient = r;
    }

    /**
     * @return copy of this
     */
    public Terme copy() {
        // Terme(1) only supplies an empty monome; its coefficient is replaced by a copy of this
        // one.
        Terme terme = new Terme(1);
        terme.coefficient = coefficient.copy();
        for (Facteur factor : monome) {
            terme.monome.add(factor.copy());
        }
        return terme;
    }

    /**
     * prints this following the Pad syntax
     */
    public void dump(PrintStream stream) {
        stream.print("terme[");
        coefficient.dump(stream);
        stream.print("]");
        if (monome.size() != 0) {
            String produit = "(";
            for (Facteur factor : monome) {
                stream.print(produit);
                factor.dump(stream);
                produit = "*";
            }
            stream.print(")");
        }
    }

    /**
     * @return product t1 * t2
     */
    public static Terme mult(Terme t1, Terme t2) {
        Terme result = new Terme(Ratio.mult(t1.coefficient, t2.coefficient));
        // A zero product keeps no factors.
        if (result.coefficient.equals(Ratio.zero)) return result;
        ListIterator<Facteur> i1 = t1.monome.listIterator(0);
        ListIterator<Facteur> i2 = t2.monome.listIterator(0);
        // Both factor lists are sorted by base; they are merged,
        // adding exponents of factors with the same base
        Facteur factor1 = null;
        Facteur factor2 = null;

        // factor1 (resp. factor2) holds the current factor of t1 (resp. t2)
        // not yet added to the result, or null if it has been added
        while (true) {
            // Each else belongs to the inner if, so the loop stops only when a list is exhausted
            // while no factor from it is pending.
            if (factor1 == null) if (i1.hasNext()) factor1 = i1.next();
            else break;
            if (factor2 == null) if (i2.hasNext()) factor2 = i2.next();
            else break;
            // the two elements are defined != null
            int rang = factor1.base.compareTo(factor2.base);
            if (rang < 0) {
                result.monome.add(factor1);
                factor1 = null;
            } else {
                if (rang > 0) {
                    result.monome.add(factor2);
                    factor2 = null;
                } else {
                    // Exponents are added
                    int puissance = factor1.exposant + factor2.exposant;
                    // Equal bases combine their exponents, so x^2 * x^3 gives x^5, and a zero sum
                    // such as x^2 * x^-2 drops the base.
                    if (puissance != 0)
                        result.monome.add(new Facteur(factor1.base, puissance));
                    factor1 = null;
                    factor2 = null;
                }
            }
        }
        // Add elements of multiplicand which are still to test
        if (factor1 != null) result.monome.add(factor1);
        while (i1.hasNext()) result.monome.add(i1.next());
        if (factor2 != null) result.monome.add(factor2);
        while (i2.hasNext()) result.monome.add(i2.next());
        return result;
    }

    /**
     * Comparison of terms
     */
    public int compareTo(Terme term2) {
        // Monomes decide first; the coefficient only breaks ties, as between 2*x and 3*x.
        int hres = rank(term2);
        if (hres == 0) hres = coefficient.compareTo(term2.coefficient);
        return hres;
    }

    /**
     * Put in normal form a product of factors
     */
    public void normalize() {
        // Sorting must place equal bases next to each other so that one pass can merge them: x*y*x
        // becomes x^2*y. Unlike mult, a zero total exponent is kept.
        Collections.sort(monome);
        ListIterator<Facteur> i = monome.listIterator(0);
        if (!i.hasNext()) return;
        Facteur f1 = i.next();
        Facteur f2;
        while (i.hasNext()) {
            f2 = i.next();
            if (f1.base.compareTo(f2.base) == 0) {
                // f1 is the Facteur already in the list, so its exponent is changed in place.
                f1.exposant = f1.exposant + f2.exposant;
                i.remove();
            } else f1 = f2;
        }
    }

    /**
     * Total ordering on products of factors
     */
    public int rank(Terme terme2) {
        ListIterator<Facteur> i1 = monome.listIterator();
        ListIterator<Facteur> i2 = terme2.monome.listIterator();
        // Compares factor by factor; when one product is a prefix of the other, the longer ranks
        // lower, so x*y against x gives -1.
        while (i1.hasNext()) {
            Facteur f1 = i1.next();
            if (!i2.hasNext())
                return -1;
            int res = f1.compareTo(i2.next());
            if (res != 0) return res;
        }
        if (i2.hasNext()) return 1;
        return 0;
    }

    /**
     * returns the atomic factor of this if this is an atomic expression
     */
    public Primaire primaire() throws ForbiddenOp {
        // A constant term gives null instead of throwing; only a single factor with exponent one
        // is atomic.
        if (monome.size() == 0) return null;
        if (monome.size() != 1) {
            throw new ForbiddenOp("Non atomic expression");
        }
        Facteur factor = monome.element();
        if (factor.exposant != 1) {
            throw new ForbiddenOp("Non atomic expression");
        }
        return factor.base;

    }

    public Terme qualify(String qualifier) {
        // The coefficient is shared with this term, not copied.
        Terme result = new Terme(coefficient);
        for (Facteur f : monome) {
            result.monome.add(f.qualify(qualifier));
        }
        return result;
    }
}
