/*
 * Exercises resource property and lifetime operations on resources made by TestServer's factory.
 * Some checks go through client shell scripts split on the prompt, and others call the port stubs
 * and WSRF_Client methods directly. One test builds a ResourcePropertiesPortTypeImpl in process
 * over a temporary schema to check that deletes respect minOccurs. The rest cover termination time
 * moves, past and nil times, the timer, XPath queries, faults for unknown names and
 * disambiguators, and two services that reach one resource.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axis.client.Stub;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.types.URI;
import org.junit.Test;
import org.oasis.wsrf.lt.SetTerminationTime;
import org.oasis.wsrf.rp.DeleteResourceProperties_Element;
import org.oasis.wsrf.rp.DeleteType;
import org.oasis.wsrf.rp.GetResourcePropertyDocument_Element;
import org.oasis.wsrf.rp.InsertType;
import org.oasis.wsrf.rp.InvalidQueryExpressionFaultType;
import org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType;
import org.oasis.wsrf.rp.QueryExpressionType;
import org.oasis.wsrf.rp.QueryResourceProperties_Element;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;
import org.oasis.wsrf.rp.SetResourceProperties_Element;
import org.oasis.wsrf.rp.UnknownQueryExpressionDialectFaultType;
import org.oasis.wsrf.rp.UpdateType;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;
import org.solvilia.services.wsrf.rp.ResourcePropertiesPortType;
import org.solvilia.services.wsrf.rp.ResourcePropertiesServiceLocator;

import com.belnonex.solvilia.services.impl.wsa.WSAddressingHeaders;
import com.belnonex.solvilia.services.impl.wsrf.ResourcePropertiesPortTypeImpl;
import com.belnonex.solvilia.services.resourcemgmt.IResourcePropertiesManager;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;

/**
 * The resource property and lifetime operations on a resource the factory made, through the
 * client's commands and methods against the server in the test.
 */
public class ResourcePropertiesTest {

	/**
	 * This is the namespace the client maps the solvilia: prefix to, which the checks after
	 * insertrp rely on.
	 */
	private static final String TYPES = "http://solvilia.org/services/types";

	/** the output of each command, after the client's start */
	private static String[] session(String commands) throws Exception {
		return TestServer.shell(commands).split("wsrf services> ");
	}

	/**
	 * An unregistered name throws InvalidResourcePropertyQNameFaultType rather than returning 0.
	 */
	private static int count(ResourcePropertiesPortType wsrf, QName name) throws Exception {
		return wsrf.getResourceProperty(name).get_any().length;
	}

	@Test
	public void propertiesAreReadInsertedUpdatedAndDeleted() throws Exception {
		// Pieces 1 to 8 are: grp, gmrp, an insertrp of two properties, an updaterp that gives
		// Colour two values, grpd, two deleterp commands, and grp of the deleted Size.
		String[] out = session("grp wsrf wsrl:TerminationTime\n"
				+ "gmrp wsrf wsrl:CurrentTime wsrl:TerminationTime\n"
				+ "insertrp wsrf solvilia:Colour red solvilia:Size 3\n"
				+ "updaterp wsrf solvilia:Colour blue solvilia:Colour green\n"
				+ "grpd wsrf\n"
				+ "deleterp wsrf solvilia:Size\n"
				+ "deleterp wsrf wsrl:TerminationTime\n"
				+ "grp wsrf solvilia:Size\n");
		assertTrue(out[1], out[1].contains("<TerminationTime> 20"));
		assertTrue(out[2], out[2].contains("<CurrentTime> 20") && out[2].contains("<TerminationTime> 20"));
		// An update replaces every value of Colour, so red is gone, and blue and green keep their
		// order.
		assertTrue(out[5], out[5].contains("<Colour> blue\n<Colour> green") && out[5].contains("<Size> 3") && !out[5].contains("red"));
		assertTrue(out[6], out[6].contains("Delete resource property OK."));
		// The schema requires TerminationTime, so deleting it is refused with the minOccurs
		// message and nothing is removed.
		assertTrue(out[7], out[7].contains("schema requires at least 1 value") && !out[7].contains("Delete resource property OK."));
		// Size was deleted as a name, not just emptied, so reading it gives the unknown QName
		// fault.
		assertTrue(out[8], out[8].contains("InvalidResourcePropertyQNameFault"));
	}

