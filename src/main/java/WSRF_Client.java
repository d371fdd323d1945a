import com.belnonex.solvilia.services.resourcemgmt.ResourcePropertyObject;
import com.belnonex.solvilia.services.util.JobStatusType;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.oasis.wsrf.lt.Destroy;
import org.oasis.wsrf.lt.SetTerminationTime;
import org.oasis.wsrf.lt.SetTerminationTimeResponse;
import org.oasis.wsrf.rp.DeleteResourceProperties_Element;
import org.oasis.wsrf.rp.DeleteType;
import org.oasis.wsrf.rp.GetMultipleResourcePropertiesResponse;
import org.oasis.wsrf.rp.GetMultipleResourceProperties_Element;
import org.oasis.wsrf.rp.GetResourcePropertyDocumentResponse;
import org.oasis.wsrf.rp.GetResourcePropertyDocument_Element;
import org.oasis.wsrf.rp.GetResourcePropertyResponse;
import org.oasis.wsrf.rp.InsertResourceProperties_Element;
import org.oasis.wsrf.rp.InsertType;
import org.oasis.wsrf.rp.SetResourceProperties_Element;
import org.oasis.wsrf.rp.UpdateResourceProperties_Element;
import org.oasis.wsrf.rp.UpdateType;
import org.solvilia.services.wsrf.lt.ResourceLifetimePortType;
import org.solvilia.services.wsrf.rp.ResourcePropertiesPortType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSRF_Client {

  /** Registers the WS-RL and WS-RP namespace prefixes */
  public WSRF_Client() {
      // The prefixes are registered through a shared converter, so every new instance registers
      // them again with the same values.
      RPNameConverter.addPrefixNames("wsrl","http://docs.oasis-open.org/wsrf/2004/11/wsrf-WS-ResourceLifetime-1.2-draft-04.xsd");
      RPNameConverter.addPrefixNames("wsrp","http://docs.oasis-open.org/wsrf/2004/11/wsrf-WS-ResourceProperties-1.2-draft-05.xsd");
  }

  /**
   * Boolean marking debug trace output level.
   */
  private static boolean TRACE = true;

  /**
   * Calls WS-RL Destroy operation on service_instance
   *
   * @param service_instance A service object to invoke destroy on
   */
  protected void destroy (Object service_instance)  {
    if (TRACE) System.out.println ("Destroy called.");
    // The service object must implement ResourceLifetimePortType; any other type fails the cast,
    // and that failure is reported here like a remote fault.
    try {
      ((ResourceLifetimePortType)service_instance).destroy(new Destroy());
    }
    catch ( Exception e ) {
      // Object not destroyed!
      e.printStackTrace();
    }
  }


  /**
   * Call SetTerminationTime on the examine service instance, with the given
   * offset to the current time.
   *
   * @param service_instance A service object represented as a service instance factory
   * @param offset difference in minutes between current time and time of actual destruction.
   */
  protected void settt (Object service_instance, int offset) {
    if (TRACE) System.out.println("Set termination time. Offset <"+offset+">");
    try {
      GregorianCalendar req_tt = new GregorianCalendar();
      // The offset is in minutes and may be negative; an offset of 30 asks for destruction half an
      // hour after the local clock time.
      req_tt.add(GregorianCalendar.MINUTE, offset);
      SetTerminationTime settt = new SetTerminationTime ();
      settt.setRequestedTerminationTime(req_tt);
      SetTerminationTimeResponse settr =
        ((ResourceLifetimePortType)service_instance).setTerminationTime(settt);
      if (TRACE) {
        System.out.println("Successful");
        System.out.println("New Termination Time = " +
                           settr.getNewTerminationTime().getTime().toString());
        System.out.println("Current Time         = " +
                           settr.getCurrentTime().getTime().toString());
      }
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Call GetResourceProperty, and print all ResourceProperties contained in the
   * response.
   * NOTE: GetResouceProperty assumes name is 'local' to instance's
   * service namespace.
   */
  protected  void grp (Object service_instance,
                       String rn) { // resource property name
    if (TRACE) System.out.println ("Get resource property <" + rn + ">");

    // rpr is only read after both try blocks succeed; each failure path returns before it is used.
    GetResourcePropertyResponse rpr;
    QName qn = null;
    try {
      qn = RPNameConverter.makeQName(rn);
    }
    catch(Exception e) {
      System.err.println("Get Resource Property failed making QName");
      e.printStackTrace();
      return ;
    }
    // The service object must implement ResourcePropertiesPortType; a failed cast or remote fault
    // is printed and nothing else is output.
    try {
      rpr =
        ((ResourcePropertiesPortType)service_instance).getResourceProperty(qn);
    }
    catch(Exception e) {
      e.printStackTrace();
      return ;
    }
    // A property with a plain text value is printed on one line; anything structured goes to
    // print_rp.
    MessageElement[] rp = rpr.get_any();
    for (int i = 0; i < rp.length; i++) {
      if (rp[i].getValue() != null) {
        System.out.println("<" + rp[i].getLocalName() + ">" +" " + rp[i].getValue());
      }
      else {
        // no value, print more complicated DOM structure
        print_rp(rp[i]);
      }
    }
  }

  /**
   * Call GetMultipleResourceProperties, and print all ResourceProperties contained in the
   * response.
   * NOTE: GetMultipleResourceProperties assumes names are 'local' to instance's
   * service namespace.
   */
  protected void gmrp (Object service_instance, String [] names) {
    QName [] qnames = new QName [names.length];
    for (int i = 0; i < names.length; i++) {
      if (TRACE) System.out.println ("Get (multiple) resource property <" +
                                     names[i] + ">");
      try {
        // A name that fails to convert abandons the whole request, as in insertrp.
        qnames[i] = RPNameConverter.makeQName(names[i]);
      }
      catch(Exception e) {
        System.err.println ("Get (multiple) Resource Property failed making "+
                            "QName from <"+names[i]+">");
        e.printStackTrace();
        return;
      }
    }

    GetMultipleResourceProperties_Element gmrp_e = new GetMultipleResourceProperties_Element();
    gmrp_e.setResourceProperty(qnames);
    GetMultipleResourcePropertiesResponse resp = null;
    try {
      resp = ((ResourcePropertiesPortType)service_instance).
        getMultipleResourceProperties(gmrp_e);
    }
    catch(Exception e) {
      e.printStackTrace();
      return;
    }

    MessageElement [] rps = resp.get_any();
    for (int i = 0; i < rps.length; i++) {
      if (rps[i].getValue() != null) {
        System.out.println("<" + rps[i].getLocalName() + ">" + " " +
                           rps[i].getValue());
      }
      else {
        // no value, print more complicated DOM structure
        print_rp(rps[i]);
      }
    }
  }


  /**
   * Call GetResourcePropertyDocument and print original resource property text.
   */
  protected void grpd (Object service_instance)
  {
    if (TRACE) System.out.println("Get Resource property Document");
    GetResourcePropertyDocumentResponse grpdr = null;
    try {
      grpdr = ((ResourcePropertiesPortType)service_instance).
        getResourcePropertyDocument(new GetResourcePropertyDocument_Element());
    }
    catch (Exception re) {
      re.printStackTrace();
      return;
    }

    MessageElement[] me = grpdr.get_any();
    for (int i = 0; i < me.length; i++) {
      try {
        // Each top-level element of the document is a container, and the properties are its
        // children; a failure inside one container is caught per container so the rest are still
        // printed.
        Iterator iterator = me[i].getChildElements();
        while(iterator.hasNext()) {
          MessageElement rp = (MessageElement) iterator.next();
          if (rp.getValue() != null) {
            System.out.println("<" + rp.getLocalName() + ">"+" "+rp.getValue());
          }
          else {
            // no value, print more complicated DOM structure
            print_rp(rp);
          }
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Call SetResourceProperties. ResourceProperties must be constructed by
   * caller.
   */
  protected void srp (Object service_instance,
             InsertType [] insert,
             UpdateType [] update,
             DeleteType [] delete) {
    if(TRACE) System.out.println("Set Resource Properties");
    SetResourceProperties_Element srp_e = new SetResourceProperties_Element();
    // Null arrays are left unset, so the request carries only the kinds of change the caller
    // supplied.
    if (insert != null)
      srp_e.setInsert(insert);
    if (update != null)
      srp_e.setUpdate(update);
    if (delete != null)
      srp_e.setDelete(delete);
    try {
      ((ResourcePropertiesPortType)service_instance).
        setResourceProperties(srp_e);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Call Insert ResourceProperties. The List should contain String - Object
   * pairs, where the String represents local part of newly add ResourceProperty
   * name, and the Object is the property value to be set.
   *
   */
  protected void insertrp (Object service_instance, List values) {
    // The list alternates name and value, so a list of 6 entries gives 3 elements; every name must
    // be followed by its value, or the second next() call below has nothing to read.
    MessageElement[] me = new MessageElement[values.size()/2];

    Iterator i = values.iterator ();
    int counter = 0;
    while (i.hasNext ()) {// create array of MessageElements
      QName rp_name = null;
      try {
        rp_name = RPNameConverter.makeQName(i.next().toString());
      }
      catch (Exception e) {
        System.err.println("Error making QName in insert RP");
        e.printStackTrace();
        // A single bad name abandons the whole insert, and no request is sent for the pairs that
        // did convert.
        return;

      }
      // The second next() call consumes the value paired with the name just read, so each loop
      // pass advances the iterator by exactly two entries.
      ResourcePropertyObject rpo =
          new ResourcePropertyObject(rp_name, i.next());
      me[counter] = new MessageElement(rpo.getName(),rpo.getProperty());
      if (TRACE) System.out.println("Insert ResourceProperties "+
                                    me[counter].getName()+":\n"+
                                    String.valueOf(me[counter].getValue()).trim());
      counter++;
    }
    InsertType insert = new InsertType(me);
    InsertResourceProperties_Element insertRequest = new
      InsertResourceProperties_Element();
    insertRequest.setInsert(insert);

    try {
      ((ResourcePropertiesPortType)service_instance).
        insertResourceProperties(insertRequest);
    }
    catch( Exception re ) {
      re.printStackTrace();
      return;
    }
  }

  /**
   * Call Update ResourceProperties. The List should contain String-Object pairs,
   * where the String represents local part of ResourceProperty name,
   * and the Object is the property value to be updated.
   * Base methods are the same as in Insert.
   */
  protected void updaterp (Object service_instance, List values) {
    // Same pairing rule as insertrp: entries alternate name and value, and 4 entries give 2 update
    // elements.
    MessageElement[] me = new MessageElement[values.size()/2];

    Iterator i = values.iterator ();
    int counter = 0;
    while (i.hasNext ()) {// create array of MessageElements
      QName rp_name = null;
      try {
        rp_name = RPNameConverter.makeQName(i.next().toString());
      }
      catch(Exception e) {
        System.err.println("Failed converting QName in Update RP");
        e.printStackTrace();
        // A failed name conversion stops the whole update before any request is sent.
        return;

      }
      // This next() reads the value belonging to the preceding name; the loop relies on strict
      // name, value ordering.
      ResourcePropertyObject rpo =
          new ResourcePropertyObject (rp_name, i.next());

      me[counter] = new MessageElement (rpo.getName(), rpo.getProperty());
      if (TRACE) System.out.println ("Update ResourceProperties <"+
                                     me[counter].getName()+":"+
                                     me[counter].getValue()+">");
      counter++;
    }

    UpdateType update = new UpdateType (me);
    UpdateResourceProperties_Element updateRequest =
      new UpdateResourceProperties_Element();
    updateRequest.setUpdate(update);

    try {
      ((ResourcePropertiesPortType)service_instance).
        updateResourceProperties(updateRequest);
    }
    catch( Exception re ) {
      re.printStackTrace();
      return;
    }
  }

  /**
   * Call DeleteResourceProperties. Name is the local name of the
   * serivice namespace-based ResourceProperty name
   */
  protected void deleterp (Object service_instance, String prop_name) {
    if (TRACE) System.out.println ("DeleteResourceProperties <" + prop_name + ">");
    // If conversion fails, no delete request is sent.
    QName qname = null;
    try {
      qname= RPNameConverter.makeQName(prop_name);
    }
    catch(Exception e) {
      System.err.println("Failed converting QName in Delete RP");
      e.printStackTrace();
      return;
    }
    // make Delete, add to Request & call
    DeleteType delete = new DeleteType (qname);
    DeleteResourceProperties_Element deleteRequest =
      new DeleteResourceProperties_Element();
    deleteRequest.setDelete(delete);

    try {
      ((ResourcePropertiesPortType)service_instance).
        deleteResourceProperties(deleteRequest);
      // This line is reached only when the remote call returns without an exception.
      System.out.println("Delete resource property OK.");
    }
    catch( Exception re ) {
      re.printStackTrace();
      return;
    }
  }

  /**
   * Helper method to print more complicated MessageElement
   * structure when no text value.
   */
  protected void print_rp (MessageElement rp)
  {
      Object rpo = null;

        // rpo stays null for JobReference, which is printed directly
        try {

        // JobStatus needs the explicit JobStatusType class to be deserialized; every other name
        // goes through the generic getValueAsType branch at the bottom.
        if (rp.getLocalName().equals("JobStatus")) {
            rpo = rp.getValueAsType(RPNameConverter.getQNameType(rp.getLocalName()), JobStatusType.class);
        }
        else if(rp.getLocalName().equals("JobReference")) { // JobStatusType |--> JobReferenceType
            System.out.println("<JobReference>");
            // For the two names handled, child elements are expected to have text children; other
            // children, text between them among them, are skipped.
            NodeList nl = rp.getAsDOM().getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if ("Address".equals(node.getLocalName()))
                    System.out.println(" <Address>" + node.getLastChild().getNodeValue());
                else if ("ReferenceProperties".equals(node.getLocalName()))
                    System.out.println(" <" + node.getLocalName() + ">" + "\n" + "   <" +
                        node.getFirstChild().getNodeName() + ">" + node.getFirstChild().getLastChild().getNodeValue() +
                        "\n </" + node.getLocalName() + ">" + "\n</JobReference>");
            }
        }
        else rpo = rp.getValueAsType(RPNameConverter.getQNameType(rp.getLocalName()));

        // An rpo of any other type, or null, prints nothing further.
        if (rpo instanceof EndpointReferenceType) {
          System.out.println ("<" + rp.getLocalName() + ">" + " " +
                              ((EndpointReferenceType)rpo).getAddress().toString());
        }
        else if (rpo instanceof JobStatusType) {
          System.out.println ("<" + rp.getLocalName() + ">"+ " "+
                              "\n" +
                              "  <Status> "+
                              ((JobStatusType)rpo).getStatus() +
                              "\n  <JobReference>" +
                              "\n     <Address> "+
                              ((JobStatusType)rpo).getJobReference().getAddress().toString()+
                              "\n     <ReferenceProperties>"+
                              "\n       "+
                              ((JobStatusType)rpo).getJobReference().getProperties().get_any()[0].getAsString()+
                              "\n     </ReferenceProperties>"+
                              "\n     </Address>"+
                              "\n  </JobReference>"+
                              "\n  <JobName> "+((JobStatusType)rpo).getJobName()+
                              "\n</JobStatus>");
       }
        }
        catch(Exception e) {
          e.printStackTrace();
        }

  }


}
