/*
 * Runs an interactive command-line client for WSRF resources. main asks a remote factory to create
 * a resource and keeps a ResourceLifetimePortType stub for it in the wsrf field. It then registers
 * named Operation objects in a static map and reads stdin lines, handing the remaining tokens of
 * each line to the operation named by its first token. Each operation checks its token count,
 * picks its target from the word "wsrf" or "job", and calls a helper on the shared client. The
 * gjob command reads the JobStatus property of the factory resource and stores a stub for the
 * matching job in the static job field, which the other commands use when given "job". The
 * constructor fills RPNameConverter's prefix and type maps, and that must happen before any
 * property name is turned into a QName.
 */
import com.belnonex.solvilia.services.util.JobStatusType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.types.URI;
import org.oasis.wsrf.bf.BaseFaultType;
import org.oasis.wsrf.rp.GetResourcePropertyResponse;
import org.oasis.wsrf.rp.InvalidResourcePropertyQNameFaultType;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;
import org.solvilia.services.wsrf.factory.CreateWSRF;
import org.solvilia.services.wsrf.factory.CreateWSRFResponse;
import org.solvilia.services.wsrf.factory.WSRFFactory;
import org.solvilia.services.wsrf.factory.WSRFFactoryService;
import org.solvilia.services.wsrf.factory.WSRFFactoryServiceLocator;
import org.solvilia.services.wsrf.job.Job;
import org.solvilia.services.wsrf.job.JobServiceAddressingLocator;
import org.solvilia.services.wsrf.job.JobSoapBindingStub;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;
import org.solvilia.services.wsrf.lt.ResourceLifetimeServiceAddressingLocator;
import org.solvilia.services.wsrf.lt.ResourceLifetimeSoapBindingStub;
import org.solvilia.services.wsrf.rp.ResourcePropertiesPortType;

public class SolviliaWSRF_Client extends WSRF_Client{

	/**
	 * Needs exactly one argument, the factory URL; setting the system property tcp to a port
	 * number makes every endpoint go through localhost on that port.
	 */
	public static void main(String[] args) throws Exception{

		if (args.length != 1){
			System.err.println("Needs an endpoint for the WSRF factory (-Dtcp for via tcpmon)");
			System.exit(1);
		}
		String factory_endpoint = args[0];

		// The static client must be set before any operation runs, because the inner operation
		// classes call methods on client rather than on their own outer instance.
		client = new SolviliaWSRF_Client(new URL(factory_endpoint));
		// Without the factory's resource no command can work, so the client ends.
		if (client.create(new URL(factory_endpoint)) == null) System.exit(1);

		// The tags are the command words typed at the prompt, and each instance is built with
		// client as its outer object, so it reads that client's wsrf field.
		client.addOperation("man", client.new Manual());
		client.addOperation("quit", client.new Quit());
		client.addOperation("destroy", client.new Destroy());
		client.addOperation("settt", client.new SetTerminationTime());
		client.addOperation("insertrp", client.new Insert());
		client.addOperation("updaterp", client.new Update());
		client.addOperation("deleterp", client.new Delete());
		client.addOperation("grp", client.new Get());
		client.addOperation("gmrp", client.new GetMultiple());
		client.addOperation("grpd", client.new GetDocument());
		client.addOperation("gjob", client.new GetJob());

		// The loop ends when stdin reaches end of input or a read fails; blank lines are skipped.
		BufferedReader inp = new BufferedReader(new InputStreamReader(System.in));
		while(true){
			// get the command
			System.out.print("\nwsrf services> ");
			String line, command; 
			StringTokenizer st;

			try{
				line = inp.readLine();
				if (line == null) return;
				line = line.trim();
			}
			catch(IOException ioex){ return;}
			if (line.length() == 0) continue;
			st = new StringTokenizer(line);
			// Only the command word is lower-cased, so "GRP" finds "grp"; the tokenizer keeps the
			// remaining tokens for the operation.
			command = st.nextToken().toLowerCase();

			// do the operation
			Operation op = (Operation)operations.get(command);
			if (op == null){
				System.out.println("-ERROR: Unrecognised command <" + command + ">");
				continue;
			}
			// Most operations catch their own exceptions and print the stack trace, so a failed
			// command leaves the prompt running.
			op.doOperation(st);
		}	
	}

