/*
 * Represents a propositional formula node whose operator is IF (a choice with predicate arg0), NOT
 * (operand arg1) or one of the binary connectives AND, OR, EOR, IMPLIES and EQUIV (operands arg1
 * and arg2). Most methods walk the children recursively: checking, collecting, copying, rebuilding
 * and printing, with print tokens picked by the language setting. Many switches fall through on
 * purpose from IF to the binary cases to NOT, so each case adds the children the next case does
 * not handle. dnf and adHocDnf rewrite derived connectives into AND, OR and NOT, and return a
 * disjunction as a set of conjunction sets.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

class Logic extends Formula {
  /**
   * Operator names held in a sorted set; the static block below fills it once when the class is
   * initialised.
   */
  static TreeSet<String> boolOps = new TreeSet<String>();
  public Formula.LogicK  operator;
  /**
   * Predicate of an IF; the constructors leave it null for every other operator.
   */
  public Formula         arg0;
  /**
   * First or only operand; for IF, the branch printed after the ? and chosen when arg0 holds.
   */
  public Formula         arg1;
  /**
   * Second operand; for IF, the branch printed after the :; NOT leaves it null.
   */
  public Formula         arg2;
  public static final long serialVersionUID = 613565616006L;

  static {
    boolOps.add("__conjunction");
    boolOps.add("__disjunction");
    boolOps.add("__eor");
    boolOps.add("__not");
    boolOps.add("__negation");
    boolOps.add("__and");
    boolOps.add("__or");
    boolOps.add("__implies");
    boolOps.add("__equiv");
    boolOps.add("__if");
    boolOps.add("__nor");
    // Prints a marker on standard error each time the class is initialised.
    System.err.println("Logic mark A.1");
  }

  public void
  check() {
    // IF checks arg0 and then falls through to check arg2, and the binary cases in turn fall into
    // the NOT case for arg1. A null child is reported rather than checked, so the walk carries on
    // to the other children.
    switch (operator) {
    case IF:
      if (arg0 != null)
        arg0.check();
      else
        System.err.println("IF: null predicate");
    case AND:
    case OR:
    case EOR:
    case IMPLIES:
    case EQUIV:
      if (arg2 != null) {
        arg2.check();
      } else {
        System.out.println("arg2 null");
      }
      // NO BREAK!!! operator should not disappear
    case NOT:
      if (arg1 != null) {
        arg1.check();
      } else {
        System.out.println("arg1 null");
      }
      break;
    // Any other operator value ends the program with status 40.
    default:
      System.out.println("Unknown operator");
      System.exit(40);
    }
  }

  public Formula
  getRidOf(Atom oldAtom) {
    // Builds a fresh node from the children's results instead of editing this one; a missing child
    // stays null in the new node.
    Formula f0, f1, f2;
    f1 = f2 = f0 = null;
    if (arg0 != null)
      f0 = arg0.getRidOf(oldAtom);
    if (arg1 != null)
      f1 = arg1.getRidOf(oldAtom);
    if (arg2 != null)
      f2 = arg2.getRidOf(oldAtom);
    Logic f = null;
    switch (operator) {
    case IF:
      // f0 is declared as Formula, so this call picks the IF constructor, not the one that takes
      // an operator.
      f = new Logic(f0, f1, f2);
      break;
    case AND:
    case OR:
    case EOR:
    case IMPLIES:
    case EQUIV:
      f = new Logic(operator, f1, f2);
      break;
    case NOT:
      f = new Logic(f1);
      break;
    default:
      // An unknown operator ends the program with status 67.
      Pretty.stderr.outFlush("unknown operator " + operator);
      Pretty.exit(67);
    }
    return f;
  }

  public TreeSet<Objet>
  indets() {
    // Union of the children's indets; the TreeSet drops elements whose compareTo gives 0, so an
    // element found under both branches appears once.
    TreeSet<Objet> result = new TreeSet<Objet>();
    if (arg0 != null) result.addAll(arg0.indets());
    if (arg2 != null) result.addAll(arg2.indets());
    if (arg1 != null) result.addAll(arg1.indets());
    return result;
  }

  public Ensemble
  atoms() {
    // Merges each present child's atom set into the content of a new Ensemble.
    Ensemble content = new Ensemble();
    if (arg0 != null) content.content.addAll(arg0.atoms().content);
    if (arg1 != null) content.content.addAll(arg1.atoms().content);
    if (arg2 != null) content.content.addAll(arg2.atoms().content);
    return content;
  }

  public TreeSet<Objet>
  primaires() {
    TreeSet<Objet> result = new TreeSet<Objet>();
    if (arg0 != null) result.addAll(arg0.primaires());
    if (arg1 != null) result.addAll(arg1.primaires());
    if (arg2 != null) result.addAll(arg2.primaires());
    return result;
  }

  public TreeSet<Objet>
  litterals() {
    TreeSet<Objet> result = new TreeSet<Objet>();
    // Fall-through gathers arg0, arg2 and arg1 for IF, arg2 and arg1 for binary operators, and
    // arg1 for NOT. Unlike indets there are no null tests, so every child a case reaches must be
    // set. Any other operator gives an empty set.
    switch (operator) {
    case IF:
      result.addAll(arg0.litterals());
    case AND:
    case OR:
    case EOR:
    case IMPLIES:
    case EQUIV:
      result.addAll(arg2.litterals());
    case NOT:
      result.addAll(arg1.litterals());
    default:
    }
    return result;
  }

  // return the number of atoms in the formula.
  public int
  litteralCount() {
    int count = 0;
    // Counts are added, not merged into a set, so an atom that occurs twice counts twice: an AND
    // whose operands count 1 each gives 2. IF sets the predicate's count first and then falls
    // through to add both branches.
    switch (operator) {
    case IF:
      count = arg0.litteralCount();
    case AND:
    case OR:
    case EOR:
    case IMPLIES:
    case EQUIV:
      count += arg2.litteralCount();
    case NOT:
      count += arg1.litteralCount();
      break;
    default:
      return 0;
    }
    return count;
  }

  public int
  height() {
    // Rank of this kind of Objet; compareTo orders different kinds by the difference of ranks
    // before it looks at content.
    return 242;
  }

  public int
  compareTo(Objet other) {
    int result;
    // Against an object of another rank the difference decides the order: against a Node (230) the
    // result is 242 - 230 = 12, so the Logic sorts after it.
    result = 242 - other.height();
    if (result != 0) return result;
    else {
      // An equal rank is taken to mean the other object is a Logic too; the cast throws
      // ClassCastException otherwise.
      Logic ol = (Logic) other;
      // Enum compareTo orders operators by their position in the LogicK declaration.
      result = operator.compareTo(ol.operator);
      if (result != 0) return result;
      else {
        // Falls through to compare arg0, then arg2, then arg1, and the first difference decides;
        // NOT compares only arg1.
        switch  (operator) {
        case IF:
          result = arg0.compareTo(ol.arg0);
          if (result != 0) return result;
        case AND:
        case OR:
        case EOR:
        case IMPLIES:
        case EQUIV:
          result = arg2.compareTo(ol.arg2);
          if (result != 0) return result;
        case NOT:
          result = arg1.compareTo(ol.arg1);
          return result;
        default:
          System.out.println("Unknown operator " + operator);
          Pretty.exit(12);
        }
      }
    }
    return 0;
  }

  public void
  show(Pretty pretty) {
    // Binary operators print as a parenthesised infix with a token chosen by language. IF prints
    // as (p ? a : b) for every language, and NOT gets no parentheses of its own.
    switch  (operator) {
    case IF:
      pretty.output("(");
      arg0.show(pretty);
      pretty.output(" ? ");
      arg1.show(pretty);
      pretty.output(" : ");
      arg2.show(pretty);
      pretty.output(")");
      break;
    case AND:
      pretty.output("( ");
      arg1.show(pretty);
      // For example, AND under VHDL gives "( ", then arg1, then " and ", then arg2, then " )".
      switch  (language) {
      case TEX:
        pretty.output("\\And ");
        break;
      case VHDL:
        pretty.output(" and ");
        break;
      case ISL:
        pretty.output(" and ");
        break;
      default:
        pretty.output(" && ");
      }
      arg2.show(pretty);
      pretty.output(" )");
      break;
    case OR:
      pretty.output("( ");
      arg1.show(pretty);
      switch (language) {
      case TEX:
        pretty.output("\\Or ");
        break;
      case VHDL:
        pretty.output(" or ");
        break;
      case ISL:
        pretty.output(" or ");
        break;
      default:
        pretty.output(" || ");
      }
      arg2.show(pretty);
      pretty.output(" )");
      break;
    case EOR:
      pretty.output("( ");
      arg1.show(pretty);
      switch  (language) {
      case VHDL:
        pretty.output(" eor ");
        break;
      // TEX shows EOR as a plus sign here, while makeString uses an escaped caret.
      case TEX:
        pretty.output(" + ");
        break;
      case ISL:
        pretty.output(" eor ");
        break;
      default:
        pretty.output(" ^ ");
      }
      arg2.show(pretty);
      pretty.output(" )");
      break;
    case IMPLIES:
      pretty.output("(");
      arg1.show(pretty);
      // There is no VHDL case for IMPLIES, so VHDL output falls to the default " => ".
      switch (language) {
      case TEX:
        pretty.output("\\Imply ");
        break;
      case ISL:
        pretty.output(" implies ");
        break;
      default:
        pretty.output(" => ");
      }
      arg2.show(pretty);
      pretty.output(" )");
      break;
    case EQUIV:
      pretty.output("(");
      arg1.show(pretty);
      switch (language) {
      case TEX:
        pretty.output("\\equiv ");
        break;
      case VHDL:
        pretty.output(" equ ");
        break;
      case ISL:
        pretty.output(" equiv ");
        break;
      default:
        pretty.output(" === ");
      }
      arg2.show(pretty);
      pretty.output(" )");
      break;
    case NOT:
      switch  (language) {
      case TEX:
        pretty.output("\\Not ");
        break;
      case VHDL:
        pretty.output(" not ");
        break;
      case ISL:
        pretty.output(" not ");
        break;
      default:
        pretty.output(" ! ");
      }
      arg1.show(pretty);
      break;
    default:
      System.out.println("Unknown operator " + operator);
      Pretty.exit(12);
    }
  }

  public String
  makeString() {
    StringBuilder sb = new StringBuilder();
    // Mirrors show but builds a String. Several TEX tokens differ from show: \neg for NOT,
    // \Rightarrow for IMPLIES and \^ for EOR. An edit to one printer does not carry over to the
    // other.
    switch  (operator) {
    case IF:
      sb.append("(");
      sb.append(arg0.makeString());
      sb.append(" ? ");
      sb.append(arg1.makeString());
      sb.append(" : ");
      sb.append(arg2.makeString());
      sb.append(")");
      break;
    case AND:
      sb.append("( ");
      sb.append(arg1.makeString());
      switch  (language) {
      case TEX:
        sb.append("\\And ");
        break;
      case VHDL:
      case ISL:
        sb.append(" and ");
        break;
      default:
        sb.append(" && ");
      }
      sb.append(arg2.makeString());
      sb.append(" )");
      break;
    case OR:
      sb.append("( ");
      sb.append(arg1.makeString());
      switch (language) {
      case TEX:
        sb.append("\\Or ");
        break;
      case VHDL:
      case ISL:
        sb.append(" or ");
        break;
      default:
        sb.append(" || ");
      }
      sb.append(arg2.makeString());
      sb.append(" )");
      break;
    case EOR:
      sb.append("( ");
      sb.append(arg1.makeString());
      switch  (language) {
      case VHDL:
      case ISL:
        sb.append(" eor ");
        break;
      case TEX:
        sb.append(" \\^ ");
        break;
      default:
        sb.append(" ^ ");
      }
      sb.append(arg2.makeString());
      sb.append(" )");
      break;
    case IMPLIES:
      sb.append("(");
      sb.append(arg1.makeString());
      switch (language) {
      case TEX:
        sb.append("\\Rightarrow ");
        break;
      case ISL:
        sb.append(" implies ");
        break;
      default:
        sb.append(" => ");
      }
      sb.append(arg2.makeString());
      sb.append(" )");
      break;
    case EQUIV:
      sb.append("(");
      sb.append(arg1.makeString());
      switch (language) {
      case VHDL:
        sb.append(" equ ");
        break;
      case TEX:
        sb.append("\\equiv ");
        break;
      case ISL:
        sb.append(" equiv ");
        break;
      default:
        sb.append(" === ");
      }
      sb.append(arg2.makeString());
      sb.append(" )");
      break;
    case NOT:
      switch  (language) {
      case TEX:
        sb.append("\\neg ");
        break;
      case VHDL:
      case ISL:
        sb.append(" not ");
        break;
      default:
        sb.append(" ! ");
      }
      sb.append(arg1.makeString());
      break;
    default:
      System.out.println("Unknown operator " + operator);
      Pretty.exit(12);
    }
    return sb.toString();
  }

  /**
   * Makes an IF with no children; copy, qualify and carve start from this and then overwrite the
   * operator and the children.
   */
  public Logic() {
    operator = LogicK.IF;
    arg0 = arg1 = arg2 = null;
  }

  /**
   * Negation of P; arg0 and arg2 stay null.
   */
  public Logic(Formula P) {
    operator = LogicK.NOT;
    arg1 = P;
  }

  /**
   * Binary node: p becomes arg1 and q arg2, printed to the left and right of the operator token.
   */
  public Logic(LogicK i, Formula p, Formula q) {
    operator = i;
    arg0 = null;
    arg1 = p;
    arg2 = q;
  }

  /**
   * Choice node: pred picks p when it holds and q otherwise, matching the (pred ? p : q) form show
   * prints.
   */
  public Logic(Formula pred, Formula p, Formula q) {
    operator = LogicK.IF;
    arg0 = pred;
    arg1 = p;
    arg2 = q;
  }

  public Logic copy() {
    // Each non-null child is replaced in the clone by its own copy(); null children stay null.
    Logic l = new Logic();
    l.operator = operator;
    if (arg0 != null) l.arg0 = (Formula) arg0.copy();
    if (arg1 != null) l.arg1 = (Formula) arg1.copy();
    if (arg2 != null) l.arg2 = (Formula) arg2.copy();
    return l;
  }

  public void
  dump(PrintStream f) {
    f.print("Logic[ ");
    // IF prints its marker and predicate, then falls through to the binary layout arg1, operator,
    // arg2. NOT prints the operator before arg1. An unknown operator leaves an empty "Logic[ ] ".
    switch  (operator) {
    case IF:
      f.print("IF ");
      arg0.dump(f);
    case AND:
    case OR:
    case EOR:
    case IMPLIES:
    case EQUIV:
      arg1.dump(f);
      f.print(operator + " ");
      arg2.dump(f);
      break;
    case NOT:
      f.print(operator);
      arg1.dump(f);
      break;
    default:
    }
    f.println("] ");
  }

  public int size() {
    int result = 0;
    // IF starts at 1 and falls through, giving 2 + size(arg2) + size(arg1). A binary operator
    // gives 1 + both sizes and NOT gives 1 + size(arg1). For example, an AND whose operands each
    // have size 1 gives 3.
    switch  (operator) {
    case IF:
      result = 1;
    case AND:
    case OR:
    case EOR:
    case IMPLIES:
    case EQUIV:
      result += arg2.size();
    case NOT:
      result += arg1.size();
      return result + 1;
    default:
      return 0;
    }
  }

  public Logic qualify(String projName) {
    // Builds a new node with the same operator from each present child's qualified form; this node
    // is not edited.
    Logic l = new Logic();
    l.operator = operator;
    if (arg0 != null) l.arg0 = arg0.qualify(projName);
    if (arg1 != null) l.arg1 = arg1.qualify(projName);
    if (arg2 != null) l.arg2 = arg2.qualify(projName);
    return l;
  }

  public Formula
  carve() {
    // Same rebuild pattern as qualify, using each present child's carve result.
    Logic l = new Logic();
    l.operator = operator;
    if (arg0 != null) l.arg0 = arg0.carve();
    if (arg1 != null) l.arg1 = arg1.carve();
    if (arg2 != null) l.arg2 = arg2.carve();
    return l;
  }

  public void
  integrer() {
    // Works on the children in place and returns nothing; IF's predicate is included.
    if (arg0 != null) arg0.integrer();
    if (arg1 != null) arg1.integrer();
    if (arg2 != null) arg2.integrer();
  }

  public Ensemble
  adHocDnf() {
    // Derived connectives are rewritten first. IF becomes (p && a) || (!p && b) and is handed to
    // dnf, not adHocDnf. IMPLIES becomes !a || b, and EOR becomes its two mixed conjunctions.
    switch (operator) {
    case IF:
      return orFactory( andFactory( arg0, arg1),
                        andFactory( notFactory( arg0), arg2)
                        ).dnf();
    case IMPLIES:
      return orFactory(  notFactory( arg1), arg2).adHocDnf();
    case EQUIV:
      // EQUIV is not expanded: the result is one disjunct holding one conjunct, the formula
      // itself.
      return new Ensemble(new Ensemble(this));
    case EOR:
      return orFactory( andFactory( arg1, notFactory( arg2)),
                        andFactory( notFactory( arg1), arg2)).adHocDnf();
    case NOT:
      // The negated operand is built by notFactory and passed on; only AND and OR get past this
      // switch.
      return notFactory(arg1).adHocDnf();
    }
    Ensemble content;
    // the ensemble formed from the components (e.g. the left and right)
    Ensemble comp1 = null;
    Ensemble comp2 = null;
    if (arg1 != null) {
      comp1 = arg1.adHocDnf();
    }
    if (arg2 != null) {
      comp2 = arg2.adHocDnf();
    }
    switch (operator) {
    case AND:
      content = new Ensemble();
      // Cross product: each conjunct on the left is paired with each conjunct on the right, so
      // {{a},{b}} and {{c}} give {{a,c},{b,c}}. If either side is empty, the result is empty.
      for (Objet top : comp1.content) {
        for (Objet bottom : comp2.content) {
          // The union is given copies, not the children's own conjunct sets.
          Ensemble result = Ensemble.union((Ensemble) top.copy(),
                                           (Ensemble) bottom.copy());
          content.add(result);
        }
      }
      return content;
    case OR:
      // Disjunction merges the two clause sets.
      return Ensemble.union(comp1, comp2);
    default:
      Pretty.stderr.outFlush("Unknown operator " + operator);
      Pretty.exit(45);
      return null;
    }
  }

  public Ensemble
  andNF() {
    // Flattens nested ANDs into one set of conjuncts: a && (b && c) gives {a, b, c}. Any other
    // operator, OR included, stays as one conjunct.
    switch  (operator) {
    case AND:
      return Ensemble.union( arg1.andNF(), arg2.andNF());
    default:
      return new Ensemble( this);
    }  
  }

  public TreeMap<Objet, Objet>
  extract(Liste witheld) {
    // Only an equivalence can yield a binding.
    if (operator != LogicK.EQUIV) return null;
    TreeMap<Objet,Objet> map = new TreeMap<Objet,Objet>();
    // If arg1 is a Bools naming an Atom that is in witheld and that arg2 does not mention, the
    // name is bound to arg2 and removed from witheld, so it cannot be extracted again. The noOccur
    // test stops the binding from referring to its own name.
    if (arg1 instanceof Bools &&
        ((Bools) arg1).name instanceof Atom &&
        witheld.contains((Atom) ((Bools) arg1).name) &&
        arg2.noOccur( (Atom) ((Bools) arg1).name)) {
      map.put( ((Bools) arg1).name, arg2);
      witheld.remove((Atom) ((Bools) arg1).name);
      return map;
    }
    // The mirrored test, tried only when the left side failed: a === x with x in witheld gives {x
    // -> a}.
    if (arg2 instanceof Bools &&
        ((Bools) arg2).name instanceof Atom &&
        witheld.contains((Atom) ((Bools) arg2).name) &&
        arg1.noOccur( (Atom) ((Bools) arg2).name)) {
      map.put( ((Bools) arg2).name, arg1);
      witheld.remove((Atom) ((Bools) arg2).name);
      return map;
    }
    // null means no binding was found, and witheld is left unchanged.
    return null;
  }

  public Ensemble
  dnf() {
    // Unlike adHocDnf, EQUIV is expanded here into (a && b) || (!a && !b), and IF goes through dnf
    // again.
    switch (operator) {
    case IF:
      return
        orFactory( andFactory( arg0, arg1),
                   andFactory( notFactory( arg0), arg2)).dnf();
    case IMPLIES:
      return
        orFactory( notFactory( arg1), arg2).dnf();
    case EQUIV:
      return
        orFactory
        (andFactory(    arg1,     arg2),
         andFactory( notFactory(arg1), notFactory(arg2))).dnf();
    case EOR:
      return
        orFactory
        (andFactory(    arg1,     notFactory(arg2)),
         andFactory( notFactory(arg1),    arg2)).dnf();
    case NOT:
      return notFactory( arg1).dnf();
    }
    Ensemble content;
    Ensemble comp1;
    Ensemble comp2;
    comp1 = arg1.dnf();
    comp2 = arg2.dnf();
    switch (operator) {
    case AND:
      content = new Ensemble();
      for (Objet top : comp1.content) {
        for (Objet bottom : comp2.content) {
          // Conjuncts go to union as they are, without the copies that adHocDnf makes.
          Ensemble result = Ensemble.union((Ensemble) top, (Ensemble) bottom);
          content.add(result);
        }
      }
      return content;
    case OR:
      return Ensemble.union( comp1, comp2);
    default:
      Pretty.stderr.outFlush("Unknown operator " + operator);
      Pretty.exit(45);
      return null;
    }
  }

}

/*
  Local Variables:
  tab-width: 2
  End:
*/
