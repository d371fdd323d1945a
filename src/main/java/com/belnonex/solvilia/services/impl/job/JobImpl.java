/*
 * Defines a job as a lifetime-managed resource. The constructor hands the service name, properties
 * document name, schema file and initial termination time to ResourceLifetimePortTypeImpl, then
 * calls setTimer, so every job has its timer set when it is built. The static QNames name the job
 * properties document and its Status, OutPut, JobReference and JobName elements.
 */
package com.belnonex.solvilia.services.impl.job;

import com.belnonex.solvilia.services.impl.wsrf.ResourceLifetimePortTypeImpl;

import java.util.Calendar;

import javax.xml.namespace.QName;

import org.solvilia.services.wsrf.job.Job;

public class JobImpl extends ResourceLifetimePortTypeImpl implements Job {

	public static final String job_service_name="JobService";
	public static final String job_properties_name="JobProperties";	
	public static final String job_properties_ns="http://solvilia.org/services/types";
	public static final QName job_properties_qname=new QName(job_properties_ns,job_properties_name);
	public static final QName status=new QName(job_properties_ns, "Status");
	public static final QName output=new QName(job_properties_ns, "OutPut");
	public static final QName job_reference=new QName(job_properties_ns, "JobReference");
	/**
	 * Unlike the other element names here, JobName is in the JSDL namespace, not
	 * job_properties_ns.
	 */
	public static final QName job_name=new QName("http://schemas.ggf.org/jsdl/2005/06/jsdl", "JobName");

	public JobImpl(String service_name, QName rp_document_qname,
			String rp_schema_filename, Calendar initial_termination_time) {
		super(service_name, rp_document_qname, rp_schema_filename, initial_termination_time);
		this.setTimer();
	}

}
