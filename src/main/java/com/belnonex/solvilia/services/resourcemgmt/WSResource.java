package com.belnonex.solvilia.services.resourcemgmt;

import com.belnonex.solvilia.services.impl.wsa.WSAddressingHeaders;

import org.apache.axis.MessageContext;
import org.apache.axis.components.uuid.SimpleUUIDGen;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.apache.axis.types.URI;

/**
 * A WS-Resource: it takes a new unique disambiguator and registers itself with the
 * ResourceManager. Its endpoint reference addresses the service that answers for it, on the
 * server that received the request which created it.
 */
public class WSResource {

	/** the base of the service addresses when no request is being handled */
	private static final String DEFAULT_BASE = "http://localhost:8080/wsrf/services/";

	private String address;
	private String disambiguator;

	public WSResource(String service_name) {
		String base = DEFAULT_BASE;
		MessageContext context = MessageContext.getCurrentContext();
		String request_url = context == null ? null : context.getStrProp(MessageContext.TRANS_URL);
		if (request_url != null)
			base = request_url.substring(0, request_url.lastIndexOf('/') + 1);
		address = base + service_name;
		// Each instance gets a fresh disambiguator. Registering in the constructor makes the
		// resource reachable as soon as it exists, until it is deleted.
		disambiguator = new SimpleUUIDGen().nextUUID();
		ResourceManager.getRMInstance().addResource(disambiguator, this);
	}

	public EndpointReferenceType getEndpointReferenceType() {
		EndpointReferenceType epr;
		try {
			epr = new EndpointReferenceType(new Address(address));
		}
		catch (URI.MalformedURIException e) {
			// Unchecked, since the address was fixed at construction and the caller cannot correct
			// it.
			throw new IllegalStateException(e.getMessage());
		}
		MessageElement property = new MessageElement(WSAddressingHeaders.DISAMBIGUATOR_QNAME);
		property.setValue(disambiguator);
		ReferencePropertiesType properties = new ReferencePropertiesType();
		// The disambiguator is the only reference property, and the one ResourceManager reads back
		// to find this resource.
		properties.set_any(new MessageElement[] {property});
		epr.setProperties(properties);
		return epr;
	}
}
