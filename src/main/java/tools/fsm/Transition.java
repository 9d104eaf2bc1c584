package tools.fsm;

import java.util.LinkedList;
import java.util.TreeMap;

import tools.mypad.Atom;
import tools.mypad.Chaine;
import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.ForbiddenOp;
import tools.mypad.Formula;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.mypad.Substitution;

/**
 * Une transition d'un automate.
 * La deuxieme classe de donnees de toute evidence... 
 */

public class Transition extends Component {
    /**
     * from is an expression denoting an initial node
     **/
    public Expression from;

    /** to is an expression denoting a final node **/
    public Expression to;

    /** fromLabel is an atom denoting the label of from **/
    public Atom fromLabel;

    /** toLabel is an atom denoting the label of to **/
    public Atom toLabel;

    /**
     * anterior ou particular guard is an expression which makes sense only in
     * diagrams where from in AND node.
     * This is used for (Petri net like semantics)
     **/
    public Formula anterior = Formula.vrai;
    /**
     * main guard, anterior and guard are conjoined.
     */
    public Formula guard = Formula.vrai;

    /**
     * realGuard is a bigger guard used to reduce savageDiagram to standard
     * statechart, checking placement outside a box for instance.
     */
    public Expression realGuard = null;

    /** name is a relation over indexes **/
    public Expression name;

    /** active is an action **/
    public Action active;

    /** mapping from concerned field to terms of compatible type. **/
    public Ensemble changeSet = new Ensemble();

    /** deleatur is true when the transition has been pruned **/
    public boolean deleatur = false;

    /**
     * set by graph.isochrone; drawn in red in the dot output.
     **/
    public boolean isochrone = false;

    @Override
    public void show(Pretty file) {
        // from, to and guard must be non-null here; realGuard, changeSet, active, domain and range
        // may be null.
        from.show(file);
        file.output(" => ");
        to.showFlush(file);
        guard.showFlush(file);
        if (realGuard != null) {
            file.output("real guard ");
            realGuard.showFlush(file);
        }
        if (changeSet != null) {
            file.output("change set ");
            changeSet.showFlush(file);
        }
        for (Action a : actions)
            a.c(file);
        if (active != null) {
            active.c(file);
        }
        if (domain != null) {
            file.output("domain : ");
            domain.showFlush(file);
        }
        if (range != null) {
            file.output("range : ");
            range.showFlush(file);
        }
        file.outFlush("-------------");
    }

    public Transition(Expression name) {

        this.name = name;
        domain = new Ensemble();
        range = new Ensemble();
    }

    public Transition(Atom name) {
        this.name = new Expression(name);
        domain = new Ensemble();
        range = new Ensemble();

    }

    /** super field of actives, updated in graph **/
    public LinkedList<Action> actions = new LinkedList<Action>();

