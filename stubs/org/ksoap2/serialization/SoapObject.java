// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2.serialization;

import java.util.Vector;

/**
 * The RPC method element of a request: its namespace, name and ordered parameters.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final Vector<String> names = new Vector<String>();
	final Vector<Object> values = new Vector<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.addElement(name);
		values.addElement(value);
	}
}
