/*
 * Declares the qualified names of the CurrentTime, TerminationTime and ResourcePropertyNames
 * properties, so that services and callers use the same names.
 */
package com.belnonex.solvilia.services.resourcemgmt;

import javax.xml.namespace.QName;

/**
 * The names of the resource properties that every WS-Resource with a lifetime holds.
 */
public interface IResourcePropertiesManager {

	public static final QName currentTimeQName = new QName("http://docs.oasis-open.org/wsrf/2004/11/wsrf-WS-ResourceLifetime-1.2-draft-04.xsd", "CurrentTime");
	public static final QName terminationTimeQName = new QName("http://docs.oasis-open.org/wsrf/2004/11/wsrf-WS-ResourceLifetime-1.2-draft-04.xsd", "TerminationTime");
	/**
	 * ResourcePropertyNames is in the resource properties namespace, not the lifetime namespace
	 * that the two names above share.
	 */
	public static final QName resourcePropertyNamesQName = new QName("http://docs.oasis-open.org/wsrf/2004/11/wsrf-WS-ResourceProperties-1.2-draft-05.xsd", "ResourcePropertyNames");
}
