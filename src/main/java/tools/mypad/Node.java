/*
 * Lays out a list of items with four optional decorations: before is shown once ahead of the
 * items, behind once at the end, between separates consecutive items, and after follows each item.
 * Copying, substitution, qualification and checking each rebuild or walk the decorations and the
 * content list alike, and the collection queries take the union of all five parts. Ordering ranks
 * Node against other Objet kinds by height, then compares the decorations in field order, and the
 * content last.
 */
package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

public class Node extends Objet {

  Objet     before; // before content
  Objet     behind; //  after  content
  Objet     between; // alternate before-gap
  Objet     after;  // alternate  after-gap
  /**
   * Items in display order; every constructor starts it as an empty Liste.
   */
  Liste     content;

  /**
   * Shared punctuation and indentation pieces for building decorations; each is a single static
   * instance used by every node that takes it.
   */
  public static final Chaine leftBrace = new Chaine("{\n");
  public static final Chaine rightBrace = new Chaine("}\n");
  public static final Chaine semiColon = new Chaine(";\n");
  public static final Chaine comma = new Chaine(", ");
  public static final Chaine assignment = new Chaine(" = ");
  public static final Chaine indent2 = new Chaine("  ");
  public static final Chaine indent4 = new Chaine("    ");
  public static final Chaine indent6 = new Chaine("      ");
  public static final Chaine indent8 = new Chaine("        ");
  public static final Chaine star = new Chaine(" *");
  public static final Chaine addressOf = new Chaine(" &");

  public Node() {
    after = between = behind = before = null;
    content = new Liste();
  }

  public Node(Objet befor) {
    this();
    before = befor;
  }

  /**
   * Arguments follow field order (before, behind, between, after), which is not the order in which
   * show emits them.
   */
  public Node(Objet bef, Objet beh, Objet btw, Objet af) {
    before = bef;
    behind = beh;
    between = btw;
    after = af;
    content = new Liste();
  }

  /**
   * A null string leaves its decoration unset; the others are each wrapped in a Chaine.
   */
  public Node(String chb, String chbh, String chd, String cha) {
    this();
    if (chb != null) before = new Chaine(chb);
    if (chbh != null) behind = new Chaine(chbh);
    if (chd != null)  between = new Chaine(chd);
    if (cha != null) after = new Chaine(cha);
    content = new Liste();
  }

  public void
  add(Objet what) {
    content.add(what);
  }

  public void
  show(Pretty pretty) {
    // link is null for the first item, so between appears only ahead of the second and later
    // items, while after follows every item, the last one included. With items x and y and between
    // ", ", the output is before, x, ", ", y, behind.
    Objet link = null;
    if (before != null) before.show(pretty);
    for (Objet obj : content.content) {
      if (link != null)
      	link.show(pretty);
      obj.show(pretty);
      link = between;
      if (after != null)
        after.show(pretty);
    }
    if (behind != null)
      behind.show(pretty);
  }

  public Objet
  copy() {
    // Each present decoration and the content list are copied into the new node; absent ones stay
    // null.
    Node result   = new Node();
    result.before = before == null ? null : before.copy();
    result.behind = behind == null ? null : behind.copy();
    result.between = between == null ? null : between.copy();
    result.after  = after == null ? null : after.copy();
    result.content = (Liste) content.copy();
    return result;
  }

  public void
  dump(PrintStream stream) {
    // The /\ and \/ markers bracket the dump; only present decorations are printed, with no
    // labels.
    stream.print("/\\");
    if (before != null) before.dump(stream);
    if (behind != null) behind.dump(stream);
    if (between != null) between.dump(stream);
    if (after != null) after.dump(stream);
    content.dump(stream);
    stream.println("\\/");
  }

  public Objet
  substitute(TreeMap<Objet, Objet> dictionary) {
    // Builds a new node with the dictionary applied to every present part, rather than editing
    // this one.
    Node result    = new Node();
    result.before  = before == null ? null : before.substitute(dictionary);
    result.behind  = behind == null ? null : behind.substitute(dictionary);
    result.between = between == null ? null : between.substitute(dictionary);
    result.after   = after == null ? null : after.substitute(dictionary);
    result.content = (Liste) content.substitute(dictionary);
    return result;
  }

  public void
  check() {
    if (before != null) before.check();
    if (behind != null) behind.check();
    if (between != null) between.check();
    if (after != null) after.check();
    content.check();
  }

  public Objet
  qualify (String projName) {
    // Same rebuild as substitute, using each part's qualified form.
    Node result    = new Node();
    result.before = before == null ? null : before.qualify(projName);
    result.behind = behind == null ? null : behind.qualify(projName);
    result.between = between == null ? null : between.qualify(projName);
    result.after = after == null ? null : after.qualify(projName);
    result.content = content.qualify(projName);
    return result;
  }

  /**
   * A missing decoration sorts before any other.
   */
  static int compare(Objet a, Objet b) {
    // Both null gives 0 - 0 = 0, so two nodes lacking the same decoration tie on it; null against
    // present gives -1.
    if (a == null || b == null) return (a == null ? 0 : 1) - (b == null ? 0 : 1);
    return a.compareTo(b);
  }

  int
  height() {
    // Rank used by compareTo; Logic uses 242, so 230 - 242 = -12 places a Node before a Logic.
    return 230;
  }

  public int
  compareTo(Objet other) {
    int result;
    // Different kinds are ordered by rank difference; an equal rank is taken to mean the other is
    // a Node, and it is cast.
    result = 230 - other.height();
    if (result != 0) return result;
    else {
      Node ol = (Node) other;
      // Ties pass on in field order (before, behind, between, after), and only then to the content
      // list.
      result = compare(before, ol.before);
      if (result != 0) return result;
      else {
      	result = compare(behind, ol.behind);
      	if (result != 0) return result;
      	else {
          result =  compare(between, ol.between);
          if (result != 0) return result;
          else {
            result = compare(after, ol.after);
            if (result != 0) return result;
            else {
              result = content.compareTo(ol.content);
            }
          }
        }
      }
    }
    return result;
  }

  public TreeSet<Objet> litterals() {
    // Union of the literals of every present decoration and of the content; the TreeSet keeps one
    // of each element that compareTo finds equal.
    TreeSet<Objet> result = new TreeSet<Objet>();
    if (before != null) result.addAll(before.litterals());
    if (behind != null) result.addAll(behind.litterals());
    if (between != null) result.addAll(between.litterals());
    if (after != null) result.addAll(after.litterals());
    result.addAll(content.litterals());
    return result;
  }

  public TreeSet<Objet> primaires() {
    // Same union over all five parts as litterals.
    TreeSet<Objet> result = new TreeSet<Objet>();
    if (before != null) result.addAll(before.primaires());
    if (behind != null) result.addAll(behind.primaires());
    if (between != null) result.addAll(between.primaires());
    if (after != null) result.addAll(after.primaires());
    result.addAll(content.primaires());
    return result;
  }

  public TreeSet<Objet> indets() {
    // Same union over all five parts as litterals.
    TreeSet<Objet> result = new TreeSet<Objet>();
    if (before != null) result.addAll(before.indets());
    if (behind != null) result.addAll(behind.indets());
    if (between != null) result.addAll(between.indets());
    if (after != null) result.addAll(after.indets());
    result.addAll(content.indets());
    return result;
  }

  public String
  makeString() {
    return Pretty.text(this);
  }
}

/* Local Variables: */
/* tab-width: 2 */
/* End: */
