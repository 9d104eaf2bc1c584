/*
 * Keeps the attributes of one array as typed fields and moves them to and from a shared Table. In
 * that table each value sits under a two-element Sequence key made of the array name and an
 * attribute tag from SyntolObject. The Table constructor reads every attribute under its key, and
 * spill writes the non-null ones back under the same keys. The text, type and baseType attributes
 * are unwrapped from Expression to Application on reading and wrapped again on writing.
 * tableFactory builds one Array for each name in the table that has a kind entry, and show prints
 * the non-null attributes with labels.
 */
package tools.syntol;

import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Chaine;
import tools.mypad.Expression;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Sequence;
import tools.mypad.Table;

public class Array {

  public Expression name, alloc;
  public Liste coeffs, aCoeffs;
  public Expression size;
  public Liste subscripts;
  public Expression clock;
  public Expression kind;
  public Expression channelDelay;
  public Application text;
  public Chaine value;
  public Application type, baseType;
  public Expression dim;
  /**
   * schedule and actualAlloc start as empty lists only for arrays made by the name-only
   * constructor, so show and spill output them even when nothing was set. The Table constructor
   * overwrites both with whatever the table holds under their keys.
   */
  public Liste schedule =new Liste();
  public Liste actualAlloc =new Liste();
  public Liste formals;
  public Application channelAccess =null;

  public Array(Expression name) { this.name =name; }

  /**
   * Prints each non-null attribute, preceded by its label, in the order the fields are declared;
   * the source flag decides only whether text is printed.
   */
  public void show(Pretty out, boolean source) {
    out.output("name ");
    this.name.showFlush(out);
  
    if(this.alloc != null) {
      out.output("alloc ");
      this.alloc.showFlush(out);
    }
  
    if(this.coeffs != null) {
      out.output("coeff ");
      this.coeffs.showFlush(out);
    }
  
    if(this.aCoeffs != null) {
      out.output("aCoeffs ");
      this.aCoeffs.showFlush(out);
    }
  
    if(this.size != null) {
      out.output("size ");
      this.size.showFlush(out);
    }
  
    if(this.subscripts != null) {
      out.output("subscripts ");
      this.subscripts.showFlush(out);
    }
  
    if(this.clock != null) {
      out.output("clock ");
      this.clock.showFlush(out);
    }
  
    if(this.kind != null) {
      out.output("kind ");
      this.kind.showFlush(out);
    }
  
    if(this.channelDelay != null) {
      out.output("channel delay ");
      this.channelDelay.showFlush(out);
    }
  
    if(source && this.text != null) {
      out.output("text ");
      this.text.showFlush(out);
    }
  
    if(this.value != null) {
      out.output("value ");
      this.value.showFlush(out);
    }
  
    if(this.type != null) {
      out.output("type ");
      this.type.showFlush(out);
    }
  
    if(this.baseType != null) {
      out.output("basetype ");
      this.baseType.showFlush(out);
    }
  
    if(this.dim != null) {
      out.output("dim ");
      this.dim.showFlush(out);
    }

    if(this.schedule != null) {
      out.output("schedule ");
      this.schedule.showFlush(out);
    }

    if(this.actualAlloc != null) {
      out.output("actual alloc ");
      this.actualAlloc.showFlush(out);
    }

    if(this.formals != null) {
      out.output("formals ");
      this.formals.showFlush(out);
    }
  }

  /**
   * Reads each attribute under the key (name, tag). A stored object of another type than the field
   * makes the cast throw ClassCastException.
   */
  public Array(Table arrays, Expression name) {
    this.name =name;

    this.alloc =(Expression)arrays.get(new Sequence(this.name, SyntolObject.alloc));
    this.coeffs =(Liste)arrays.get(new Sequence(this.name, SyntolObject.coeffs));
    this.aCoeffs =(Liste)arrays.get(new Sequence(this.name, SyntolObject.aCoeffs));
    this.size =(Expression)arrays.get(new Sequence(this.name, SyntolObject.size));
    this.subscripts =(Liste)arrays.get(new Sequence(this.name, SyntolObject.subscripts));
    this.clock =(Expression)arrays.get(new Sequence(this.name, SyntolObject.clock));
    this.kind =(Expression)arrays.get(new Sequence(this.name, SyntolObject.kind));
    this.channelDelay =(Expression)arrays.get(new Sequence(this.name, SyntolObject.channelDelay));

    // text, type and baseType are stored wrapped in Expressions, and primaire extracts the
    // Application inside. Any failure here, including a failed cast, prints the stack trace to
    // standard output and ends the process with status 71.
    Expression t1 =(Expression)arrays.get(new Sequence(this.name, SyntolObject.text));
    this.value =(Chaine)arrays.get(new Sequence(this.name, SyntolObject.value));
    Expression t2 =(Expression)arrays.get(new Sequence(this.name, SyntolObject.type));
    Expression t3 =(Expression)arrays.get(new Sequence(this.name, SyntolObject.baseType));
    try {
      if(t1 != null) this.text =(Application)t1.primaire();
      if(t2 != null) this.type =(Application)t2.primaire();
      if(t3 != null) this.baseType =(Application)t3.primaire();
    } catch(Exception e) {
      e.printStackTrace(System.out);
      System.exit(71);
    }
  
    this.dim =(Expression)arrays.get(new Sequence(this.name, SyntolObject.dim));
    this.schedule =(Liste)arrays.get(new Sequence(this.name, SyntolObject.schedule));
    this.actualAlloc =(Liste)arrays.get(new Sequence(this.name, SyntolObject.actualAlloc));
    this.formals =(Liste)arrays.get(new Sequence(this.name, SyntolObject.formals));
  }

