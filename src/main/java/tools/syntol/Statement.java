/*
 * Holds the attributes of one statement read from a table whose keys are (statement name,
 * attribute tag) sequences, and can write them back. tableFactory picks the names that have a kind
 * entry and builds one Statement per name with the table constructor. spill stores every non-null
 * field under the same keys, rewrapping text in an Expression. createAlloc adds an affine
 * allocation expression over the iteration entries, with one fresh coefficient per entry plus a
 * constant, and show prints the present fields. Loop.collectBody reads the mark field to decide
 * which statements to keep.
 */
package tools.syntol;

import java.util.TreeMap;
import java.util.TreeSet;

import tools.mypad.Application;
import tools.mypad.Atom;
import tools.mypad.Cond;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.ForbiddenOp;
import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Sequence;
import tools.mypad.Table;

// pour traiter uniformement toutes les structures de donnees utilisees
// tout est opaque sauf pour qui lit le fichier

public class Statement {
  /**
   * Key of every table entry for this statement: the first element of each (name, tag) sequence.
   */
  public Expression name;     // in MDF : la statement
  public Expression kind;     // einai : statement
  public Expression called;       // alias
  public Expression ppLatency;    
  public Expression pcLatency;
  public Expression cpLatency;

  public Table board;
  public Ensemble readRef;
  public Ensemble writeRef;
  public Ensemble originalRead;
  public Ensemble originalWrite;
  public Expression process;
  public Liste loops;
  /**
   * createAlloc walks this list, creating one coefficient per entry and calling getVariable on
   * each entry.
   */
  public Liste iteration;   // noms dans l'ordre de profondeurs
  public Liste direction;     // pour le fun ! prend -, +, * en valeur
  public Ensemble iterationDomain; // suivant l'ordre des noms
  public Liste innerVariables;
  public Ensemble innerConstraints;
  public Liste coeffs;
  public Expression clock;
  public Liste schedule;
  public Liste actuals ;
  public Liste position ;
  /**
   * Loop.collectBody keeps this statement only when mark compares equal to Formula.vrai.
   */
  public Formula mark ;
  /**
   * Stored in the table as an Expression, which the constructor unwraps with primaire.
   */
  public Application text ;
  public Expression converted ;
  /**
   * These initial values hold only for the name-only constructor. The table constructor replaces
   * them with the stored entries, which are null if absent.
   */
  public Ensemble localParameters = new Ensemble(); // ceux qui apparaissent dans le texte
  public Expression alloc;
  public Liste aCoeffs;
  public Liste extendedIteration = new Liste();
  public Ensemble extendedDomain = new Ensemble();
  public Liste repere;
  public Liste vars;
  public Cond nexter;
  public Liste existencePredicate;

  /**
   * The table constructor does not read degree, operations or guards, and spill does not write
   * them. Only show uses one of them, by printing degree.
   */
  public int degree = 0;
  public Liste operations = new Liste();
  public Liste guards = new Liste();
  public Expression target = null;

  /**
   * Scratch fields that are not stored in the table. createAlloc fills tmpListe with the variables
   * of the iteration entries.
   */
  public Table tmpTable;
  public Expression tmpExpression;
  public Liste tmpListe;

