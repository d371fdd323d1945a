package com.belnonex.solvilia.services.util;

import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;

import java.io.File;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.oasis.wsrf.bf.BaseFaultType;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;

/**
 * A grid site reached through its gateway: the Vsite that runs the jobs, and the management of
 * each job submitted to it.
 */
public interface ISolviliaServer {

	/**
	 * user_identity may be null; JobManager passes null.
	 */
	public void init(String gateway_url, String vsite_name, File keystore_file, String password, X509Certificate[] user_identity) throws BaseFaultType;

	public String getVsiteName();

	public Integer getTotalNumberOfJobs() throws BaseFaultType;

	/**
	 * JobManager numbers the jobs 1, 2, 3 and so on within one JVM.
	 */
	public JobManagement createJobManagement(int job_identifier);

	public ResourcePropertyObject[] getServerResources();

	/**
	 * One job on the Vsite, from its submission to its output.
	 */
	public interface JobManagement {

		public void submit(String jsdl_doc) throws RemoteException, ResourceUnknownFaultType, BaseFaultType;

		public String getJobStatus() throws BaseFaultType;

		public String getJobName() throws BaseFaultType;

		public char[] getStdout() throws BaseFaultType;

		public char[] getStderr() throws BaseFaultType;

		public Date setTerminationTime(Date ttime) throws BaseFaultType;
	}
}
