/*
 * Eliminates existentially quantified Boolean, real and integer atoms from a formula. qElim sorts
 * the atoms by label and runs three stages in a fixed order, each taking the previous stage's
 * formula: Booleans are removed by solved equations and then a BDD, reals by projecting each
 * Smullyan branch with Constraints.project, and integers with Constraints.projict. mode holds the
 * flags handed to Branch.smullyan, and every stage writes traces to Pretty.debugFile, which the
 * static initializer opens if needed. A failure inside a stage prints its stack trace and exits
 * with a code of its own.
 */
package tools.linalg;

import java.io.IOException;
import java.util.LinkedList;
import java.util.TreeMap;

import tools.mypad.Atom;
import tools.mypad.CompOpBox;
import tools.mypad.Ensemble;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Primaire;
import tools.simple.BDD;

public class NQL {
    /**
     * CompOpBox flags ORed together; registerMode replaces them for later calls, and qintegers
     * adds INT_VARS.
     */
    static int mode = CompOpBox.SIGNED_PARMS | CompOpBox.SIGNED_VARS;

    static {
	// Opens a debug output when none exists, since every stage writes to Pretty.debugFile without
	// checking it; exits with 89 if that fails.
	try {
	    if (Pretty.debugFile == null) {
		Pretty.tempDebug("NQL");
	    } 
	} catch (IOException io) {
	    System.err.println("Should not happen: tempDebug");
	    io.printStackTrace(System.err);
	    Pretty.exit (89);	    
	}

	Pretty.stdout.outFlush("NQL mark A.2");
    }

    public static void registerMode(int m) {
	mode = m;
    }

    public static Formula qElim(Liste evars, Formula subject)
					throws tools.mypad.ForbiddenOp
    {
	return qElim(evars, subject, null);
    }

    public static Formula qElim(Liste evars, Formula subject, Ensemble context)
					throws tools.mypad.ForbiddenOp
    {
	Pretty.debugFile.output("subject ");
	subject.showFlush(Pretty.debugFile);

	Liste qbools = new Liste();
	Liste qreals = new Liste();
	Liste qints = new Liste();
	// An atom with no label or NOT_A_LABEL is treated as real; a label outside the three kinds is
	// reported and left out of all lists.
	for(Objet obj: evars.content)
	    {
		Atom atom = (Atom) obj;

		if (atom.isLabel == null || atom.isLabel == Atom.LabelType.NOT_A_LABEL) {
		    qreals.add(obj);
		} else {
		    switch(atom.isLabel) {
		    case BOOLEAN:
			qbools.add(obj);
			break;
		    case INT:
			qints.add(obj);
			break;
		    case REAL:
			qreals.add(obj);
			break;
		    default:
			obj.show(Pretty.stderr);
			Pretty.stderr.outFlush(" not a variable");
		    }
		}
	    }
    
	Formula aux1, aux2;
	aux1 = qbools(qbools, subject);
	aux2 = qreals(qreals, aux1, context);
	return qintegers(qints, aux2, context);
    }

    static Formula qbools(Liste qbools, Formula subject) 
    {
	if (qbools.length() == 0) return subject;

	Pretty.debugFile.output("booleans ");
	qbools.showFlush(Pretty.debugFile);
	subject.showFlush(Pretty.debugFile);

	subject = (Formula) subject.copy();
	Ensemble onf = subject.andNF();
	Ensemble leftover = new Ensemble();

	// Each conjunct is tried with extract; when it yields a substitution, the first key is the
	// eliminated variable, the substitution is applied to all other conjuncts and the defining
	// conjunct itself is dropped.
	for (Liste todo = new Liste(onf.content);
	     todo.length() != 0;)
	  {
	    Formula disjunct = (Formula) todo.content.poll();
	    TreeMap<Objet,Objet> extracted = disjunct.extract(qbools);
	    
	      if (extracted == null)
		  {
		      leftover.add(disjunct);
		      continue;
		  } else
		  {
		      todo = (Liste) todo.substitute(extracted);
		      leftover = leftover.substitute(extracted);
		      Objet remove = extracted.keySet().iterator().next();
		      qbools.remove(remove);
		  }
	    }

	Pretty.debugFile.outFlush("after Gauss");
	qbools.showFlush(Pretty.debugFile);
	leftover.showFlush(Pretty.debugFile);

	// The kept conjuncts are rebuilt as one conjunction starting from true.
	subject = Formula.vrai;
	for(Objet a: leftover.content) {
	    subject = Formula.andFactory(subject, (Formula) a);
	}

	if (qbools.length() == 0) return subject;

	// The BDD lists the quantified Boolean atoms first, so exists can remove them by positions 0
	// to n−1; removing them from indets keeps them from being listed twice.
	Ensemble indets = subject.atoms();
	Liste boolatoms = new Liste();
	for(Objet obj: qbools.content)
	  {
	      Formula f = Formula.boolFactory(Formula.BoolsK.BOOL,
					      (Primaire)obj);
	      indets.remove(f);
	      boolatoms.add(f);
	  }

	boolatoms.content.addAll(indets.content);
	boolatoms.showFlush(Pretty.debugFile);

	Formula result = null;
	try {
	    BDD engine = new BDD(boolatoms);
	    int r = engine.input(subject);
	    int n = 0;
	    for(Objet a: qbools.content)
	    {
		r = engine.exists(r, n++);
	    }
	    result = engine.output(r);
	    Branch.smullyan(Formula.eorFactory(subject, result), true, 0, true);
	} catch (Exception ex) {
	    ex.printStackTrace(System.out);
	    Pretty.exit(34);
	}

	return result;
     }

