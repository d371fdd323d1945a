package org.solvilia.services.wsrf.lt;

import com.belnonex.solvilia.services.impl.wsrf.ResourceLifetimePortTypeImpl;

import org.apache.axis.AxisFault;
import org.solvilia.services.wsrf.rp.ResourcePropertiesSoapBindingImpl;

/**
 * Server-side binding of the lifetime port. The resource property operations are those of
 * ResourcePropertiesSoapBindingImpl; Destroy and SetTerminationTime go to the same addressed
 * resource, any exception wrapped in an AxisFault.
 */
public class ResourceLifetimeSoapBindingImpl extends ResourcePropertiesSoapBindingImpl implements ResourceLifetimePortType {
    public org.oasis.wsrf.lt.DestroyResponse destroy(org.oasis.wsrf.lt.Destroy destroyRequest) throws java.rmi.RemoteException, org.oasis.wsrf.lt.ResourceNotDestroyedFaultType, org.oasis.wsrf.lt.ResourceUnknownFaultType {
        try {
            // The cast expects a ResourceLifetimePortTypeImpl; a ClassCastException is wrapped
            // like any other exception.
            return ((ResourceLifetimePortTypeImpl)getInstance()).destroy(destroyRequest);
        }
        catch (Exception e) {
            // makeFault returns an AxisFault unchanged, so a typed WSRF fault still reaches the
            // client as that type; other exceptions are wrapped.
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.lt.SetTerminationTimeResponse setTerminationTime(org.oasis.wsrf.lt.SetTerminationTime setTerminationTimeRequest) throws java.rmi.RemoteException, org.oasis.wsrf.lt.UnableToSetTerminationTimeFaultType, org.oasis.wsrf.lt.ResourceUnknownFaultType, org.oasis.wsrf.lt.TerminationTimeChangeRejectedFaultType {
        try {
            return ((ResourceLifetimePortTypeImpl)getInstance()).setTerminationTime(setTerminationTimeRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }
}
