/*
 * Holds the attributes of one loop read from a table whose keys are (loop name, attribute tag)
 * sequences, and can write them back. tableFactory scans the table for name/kind keys and builds
 * one Loop per such name through the table constructor. spill mirrors that constructor by storing
 * each non-null field under the same key, with the Application fields rewrapped in an Expression.
 * collectBody then flattens a loop's body across nested loops, using the maps built by this
 * class's and Statement's factories.
 */
package tools.syntol;

import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Sequence;
import tools.mypad.Table;

public class Loop {

  public Expression name; // la loop
  public Expression kind;// ici : loop
  public Expression upper;   // upper bound
  public Expression counter;
  public Expression lower;   // lower bound
  public Expression pas;     // step
  public Application text;       // action
  public Application init; // initializer
  public Application test;       // condition
  public Application nexter;     // next
  public Ensemble iterationDomain;
  /**
   * Names of nested loops and statements. collectBody resolves each name against the loop map
   * first. The table constructor replaces this empty list with the stored value, which is null
   * when the table has no body entry.
   */
  public Liste body = new Liste();  // dans l'ordre d'apparition
  public Liste truePart = new Liste(); // pour le if
  public Liste falsePart = new Liste();
  public Ensemble localParameters;
  public Expression depth; // de reference
  public Liste outer;

  /**
   * Sets only the name. body, truePart and falsePart keep their empty lists, and every other field
   * stays null.
   */
  public Loop(Expression n) {
      name = n;
  }

  public Loop(Table t, Expression n) {
    name = n;

    // Each attribute is looked up under the key (name, tag), and a missing entry leaves the field
    // null.
    kind = (Expression) t.get(new Sequence(name,SyntolObject.kind));
    upper = (Expression) t.get(new Sequence(name,SyntolObject.upper));
    counter = (Expression) t.get(new Sequence(name,SyntolObject.counter));
    lower = (Expression) t.get(new Sequence(name,SyntolObject.lower));
    pas = (Expression) t.get(new Sequence(name,SyntolObject.pas));

    Expression txtt = (Expression) t.get(new Sequence(name,SyntolObject.text));
    Expression initt = (Expression) t.get(new Sequence(name,SyntolObject.init));
    Expression testt = (Expression) t.get(new Sequence(name,SyntolObject.test));
    Expression nextert = (Expression) t.get(new Sequence(name,SyntolObject.nexter));

    // The four code attributes are stored as Expressions and unwrapped with primaire into
    // Applications. A failed unwrap or cast prints the trace and ends the process with status 70.
    try {
	if (txtt != null) text = (Application) txtt.primaire();
	if (initt != null) init = (Application) initt.primaire();
	if (testt != null) test = (Application) testt.primaire();
	if (nextert != null) nexter = (Application) nextert.primaire();
    }
    catch (Exception e) { e.printStackTrace(System.out); System.exit(70); }

    iterationDomain = (Ensemble) t.get(new Sequence(name,SyntolObject.iterationDomain));
    body = (Liste) t.get(new Sequence(name,SyntolObject.body));
    truePart = (Liste) t.get(new Sequence(name,SyntolObject.truePart));
    falsePart = (Liste) t.get(new Sequence(name,SyntolObject.falsePart));
    localParameters = (Ensemble) t.get(new Sequence(name,SyntolObject.localParameters));
    depth = (Expression) t.get(new Sequence(name,SyntolObject.depth));
    outer = (Liste) t.get(new Sequence(name,SyntolObject.outer));

  }

