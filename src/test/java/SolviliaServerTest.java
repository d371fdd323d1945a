/*
 * Runs SolviliaServer's calls against the gateway address and keystore kept in the project. init
 * must find the named Vsite and read the keystore; otherwise it throws a BaseFaultType. After
 * init, createJobManagement gives a handle through which a JSDL job is submitted, polled, fetched
 * and given termination times. Each fault is judged by the text of its first description.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.oasis.wsrf.bf.BaseFaultType;

import com.belnonex.arcon.servlet.JobManager;
import com.belnonex.solvilia.services.util.ISolviliaServer;
import com.belnonex.solvilia.services.util.SolviliaServer;

/**
 * SolviliaServer's own calls, against the grid site that the server's settings name.
 */
public class SolviliaServerTest {

	private static final String GATEWAY = "https://localhost:4433/gateway";
	private static final File KEYSTORE = new File("src/main/resources/keystore.jks");

	/**
	 * Every check below matches this text by substring and also shows it as the failure message.
	 */
	private static String description(BaseFaultType fault) {
		return fault.getDescription(0).get_value();
	}

	@Test
	public void initFindsTheVsiteOrFaults() throws Exception {
		SolviliaServer server = new SolviliaServer();
		try {
			server.init(GATEWAY, "NoSuchVsite", KEYSTORE, "changeit", null);
			fail("the gateway has no such Vsite");
		}
		catch (BaseFaultType fault) {
			assertTrue(description(fault), description(fault).contains("The Vsite <NoSuchVsite> cannot be found"));
		}
		try {
			server.init(GATEWAY, "STANDIN", new File("no-such-keystore"), "changeit", null);
			fail("the keystore cannot be read");
		}
		catch (BaseFaultType fault) {
			assertTrue(description(fault), description(fault).contains("Errors processing Identity"));
		}
		// The lower-case name still finds the site, and getVsiteName gives back the site's own
		// spelling.
		server.init(GATEWAY, "standin", KEYSTORE, "changeit", null);
		assertEquals("STANDIN", server.getVsiteName());
	}

	@Test
	public void jobsAreCountedAndFollowedOnTheSite() throws Exception {
		SolviliaServer server = new SolviliaServer();
		server.init(GATEWAY, "STANDIN", KEYSTORE, "changeit", null);
		// The count is compared with its value before the submit, because jobs submitted by other
		// tests stay held on the same site.
		int before = server.getTotalNumberOfJobs().intValue();
		ISolviliaServer.JobManagement job = server.createJobManagement(1000);
		job.submit("<JobDefinition xmlns='http://schemas.ggf.org/jsdl/2005/06/jsdl'><JobName>Counted</JobName></JobDefinition>");
		assertEquals(before + 1, server.getTotalNumberOfJobs().intValue());
		// Each getJobStatus is one poll, and the site answers by poll count: queued at the first,
		// running at the second. These calls must stay in this order.
		assertEquals("QUEUED", job.getJobStatus());
		assertEquals("RUNNING", job.getJobStatus());
		// the outcome cannot be written once: the job stays RUNNING until its output is fetched
		JobManager.setOutcomeRootDirectory(new File("no-such-directory"));
		try {
			assertEquals("RUNNING", job.getJobStatus());
		}
		finally {
			// Restoring the directory in finally keeps a failed assertion from leaving later
			// fetches aimed at a missing directory.
			JobManager.setOutcomeRootDirectory(new File("/tmp"));
		}
		// Fetching the output writes the stdout text, which names the job and the site.
		assertEquals("Job Counted ran on STANDIN\n", new String(job.getStdout()));
		// The stderr file is created but nothing is written to it, so its content is empty.
		assertEquals(0, job.getStderr().length);
		assertEquals("SUCCESSFUL", job.getJobStatus());
		Date first = new Date(), later = new Date(first.getTime() + 60000);
		// setTerminationTime returns the time it set.
		assertEquals(first, job.setTerminationTime(first));
		assertEquals(later, job.setTerminationTime(later));
	}

	@Test
	public void aJobTheSiteDoesNotHoldFaults() throws Exception {
		SolviliaServer server = new SolviliaServer();
		server.init(GATEWAY, "STANDIN", KEYSTORE, "changeit", null);
		ISolviliaServer.JobManagement job = server.createJobManagement(2000);
		Date first = new Date();
		// The site holds no job for this handle, yet the first termination time is accepted. Only
		// the later extension and the output request fail with NOT_SUCCESSFUL.
		assertEquals(first, job.setTerminationTime(first));
		try {
			job.setTerminationTime(new Date(first.getTime() + 60000));
			fail("no such job to extend");
		}
		catch (BaseFaultType fault) {
			assertTrue(description(fault), description(fault).contains("WSRF action execution failed <NOT_SUCCESSFUL>"));
		}
		try {
			job.getStderr();
			fail("no such job to ask for");
		}
		catch (BaseFaultType fault) {
			assertTrue(description(fault), description(fault).contains("WSRF action execution failed <NOT_SUCCESSFUL>"));
		}
	}
}
