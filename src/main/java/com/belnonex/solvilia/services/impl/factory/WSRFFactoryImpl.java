/*
 * Creates a new lifetime-managed resource on each createWSRF call. It builds a
 * ResourceLifetimePortTypeImpl whose termination time is fifteen minutes after the call, calls
 * setTimer on it, and returns that resource's endpoint reference in the response.
 */
package com.belnonex.solvilia.services.impl.factory;

import com.belnonex.solvilia.services.impl.wsrf.ResourceLifetimePortTypeImpl;
import com.belnonex.solvilia.services.resourcemgmt.WSResource;

import java.rmi.RemoteException;
import java.util.GregorianCalendar;

import javax.xml.namespace.QName;

import org.solvilia.services.wsrf.factory.CreateWSRF;
import org.solvilia.services.wsrf.factory.CreateWSRFResponse;
import org.solvilia.services.wsrf.factory.WSRFFactory;
import org.solvilia.services.wsrf.factory.WSRFNotCreatedFaultType;

public class WSRFFactoryImpl extends WSResource implements WSRFFactory {

	public static final String wsrf_service_name = "WSRFFactory";

	public WSRFFactoryImpl() {
		super(wsrf_service_name);
	}

	public CreateWSRFResponse createWSRF(CreateWSRF parameters) throws RemoteException,WSRFNotCreatedFaultType {
		//create endpoint for new resource
		GregorianCalendar c=new GregorianCalendar();
		// The termination time is the current local time plus 15 minutes, so a call at 10:50 gives
		// 11:05; add rolls the hour over when needed.
		c.add(GregorianCalendar.MINUTE,15);
		// The third argument, the schema filename, is passed as null.
		ResourceLifetimePortTypeImpl wsrf=new ResourceLifetimePortTypeImpl("ResourceLifetimePortType",
				new QName("http://solvilia.org/services/wsrf","WSRF"), null,c);
		wsrf.setTimer();
		return new CreateWSRFResponse(wsrf.getEndpointReferenceType());
	}
        
}
