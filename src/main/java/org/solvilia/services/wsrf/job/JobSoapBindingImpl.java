package org.solvilia.services.wsrf.job;

import org.solvilia.services.wsrf.lt.ResourceLifetimeSoapBindingImpl;

/**
 * Server-side binding of the job port: every call goes to the addressed job resource, as on the
 * lifetime port.
 */
public class JobSoapBindingImpl extends ResourceLifetimeSoapBindingImpl implements Job {
}
