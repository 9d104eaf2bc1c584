/*
 * Walks XML trees of Application nodes through XmlVisitor to pull out names, labels and type
 * elements, and turns type elements into C-style declarations. Each lookup that takes an
 * Application wraps it in a new XmlVisitor and calls the visitor form. Static TreeSets decide
 * which element names count as types or declarands. The static isConstant flag is left behind by
 * getDeclarand() for callers to read afterwards, and it is shared by all callers. Both
 * declarator() forms recurse through nested array and function types, writing the element type and
 * name before any brackets or parameter list.
 */
package tools.xml;

import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Chaine;
import tools.mypad.Expression;
import tools.mypad.ForbiddenOp;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.syntol.Convert2Mupad;
import tools.syntol.SyntolObject;

public class ASTools
{
/**
 * getDeclarand() sets this to true on every call and clears it only for a __constant element. It
 * therefore stays true for __dummy, for __identifier, and when no declarand is found.
 */
static boolean isConstant = false;
/**
 * Element names accepted as a type by getType(), getBasic() and declarator(); baseList holds the
 * five of them that are not port, function, process or channel kinds.
 */
static TreeSet<String> typeList = new TreeSet<String>();
static TreeSet<String> baseList = new TreeSet<String>();
/**
 * Element names getDeclarand() accepts as the thing being declared.
 */
static TreeSet<String> canBeDeclared = new TreeSet<String>();
static {
    typeList.add("__array");
    typeList.add("__basic");
    typeList.add("__set");
    typeList.add("__pointer");
    typeList.add("__record");
    typeList.add("__inport");
    typeList.add("__outport");
    typeList.add("__port");
    typeList.add("__function");
    typeList.add("__process");
    typeList.add("__channel");

    baseList.add("__array");
    baseList.add("__basic");
    baseList.add("__set");
    baseList.add("__pointer");
    baseList.add("__record");

    canBeDeclared.add("__dummy");
    canBeDeclared.add("__constant");
    canBeDeclared.add("__identifier");
}

public static Chaine getFooBar(Application xml)
{
    return getFooBar(new XmlVisitor(xml));
}

/**
 * Follows the path __expression, then __identifier, then char_data, diving into each found element
 * before the next scan. It returns that text node's first argument. Unlike getLabel(), it does not
 * check for a null scan result.
 */
public static Chaine getFooBar(XmlVisitor vizitor)
{
    vizitor.scan("__expression");
    vizitor.dive();
    vizitor.scan("__identifier");
    vizitor.dive();
    Application xml = (Application) vizitor.scan("char_data");
    return (Chaine) xml.arguments.get(0);
}

public static Expression getDeclarand(Application xml)
{
    return getDeclarand(new XmlVisitor(xml));
}

/**
 * The result is null when no declarand element is found. For __dummy it is the shared
 * SyntolObject.dummy. Otherwise it is a new Expression named by the element's text, so an
 * __identifier whose char_data is x gives Expression("x").
 */
public static Expression getDeclarand(XmlVisitor vizitor)
{
    isConstant = true;
    Application xml = vizitor.mscan(canBeDeclared);
    if (xml == null) return null;
    if (xml.fooName.equals("__dummy")) return SyntolObject.dummy;
    if (xml.fooName.equals("__constant")) isConstant = false;
    // A fresh visitor over the found element keeps the char_data search inside that element.
    vizitor = new XmlVisitor(xml);
    xml = (Application) vizitor.scan("char_data");
    Chaine name = (Chaine) xml.arguments.get(0);
    return new Expression(name.content);
}

public static Expression getLabel(Application xml)
{
    return getLabel(new XmlVisitor(xml));
}

/**
 * Returns null when no "`$$label`" element is found; otherwise the label text becomes a new
 * Expression.
 */
public static Expression getLabel(XmlVisitor vizitor)
{
    Application xml = (Application) vizitor.scan("`$$label`"); 
    if (xml == null) return null;
    Chaine label = (Chaine) xml.arguments.get(0);
    return new Expression(label.content);
}

public static Application getType(Application xml)
    throws XmlException
{
    return getType(new XmlVisitor(xml));
}

/**
 * Returns the first element whose name is in typeList; if there is none, it throws
 * XmlException("missing type").
 */
public static Application getType(XmlVisitor vizitor)
    throws XmlException
{
    Application xml = vizitor.mscan(typeList);
    if (xml == null) {
	throw new XmlException("missing type");
    }
    return xml;
}

public static Application getBasic(Application xml)
    throws XmlException
{
    return getBasic(new XmlVisitor(xml));
}

/**
 * Each non-basic type dives one level and searches again, so an __array of an __array of __basic
 * returns the innermost __basic. A level with no type element throws XmlException.
 */
public static Application getBasic(XmlVisitor vizitor)
    throws XmlException
{
    Application xml = vizitor.mscan(typeList);
    if (xml == null) {
	throw new XmlException("missing type");
    }
    if (xml.fooName.equals("__basic")) return xml;
    vizitor.dive();
    return getBasic(vizitor);
}

/**
 * Writes a C declaration of item to s_source. An __integer of size 16, 32 or 64 becomes short int,
 * long int or long long int, and any other size becomes int. A __float of size 64 becomes double,
 * otherwise float. An __array writes its element type and name, then brackets.
 */
public static void declarator(
    Application xml,
    XmlVisitor vizitor,
    Objet item,
    String prefix,
    boolean pointer,
    Pretty s_source)
                throws ForbiddenOp,
                       XmlException
{
    Expression expr;
    Chaine type;
    Chaine size;
    if (xml.fooName.equals("__basic")) {
        // The first child carries the size as its first argument, and the second child carries the
        // type name.
        Application basic = (Application) ((Expression) xml.arguments.get(0)).primaire();
        if (basic.fooName.equals("char_data")) {
            // A basic element whose first child is bare text counts as void of size 0. In this
            // Pretty form nothing is then written, because void is neither integer nor float.
            type = new Chaine("void");
            size = new Chaine("0");
        } else {
            size = (Chaine) basic.arguments.get(0);
            expr = (Expression) xml.arguments.get(1);
            xml = (Application) expr.primaire();
            type = (Chaine) xml.arguments.get(0);
        }

        if (type.content.equals("__integer")) {
            if (size.content.equals("16")) {
                s_source.output("  short int ");
            } else if (size.content.equals("32")) {
                s_source.output("  long int ");
            } else if (size.content.equals("64")) {
                s_source.output("  long long int ");
            } else {
                s_source.output("  int ");
            }
        } else if (type.content.equals("__float")) {
            if (size.content.equals("64")) {
                s_source.output("  double ");
            } else {
                s_source.output("  float ");
            }
        } else return;
        // pointer adds " *" before the name and, for arrays, suppresses the brackets.
        if (pointer) s_source.output(" *");
        if (item instanceof Chaine) {
            s_source.output(prefix + ((Chaine) item).content);
        } else item.show(s_source);

    } else if (xml.fooName.equals("__array")) {

        // The nested element type and name are written first, so the brackets follow. For an array
        // of N arrays of M of int named a, the result is int a[M][N], with the outer size last.
        vizitor.dive();
        declarator(vizitor.mscan(typeList), vizitor, item, prefix,
                    pointer, s_source);
        if (!pointer) {
            s_source.output("[");
            // Without a second argument the brackets stay empty, as in a[].
            if ((xml.arguments.size()) > 1) {
                expr = (Expression) xml.arguments.get(1);
                xml = (Application) expr.primaire();
                Convert2Mupad.doo(xml, prefix).show(s_source);
            }
            s_source.output("]");
        }

    } else { xml.showFlush(s_source); s_source.outFlush("unimplemented type"); }
}

/**
 * Builds the same declaration text in sb. Unlike the Pretty form, it writes unknown type names
 * verbatim, allows a null item (type only), and also handles __function.
 */
public static void declarator(
    Application xml,
    XmlVisitor vizitor,
    Objet item, String prefix,
    boolean pointer,
    StringBuilder sb)
                throws ForbiddenOp,
                       XmlException
{
    Expression expr = null;
    Chaine type;
    Chaine size;
    if (xml.fooName.equals("__basic")) {
        Application basic = (Application) ((Expression) xml.arguments.get(0)).primaire();
        if (basic.fooName.equals("char_data")) {
        type = new Chaine("void ");
	size = new Chaine("0");
        } else {
        size = (Chaine) basic.arguments.get(0);
        expr = (Expression) xml.arguments.get(1);
        xml = (Application) expr.primaire();
        type = (Chaine) xml.arguments.get(0);
        }

        if (type.content.equals("__integer")) {
            if (size.content.equals("16")) {
                sb.append("short int ");
            } else if (size.content.equals("32")) {
                sb.append("long int ");
            } else if (size.content.equals("64")) {
                sb.append("long long int ");
            } else {
                sb.append("int ");
            }
        } else if (type.content.equals("__float")) {
            if (size.content.equals("64")) {
                sb.append("double ");
            } else {
                sb.append("float ");
            }
        } else {
            // An unknown basic type name is appended as it stands, so a void basic gives "void "
            // here.
            sb.append(type.content);
        }
        if (pointer) sb.append(" *");
        // A null item writes only the type; function parameters are declared this way.
        if (item != null)
            if (item instanceof Chaine) {
                sb.append(prefix + ((Chaine) item).content);
            } else {
                sb.append(item.makeString());
            }

    } else if (xml.fooName.equals("__array")) {

        // Arrays need the visitor to reach their element type, so a null visitor ends the program
        // through Pretty.exit.
        if (vizitor == null) { Pretty.stderr.outFlush("bad visitor"); Pretty.exit(56);}
        vizitor.dive();
        declarator(vizitor.mscan(typeList), vizitor, item, prefix,
                    pointer, sb);
        if (!pointer) {
            sb.append("[");
            if ((xml.arguments.size()) > 1) {
                expr = (Expression) xml.arguments.get(1);
                xml = (Application) expr.primaire();
                sb.append(Convert2Mupad.doo(xml, prefix).makeString());
            }
            sb.append("]");
        }

    } else if (xml.fooName.equals("__function")) {

        // The return type and name come first, then the parameters. For example, for f returning a
        // plain __integer, with parameters __integer 16 and __float 64, the text is "int f(short
        // int , double )".
        vizitor.dive();
        declarator(vizitor.mscan(typeList), vizitor, item, prefix,
                    pointer, sb);
        sb.append("(");
        String sep = "";
        Application arg;
        // Each pass takes the next type element, until mscan finds none; a parameter is declared
        // with a visitor of its own, so an array parameter leaves this walk where it was.
        while((arg = vizitor.mscan(typeList)) != null) {
            sb.append(sep);
            // Parameters are declared with a null item, so they get types only, and the pointer
            // flag of the whole declaration applies to each of them.
            declarator(arg, new XmlVisitor(arg), null, prefix,
                    pointer, sb);
            sep = ", ";
        }
        sb.append(")");

    } else { xml.showFlush(Pretty.stderr); Pretty.stderr.outFlush(" unimplemented type"); }
}

}
