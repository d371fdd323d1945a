// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.ajo;

/** A job: an action that is consigned to a Vsite. Has no name until one is set. */
public class AbstractJob extends AbstractAction {
    public AbstractJob() {
        super(null);
    }
}
