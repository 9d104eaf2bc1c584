/*
 * Keeps the attributes of one dependence as typed fields, stored in a Table under (dependence
 * name, SyntolObject tag) Sequence keys. The Table constructor reads each attribute under its key,
 * and spill writes the non-null fields back under the same keys. tableFactory takes the dependence
 * table at position 2 of the given list and builds one Dependence for each name that has a
 * constraints entry, keyed by that name. show prints a one-line summary followed by the key set
 * and the constraints.
 */
package tools.syntol;

import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Sequence;
import tools.mypad.Table;

public class Dependence {
  public Expression name;
  public Ensemble constraints;
  public Liste delay;
  public Ensemble key;
  public Liste lambda;
  public Expression marker;
  public Expression var;
  public Expression ref1, ref2;
  public Expression source, dest;
  public Expression type;
  public Formula mark;
  public Ensemble polytope;
  public Liste unknowns;
  public Table changeVar;
  /**
   * depth is zero only for the name-only constructor. The Table constructor replaces it with
   * whatever the table holds under the depth tag.
   */
  public Expression depth =Expression.zero;

  public static final long serialVersionUID =3632638527362204081L;

  public Dependence(Expression name) {
    this.name =name;
  }

  /**
   * Prints "name : source -> dest type depth", then the key and the constraints. source and dest
   * may be null and are then left blank. type, depth, key and constraints are used without a null
   * check, so they must all be set.
   */
  public void show(Pretty stdout) {
    this.name.show(stdout);
    stdout.output(" : ");

    if(this.source != null)
      this.source.show(stdout);
    stdout.output(" -> ");
    if(this.dest != null)
      this.dest.show(stdout);

    stdout.outFlush(" " + this.type.makeString() + " " + this.depth.makeString());
    this.key.showFlush(stdout);
    this.constraints.showFlush(stdout);
  }

  /**
   * Reads each attribute under the key (name, tag). A stored object of another type than its field
   * makes the cast throw ClassCastException.
   */
  public Dependence(Table deps, Expression name) {
    this(name);

    this.constraints =(Ensemble)deps.get(new Sequence(this.name, SyntolObject.constraints));
    this.delay =(Liste)deps.get(new Sequence(this.name, SyntolObject.delay));
    this.key =(Ensemble)deps.get(new Sequence(this.name, SyntolObject.key));
    this.lambda =(Liste)deps.get(new Sequence(this.name, SyntolObject.lambda));
    this.marker =(Expression)deps.get(new Sequence(this.name, SyntolObject.marker));
    this.var =(Expression)deps.get(new Sequence(this.name, SyntolObject.var));
    this.ref1 =(Expression)deps.get(new Sequence(this.name, SyntolObject.ref1));
    this.ref2 =(Expression)deps.get(new Sequence(this.name, SyntolObject.ref2));
    this.source =(Expression)deps.get(new Sequence(this.name, SyntolObject.source));
    this.dest =(Expression)deps.get(new Sequence(this.name, SyntolObject.dest));
    this.type =(Expression)deps.get(new Sequence(this.name, SyntolObject.type));
    this.mark =(Formula)deps.get(new Sequence(this.name, SyntolObject.mark));
    this.polytope =(Ensemble)deps.get(new Sequence(this.name, SyntolObject.polytope));
    this.unknowns =(Liste)deps.get(new Sequence(this.name, SyntolObject.unknowns));
    this.changeVar =(Table)deps.get(new Sequence(this.name, SyntolObject.changeVar));
    this.depth =(Expression)deps.get(new Sequence(this.name, SyntolObject.depth));
  }

  /**
   * Writes each non-null field under the same key the Table constructor reads. Null fields add
   * nothing, and any existing entry for their key stays as it was.
   */
  public void spill(Table deps) {
    Sequence name;

    name =new Sequence(this.name, SyntolObject.constraints);
    if(this.constraints != null)
      deps.add(name, this.constraints);

    name =new Sequence(this.name, SyntolObject.delay);
    if(this.delay != null)
      deps.add(name, this.delay);

    name =new Sequence(this.name, SyntolObject.key);
    if(this.key != null)
      deps.add(name, this.key);

    name =new Sequence(this.name, SyntolObject.lambda);
    if(this.lambda != null)
      deps.add(name, this.lambda);

    name =new Sequence(this.name, SyntolObject.marker);
    if(this.marker != null)
      deps.add(name, this.marker);

    name =new Sequence(this.name, SyntolObject.var);
    if(this.var != null)
      deps.add(name, this.var);

    name =new Sequence(this.name, SyntolObject.ref1);
    if(this.ref1 != null)
      deps.add(name, this.ref1);

    name =new Sequence(this.name, SyntolObject.ref2);
    if(this.ref2 != null)
      deps.add(name, this.ref2);

    name =new Sequence(this.name, SyntolObject.source);
    if(this.source != null)
      deps.add(name, this.source);

    name =new Sequence(this.name, SyntolObject.dest);
    if(this.dest != null)
      deps.add(name, this.dest);

    name =new Sequence(this.name, SyntolObject.type);
    if(this.type != null)
      deps.add(name, this.type);

    name =new Sequence(this.name, SyntolObject.mark);
    if(this.mark != null)
      deps.add(name, this.mark);

    name =new Sequence(this.name, SyntolObject.polytope);
    if(this.polytope != null)
      deps.add(name, this.polytope);

    name =new Sequence(this.name, SyntolObject.unknowns);
    if(this.unknowns != null)
      deps.add(name, this.unknowns);

    name =new Sequence(this.name, SyntolObject.changeVar);
    if(this.changeVar != null)
      deps.add(name, this.changeVar);

    name =new Sequence(this.name, SyntolObject.depth);
    if(this.depth != null)
      deps.add(name, this.depth);
  }
  
  /**
   * Element 2 of esi must be the dependence table with Sequence keys. Only keys tagged constraints
   * start a Dependence, so a dependence without constraints is not returned. For example, keys
   * (d1, constraints), (d1, type) and (d2, constraints) give the two entries d1 and d2.
   */
  public static TreeMap<Objet, Dependence> tableFactory(Liste esi) {
    Table deps =(Table)esi.nth(2);

    TreeSet<Objet> set =deps.keys();
    TreeMap<Objet, Dependence> map =new TreeMap<Objet, Dependence>();

    for(Objet key : set) {
      Sequence seq =(Sequence)key;
      
      if(seq.nth(1).compareTo(SyntolObject.constraints) != 0)
	continue;

      Expression dname =(Expression)seq.nth(0);

      Dependence dp =new Dependence(deps, dname);
      map.put(dname, dp);
    }

    return map;
  }
}
