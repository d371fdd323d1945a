package com.belnonex.solvilia.services.resourcemgmt;

import java.io.File;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads how often the schema of a resource property document allows each property to occur.
 */
public class ResourcePropertySchemaChecker {

	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	/** the declaration of the document element, null when the schema has none */
	private Element document;

	public ResourcePropertySchemaChecker(File schema, String rp_document_name) throws RemoteException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness getElementsByTagNameNS matches nothing, and every
			// property would get the open-content bounds.
			factory.setNamespaceAware(true);
			document = findElement(factory.newDocumentBuilder().parse(schema).getDocumentElement(), rp_document_name);
		}
		catch (Exception e) {
			// Any failure, from a missing file to malformed XML, becomes a RemoteException.
			throw new RemoteException("Cannot read the resource property schema " + schema, e);
		}
	}

	/**
	 * Returns {minOccurs, maxOccurs} of the property in the document, each "1" where the schema
	 * leaves it out. A name the document does not declare falls to its open content:
	 * {"0", "unbounded"}.
	 */
	public String[] getOccursValue(String rp_name) {
		Element property = document == null ? null : findElement(document, rp_name);
		if (property == null)
			return new String[] {"0", "unbounded"};
		return new String[] {occurs(property, "minOccurs"), occurs(property, "maxOccurs")};
	}

	private static String occurs(Element element, String attribute) {
		String value = element.getAttribute(attribute);
		// DOM gives the empty string for an absent attribute. A present value is passed on as
		// written, so "unbounded" is not parsed.
		return value.length() == 0 ? "1" : value;
	}

	/**
	 * The first xsd:element below parent that declares local_name, or refers to it whatever its
	 * prefix.
	 */
	private static Element findElement(Element parent, String local_name) {
		// Searches all descendants in document order. A property declared in a separate named type
		// is not below the document's declaration and gets {"0", "unbounded"}.
		NodeList elements = parent.getElementsByTagNameNS(XSD_NS, "element");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element)elements.item(i);
			String ref = element.getAttribute("ref");
			// Without a colon, indexOf gives -1 and the whole ref is compared; "tns:Size" compares
			// as "Size".
			if (element.getAttribute("name").equals(local_name) || ref.substring(ref.indexOf(':') + 1).equals(local_name))
				return element;
		}
		return null;
	}
}
