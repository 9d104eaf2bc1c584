/*
 * Wraps a string value as an expression object of height 2 that sorts by its text. Its output
 * depends on the global language: C, PTHREAD and VHDL get the raw text, while every other language
 * gets it in double quotes. The object is treated as a constant, so copy, qualify and substitute
 * return the same instance.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Strings as an extension of Objet.
 */
public class Chaine extends Objet {
    public String content;

    @Override
            public
	void check() {
	if (content == null) System.out.println("Null pointer in Chaine");
    }

    public Chaine(String s) { content = s; }

    @Override
            public
	void show(Pretty p) {
	p.output(makeString());
    }
    
    @Override
            public
	String makeString() {
	// Null content prints as "<<null>>" instead of failing. dump and compareTo have no such check.
	if (content == null) return "<<null>>";
	else switch (Objet.language) {
	    case C:
	    case PTHREAD:
	    case VHDL:
		return content;
	    default:
		return "\"" + content + "\"";
	    }
    }

    @Override
            public
	void dump(PrintStream p) {
	p.print("\"" + content + "\"");
    }

    @Override
            public
    Objet copy() { return this; }

    @Override
            public
	int compareTo(Objet o) {
	// Objects of lower height sort first. Among strings the order is plain String order, so "B"
	// comes before "a".
	int h = 2 - o.height();
	if (h !=0) return h;
	return content.compareTo(((Chaine) o).content);
    }

    @Override
            public
	TreeSet<Objet> indets() { return new TreeSet<Objet>(); }

    @Override
            public
    TreeSet<Objet> primaires() { return new TreeSet<Objet>(); }

    @Override
            public
	TreeSet<Objet> litterals() {
	return new TreeSet<Objet>();
    }	      

    @Override
            public
    Objet qualify(String pfx) { return this; }

    int taille = 0;
    
    public static final long serialVersionUID = 3632638527362204081L;

    @Override
    int height() {
	return 2;
    }

    @Override
            public
	Objet substitute(TreeMap<Objet, Objet> map) {
	return this;
    }
}
