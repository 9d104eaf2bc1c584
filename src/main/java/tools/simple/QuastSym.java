/*
 * Gives each terminal symbol a fixed integer id that the scanner puts into the Symbol objects it
 * returns and that the parser's tables index by.
 */
package tools.simple;

public class QuastSym {
  /* terminals */
  static final public int TIMES = 7;
  static final public int AND = 20;
  static final public int LT = 12;
  static final public int ELSE = 17;
  static final public int IDENT = 8;
  static final public int PLUS = 5;
  static final public int INT = 14;
  static final public int GT = 10;
  static final public int OR = 21;
  static final public int COMMA = 4;
  static final public int ENDIF = 18;
  static final public int THEN = 16;
  static final public int BOTTOM = 19;
  static final public int LE = 13;
  /**
   * Must remain 0 because QuastParser.EOF_sym returns 0.
   */
  static final public int EOF = 0;
  static final public int GE = 9;
  static final public int MINUS = 6;
  /**
   * Must remain 1 because QuastParser.error_sym returns 1.
   */
  static final public int error = 1;
  static final public int IF = 15;
  static final public int EQ = 11;
  static final public int RPAR = 3;
  static final public int LPAR = 2;
}
