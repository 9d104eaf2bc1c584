package tools.simple;

import tools.mypad.Formula;
import tools.mypad.Liste;
import tools.mypad.Pretty;

/** is an interface that defines methodes a tool factory
 * should provide to wrap simplifiers such that a test
 * protocol can work on them
 */
public interface Simplifiable {
/**
 * simplify wraps an instance of a simplifier which might work here
 * as well as everywhere else (input and output remain Formula)
 * Sometimes, we need to fix the mode locally
 */
    public Formula simplify(Formula phi, int mode) throws BddException;

/**
 *  getSizes provides the sizes of the last simplification
 */
    public Liste getSizes();

/**
 * getTimes provides the processing times of the last simplification
 */
    public Liste getTimes();

    /**
     * This stream receives drawings of intermediate results. SimplIssimus sketches the BDD after
     * each pass and skips drawing while it is null.
     */
    public void registerDrawing(Pretty f);
}
