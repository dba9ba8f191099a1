// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object that the envelope writes and reads property by property.
 */
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
