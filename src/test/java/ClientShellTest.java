/*
 * Drives the command-line client end to end. One test feeds a script to the shell through
 * TestServer and checks each reply by splitting the output on the prompt, so piece i answers the
 * i-th command and piece 0 is the output before the first prompt. Another test starts the client
 * in its own JVM to check quit and the usage message shown with no endpoint. The third routes the
 * client's calls through a local forwarding socket chosen by the tcp system property.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/**
 * The client's shell: its commands, their argument checks, how it ends, and the monitor rewrite.
 */
public class ClientShellTest {

	@Test
	public void theShellDispatchesCommandsAndChecksTheirArguments() throws Exception {
		// The commands give pieces 1 to 14 in order: man, FOO, grp, grpd, settt, destroy, destroy
		// nothing, insertrp with a name but no value, updaterp, deleterp, gmrp, gjob, gjob
		// NoSuchJob, and deleterp job.
		String[] out = TestServer.shell("man\nFOO wsrf\ngrp wsrf\ngrpd\nsettt wsrf\ndestroy\ndestroy nothing\n"
				+ "insertrp wsrf solvilia:A\nupdaterp wsrf\ndeleterp wsrf\ngmrp wsrf\ngjob\n"
				+ "gjob NoSuchJob\ndeleterp job solvilia:A\n").split("wsrf services> ");
		String[] tags = {"man", "quit", "destroy", "settt", "insertrp", "updaterp", "deleterp", "grp", "gmrp", "grpd", "gjob"};
		for (int i = 0; i < tags.length; i++)
			assertTrue(tags[i], out[1].contains("<" + tags[i] + "> "));
		assertTrue(out[1], out[1].contains("<quit> quit application (will lose handle on Jobs and factory)"));
		// The input FOO comes back as foo in the error text.
		assertEquals("-ERROR: Unrecognised command <foo>", out[2].trim());
		// These replies use "- ERROR" with a space, while grpd without a target (piece 4) uses
		// "-ERROR". The text is compared exactly after trimming.
		for (int i : new int[] {3, 5, 8, 9, 10, 11, 12})
			assertEquals("- ERROR: insufficient arguments for this command", out[i].trim());
		assertEquals("-ERROR: insufficient arguments for this command", out[4].trim());
		assertEquals("- ERROR: please provide a service instance", out[6].trim());
		assertEquals("-ERROR: please provide either wsrf or job to destroy", out[7].trim());
		// Piece 14 checks that a job command is refused while this client has submitted no job.
		assertEquals("-ERROR: please submit a job first", out[14].trim());
	}

	@Test
	public void quitEndsTheClientAndNoEndpointIsItsUsage() throws Exception {
		// Writing quit and closing stdin lets the client read one command and exit. Exit code 0 is
		// expected after quit, and 1 when no factory endpoint is given.
		Process quit = client(TestServer.services() + "WSRFFactoryService");
		quit.getOutputStream().write("quit\n".getBytes());
		quit.getOutputStream().close();
		assertTrue(printed(quit).contains("wsrf services> OK"));
		assertEquals(0, quit.waitFor());
		Process usage = client(null);
		assertTrue(printed(usage).contains("Needs an endpoint for the WSRF factory"));
		assertEquals(1, usage.waitFor());
	}

	private static Process client(String factory) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the client class in a fresh JVM with the test's class path, with or without the
		// factory argument. Stderr is merged so that printed sees both streams.
		ProcessBuilder builder = factory == null
				? new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "SolviliaWSRF_Client")
				: new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "SolviliaWSRF_Client", factory);
		return builder.redirectErrorStream(true).start();
	}

	private static String printed(Process process) {
		// The \A delimiter makes next() return everything up to end of input, so this blocks until
		// the process closes its output.
		return new Scanner(process.getInputStream()).useDelimiter("\\A").next();
	}

	@Test
	public void withTcpEveryCallGoesThroughTheMonitor() throws Exception {
		final int server_port = new URL(TestServer.services()).getPort();
		// Port 0 lets the system pick a free port for the monitor.
		final ServerSocket monitor = new ServerSocket(0);
		// A one-element array lets the anonymous thread update a count that the test reads
		// afterwards.
		final int[] connections = {0};
		Thread forwarder = new Thread() {
			public void run() {
				try {
					while (true) {
						// Each accepted connection opens a new connection to the real server, and
						// each direction is copied on its own thread.
						Socket in = monitor.accept(), out = new Socket("localhost", server_port);
						connections[0]++;
						pipe(in.getInputStream(), out.getOutputStream());
						pipe(out.getInputStream(), in.getOutputStream());
					}
				}
				catch (Exception closed) {
				}
			}
		};
		// The thread is a daemon so a blocked accept does not keep the JVM alive. Closing the
		// monitor in finally makes accept throw, which ends the loop.
		forwarder.setDaemon(true);
		forwarder.start();
		// With tcp set to the monitor's port, the client is expected to rewrite its endpoint
		// address to that port, as the Rewritten EPR check confirms.
		System.setProperty("tcp", String.valueOf(monitor.getLocalPort()));
		try {
			String[] out = TestServer.shell("grp wsrf wsrl:TerminationTime\n").split("wsrf services> ");
			assertTrue(out[0], out[0].contains("Rewritten EPR:Address     = http://localhost:" + monitor.getLocalPort()
					+ "/wsrf/services/ResourceLifetimePortType"));
			assertTrue(out[1], out[1].contains("<TerminationTime> 20"));
			assertTrue(connections[0] > 0);
		}
		finally {
			// Clearing the property keeps later tests in the same JVM from routing through a
			// closed monitor.
			System.clearProperty("tcp");
			monitor.close();
		}
	}

	private static void pipe(final InputStream from, final OutputStream to) {
		Thread copy = new Thread() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					// Copies until end of stream, then closes the target so the other side also
					// sees end of stream. Any exception, such as a closed socket, ends the copy
					// quietly.
					for (int n; (n = from.read(buffer)) > 0;)
						to.write(buffer, 0, n);
					to.close();
				}
				catch (Exception closed) {
				}
			}
		};
		copy.setDaemon(true);
		copy.start();
	}
}
