/*
 * Builds client stubs for the resource properties port on top of the Axis client Service. Each
 * locator keeps a mutable endpoint address and a mutable port name. Every stub copies the port
 * name when it is created. Methods that build a stub without an explicit URL also parse the
 * address at that moment, so both setters must run before a port is requested. Lookups by port
 * name compare only the local part, and "ResourcePropertiesPortType" is the one name recognised.
 */
package org.solvilia.services.wsrf.rp;

public class ResourcePropertiesServiceLocator extends org.apache.axis.client.Service implements org.solvilia.services.wsrf.rp.ResourcePropertiesService {

    public ResourcePropertiesServiceLocator() {
    }


    public ResourcePropertiesServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public ResourcePropertiesServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default endpoint, replaced through either endpoint setter. It is parsed into a URL only when
     * a stub is built, so an invalid value is not reported until then.
     */
    private java.lang.String ResourcePropertiesPortType_address = "http://localhost:8080/wsrf/services/ResourcePropertiesService";

    public java.lang.String getResourcePropertiesPortTypeAddress() {
        return ResourcePropertiesPortType_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String ResourcePropertiesPortTypeWSDDServiceName = "ResourcePropertiesPortType";

    public java.lang.String getResourcePropertiesPortTypeWSDDServiceName() {
        return ResourcePropertiesPortTypeWSDDServiceName;
    }

    public void setResourcePropertiesPortTypeWSDDServiceName(java.lang.String name) {
        ResourcePropertiesPortTypeWSDDServiceName = name;
    }

    /**
     * A stored address without a scheme, such as "wsrf/services/ResourcePropertiesService", fails
     * URL parsing and is rethrown as ServiceException.
     */
    public org.solvilia.services.wsrf.rp.ResourcePropertiesPortType getResourcePropertiesPortType() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(ResourcePropertiesPortType_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getResourcePropertiesPortType(endpoint);
    }

    /**
     * When the stub constructor throws AxisFault, this returns null instead of throwing, so
     * callers of either overload must check for null.
     */
    public org.solvilia.services.wsrf.rp.ResourcePropertiesPortType getResourcePropertiesPortType(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            org.solvilia.services.wsrf.rp.ResourcePropertiesSoapBindingStub _stub = new org.solvilia.services.wsrf.rp.ResourcePropertiesSoapBindingStub(portAddress, this);
            _stub.setPortName(getResourcePropertiesPortTypeWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Only stubs created after this call pick up the new address.
     */
    public void setResourcePropertiesPortTypeEndpointAddress(java.lang.String address) {
        ResourcePropertiesPortType_address = address;
    }


    // Use to get a proxy class for ResourcePropertiesPortType
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any Throwable from building the stub is rethrown wrapped in ServiceException. That
        // includes a malformed address, and the NullPointerException that isAssignableFrom throws
        // for a null interface.
        try {
            // Passes when the argument is the port interface itself or any subtype of it.
            if (org.solvilia.services.wsrf.rp.ResourcePropertiesPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                org.solvilia.services.wsrf.rp.ResourcePropertiesSoapBindingStub _stub = new org.solvilia.services.wsrf.rp.ResourcePropertiesSoapBindingStub(new java.net.URL(ResourcePropertiesPortType_address), this);
                _stub.setPortName(getResourcePropertiesPortTypeWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the given interface is not assignable to the port interface.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null portName falls back to choosing by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // The namespace is ignored, so a QName in any namespace with this local name gets the stub
        // built from the stored address.
        if ("ResourcePropertiesPortType".equals(inputPortName)) {
            return getResourcePropertiesPortType();
        }
        else  {
            // Any other name still goes through the interface check, which throws for an
            // unsupported interface before the cast. The stub's port name is then replaced with
            // the full QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://unigrids.org/2005/02/services/resourceproperties", "ResourcePropertiesService");
    }

    /**
     * Built on the first getPorts call with exactly one QName; later calls reuse the same set.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://unigrids.org/2005/02/services/resourceproperties", "ResourcePropertiesPortType"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {

// Exact, case-sensitive match; any other string, including null, throws ServiceException.
if ("ResourcePropertiesPortType".equals(portName)) {
            setResourcePropertiesPortTypeEndpointAddress(address);
        }
        else
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is passed on, and a null QName throws NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
