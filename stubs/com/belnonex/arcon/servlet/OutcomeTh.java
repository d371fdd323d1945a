// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.solvilia.AJOIdentifier;
import org.solvilia.outcome.Outcome;

/** What a Vsite returns: the overall outcome, the outcome of each action, and any output files. */
public class OutcomeTh {
    private final Outcome outcome;
    private final Map<AJOIdentifier, Outcome> action_outcomes;
    private final Map<AJOIdentifier, Collection<File>> files;

    OutcomeTh(Outcome outcome, Map<AJOIdentifier, Outcome> action_outcomes, Map<AJOIdentifier, Collection<File>> files) {
        this.outcome = outcome;
        this.action_outcomes = action_outcomes;
        this.files = files;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    public Outcome getActionOutcome(AJOIdentifier id) {
        return action_outcomes.get(id);
    }

    /** Output files, as a Map whose values are Collections of java.io.File. Empty when there are none. */
    public Map<AJOIdentifier, Collection<File>> getFilesMapping() {
        return files;
    }
}
