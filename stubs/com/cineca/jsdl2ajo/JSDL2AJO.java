// Stand-in for the JSDL translator, written for this project; not the real one.
package com.cineca.jsdl2ajo;

import org.solvilia.ajo.AbstractJob;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a JSDL document into an AbstractJob. The job is named after the
 * text of the jsdl:JobName element, or after the name given here if the document has none.
 */
public class JSDL2AJO extends DefaultHandler {
    private static final String JSDL_NS = "http://schemas.ggf.org/jsdl/2005/06/jsdl";

    private final String default_name;
    private StringBuffer job_name;  // text of the first JobName, once started
    private boolean in_job_name;

    public JSDL2AJO(XMLReader reader, String name) {
        this.default_name = name;
    }

    public void startElement(String uri, String local_name, String q_name, Attributes atts) {
        if (job_name == null && JSDL_NS.equals(uri) && "JobName".equals(local_name)) {
            job_name = new StringBuffer();
            in_job_name = true;
        }
    }

    public void endElement(String uri, String local_name, String q_name) {
        if (in_job_name && JSDL_NS.equals(uri) && "JobName".equals(local_name)) {
            in_job_name = false;
        }
    }

    public void characters(char[] ch, int start, int length) {
        if (in_job_name) {
            job_name.append(ch, start, length);
        }
    }

    public AbstractJob getAJO() {
        AbstractJob job = new AbstractJob();
        String name = job_name == null ? "" : job_name.toString().trim();
        job.setName(name.length() > 0 ? name : default_name);
        return job;
    }
}
