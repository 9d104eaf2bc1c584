/*
 * Parses token streams with the LR parsing engine of the java_cup runtime, which drives three
 * packed tables (productions, parse actions and reduce-goto) supplied through the accessor
 * methods. The runtime reads terminal ids from the scanner and looks them up in the action table
 * to choose a shift or a reduce. On each reduce it calls do_action, which passes the work to a
 * separate action object built in init_actions. The runtime calls init_actions and then user_init
 * at the start of each parse, so the static line counter restarts at 1 before the first token is
 * read. Syntax errors are printed together with that counter.
 */
package tools.simple;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

/**
 * Every parsing decision comes from the static tables and the start and EOF indices below, so they
 * must change together with the terminal ids in QuastSym; this class adds only the action
 * dispatch, the line counter and error printing.
 */
public class QuastParser extends lr_parser {

/** Default constructor. */
public QuastParser() {super();}

/** Constructor which sets the default scanner. */
public QuastParser(Scanner s) {super(s);}

/** Constructor which sets the default scanner and symbol factory. */
public QuastParser(Scanner s, SymbolFactory sf) {super(s,sf);}

/** Production table. */
protected static final short _production_table[][] = 
	unpackFromStrings(new String[] {
    "\000\027\000\002\006\003\000\002\002\004\000\002\006" +
    "\011\000\002\004\003\000\002\004\003\000\002\004\004" +
    "\000\002\004\005\000\002\003\003\000\002\003\005\000" +
    "\002\003\005\000\002\005\002\000\002\005\003\000\002" +
    "\005\005\000\002\002\005\000\002\002\005\000\002\002" +
    "\005\000\002\002\005\000\002\002\005\000\002\002\005" +
    "\000\002\002\005\000\002\002\005\000\002\007\003\000" +
    "\002\007\006"   });

/** Access to production table. */
public short[][] production_table() {return _production_table;}

/** Parse-action table. */
protected static final short[][] _action_table = 
	unpackFromStrings(new String[] {
    "\000\062\000\010\012\005\021\007\025\010\001\002\000" +
    "\010\002\001\023\001\024\001\001\002\000\004\004\057" +
    "\001\002\000\004\002\056\001\002\000\012\004\013\010" +
    "\014\012\015\020\017\001\002\000\010\002\uffec\023\uffec" +
    "\024\uffec\001\002\000\010\022\051\026\040\027\041\001" +
    "\002\000\032\005\ufffa\006\ufffa\007\045\011\046\013\ufffa" +
    "\014\ufffa\015\ufffa\016\ufffa\017\ufffa\022\ufffa\026\ufffa\027" +
    "\ufffa\001\002\000\012\004\013\010\014\012\015\020\017" +
    "\001\002\000\004\020\035\001\002\000\032\005\ufffe\006" +
    "\ufffe\007\ufffe\011\ufffe\013\ufffe\014\ufffe\015\ufffe\016\ufffe" +
    "\017\ufffe\022\ufffe\026\ufffe\027\ufffe\001\002\000\014\013" +
    "\024\014\022\015\021\016\020\017\023\001\002\000\032" +
    "\005\ufffd\006\ufffd\007\ufffd\011\ufffd\013\ufffd\014\ufffd\015" +
    "\ufffd\016\ufffd\017\ufffd\022\ufffd\026\ufffd\027\ufffd\001\002" +
    "\000\012\004\025\010\014\012\015\020\017\001\002\000" +
    "\012\004\025\010\014\012\015\020\017\001\002\000\012" +
    "\004\025\010\014\012\015\020\017\001\002\000\012\004" +
    "\025\010\014\012\015\020\017\001\002\000\012\004\025" +
    "\010\014\012\015\020\017\001\002\000\012\004\025\010" +
    "\014\012\015\020\017\001\002\000\012\005\ufff1\022\ufff1" +
    "\026\ufff1\027\ufff1\001\002\000\004\005\030\001\002\000" +
    "\032\005\ufffb\006\ufffb\007\ufffb\011\ufffb\013\ufffb\014\ufffb" +
    "\015\ufffb\016\ufffb\017\ufffb\022\ufffb\026\ufffb\027\ufffb\001" +
    "\002\000\012\005\ufff4\022\ufff4\026\ufff4\027\ufff4\001\002" +
    "\000\012\005\ufff2\022\ufff2\026\ufff2\027\ufff2\001\002\000" +
    "\012\005\ufff0\022\ufff0\026\ufff0\027\ufff0\001\002\000\012" +
    "\005\ufff3\022\ufff3\026\ufff3\027\ufff3\001\002\000\032\005" +
    "\ufffc\006\ufffc\007\ufffc\011\ufffc\013\ufffc\014\ufffc\015\ufffc" +
    "\016\ufffc\017\ufffc\022\ufffc\026\ufffc\027\ufffc\001\002\000" +
    "\010\005\042\026\040\027\041\001\002\000\016\005\030" +
    "\013\024\014\022\015\021\016\020\017\023\001\002\000" +
    "\012\004\013\010\014\012\015\020\017\001\002\000\012" +
    "\004\013\010\014\012\015\020\017\001\002\000\012\005" +
    "\uffed\022\uffed\026\uffed\027\uffed\001\002\000\012\005\uffee" +
    "\022\uffee\026\040\027\uffee\001\002\000\012\005\uffef\022" +
    "\uffef\026\uffef\027\uffef\001\002\000\012\004\025\010\014" +
    "\012\015\020\017\001\002\000\012\004\025\010\014\012" +
    "\015\020\017\001\002\000\026\005\ufff9\006\ufff9\013\ufff9" +
    "\014\ufff9\015\ufff9\016\ufff9\017\ufff9\022\ufff9\026\ufff9\027" +
    "\ufff9\001\002\000\026\005\ufff8\006\ufff8\013\ufff8\014\ufff8" +
    "\015\ufff8\016\ufff8\017\ufff8\022\ufff8\026\ufff8\027\ufff8\001" +
    "\002\000\010\012\005\021\007\025\010\001\002\000\004" +
    "\023\053\001\002\000\010\012\005\021\007\025\010\001" +
    "\002\000\004\024\055\001\002\000\010\002\uffff\023\uffff" +
    "\024\uffff\001\002\000\004\002\000\001\002\000\016\004" +
    "\025\005\ufff7\006\ufff7\010\014\012\015\020\017\001\002" +
    "\000\006\005\063\006\062\001\002\000\006\005\ufff6\006" +
    "\ufff6\001\002\000\012\004\025\010\014\012\015\020\017" +
    "\001\002\000\010\002\uffeb\023\uffeb\024\uffeb\001\002\000" +
    "\006\005\ufff5\006\ufff5\001\002"   });

/** Access to parse-action table. */
public short[][] action_table() {return _action_table;}

/** <code>reduce_goto</code> table. */
protected static final short[][] _reduce_table = 
	unpackFromStrings(new String[] {
    "\000\062\000\006\006\005\007\003\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\010\002\010" +
    "\003\015\004\011\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\010\002\035\003\036\004\011" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\006\003\033\004\011\001\001" +
    "\000\006\003\032\004\011\001\001\000\006\003\031\004" +
    "\011\001\001\000\006\003\030\004\011\001\001\000\006" +
    "\003\025\004\011\001\001\000\006\003\026\004\011\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\010\002\043\003\015\004\011\001\001\000" +
    "\010\002\042\003\015\004\011\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\006\003\047\004" +
    "\011\001\001\000\006\003\046\004\011\001\001\000\002" +
    "\001\001\000\002\001\001\000\006\006\051\007\003\001" +
    "\001\000\002\001\001\000\006\006\053\007\003\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\010\003\060\004\011\005\057\001\001\000\002\001\001" +
    "\000\002\001\001\000\006\003\063\004\011\001\001\000" +
    "\002\001\001\000\002\001\001"   });

/** Access to <code>reduce_goto</code> table. */
public short[][] reduce_table() {return _reduce_table;}

/** Instance of action encapsulation class. */
protected CUP$QuastParser$actions action_obj;

/** Action encapsulation object initializer. */
protected void init_actions()
  {
    // The action object receives this parser so that the code run on a reduce can reach parser
    // state; because the runtime calls this method before any reduce, action_obj is non-null
    // whenever do_action runs.
    action_obj = new CUP$QuastParser$actions(this);
  }

/** Invoke a user supplied parse action. */
public Symbol do_action(
  int                        act_num,
  lr_parser                  parser,
  Stack                      stack,
  int                        top)
  throws Exception
{
  /* call code in generated class */
  return action_obj.CUP$QuastParser$do_action(act_num, parser, stack, top);
}

/** Indicates start state. */
public int start_state() {return 0;}
/** Indicates start production. */
public int start_production() {return 1;}

/** <code>EOF</code> Symbol index. */
public int EOF_sym() {return 0;}

/** <code>error</code> Symbol index. */
public int error_sym() {return 1;}

/** Container of the terminal ids, read by the runtime to report a syntax error. */
public Class getSymbolContainer() {return QuastSym.class;}


/**
 * The runtime calls this hook once at the start of each parse, after init_actions. It sets the
 * counter to 1, so error lines are counted from 1 on every parse even after an earlier parse has
 * advanced the counter.
 */
public void user_init() throws Exception { lineCount = 1; }

/**
 * The field is static and public, so every parser instance shares one count and outside code can
 * read or change it; nothing in this class advances it, so reported lines go beyond 1 only if
 * other code increments it during the parse.
 */
public static int lineCount = 0;
	

  /**
   * The runtime's syntax-error reporting ends up here; the info argument, usually the offending
   * Symbol, is ignored, so the printed location comes only from the shared lineCount and not from
   * the symbol's own position.
   */
  public void report_error(String message, Object info) {
	     System.out.print(message);
	     // The empty-string prefix turns the int into its decimal text, and println ends the error
	     // line.
	     System.out.println("" + lineCount);
   }



}
