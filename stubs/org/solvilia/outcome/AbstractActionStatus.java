// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.outcome;

/**
 * Status of an action. The statuses form a tree; a status is equivalent to itself
 * and to each of its ancestors (SUCCESSFUL is equivalent to DONE, not the reverse).
 */
public class AbstractActionStatus {
    public static final AbstractActionStatus NOT_DONE = new AbstractActionStatus("NOT_DONE", null);
    public static final AbstractActionStatus PENDING = new AbstractActionStatus("PENDING", NOT_DONE);
    public static final AbstractActionStatus CONSIGNED = new AbstractActionStatus("CONSIGNED", NOT_DONE);
    public static final AbstractActionStatus EXECUTING = new AbstractActionStatus("EXECUTING", NOT_DONE);
    public static final AbstractActionStatus DONE = new AbstractActionStatus("DONE", null);
    public static final AbstractActionStatus SUCCESSFUL = new AbstractActionStatus("SUCCESSFUL", DONE);
    public static final AbstractActionStatus NOT_SUCCESSFUL = new AbstractActionStatus("NOT_SUCCESSFUL", DONE);

    private final String name;
    private final AbstractActionStatus parent;

    private AbstractActionStatus(String name, AbstractActionStatus parent) {
        this.name = name;
        this.parent = parent;
    }

    public boolean isEquivalent(AbstractActionStatus other) {
        for (AbstractActionStatus s = this; s != null; s = s.parent) {
            if (s == other) return true;
        }
        return false;
    }

    public String toString() {
        return name;
    }
}
