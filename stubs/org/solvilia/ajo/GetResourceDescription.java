// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.ajo;

/** Asks a Vsite to describe its resources. */
public class GetResourceDescription extends AbstractAction {
    public GetResourceDescription(String name) {
        super(name);
    }
}
