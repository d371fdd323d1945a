// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.resources;

import org.solvilia.AJOIdentifier;

/** Request for an alternative working space (Uspace) for a job. */
public class AlternativeUspace extends Resource {
    private double request;
    private AJOIdentifier uspace;

    public void setRequest(double request) {
        this.request = request;
    }

    public void setUspace(AJOIdentifier uspace) {
        this.uspace = uspace;
    }
}
