/*
 * Holds the WS-Addressing values for one message and writes them as SOAP header elements. Those
 * values are a reference-property element plus the Action, MessageID, To, From and RelatesTo URIs.
 * Handlers pick a constructor, which leaves unset fields null. They then call setRequestHeader on
 * an outgoing request or setResponseHeader on an outgoing response. Each writer adds a header only
 * for non-null values and flags each added header mustUnderstand. getUnderstoodHeaders supplies
 * the QNames that both Axis handlers report as understood.
 */
package com.belnonex.solvilia.services.impl.wsa;

import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import org.apache.axis.types.URI;

/*
		Provides a class for handling WS-Addressing headers in SOAP messages,
		using the SAAJ model.
 */

public class WSAddressingHeaders {

	/**
	 * Local name that the server handler matches incoming headers against. Both handlers also use
	 * it as the message-context property key for that element.
	 */
	public static final String REFERENCE_PROPERTY_NAME = "ResourceDisambiguator";
	public static final String REFERENCE_PROPERTY_NAMESPACE  = "http://com.belnonex.arcon.addressing";
	public final static QName DISAMBIGUATOR_QNAME=new QName(REFERENCE_PROPERTY_NAMESPACE,REFERENCE_PROPERTY_NAME);

	/**
	 * Prefix, namespace and local names for the 2004/08 WS-Addressing headers. RESPONSE is
	 * appended to a request Action to form the reply Action, and it also forms the
	 * RelationshipType attribute value.
	 */
	public final static String
		NS_ADDRESSING_PRF="wsa",
		NS_ADDRESSING_URI = "http://schemas.xmlsoap.org/ws/2004/08/addressing",
		NS_ANONYMOUS = "http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous",
		ACTION = "Action",
		ADDRESS="Address",
		MESSAGE_ID = "MessageID",
		TO = "To",
		FROM = "From",
		RELATES_TO = "RelatesTo",
		RELATIONSHIP_TYPE = "RelationshipType",
		REPLY_TO="ReplyTo",
		RESPONSE ="Response"
		
	;

	/**
	 * Optional element. Only its name and text value are copied into a request header.
	 */
	private SOAPElement reference_property_element;
	private URI action;
	private URI messageId;
	private URI to;
	private URI from;
	private URI relatesTo;

	public WSAddressingHeaders(SOAPElement reference_property_element,
			URI action, URI messageId, URI to, URI from, URI relatesTo) {

		this.reference_property_element = reference_property_element;
		this.action = action;
		this.messageId = messageId;
		this.to = to;
		this.from = from;
		this.relatesTo = relatesTo;

	}

	/**
	 * Only the reference property is set and every URI is null, so setRequestHeader would write
	 * just that element.
	 */
	public WSAddressingHeaders(SOAPElement reference_property_element) {
		this.reference_property_element = reference_property_element;
		this.action = null;
		this.messageId = null;
		this.to = null;
		this.from = null;
		this.relatesTo = null;
	}
	
	/**
	 * No reference property; this form fits callers that know only Action, MessageID and To.
	 */
	public WSAddressingHeaders(URI action, URI messageId, URI to) {

		this.action = action;
		this.messageId = messageId;
		this.to = to;
		this.reference_property_element = null;
		this.from = null;
		this.relatesTo = null;

	}

	public WSAddressingHeaders(SOAPElement reference_property_element,URI action, URI messageId, URI to) {

		this.reference_property_element = reference_property_element;
		this.action = action;
		this.messageId = messageId;
		this.to = to;
		this.from = null;
		this.relatesTo = null;

	}

	/**
	 * Response form used by the server handler: all five URIs and no reference property.
	 */
	public WSAddressingHeaders(URI action, URI messageId, URI to,
			URI from, URI relatesTo) {

		this.action = action;
		this.messageId = messageId;
		this.to = to;
		this.from = from;
		this.relatesTo = relatesTo;
		this.reference_property_element = null;


	}

	public SOAPElement getReferencePropertyElement() {

		return this.reference_property_element;

	}

	public void setReferencePropertyElement(SOAPElement reference_property_element) {

		this.reference_property_element = reference_property_element;

	}

	public URI getAction() {

		return action;

	}

	public void setAction(URI action) {

		this.action = action;

	}

	public URI getMessageId() {

		return messageId;

	}

	public void setMessageId(URI messageId) {

		this.messageId = messageId;

	}

	public URI getTo() {

		return to;

	}

	public void setTo(URI to) {

		this.to = to;

	}

	public URI getFrom() {
		return from;
	}

	public void setFrom(URI from) {
		this.from = from;

	}

	public URI getRelatesTo() {
		return relatesTo;
	}

	public void setRelatesTo(URI relatesTo) {
		this.relatesTo = relatesTo;
	}

