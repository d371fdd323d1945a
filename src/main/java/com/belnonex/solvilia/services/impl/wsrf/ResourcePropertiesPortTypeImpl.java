/*
 * Serves the WS-ResourceProperties operations over the property store inherited from
 * ResourcePropertiesManager. Read operations turn stored ResourcePropertyObjects into
 * MessageElements, replacing DynamicResourceProperty holders with their current value and passing
 * null-valued elements through resetMessageElement to undo a doubled wrapper. Write operations
 * turn incoming MessageElements into property objects via makeResourceProperty, register unknown
 * names before adding them, and some consult the RP schema through ResourcePropertySchemaChecker
 * for occurrence limits. Queries compile an XPath expression and evaluate it over the same
 * document that getResourcePropertyDocument returns. Inserting a property whose local name is JSDL
 * also submits a job and stores its status as a JobStatus property.
 */
package com.belnonex.solvilia.services.impl.wsrf;

import com.belnonex.solvilia.services.resourcemgmt.DynamicResourceProperty;
import com.belnonex.solvilia.services.resourcemgmt.IResourcePropertiesManager;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertiesManager;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertySchemaChecker;
import com.belnonex.solvilia.services.util.JobManager;
import com.belnonex.solvilia.services.util.JobStatusType;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.axis.message.MessageElement;
import org.oasis.wsrf.bf.BaseFaultTypeDescription;
import org.oasis.wsrf.rp.DeleteResourcePropertiesResponse;
import org.oasis.wsrf.rp.DeleteResourceProperties_Element;
import org.oasis.wsrf.rp.DeleteResourcePropertyRequestFailedFaultType;
import org.oasis.wsrf.rp.DeleteType;
import org.oasis.wsrf.rp.GetMultipleResourcePropertiesResponse;
import org.oasis.wsrf.rp.GetMultipleResourceProperties_Element;
import org.oasis.wsrf.rp.GetResourcePropertyDocumentResponse;
import org.oasis.wsrf.rp.GetResourcePropertyDocument_Element;
import org.oasis.wsrf.rp.GetResourcePropertyResponse;
import org.oasis.wsrf.rp.InsertResourcePropertiesResponse;
import org.oasis.wsrf.rp.InsertResourceProperties_Element;
import org.oasis.wsrf.rp.InsertResourcePropertyRequestFailedFaultType;
import org.oasis.wsrf.rp.InsertType;
import org.oasis.wsrf.rp.InvalidInsertResourcePropertiesRequestContentFaultType;
import org.oasis.wsrf.rp.InvalidQueryExpressionFaultType;
import org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType;
import org.oasis.wsrf.rp.InvalidSetResourcePropertiesRequestContentFaultType;
import org.oasis.wsrf.rp.InvalidUpdateResourcePropertiesRequestContentFaultType;
import org.oasis.wsrf.rp.QueryEvaluationErrorFaultType;
import org.oasis.wsrf.rp.QueryExpressionType;
import org.oasis.wsrf.rp.QueryResourcePropertiesResponse;
import org.oasis.wsrf.rp.QueryResourceProperties_Element;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;
import org.oasis.wsrf.rp.SetResourcePropertiesResponse;
import org.oasis.wsrf.rp.SetResourceProperties_Element;
import org.oasis.wsrf.rp.SetResourcePropertyRequestFailedFaultType;
import org.oasis.wsrf.rp.UnableToModifyResourcePropertyFaultType;
import org.oasis.wsrf.rp.UnknownQueryExpressionDialectFaultType;
import org.oasis.wsrf.rp.UpdateResourcePropertiesResponse;
import org.oasis.wsrf.rp.UpdateResourceProperties_Element;
import org.oasis.wsrf.rp.UpdateResourcePropertyRequestFailedFaultType;
import org.oasis.wsrf.rp.UpdateType;
import org.solvilia.services.wsrf.rp.ResourcePropertiesPortType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourcePropertiesPortTypeImpl extends ResourcePropertiesManager implements ResourcePropertiesPortType {

	/**
	 * The only query dialect queryResourceProperties accepts; the request dialect is compared
	 * through String.valueOf, so a null dialect becomes "null" and is rejected as unknown.
	 */
	public static final String XPATH_DIALECT = "http://www.w3.org/TR/1999/REC-xpath-19991116";
	
	public ResourcePropertiesPortTypeImpl(String service_name, QName rp_document_qname, 
			String rp_schema_filename) {
		super(service_name, rp_document_qname, rp_schema_filename);
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#getResourcePropertyDocument(org.oasis.wsrf.rp.GetResourcePropertyDocument_Element)
	 */
	public GetResourcePropertyDocumentResponse getResourcePropertyDocument(GetResourcePropertyDocument_Element getResourcePropertyDocumentRequest) throws RemoteException, ResourceUnknownFaultType {
		MessageElement[] rpdoc = getResourcePropertyDocument();
		// A one-element array holding a wrapper named by the RP document QName; each property
		// becomes a child of it, so the response's any array always has exactly one entry.
		MessageElement[] properties = {new MessageElement(getRPDocumentQName())};
		
		// add the other elements to the document
		for (int i=0; i<rpdoc.length; i++)
			{
			try {
			// A null value means the property content is held as child nodes; resetMessageElement
			// unwraps a doubled element, and when it returns null the original element is kept.
			if(rpdoc[i].getValue() == null ){
				MessageElement temp = resetMessageElement(rpdoc[i]);
				if( temp != null )
					rpdoc[i] = temp;
			}
			properties[0].addChild(rpdoc[i]);
			}
			catch(SOAPException e)
				{
					// A failed addChild is only printed: that property is left out of the document
					// and the loop goes on with the rest.
					e.printStackTrace();
				}
			}
				
		GetResourcePropertyDocumentResponse rpdr = new GetResourcePropertyDocumentResponse();
		rpdr.set_any(properties);
		return rpdr;
	}
	
	/**
	 * Builds one MessageElement per stored value, in the order getAllResourceProperties gives
	 * them, leaving out the entry that lists the property names.
	 */
	private MessageElement[] getResourcePropertyDocument()	{
		Vector list = getAllResourceProperties();
		
		ResourcePropertyObject[] rp_document = (ResourcePropertyObject[])list.toArray(new ResourcePropertyObject[list.size()]);
		Vector rp = new Vector();
		for(int i=0; i<rp_document.length; i++)		{
			if(!rp_document[i].getName().equals(IResourcePropertiesManager.resourcePropertyNamesQName) )
				rp.addElement(rp_document[i]);
		}
		
		MessageElement[] me = new MessageElement[rp.size()];
		for (int j=0; j<rp.size(); j++)	{
			ResourcePropertyObject rpo = (ResourcePropertyObject)rp.get(j);
			// A dynamic property is swapped for whatever its getProperty returns at this call, so
			// the element carries a fresh value rather than the holder object itself.
			if (rpo.getProperty() instanceof DynamicResourceProperty)
				rpo = new ResourcePropertyObject(rpo.getName(), ((DynamicResourceProperty)rpo.getProperty()).getProperty());
			me[j] = new MessageElement(rpo.getName(), rpo.getProperty());
		}
			       
		return me;
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#getResourceProperty(javax.xml.namespace.QName)
	 */
	public GetResourcePropertyResponse getResourceProperty(QName getResourcePropertyRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, ResourceUnknownFaultType {
		// Wraps the single name in an array to reuse getResourceProperties; a name with several
		// stored values yields several elements in the response.
		QName[] qname = new QName[] {getResourcePropertyRequest};
		GetResourcePropertyResponse rpr = new GetResourcePropertyResponse();
		
		try{
			ResourcePropertyObject[] rpo = getResourceProperties(qname);
			MessageElement[] me = new MessageElement[rpo.length];
			//If the Resource Property is of type DynamicResourceProperty,
			//then get the latest value.
			for(int i=0; i<rpo.length; i++){
				if(rpo[i].getProperty() instanceof DynamicResourceProperty)
					rpo[i] = new ResourcePropertyObject(rpo[i].getName(), ((DynamicResourceProperty)rpo[i].getProperty()).getProperty());
				me[i] = new MessageElement(rpo[i].getName(), rpo[i].getProperty());
				if(me[i].getValue()==null){
					MessageElement temp = resetMessageElement(me[i]);
					if(temp != null)
						me[i] = temp;
				}
			}
			rpr.set_any(me);
			return rpr;
		}
		catch(Exception e){
			// Every exception in the block, whether from an unknown name, a dynamic value or
			// resetMessageElement, is reported as an InvalidResourcePropertyQNameFaultType with
			// the same fixed text.
			e.printStackTrace();	
			InvalidResourcePropertyQNameFaultType fault = new InvalidResourcePropertyQNameFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("The Resource Property for this qname does not exist!")});
			throw fault; 
		}
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#getMultipleResourceProperties(org.oasis.wsrf.rp.GetMultipleResourceProperties_Element)
	 */
	public GetMultipleResourcePropertiesResponse getMultipleResourceProperties(GetMultipleResourceProperties_Element getMultipleResourcePropertiesRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, ResourceUnknownFaultType {
		// Unlike getResourceProperty there is no catch here, so whatever getResourceProperties
		// throws reaches the caller unchanged; otherwise the values are converted the same way.
		ResourcePropertyObject[] rp = getResourceProperties(getMultipleResourcePropertiesRequest.getResourceProperty());
		MessageElement[] me = new MessageElement[rp.length];
		//If the Resource Property is of type DynamicResourceProperty,
		//then get the latest value.
		for(int i=0; i<rp.length; i++){
			if(rp[i].getProperty() instanceof DynamicResourceProperty)
				rp[i] = new ResourcePropertyObject(rp[i].getName(), ((DynamicResourceProperty)rp[i].getProperty()).getProperty());
			me[i] = new MessageElement(rp[i].getName(), rp[i].getProperty());
			if(me[i].getValue()==null){
				MessageElement temp = resetMessageElement(me[i]);
				if(temp != null)
					me[i] = temp;
			}
		}
		GetMultipleResourcePropertiesResponse resp = new GetMultipleResourcePropertiesResponse();
		resp.set_any(me);
		return resp;
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#setResourceProperties(org.oasis.wsrf.rp.SetResourceProperties_Element)
	 */
	public SetResourcePropertiesResponse setResourceProperties(SetResourceProperties_Element setResourcePropertiesRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, UnableToModifyResourcePropertyFaultType, SetResourcePropertyRequestFailedFaultType, ResourceUnknownFaultType, InvalidSetResourcePropertiesRequestContentFaultType {
		
		//For the Insert element
		if(setResourcePropertiesRequest.getInsert() != null) {
		
			// Insert, update and delete parts are applied in that fixed order, and elements
			// handled before a fault is thrown stay stored.
			InsertType[] insert = setResourcePropertiesRequest.getInsert();
			
			//Note that there could possibly be multiple Insert operations.
			for(int i=0; i<insert.length; i++){
				MessageElement[] me = insert[i].get_any();
				//Each insert operation could possibly contain multiple Resource Property Objects.
				for(int j=0; j<me.length; j++){
					ResourcePropertyObject rpo = makeResourceProperty(me[j]);
					if(resourcePropertyExists(rpo.getName())){
						// The schema is reread for each element of an already existing property;
						// occurs[1] is used as the upper bound. For example with occurs[1] "1" and
						// one stored value, 1 <= 1 throws; "unbounded" skips the check entirely.
						ResourcePropertySchemaChecker checker = new ResourcePropertySchemaChecker(new File(getRPDocumentSchema()), getRPDocumentQName().getLocalPart());
						String[] occurs = checker.getOccursValue(rpo.getName().getLocalPart());
						if (!(occurs[1].equals("unbounded")) && (Integer.parseInt(occurs[1])<=resourcePropertyCount(rpo.getName())) ){
							InvalidInsertResourcePropertiesRequestContentFaultType fault = new InvalidInsertResourcePropertiesRequestContentFaultType();
							fault.setFaultDetailString("Resource property already exists, schema only allows " + occurs[1] + " set of value");
							throw fault;		 
						}
						// No occurrence check is made for a name that does not exist yet; the
						// first value is always accepted once registration succeeds.
						addResourceProperty(rpo);
					}
					else{
						try{
							// A name has to be registered before addResourceProperty can make it
							// part of the document; a registration fault is printed and then
							// passed on to the caller.
							registerResourceProperty(rpo.getName(), true);
						}
						catch(InvalidInsertResourcePropertiesRequestContentFaultType fault){
							fault.printStackTrace();
							throw fault;
						}
						addResourceProperty(rpo);				
					}
				}
			}
		}
		// Each UpdateType first clears every named property and only then adds the new values, so
		// two elements with the same QName in one update both end up stored instead of the second
		// wiping out the first.
		if(setResourcePropertiesRequest.getUpdate() != null){
			UpdateType[] update = setResourcePropertiesRequest.getUpdate();
			//Note that there could possibly be multiple Update operations 
			for(int i=0; i<update.length; i++){
				MessageElement[] me = update[i].get_any();
				//Each update operation could possibly contain multiple Resource Property Objects,
				//which together replace the old values.
				for(int j=0; j<me.length; j++)
					clearResourceProperty(me[j].getQName());
				for(int j=0; j<me.length; j++){
					ResourcePropertyObject rpo = makeResourceProperty(me[j]);
					addResourceProperty(rpo);
				}
			}
		}
		// A delete is refused when occurs[0] is a number above zero and at least one value exists;
		// for example occurs[0] "1" with two stored values throws, while a count of 0 lets
		// deleteResourceProperty run.
		if(setResourcePropertiesRequest.getDelete() != null){
			DeleteType[] delete = setResourcePropertiesRequest.getDelete();
			//Note that there could possibly be multiple Delete operations
			for(int i=0; i<delete.length; i++){
				QName qname = delete[i].getResourceProperty();
				ResourcePropertySchemaChecker checker = new ResourcePropertySchemaChecker(new File(getRPDocumentSchema()), getRPDocumentQName().getLocalPart());
				String[] occurs = checker.getOccursValue(qname.getLocalPart());
				int rps = resourcePropertyCount(qname);
				if( !(occurs[0].equals("unbounded")) && (rps != 0) && ((Integer.parseInt(occurs[0])) > 0 ) )
					throw new RemoteException("Delete this resource property is not allowed, schema requires at least " + occurs[0] + " value.");
				deleteResourceProperty(qname);
			}
		}
		return new SetResourcePropertiesResponse();
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#insertResourceProperties(org.oasis.wsrf.rp.InsertResourceProperties_Element)
	 */
	public InsertResourcePropertiesResponse insertResourceProperties(InsertResourceProperties_Element insertResourcePropertiesRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, InsertResourcePropertyRequestFailedFaultType, UnableToModifyResourcePropertyFaultType, ResourceUnknownFaultType, InvalidInsertResourcePropertiesRequestContentFaultType {
		// A request without an Insert part is rejected with a plain RemoteException rather than a
		// WSRF fault.
		InsertType insert = insertResourcePropertiesRequest.getInsert();
		if(insert == null)
			throw new RemoteException("No resource property to be inserted, check again.");
		MessageElement[] me = insert.get_any();
		for(int i=0; i<me.length; i++){
			ResourcePropertyObject rpo = makeResourceProperty(me[i]);
			// This operation makes no schema occurrence check, unlike the insert part of
			// setResourceProperties, so repeated inserts add values without a limit here.
			if(resourcePropertyExists(rpo.getName()))
					addResourceProperty(rpo);
			else{
				try{
					registerResourceProperty(rpo.getName(), true);
				}
				catch(InvalidInsertResourcePropertiesRequestContentFaultType fault){
					fault.printStackTrace();
					throw fault;
				}
				addResourceProperty(rpo);
			}
			
			//an inserted JSDL doc is submitted as a job, and its status is added as a resource property.
			if(rpo.getName().getLocalPart().equals("JSDL")){
				String jsdl_doc = rpo.getProperty().toString();
				System.out.println(jsdl_doc);
				// Submission and service creation run inside the request; the status is read once
				// afterwards and this code does not refresh it later.
				JobManager job = new JobManager();
				job.submit(jsdl_doc);
				job.createJobService();
				JobStatusType status = new JobStatusType();
				status.setJobName(job.getJobProperties().getJobName());
				status.setJobReference(job.getJobProperties().getJobReference());
				status.setStatus(job.getJobProperties().getStatus());
				// The JobStatus name is fixed in the types namespace; an existing JobStatus
				// property gets another value through addResourceProperty without being cleared
				// first, unlike the update path.
				ResourcePropertyObject rp = new ResourcePropertyObject(new QName("http://solvilia.org/services/types","JobStatus"), status);
				if(resourcePropertyExists(rp.getName()))
					addResourceProperty(rp);
				else{
					try{
						registerResourceProperty(rp.getName(), true);
					}
					catch(InvalidInsertResourcePropertiesRequestContentFaultType fault){
						fault.printStackTrace();
						throw fault;
					}
					addResourceProperty(rp);
				}
			}
		}
		return new InsertResourcePropertiesResponse();
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#updateResourceProperties(org.oasis.wsrf.rp.UpdateResourceProperties_Element)
	 */
	public UpdateResourcePropertiesResponse updateResourceProperties(UpdateResourceProperties_Element updateResourcePropertiesRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, UpdateResourcePropertyRequestFailedFaultType, InvalidUpdateResourcePropertiesRequestContentFaultType, UnableToModifyResourcePropertyFaultType, ResourceUnknownFaultType {
		// Uses the same clear-then-add order as the update part of setResourceProperties, so
		// several values for one name in a single request all survive.
		UpdateType update = updateResourcePropertiesRequest.getUpdate();
		MessageElement[] me = update.get_any();
		for(int i=0; i<me.length; i++)
			clearResourceProperty(me[i].getQName());
		for(int i=0; i<me.length; i++){
			ResourcePropertyObject rpo = makeResourceProperty(me[i]);
			addResourceProperty(rpo);
		}
		return new UpdateResourcePropertiesResponse();
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#deleteResourceProperties(org.oasis.wsrf.rp.DeleteResourceProperties_Element)
	 */
	public DeleteResourcePropertiesResponse deleteResourceProperties(DeleteResourceProperties_Element deleteResourcePropertiesRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, DeleteResourcePropertyRequestFailedFaultType, UnableToModifyResourcePropertyFaultType, ResourceUnknownFaultType {
		// Applies the same minimum-occurrence rule as the delete part of setResourceProperties,
		// reading occurs[0] from the RP schema.
		DeleteType delete = deleteResourcePropertiesRequest.getDelete();
		QName qname = delete.getResourceProperty();
		ResourcePropertySchemaChecker checker = new ResourcePropertySchemaChecker(new File(getRPDocumentSchema()), getRPDocumentQName().getLocalPart());
		String[] occurs = checker.getOccursValue(qname.getLocalPart());
		int rps = resourcePropertyCount(qname);
		if( !(occurs[0].equals("unbounded")) && (rps != 0) && ((Integer.parseInt(occurs[0]))>0) )
			throw new RemoteException("Delete this resource property is not allowed, schema requires at least " + occurs[0] + " value.");
		deleteResourceProperty(qname);
		return new DeleteResourcePropertiesResponse();
	}

	/* (non-Javadoc)
	 * @see org.solvilia.services.wsrf.rp.ResourcePropertiesPortType#queryResourceProperties(org.oasis.wsrf.rp.QueryResourceProperties_Element)
	 */
	public QueryResourcePropertiesResponse queryResourceProperties(QueryResourceProperties_Element queryResourcePropertiesRequest) throws RemoteException, InvalidResourcePropertyQNameFaultType, InvalidQueryExpressionFaultType, QueryEvaluationErrorFaultType, ResourceUnknownFaultType, UnknownQueryExpressionDialectFaultType {
		QueryExpressionType query = queryResourcePropertiesRequest.getQueryExpression();
		// The dialect is checked before compiling, so an unknown dialect faults even when the
		// expression itself would be valid.
		if (!XPATH_DIALECT.equals(String.valueOf(query.getDialect()))) {
			UnknownQueryExpressionDialectFaultType fault = new UnknownQueryExpressionDialectFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("Unknown query dialect " + query.getDialect())});
			throw fault;
		}
		XPathExpression expression;
		try {
			// A compile failure becomes InvalidQueryExpressionFaultType; evaluation errors are
			// reported separately below.
			expression = XPathFactory.newInstance().newXPath().compile(query.get_value());
		}
		catch (XPathExpressionException e) {
			InvalidQueryExpressionFaultType fault = new InvalidQueryExpressionFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("Invalid XPath expression " + query.get_value())});
			throw fault;
		}
		// the expression is evaluated over the resource property document
		Vector result = new Vector();
		try {
			// The context node is the wrapper element built by getResourcePropertyDocument, so a
			// relative path such as a bare child name selects property elements directly under
			// that wrapper.
			Element rpdoc = getResourcePropertyDocument(new GetResourcePropertyDocument_Element()).get_any()[0].getAsDOM();
			try {
				// Asking for a node set throws XPathExpressionException when the result is a
				// number, string or boolean, for example count(*), which falls through to the
				// string evaluation below.
				NodeList nodes = (NodeList)expression.evaluate(rpdoc, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					// Element results are copied as elements; any other node, such as an attribute
					// or text node, is returned as a text node holding its value.
					result.add(node instanceof Element ? new MessageElement((Element)node)
							: new MessageElement(rpdoc.getOwnerDocument().createTextNode(node.getNodeValue())));
				}
			}
			catch (XPathExpressionException notNodeSet) {
				// a number, string or boolean value travels as its text
				result.add(new MessageElement(rpdoc.getOwnerDocument().createTextNode(expression.evaluate(rpdoc))));
			}
		}
		catch (Exception e) {
			// Any other failure, including one while building the document or converting it to
			// DOM, becomes QueryEvaluationErrorFaultType carrying the exception message.
			QueryEvaluationErrorFaultType fault = new QueryEvaluationErrorFaultType();
			fault.setDescription(new BaseFaultTypeDescription[] {new BaseFaultTypeDescription("Query evaluation failed: " + e.getMessage())});
			throw fault;
		}
		QueryResourcePropertiesResponse response = new QueryResourcePropertiesResponse();
		// An empty node set produces an empty any array rather than a fault.
		response.set_any((MessageElement[])result.toArray(new MessageElement[result.size()]));
		return response;
	}

	/**
	 * Handles an element whose first child has its own namespace and local name, the shape
	 * makeResourceProperty leaves when it stores a whole element as the value. For example an
	 * outer element a holding an inner a that holds b with text 1 comes back as a single a holding
	 * b with 1. Returns null when the shape does not match, and callers then keep the element they
	 * passed in.
	 */
	private MessageElement resetMessageElement(MessageElement me){
		Element el = null;
		try{
			el = me.getAsDOM();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		if(el.getFirstChild() != null && me.getNamespaceURI().equals(el.getFirstChild().getNamespaceURI()) && me.getLocalName().equals(el.getFirstChild().getLocalName())){
			MessageElement temp = new MessageElement (new QName(el.getFirstChild().getNamespaceURI(), el.getFirstChild().getNodeName()));
			NodeList nl = el.getFirstChild().getChildNodes();
			for(int j=0;j<nl.getLength(); j++){
				MessageElement child = null;
				Node node = nl.item(j);
				// Children are rebuilt three ways: a node with no children becomes an empty
				// element, a node whose first child has a value becomes an element carrying that
				// text, and anything else keeps its child node list.
				if(!node.hasChildNodes())
					child = new MessageElement (new QName(node.getNodeName()) );
				else if(node.getFirstChild().getNodeValue() != null)
					child = new MessageElement (new QName(node.getNamespaceURI(), node.getLocalName()), node.getFirstChild().getNodeValue());
				else
					child = new MessageElement (new QName(node.getNamespaceURI(), node.getLocalName()), node.getChildNodes());
				// A child that cannot be added is printed and skipped; the remaining children are
				// still copied.
				try{
					temp.addChild(child);
				}
				catch(SOAPException soapE){
					soapE.printStackTrace();
				}
			}
			return temp;
		}
		return null;	
	}

	/**
	 * A simple value is stored as is; element content, signalled by a null value, is stored as the
	 * whole DOM Element including its own tag, which is why the read paths later unwrap it with
	 * resetMessageElement. If the DOM conversion fails, the error is printed and the stored value
	 * is null.
	 */
	private ResourcePropertyObject makeResourceProperty(MessageElement me){
		ResourcePropertyObject rpo = null;
		if(me.getValue() == null){
			Element el = null;
			try{
				el = me.getAsDOM();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			rpo = new ResourcePropertyObject(me.getQName(), el);
		}
		else
			rpo = new ResourcePropertyObject(me.getQName(), me.getValue());
		
		return rpo;
	}
}
