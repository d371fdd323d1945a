package com.belnonex.solvilia.services.impl.wsrf;

import com.belnonex.solvilia.services.resourcemgmt.DynamicResourceProperty;
import com.belnonex.solvilia.services.resourcemgmt.ResourceManager;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.namespace.QName;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.oasis.wsrf.bf.BaseFaultTypeDescription;
import org.oasis.wsrf.lt.Destroy;
import org.oasis.wsrf.lt.DestroyResponse;
import org.oasis.wsrf.lt.ResourceNotDestroyedFaultType;
import org.oasis.wsrf.lt.ResourceUnknownFaultType;
import org.oasis.wsrf.lt.SetTerminationTime;
import org.oasis.wsrf.lt.SetTerminationTimeResponse;
import org.oasis.wsrf.lt.TerminationTimeChangeRejectedFaultType;
import org.oasis.wsrf.lt.UnableToSetTerminationTimeFaultType;
import org.oasis.wsrf.rp.InvalidInsertResourcePropertiesRequestContentFaultType;
import org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;

/**
 * A lifetime-managed resource. Its termination time is also exposed as a resource property, and a
 * shared timer destroys the resource when that time is reached.
 */
public class ResourceLifetimePortTypeImpl 
	extends ResourcePropertiesPortTypeImpl
	implements ResourceLifetimePortType {
	
	private Calendar terminationTime;
	private CurrentTime current_time;
	/**
	 * Class CurrentTime emulates a Resource Property, whose get value is calculated
	 * on the fly. Used in this context, the CurrentTime Resource Property can not be
	 * changed from outside the class.
	 */
	private static class CurrentTime extends DynamicResourceProperty {
		/**
		 * constructs a CurrentTime object (i.e. the Resource Property representing
		 * the current time), using the fully qualified name represented by "name"
		 */
		public CurrentTime(QName name) {
			super(name);
		}
		
		/**
		 * returns the current time (as a GregorianCalendar)
		 */
		public Object getValue(){
			return new GregorianCalendar();
		}
	}	// end of static class CurrentTime definition
	
	// we store a timer class (BTW, class Timer is thread-safe) that will time the 
	// destruction of the resource based on the value of the terminationTime.
	// This is static so we have only one Timer instance per JVM 
	private static Timer terminationTimer = new Timer(true);
	/**
	 * This stays null until setTimer runs. destroy and setTerminationTime call cancel on it, so
	 * setTimer must run before either of them is used.
	 */
	private TerminationTask terminationWatch = null;

	public ResourceLifetimePortTypeImpl(String service_name, QName rp_document_qname, 
			String rp_schema_filename, Calendar initial_termination_time) {
		super(service_name, rp_document_qname, rp_schema_filename);
		
		// set up the current_time RP
		current_time = new CurrentTime(currentTimeQName);
		// set up the termination time the RP
		// if we have been given a valid time, use this
		if (initial_termination_time == null ) {
			// With no initial time, a resource created at 10:00 terminates at 10:15.
			terminationTime = new GregorianCalendar();
			// default is now+15 minutes
			terminationTime.add(Calendar.MINUTE, 15);
		}
		else {
			terminationTime = initial_termination_time;
		}
		
		// now set the initial values of the Resource Properties
		ResourcePropertyObject[] rpo = new ResourcePropertyObject[] {
			new ResourcePropertyObject(currentTimeQName, current_time),
			new ResourcePropertyObject(terminationTimeQName, terminationTime)};

		for (int i=0; i < rpo.length; i++) {
			// I have to register the Resource Property before I can add it, and 
			// have it be part of the RP document
			try {
				// A failed register or add is only printed, and the loop goes on to the next
				// property. The object is still built, but without that property.
				registerResourceProperty(rpo[i].getName(), true);
				addResourceProperty(rpo[i]);
			}
			catch (InvalidInsertResourcePropertiesRequestContentFaultType fault ) {
				fault.printStackTrace();
			}
			catch (InvalidResourcePropertyQNameFaultType irpqf ) {
				irpqf.printStackTrace();
			}
		}
	}
		
	public DestroyResponse destroy(Destroy destroyRequest) 
		throws RemoteException, ResourceNotDestroyedFaultType, ResourceUnknownFaultType 
	{
		try {
			ResourceManager.getRMInstance().deleteResource(getEndpointReferenceType());
		} 
		catch (Exception e) {
			e.printStackTrace();
			ResourceNotDestroyedFaultType fault = new ResourceNotDestroyedFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("The resource was not destroyed: " + e.getMessage())});
			throw fault;
		}
		// The timer is cancelled only after the deletion succeeds. If the deletion fails, the
		// scheduled destruction stays in place and a fault is returned.
		terminationWatch.cancel();
		return new DestroyResponse();
	}
	
	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.lt.ResourceLifetimePortType#setTerminationTime(org.oasis.wsrf.lt.SetTerminationTime)
	 */
	public SetTerminationTimeResponse setTerminationTime(SetTerminationTime setTerminationTimeRequest) throws RemoteException, UnableToSetTerminationTimeFaultType, ResourceUnknownFaultType, TerminationTimeChangeRejectedFaultType {
		// read the requested termination time
		terminationTime = setTerminationTimeRequest.getRequestedTerminationTime();
		QName[] ct_qname = new QName[] {currentTimeQName};
		CurrentTime ct = (CurrentTime)getResourceProperties(ct_qname)[0].getProperty();
		// The current time is read once. The same instant drives the past-time check, the
		// immediate schedule and the CurrentTime in the response.
		Calendar currentTime = (Calendar)ct.getProperty();
		if (terminationTime == null) {
			// a nil time means an infinite lifetime: no destruction is scheduled
			terminationWatch.cancel();
		}
		else if (terminationTime.getTimeInMillis() <= currentTime.getTimeInMillis()) {
			// A requested time at or before now is scheduled for the read instant. Timer runs
			// past-due tasks at once, and the reply reports that instant as the new termination
			// time.
			terminationWatch.cancel();
			// A cancelled TimerTask cannot be scheduled again, so every reschedule builds a new
			// one.
			terminationWatch = new TerminationTask(getEndpointReferenceType());
			// set the termination timer for right now
			terminationTimer.schedule(terminationWatch, currentTime.getTime());
			// the result back to the user is on the tick of now
			terminationTime = currentTime;
		}
		else { 
			// set the destruction timer and return when we will be destroyed 
			terminationWatch.cancel();
			terminationWatch = new TerminationTask(getEndpointReferenceType());
			terminationTimer.schedule(terminationWatch, terminationTime.getTime());
		}
		
		// replace the termination time resource property
		clearResourceProperty(terminationTimeQName);
		addResourceProperty(new ResourcePropertyObject(terminationTimeQName, terminationTime));

		// create a response
		SetTerminationTimeResponse sttr = new SetTerminationTimeResponse ();
		// just re-read the termination time RP
		sttr.setNewTerminationTime((Calendar)getResourceProperties(new QName[] {terminationTimeQName} )[0].getProperty());
		sttr.setCurrentTime(currentTime);
		
		// return the response object
		return sttr;
	}
	
	/**
	 * timer task that destroys the target resource when it runs
	 */
	private static class TerminationTask extends TimerTask {
		private EndpointReferenceType target_epr;
		public TerminationTask(EndpointReferenceType epr) {
			super();
			target_epr = epr;
		}
		
		/**
		 * Exceptions are caught here because an uncaught one would stop the Timer's thread. Since
		 * the timer is static, every later schedule call in this JVM would then fail.
		 */
		public void run() {
			try {
				ResourceManager.getRMInstance().deleteResource(target_epr);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * just sets an upcoming timer event based on the terminationTime property
	 */
	public void setTimer() {
		// A TimerTask can be scheduled only once, so a new task is made here rather than reusing
		// an earlier one.
		terminationWatch = new TerminationTask(getEndpointReferenceType());
		terminationTimer.schedule(terminationWatch, terminationTime.getTime());
	}
}
