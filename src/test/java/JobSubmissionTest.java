/*
 * Runs scripts through the client shell against TestServer, split on the prompt so that piece i
 * answers the i-th command. One script inserts a sample JSDL document, then follows the resulting
 * job through its states and properties before extending and destroying it. The other inserts a
 * file that is not XML and checks that no job properties appear.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A JSDL document inserted on a resource of the factory runs as a job on the grid site, and the
 * job is a resource of its own, all through the client's commands.
 */
public class JobSubmissionTest {

	@Test
	public void anInsertedJsdlDocumentRunsAsAJobResource() throws Exception {
		// Pieces 1 to 14 are: insertrp, the factory's JobStatus, gjob, Status twice, OutPut,
		// JobName, JobReference, the job document, settt, destroy, Status, gjob NoSuchJob, and
		// Status again.
		String[] out = TestServer.shell("insertrp wsrf jsdl:JSDL samples/hello.jsdl\n"
				+ "grp wsrf solvilia:JobStatus\n"
				+ "gjob HelloGrid\n"
				+ "grp job solvilia:Status\n"
				+ "grp job solvilia:Status\n"
				+ "grp job solvilia:OutPut\n"
				+ "grp job jsdl:JobName\n"
				+ "grp job solvilia:JobReference\n"
				+ "grpd job\n"
				+ "settt job 5\n"
				+ "destroy job\n"
				+ "grp job solvilia:Status\n"
				+ "gjob NoSuchJob\n"
				+ "grp job solvilia:Status\n").split("wsrf services> ");
		assertTrue(out[2], out[2].contains("<Status> QUEUED") && out[2].contains("<Address> " + TestServer.services() + "JobService")
				&& out[2].contains("<JobName> HelloGrid"));
		assertTrue(out[3], out[3].contains("Rewritten EPR:Address     = " + TestServer.services() + "JobService"));
		// Status is read from the site on each get, so two reads of the same property show the job
		// moving from RUNNING to SUCCESSFUL.
		assertTrue(out[4], out[4].contains("<Status> RUNNING"));
		assertTrue(out[5], out[5].contains("<Status> SUCCESSFUL"));
		assertTrue(out[6], out[6].contains("<OutPut> Job HelloGrid ran on"));
		assertTrue(out[7], out[7].contains("<JobName> HelloGrid"));
		assertTrue(out[8], out[8].contains("<JobReference>\n <Address>" + TestServer.services() + "JobService"));
		assertTrue(out[9], out[9].contains("<CurrentTime> 20") && out[9].contains("<TerminationTime> 20")
				&& out[9].contains("<Status> SUCCESSFUL") && out[9].contains("<JobReference>"));
		assertTrue(out[10], out[10].contains("Successful\nNew Termination Time = "));
		// After destroy the job's disambiguator no longer maps to a resource.
		assertTrue(out[12], out[12].contains("Unknown resource"));
		// The test expects that after gjob NoSuchJob the client holds no job, so the next job
		// command is refused.
		assertTrue(out[14], out[14].contains("-ERROR: please submit a job first"));
	}

	@Test
	public void aJsdlFileThatDoesNotParseSubmitsNoJob() throws Exception {
		File jsdl = File.createTempFile("notxml", ".jsdl");
		jsdl.deleteOnExit();
		Files.write(jsdl.toPath(), "not xml at all\n".getBytes());
		String[] out = TestServer.shell("insertrp wsrf jsdl:JSDL " + jsdl.getPath() + "\n"
				+ "grpd wsrf\n"
				+ "grp wsrf solvilia:JobStatus\n").split("wsrf services> ");
		assertTrue(out[1], out[1].contains("the JSDL document cannot be read"));
		// The document keeps CurrentTime but has no Status, and JobStatus is not a property of the
		// factory resource, so the failed parse created no job.
		assertTrue(out[2], out[2].contains("<CurrentTime> 20") && !out[2].contains("<Status>"));
		assertTrue(out[3], out[3].contains("InvalidResourcePropertyQNameFault"));
	}
}
