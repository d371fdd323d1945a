package com.belnonex.solvilia.services.util;

import com.belnonex.solvilia.services.impl.job.JobImpl;
import com.belnonex.solvilia.services.resourcemgmt.DynamicResourceProperty;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Properties;


import org.oasis.wsrf.bf.BaseFaultType;

/**
 * Submits a JSDL document as a job to the grid site of this server, and makes the job a
 * WS-Resource of its own. The site is the one that jobmanager.properties names; it is set up
 * once, at the first submission.
 */
public class JobManager {

	private static final String SETTINGS = "/jobmanager.properties";

	private static ISolviliaServer server;
	private static int job_count = 0;

	private ISolviliaServer.JobManagement job;
	private JobProperties job_properties;

	private static synchronized ISolviliaServer getServer() throws RemoteException {
		// The server is set up once. It is assigned only after init returns, so a failed setup
		// leaves it null and the next submission tries again.
		if (server == null) {
			Properties settings = new Properties();
			try {
				InputStream in = JobManager.class.getResourceAsStream(SETTINGS);
				// A missing settings file gives a null stream; load then throws, and the catch
				// reports the settings as unreadable.
				settings.load(in);
				in.close();
			}
			catch (Exception e) {
				throw new RemoteException("Cannot read the settings " + SETTINGS, e);
			}
			// The keystore is looked up on the class path first, and otherwise taken as a file
			// path.
			URL keystore = JobManager.class.getResource("/" + settings.getProperty("keystore"));
			SolviliaServer solvilia_server = new SolviliaServer();
			solvilia_server.init(settings.getProperty("gateway"), settings.getProperty("vsite"),
					new File(keystore == null ? settings.getProperty("keystore") : keystore.getPath()),
					settings.getProperty("password"), null);
			server = solvilia_server;
		}
		return server;
	}

	private static synchronized int nextJobNumber() {
		// Pre-increment, so the first job is number 1. A number is taken before submit, so a
		// failed submission still uses one up.
		return ++job_count;
	}

	/**
	 * Hands the document to the site as a new job.
	 */
	public void submit(String jsdl) throws RemoteException {
		job = getServer().createJobManagement(nextJobNumber());
		// Replaces any earlier job of this JobManager; createJobService must follow submit,
		// because it reads job.
		job.submit(jsdl);
	}

	/**
	 * Makes the WS-Resource of the submitted job: its name, its status and its output as the site
	 * reports them at each read, and its own endpoint reference.
	 */
	public void createJobService() throws RemoteException {
		JobImpl job_service = new JobImpl(JobImpl.job_service_name, JobImpl.job_properties_qname,
				JobImpl.job_properties_name + ".xsd", null);
		job_properties = new JobProperties();
		job_properties.setJobName(job.getJobName());
		job_properties.setJobReference(job_service.getEndpointReferenceType());
		ResourcePropertyObject[] rpo = new ResourcePropertyObject[] {
			new ResourcePropertyObject(JobImpl.job_name, job_properties.getJobName()),
			new ResourcePropertyObject(JobImpl.status, new DynamicResourceProperty(JobImpl.status) {
				public Object getValue() {
					try {
						// job is read on each call, so a later submit on this JobManager changes
						// what this resource reports.
						return job.getJobStatus();
					}
					catch (BaseFaultType fault) {
						// getValue cannot throw checked faults, so a site fault becomes unchecked.
						throw new IllegalStateException(fault.dumpToString());
					}
				}
			}),
			new ResourcePropertyObject(JobImpl.output, new DynamicResourceProperty(JobImpl.output) {
				public Object getValue() {
					try {
						char[] stdout = job.getStdout();
						return stdout == null ? "" : new String(stdout);
					}
					catch (BaseFaultType fault) {
						throw new IllegalStateException(fault.dumpToString());
					}
				}
			}),
			new ResourcePropertyObject(JobImpl.job_reference, job_properties.getJobReference())};
		// Registration order is document order: name, status, output, reference.
		for (int i = 0; i < rpo.length; i++) {
			job_service.registerResourceProperty(rpo[i].getName(), true);
			job_service.addResourceProperty(rpo[i]);
		}
		// A snapshot taken at creation; the resource's own Status property is read live.
		job_properties.setStatus(job.getJobStatus());
	}

	/**
	 * The name, reference and status of the job when its resource was made.
	 */
	public JobProperties getJobProperties() {
		return job_properties;
	}
}
