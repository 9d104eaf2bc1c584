/*
 * Wraps a linked list of objects, giving both general list operations and vector arithmetic over
 * lists of expressions. indets, primaires and litterals take the union of every element's result.
 * copy, qualify and substitute build a new list by mapping each element in order. add, sub, mult,
 * matvect and dotProduct treat a list as a vector of Expression entries, or as a list of columns.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.TreeSet;

/** A list of elements, implemented by a LinkedList
 */
public class Liste 
	extends Objet {

public static final long serialVersionUID = 613565616004L;

	/**
	 * Public, and filled directly by the constructors and by the static builders of this class.
	 */
	public LinkedList<Objet> content = new LinkedList<Objet>();

	public void check() {
	if (content== null) System.out.println("Null pointer in Liste");
	else {
		for (Objet i: content) {
			if (i == null) System.out.println("List points to null");
			else
				i.check();
			}
		}
	}

	public TreeSet<Objet> indets() {
		TreeSet<Objet> result = new TreeSet<Objet>();
		for(Objet o: content) result.addAll(o.indets());
		return result;
	}

	public TreeSet<Objet> primaires() {
		TreeSet<Objet> result = new TreeSet<Objet>();
		for(Objet o: content) result.addAll(o.primaires());
		return result;
	}
	
	public TreeSet<Objet> litterals() {
		TreeSet<Objet> result = new TreeSet<Objet>();
		for(Objet o: content) result.addAll(o.litterals());
		return result;
		}
	
	
	public Liste() {
		super();
	}

	public Liste(Objet p) {
		this();
		content.add(p);	
	}

	public Liste(Objet p, Objet q) {
		this();
		content.add(p);
		content.add(q);
	}

	public Liste(LinkedList<Objet> t) {
		this();
		content.addAll(t);
	}
	
	
	public Liste (TreeSet<Objet> t) {
		this();
		content.addAll(t);
		}

	public static Liste listFromAtoms ( TreeSet<Atom> t) {
		Liste l=new Liste();
		l.content.addAll(t);
		return l;
		}


	@Override
	public Objet copy() {
		// Builds the copy element by element through each element's copy. As a result, append
		// returns a new list and leaves this one unchanged.
		Liste r = new Liste();
		for(Objet o: content) r.add(o.copy());
		return r;
		}

	@Override
	public void dump(PrintStream outFile) {
		outFile.print("liste(");
		String s="";
		if (content != null) {
			for(Objet o: content) {
				outFile.print(s);
				if (o==null) outFile.print("null");
				else	o.dump(outFile);
				s=",";
				}
			}
		outFile.print(")");
	}

	@Override
	public void show(Pretty out) {
		if (content== null) {out.output("[]"); return;}
		ListIterator<Objet> iter = content.listIterator(0);
		out.output("[");
		if (iter.hasNext()) {
			iter.next().show(out);
			// Entries after the first are indented two more units, and each is preceded by a comma
			// and a cut. The extra indent is removed before the closing bracket.
			out.indent(2);
			while (iter.hasNext()) {
				out.output(",");
				out.cut();
				iter.next().show(out);	
				}
       			out.indent(-2);
			}

		out.output("]");
	}

	public String makeString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String s="";
		for (Objet o: content) {
			sb.append(s);
			sb.append(o.makeString());
			s=", ";
			}
		sb.append("]");
		return sb.toString();
		}


	@Override
	int height() {return 18;}

	@Override
	public int compareTo(Objet o) {
		int h = 18 - o.height();
		if (h!=0) return h;
		// An equal rank is taken to mean o is a Liste. Entries are then compared pairwise, and a
		// list that is a strict prefix of the other is smaller: [1,2] against [1,2,3] gives -1,
		// and the reverse gives 1.
		ListIterator<Objet> it= ((Liste)o).content.listIterator(0);
		for(Objet ent: content) {
			if (it.hasNext()) {
				h = ent.compareTo(it.next());
				if (h != 0) return h;
				} 
			else return 1; // this is longer
			}
		if (it.hasNext()) return -1;
		    else return 0;
		}

	public void add(Objet o) {
		content.add(o);
		}
	
	public void prepend(Objet o) {
		content.addFirst(o);
		}

	public void replace(int n, Objet o) {
		content.set(n,o);
		}
	
	public Objet nth(int n) {
		return content.get(n);
		}

	public Objet firstElement()  {
		return content.element();
		}

	public Objet last()  {
		return content.getLast();
		}

	public boolean contains(Objet o) {
		return content.contains(o);
		}

	public void concat(Liste l) {
		content.addAll(l.content);
		}

	public static Liste concat(Liste l1, Liste l2) {
		Liste r = new Liste();
		r.content.addAll(l1.content);
		r.content.addAll(l2.content);
		return r;
		}

	public void concat(TreeSet<Objet> l) {
		content.addAll(l);
		}

	public Liste append(Objet o) {
		Liste result = (Liste)copy();
		result.add(o);
		return result;
		}

	public int length() {
		return content.size();
	}

	public Expression dotProduct(Liste l) throws ForbiddenOp {
		// Computes the sum of a_i times l_i plus the next entry of l as a constant term, so l
		// needs at least one more entry than this list, and this list's entries must be Primaire.
		// Example: this=[x,y] and l=[2,3,5] give 2x+3y+5.
		Expression  R = new Expression(0);
		ListIterator<Objet> ua =l.content.listIterator(0);
		for(Objet a: content) {
			R = Expression.add(R,Expression.mult(new Expression((Primaire)a),(Expression)ua.next()));
			}
		return Expression.add(R,(Expression)ua.next());
		}
		/* l is of length n+1 */

	public static Liste shuffle (Liste l1, Liste l2, int p) {
		// Takes the first p entries of l1, then alternates one entry of l2 and one of l1, stopping
		// as soon as either list runs out, so leftover entries are dropped. Example: l1=[a,b,c,d],
		// l2=[x], p=1 gives [a,x,b]. With l1=[a,b,c], l2=[x,y], p=1 the result is [a,x,b,y,c]. p
		// must not exceed the length of l1.
		Liste r = new Liste();
		ListIterator<Objet> ul =l1.content.listIterator(0);
		ListIterator<Objet> ulp =l2.content.listIterator(0);
		for (int i=0; i<p; i++) r.add(ul.next());
		for (;;) {
			if (!ulp.hasNext()) break;
			r.add(ulp.next());
			if (!ul.hasNext()) break;
			r.add(ul.next());
			}
		return r;
	}
	

	public Liste qualify(String ext) {
		Liste r = new Liste();
		for(Objet o: content) r.add(o.qualify(ext));
		return r;
		}
	
	public Liste sublist(int deb, int end) {
		Liste r = new Liste();
		// Takes entries from deb up to but not including end; the new list holds the same element
		// objects, not copies.
		for (int i=deb; i<end; i++) r.add(content.get(i));
		return r;
		}

	public void remove(Objet o) {
		content.remove(o);
		}

	public Liste substract(Liste l) {
		Liste r = new Liste();
		// Keeps this list's order and drops each element that l contains; repeated kept elements
		// all stay.
		for (Objet o: content)
			if (!l.content.contains(o)) r.add(o);
		return r;
		}

	@Override
	public Objet substitute(TreeMap<Objet,Objet> map) {
	Liste newContent = new Liste();
	for (Objet o: content) {
	    Objet newO = o.substitute(map);
	    newContent.add(newO);
	    }
	return newContent;
	}
	
	public static Liste add (Liste l1, Liste l2) {
		// A null operand makes the other list come back as is. Otherwise entries are added
		// pairwise, and the result is as long as the shorter list.
		if (l1 == null) return l2;
		if (l2 == null) return l1;
		Liste r = new Liste();
		ListIterator<Objet> u1 =l1.content.listIterator(0);
		for (Objet o2: l2.content){
			if (!u1.hasNext()) break;
			r.add(Expression.add((Expression)u1.next(),(Expression)o2));
			}
		return r;
	}

	public static Liste mult (Liste l1, Expression e) throws ForbiddenOp {
		Liste r = new Liste();
		// Scales each entry by e, so every entry must be an Expression.
		for (Objet i: l1.content) r.add(Expression.mult((Expression)i,e));
		return r;
	}
	
        public static Liste sub (Liste l1, Liste l2) {
		if (l1 == null) return l2;
		if (l2 == null) return l1;
                Liste r = new Liste();
                ListIterator<Objet> u1 =l1.content.listIterator(0);
                for (Objet o2: l2.content){
			if (!u1.hasNext()) break;
                        r.add(Expression.sub((Expression)u1.next(),(Expression)o2));
			}
                return r;
	}

	public static Liste matvect (Liste ll, Liste v) throws ForbiddenOp {
		// Treats ll as a list of columns and v as their weights. Because r starts as null, the
		// first add returns the first scaled column, and each further scaled column is added
		// entrywise. Example: ll=[[1,2],[3,4]] and v=[x,y] give [x+3y, 2x+4y]. v needs an entry
		// for each column.
		Liste r = null;
		ListIterator<Objet> u =v.content.listIterator(0);
		for (Objet l : ll.content) r=add(r,mult((Liste)l,(Expression)u.next()));		
		return r;
		}
}
