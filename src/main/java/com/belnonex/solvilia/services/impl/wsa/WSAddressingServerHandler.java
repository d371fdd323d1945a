/*
 * Axis server-side handler that consumes WS-Addressing headers on incoming requests and puts
 * addressing headers on the reply. Before the pivot it marks every request header processed and
 * saves any disambiguator header in the message context. After the pivot, and also from onFault,
 * it reads the request's Action, MessageID and To again. It turns them into reply headers through
 * WSAddressingHeaders. Any exception in invoke becomes an AxisFault.
 */
package com.belnonex.solvilia.services.impl.wsa;

import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.components.uuid.SimpleUUIDGen;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.axis.types.URI;

public class WSAddressingServerHandler extends BasicHandler {

	// -------------------------------------------------------
	// ========= axis handler interface methods ===============
	// -------------------------------------------------------
	public void invoke(MessageContext context) throws AxisFault {

		context.setProperty(MessageContext.HTTP_TRANSPORT_VERSION,
				HTTPConstants.HEADER_PROTOCOL_V11);
		try {
			if (!context.getPastPivot()) {
				processServerRequest(context);
			} else {
				processServerResponse(context);
			}
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		}
	}

	/**
	 * Reply headers are still added on a fault. Errors here are printed, because onFault declares
	 * no checked exceptions.
	 */
	public void onFault(MessageContext context)

	{
		try {
			processServerResponse(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processServerRequest(MessageContext serverContext)
			throws AxisFault {
		processRequestHeader(serverContext);
	}

	private void processServerResponse(MessageContext serverContext)
			throws AxisFault {

		// Slots 0, 1 and 2 hold the request's Action, MessageID and To.
		String[] headers = getRequestHeader(serverContext);

		// If any of the three was missing from the request, the response gets no addressing
		// headers at all.
		if (headers[0] == null || headers[1] == null || headers[2] == null) {

		} else {
			Message ResponseMessage = serverContext.getResponseMessage();

			try {
				String messageID = new SimpleUUIDGen().nextUUID();
				// Without a response message nothing is written.
				if (ResponseMessage != null) {
					try {
						SOAPEnvelope ResponseEnvelope = ResponseMessage.getSOAPEnvelope();

						// Action is the request Action with Response appended, so urn:doThis
						// becomes urn:doThisResponse. To is the anonymous role URI, and MessageID
						// is a fresh UUID. From is the request's To, and RelatesTo is the
						// request's MessageID.
						URI uriAction = new URI(headers[0]
								+ WSAddressingHeaders.RESPONSE);
						URI uriMsgId = new URI("uuid", messageID);
						URI uriTo = new URI(
								WSAddressingHeaders.NS_ANONYMOUS);

						URI uriFrom = new URI(headers[2]);
						URI uriRelatesTo = new URI(headers[1]);

						WSAddressingHeaders wsaHeader = new WSAddressingHeaders(
								uriAction, uriMsgId, uriTo, uriFrom,
								uriRelatesTo);

						wsaHeader.setResponseHeader(ResponseEnvelope);
					} catch (URI.MalformedURIException malformedException) {
						// A malformed request value is only printed, and the response keeps its
						// headers unchanged.
						malformedException.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Other failures go to stderr and are not rethrown.
				System.err.println(e.getMessage());
			}
		}
	}

	/**
	 * Matches on local name only, so a ResourceDisambiguator header in any namespace is stored; if
	 * several appear, the last one wins. Every header is marked processed, addressing or not.
	 */
	private void processRequestHeader(MessageContext context)
			throws AxisFault {

		Message RequestMessage = context.getRequestMessage();
		try {
			SOAPHeader requestHeader = RequestMessage.getSOAPEnvelope()
					.getHeader();
			Iterator values = requestHeader.getChildElements();
			while (values.hasNext()) {
				SOAPHeaderElement selem = (SOAPHeaderElement) values.next();
				String name = selem.getLocalName();
				if (name.equals(WSAddressingHeaders.REFERENCE_PROPERTY_NAME)) {
					context.setProperty(WSAddressingHeaders.REFERENCE_PROPERTY_NAME,
							selem);
				}
				selem.setProcessed(true);
			}
		} catch (SOAPException soapE) {
			throw AxisFault.makeFault(soapE);
		}

	}

	/**
	 * Scans the request headers again by local name. A missing header leaves its slot null, and a
	 * repeated one keeps its last value.
	 */
	private String[] getRequestHeader(MessageContext context)
			throws AxisFault {

		Message RequestMessage = context.getRequestMessage();
		String[] requestHeaderValues = new String[3];
		try {
			SOAPHeader requestHeader = RequestMessage.getSOAPEnvelope()
					.getHeader();
			Iterator values = requestHeader.getChildElements();
			while (values.hasNext()) {
				SOAPHeaderElement selem = (SOAPHeaderElement) values.next();
				String name = selem.getElementName().getLocalName();
				if (name.equals(WSAddressingHeaders.ACTION))
					requestHeaderValues[0] = selem.getValue();
				else if (name.equals(WSAddressingHeaders.MESSAGE_ID))
					requestHeaderValues[1] = selem.getValue();

				else if (name.equals(WSAddressingHeaders.TO))
					requestHeaderValues[2] = selem.getValue();

			}
		} catch (SOAPException ex) {
			throw AxisFault.makeFault(ex);
		}

		return requestHeaderValues;
	}

	public List getUnderstoodHeaders() {
		return WSAddressingHeaders.getUnderstoodHeaders();
	}

}
