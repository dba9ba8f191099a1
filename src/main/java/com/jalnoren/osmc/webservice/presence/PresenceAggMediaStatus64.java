package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceAggMediaStatus64 extends SoapSerializable {
	/**
	 * Must be declared before descriptors. Field initializers run in text order, so a later "=
	 * null" would clear the class cached while building descriptors.
	 */
	static Class soapSerializableClass = null;
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x200B, //descriptor id
			0, //version 0
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("aggMediaPresence", PropertyInfo.VECTOR_CLASS,
					new PropertyInfo((soapSerializableClass == null) ? (soapSerializableClass = classForName("com.jalnoren.osmc.webservice.SoapSerializable")) : soapSerializableClass)
					, 1)
			}
		)
	};

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be thrown from a static
	 * initializer.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
		return descriptors[descriptorVersion];
	}

	public String getUserId() {
		return getStringPropertyByName("userId");
	}

	/**
	 * Elements are declared as SoapSerializable in the descriptor.
	 */
	public Vector getAggMediaPresence() {
		return getVectorPropertyByName("aggMediaPresence");
	}

	public static class Binary extends SoapSerializableBinary {
		public SoapSerializable createInstance() {
			return new PresenceAggMediaStatus64();
		}
	}
}
