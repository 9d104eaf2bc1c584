package tools.mypad;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Cette classe réalise les ensembles.
 * Un ensemble
 * est une liste d'éléments disjoints, rangés dans l'ordre croissant du système
 * canonique de MyPad
 */
public class Ensemble extends Objet {
    
    /**
     * L'ensemble est composé d'parties disjointes,
     * rangées dans l'ordre canonique de MypPad
     */
    public TreeSet<Objet> content;
    
    /**
     * Un ensemble est d'abord vide
     */
    public Ensemble() {
        content = new TreeSet<Objet>();
    }
    /**
     * Un ensemble est donc d'abord crée à partir d'un élément
     * @param A Objet
     */
    public Ensemble(Objet A) {
    	// The TreeSet must exist before the element is added.
    	this();
        content.add(A);
    }
    
    @Override
    public void check() {
        // A missing content is reported on standard output instead of throwing.
        if (content == null) System.out.println("Null pointer in Ensemble");
        else {
            for (Objet a: content) a.check();
        }
    }
    
    @Override
    public TreeSet<Objet> indets() {
        // The result is the union over all elements, so an empty set gives an empty result.
        TreeSet<Objet> inds = new TreeSet<Objet>();
        for (Objet a: content) {
            inds.addAll(a.indets());
        }
        return inds;
    }
    
    @Override
    /**
     * retourne l'ensemble de tous les atomes utilisés dans l'expression
     * @return TreeSet<Objet>
     */
    public TreeSet<Objet> primaires() {
        TreeSet<Objet> primaires = new TreeSet<Objet>();
        for (Objet a: content) {
            primaires.addAll(a.primaires());
        }
        return primaires;
    }
    
    @Override
    /**
     * retourne l'ensemble de tous les littéraux utilisés dans l'expression
     * @return TreeSet<Objet>
     */
    public TreeSet<Objet> litterals() {
        TreeSet<Objet> litterals = new TreeSet<Objet>();
        for (Objet a: content) {
            litterals.addAll(a.litterals());
        }
        return litterals;
    }
    
    /**
     * Un ensemble est aussi créé à partir d'une collection
     * @param c Collection<Objet>
     */
    public Ensemble(Collection<Objet> c) {
    	// Each element goes through the TreeSet, so elements equal by compareTo keep only one
    	// copy.
    	this();
        for (Objet a: c) content.add(a);
    }
    
    @Override
    public Objet copy() {
        Ensemble ensemble = new Ensemble();
        // Elements are copied one by one, so changing the copy's elements leaves this set's
        // elements untouched.
        for (Objet a: content) ensemble.add(a.copy());
        return ensemble;
    }

    @Override
    public void dump(PrintStream outstream) {
        outstream.print("ensemble");
        // An empty set dumps as "ensemble()"; {x,y} dumps as "ensemble(x,y)".
        if (content.size() == 0) outstream.print("()");
        else {
            String comma = "(";
            for (Objet a: content) {
                outstream.print(comma);
                a.dump(outstream);
                comma = ",";
            }
            outstream.print(")");
        }
    }
    
	@Override
	public void show(Pretty output) {
        Iterator<Objet> i = content.iterator();
        output.output("{");
        if (i.hasNext()) {
            i.next().show(output);
    		// The indent is raised only after the first element and lowered after the loop, so it
    		// stays balanced; an empty set prints "{}" with no indent change.
    		output.indent(2);
            while (i.hasNext()) {
                output.output(",");
                output.cut();
                i.next().show(output);
            }
			output.indent(-2);
        } 
        output.output("}");
	}
   
    @Override
    public String makeString() {
        StringBuffer string = new StringBuffer();
        string.append("{");
        String sep = "";
        for (Objet a: content) {
            string.append(sep);
            string.append(a.makeString());
            sep = ",";
        }
        string.append("}");
        return string.toString();
    }
    
    /**
     * Un ensemble peut être augmenté
     * @param A Objet
     */
    public void add(Objet A) {
        content.add(A);
    }
    
    /**
     * Un ensemble peut contenir
     * @param A Objet
     * @return Une valeur booléenne
     */
    public boolean contains(Objet A) {
        return content.contains(A);
    }

    @Override
    public int compareTo(Objet object) {
        // Sets rank 14 in the canonical order, so a nonzero difference means the other object is
        // another kind and decides the order alone; the cast below happens only when both heights
        // are 14.
        int c = 14 - object.height();
        if (c != 0) return c;
        Iterator<Objet> iterator = ((Ensemble)object).content.iterator();
        // Both contents iterate in ascending order, so this is a lexicographic comparison: the
        // first unequal pair decides, and if one set runs out first the longer one is greater,
        // e.g. {a,b} against {a} gives 1.
        for (Objet a: content) {
            if (iterator.hasNext()) {
                c = a.compareTo(iterator.next());
                if (c != 0) return c;
            }
            else return 1;
        }
        if (iterator.hasNext()) return -1;
        else return 0;
    }

