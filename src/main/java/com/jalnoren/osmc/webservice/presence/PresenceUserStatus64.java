/*
 * Describes a user's status record purely for SOAP serialization, through one descriptor with six
 * properties and no accessors of its own. Its property names and order differ from
 * PresenceStatus64: it uses "timezone" rather than "timeZone", uses "note" rather than
 * "freeFormNote", and puts presenceCategory last.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceUserStatus64 extends SoapSerializable
{
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance()
		{
			return new PresenceUserStatus64();
		}
	}
	
	/**
	 * Only one descriptor version exists, at index 0. Any property lookup on this class must use
	 * exactly these names.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[]{
		new SoapSerializableDescriptor(8205, 0,
				new SoapPropertyInfo[]{
					new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
					new SoapPropertyInfo("userStatus", PropertyInfo.INTEGER_CLASS, 1),
					new SoapPropertyInfo("timezone", PropertyInfo.STRING_CLASS, 2),
					new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 3),
					new SoapPropertyInfo("note", PropertyInfo.STRING_CLASS, 4),
					new SoapPropertyInfo("presenceCategory", PropertyInfo.INTEGER_CLASS, 5)
				}
		),
	};
	
	public SoapSerializableDescriptor getDescriptor(int versionIndex)
	{
		// The versionIndex indexes descriptors directly, so any value other than 0 throws
		// ArrayIndexOutOfBoundsException.
		return descriptors[versionIndex];
	}
}
