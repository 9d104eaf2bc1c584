package tools.simple;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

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
    ""
  });

/** Access to production table. */
public short[][] production_table() {return _production_table;}

/** Parse-action table. */
protected static final short[][] _action_table = 
	unpackFromStrings(new String[] {
    ""
  });

/** Access to parse-action table. */
public short[][] action_table() {return _action_table;}

/** <code>reduce_goto</code> table. */
protected static final short[][] _reduce_table = 
	unpackFromStrings(new String[] {
    ""
  });

/** Access to <code>reduce_goto</code> table. */
public short[][] reduce_table() {return _reduce_table;}

/** Instance of action encapsulation class. */
protected CUP$QuastParser$actions action_obj;

/** Action encapsulation object initializer. */
protected void init_actions()
  {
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


public void user_init() throws Exception { lineCount = 1; }

public static int lineCount = 0;
	

  public void report_error(String message, Object info) {
	     System.out.print(message);
	     System.out.println("" + lineCount);
   }



}