    /**
     * Un ensemble peut-être réunit avec un autre
     * @param b Ensemble
     */
    public void union(Ensemble b) {
        content.addAll(b.content);
    }
    
    /**
     * Un ensemble peut être réunit avec une liste d'objets
     * @param objets LinkedList<Objet>
     */
    public void addAll(LinkedList<Objet> objets) {
        content.addAll(objets);
    }
    
    /**
     * Un ensemble peut être réunit avec un ensemble d'objets
     * @param objets Set<Objet>
     */
    public void addAll(Set<Objet> objets) {
        content.addAll(objets);
    }
    
    /**
     * Un ensemble peut-être réunit avec un ensemble d'atomes
     * @param objets Set<Atom>
     */
    public void addAtoms(Set<Atom> objets) {
        content.addAll(objets);
    }
    
    /**
     * Deux ensembles peuvent être réunis
     * Le résultat est un nouvel ensemble.
     * @param a Ensemble
     * @param b Ensemble
     * @return Ensemble
     */
    public static Ensemble union(Ensemble a, Ensemble b) {
        // Both arguments are left unchanged; only the new set is filled.
        Ensemble ensemble = new Ensemble();
        ensemble.content.addAll(a.content);
        ensemble.content.addAll(b.content);
        return ensemble;
    }
    
    /**
     * Un ensembles peut-être vide
     * @return boolean
     */
    public boolean isEmpty() {
        return content.isEmpty();
    }
    
    /**
     * Un ensemble peut-être intersecté avec un autre
     * @param b Ensemble
     */
    public void intersection(Ensemble b) {
        content.retainAll(b.content);
    }
    
    /**
     * Deux ensemble peuvent-être intersectés.
     * Le résultat est nouvel ensemble.
     * @param a Ensemble
     * @param b Ensemble
     * @return Ensemble
     */
    public static Ensemble intersection(Ensemble a, Ensemble b) {
        // Starting from a copy of a keeps a unchanged while retainAll trims the new set.
        Ensemble ensemble = new Ensemble();
        ensemble.content.addAll(a.content);
        ensemble.content.retainAll(b.content);
        return ensemble;
    }
    
    /**
     * Les ensembles intersectent une liste
     * @param objets LinkedList<Objet>
     * @return vrai si un objet de la liste appartient à l'ensemble
     */
    public boolean intersect(LinkedList<Objet> objets) {
        // Stops at the first member found; an empty list gives false.
        for (Objet operand: objets) if (contains(operand)) return true;
        return false;
    }

    /**
     * Une liste d'objet peut être soustraite de la l'ensemble
     * @param objets LinkedList<Objet>
     */
    public void minus(LinkedList<Objet> objets) {
        for (Objet d:objets) if (content.contains(d)) content.remove(d);
    }

    /**
     * Un autre ensembles peut être soustrait de la l'ensemble
     * @param set Ensemble
     */
    public void minus(Ensemble set) {
        for (Objet d: set.content) if (content.contains(d)) content.remove(d);
    }
    
    /**
     * Un élément peut être enlevé de l'ensemble
     * @param element Objet
     */
    public void remove(Objet element) {
        content.remove(element);
    }
    
    /**
     * L'ensemble vide
     */
    public static Ensemble vide = new Ensemble();
    
    /**
     * Un ensemble peut retourner sa taille
     * @return un entier
     */
    public int size() {
        return content.size();
    }

    @Override
    public Ensemble qualify(String string) {
        Ensemble ensemble = new Ensemble();
        // The result is rebuilt, so elements that become equal after qualifying merge and the size
        // can shrink.
        for (Objet a: content) ensemble.add(a.qualify(string));
        return ensemble;
    }

    @Override
    public Ensemble substitute(TreeMap<Objet,Objet> table) {
        Ensemble ret = new Ensemble();
        // As in qualify, substituted elements that become equal keep only one entry.
        for (Objet a: content) ret.add(a.substitute(table));
        return ret;
    }

    int taille = 6;
    /**
     * @return le rang des ensembles dans l'ordre canonique
     */
    @Override
    int height() {
        // This must stay equal to the constant used in compareTo, or sets would be cast and
        // compared against objects of other kinds.
        return 14;
    }
    public static final long serialVersionUID = 3632638527362204081L;

}
