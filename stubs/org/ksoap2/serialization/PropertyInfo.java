// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2.serialization;

/**
 * Name and type of one property of a KvmSerializable.
 */
public class PropertyInfo {
	public static final Class OBJECT_CLASS = Object.class;
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class LONG_CLASS = Long.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;
	public static final Class VECTOR_CLASS = java.util.Vector.class;

	public String name;
	public String namespace;
	public int flags;
	public Object type;
	public boolean multiRef;
	public PropertyInfo elementType;

	public PropertyInfo() {
	}

	public PropertyInfo(Object type) {
		this.type = type;
	}

	public PropertyInfo(String name, Object type) {
		this.name = name;
		this.type = type;
	}

	public PropertyInfo(String name, Object type, boolean multiRef, PropertyInfo elementType) {
		this.name = name;
		this.type = type;
		this.multiRef = multiRef;
		this.elementType = elementType;
	}

	public void clear() {
		name = null;
		namespace = null;
		flags = 0;
		type = null;
		multiRef = false;
		elementType = null;
	}
}
