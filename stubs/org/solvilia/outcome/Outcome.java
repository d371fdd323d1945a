// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.outcome;

/** Result of an action: its status and, when it failed, the reason. */
public class Outcome {
    private final AbstractActionStatus status;
    private final String reason;

    public Outcome(AbstractActionStatus status, String reason) {
        this.status = status;
        this.reason = reason;
    }

    public AbstractActionStatus getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