  /**
   * Prints each present field, each followed by a flush. converted is printed under the label
   * text, while the text field itself is not printed. The parallelism degree is printed every
   * time, and target comes after it.
   */
  public void show(Pretty p) {
    p.output("name ");name.showFlush(p);
    if (kind != null) {p.output("kind ");kind.showFlush(p);}
    if (called != null) {p.output("called ");called.showFlush(p);}
    if (readRef != null) {p.output("read ref ");readRef.showFlush(p);}
    if (writeRef != null) {p.output("write ref ");writeRef.showFlush(p);}
    if (originalRead != null) {p.output("original read ref ");originalRead.showFlush(p);}
    if (originalWrite != null) {p.output("original write ref ");originalWrite.showFlush(p);}
    if (loops != null) {p.output("loops ");loops.showFlush(p);}
    if (iteration != null) {p.output("iteration ");iteration.showFlush(p);}
    if (direction != null) {p.output("direction ");direction.showFlush(p);}
    if (converted != null) {p.output("text ");converted.showFlush(p);}
    if (localParameters != null) {p.output("local parameters ");localParameters.showFlush(p);}
    if (innerVariables != null) {p.output("inner variables ");innerVariables.showFlush(p);}
    if (innerConstraints != null) {p.output("inner constraints ");innerConstraints.showFlush(p);}
    if (alloc != null) {p.output("allocation ");alloc.showFlush(p);}
    if (clock != null) {p.output("clock prototype ");clock.showFlush(p);}
    if (schedule != null) {p.output("schedule ");schedule.showFlush(p);}
    if (extendedIteration != null) {p.output("extended iteration ");extendedIteration.showFlush(p);}
    if (extendedDomain != null) {p.output("extended domain ");extendedDomain.showFlush(p);}
    if (repere != null) {p.output("repere ");repere.showFlush(p);}
    if (vars != null) {p.output("vars ");vars.showFlush(p);}
    if (nexter != null) {p.output("nexter ");nexter.showFlush(p);}
    if (existencePredicate != null) {p.output("existence ");existencePredicate.showFlush(p);}

    p.outFlush("parallelism degree " + degree);

    if (target != null) {p.output("target "); target.showFlush(p);}
  }

  /**
   * Sets only the name. Fields with initializers keep them, and the rest stay null.
   */
  public Statement(Expression n) {
      name = n;
  }

  /**
   * Each attribute is read under the key (name, tag). n and name are the same object here, since
   * this(n) stored it. A missing entry leaves the field null.
   */
  public Statement(Table t, Expression n) {
    this(n);

    kind = (Expression) t.get(new Sequence(name,SyntolObject.kind));
    called = (Expression) t.get(new Sequence(n,SyntolObject.called));
    ppLatency = (Expression) t.get(new Sequence(n,SyntolObject.ppLatency));
    pcLatency = (Expression) t.get(new Sequence(n,SyntolObject.pcLatency));
    cpLatency = (Expression) t.get(new Sequence(n,SyntolObject.cpLatency));

    board = (Table) t.get(new Sequence(name,SyntolObject.board));
    readRef = (Ensemble) t.get(new Sequence(name,SyntolObject.readRef));
    originalRead = (Ensemble) t.get(new Sequence(name,SyntolObject.originalRead));
    writeRef = (Ensemble) t.get(new Sequence(name,SyntolObject.writeRef));
    originalWrite = (Ensemble) t.get(new Sequence(name,SyntolObject.originalWrite));

    process = (Expression) t.get(new Sequence(name,SyntolObject.process));
    loops = (Liste) t.get(new Sequence(name,SyntolObject.loops));
    iteration = (Liste) t.get(new Sequence(name,SyntolObject.iteration));
    direction = (Liste) t.get(new Sequence(name,SyntolObject.direction));
    iterationDomain = (Ensemble) t.get(new Sequence(name,SyntolObject.iterationDomain));
    innerVariables = (Liste) t.get(new Sequence(name,SyntolObject.innerVariables));
    innerConstraints = (Ensemble) t.get(new Sequence(name,SyntolObject.innerConstraints));
    coeffs = (Liste) t.get(new Sequence(name,SyntolObject.coeffs));
    schedule = (Liste) t.get(new Sequence(name,SyntolObject.schedule));
    actuals = (Liste) t.get(new Sequence(name,SyntolObject.actuals));
    clock = (Expression) t.get(new Sequence(name,SyntolObject.clock));
    position = (Liste) t.get(new Sequence(name,SyntolObject.position));
    mark = (Formula) t.get(new Sequence(name,SyntolObject.mark));

    Objet txtt = t.get(new Sequence(n, SyntolObject.text));
    converted = (Expression) t.get(new Sequence(name,SyntolObject.converted));

    localParameters = (Ensemble) t.get(new Sequence(name,SyntolObject.localParameters));
    alloc = (Expression) t.get(new Sequence(name,SyntolObject.alloc));
    target = (Expression) t.get(new Sequence(name,SyntolObject.target));
    aCoeffs = (Liste) t.get(new Sequence(name,SyntolObject.aCoeffs));
    extendedIteration = (Liste) t.get(new Sequence(name,SyntolObject.extendedIteration));
    extendedDomain= (Ensemble) t.get(new Sequence(name,SyntolObject.extendedDomain));
    repere= (Liste) t.get(new Sequence(name,SyntolObject.repere));
    vars= (Liste) t.get(new Sequence(name,SyntolObject.vars));
    nexter= (Cond) t.get(new Sequence(name,SyntolObject.nexter));


    // The stored text Expression is unwrapped with primaire and cast to Application, after every
    // other field is set. Any failure prints the trace and ends the process with status 72.
    try {
	if (txtt != null) text = (Application) (((Expression) txtt).primaire());
    }
    catch (Exception e) { e.printStackTrace(System.out); System.exit(72); }

  }

