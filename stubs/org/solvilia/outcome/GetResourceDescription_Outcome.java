// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.outcome;

import org.solvilia.sets.ResourceSet;

/** Outcome of a GetResourceDescription: the resources of the Vsite. */
public class GetResourceDescription_Outcome extends Outcome {
    private final ResourceSet resources;

    public GetResourceDescription_Outcome(AbstractActionStatus status, ResourceSet resources) {
        super(status, null);
        this.resources = resources;
    }

    public ResourceSet getResources() {
        return resources;
    }
}