	/**
	 * Both statics are shared with the inner classes; job stays null until gjob finds a matching
	 * job.
	 */
	private static SolviliaWSRF_Client client;
	private static Job job;

	
	//  Fields
	private URL factory_endpoint;
	/**
	 * Stays null when create fails before the stub is built.
	 */
	private ResourceLifetimePortType wsrf;

	/**
	 * The maps in RPNameConverter are static, so building another client puts the same keys again
	 * and overwrites the earlier values.
	 */
	public SolviliaWSRF_Client(URL factory_endpoint){

		// enable configuration of initial name name spaces for command line client
		RPNameConverter.addPrefixNames("solvilia", "http://solvilia.org/services/types");

		// namespace mappings
		RPNameConverter.addPrefixNames("jsdl", "http://schemas.ggf.org/jsdl/2005/06/jsdl");

		// enable configuration of qnames to associated types for deserialising
		RPNameConverter.addQnameNames("JobStatus", new QName("http://solvilia.org/services/types", "JobStatusType"));
		// Types are keyed by the property's local name, because getJob looks them up with
		// getLocalName on each returned element.
		RPNameConverter.addQnameNames("Status", new QName("http://solvilia.org/services/types", "StatusType"));
		RPNameConverter.addQnameNames("JobReference", new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "EndpointReferenceType"));

