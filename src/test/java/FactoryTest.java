import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.junit.Test;
import org.oasis.wsrf.rp.GetResourcePropertyResponse;
import org.solvilia.services.wsrf.factory.CreateWSRF;
import org.solvilia.services.wsrf.factory.WSRFFactoryServiceLocator;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;
import org.solvilia.services.wsrf.lt.ResourceLifetimeServiceAddressingLocator;
import org.solvilia.services.wsrf.lt.ResourceLifetimeSoapBindingStub;

import com.belnonex.solvilia.services.resourcemgmt.IResourcePropertiesManager;

public class FactoryTest {

	@Test
	public void theFactoryCreatesAResourceThatTheLifetimeStubReaches() throws Exception {
		String services = TestServer.services();
		EndpointReferenceType epr = new WSRFFactoryServiceLocator()
				.getWSRFFactoryService(new URL(services + "WSRFFactoryService")).createWSRF(new CreateWSRF()).getWsrfReference();
		assertEquals(services + "ResourceLifetimePortType", epr.getAddress().toString());

		ResourceLifetimePortType wsrf = new ResourceLifetimeServiceAddressingLocator().getResourceLifetimePortType(epr);
		((ResourceLifetimeSoapBindingStub)wsrf)._setProperty("ResourceDisambiguator", epr.getProperties().get_any()[0]);
		GetResourcePropertyResponse response = wsrf.getResourceProperty(IResourcePropertiesManager.terminationTimeQName);
		assertEquals(1, response.get_any().length);
		assertTrue(response.get_any()[0].getValue().startsWith("20"));
	}
}
