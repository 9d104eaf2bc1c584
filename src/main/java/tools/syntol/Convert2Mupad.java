/*
 * Turns an expression tree of Application nodes into a symbolic Expression. doo walks one node
 * with an XmlVisitor, finds the first child whose name is in exprItems, and converts it according
 * to its kind. Operator nodes are converted by calling doo on each operand subexpression. Constant
 * nodes get their value from the array table, so registerArray must be called before any constant
 * is converted, otherwise the process exits with status 91.
 */
package tools.syntol;

import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Atom;
import tools.mypad.Chaine;
import tools.mypad.Expression;
import tools.mypad.Facteur;
import tools.mypad.ForbiddenOp;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Ratio;
import tools.mypad.Terme;
import tools.xml.XmlException;
import tools.xml.XmlVisitor;

public class Convert2Mupad {
  /**
   * These are the node names doo accepts as the item to convert. Loading the class also prints a
   * marker line to standard output.
   */
  static TreeSet<String> exprItems =new TreeSet<String>();

  static {
    exprItems.add("__expression");
    exprItems.add("__offset");
    exprItems.add("__constant");
    exprItems.add("__operator");
    exprItems.add("__identifier");
    exprItems.add("__new");
    
    System.out.println("Convert2Mupad mark A.2");
  }

  static TreeMap<Objet, Array> arrayTable =null;

  public static void registerArray(TreeMap<Objet, Array> arrayTable1) {
    arrayTable = arrayTable1;
  }

  /**
   * For a __statement node, doo moves to its __expression child and dives into it. Any other node
   * is rewound to its start first. offsetName is put in front of every non-global identifier.
   */
  public static Expression doo(Application app, String offsetName)
      throws XmlException, ForbiddenOp {
    XmlVisitor xv = new XmlVisitor(app);
    Application right = null;

    if (app.fooName.equals("__statement")) {
      right = (Application) xv.scan("__expression");
      if (right != null)
        xv.dive();
    } else
      xv.rewind();

    Application nxt = xv.mscan(exprItems);

    if (nxt == null) {
      app.dump(System.out);
      System.out.println();
      throw new XmlException("conversion");
    }

    else if (nxt.fooName.equals("__expression")) {
      // When several __expression siblings follow each other, only the last one is converted.
      Application last = nxt;
      while ((nxt = (Application) xv.scan("__expression")) != null)
	last = nxt;
      return doo(last, offsetName);
    }

    else if (nxt.fooName.equals("__offset")) {
      // An offset node becomes a single-factor term with coefficient one.
      Facteur f = new Facteur(nxt, 1);
      Terme t = new Terme(f, Ratio.one);
      return new Expression(t);
    }

    else if (nxt.fooName.equals("__identifier")) {
      // Global atoms are kept unchanged; others get offsetName in front, so offsetName "s1_" and
      // identifier "i" give "s1_i".
      Atom a = Atom.factory(XmlVisitor.getName(nxt));
      if (a.isLabel == Atom.LabelType.GLOBAL)
	return new Expression(a);
      else
	return new Expression(offsetName + XmlVisitor.getName(nxt));
    }

    else if (nxt.fooName.equals("__constant")) {
      String name = XmlVisitor.getName(nxt);

      if (arrayTable == null) {
	System.out.println("no array table");
	Pretty.exit(91);
      }

      // The constant's string value comes from the registered array entry with the same name. A
      // string such as "12" becomes the integer 12, while "1.5" fails parseInt and is kept as a
      // __constant application.
      Array array = arrayTable.get(new Expression(name));
      Chaine ch = array.value;

      Expression ret;
      try {
	ret = new Expression(Integer.parseInt(ch.content));
      } catch (NumberFormatException e) {
	ret = new Expression(new Application("__constant", ch));
      }
      return ret;
    }

    else if (nxt.fooName.equals("__operator")) {
      String op = XmlVisitor.getString(nxt);
      Liste subexprs = new Liste();

      while ((nxt = (Application) xv.scan("__expression")) != null)
	subexprs.add(doo(nxt, offsetName));

      if (op.equals("__addition"))
	return Expression.add((Expression) subexprs.nth(0), (Expression) subexprs.nth(1));

      // With a single operand, subtraction is a negation.
      if (op.equals("__subtraction")) {
        if(subexprs.length() == 1)
          return ((Expression)subexprs.nth(0)).chs();
        else
          return Expression.sub((Expression) subexprs.nth(0), (Expression) subexprs.nth(1));
      }
      
      if (op.equals("__multiplication"))
        return Expression.mult((Expression) subexprs.nth(0), (Expression) subexprs.nth(1));
      
      // Division multiplies the first operand by the inverse of the second operand's value. If
      // ForbiddenOp is thrown, control reaches the exit below.
      if (op.equals("__division")) {
        try {
          return
            ((Expression) subexprs.nth(0))
            .mult(((Expression) subexprs.nth(1)).value().invert());
        } catch (ForbiddenOp e) { }
      } else if(op.equals("__funcall")) {
        // The first operand's primary atom gives the function name, and the remaining operands
        // become the call's arguments in order.
        Atom at =(Atom)((Expression)subexprs.nth(0)).primaire();
        Application ret =new Application(at.name);
        for(int i =1; i < subexprs.length(); i++)
          ret.arguments.add(subexprs.nth(i));
        return new Expression(ret);
      } else
        return Expression.nAry(op, subexprs.content);
    }

    // Reached by a __new node, by an operator whose division threw ForbiddenOp, or by any other
    // item doo does not handle; the process ends with status 130.
    System.exit(130);

    return null;
  }
}
