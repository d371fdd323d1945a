// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.sets;

import java.util.ArrayList;
import java.util.List;

import org.solvilia.resources.Resource;

/** A collection of resources. */
public class ResourceSet {
    private final List<Resource> resources = new ArrayList<Resource>();

    public void add(Resource r) {
        resources.add(r);
    }

    public ResourceEnumeration elements() {
        return new ResourceEnumeration(resources.iterator());
    }
}