    public void domainRange(TreeMap<Objet, Objet> removePrime) {
        Ensemble all = new Ensemble(guard.primaires());
        if (active != null) {
            active.visit();
            all.union(active.domain);
            all.union(active.range);
        }
        for (Action a : actions) {
            // visit() is called before the action's domain and range are read.
            a.visit();
            all.union(a.domain);
            all.union(a.range);
        }
        all.content.addAll(changeSet.content);
        // Domain and range are rebuilt from scratch on each call, so earlier contents are
        // discarded.
        domain = new Ensemble();
        range = new Ensemble();
        try {
            // primed atoms belong to the range, the others to the domain
            for (Objet o : all.content) {
                // Every collected element must be an Atom; anything else stops the program with
                // exit code 54.
                Atom a = (Atom) o;
                if (a.name.indexOf("'") < 0)
                    domain.add(a);
                else
                    range.add(a);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            Pretty.exit(54); // IMPOSSIBLE HERE
        }
        // Only the range is renamed through removePrime; the domain keeps its atoms as collected.
        range = range.substitute(removePrime);
        Pretty.stdout.output(name.makeString() + " Domain : ");
        domain.showFlush(Pretty.stdout);
        Pretty.stdout.output("Range : " );
        range.showFlush(Pretty.stdout);
    }

    /**
     * This constructor leaves domain and range null until domainRange runs; show skips them while
     * null.
     */
    public Transition(Expression name, Expression from, Expression to, Formula guard,
            Action active) {
        this.name = name;
        this.from = from;
        this.to = to;
        this.guard = guard;
        this.active = active;
    }

    /**
     * When active is set, the actions list is not consulted.
     */
    public boolean isRandom() {
        if (active != null)
            return active.isRandom();
        else if (actions != null) {
            for (Action a : actions)
                if (a.isRandom())
                    return true;

        }
        return false;
    }

    /** Output an aspic transition **/
    public void aspic(Pretty file) {
        // A pruned transition is still written out, preceded by a marker comment.
        if (deleatur)
            file.outFlush("//Should have been deleted");
        file.output("transition ");
        name.show(file);
        file.outFlush(" :={");
        file.output("  from  := ");
        fromLabel.show(file);
        file.outFlush(";");
        file.output("  to    := ");
        toLabel.show(file);
        file.outFlush(";");
        file.output("  guard := ");
        // implicit anterior guard
        Formula fullGuard = Formula.andFactory(anterior, guard);
        if (fullGuard.equals(Formula.vrai)
                || fullGuard.equals(Formula.bottom))
            file.output("true");
        else
            fullGuard.show(file);
        file.outFlush(";");
        file.output("  action:=");

        // null action is admitted.
        if (active != null) {
            // With no action, the action field is left empty before the closing semicolon.
            active.aspic(file);
        }
        file.outFlush(";"); // extra semi colon
        file.outFlush("};");
    }

    /** output a dot transition **/
    public void dot(Pretty file) {
        file.output("    ");
        fromLabel.show(file);
        file.output(" -> ");
        toLabel.show(file);
        file.output(" [label = \"");
        // The anterior and main guards are shown as one conjunction, as in the aspic output.
        Formula fullGuard = Formula.andFactory(anterior, guard);
        fullGuard.show(file);
        if (active != null) {
            // The escaped "\n" reaches dot as a line break inside the label, separating guard,
            // action and name.
            file.output("\\n");
            active.dot(file);
        }
        file.output("\\n");
        name.show(file);
        file.output("\"");
        if (isochrone)
            file.output(", color = red");
        file.outFlush("];");
    }

    public static final Chaine casser = new Chaine("break;\n");

    public Ensemble domain;
    public Ensemble range;

    /** Compose x and y **/
    public static Transition compose(Transition x, Transition y)
            throws ForbiddenOp // but that's only for playing safe
    {
        // A transition without an action contributes an empty substitution, so y's guard and
        // action are then read unchanged.
        TreeMap<Objet, Objet> xS =
                (x.active == null) ? new TreeMap<Objet, Objet>() :
                        x.active.makeSubstitution();
        /* composition of the guards */
        Formula g0 = Formula.vrai;
        if (y.guard != null)
            g0 = (Formula) y.guard.substitute(xS);
        if (x.guard != null)
            g0 = Formula.andFactory(x.guard, g0);
        TreeMap<Objet, Objet> xyS =
                (y.active == null) ? new TreeMap<Objet, Objet>() :
                        y.active.makeSubstitution();
        // y's action follows x's, so the composed action is x's substitution followed by y's.
        xyS = Substitution.compose(xyS, xS);

        Expression tId = new Expression(Atom.fresh("t"));
        // The composite gets a fresh name starting with "t", takes x's source and y's target, and
        // starts with empty domain and range.
        Transition t0 = new Transition(tId);
        t0.from = x.from;
        t0.to = y.to;
        t0.active = new Action(xyS);
        t0.guard = g0;
        t0.changeSet = Ensemble.union(x.changeSet, y.changeSet);
        return t0;
    }

}