  /**
   * Mirrors the table constructor: each non-null field goes back under (name, tag), and text is
   * wrapped in a new Expression to match the stored form. degree, operations, guards and the tmp
   * fields are not written.
   */
  public void spill(Table t) {
    Sequence tmp;

    tmp = new Sequence(name, SyntolObject.kind);
    if (kind != null) t.add(tmp, kind);
    tmp = new Sequence(name, SyntolObject.called);
    if (called != null) t.add(tmp, called);
    tmp = new Sequence(name, SyntolObject.pcLatency);
    if (pcLatency != null) t.add(tmp, pcLatency);
    tmp = new Sequence(name, SyntolObject.ppLatency);
    if (ppLatency != null) t.add(tmp, ppLatency);
    tmp = new Sequence(name, SyntolObject.cpLatency);
    if (cpLatency != null) t.add(tmp, cpLatency);

    tmp = new Sequence(name, SyntolObject.board);
    if (board != null) t.add(tmp, board);
    tmp = new Sequence(name, SyntolObject.readRef);
    if (readRef != null) t.add(tmp, readRef);
    tmp = new Sequence(name, SyntolObject.originalRead);
    if (originalRead != null) t.add(tmp, originalRead);
    tmp = new Sequence(name, SyntolObject.writeRef);
    if (writeRef != null) t.add(tmp, writeRef);
    tmp = new Sequence(name, SyntolObject.originalWrite);
    if (originalWrite != null) t.add(tmp, originalWrite);

    tmp = new Sequence(name, SyntolObject.process);
    if (process != null) t.add(tmp, process);
    tmp = new Sequence(name, SyntolObject.loops);
    if (loops != null) t.add(tmp, loops);
    tmp = new Sequence(name, SyntolObject.iteration);
    if (iteration != null) t.add(tmp, iteration);
    tmp = new Sequence(name, SyntolObject.direction);
    if (direction != null) t.add(tmp, direction);
    tmp = new Sequence(name, SyntolObject.iterationDomain);
    if (iterationDomain != null) t.add(tmp, iterationDomain);
    tmp = new Sequence(name, SyntolObject.innerVariables);
    if (innerVariables != null) t.add(tmp, innerVariables);
    tmp = new Sequence(name, SyntolObject.innerConstraints);
    if (innerConstraints != null) t.add(tmp, innerConstraints);
    tmp = new Sequence(name, SyntolObject.coeffs);
    if (coeffs != null) t.add(tmp, coeffs);
    tmp = new Sequence(name, SyntolObject.schedule);
    if (schedule != null) t.add(tmp, schedule);
    tmp = new Sequence(name, SyntolObject.actuals);
    if (actuals != null) t.add(tmp, actuals);
    tmp = new Sequence(name, SyntolObject.clock);
    if (clock != null) t.add(tmp, clock);
    tmp = new Sequence(name, SyntolObject.position);
    if (position != null) t.add(tmp, position);
    tmp = new Sequence(name, SyntolObject.mark);
    if (mark != null) t.add(tmp, mark);

    tmp = new Sequence(name, SyntolObject.text);
    if (text != null) t.add(tmp, new Expression(text));
    tmp = new Sequence(name, SyntolObject.converted);
    if (converted != null) t.add(tmp, converted);

    tmp = new Sequence(name, SyntolObject.localParameters);
    if (localParameters != null) t.add(tmp, localParameters);

    tmp = new Sequence(name, SyntolObject.alloc);
    if (alloc != null) t.add(tmp, alloc);
    tmp = new Sequence(name, SyntolObject.target);
    if (target != null) t.add(tmp, target);
    tmp = new Sequence(name, SyntolObject.aCoeffs);
    if (aCoeffs != null) t.add(tmp, aCoeffs);
    tmp = new Sequence(name, SyntolObject.extendedIteration);
    if (extendedIteration != null) t.add(tmp, extendedIteration);
    tmp = new Sequence(name, SyntolObject.extendedDomain);
    if (extendedDomain != null) t.add(tmp, extendedDomain);
    tmp = new Sequence(name, SyntolObject.repere);
    if (repere != null) t.add(tmp, repere);
    tmp = new Sequence(name, SyntolObject.vars);
    if (vars != null) t.add(tmp, vars);
    tmp = new Sequence(name, SyntolObject.nexter);
    if (nexter != null) t.add(tmp, nexter);
  }


