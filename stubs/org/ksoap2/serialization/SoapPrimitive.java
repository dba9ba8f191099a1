// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2.serialization;

/**
 * A text value whose xsi:type has no Java type of its own; getName() is that type's local name.
 */
public class SoapPrimitive {
	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return value;
	}
}
