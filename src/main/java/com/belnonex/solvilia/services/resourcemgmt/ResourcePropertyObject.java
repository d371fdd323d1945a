package com.belnonex.solvilia.services.resourcemgmt;

import javax.xml.namespace.QName;

/**
 * One value of a resource property, under the property's qualified name.
 */
public class ResourcePropertyObject {

	private QName name;
	private Object property;

	/**
	 * The value may be null; DynamicResourceProperty passes null and computes its value on each
	 * read.
	 */
	public ResourcePropertyObject(QName name, Object property) {
		this.name = name;
		this.property = property;
	}

	public QName getName() {
		return name;
	}

	public Object getProperty() {
		return property;
	}
}
