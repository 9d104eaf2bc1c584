/*
 * Walks the object tree that the XML parser returns, with a cursor over one Application's
 * arguments. getXml parses a Reader into the root Objet. A visitor then scans the current
 * substrate's arguments for applications by name and leaves each match in tip; dive makes that tip
 * the new substrate, so nested lookups can go down level by level. Scans use up the shared
 * iterator, so rewind must be called before the same level is searched again. The static helpers
 * chain these steps and throw XmlException when the expected shape is absent.
 */
package tools.xml;

import java.io.Reader;
import java.util.ListIterator;
import java.util.Set;

import tools.mypad.Application;
import tools.mypad.Chaine;
import tools.mypad.Expression;
import tools.mypad.Objet;
import tools.mypad.Pretty;

public class XmlVisitor {
  public Application substrate;
  /**
   * Holds the last argument reached by scan, mscan or next, and is null after a scan that found
   * nothing or right after dive.
   */
  public Objet tip;
  /**
   * A single cursor shared by scan, mscan and next, so each search resumes just after the previous
   * match.
   */
  ListIterator<Objet> point;

  public XmlVisitor(Objet obj) {
    // The argument must be an Application; any other Objet throws ClassCastException here.
    substrate = (Application)obj;
    point = substrate.arguments.listIterator(0);
    tip = obj;
  }

  public static Objet getXml(Reader reader) throws Exception {
    XmlParser S = new XmlParser(new XmlLexer(reader));
    // The value of the returned Symbol is the root object built by the parser's actions.
    return (Objet)(S.parse().value);
  }

  public void show(Pretty pretty) {
    pretty.output("visitor ");
    substrate.show(pretty);
    pretty.output(" -> ");
    if (tip != null) {
      tip.showFlush(pretty);
    } else {
      pretty.flush();
    }
  }

  // descend into the current tip, which becomes the new substrate
  public void dive() {
    substrate = (Application)tip;
    point = substrate.arguments.listIterator(0);
    tip = null;
  }

  // advance to the next application argument named foo, or null when none is left
  public Objet scan(String foo) {
    while (point.hasNext()) {
      tip = point.next();
      // An Expression is reduced to its primary form before the name test, and one whose primaire
      // throws is skipped instead of ending the scan.
      if (tip instanceof Expression) {
	try {
	  tip = ((Expression)tip).primaire();
	} catch (Exception e) {
	  continue;
	}
      }
      if (tip instanceof Application) {
	if (((Application)tip).fooName.compareTo(foo) == 0) {
	  return tip;
	}
      }
    }
    tip = null;
    return null;
  }

  // advance to the next application argument whose name is in foos
  public Application mscan(Set<String> foos) {
    while (point.hasNext()) {
      tip = point.next();
      if (tip instanceof Expression) {
	try {
	  tip = ((Expression)tip).primaire();
	} catch (Exception e) {
	  continue;
	}
      }
      if (tip instanceof Application) {
	if (foos.contains(((Application)tip).fooName)) {
	  return (Application)tip;
	}
      }
    }
    tip = null;
    return null;
  }

  public Objet next() {
    // Unlike scan, this returns Expression arguments as they are, without unwrapping them.
    if (point.hasNext()) {
      tip = point.next();
    } else {
      tip = null;
    }
    return tip;
  }

  public void rewind() {
    // Only the cursor is reset; tip keeps its last value.
    point = substrate.arguments.listIterator(0);
  }

  public static String getName(Application obj) throws XmlException {
    XmlVisitor visitor = new XmlVisitor(obj);
    Application chardata = (Application)visitor.scan("char_data");
    if (chardata != null) {
      Chaine chaine = (Chaine)chardata.arguments.get(0);
      return chaine.content;
    } else {
      // The failed scan left the iterator at the end, so it has to be reset before looking for
      // __cast.
      visitor.rewind();
      Application cast = (Application)visitor.scan("__cast");
      if (cast != null) {
	return "__cast";
      } else {
	throw new XmlException(obj.makeString());
      }
    }
  }

  public static Chaine getValue(Application obj) throws XmlException {
    XmlVisitor visitor = new XmlVisitor(obj);
    Application constant = (Application)visitor.scan("__constant");
    if (constant != null) {
      visitor.dive();
      Application vid_visitor = (Application)visitor.scan("`$$value`");
      if (vid_visitor == null) {
	// With no `$$value` child, the constant's own name is used; a constant whose char_data holds x
	// yields a Chaine holding x.
	return new Chaine(XmlVisitor.getName(constant));
      } else {
	return (Chaine)vid_visitor.arguments.get(0);
      }
    } else {
      throw new XmlException("constant");
    }
  }  

  public static String getString(Application obj) throws XmlException {
    XmlVisitor visitor = new XmlVisitor(obj);
    Application chardata = null;
    chardata = (Application)visitor.scan("char_data");
    if (chardata == null) {
      visitor.rewind();
      // Follows the chain __cast, then __basic, then char_data, diving at each level; if any link
      // is missing, chardata stays null and the method throws.
      if (visitor.scan("__cast") != null) {
	visitor.dive();
	if (visitor.scan("__basic") != null) {
	  visitor.dive();
	  chardata = (Application)visitor.scan("char_data");
	}
      }
      if (chardata != null) {
	Chaine chaine = (Chaine)chardata.arguments.get(0);
	// For example, a nested char_data holding int yields _cast_int.
	return "_cast_"+chaine.content;
      } else {
	throw new XmlException(obj.makeString());
      }
    } else {
      Chaine chaine = (Chaine)chardata.arguments.get(0);
      return chaine.content;
    }
  }
}
