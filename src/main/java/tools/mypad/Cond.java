/*
 * Abstract base for conditions, declaring operations every subclass must supply: ordering and
 * merging with min, Shannon splitting on a formula, truncation, frontier extraction and rebuilding
 * a formula. Bottom is one subclass that keeps itself fixed.
 */
package tools.mypad;

/**
 * Abstract condition class
 */

public abstract class Cond extends Objet {
    public static final long serialVersionUID = 613565616007L;

    public abstract Cond shuffle(Liste p, int r);
    public abstract Cond min(Cond c);
    public abstract Ensemble predicateExtractor(); 
    public abstract Cond shannonTrue(Formula s);
    public abstract Cond shannonFalse(Formula s);
    public abstract Cond truncate(int i);
    public abstract Ensemble frontier();
    public abstract void display(Pretty p, int i);
    public abstract int  size();
    public abstract Formula extractor();            // Rebuild the formula
    public abstract Formula extractor(Cond c, Ensemble cubes);
}
