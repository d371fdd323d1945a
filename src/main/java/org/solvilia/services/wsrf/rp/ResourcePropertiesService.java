/*
 * Client-side view of the service: it reports the configured endpoint address and returns a port
 * either for that address or for an explicit URL.
 */
package org.solvilia.services.wsrf.rp;

public interface ResourcePropertiesService extends javax.xml.rpc.Service {

    public java.lang.String getResourcePropertiesPortTypeAddress();

    public org.solvilia.services.wsrf.rp.ResourcePropertiesPortType getResourcePropertiesPortType() throws javax.xml.rpc.ServiceException;

    public org.solvilia.services.wsrf.rp.ResourcePropertiesPortType getResourcePropertiesPortType(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
