// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

import java.util.HashMap;
import java.util.Map;

import org.solvilia.AJOIdentifier;
import org.solvilia.ajo.AbstractJob;
import org.solvilia.outcome.AbstractActionStatus;

/** A Vsite (a grid server behind a gateway). Holds the consigned jobs by their AJOIdentifier. */
public class VsiteTh {
    private final String name;
    private final Reference reference;
    final Map<AJOIdentifier, Job> jobs = new HashMap<AJOIdentifier, Job>();

    VsiteTh(String name, Reference reference) {
        this.name = name;
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public Reference getReference() {
        return reference;
    }

    /** A consigned job: PENDING at its first status query, EXECUTING at the next, then SUCCESSFUL. */
    static class Job {
        final AbstractJob ajo;
        int polls;

        Job(AbstractJob ajo) {
            this.ajo = ajo;
        }

        AbstractActionStatus status() {
            if (polls <= 1) return AbstractActionStatus.PENDING;
            if (polls == 2) return AbstractActionStatus.EXECUTING;
            return AbstractActionStatus.SUCCESSFUL;
        }
    }
}
