/*
 * Gives the integer ids of the terminals that the lexer returns and the parser tables use.
 */
package tools.xml;

public class XmlSym {
  /**
   * EOF 0 and error 1 must stay equal to the values that XmlParser returns from EOF_sym and
   * error_sym.
   */
  public final static int EOF = 0;
  public final static int error = 1;
  public final static int XMLBANNER = 2;
  public final static int DOCTYPE = 3;
  public final static int LEFTCORNER = 4;
  public final static int RIGHTCORNER = 5;
  public final static int LEFTBAR = 6;
  public final static int RIGHTBAR = 7;
  public final static int IDENT = 8;
  public final static int CHARDATA = 9;
  public final static int STRING = 10;
  public final static int ATOM = 11;
  public final static int IS = 12;
}