    static Formula qreals(Liste qreals, Formula subject, Ensemble context)
    {
	// With reals to remove, each Smullyan branch is projected onto the remaining atoms and the
	// branch results are ORed starting from false, so no branch gives false.
	if (qreals.length() == 0) return subject;

	LinkedList<Branch> todos = new LinkedList<Branch>();
	Branch.smullyan(subject, true, mode, false, todos);

	Liste remaining = new Liste();

	for(Objet obj: subject.indets())
	  {
	      Atom atom = (Atom) obj;
	      // Parameters are the atoms that are neither Boolean, integer-labelled nor quantified.
	      if (atom.isLabel != Atom.LabelType.BOOLEAN
		  && atom.isLabel != Atom.LabelType.INT
		  && ! qreals.contains(atom)) {
		  remaining.add(atom);
	      }
	  }

	// A strict inequality brings Branch's epsilon into the systems: it is a parameter too, removed
	// from each projection below.
	remaining.add(Branch.apsilon);

	Formula result = Formula.faux;

	for(Branch b: todos) {
	    Ensemble sys = b.systeme.substitute(Branch.homoOne);
	    Formula one = null;
	    try {
		Constraints con = new Constraints(sys, context,
						  qreals,
						  remaining);
		one = con.project().extract();
		one = one.getRidOf(Branch.apsilon);
		one = (Formula) one.substitute(Branch.epsZero);

		for(Objet a: b.booleanAtoms.content) {
		    Formula f = Formula.boolFactory(Formula.BoolsK.BOOL,
						    (Atom)a);
		    Boolean value = b.context.get(f);
		    // A Boolean with no value in the branch context adds no literal.
		    if (value == null) continue;
		    f = (value) ? f : Formula.notFactory(f);
		    one = Formula.andFactory(one, f);
		}
	    }
	    catch (Exception p) {
		p.printStackTrace(System.out);
		Pretty.exit(15);
	    }
	    Pretty.debugFile.output("eliminated ");
	    one.showFlush(Pretty.debugFile);
	    result = Formula.orFactory(result, one);
	}
	return result;
    }

    static Formula qintegers(Liste qints, Formula subject,
						Ensemble context)
    {
	Pretty.debugFile.output("integers ");
	qints.showFlush(Pretty.debugFile);

	if (qints.length() == 0) return subject;

	subject.showFlush(Pretty.debugFile);

	LinkedList<Branch> todos = new LinkedList<Branch>();
	// A zero count means the formula gives no branch, hence false.
	int c = Branch.smullyan(subject, true, mode | CompOpBox.INT_VARS, false, todos);
	if (c == 0) {
	    return Formula.faux;
	}

	Liste remaining = new Liste();

	for(Objet obj: subject.indets())
	  {
	      Atom atom = (Atom) obj;
	      // Unlike qreals, real-labelled atoms are left out of the parameters here, and no epsilon
	      // is added because the system is used without homoOne.
	      if (atom.isLabel != Atom.LabelType.BOOLEAN
		  && atom.isLabel != Atom.LabelType.REAL
		  && ! qints.contains(obj)) {
		  remaining.add(obj);
	      }
	  }

	Formula result = Formula.faux;

	for(Branch b: todos) {
	    Ensemble sys = b.systeme;
	    Pretty.debugFile.output("clause ");
	    sys.showFlush(Pretty.debugFile);
	    Formula one = null;
	    try {
		Constraints con = new Constraints(sys, context,
						  qints,
						  remaining);
		// projict yields a Formula for the branch directly; its Boolean literals are then
		// conjoined as in qreals.
		one = con.projict();

		for(Objet a: b.booleanAtoms.content) {
		    Formula f = Formula.boolFactory(Formula.BoolsK.BOOL,
						    (Atom)a);
		    Boolean value = b.context.get(f);
		    if (value == null) continue;
		    f = (value) ? f : Formula.notFactory(f);
		    one = Formula.andFactory(one, f);
		}

		Pretty.debugFile.output("eliminated ");
		one.showFlush(Pretty.debugFile);
	    }
	    catch (Exception p) {
		p.printStackTrace(System.out);
		Pretty.exit(17);
	    }
	    result = Formula.orFactory(result, one);
	}
	return result;
    }
}
