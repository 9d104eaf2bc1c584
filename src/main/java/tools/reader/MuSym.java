/*
 * Integer codes for the terminal token kinds that the parser tables refer to. EOF is 0 and error
 * is 1. The 40 constants cover every value from 0 to 39 once each, so two token kinds never share
 * a code.
 */
package tools.reader;

/** CUP generated class containing symbol constants. */
public class MuSym {
	/* terminals */
	public static final int MINUS = 12;
	public static final int GE = 21;
	public static final int NOT = 27;
	public static final int INT = 30;
	public static final int IS = 32;
	public static final int LESS = 19;
	public static final int CHAINE = 17;
	public static final int PLUS = 11;
	public static final int TERMINATOR = 10;
	public static final int NIL = 39;
	public static final int GT = 22;
	public static final int FALSE = 38;
	public static final int LPAR = 2;
	public static final int LBRACE = 4;
	public static final int OR = 25;
	public static final int NEQ = 23;
	public static final int EQUIV = 28;
	public static final int EQUAL = 18;
	public static final int TABLE = 31;
	public static final int TRUE = 37;
	public static final int RBRACKET = 7;
	public static final int FORALL = 36;
	public static final int RPAR = 3;
	/**
	 * Code 0 marks end of input.
	 */
	public static final int EOF = 0;
	public static final int IDENT = 16;
	public static final int RBRACE = 5;
	public static final int DIV = 14;
	public static final int AND = 24;
	public static final int IMPLIES = 29;
	public static final int EXISTS = 35;
	public static final int TIMES = 13;
	public static final int LBRACKET = 6;
	public static final int COMMA = 8;
	public static final int QUESTION = 34;
	public static final int LE = 20;
	public static final int POWER = 15;
	public static final int ATOM = 33;
	public static final int QUOTE = 9;
	public static final int EOR = 26;
	/**
	 * CUP reserves this code for its error symbol, which the parser uses during error recovery.
	 */
	public static final int error = 1;

}
