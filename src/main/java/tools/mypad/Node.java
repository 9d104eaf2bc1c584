package tools.mypad;

import java.io.PrintStream;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Layout node. The content elements are printed between the decorations before and behind, with
 * between as a separator and after as a terminator.
 */
public class Node extends Objet {

  Objet     before; // before content
  Objet     behind; //  after  content
  Objet     between; // alternate before-gap
  Objet     after;  // alternate  after-gap
  Liste     content;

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
   * Arguments are given in field order: before, behind, between, after.
   */
  public Node(Objet bef, Objet beh, Objet btw, Objet af) {
    before = bef;
    behind = beh;
    between = btw;
    after = af;
    content = new Liste();
  }

  /**
   * A null string leaves that decoration null, and a null decoration is skipped by show.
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
    Objet link = null;
    if (before != null) before.show(pretty);
    // between is shown before every element except the first, and after follows every element,
    // including the last. With elements x and y, between ", " and after ";", this prints "x;, y;".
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
    Node result   = new Node();
    result.before = before.copy();
    result.behind = behind.copy();
    result.between = between.copy();
    result.after  = after.copy();
    result.content = (Liste) content.copy();
    return result;
  }

  public void
  dump(PrintStream stream) {
    stream.print("/\\");
    before.dump(stream);
    behind.dump(stream);
    between.dump(stream);
    after.dump(stream);
    content.dump(stream);
    stream.println("\\/");
  }

  public Objet
  substitute(TreeMap<Objet, Objet> dictionary) {
    Node result    = new Node();
    result.before  = before.substitute(dictionary);
    result.behind  = behind.substitute(dictionary);
    result.between = between.substitute(dictionary);
    result.after   = after.substitute(dictionary);
    result.content = (Liste) content.substitute(dictionary);
    return result;
  }

  public void
  check() {
    before.check();
    behind.check();
    between.check();
    after.check();
    content.check();
  }

  public Objet
  qualify (String projName) {
    Node result    = new Node();
    result.before = before.qualify(projName);
    result.behind = behind.qualify(projName);
    result.between = between.qualify(projName);
    result.after = after.qualify(projName);
    result.content = content.qualify(projName);
    return result;
  }

  int
  height() {
    return 230;
  }

  public int
  compareTo(Objet other) {
    int result;
    result = 230 - other.height();
    if (result != 0) return result;
    else {
      Node ol = (Node) other;
      result = before.compareTo(ol.before);
      if (result != 0) return result;
      else {
      	result = behind.compareTo(ol.behind);
      	if (result != 0) return result;
      	else {
          result =  between.compareTo(ol.between);
          if (result != 0) return result;
          else {
            result = after.compareTo(ol.after);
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
    TreeSet<Objet> result = new TreeSet<Objet>();
    result.addAll(before.litterals());
    result.addAll(behind.litterals());
    result.addAll(between.litterals());
    result.addAll(after.litterals());
    result.addAll(content.litterals());
    return result;
  }

  public TreeSet<Objet> primaires() {
    TreeSet<Objet> result = new TreeSet<Objet>();
    result.addAll(before.primaires());
    result.addAll(behind.primaires());
    result.addAll(between.primaires());
    result.addAll(after.primaires());
    result.addAll(content.primaires());
    return result;
  }

  public TreeSet<Objet> indets() {
    TreeSet<Objet> result = new TreeSet<Objet>();
    result.addAll(before.indets());
    result.addAll(behind.indets());
    result.addAll(between.indets());
    result.addAll(after.indets());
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
