package tools.xml;

public class XmlParser extends java_cup.runtime.lr_parser{

  /** Default constructor. */
  public XmlParser() {super();}

  /** Constructor which sets the default scanner. */
  public XmlParser(java_cup.runtime.Scanner s) {super(s);}
  /** Constructor which sets the default scanner. */
  public XmlParser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf) {super(s, sf);}

  protected final static short _production_table[][] = 
    unpackFromStrings(new String[] {
    ""
    });

  public short[][] production_table() {return _production_table;}

  /** Access to action table. */
  protected final static short _action_table[][] = 
    unpackFromStrings(new String[] {
    ""
    });

  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected final static short _reduce_table[][] = 
    unpackFromStrings(new String[] {
    ""
    });

  public short[][] reduce_table() {return _reduce_table;}

  /** Method to instance the action encapsulation object. */
  protected CUP$XmlParser$actions action_obj;

  /** Instance creation method for the action object. */
  protected void init_actions(){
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

}
