package org.solvilia.services.wsrf.lt;

/**
 * Remote contract of a WS-Resource with a lifetime: the WS-ResourceProperties operations, and the
 * WS-ResourceLifetime Destroy and SetTerminationTime.
 */
public interface ResourceLifetimePortType extends org.solvilia.services.wsrf.rp.ResourcePropertiesPortType {
    /**
     * Both operations act on the resource named by the request's ResourceDisambiguator; an
     * unregistered one gives ResourceUnknownFaultType.
     */
    public org.oasis.wsrf.lt.DestroyResponse destroy(org.oasis.wsrf.lt.Destroy destroyRequest) throws java.rmi.RemoteException, org.oasis.wsrf.lt.ResourceNotDestroyedFaultType, org.oasis.wsrf.lt.ResourceUnknownFaultType;
    public org.oasis.wsrf.lt.SetTerminationTimeResponse setTerminationTime(org.oasis.wsrf.lt.SetTerminationTime setTerminationTimeRequest) throws java.rmi.RemoteException, org.oasis.wsrf.lt.UnableToSetTerminationTimeFaultType, org.oasis.wsrf.lt.ResourceUnknownFaultType, org.oasis.wsrf.lt.TerminationTimeChangeRejectedFaultType;
}
