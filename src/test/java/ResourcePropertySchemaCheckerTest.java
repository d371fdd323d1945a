/*
 * Checks the occurrence bounds that ResourcePropertySchemaChecker.getOccursValue gives for a
 * property name, read from the schema files under src/main/wsdl. Each checker is built from one
 * schema file and the name of its property document. A schema that cannot be read fails in the
 * constructor, before any lookup.
 */
import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.rmi.RemoteException;

import org.junit.Test;

import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertySchemaChecker;

/**
 * How often the resource property document schemas that ship with the server let each property
 * occur.
 */
public class ResourcePropertySchemaCheckerTest {

	@Test
	public void declaredPropertiesTakeTheirOccursWithTheSchemaDefaults() throws Exception {
		ResourcePropertySchemaChecker job = new ResourcePropertySchemaChecker(new File("src/main/wsdl/JobProperties.xsd"), "JobProperties");
		// The returned array holds the minimum first and the maximum second, both as strings, so
		// an unlimited maximum can be the word "unbounded".
		assertArrayEquals(new String[] {"1", "1"}, job.getOccursValue("TerminationTime"));
		assertArrayEquals(new String[] {"0", "1"}, job.getOccursValue("OutPut"));
	}

	@Test
	public void otherNamesFallToTheOpenContent() throws Exception {
		ResourcePropertySchemaChecker wsrf = new ResourcePropertySchemaChecker(new File("src/main/wsdl/WSRF.xsd"), "WSRF");
		assertArrayEquals(new String[] {"1", "1"}, wsrf.getOccursValue("CurrentTime"));
		// JSDL is not one of the declared properties, so its bounds come from the open content,
		// which allows any number of occurrences.
		assertArrayEquals(new String[] {"0", "unbounded"}, wsrf.getOccursValue("JSDL"));
	}

	@Test(expected = RemoteException.class)
	public void aSchemaThatCannotBeReadIsAFault() throws Exception {
		// Only construction is needed to raise the fault.
		new ResourcePropertySchemaChecker(new File("no-such-schema.xsd"), "WSRF");
	}
}
