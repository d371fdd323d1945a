// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.sets;

import java.util.Iterator;

import org.solvilia.resources.Resource;

/** Enumerates the resources of a ResourceSet. */
public class ResourceEnumeration {
    private final Iterator<Resource> it;

    ResourceEnumeration(Iterator<Resource> it) {
        this.it = it;
    }

    public boolean hasMoreElements() {
        return it.hasNext();
    }

    public Resource nextElement() {
        return it.next();
    }
}
