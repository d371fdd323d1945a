/*
 * Declares the remote operations for reading, querying and changing the properties of one
 * resource. Each operation takes a request value and returns a matching response, and failures
 * arrive as declared fault exceptions alongside RemoteException. ResourcePropertiesSoapBindingImpl
 * implements it on the server side, and ResourcePropertiesServiceLocator hands clients a stub
 * typed as this interface. No state or call order is imposed here; on the server, the resource a
 * call acts on is chosen from the message context, not from these parameters.
 */
package org.solvilia.services.wsrf.rp;

/**
 * Extending java.rmi.Remote is why every operation must list RemoteException; transport and
 * fault-mapping errors surface through it.
 */
public interface ResourcePropertiesPortType extends java.rmi.Remote {
    /**
     * Besides RemoteException, the whole-document read declares only ResourceUnknownFaultType,
     * since it names no individual property.
     */
    public org.oasis.wsrf.rp.GetResourcePropertyDocumentResponse getResourcePropertyDocument(org.oasis.wsrf.rp.GetResourcePropertyDocument_Element getResourcePropertyDocumentRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.ResourceUnknownFaultType;
    /**
     * Unlike the other operations, the request here is a bare QName naming the single property to
     * read, not a wrapper element.
     */
    public org.oasis.wsrf.rp.GetResourcePropertyResponse getResourceProperty(javax.xml.namespace.QName getResourcePropertyRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType;
    public org.oasis.wsrf.rp.GetMultipleResourcePropertiesResponse getMultipleResourceProperties(org.oasis.wsrf.rp.GetMultipleResourceProperties_Element getMultipleResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType;
    /**
     * Set, insert and update each declare a request-failed fault and an invalid-content fault;
     * delete declares only the request-failed one. All four declare
     * UnableToModifyResourcePropertyFaultType and the name and unknown-resource faults.
     */
    public org.oasis.wsrf.rp.SetResourcePropertiesResponse setResourceProperties(org.oasis.wsrf.rp.SetResourceProperties_Element setResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.SetResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType, org.oasis.wsrf.rp.InvalidSetResourcePropertiesRequestContentFaultType;
    public org.oasis.wsrf.rp.InsertResourcePropertiesResponse insertResourceProperties(org.oasis.wsrf.rp.InsertResourceProperties_Element insertResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.InsertResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType, org.oasis.wsrf.rp.InvalidInsertResourcePropertiesRequestContentFaultType;
    public org.oasis.wsrf.rp.UpdateResourcePropertiesResponse updateResourceProperties(org.oasis.wsrf.rp.UpdateResourceProperties_Element updateResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.UpdateResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.InvalidUpdateResourcePropertiesRequestContentFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType;
    public org.oasis.wsrf.rp.DeleteResourcePropertiesResponse deleteResourceProperties(org.oasis.wsrf.rp.DeleteResourceProperties_Element deleteResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.DeleteResourcePropertyRequestFailedFaultType, org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType;
    /**
     * Query is the only operation that declares faults for the query expression, its evaluation
     * and its dialect.
     */
    public org.oasis.wsrf.rp.QueryResourcePropertiesResponse queryResourceProperties(org.oasis.wsrf.rp.QueryResourceProperties_Element queryResourcePropertiesRequest) throws java.rmi.RemoteException, org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType, org.oasis.wsrf.rp.InvalidQueryExpressionFaultType, org.oasis.wsrf.rp.QueryEvaluationErrorFaultType, org.oasis.wsrf.rp.ResourceUnknownFaultType, org.oasis.wsrf.rp.UnknownQueryExpressionDialectFaultType;
}
