/*
 * Keeps one process-wide map from disambiguator strings to WSResource objects. Resources add
 * themselves to the map, and service code looks them up or removes them using the disambiguator
 * found in an endpoint reference's reference properties. A lookup that finds nothing throws
 * ResourceUnknownFaultType, with the disambiguator in the fault's description and reason.
 */
package com.belnonex.solvilia.services.resourcemgmt;

import com.belnonex.solvilia.services.impl.wsa.WSAddressingHeaders;

import java.util.Hashtable;
import java.util.Map;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.oasis.wsrf.bf.BaseFaultTypeDescription;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;

/**
 * The registry of the live WS-Resources of this server, one per JVM, keyed by the
 * ResourceDisambiguator reference property of their endpoint references.
 */
public class ResourceManager {

	private static ResourceManager rm_instance = new ResourceManager();

	/**
	 * Hashtable synchronizes each call, so resources created on different request threads can
	 * register and be looked up at the same time.
	 */
	private Map resources = new Hashtable();

	public static ResourceManager getRMInstance() {
		return rm_instance;
	}

	/**
	 * A second put under the same disambiguator replaces the earlier resource.
	 */
	void addResource(String disambiguator, WSResource resource) {
		resources.put(disambiguator, resource);
	}

	public WSResource lookupResource(EndpointReferenceType epr) throws ResourceUnknownFaultType {
		String disambiguator = getDisambiguator(epr);
		WSResource resource = (WSResource)resources.get(disambiguator);
		if (resource == null) {
			ResourceUnknownFaultType fault = new ResourceUnknownFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("No resource with the disambiguator " + disambiguator)});
			fault.setFaultReason("Unknown resource " + disambiguator);
			throw fault;
		}
		return resource;
	}

	/**
	 * Removing a disambiguator that is not registered leaves the map unchanged.
	 */
	public void deleteResource(EndpointReferenceType epr) {
		resources.remove(getDisambiguator(epr));
	}

	private static String getDisambiguator(EndpointReferenceType epr) {
		// The first reference property with the disambiguator QName wins. An endpoint reference
		// with no reference properties, or none with that name, yields the empty string, and
		// lookup then fails unless something was registered under that key.
		MessageElement[] properties = epr.getProperties() == null ? null : epr.getProperties().get_any();
		for (int i = 0; properties != null && i < properties.length; i++) {
			if (WSAddressingHeaders.DISAMBIGUATOR_QNAME.equals(properties[i].getQName()))
				return properties[i].getValue();
		}
		return "";
	}
}
