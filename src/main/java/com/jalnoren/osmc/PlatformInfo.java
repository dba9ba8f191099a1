/*
 * Stores a device and client description as seven named string properties on a SoapSerializable,
 * with a single descriptor that gives their names, string type and positions. Getters turn an
 * unset property into an empty string. The two summary methods and toString build display strings
 * from those getters, so none of them return null. The nested Binary class supplies blank
 * instances for binary serialization.
 */
package com.jalnoren.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class PlatformInfo extends SoapSerializable
{

	/**
	 * One descriptor, at index 0, lists the seven string properties at positions 0 to 6. A new
	 * property needs an entry here plus a matching getter and setter pair.
	 */
	static SoapSerializableDescriptor []descriptors = {
		new SoapSerializableDescriptor(
		ObjectType.PlatformInfo,
		0,
		new SoapPropertyInfo[]
        {
	        new SoapPropertyInfo("vendor",PropertyInfo.STRING_CLASS,0),
	        new SoapPropertyInfo("device",PropertyInfo.STRING_CLASS,1),
	        new SoapPropertyInfo("hardwareRevision",PropertyInfo.STRING_CLASS,2),
	        new SoapPropertyInfo("os",PropertyInfo.STRING_CLASS,3),
	        new SoapPropertyInfo("osVersion",PropertyInfo.STRING_CLASS,4),
	        new SoapPropertyInfo("client",PropertyInfo.STRING_CLASS,5),
	        new SoapPropertyInfo("clientVersion",PropertyInfo.STRING_CLASS,6),
        }),
	};
	
	public SoapSerializableDescriptor getDescriptor(int descriptorVersion)
	{
		// The version is used directly as an array index, so only 0 is valid. Any other value
		// throws ArrayIndexOutOfBoundsException.
		return descriptors[descriptorVersion];
	}

	/**
	 * This class creates PlatformInfo instances for binary serialization
	 */
	public static class Binary extends SoapSerializableBinary
	{
        public SoapSerializable createInstance()
        {
        	return new PlatformInfo();
        }
    }

	public void setVendor(String vendor)
	{
		setPropertyByName("vendor",vendor);
	}
	
	public String getVendor()
	{
		// Looks the property up twice and returns an empty string when it is unset. Every other
		// getter below follows the same pattern.
		return (getStringPropertyByName("vendor")!=null) ? getStringPropertyByName("vendor") : "";
	}
	
	public void setDevice(String device)
	{
		setPropertyByName("device",device);
	}
	
	public String getDevice()
	{
		return (getStringPropertyByName("device")!=null) ? getStringPropertyByName("device") : "";
	}

	public void setHardwareRevision(String hardwareRevision)
	{
		setPropertyByName("hardwareRevision",hardwareRevision);
	}
	
	public String getHardwareRevision()
	{
		return (getStringPropertyByName("hardwareRevision")!=null) ? getStringPropertyByName("hardwareRevision") : "";
	}

	public void setOS(String os)
	{
		setPropertyByName("os",os);
	}
	
	public String getOS()
	{
		return (getStringPropertyByName("os")!=null) ? getStringPropertyByName("os") : "";
	}

	public void setOSVersion(String osVersion)
	{
		setPropertyByName("osVersion",osVersion);
	}
	
	public String getOSVersion()
	{
		return (getStringPropertyByName("osVersion")!=null) ? getStringPropertyByName("osVersion") : "";
	}

	public void setClient(String client)
	{
		setPropertyByName("client",client);
	}
	
	public String getClient()
	{
		return (getStringPropertyByName("client")!=null) ? getStringPropertyByName("client") : "";
	}

	public void setClientVersion(String clientVersion)
	{
		setPropertyByName("clientVersion",clientVersion);
	}
	
	public String getClientVersion()
	{
		return (getStringPropertyByName("clientVersion")!=null) ? getStringPropertyByName("clientVersion") : "";
	}

	public String getPlatformString()
	{
		String value,tmp;
		// Vendor:
		tmp = getVendor();
		// Each non-empty part is followed by one space, so a non-empty result keeps a trailing
		// space and is empty when all five parts are unset. For vendor "A", an empty device and OS
		// "B", the result is "A B ". Client name and version are left out.
		value = (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Device:
		tmp = getDevice();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Hardware revision:
		tmp = getHardwareRevision();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Operating system:
		tmp = getOS();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Operating system version:
		tmp = getOSVersion();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		
		return value;
	}
	
	public String getClientString()
	{
		// Always inserts the space, so two unset fields give a single space.
		return getClient() + " " + getClientVersion();
	}


	public String toString()
	{
		String value,tmp;
		// Vendor:
		tmp = getVendor();
		value = (tmp!=null && tmp.length()>0) ? tmp + ";" : "";
		// Device:
		tmp = getDevice();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Hardware revision:
		tmp = getHardwareRevision();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Operating system:
		tmp = getOS();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		// Operating system version:
		tmp = getOSVersion();
		value += (tmp!=null && tmp.length()>0) ? tmp + " " : "";
		
		// The returned string joins the getter values with semicolons at fixed positions, using
		// empty strings for unset fields. The number of separators does not depend on which fields
		// are set.
		return    getVendor() + ";"
				+ getVendor() + ";"
				+ getDevice() + ";"
				+ getHardwareRevision() + ";"
				+ getOS() + ";"
				+ getOSVersion() + ";"
				+ getClient() + ";"
				+ getClientVersion();
	}
}