  /**
   * Statements sit in the eighth element (index 7) of data, next to the loops at index 6. Only
   * keys whose second element is the kind tag are used, so a statement without a kind entry is not
   * built.
   */
  public static TreeMap<Objet,Statement> tableFactory(Liste data) {
    Table t;
    TreeSet<Sequence> keys;
    TreeMap<Objet,Statement> i;

    t = (Table) data.nth(7);
    keys = (TreeSet<Sequence>) (TreeSet) t.keys();
    i = new TreeMap<Objet,Statement>();
    for(Sequence s:keys) {
      if (s.nth(1).compareTo(SyntolObject.kind) != 0) continue; // keep only index
      Expression e = (Expression) s.nth(0);
      i.put(e, new Statement(t,e));
    }
    return(i);
  }

  /**
   * Builds alloc as a_0*x_0 + ... + a_(k-1)*x_(k-1) + a_k added to an initial 0. Here x_i is the
   * i-th iteration entry, each a_i is a fresh symbol named from the statement's atom name, and
   * aCoeffs lists a_0 to a_k in order. Example: name S1 and iteration (i, j) give aCoeffs
   * (S1_alloc_0, S1_alloc_1, S1_alloc_2) and alloc S1_alloc_0*i + S1_alloc_1*j + S1_alloc_2. It
   * needs a non-null iteration and a name whose primaire is an Atom, and any ForbiddenOp raised
   * while building reaches the caller.
   */
  public void createAlloc() throws ForbiddenOp {
    // These fields are reset on every call, so repeated calls rebuild alloc, aCoeffs and tmpListe
    // from scratch.
    aCoeffs = new Liste();
    alloc = new Expression(0);
    tmpListe = new Liste();
    String nomBase = ((Atom) name.primaire()).name;

    int pos = 0;
    for(Objet o:iteration.content) {
      Expression ai = new Expression(nomBase+"_"+"alloc_" + pos);
      pos++;
      aCoeffs.add(ai);
      Expression prod = Expression.mult(ai,(Expression) o);
      alloc = Expression.add(alloc,prod); 
      tmpListe.add(((Expression) o).getVariable());
    }

    // After the loop, pos equals the number of iteration entries, so this last coefficient is the
    // constant term and is not multiplied by any variable.
    Expression ai = new Expression(nomBase+"_"+"alloc_" + pos);
    aCoeffs.add(ai);
    alloc = Expression.add(alloc,ai); 
  }

  /**
   * Static, so a single value is shared by every Statement.
   */
  static int bigNum = 10;

  static int fresh = 0;

}
