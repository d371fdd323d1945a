package com.belnonex.solvilia.services.resourcemgmt;

import javax.xml.namespace.QName;

/**
 * A resource property whose value is computed each time it is read, such as the current time.
 */
public abstract class DynamicResourceProperty extends ResourcePropertyObject {

	public DynamicResourceProperty(QName name) {
		// The stored value stays null; every read goes through getProperty, which calls getValue
		// instead.
		super(name, null);
	}

	/**
	 * computes the value of the property at the time of the call
	 */
	public abstract Object getValue();

	public Object getProperty() {
		return getValue();
	}
}
