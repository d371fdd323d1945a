// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.solvilia.AJOIdentifier;
import org.solvilia.ajo.AbstractAction;
import org.solvilia.ajo.AbstractJob;
import org.solvilia.ajo.ExtendTerminationTime;
import org.solvilia.ajo.GetActionStatus;
import org.solvilia.ajo.GetResourceDescription;
import org.solvilia.outcome.AbstractActionStatus;
import org.solvilia.outcome.ExtendTerminationTime_Outcome;
import org.solvilia.outcome.GetActionStatus_Outcome;
import org.solvilia.outcome.GetResourceDescription_Outcome;
import org.solvilia.outcome.Outcome;
import org.solvilia.resources.NumericInfoResource;
import org.solvilia.sets.ResourceSet;

/** Consigns jobs to a Vsite and runs actions on it, in this process. */
public class JobManager {
    private static File outcome_root;

    /** Checks the gateway was added to the VsiteManager, which then lists its Vsite. */
    public static void listVsites(Gateway gateway) throws JobManager.Exception, Connection.Exception {
        synchronized (VsiteManager.class) {
            if (gateway == null || !VsiteManager.vsites.containsKey(gateway.reference.url)) {
                throw new Exception("Gateway not added to the VsiteManager");
            }
        }
    }

    /** Directory where getOutcome writes the stdout and stderr files. */
    public static synchronized void setOutcomeRootDirectory(File dir) {
        outcome_root = dir;
    }

    /** Consigns a job, keyed by its id. The stand-in takes no files, so files must be null. */
    public static synchronized void consignJob(AbstractJob job, Collection<?> files, VsiteTh vsite)
            throws JobManager.Exception, Connection.Exception {
        if (job == null || vsite == null) {
            throw new Exception("No job or no Vsite to consign to");
        }
        if (files != null) {
            throw new Exception("The stand-in Vsite takes no files");
        }
        if (vsite.jobs.containsKey(job.getId())) {
            throw new Exception("Job <" + job.getId() + "> is already held by Vsite " + vsite.getName());
        }
        vsite.jobs.put(job.getId(), new VsiteTh.Job(job));
    }

    /**
     * Runs a GetActionStatus, ExtendTerminationTime or GetResourceDescription. The overall
     * outcome has the action's status; the action's outcome is keyed by action.getId().
     */
    public static synchronized OutcomeTh executeAction(AbstractAction action, VsiteTh vsite)
            throws JobManager.Exception, Connection.Exception {
        if (action == null || vsite == null) {
            throw new Exception("No action or no Vsite");
        }
        Outcome result;
        if (action instanceof GetActionStatus) {
            AJOIdentifier id = ((GetActionStatus) action).getActionId();
            VsiteTh.Job job = vsite.jobs.get(id);
            if (job == null) {
                result = unknownJob(id, vsite);
            } else {
                job.polls++;
                result = new GetActionStatus_Outcome(AbstractActionStatus.SUCCESSFUL, job.status());
            }
        } else if (action instanceof ExtendTerminationTime) {
            AJOIdentifier id = ((ExtendTerminationTime) action).getActionId();
            if (!vsite.jobs.containsKey(id)) {
                result = unknownJob(id, vsite);
            } else {
                result = new ExtendTerminationTime_Outcome(AbstractActionStatus.SUCCESSFUL);
            }
        } else if (action instanceof GetResourceDescription) {
            ResourceSet resources = new ResourceSet();
            resources.add(new NumericInfoResource("NJS Load", vsite.jobs.size()));
            result = new GetResourceDescription_Outcome(AbstractActionStatus.SUCCESSFUL, resources);
        } else {
            throw new Exception("The stand-in Vsite cannot run " + action.getClass().getName());
        }
        Map<AJOIdentifier, Outcome> outcomes = new HashMap<AJOIdentifier, Outcome>();
        outcomes.put(action.getId(), result);
        return new OutcomeTh(new Outcome(result.getStatus(), result.getReason()), outcomes, null);
    }

    /**
     * The outcome of a held job. When it is SUCCESSFUL, writes a new "...stdout" and
     * "...stderr" file into the outcome root directory and maps the job id to them.
     */
    public static synchronized OutcomeTh getOutcome(AJOIdentifier id, VsiteTh vsite)
            throws JobManager.Exception, Connection.Exception {
        VsiteTh.Job job = vsite == null ? null : vsite.jobs.get(id);
        if (job == null) {
            throw new Exception("Job <" + id + "> is unknown at the Vsite");
        }
        Outcome outcome = new Outcome(job.status(), null);
        Map<AJOIdentifier, Collection<File>> files = new HashMap<AJOIdentifier, Collection<File>>();
        if (job.status() == AbstractActionStatus.SUCCESSFUL) {
            try {
                File out = File.createTempFile("job", "-stdout", outcome_root);
                File err = File.createTempFile("job", "-stderr", outcome_root);
                Writer w = new FileWriter(out);
                try {
                    w.write("Job " + job.ajo.getName() + " ran on " + vsite.getName() + "\n");
                } finally {
                    w.close();
                }
                files.put(id, Arrays.asList(new File[] {out, err}));
            } catch (IOException e) {
                throw new Exception("Cannot write the outcome of job <" + id + ">: " + e.getMessage());
            }
        }
        Map<AJOIdentifier, Outcome> outcomes = new HashMap<AJOIdentifier, Outcome>();
        outcomes.put(id, outcome);
        return new OutcomeTh(outcome, outcomes, files);
    }

    private static Outcome unknownJob(AJOIdentifier id, VsiteTh vsite) {
        return new Outcome(AbstractActionStatus.NOT_SUCCESSFUL,
                "Job <" + id + "> is unknown at Vsite " + vsite.getName());
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }
}