	/**
	 * Adds up to four headers to the envelope's header in this order: reference property, Action,
	 * MessageID, To. From and RelatesTo are not written here. The wsa prefix is declared once on
	 * the envelope so it covers all added headers.
	 */
	public void setRequestHeader(SOAPEnvelope inboundEnv){

		try{
			
			SOAPHeader requestHeader=inboundEnv.getHeader();
			inboundEnv.addNamespaceDeclaration(NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
			
			if(this.getReferencePropertyElement()!=null){
				//set this in jaxm
				SOAPElement elem=this.getReferencePropertyElement();
				// The copy keeps the source element's local name, its prefix and the namespace
				// bound to that prefix. Only its text value is carried over, not its children or
				// attributes.
				Name nm=inboundEnv.createName(elem.getElementName().getLocalName(),elem.getElementName().getPrefix(),
						elem.getNamespaceURI(elem.getElementName().getPrefix()));
				SOAPHeaderElement header_element= requestHeader.addHeaderElement(nm);
				header_element.addTextNode(elem.getValue());
				header_element.setMustUnderstand(true);	
			}
			if(this.getAction()!=null){
				//set this in jaxm
				Name nm=inboundEnv.createName(ACTION,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header_element= requestHeader.addHeaderElement(nm);
				header_element.addTextNode(this.getAction().toString());
				header_element.setMustUnderstand(true);	
			}
			if(this.getMessageId()!=null){
				//set this in jaxm
				Name nm=inboundEnv.createName(MESSAGE_ID,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header_element= requestHeader.addHeaderElement(nm);
				header_element.addTextNode(this.getMessageId().toString());
				header_element.setMustUnderstand(true);	
			}
			if(this.getTo()!=null){
				//set this in jaxm
				Name nm=inboundEnv.createName(TO,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header_element= requestHeader.addHeaderElement(nm);
				header_element.addTextNode(this.getTo().toString());
				header_element.setMustUnderstand(true);	
			}
			
		}catch (SOAPException se){
			// A SOAP failure is printed and swallowed, so headers added before it stay on the
			// envelope and the caller sees no error.
			se.printStackTrace();
		}
			
	}
	
	/**
	 * Writes Action, MessageID, To, From and RelatesTo, skipping nulls; the reference property is
	 * never written on a response.
	 */
	public void setResponseHeader(SOAPEnvelope outboundEnv){
		
		try{
			
			SOAPHeader responseHeader=outboundEnv.getHeader();
			outboundEnv.addNamespaceDeclaration(NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
			
			if(this.getAction()!=null){
				//set this in jaxm
				Name nm=outboundEnv.createName(ACTION,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header=responseHeader.addHeaderElement(nm);
				header.addTextNode(this.getAction().toString());
				header.setMustUnderstand(true);
				
			}
			if(this.getMessageId()!=null){
				//set this in jaxm
				Name nm=outboundEnv.createName(MESSAGE_ID,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header=responseHeader.addHeaderElement(nm);
				header.addTextNode(this.getMessageId().toString());
				header.setMustUnderstand(true);
			}
			
			if(this.getTo()!=null){
				//set this in jaxm
				Name nm=outboundEnv.createName(TO,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header=responseHeader.addHeaderElement(nm);
				header.addTextNode(this.getTo().toString());
				header.setMustUnderstand(true);
			}
			
			if(this.getFrom()!=null){
				// set this in jaxm
				Name nm=outboundEnv.createName(FROM,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header=responseHeader.addHeaderElement(nm);
				// From carries its URI in an Address child element rather than as its own text.
				SOAPElement soapE=header.addChildElement(ADDRESS,NS_ADDRESSING_PRF);
				soapE.addTextNode(this.getFrom().toString());
				header.setMustUnderstand(true);
			}
			
			if(this.getRelatesTo()!=null){

				// set this in jaxm
				Name nm = outboundEnv.createName(RELATES_TO,NS_ADDRESSING_PRF,NS_ADDRESSING_URI);
				SOAPHeaderElement header=responseHeader.addHeaderElement(nm);
				header.addTextNode(this.getRelatesTo().toString());
				
				//setting attribute
				Name name = outboundEnv.createName(RELATIONSHIP_TYPE);
				header.addAttribute(name,NS_ADDRESSING_PRF+":"+RESPONSE);
				header.setMustUnderstand(true);

			}
			
		}catch (SOAPException se){
			// Failures are printed and not rethrown.
			System.out.println(se.getMessage());
		}
			
	}

	/**
	 * Builds a new list on every call, printing a line each time. The list holds Action,
	 * MessageID, To and From; RelatesTo and the reference property are not included.
	 */
	public static List getUnderstoodHeaders() {
		System.out.println("Understand list created.");
		List understood = new Vector();
		understood.add(new QName(
				NS_ADDRESSING_URI,
				ACTION));
		understood.add(new QName(
				NS_ADDRESSING_URI,
				MESSAGE_ID));
		understood.add(new QName(
				NS_ADDRESSING_URI,
				TO));
		understood.add(new QName(
				NS_ADDRESSING_URI,
				FROM));
		return understood;
	}
	
}
