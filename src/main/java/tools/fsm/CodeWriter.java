package tools.fsm;

import tools.mypad.Pretty;

/** A code writer store in assembly language the hypermatrixes. */
public interface CodeWriter {
    /** Dumps the hypercube in assembly language on [ostream] .*/
    public void generate(Pretty ostream);
}// CodeWriter
