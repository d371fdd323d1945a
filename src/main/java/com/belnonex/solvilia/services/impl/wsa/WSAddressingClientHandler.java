/*
 * Axis client-side handler that adds WS-Addressing headers to outgoing requests and marks headers
 * on returning responses as processed. invoke uses the pivot flag to choose a path: before the
 * pivot it takes the request path, after it the response path. On the request path it builds
 * Action, MessageID and To from the SOAP action, a fresh UUID and the transport URL. It also takes
 * any element stored in the context under REFERENCE_PROPERTY_NAME and writes all of them through
 * WSAddressingHeaders.
 */
package com.belnonex.solvilia.services.impl.wsa;

import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPElement;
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

public class WSAddressingClientHandler extends BasicHandler {

	// -------------------------------------------------------
	// ========= axis handler interface methods ==============
	// -------------------------------------------------------
	public void invoke(MessageContext context) throws AxisFault {
		context.setProperty(MessageContext.HTTP_TRANSPORT_VERSION,
				HTTPConstants.HEADER_PROTOCOL_V11);
		if (!context.getPastPivot()) {
			processClientRequest(context);
		} else {
			processClientResponse(context);
		}
	}

	public void onFault(MessageContext context) {
	}

	private void processClientRequest(MessageContext clientContextRequest)
			throws AxisFault {

		Message RequestMessage = clientContextRequest.getRequestMessage();

		try {

			SOAPEnvelope clientRequestEnvelope = RequestMessage
					.getSOAPEnvelope();
			String messageID = new SimpleUUIDGen().nextUUID();

			try {

				URI uriAction = new URI(clientContextRequest.getSOAPActionURI());
				// The message ID URI has scheme uuid and the generated UUID as its scheme-specific
				// part.
				URI uriMsgId = new URI("uuid", messageID);
				URI uriTo = new URI(clientContextRequest
						.getStrProp(MessageContext.TRANS_URL));

				WSAddressingHeaders wsaHeader = new WSAddressingHeaders(
						(SOAPElement) clientContextRequest
								.getProperty(WSAddressingHeaders.REFERENCE_PROPERTY_NAME),
						uriAction, uriMsgId, uriTo);
				wsaHeader.setRequestHeader(clientRequestEnvelope);

			} catch (URI.MalformedURIException malformedException) {
				// A malformed action or transport URL is only printed. setRequestHeader is then
				// never reached, so the request goes out with none of these headers.
				System.out.println(malformedException.getMessage());
				malformedException.printStackTrace();

			}
		} catch (Exception e) {
			// Any other failure, such as reading the envelope, becomes an AxisFault and aborts the
			// call.
			throw AxisFault.makeFault(e);
		}
	}

	private void processClientResponse(MessageContext clientContextResponse)
			throws AxisFault {
		Message responseMessage = clientContextResponse.getResponseMessage();
		try {
			SOAPHeader responseHeader = responseMessage.getSOAPEnvelope().getHeader();
			Iterator values = responseHeader.getChildElements();
			// Every response header is marked processed, not just addressing ones, so none of them
			// is left unprocessed after this handler.
			while (values.hasNext()) {
				SOAPHeaderElement selem = (SOAPHeaderElement) values.next();
				selem.setProcessed(true);
			}
		} catch (SOAPException soapE) {
			throw AxisFault.makeFault(soapE);
		}
	}

	/**
	 * Reports Action, MessageID, To and From as understood.
	 */
	public List getUnderstoodHeaders() {
		return WSAddressingHeaders.getUnderstoodHeaders();
	}

}