  /**
   * Writes each non-null field back under the same (name, tag) key the Table constructor reads.
   * Null fields are skipped, so no entry is added for them and whatever the table already holds
   * under that key is left untouched.
   */
  public void spill(Table arrays) {
    Sequence name;

    name =new Sequence(this.name, SyntolObject.alloc);
    if(this.alloc != null)
      arrays.add(name, this.alloc);
  
    name =new Sequence(this.name, SyntolObject.coeffs);
    if(this.coeffs != null)
      arrays.add(name, this.coeffs);
  
    name =new Sequence(this.name, SyntolObject.aCoeffs);
    if(this.aCoeffs != null)
      arrays.add(name, this.aCoeffs);
  
    name =new Sequence(this.name, SyntolObject.size);
    if(this.size != null)
      arrays.add(name, this.size);
  
    name =new Sequence(this.name, SyntolObject.subscripts);
    if(this.subscripts != null)
      arrays.add(name, this.subscripts);

    name =new Sequence(this.name, SyntolObject.clock);
    if(this.clock != null)
      arrays.add(name, this.clock);

    name =new Sequence(this.name, SyntolObject.kind);
    if(this.kind != null)
      arrays.add(name, this.kind);

    name =new Sequence(this.name, SyntolObject.channelDelay);
    if(this.channelDelay != null)
      arrays.add(name, this.channelDelay);

    // text, type and baseType are wrapped in a new Expression here, so that the Table
    // constructor's primaire call can unwrap them again.
    name =new Sequence(this.name, SyntolObject.text);
    if(this.text != null)
      arrays.add(name, new Expression(this.text));

    name =new Sequence(this.name, SyntolObject.value);
    if(this.value != null)
      arrays.add(name, this.value);

    name =new Sequence(this.name, SyntolObject.type);
    if(this.type != null)
      arrays.add(name, new Expression(this.type));
  
    name =new Sequence(this.name, SyntolObject.baseType);
    if(this.baseType != null)
      arrays.add(name, new Expression(this.baseType));
  
    name =new Sequence(this.name, SyntolObject.dim);
    if(this.dim != null)
      arrays.add(name, this.dim);

    name =new Sequence(this.name, SyntolObject.schedule);
    if(this.schedule != null)
      arrays.add(name, this.schedule);

    name =new Sequence(this.name, SyntolObject.actualAlloc);
    if(this.actualAlloc != null)
      arrays.add(name, this.actualAlloc);

    name =new Sequence(this.name, SyntolObject.formals);
    if(this.formals != null)
      arrays.add(name, this.formals);
  }

  /**
   * Element 5 of esi must be the arrays table, and every one of its keys must be a Sequence, or
   * the casts throw. Only keys whose position 1 equals the kind tag start an Array, so an array
   * name without a kind entry is left out of the result. Because the keys form a set, each name
   * gives exactly one Array, and the map is keyed by the name Expression.
   */
  public static TreeMap<Objet, Array> tableFactory(Liste esi) {
    Table arrays =(Table)esi.nth(5);

    TreeSet<Objet> set =arrays.keys();
    TreeMap<Objet, Array> map =new TreeMap<Objet, Array>();

    for(Objet key : set) {
      Sequence seq =(Sequence)key;
      
      // For example, keys (A, kind), (A, size) and (B, kind) give two entries, A and B, and each
      // of them reads all of its attributes from the table.
      if(seq.nth(1).compareTo(SyntolObject.kind) != 0)
	continue;

      Expression aname =(Expression)seq.nth(0);

      Array ar =new Array(arrays, aname);
      map.put(aname, ar);
    }

    return map;
  }
}