	@Test
	public void aSetRequestInsertsUpdatesAndDeletesWithinTheSchema() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		WSRF_Client client = new WSRF_Client();
		// insertrp takes alternating names and values, and a value may be an endpoint reference,
		// which becomes the one value of Where.
		client.insertrp(wsrf, Arrays.asList(new Object[] {"solvilia:B", "1", "solvilia:C", "x",
				"solvilia:Where", new EndpointReferenceType(new Address(TestServer.services()))}));
		assertEquals(1, count(wsrf, new QName(TYPES, "Where")));
		// One Set request inserts A with 1, replaces B with 2 and then 4, and removes C as a
		// property.
		client.srp(wsrf, new InsertType[] {new InsertType(new MessageElement[] {new MessageElement(new QName(TYPES, "A"), "1")})},
				new UpdateType[] {new UpdateType(new MessageElement[] {new MessageElement(new QName(TYPES, "B"), "2"),
						new MessageElement(new QName(TYPES, "B"), "4")})},
				new DeleteType[] {new DeleteType(new QName(TYPES, "C"))});
		assertEquals("1", wsrf.getResourceProperty(new QName(TYPES, "A")).get_any()[0].getValue());
		assertEquals("4", wsrf.getResourceProperty(new QName(TYPES, "B")).get_any()[1].getValue());
		assertEquals(2, count(wsrf, new QName(TYPES, "B")));
		try {
			wsrf.getResourceProperty(new QName(TYPES, "C"));
			fail("a deleted property is gone");
		}
		catch (InvalidResourcePropertyQNameFaultType expected) {
		}
		// TerminationTime may occur once only; an unbounded property takes a second value
		client.srp(wsrf, new InsertType[] {new InsertType(new MessageElement[] {
				new MessageElement(IResourcePropertiesManager.terminationTimeQName, new GregorianCalendar()),
				new MessageElement(new QName(TYPES, "A"), "3")})}, null, null);
		// The test expects a Set request to be refused as a whole when one insert goes past
		// maxOccurs: TerminationTime keeps its one value and A does not gain the 3.
		assertEquals(1, count(wsrf, IResourcePropertiesManager.terminationTimeQName));
		assertEquals(1, count(wsrf, new QName(TYPES, "A")));
		// Sent on its own, the same insert succeeds, which shows that A itself accepts a second
		// value.
		client.srp(wsrf, new InsertType[] {new InsertType(new MessageElement[] {new MessageElement(new QName(TYPES, "A"), "3")})}, null, null);
		assertEquals(2, count(wsrf, new QName(TYPES, "A")));
	}

	@Test
	public void aDeleteKeepsAPropertyTheSchemaRequires() throws Exception {
		File schema = File.createTempFile("Doc", ".xsd");
		schema.deleteOnExit();
		// Doc declares Many with maxOccurs unbounded and no minOccurs, so the schema checker reads
		// minOccurs as 1 and Many needs at least one value.
		Files.write(schema.toPath(), ("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='" + TYPES + "'>"
				+ "<xsd:element name='Doc'><xsd:complexType><xsd:sequence><xsd:element name='Many' maxOccurs='unbounded'/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>").getBytes());
		QName many = new QName(TYPES, "Many");
		// The resource is created directly in the test JVM over the temporary schema file, without
		// going through the server.
		ResourcePropertiesPortTypeImpl resource = new ResourcePropertiesPortTypeImpl("ResourcePropertiesService", new QName(TYPES, "Doc"), schema.getPath());
		resource.registerResourceProperty(many, true);
		resource.addResourceProperty(new ResourcePropertyObject(many, "1"));
		resource.addResourceProperty(new ResourcePropertyObject(many, "2"));
		try {
			// Deleting Many would leave zero values, below minOccurs 1, so both
			// DeleteResourceProperties and a Set request with a delete must fail.
			resource.deleteResourceProperties(new DeleteResourceProperties_Element(new DeleteType(many)));
			fail("Many is required");
		}
		catch (RemoteException expected) {
		}
		SetResourceProperties_Element set = new SetResourceProperties_Element();
		set.setDelete(new DeleteType[] {new DeleteType(many)});
		try {
			resource.setResourceProperties(set);
			fail("Many is required");
		}
		catch (RemoteException expected) {
		}
		// Neither refused delete removed a value.
		assertEquals(2, resource.resourcePropertyCount(many));
	}

	@Test
	public void setTerminationTimeMovesItAndAPastTimeDestroys() throws Exception {
		// settt 5 sets termination five minutes after the current time. settt -1 sets a past time,
		// which destroys the resource, so the grp in piece 3 finds it unknown.
		String[] out = session("settt wsrf 5\nsettt wsrf -1\ngrp wsrf wsrl:CurrentTime\n");
		long moved = printedTime(out[1], "New Termination Time = ") - printedTime(out[1], "Current Time         = ");
		// Five minutes is 300000 ms, and the range allows up to a second less because the printed
		// times show only whole seconds.
		assertTrue(out[1], moved >= 299000 && moved <= 300000);
		assertTrue(out[3], out[3].contains("Unknown resource"));
	}

	private static long printedTime(String out, String label) throws Exception {
		int start = out.indexOf(label) + label.length();
		// The pattern matches the default Date.toString form, read with the US locale for day and
		// month names. The parsed text runs from the end of the label to the end of that line.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(out.substring(start, out.indexOf('\n', start))).getTime();
	}

	@Test
	public void aDestroyedResourceIsUnknown() throws Exception {
		String[] out = session("destroy wsrf\ngrp wsrf wsrl:CurrentTime\n");
		// After destroy the disambiguator maps to nothing, so the next read reports
		// ResourceUnknownFaultType.
		assertTrue(out[2], out[2].contains("ResourceUnknownFaultType"));
	}

	@Test
	public void aNilTerminationTimeKeepsTheResource() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		// A request with no requested time gets a nil new termination time back.
		assertNull(wsrf.setTerminationTime(new SetTerminationTime()).getNewTerminationTime());
		// The test waits so a timer would have had time to act, then checks that TerminationTime
		// reads as nil and the document still has both its properties.
		Thread.sleep(500);
		assertNull(wsrf.getResourceProperty(IResourcePropertiesManager.terminationTimeQName).get_any()[0].getValue());
		assertEquals(2, wsrf.getResourcePropertyDocument(new GetResourcePropertyDocument_Element()).get_any()[0].getChildren().size());
	}

	/**
	 * The test passes only if the last read throws ResourceUnknownFaultType.
	 */
	@Test(expected = ResourceUnknownFaultType.class)
	public void theTimerDestroysAResourcePastItsTerminationTime() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		GregorianCalendar soon = new GregorianCalendar();
		soon.add(GregorianCalendar.SECOND, 1);
		SetTerminationTime request = new SetTerminationTime();
		request.setRequestedTerminationTime(soon);
		wsrf.setTerminationTime(request);
		// Just after the one-second termination time is set, the resource still answers.
		assertEquals(1, count(wsrf, IResourcePropertiesManager.currentTimeQName));
		// Two seconds is past the one-second termination time, which gives the server's timer time
		// to destroy the resource.
		Thread.sleep(2000);
		wsrf.getResourceProperty(IResourcePropertiesManager.currentTimeQName);
	}

	@Test
	public void queriesAreXPathOverTheDocument() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		// A node-set result comes back as elements, and text() comes back as the text value.
		MessageElement[] result = wsrf.queryResourceProperties(query(ResourcePropertiesPortTypeImpl.XPATH_DIALECT,
				"/*/*[local-name()='TerminationTime']")).get_any();
		assertEquals(1, result.length);
		assertEquals("TerminationTime", result[0].getLocalName());
		result = wsrf.queryResourceProperties(query(ResourcePropertiesPortTypeImpl.XPATH_DIALECT,
				"/*/*[local-name()='TerminationTime']/text()")).get_any();
		assertEquals(1, result.length);
		assertTrue(result[0].toString(), result[0].toString().startsWith("20"));
		// count and boolean results come back as one value holding the string form, and count is 2
		// because a fresh resource holds two properties.
		result = wsrf.queryResourceProperties(query(ResourcePropertiesPortTypeImpl.XPATH_DIALECT, "count(/*/*)")).get_any();
		assertEquals(1, result.length);
		assertEquals("2", result[0].toString());
		assertEquals("true", wsrf.queryResourceProperties(query(ResourcePropertiesPortTypeImpl.XPATH_DIALECT,
				"boolean(/*/*)")).get_any()[0].toString());
		try {
			// A dialect other than the XPath one fails with
			// UnknownQueryExpressionDialectFaultType, and an unclosed predicate fails with
			// InvalidQueryExpressionFaultType.
			wsrf.queryResourceProperties(query("http://example.org/dialect", "/"));
			fail("unknown dialect");
		}
		catch (UnknownQueryExpressionDialectFaultType expected) {
		}
		try {
			wsrf.queryResourceProperties(query(ResourcePropertiesPortTypeImpl.XPATH_DIALECT, "/*["));
			fail("invalid expression");
		}
		catch (InvalidQueryExpressionFaultType expected) {
		}
	}

	private static QueryResourceProperties_Element query(String dialect, String expression) throws Exception {
		QueryExpressionType query = new QueryExpressionType(expression);
		// The dialect must parse as a URI, which both dialects used here do.
		query.setDialect(new URI(dialect));
		QueryResourceProperties_Element request = new QueryResourceProperties_Element();
		request.setQueryExpression(query);
		return request;
	}

	@Test
	public void unknownPropertiesAndResourcesGiveTheirFaults() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		try {
			wsrf.getResourceProperty(new QName(TYPES, "Nothing"));
			fail("unknown property");
		}
		catch (InvalidResourcePropertyQNameFaultType expected) {
		}
		((Stub)wsrf)._setProperty("ResourceDisambiguator", new MessageElement(WSAddressingHeaders.DISAMBIGUATOR_QNAME, "no-such-resource"));
		try {
			wsrf.getResourceProperty(IResourcePropertiesManager.currentTimeQName);
			fail("unknown resource");
		}
		catch (ResourceUnknownFaultType expected) {
		}
	}

	@Test
	public void theResourcePropertiesServiceReachesTheSameResource() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		ResourcePropertiesPortType rp = new ResourcePropertiesServiceLocator()
				.getResourcePropertiesPortType(new URL(TestServer.services() + "ResourcePropertiesService"));
		((Stub)rp)._setProperty("ResourceDisambiguator", ((Stub)wsrf)._getProperty("ResourceDisambiguator"));
		new WSRF_Client().insertrp(rp, Arrays.asList(new String[] {"solvilia:Shared", "yes"}));
		assertEquals("yes", wsrf.getResourceProperty(new QName(TYPES, "Shared")).get_any()[0].getValue());
	}
}