  /**
   * Writes the fields back under the same (name, tag) keys that the table constructor reads, and
   * skips null fields. Applications are wrapped in a new Expression to match the stored form.
   */
  public void spill(Table t) {
    Sequence tmp;

    tmp = new Sequence(name, SyntolObject.kind); 
    if (kind != null) t.add(tmp, kind);
    tmp = new Sequence(name, SyntolObject.upper); 
    if (upper != null) t.add(tmp, upper);
    tmp = new Sequence(name, SyntolObject.counter); 
    if (counter != null) t.add(tmp, counter);
    tmp = new Sequence(name, SyntolObject.lower); 
    if (lower != null) t.add(tmp, lower);
    tmp = new Sequence(name, SyntolObject.pas); 
    if (pas != null) t.add(tmp, pas);
    tmp = new Sequence(name, SyntolObject.text); 
    if (text != null) t.add(tmp, new Expression(text));
    tmp = new Sequence(name, SyntolObject.init); 
    if (init != null) t.add(tmp, new Expression(init));
    tmp = new Sequence(name, SyntolObject.test); 
    if (test != null) t.add(tmp, new Expression(test));
    tmp = new Sequence(name, SyntolObject.nexter); 
    if (nexter != null) t.add(tmp, new Expression(nexter));
    tmp = new Sequence(name, SyntolObject.iterationDomain); 
    if (iterationDomain != null) t.add(tmp, iterationDomain);
    tmp = new Sequence(name, SyntolObject.body); 
    if (body != null) t.add(tmp, body);
    tmp = new Sequence(name, SyntolObject.truePart); 
    if (truePart != null) t.add(tmp, truePart);
    tmp = new Sequence(name, SyntolObject.falsePart); 
    if (falsePart != null) t.add(tmp, falsePart);
    tmp = new Sequence(name, SyntolObject.localParameters); 
    if (localParameters != null) t.add(tmp, localParameters);
    tmp = new Sequence(name, SyntolObject.depth); 
    if (depth != null) t.add(tmp, depth);
    tmp = new Sequence(name, SyntolObject.outer); 
    if (outer != null) t.add(tmp, outer);
  }

  /**
   * Prints the name followed by each present attribute. The body and branch lists are printed only
   * when non-empty, and a final empty flush ends the output.
   */
  public void show(Pretty p) {
    name.show(p); p.output(" "); 
    if (kind != null) kind.showFlush(p);
    if (lower != null) {p.output(" lower "); lower.show(p);}
    if (counter != null) {p.output(" counter "); counter.show(p);}
    if (upper != null) {p.output(" upper "); upper.show(p);}
    if (pas != null) {p.output(" step "); pas.showFlush(p);}
    if ((iterationDomain != null)) {p.output(" iteration domain ");iterationDomain.showFlush(p);};
    if ((body != null) && (body.length() != 0)) {p.output("body"); body.showFlush(p);}
    if ((truePart != null) && (truePart.length() != 0)) {p.output("true part ");truePart.showFlush(p);}
    if ((falsePart != null) && (falsePart.length() != 0)) {p.output("false part ");falsePart.show(p);}
    p.outFlush("");
  }


  /**
   * Loop entries live in the seventh element (index 6) of data, and Statement reads index 7. The
   * name/kind keys serve as the index of loop names, so a loop with no kind entry gets no Loop
   * object.
   */
  public static TreeMap<Objet,Loop> tableFactory(Liste data) {
    Table t;
    TreeSet<Sequence> keys;
    TreeMap<Objet,Loop> i;

    t = (Table) data.nth(6);
    keys = (TreeSet<Sequence>) (TreeSet) t.keys();
    i = new TreeMap<Objet,Loop>();
    for(Sequence s:keys) {
      if (s.nth(1).compareTo(SyntolObject.kind) != 0) continue; // keep only index
      Expression e = (Expression) s.nth(0);
      i.put(e, new Loop(t,e));
    }
    return(i);
  }

  /**
   * Flattens the body in its own order: a nested loop is replaced by its own collected body, and a
   * statement is kept only when its mark is the true formula. Names found in neither map are dropped.
   * Example: body [S1, L2, S3], L2's body [S4], S1 and S4 marked tt: the result is [S1, S4].
   */
  public Liste collectBody(TreeMap<Objet,Loop> li, TreeMap<Objet,Statement> si) {
    Liste res = new Liste();
    // A loop without a body contributes nothing to its parent's flattened list.
    if (body == null) return(res);

    for(Objet e:body.content) {
      Loop l = li.get(e);
      // The loop map is checked first, so a name present in both maps is expanded as a loop.
      if (l == null) {
	Statement s = si.get(e);
	if (s != null) {
	  if (s.mark.compareTo(Formula.vrai) == 0) res.add(e);
	}
      }
      else {
	// Recursion follows nesting to any depth, and the nested loop's flattened body takes the
	// loop's place in the result.
	res.concat(l.collectBody(li,si));
      }
    }
    return(res);
  }

}
