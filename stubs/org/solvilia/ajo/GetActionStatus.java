// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.ajo;

import org.solvilia.AJOIdentifier;

/** Asks a Vsite for the status of the action (job) with the given id. */
public class GetActionStatus extends AbstractAction {
    private AJOIdentifier action_id;

    public GetActionStatus(String name) {
        super(name);
    }

    public void setActionId(AJOIdentifier action_id) {
        this.action_id = action_id;
    }

    public AJOIdentifier getActionId() {
        return action_id;
    }
}
