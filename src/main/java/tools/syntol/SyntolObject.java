/*
 * Reads and writes whole objects as text, and holds the shared slot numbers and fixed-name
 * Expression constants. store() wraps an object as sysassign(object, hold(object)), prints it
 * through Pretty and follows it with ";". load() parses such a file with MuParser and unwraps the
 * held Liste through extractor(), so a file written by store() is the shape load() expects back.
 * builder() parses a string with the same lexer and parser but returns the value exactly as
 * parsed. load() and store() end the whole program with exit status 1 on failure rather than
 * throwing. The static MuParser.lineCount is shared: load() resets it before parsing and reads it
 * when reporting an error.
 */
package tools.syntol;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.LinkedList;

import tools.mypad.Application;
import tools.mypad.Atom;
import tools.mypad.Expression;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.reader.Lexer;
import tools.reader.MuParser;

/**
 * All members are static and there is no instance state, so the class is only used by name.
 */
public class SyntolObject {

/**
 * Slot numbers run from 0 through 14 with no gaps or repeats, fifteen in all; a new slot has to
 * take a value not already used here.
 */
final static public int DELAYS_INDX = 0;
final static public int MARKERS_INDX= 1;
final static public int DG_INDX     = 2;
final static public int LB_INDX     = 3;
final static public int BODY_INDX   = 4;
final static public int ARRAYS_INDX = 5;
final static public int LOOPS_INDX  = 6;
final static public int STATS_INDX  = 7;
final static public int PARAMS_INDX = 8;
final static public int TEXT_INDX   = 9;
final static public int BACK_INDX   = 10;
final static public int QUAL_INDX   = 11;
final static public int SAT_INDX    = 12;
final static public int ELIM_INDX   = 13;
final static public int LVL_INDX    = 14;
/**
 * LAST_INDX is defined through LVL_INDX, so it equals 14 and moves only with LVL_INDX; a slot
 * added after LVL_INDX leaves it at 14 unless it is redefined.
 */
final static public int LAST_INDX   = LVL_INDX ;

// unwraps sysassign(object, hold(x)) as written by store() and returns x
private static Liste extractor(Objet y)
    throws tools.mypad.ForbiddenOp
{
	// Each cast throws ClassCastException if the parsed value does not have exactly this shape,
	// and the held value must itself be a Liste; load() turns any such failure into a program
	// exit.
	return (Liste) ((Application) ((Expression) ((Application) ((Expression) y).primaire()).arguments.get(1)).primaire()).arguments.get(0);
}

/**
 * Returns the Liste held inside a file written by store(). A file holding anything else, or a
 * stored object that is not a Liste, fails a cast in extractor() and takes the exit path below.
 */
public static Liste load( String filename)
{
    // lineCount is static and keeps counting across parses, so it is set back to 1 first;
    // otherwise an error message would report a line number carried over from an earlier file.
    tools.reader.MuParser.lineCount = 1;
    try {
	// SmartReader reads the named file, Lexer turns it into tokens and MuParser builds the tree;
	// parse() returns a holder whose value field is the parsed object.
	return extractor(((tools.mypad.Objet) new tools.reader.MuParser(new tools.reader.Lexer(new tools.reader.SmartReader(filename))).parse().value));
    } catch(Exception x) {
	// Every failure, including the cast failures in extractor(), ends the program here with exit
	// status 1 after printing the last line reached.
	System.out.print("Parse exception at line " + tools.reader.MuParser.lineCount);
	System.out.println(" while reading " + filename);
	x.printStackTrace(System.out);
	System.exit(1);
      // Unreachable after System.exit, but the method still needs a return statement to compile.
      return null;
    } catch(Error err) {
	err.printStackTrace(System.out);
	System.out.print("at line " + tools.reader.MuParser.lineCount);
	System.out.println(" while reading " + filename);
	System.exit(1);
      return null;
    }
}

/**
 * Writes the object to filename as the single statement sysassign(object, hold(object)) followed
 * by ";", the shape that load() and extractor() take apart again.
 */
public static void store(Objet object,
                         String filename)
{
    LinkedList arguments = new LinkedList<>();
    arguments.add(object);
    // hold(...) is built first so that it can become the second argument of sysassign, which is
    // where extractor() looks for it.
    Objet nul = new Application("hold", arguments);
    arguments.clear();
    // The first sysassign argument is an Atom named object; extractor() skips it and reads only
    // the second argument.
    Atom one = new Atom();
    one.name = "object";
    arguments.add(one);
    arguments.add(nul);
    Objet o = new Application("sysassign", arguments);
    PrintWriter output;
    try {
	// FileOutputStream creates the file or truncates an existing one, so an object stored earlier
	// at the same path is replaced.
	output = new PrintWriter(new FileOutputStream(filename));
    } catch(java.io.FileNotFoundException x) {
	x.printStackTrace(System.out);
	// A file that cannot be opened ends the program with status 1 and writes nothing.
	System.exit(1);
	return;
    }
    // The PrintWriter is handed to p and is not closed directly in this method, so p.close() is
    // the step that ends the write.
    Pretty p = new Pretty(output, 70, "");
    o.show(p);
    p.output(";");
    p.close();
    // The confirmation is printed to Pretty.stdout only after p.close(), once writing has
    // finished.
    Pretty.stdout.outFlush("object " + filename + " stored");
}

/**
 * Parses recipe from memory with the same Lexer and MuParser as load(). Unlike load(), it returns
 * the value without unwrapping and lets every parse exception reach the caller instead of exiting;
 * MuParser.lineCount is not reset here.
 */
public static Objet builder(String recipe)
    throws java.lang.Exception
{
    return (Objet) new MuParser(new Lexer(new StringReader(recipe))).parse().value;
}

/**
 * Each constant is built once from a fixed name; getDeclarand() in ASTools returns dummy itself
 * for every __dummy element, so all those results are one shared instance.
 */
static public final Expression argument  = new Expression("__argument");
static public final Expression dummy  = new Expression("dummy__");
static public final Expression type  = new Expression("__type");
static public final Expression basetype  = new Expression("__basetype");
static public final Expression size   = new Expression("__size");
static public final Expression constraints   = new Expression("__constraints");
static public final Expression delay  = new Expression("__delay");
static public final Expression declaration = new Expression("__declaration");
static public final Expression key   = new Expression("__key");
static public final Expression lambda   = new Expression("__lambda");
static public final Expression mark   = new Expression("__mark");
static public final Expression marker   = new Expression("__marker");
static public final Expression ref1   = new Expression("__ref1");
static public final Expression ref2   = new Expression("__ref2");
static public final Expression source = new Expression("__source");
static public final Expression dest   = new Expression("__dest");
static public final Expression kind   = new Expression("__kind");
static public final Expression called = new Expression("__called");
/**
 * These three put the underscores inside the name, so "PP__latency" here and "__PP" further down
 * are different names.
 */
static public final Expression ppLatency = new Expression("PP__latency");
static public final Expression pcLatency = new Expression("PC__latency");
static public final Expression cpLatency = new Expression("CP__latency");
static public final Expression board = new Expression("__board");
static public final Expression readRef  = new Expression("read__Ref");
static public final Expression originalRead  = new Expression("original__Read");
static public final Expression writeRef  = new Expression("write__Ref");
static public final Expression originalWrite  = new Expression("original__Write");
static public final Expression process   = new Expression("__process");
static public final Expression loops  = new Expression("__loops");
static public final Expression iteration  = new Expression("__iteration");
static public final Expression direction  = new Expression("__direction");
static public final Expression iterationDomain  = new Expression("iteration__Domain");
static public final Expression innerVariables  = new Expression("inner__Variables");
static public final Expression innerConstraints  = new Expression("inner__Constraints");
static public final Expression coeffs =  new Expression("__coeffs");
static public final Expression aCoeffs =  new Expression("__aCoeffs");
static public final Expression clock  = new Expression("__clock");
static public final Expression schedule  = new Expression("__schedule");
static public final Expression actuals = new Expression("__actuals");
static public final Expression formals = new Expression("__formals");
static public final Expression actualCoeffs = new Expression("__actualCoeffs");
static public final Expression channel = new Expression("__channel");
static public final Expression procstart  = new Expression("__procstart");
static public final Expression inport	 = new Expression("__inport");
static public final Expression outport	 = new Expression("__outport");
static public final Expression composite	 = new Expression("__composite");
static public final Expression port		 = new Expression("__port");
static public final Expression dim	 = new Expression("__dim");
static public final Expression subscripts	 = new Expression("__subscripts");
static public final Expression alloc	 = new Expression("__alloc");
static public final Expression placer	 = new Expression("__placer");
static public final Expression tiler	 = new Expression("__tiler");
static public final Expression order	 = new Expression("__order");
static public final Expression channelDelay	 = new Expression("channel__Delay");
static public final Expression latency	 = new Expression("__latency");
static public final Expression var = new Expression("__var");
static public final Expression position = new Expression("__position");
static public final Expression PC = new Expression("__PC");
static public final Expression PP = new Expression("__PP");
static public final Expression CP = new Expression("__CP");
static public final Expression actualAlloc = new Expression("actual__Alloc");
static public final Expression baseType = new Expression("base__Type");
static public final Expression cloner  = new Expression("__cloner");
static public final Expression value  = new Expression("__value");
static public final Expression text  = new Expression("__text");
static public final Expression converted  = new Expression("__converted");
static public final Expression upper  = new Expression("__upper");
static public final Expression counter  = new Expression("__counter");
static public final Expression lower  = new Expression("__lower");
static public final Expression init  = new Expression("__init");
static public final Expression test  = new Expression("__test");
static public final Expression nexter  = new Expression("__nexter");
static public final Expression integer  = new Expression("__integer");
static public final Expression pas  = new Expression("__pas");
static public final Expression doo= new Expression("__do");
/**
 * The string, not the field name, is what counts: pour holds "__for", and oui, non, tantque,
 * faire, allerA, retour, casser, aSuivre, sinon and cond hold "__yes", "__no", "__while",
 * "__doWhile", "__goto", "__return", "__break", "__continue", "__else" and "__if".
 */
static public final Expression pour= new Expression("__for");
static public final Expression out  = new Expression("__out");
static public final Expression inout  = new Expression("__inout");
static public final Expression in  = new Expression("__in");
static public final Expression vars  = new Expression("__vars");
/**
 * main is the only constant here whose string has no underscores at all.
 */
static public final Expression main  = new Expression("main");
static public final Expression privy  = new Expression("__private");
static public final Expression global  = new Expression("__global");
static public final Expression param  = new Expression("__param");
static public final Expression precision  = new Expression("__precision");
static public final Expression dep = new Expression("__dep");
static public final Expression dependence = new Expression("__dependence");
static public final Expression compiler  = new Expression("__compiler");
static public final Expression linker  = new Expression("__linker");
static public final Expression clogger  = new Expression("__clogger");
static public final Expression claker  = new Expression("__claker");
static public final Expression eliminator  = new Expression("__eliminator");
static public final Expression thread  = new Expression("__thread");
static public final Expression all  = new Expression("__all");
static public final Expression one  = new Expression("__one");
static public final Expression smart  = new Expression("__smart");
static public final Expression oui  = new Expression("__yes");
static public final Expression non  = new Expression("__no");
static public final Expression body  = new Expression("__body");
static public final Expression falsePart  = new Expression("false__part");
static public final Expression truePart  = new Expression("true__part");
static public final Expression localParameters  = new Expression("local__Parameters");
static public final Expression depth  = new Expression("__depth");
static public final Expression si  = new Expression("__si");
static public final Expression linearize  = new Expression("__linearize");
static public final Expression ignore  = new Expression("__ignore");
static public final Expression tantque = new Expression("__while");
static public final Expression faire = new Expression("__doWhile");
static public final Expression resources = new Expression("__resources");
static public final Expression use  = new Expression("__use");
static public final Expression include  = new Expression("__include");
static public final Expression cone  = new Expression("__cone");
static public final Expression light  = new Expression("__light");
static public final Expression polytope  = new Expression("__polytope");
static public final Expression unknowns  = new Expression("__unknowns");
static public final Expression changeVar  = new Expression("change__var");
static public final Expression extendedIteration  = new Expression("extended__iteration");
static public final Expression extendedDomain  = new Expression("extended__domain");
static public final Expression repere  = new Expression("__repere");
static public final Expression codegen  = new Expression("__codegen");
static public final Expression c  = new Expression("__c");
static public final Expression vhdl  = new Expression("__vhdl");
static public final Expression aspic  = new Expression("__aspic");
static public final Expression fst  = new Expression("__fst");
static public final Expression flow  = new Expression("__flow");
static public final Expression dot  = new Expression("__dot");
static public final Expression pthread  = new Expression("__pthread");
static public final Expression nts  = new Expression("__nts");
static public final Expression sequential  = new Expression("__sequential");
static public final Expression scheduled  = new Expression("__scheduled");
static public final Expression tiled  = new Expression("__tiled");
static public final Expression block  = new Expression("__block");
static public final Expression cyclic  = new Expression("__cyclic");
static public final Expression outer  = new Expression("__outer");
static public final Expression tileSize  = new Expression("tile__size");
static public final Expression mdhls  = new Expression("__mdhls");
static public final Expression tiledSequential  = new Expression("tiled__sequential");
static public final Expression backend  = new Expression("__backend");
static public final Expression states= new Expression("__states");
static public final Expression name = new Expression("__name");
static public final Expression parameters= new Expression("__parameters");
static public final Expression invariant= new Expression("__invariant");
static public final Expression transition= new Expression("__transition");
static public final Expression transitions= new Expression("__transitions");
static public final Expression operation= new Expression("__operation");
static public final Expression variables= new Expression("__variables");
static public final Expression allerA  = new Expression("__goto");
static public final Expression retour  = new Expression("__return");
static public final Expression target = new Expression("__target");
static public final Expression casser = new Expression("__break");
static public final Expression aSuivre = new Expression("__continue");
static public final Expression doNothing = new Expression("__nop");
static public final Expression constant = new Expression("__constant");
static public final Expression start = new Expression("__start");
static public final Expression stop = new Expression("__stop");
static public final Expression verifier = new Expression("__verifier");
static public final Expression request = new Expression("__request");
static public final Expression repeat = new Expression("__repeat");
static public final Expression fini = new Expression("__end");
static public final Expression sinon = new Expression("__else");
static public final Expression cond = new Expression("__if");
static public final Expression begin = new Expression("__begin");
static public final Expression precondition = new Expression("__precondition");
/**
 * tt and ff use a single leading underscore, "_true" and "_false", unlike the double-underscore
 * names above.
 */
static public final Expression tt = new Expression("_true");
static public final Expression ff = new Expression("_false");
}
