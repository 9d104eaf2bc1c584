/*
 * Supplies the table-driven LR parser for the XML input. It holds three static tables, each
 * unpacked once from packed strings when the class loads, and hands them to the java_cup lr_parser
 * runtime through production_table, action_table and reduce_table. The runtime runs the parse loop
 * and reads tokens from the Scanner given to a constructor. On each reduction it calls do_action,
 * which forwards to the action object made in init_actions. The symbol indices returned here (EOF
 * 0, error 1) match the constants in XmlSym, which the runtime also reads when it reports syntax
 * errors.
 */
package tools.xml;

public class XmlParser extends java_cup.runtime.lr_parser{

  /** Default constructor. */
  public XmlParser() {super();}

  /** Constructor which sets the default scanner. */
  public XmlParser(java_cup.runtime.Scanner s) {super(s);}
  /** Constructor which sets the default scanner. */
  public XmlParser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf) {super(s, sf);}

  /**
   * Static and final, so every parser instance shares one copy, unpacked only once when the class
   * loads.
   */
  protected final static short _production_table[][] = 
    unpackFromStrings(new String[] {
    "\000\014\000\002\002\004\000\002\002\004\000\002\003" +
    "\002\000\002\003\004\000\002\003\004\000\002\004\006" +
    "\000\002\004\012\000\002\005\002\000\002\005\006\000" +
    "\002\006\002\000\002\006\004\000\002\006\004"     });

  /**
   * The runtime reads this to learn, for each production, which nonterminal a reduction pushes and
   * how many stack entries it pops.
   */
  public short[][] production_table() {return _production_table;}

  /** Access to action table. */
  protected final static short _action_table[][] = 
    unpackFromStrings(new String[] {
    "\000\025\000\010\004\uffff\005\uffff\006\uffff\001\002\000" +
    "\004\002\027\001\002\000\010\004\006\005\010\006\011" +
    "\001\002\000\010\004\ufffe\005\ufffe\006\ufffe\001\002\000" +
    "\004\002\001\001\002\000\010\004\ufffd\005\ufffd\006\ufffd" +
    "\001\002\000\004\012\012\001\002\000\010\007\ufffa\011" +
    "\ufffa\012\ufffa\001\002\000\010\007\015\011\014\012\016" +
    "\001\002\000\012\002\ufffc\006\ufffc\010\ufffc\013\ufffc\001" +
    "\002\000\010\006\ufff8\010\ufff8\013\ufff8\001\002\000\004" +
    "\016\017\001\002\000\004\014\020\001\002\000\010\007" +
    "\ufff9\011\ufff9\012\ufff9\001\002\000\010\006\011\010\024" +
    "\013\022\001\002\000\010\006\ufff6\010\ufff6\013\ufff6\001" +
    "\002\000\010\006\ufff7\010\ufff7\013\ufff7\001\002\000\004" +
    "\012\025\001\002\000\004\007\026\001\002\000\012\002" +
    "\ufffb\006\ufffb\010\ufffb\013\ufffb\001\002\000\004\002\000" +
    "\001\002"     });

  /**
   * Returns the shared array itself, so any change made through it would affect every parser
   * instance.
   */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected final static short _reduce_table[][] = 
    unpackFromStrings(new String[] {
    "\000\025\000\006\002\003\003\004\001\001\000\002\001" +
    "\001\000\004\004\006\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\004\005" +
    "\012\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\006\020\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\004\004\022\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001"     });

  public short[][] reduce_table() {return _reduce_table;}

  /** Method to instance the action encapsulation object. */
  protected CUP$XmlParser$actions action_obj;

  /** Instance creation method for the action object. */
  protected void init_actions(){
    // The runtime calls this before parsing starts; if it did not run, action_obj would stay null
    // and the first reduction would throw NullPointerException.
    action_obj = new CUP$XmlParser$actions(this);
  }

  /** Invoke a user supplied parse action. */
  public java_cup.runtime.Symbol do_action(
    int                        act_num,
    java_cup.runtime.lr_parser parser,
    java.util.Stack                      stack,
    int                        top)
    throws java.lang.Exception
  {
	  // act_num picks the semantic action of the reduced production, and stack and top give the
	  // action the runtime's symbol stack and its top index, from which it reads the
	  // right-hand-side values.
	  return action_obj.CUP$XmlParser$do_action(act_num, parser, stack, top);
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
  public Class getSymbolContainer() {return XmlSym.class;}

}