		this.factory_endpoint = factory_endpoint;
	}

	// Create a new WSRF via the factory
	private ResourceLifetimePortType create(URL factory_endpoint){

		// Calls the factory's createWSRF, prints the returned endpoint reference, and builds a
		// lifetime stub pointing at the new resource.
		System.out.println("Creating a WSRF... (man command for operation mannul)\n");
		try{

			// make a call to the 'create' method on the remote factory
			WSRFFactoryService service = new WSRFFactoryServiceLocator();
			// The locator binds the factory port to the URL given on the command line.
			WSRFFactory factory = service.getWSRFFactoryService(factory_endpoint);
			CreateWSRFResponse create = factory.createWSRF(new CreateWSRF());

			// create a RL service call to point at the remote WSRF
			EndpointReferenceType epr = create.getWsrfReference();
			System.out.println("EPR:Address	= " + epr.getAddress());
			// The first reference property is printed as the resource id.
			System.out.println("EPR:Ref Prop ResourceId	= " + (epr.getProperties() == null ? "null props" : epr.getProperties().get_any()[0].getAsString()) + "\n");

			/* allow rewriting of endpoint for use with tcpmon */
			URI endpoint = null;
			if (System.getProperty("tcp") != null){
				endpoint = new URI("http://localhost:" + Integer.parseInt(System.getProperty("tcp")) + epr.getAddress().getPath());
				epr.setAddress(new AttributedURI(endpoint));
			}
			else endpoint = new URI(epr.getAddress().toString());
			System.out.println("Rewritten EPR:Address     = " + endpoint + "\n");

			// The addressing locator builds the stub from the whole endpoint reference, not just
			// its address.
			ResourceLifetimeServiceAddressingLocator wsrf_service = new ResourceLifetimeServiceAddressingLocator();
			// Sets the field as a side effect; main checks the return value, and the operations
			// read the field directly.
			wsrf = wsrf_service.getResourceLifetimePortType(epr);
			((ResourceLifetimeSoapBindingStub)wsrf)._setProperty("ResourceDisambiguator", epr.getProperties().get_any()[0]);	
		}
		catch (BaseFaultType ex){
			// getTimestamp gives a Calendar, and getTime turns it into a printable Date.
			System.out.println("BaseFault: " + ex.getMessage() + ":" + ex.getTimestamp().getTime());
			ex.printStackTrace();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// Returns null only if a step failed before the assignment; a failure in _setProperty
		// still returns the stub.
		return wsrf;
	}

	/* Command line client operations */
	
	abstract class Operation{
		/**
		 * getManLine gives the help text for man, and doOperation receives the tokenizer after the
		 * command word.
		 */
		public abstract String getManLine();
		public abstract void doOperation(StringTokenizer st);
	}

	/**
	 * The map is static and keyed by command word, so registering a tag again replaces its
	 * operation.
	 */
	private static Map operations = new HashMap();
	private void addOperation(String tag, Operation op){
		operations.put(tag, op);
	}

	/**
	 * Prints each registered tag with its help text, in HashMap order, which is not the order of
	 * registration.
	 */
	class Manual extends Operation{
		public String getManLine(){return "returns the available operations and arguments \nEvery operation must be followed by either \"wsrf\" or \"job\"\n where job refers to the most recent job from a gjob() method\nmost operations also have more arguments\n";}
		public void doOperation(StringTokenizer st){
			for (Iterator i = operations.keySet().iterator(); i.hasNext();){
				String tag = (String)i.next();
				System.out.println("<" + tag + "> " + ((Operation)operations.get(tag)).getManLine());
			}
		}
	}
	/**
	 * Exits the JVM straight away, without destroying the factory resource or any job.
	 */
	class Quit extends Operation{
		public String getManLine(){return "quit application (will lose handle on Jobs and factory)";}
		public void doOperation(StringTokenizer st){
			System.out.println("OK");
			System.exit(0);
		}
	}
	/**
	 * Uses only the first token after the command, and compares "wsrf" and "job" case-sensitively.
	 */
	class Destroy extends Operation{
		public String getManLine(){return "Destroy a resource";}
		public void doOperation(StringTokenizer st){
			try{
				if (st.hasMoreTokens()){
					String service_name = st.nextToken();
					if (service_name.equals("wsrf")) client.destroy(wsrf);
					else if (service_name.equals("job")){
						if (job != null)client.destroy(job);
						else System.out.println("-ERROR: please submit a job first");
					}
					else System.out.println("-ERROR: please provide either wsrf or job to destroy");
				}
				else System.out.println("- ERROR: please provide a service instance");
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	
	class SetTerminationTime extends Operation{

		public String getManLine(){return "Adjust termination time: extra arguement is offset in minutes";}
		public void doOperation(StringTokenizer st){
			try{
				// Needs exactly two tokens, the target and a minute offset, as in "settt wsrf 30";
				// an offset that is not a number throws, and the catch below prints it.
				if (st.countTokens() != 2) System.out.println("- ERROR: insufficient arguments for this command");
				else{
					String service_name = st.nextToken();
					// "wsrf" matches in any case, but "job" only in lower case.
					if (service_name.equalsIgnoreCase("wsrf")) client.settt(wsrf, Integer.parseInt(st.nextToken()));
					else if (service_name.equals("job")){
						if (job != null)client.settt(job, Integer.parseInt(st.nextToken()));
						else System.out.println("-ERROR: please submit a job first");
					}
					else System.out.println("-ERROR: please provide either wsrf or job to adjust time");
				}
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	class Insert extends Operation{
		public String getManLine(){return "Inserts resource properties: extra arguements are pairs\nfirst value of pair is resource property name\nsecond value of pair is resource property value\n";}
		public void doOperation(StringTokenizer st){
			try{
				// Needs the target plus at least one name and value. Tokens are added in order,
				// and a name starting with "jsdl" takes the next token as a file path whose
				// contents become the value. So "insertrp wsrf solvilia:A x jsdl:D d.xml" gives
				// the list [solvilia:A, x, jsdl:D, text of d.xml].
				if (st.countTokens() >= 3){
					String service_name = st.nextToken();
					List values = new ArrayList();
					while (st.hasMoreTokens()){
						String rp = st.nextToken();
						values.add(rp);

						// read in the file
						if (rp.startsWith("jsdl")){

							File jsdl_doc = new File(st.nextToken());
							long length = jsdl_doc.length();
							// The whole file is read into one array sized by its length and
							// decoded with the platform default charset.
							byte[] jsdl_bytes = new byte[(int)length];
							FileInputStream in = new FileInputStream(jsdl_doc);
							in.read(jsdl_bytes);
							in.close();
							String jsdl = new String(jsdl_bytes);
							values.add(jsdl);
						}
					}
					if (service_name.equalsIgnoreCase("wsrf")) client.insertrp(wsrf, values);
					else{
						if (job != null)client.insertrp(job, values);
						else System.out.println("-ERROR: please submit a job first");
					}
				}
				else System.out.println("- ERROR: insufficient arguments for this command");
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	class Update extends Operation{
		public String getManLine(){return "Updates a existing resource: extra arguements are pairs\nfirst value of pair is resource property name\nsecond value of pair is resource property value\n";}
		public void doOperation(StringTokenizer st){
			try{
				// Same name and value pairs as insertrp, but every token is passed as it is, with
				// no files read.
				if (st.countTokens() >= 3){
					String service_name = st.nextToken();
					List values = new ArrayList(); 
					while (st.hasMoreTokens()) values.add(st.nextToken());
					if (service_name.equalsIgnoreCase("wsrf")) client.updaterp(wsrf, values);
					else if (service_name.equals("job")){
						if (job != null)client.updaterp(job, values);
						else System.out.println("-ERROR: please submit a job first");
					}
					else System.out.println("-ERROR: please provide either wsrf or job to adjust time");
				}
				else System.out.println("- ERROR: insufficient arguments for this command");
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	class Delete extends Operation{
		public String getManLine(){return "Delete resource properties: extra args are resource property qnames";}
		public void doOperation(StringTokenizer st){
			try{
				// Only the first property name after the target is used, and further tokens are
				// ignored.
				if (st.countTokens() < 2) System.out.println("- ERROR: insufficient arguments for this command");
				else{
					String service_name = st.nextToken();
					String prop_name = st.nextToken();
					if (service_name.equalsIgnoreCase("wsrf")) client.deleterp(wsrf, prop_name);
					else if (service_name.equals("job")){
						if (job != null)client.deleterp(job, prop_name);
						else System.out.println("-ERROR: please submit a job first");
					}
					else System.out.println("-ERROR: please provide either wsrf or job to delete resource property");
				}
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	class Get extends Operation{
		public String getManLine(){return "Get a resource property value from its qname: extra arguements is a pair\nfirst value of pair is resource property name\nsecond value of pair is resource property value\n";}
		public void doOperation(StringTokenizer st){

			try{
				// Needs exactly the target and one prefixed name, as in "grp wsrf
				// solvilia:JobStatus".
				if (st.countTokens() != 2) System.out.println("- ERROR: insufficient arguments for this command");
				else{
					String service_name = st.nextToken();
					String prop_name = st.nextToken();
					if (service_name.equalsIgnoreCase("wsrf")) client.grp(wsrf, prop_name);
					else if (service_name.equals("job")){
						if (job != null)client.grp(job, prop_name);
						else System.out.println("-ERROR: please submit a job first");
					}
					else System.out.println("-ERROR: please provide either wsrf or job to get a resource property");
				}
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	
	class GetMultiple extends Operation{
		public String getManLine(){return "Get multiple resource property values from their qnames: extra arguements are pairs\nfirst value of pair is resource property name\nsecond value of pair is resource property value\n";}
		public void doOperation(StringTokenizer st){
				try{
					// One or more prefixed names follow the target and are passed as an array.
					if (st.countTokens() >= 2){
						String service_name = st.nextToken();
						List names = new ArrayList();
						while (st.hasMoreTokens()) names.add(st.nextToken());

						if (service_name.equalsIgnoreCase("wsrf")) client.gmrp(wsrf, (String[])names.toArray(new String[names.size()]));
						else if (service_name.equals("job")){
							if (job != null)client.gmrp(job, (String[])names.toArray(new String[names.size()]));
							else System.out.println("-ERROR: please submit a job first");
						}
						else System.out.println("-ERROR: please provide either wsrf or job to get multiple resource properties");
					}
					else System.out.println("- ERROR: insufficient arguments for this command");
				}
				catch (Exception ex){ex.printStackTrace();}
		}
	}
	
	class GetDocument extends Operation{
		public String getManLine(){return "Get resource property document";}
		public void doOperation(StringTokenizer st){
			try{
				// The target word must be the only token.
				if (st.countTokens() != 1){
					System.out.println("-ERROR: insufficient arguments for this command");
					return;
				}
				String service_name = st.nextToken();
				if (service_name.equalsIgnoreCase("wsrf")) client.grpd(wsrf);
				else if (service_name.equals("job")){
					if (job != null)client.grpd(job);
					else System.out.println("-ERROR: please submit a job first");
				}
				else System.out.println("-ERROR: please provide either wsrf or job to get multiple resource properties");
			}
			catch (Exception ex){ex.printStackTrace();}
		}
	}
	class GetJob extends Operation{
		public String getManLine(){return "Return a job: extra arguement for job name";}
		public void doOperation(StringTokenizer st){
			try{
				// The lookup always reads the factory resource through wsrf, and its result
				// replaces job, so a name that matches nothing sets job back to null.
				if (st.countTokens() < 1) System.out.println("- ERROR: insufficient arguments for this command");
				else{
					String jobName = st.nextToken();
					job = getJob(jobName, "solvilia:JobStatus", wsrf);
				}
			}
			catch(Exception ex){ex.printStackTrace();}
		}

		/**
		 * Turns the prefixed name into a QName, fetches that property from the service, and scans
		 * the returned elements for a JobStatusType whose job name matches.
		 */
		private Job getJob(String jobName, String rp, Object service){

			QName qn = null;
			try{qn = RPNameConverter.makeQName(rp);}
			catch (Exception e){e.printStackTrace();}

			GetResourcePropertyResponse rpr = null;
			try{
				rpr = ((ResourcePropertiesPortType)service).getResourceProperty(qn);
			}
			catch(InvalidResourcePropertyQNameFaultType e){e.printStackTrace();}
			catch(ResourceUnknownFaultType e){e.printStackTrace();}
			catch(RemoteException e){e.printStackTrace();}

			Job job = null;
			// Elements that carry a plain text value are only printed, and the others are
			// deserialised with the type registered for their local name.
			MessageElement[] rps = rpr.get_any();
			for (int i = 0; i < rps.length; i++){
			
				if (rps[i].getValue() != null){
					System.out.println("<" + rps[i].getLocalName() + "> " + rps[i].getValue());
				}
				else{
					try{
						Object rpo = null;
						// deserialises the JobStatus
						if (rps[i].getLocalName().equals("JobStatus")) rpo = rps[i].getValueAsType(RPNameConverter.getQNameType(rps[i].getLocalName()), JobStatusType.class);
						else rpo = rps[i].getValueAsType(RPNameConverter.getQNameType(rps[i].getLocalName()));

						if (rpo instanceof JobStatusType){
							// The loop does not stop at a match, so if several statuses have the
							// same job name, the last one builds the returned stub.
							if (jobName.equals(((JobStatusType)rpo).getJobName())){
								EndpointReferenceType job_epr = ((JobStatusType)rpo).getJobReference();
								System.out.println("EPR:Address	= " + job_epr.getAddress());
								System.out.println("EPR:Ref Prop ResourceId	= " + (job_epr.getProperties() == null ? "null props" : job_epr.getProperties().get_any()[0].getAsString()));

								URI endpoint = null;
								// Rewrites the job endpoint for tcpmon in the same way as create
								// does for the factory resource.
								if (System.getProperty("tcp") != null){
									endpoint = new URI("http://localhost:" + Integer.parseInt(System.getProperty("tcp")) + job_epr.getAddress().getPath());
									job_epr.setAddress(new AttributedURI(endpoint));
								}
								else endpoint = new URI(job_epr.getAddress().toString());

								System.out.println("Rewritten EPR:Address     = " + endpoint);
	
								JobServiceAddressingLocator job_service = new JobServiceAddressingLocator();
								// The stub is given the job's first reference property as
								// ResourceDisambiguator, which picks out this job's resource at
								// its address.
								job = job_service.getJobService(job_epr);
								((JobSoapBindingStub)job)._setProperty("ResourceDisambiguator", job_epr.getProperties().get_any()[0]);	
							}
						}
					}
					catch (Exception e){e.printStackTrace();}
				}
			}
			return job;
		}
	}
}
