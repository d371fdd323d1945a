/*
 * Connects to a grid gateway with a keystore identity, picks one named Vsite from the ones the
 * gateway lists, and runs actions and jobs against it. init must succeed first, because it sets
 * the vsite field that every later call reads, including each JobManagement through its parent
 * reference. Remote queries go through executeActionOnVsite, which turns library exceptions and
 * unsuccessful outcomes into BaseFaultType. JobManagement parses a JSDL document into a job and
 * consigns it under its identifier. It then polls the job's status with a cache, collects stdout
 * and stderr once the job is done, and extends the termination time by an offset.
 */
package com.belnonex.solvilia.services.util;

import com.cineca.jsdl2ajo.JSDL2AJO;
import com.belnonex.arcon.servlet.Connection;
import com.belnonex.arcon.servlet.Gateway;
import com.belnonex.arcon.servlet.Identity;
import com.belnonex.arcon.servlet.JobManager;
import com.belnonex.arcon.servlet.OutcomeTh;
import com.belnonex.arcon.servlet.Reference;
import com.belnonex.arcon.servlet.VsiteManager;
import com.belnonex.arcon.servlet.VsiteTh;
import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.oasis.wsrf.bf.BaseFaultType;
import org.oasis.wsrf.bf.BaseFaultTypeDescription;
import org.oasis.wsrf.rp.ResourceUnknownFaultType;
import org.solvilia.AJOIdentifier;
import org.solvilia.ajo.AbstractAction;
import org.solvilia.ajo.AbstractJob;
import org.solvilia.ajo.ExtendTerminationTime;
import org.solvilia.ajo.GetActionStatus;
import org.solvilia.ajo.GetResourceDescription;
import org.solvilia.outcome.AbstractActionStatus;
import org.solvilia.outcome.ExtendTerminationTime_Outcome;
import org.solvilia.outcome.GetActionStatus_Outcome;
import org.solvilia.outcome.GetResourceDescription_Outcome;
import org.solvilia.outcome.Outcome;
import org.solvilia.resources.AlternativeUspace;
import org.solvilia.resources.NumericInfoResource;
import org.solvilia.resources.Resource;
import org.solvilia.sets.ResourceEnumeration;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SolviliaServer implements ISolviliaServer{
	/**
	 * Selected Vsite, set by init; read by getVsiteName, executeActionOnVsite and JobManagement,
	 * so none of these work until init has found a match.
	 */
	VsiteTh vsite;
	
        private ResourcePropertyObject[] server_resources;
 
        /**
         * Builds the identity from the keystore, then a gateway over an SSL reference, registers
         * it and lists its Vsites. Each library exception becomes a BaseFaultType with its own
         * description, and only the keystore failure prints a stack trace. password must be
         * non-null, since toCharArray is called on it outside any catch.
         */
        public void init(String gateway_url, String vsite_name, File keystore_file, String password, X509Certificate[] user_identity) throws BaseFaultType{
                System.out.println( "Creating a Solvilia server, parms <" + gateway_url + "><" + vsite_name + "><" + keystore_file + ">");
                Iterator vsites;
                try {
                        Identity identity = new Identity(keystore_file,password.toCharArray());
                        Gateway gateway = new Gateway(new Reference.SSL(gateway_url,identity));
                        // These are static calls on the library classes, not tied to this
                        // instance.
                        VsiteManager.addGateway(gateway);
                        JobManager.listVsites(gateway);
                        JobManager.setOutcomeRootDirectory(new File("/tmp"));

			vsite = null;
                        vsites = VsiteManager.getVsites();
                        // The loop never breaks, so every Vsite is logged and the last
                        // case-insensitive name match wins.
                        while ( vsites.hasNext() ) {
                                VsiteTh vth = (VsiteTh)vsites.next();
                                if ( vth.getName().equalsIgnoreCase(vsite_name) ) {
                                     vsite = vth;
                                }
                                System.out.println("Gateway has Vsite <" + vth.getName() + ">" );
                        }
			// This fault is thrown inside the try, but none of the catch clauses handle
			// BaseFaultType, so it reaches the caller unchanged.
			if (vsite == null) {
                        	BaseFaultType bf = new BaseFaultType();
				bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("The Vsite <" + vsite_name + "> cannot be found at <" + gateway_url + ">")});
				throw bf;
			}
                } catch (Identity.Exception e) {
                        BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Errors processing Identity (keystore) in <" + keystore_file.getPath() + ">")});
			e.printStackTrace();
			throw bf;
                } catch (Gateway.Exception e) {
                        BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Errors contacting Gateway at <" + gateway_url + ">")});
			throw bf;
                } catch (Reference.Exception e) {
                        BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Errors generating reference from <" + gateway_url + "> <" + vsite_name + ">")});
			throw bf;
                } catch (JobManager.Exception e) {
                        BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Errors with Job at at <" + gateway_url + "> <" + vsite_name + ">")});
			throw bf;
                } catch (Connection.Exception e) {
                        BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Problems with connection to <" + gateway_url + ">")});
			throw bf;
		}
	}


	public String getVsiteName() {
		return vsite.getName();
	}
	
	/**
	 * Requests the Vsite's resource description and scans it for a NumericInfoResource tagged "NJS
	 * Load" (case-insensitive). Returns null if there is none; if several match, the last one
	 * wins. The (int) cast drops any fractional part of the value.
	 */
	public Integer getTotalNumberOfJobs() throws BaseFaultType{
		GetResourceDescription grd = new 
			 GetResourceDescription("SolviliaWSRF server getResources action outcome");
        	GetResourceDescription_Outcome outcome = (GetResourceDescription_Outcome)executeActionOnVsite(grd);
        	ResourceEnumeration re = outcome.getResources().elements();
        	Resource r;
		Integer total = null;
        	while ( re.hasMoreElements() ) {
                	r = re.nextElement();
                	if ( r instanceof NumericInfoResource && ((NumericInfoResource)r).getTag().equalsIgnoreCase("NJS Load") )  {
                                total = Integer.valueOf((int)((NumericInfoResource)r).getValue());
			}

		}
	       return total;
	} 

        /**
         * Only builds the local handle; nothing is sent until submit or a query is called.
         */
        public ISolviliaServer.JobManagement createJobManagement(int job_identifier) {
                return new JobManagement(job_identifier,this);
        }


        /**
         * Per-job handle. It caches the last status, the captured output streams and the last
         * accepted termination time, and reaches the Vsite through the parent server.
         */
        public static class JobManagement implements ISolviliaServer.JobManagement {
                private AJOIdentifier identifier;
                private SolviliaServer parent;
		/**
		 * Null until the first setTerminationTime, which only records the value locally.
		 */
		private Date termination_time;
		/**
		 * Cached status before any remote query has been made.
		 */
		private AbstractActionStatus last_known_status = AbstractActionStatus.PENDING;
		private char[] stdout;
		private char[] stderr;
	
                /**
                 * The identifier starts with a fixed name and the caller's number; submit later
                 * replaces the name with the parsed job's name.
                 */
                public JobManagement(int job_identifier, SolviliaServer parent) {
                        identifier = new AJOIdentifier("UniGrids Atomic Servies", job_identifier);
			this.parent = parent;
			AlternativeUspace target = new AlternativeUspace();
			target.setRequest(0.0);
			target.setUspace(identifier);			

                }
                public void submit(String jsdl_doc) throws RemoteException, ResourceUnknownFaultType, BaseFaultType {
                        // A new JSDL2AJO object takes care of parsing
                        // the document and expects to receive an SAX XMLReader
                        // object and the name of the AJO
                     
		        System.out.println("Got a submit request");

                        AbstractJob ajo = new AbstractJob();
                        try{
                                XMLReader xr = XMLReaderFactory.createXMLReader();
                                // Do not resolve external entities in client supplied documents
                                try {
                                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                } catch (SAXException e2) {
                                        // parser does not support these features
                                }
                                JSDL2AJO handler = new JSDL2AJO(xr, "A");
                                xr.setContentHandler(handler);
				// The null check comes after parser setup; the fault it throws is rethrown
				// unchanged by the first catch below rather than rewrapped.
				if(jsdl_doc == null) {
					System.out.println("No JSDL document passed in!");
					BaseFaultType bf = new BaseFaultType();
					bf.setFaultDetailString("Please make sure a JSDL document has been sent from the client");
					throw bf;
				}
				StringReader sr = new StringReader(jsdl_doc);
                                // Parse errors and I/O errors are both wrapped into one fault
                                // carrying the exception message.
                                xr.parse(new InputSource(sr));
                                ajo = handler.getAJO();
				System.out.println(ajo.getName());
                        }
                        catch (BaseFaultType bf){ throw bf; }
                        catch (java.io.IOException | org.xml.sax.SAXException e){
                                e.printStackTrace();
                                BaseFaultType bf = new BaseFaultType();
                                bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Submit, the JSDL document cannot be read: " + e.getMessage())});
                                throw bf;
                        }
                        // The same identifier object is stored on the job, so later status,
                        // outcome and termination calls address this job, and getJobName returns
                        // the parsed name.
                        identifier.setName( ajo.getName() );
			ajo.setId(identifier);
			try {
              			System.out.println("Got a vsite :"+parent.vsite.getName()+", for the job :"+ajo.getName());
				JobManager.consignJob( ajo, null,parent.vsite );
                        } catch (Connection.Exception e) {
                                BaseFaultType bf = new BaseFaultType();
                                bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Submit execution, problems with connection to <" + parent.vsite.getReference().toString() + ">")});
                                throw bf;
                        } catch (JobManager.Exception e) {
				e.printStackTrace();
                                BaseFaultType bf = new BaseFaultType();
                                bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("Submit execution, problems with getting job to <" + parent.vsite.getReference().toString() + ">")});
                                throw bf;
			}
			System.out.println("Executed submit request");
			System.out.println("The AJO Id is: < " + identifier + " >");
                }

                /**
                 * Only a cached status equivalent to NOT_DONE triggers a remote query. A DONE status
                 * is stored once its outcome has been fetched, and later calls then answer from the
                 * cache without contacting the Vsite.
                 */
                public String getJobStatus() throws BaseFaultType{
			if  ( last_known_status.isEquivalent(AbstractActionStatus.NOT_DONE) ) {
                        	GetActionStatus gas = new GetActionStatus("SolviliaWS server getStatus");
				gas.setActionId(identifier);
                	     	// Throws BaseFaultType if the status action itself does not succeed,
                	     	// leaving the cache unchanged.
                	     	GetActionStatus_Outcome gaso = (GetActionStatus_Outcome)parent.executeActionOnVsite(gas);
				System.out.println("Get job status: "+ gaso.getStatus().toString() + " Job status was: " + gaso.getActionStatus().toString());
				// Kept so that a failed outcome fetch can restore it; the next call then queries
				// again and retries fetching the output.
				AbstractActionStatus previous_status = last_known_status;
				last_known_status = gaso.getActionStatus();
				// IF IT'S DONE: GET STDOUT AND STDERR
				if ( last_known_status.isEquivalent(AbstractActionStatus.DONE) ) {
					try {
						OutcomeTh outcome = JobManager.getOutcome(identifier,parent.vsite);
						// Each map value is a collection of Files. A file whose name ends in
						// "stdout" or "stderr" is read whole and decoded with the platform default
						// charset; a read failure only prints the trace and leaves the field as it
						// was.
						Map files_mapping = outcome.getFilesMapping();
						if(files_mapping != null) {
						   Collection c = files_mapping.values();
			                           Iterator i = c.iterator();
                        			   while(i.hasNext()) {
			                            Iterator j = ((Collection)i.next()).iterator();
                			            while(j.hasNext()) {
                        			       File f = (File)j.next();
	                       		               if ( f.getName().endsWith("stdout") ) {
							  // The whole file is read, closed and then decoded.
							  try {
							    this.stdout = new String(Files.readAllBytes(f.toPath())).toCharArray();
							  } catch (java.io.IOException e1) {
								e1.printStackTrace();
							  }
						       } else if ( f.getName().endsWith("stderr") ) {
							  try {
                                                            this.stderr = new String(Files.readAllBytes(f.toPath())).toCharArray();
                                                          } catch (java.io.IOException e1) {
								e1.printStackTrace();
							  }
						       }
						       // Every file in the mapping is deleted after it is looked at,
						       // whether it matched or not. The output is therefore captured only
						       // on this first DONE fetch.
						       f.delete();
						    }
						}
					    }
					} catch (JobManager.Exception e) {
						e.printStackTrace();
						last_known_status = previous_status;
					} catch (Connection.Exception e) {
						e.printStackTrace();
						last_known_status = previous_status;
					}
				} 
			}
			// The checks run in order and the first match wins: NOT_SUCCESSFUL gives FAILED,
			// PENDING gives QUEUED, and EXECUTING or CONSIGNED give RUNNING. Any other status,
			// such as a done one, is returned as its own toString.
			if ( last_known_status.isEquivalent(AbstractActionStatus.NOT_SUCCESSFUL) ) {
				return "FAILED";
                        } else if ( last_known_status.isEquivalent(AbstractActionStatus.PENDING) ) {
                                return "QUEUED";
                        } else if ( last_known_status.isEquivalent(AbstractActionStatus.EXECUTING) ) {
                                return "RUNNING";
                        } else if ( last_known_status.isEquivalent(AbstractActionStatus.CONSIGNED) ) {
                                return "RUNNING";
			} else {
				return last_known_status.toString();
			}
                }

                public String getJobName() throws BaseFaultType {
			return identifier.getName();
		}
 
		/**
		 * Refreshes the status first unless the job is cached as done; the result can still be
		 * null if the job is unfinished or no stdout file was found.
		 */
		public char[] getStdout() throws BaseFaultType {
			if (!(last_known_status.isEquivalent(AbstractActionStatus.DONE))) getJobStatus();
			return stdout;
		}

		public char[] getStderr() throws BaseFaultType {
			if (!(last_known_status.isEquivalent(AbstractActionStatus.DONE))) getJobStatus();
			return stderr;
		}

		/**
		 * On later calls only the difference from the stored time is sent as the extension length.
		 * For example, stored 10:00 and requested 10:30 gives an offset of 1,800,000 ms; an
		 * earlier time gives a negative offset. The new time is kept only if the action status is
		 * SUCCESSFUL; otherwise the old time is returned, which tells the caller whether the
		 * change took effect.
		 */
		public Date setTerminationTime(Date ttime) throws BaseFaultType {
			if( termination_time != null ) {
				long offset = ttime.getTime() - termination_time.getTime();
				ExtendTerminationTime ett = new ExtendTerminationTime( "GS extend" );
				ett.setActionId( identifier );
 
                                ett.setLength( offset );
				ExtendTerminationTime_Outcome tto = (ExtendTerminationTime_Outcome)parent.executeActionOnVsite(ett);
                                System.out.println("Termination Time outcome: "+ tto.getStatus() );
				if (tto.getStatus().isEquivalent( AbstractActionStatus.SUCCESSFUL)) {
					termination_time = ttime;
				}
			} else {
			    termination_time = ttime;
			}
			return termination_time;
		}

        }

	public ResourcePropertyObject[] getServerResources() {
		return server_resources;
	}

	/**
	 * Runs one action on the selected Vsite. It maps connection and job errors to faults, checks
	 * the overall outcome, and returns the outcome for this action's id, which callers cast to the
	 * subtype they expect.
	 */
	Outcome executeActionOnVsite(AbstractAction action) throws BaseFaultType {
	    	OutcomeTh outcome;
        	try {
			outcome = JobManager.executeAction(action,vsite);
        	} catch (Connection.Exception e) {
			BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("WSRF action execution, problems with connection to <" + vsite.getReference().toString() + ">")});
			throw bf;
        	} catch (JobManager.Exception e) {
        		e.printStackTrace();
                        BaseFaultType bf = new BaseFaultType();
                        bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("WSRF action execution, problems with getting job to <" + vsite.getReference().toString() + ">")});
                        throw bf;
        	}
		// The overall outcome status decides success, but the fault text reports the status and
		// reason from the per-action outcome.
		if ( !(outcome.getOutcome().getStatus().isEquivalent(AbstractActionStatus.SUCCESSFUL)) ) {
			BaseFaultType bf = new BaseFaultType();
			bf.setDescription(new BaseFaultTypeDescription[]{new BaseFaultTypeDescription("WSRF action execution failed <" + outcome.getActionOutcome(action.getId()).getStatus() + "> because: " + outcome.getActionOutcome(action.getId()).getReason() )});
			throw bf;
		}
		return outcome.getActionOutcome(action.getId());			
	}
		
	
}
