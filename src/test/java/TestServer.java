import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import org.apache.axis.message.addressing.EndpointReferenceType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.solvilia.services.wsrf.factory.CreateWSRF;
import org.solvilia.services.wsrf.factory.WSRFFactoryServiceLocator;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;
import org.solvilia.services.wsrf.lt.ResourceLifetimeServiceAddressingLocator;
import org.solvilia.services.wsrf.lt.ResourceLifetimeSoapBindingStub;

/**
 * The web app as mvn jetty:run serves it, on a free port of this machine, started once for all
 * the tests; and the command-line client run on given input against it.
 */
public class TestServer {

	private static Server server;

	/** the address of the services, e.g. http://localhost:PORT/wsrf/services/ */
	public static synchronized String services() throws Exception {
		// The server is started once per JVM. The method is synchronized so that two tests cannot
		// both start one.
		if (server == null) {
			// Port 0 makes Jetty bind any free port. The real port is read back from the first
			// connector.
			server = new Server(0);
			WebAppContext app = new WebAppContext("src/main/webapp", "/wsrf");
			// Classes are loaded parent-first, so the web app uses the test classpath's copies
			// rather than its own.
			app.setParentLoaderPriority(true);
			server.setHandler(app);
			server.start();
		}
		return "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/wsrf/services/";
	}

	/**
	 * A new resource from the factory, through the lifetime stub as the client binds it.
	 */
	public static ResourceLifetimePortType createResource() throws Exception {
		EndpointReferenceType epr = new WSRFFactoryServiceLocator()
				.getWSRFFactoryService(new URL(services() + "WSRFFactoryService")).createWSRF(new CreateWSRF()).getWsrfReference();
		ResourceLifetimePortType wsrf = new ResourceLifetimeServiceAddressingLocator().getResourceLifetimePortType(epr);
		((ResourceLifetimeSoapBindingStub)wsrf)._setProperty("ResourceDisambiguator", epr.getProperties().get_any()[0]);
		return wsrf;
	}

	/**
	 * Runs the client against the server's factory with commands as its standard input, until the
	 * end of the input, and returns all it printed.
	 */
	public static synchronized String shell(String commands) throws Exception {
		String factory = services() + "WSRFFactoryService";
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(printed, true);
		// getBytes uses the platform's default charset.
		System.setIn(new ByteArrayInputStream(commands.getBytes()));
		System.setOut(capture);
		// stderr shares the capture with stdout, so the returned text keeps both in the order they
		// were printed.
		System.setErr(capture);
		try {
			SolviliaWSRF_Client.main(new String[] {factory});
		}
		finally {
			// The streams are restored even when the client throws, or every later test would
			// print into this capture.
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		// The captured output is echoed to the real stdout so that it still shows in the test log.
		out.print(printed);
		return printed.toString();
	}
}
