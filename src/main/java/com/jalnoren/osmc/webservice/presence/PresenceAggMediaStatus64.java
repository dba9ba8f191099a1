/*
 * Read-only SOAP type pairing a user id with a vector of presence entries. Its one descriptor
 * fixes the property names and order, and the getters read them by name.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceAggMediaStatus64 extends SoapSerializable {
	/**
	 * The vector's element info is SoapSerializable, so its entries are typed only as the base
	 * class.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x200B, //descriptor id
			0, //version 0
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("aggMediaPresence", PropertyInfo.VECTOR_CLASS,
					new PropertyInfo(SoapSerializable.class)
					, 1)
			}
		)
	};

	/**
	 * Only version 0 exists; any other index throws.
	 */
	public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
		return descriptors[descriptorVersion];
	}

	public String getUserId() {
		return getStringPropertyByName("userId");
	}

	/**
	 * Returns the raw Vector, so callers must cast its elements themselves.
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
