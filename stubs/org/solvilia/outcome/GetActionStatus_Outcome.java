// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.outcome;

/** Outcome of a GetActionStatus: getStatus() is the query's own status, getActionStatus() the job's. */
public class GetActionStatus_Outcome extends Outcome {
    private final AbstractActionStatus action_status;

    public GetActionStatus_Outcome(AbstractActionStatus status, AbstractActionStatus action_status) {
        super(status, null);
        this.action_status = action_status;
    }

    public AbstractActionStatus getActionStatus() {
        return action_status;
    }
}
