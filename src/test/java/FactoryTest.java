/*
 * Checks that a resource made by the factory is reached at the ResourceLifetimePortType address
 * under the test services URL, and that its TerminationTime holds exactly one value starting with
 * 20.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.oasis.wsrf.rp.GetResourcePropertyResponse;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;

import com.belnonex.solvilia.services.resourcemgmt.IResourcePropertiesManager;

public class FactoryTest {

	@Test
	public void theFactoryCreatesAResourceThatTheLifetimeStubReaches() throws Exception {
		ResourceLifetimePortType wsrf = TestServer.createResource();
		assertEquals(TestServer.services() + "ResourceLifetimePortType", ((org.apache.axis.client.Stub)wsrf)._getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY));
		GetResourcePropertyResponse response = wsrf.getResourceProperty(IResourcePropertiesManager.terminationTimeQName);
		assertEquals(1, response.get_any().length);
		assertTrue(response.get_any()[0].getValue().startsWith("20"));
	}
}
