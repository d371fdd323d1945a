package com.belnonex.solvilia.services.resourcemgmt;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.oasis.wsrf.bf.BaseFaultTypeDescription;
import org.oasis.wsrf.rp.InvalidInsertResourcePropertiesRequestContentFaultType;
import org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType;

/**
 * The resource properties of a WS-Resource: each registered name holds its values in the order
 * they were added, and the names keep the order they were registered in. The resource property
 * document is named by a QName and described by a schema that ships with the server.
 */
public class ResourcePropertiesManager extends WSResource implements IResourcePropertiesManager {

	private QName rp_document_qname;
	private String rp_schema;
	private Map properties = new LinkedHashMap();

	/**
	 * @param rp_schema_filename the schema of the document, a resource on the class path; null
	 * 		names the schema after the document, e.g. WSRF.xsd for the document WSRF
	 */
	public ResourcePropertiesManager(String service_name, QName rp_document_qname, String rp_schema_filename) {
		// WSResource registers this resource with the ResourceManager here, before the fields
		// below are set.
		super(service_name);
		this.rp_document_qname = rp_document_qname;
		rp_schema = rp_schema_filename != null ? rp_schema_filename : rp_document_qname.getLocalPart() + ".xsd";
		// The leading slash looks the name up from the class path root. When it is found, the
		// resource's path replaces the name; otherwise the name is kept as a file path, such as an
		// absolute temporary file.
		URL schema = getClass().getResource("/" + rp_schema);
		if (schema != null)
			rp_schema = schema.getPath();
	}

	public QName getRPDocumentQName() {
		return rp_document_qname;
	}

	public String getRPDocumentSchema() {
		return rp_schema;
	}

	/**
	 * Makes name a resource property of this resource, with no value yet. Every property is
	 * modifiable by the resource property operations, whatever the flag says.
	 */
	public synchronized void registerResourceProperty(QName name, boolean modifiable) throws InvalidInsertResourcePropertiesRequestContentFaultType {
		// Registering a name twice is refused, so its values are never reset to an empty list.
		if (properties.containsKey(name)) {
			InvalidInsertResourcePropertiesRequestContentFaultType fault = new InvalidInsertResourcePropertiesRequestContentFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("The resource property " + name + " is registered already")});
			throw fault;
		}
		// LinkedHashMap keeps registration order, which is the document order; a name deleted and
		// registered again moves to the end.
		properties.put(name, new Vector());
	}

	public synchronized void addResourceProperty(ResourcePropertyObject rpo) throws InvalidResourcePropertyQNameFaultType {
		// Faults on an unregistered name; nothing here limits how many values a name holds.
		values(rpo.getName()).add(rpo);
	}

	/** removes the values of the property, which stays registered */
	public synchronized void clearResourceProperty(QName name) {
		// An unregistered name is ignored here, unlike in deleteResourceProperty.
		if (properties.containsKey(name))
			((Vector)properties.get(name)).clear();
	}

	public synchronized void deleteResourceProperty(QName name) throws InvalidResourcePropertyQNameFaultType {
		// Called only to fault on an unregistered name before it is removed.
		values(name);
		properties.remove(name);
	}

	public synchronized boolean resourcePropertyExists(QName name) {
		return properties.containsKey(name);
	}

	public synchronized int resourcePropertyCount(QName name) {
		return properties.containsKey(name) ? ((Vector)properties.get(name)).size() : 0;
	}

	/**
	 * The values of the named properties, name by name.
	 */
	public synchronized ResourcePropertyObject[] getResourceProperties(QName[] names) throws InvalidResourcePropertyQNameFaultType {
		Vector result = new Vector();
		// A name listed twice yields its values twice. One unregistered name faults the whole call
		// and nothing is returned. An empty array gives an empty result.
		for (int i = 0; i < names.length; i++)
			result.addAll(values(names[i]));
		return (ResourcePropertyObject[])result.toArray(new ResourcePropertyObject[result.size()]);
	}

	/**
	 * Every value of every property, in document order.
	 */
	public synchronized Vector getAllResourceProperties() {
		// A new Vector, so the caller may change it without touching the registered lists.
		Vector result = new Vector();
		for (Iterator i = properties.values().iterator(); i.hasNext();)
			result.addAll((Vector)i.next());
		return result;
	}

	private Vector values(QName name) throws InvalidResourcePropertyQNameFaultType {
		Vector values = (Vector)properties.get(name);
		if (values == null) {
			InvalidResourcePropertyQNameFaultType fault = new InvalidResourcePropertyQNameFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("No resource property " + name)});
			fault.setFaultReason("No resource property " + name);
			throw fault;
		}
		return values;
	}
}
