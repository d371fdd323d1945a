// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.ajo;

import org.solvilia.AJOIdentifier;

/** Asks a Vsite to move the termination time of a job by a length in milliseconds. */
public class ExtendTerminationTime extends AbstractAction {
    private AJOIdentifier action_id;

    public ExtendTerminationTime(String name) {
        super(name);
    }

    public void setActionId(AJOIdentifier action_id) {
        this.action_id = action_id;
    }

    public AJOIdentifier getActionId() {
        return action_id;
    }

    /** The stand-in Vsite keeps no termination times, so the length is not kept either. */
    public void setLength(long length) {
    }
}
