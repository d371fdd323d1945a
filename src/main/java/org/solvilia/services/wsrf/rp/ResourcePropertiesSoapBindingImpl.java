/*
 * Server-side implementation of the port interface that keeps no resource state itself. Each of
 * the eight operations asks getInstance for the resource addressed by the current request and
 * forwards its request object to that resource unchanged. getInstance reads a disambiguator from
 * the MessageContext property named by WSAddressingHeaders.REFERENCE_PROPERTY_NAME, wraps it in an
 * endpoint reference and asks ResourceManager for the matching resource. Every call must therefore
 * run inside an Axis request whose context carries that property, and any exception along the way
 * leaves as an AxisFault.
 */
package org.solvilia.services.wsrf.rp;

import com.belnonex.solvilia.services.impl.wsa.WSAddressingHeaders;
import com.belnonex.solvilia.services.impl.wsrf.ResourcePropertiesPortTypeImpl;
import com.belnonex.solvilia.services.resourcemgmt.ResourceManager;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;

/**
 * With no fields, each call resolves its target afresh, so one binding instance can serve requests
 * for different resources.
 */
public class ResourcePropertiesSoapBindingImpl implements org.solvilia.services.wsrf.rp.ResourcePropertiesPortType{
    /**
     * All eight operations follow this pattern: the try covers both the lookup in getInstance and
     * the delegated call. AxisFault.makeFault returns an AxisFault as is and wraps any other
     * exception, so a ResourceUnknownFaultType from getInstance also leaves through this catch.
     */
    public org.oasis.wsrf.rp.GetMultipleResourcePropertiesResponse getMultipleResourceProperties(org.oasis.wsrf.rp.GetMultipleResourceProperties_Element getMultipleResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType {
        try {
            return getInstance().getMultipleResourceProperties(getMultipleResourcePropertiesRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.rp.SetResourcePropertiesResponse setResourceProperties(org.oasis.wsrf.rp.SetResourceProperties_Element setResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.SetResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType, org.oasis.wsrf.rp.InvalidSetResourcePropertiesRequestContentFaultType {
        try {
            return getInstance().setResourceProperties(setResourcePropertiesRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    /**
     * The QName is passed through as is; this method does no checking of the name itself.
     */
    public org.oasis.wsrf.rp.GetResourcePropertyResponse getResourceProperty(javax.xml.namespace.QName getResourcePropertyRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType {
        try {
            return getInstance().getResourceProperty(getResourcePropertyRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.rp.QueryResourcePropertiesResponse queryResourceProperties(org.oasis.wsrf.rp.QueryResourceProperties_Element queryResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.InvalidQueryExpressionFaultType, org.oasis.wsrf.rp.QueryEvaluationErrorFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType, org.oasis.wsrf.rp.UnknownQueryExpressionDialectFaultType {
        try {
            return getInstance().queryResourceProperties(queryResourcePropertiesRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.rp.InsertResourcePropertiesResponse insertResourceProperties(org.oasis.wsrf.rp.InsertResourceProperties_Element insertResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.InsertResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType, org.oasis.wsrf.rp.InvalidInsertResourcePropertiesRequestContentFaultType {
        try {
            return getInstance().insertResourceProperties(insertResourcePropertiesRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.rp.UpdateResourcePropertiesResponse updateResourceProperties(org.oasis.wsrf.rp.UpdateResourceProperties_Element updateResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.UpdateResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.InvalidUpdateResourcePropertiesRequestContentFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType {
        try {
            return getInstance().updateResourceProperties(updateResourcePropertiesRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.rp.DeleteResourcePropertiesResponse deleteResourceProperties(org.oasis.wsrf.rp.DeleteResourceProperties_Element deleteResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.DeleteResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType {
        try {
            return getInstance().deleteResourceProperties(deleteResourcePropertiesRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public org.oasis.wsrf.rp.GetResourcePropertyDocumentResponse getResourcePropertyDocument(org.oasis.wsrf.rp.GetResourcePropertyDocument_Element getResourcePropertyDocumentRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.ResourceUnknownFaultType {
        try {
            return getInstance().getResourcePropertyDocument(getResourcePropertyDocumentRequest);
        }
        catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    // Looks up the resource named by the disambiguator in the current message context
    protected ResourcePropertiesPortTypeImpl getInstance() throws ResourceUnknownFaultType{
        // The context belongs to the current request thread and may be null outside an Axis
        // request. The NullPointerException that follows is then reported as
        // ResourceUnknownFaultType.
        MessageContext msgContext = MessageContext.getCurrentContext();
        ReferencePropertiesType rps = new  ReferencePropertiesType();
        EndpointReferenceType epr = new EndpointReferenceType();
        String disambiguator=null;
        try{
        // A missing property gives null and then NullPointerException, and a value of another type
        // gives ClassCastException. Both become ResourceUnknownFaultType, whose reason is that
        // exception's message and may be null.
        disambiguator = ((MessageElement)msgContext.getProperty(
                WSAddressingHeaders.REFERENCE_PROPERTY_NAME)).getValue();
        }catch(Exception e){
            ResourceUnknownFaultType fault = new ResourceUnknownFaultType(); 
            fault.setFaultReason(e.getMessage());
            throw fault;
        }
        // The reference properties hold only the disambiguator, rebuilt under DISAMBIGUATOR_QNAME,
        // so the lookup depends on that value alone; no address is set on the endpoint reference
        // here.
        rps.set_any(new MessageElement[] {
                new MessageElement(
                WSAddressingHeaders.DISAMBIGUATOR_QNAME,disambiguator)
        });
        epr.setProperties(rps);
        // A resource of another class fails this cast with ClassCastException. If lookupResource
        // returns null, the caller's delegated call throws NullPointerException instead. In both
        // cases the operation's catch turns the exception into an AxisFault, not a
        // ResourceUnknownFaultType.
        return (ResourcePropertiesPortTypeImpl)ResourceManager.getRMInstance().lookupResource(epr);
    }

}
