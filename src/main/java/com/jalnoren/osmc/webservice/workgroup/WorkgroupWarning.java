/*
 * Models a workgroup warning as a SOAP-serializable object with subject, type, message and
 * suggestion fields from one version-0 descriptor. It adds no accessors of its own, and its Binary
 * class creates empty instances.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class WorkgroupWarning
	extends SoapSerializable
{
	
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(4102,	0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("subject",		PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("type",		PropertyInfo.INTEGER_CLASS, 1),
			new SoapPropertyInfo("message",		PropertyInfo.STRING_CLASS, 2),
			new SoapPropertyInfo("suggestion",	PropertyInfo.STRING_CLASS, 3)
		})
	};

	
	/**
	 * Indexes the array directly, so only version 0 works; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int version)
	{
		return descriptors[version];
	}

	public static class Binary
		extends SoapSerializableBinary
	{
		protected SoapSerializable createInstance()
		{
			return new WorkgroupWarning();
		}
	}
	
}
