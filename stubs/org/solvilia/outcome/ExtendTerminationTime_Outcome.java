// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.outcome;

/** Outcome of an ExtendTerminationTime. */
public class ExtendTerminationTime_Outcome extends Outcome {
    public ExtendTerminationTime_Outcome(AbstractActionStatus status) {
        super(status, null);
    }
}
