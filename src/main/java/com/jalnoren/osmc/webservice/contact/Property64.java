/*
 * Key/value pair of strings, under descriptor 12316 version 0, with typed getters and setters for
 * both parts. The nested ID class collects known key strings, such as "Picture" and "ImAddress".
 * It has package access, so only classes in this package can refer to these constants.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class Property64 extends SoapSerializable
{
	//
	//xml schema definition
	//<xs:element name="key" type="xs:string"  />
	//<xs:element name="value" type="xs:string"  />
	//	

//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12316,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("key",   	  PropertyInfo.STRING_CLASS,              0),
				new SoapPropertyInfo("value",   	  PropertyInfo.STRING_CLASS,              1)
			}
		)
	};

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		// Only version 0 exists; other versions fall outside the array.
		return descriptors[p_nVersion];
	}


	public void setKey(String value)
   {
   	// The property names used here must match the descriptor entries "key" and "value".
   	setPropertyByName("key", value);
   }
   
   public String getKey()
   {
   	return getStringPropertyByName("key");
   }

	public void setValue(String value)
   {
   	setPropertyByName("value", value);
   }
   
   public String getValue()
   {
   	return getStringPropertyByName("value");
   }


    public static class Binary extends SoapSerializableBinary
    {
        protected SoapSerializable createInstance()
        {
            // Empty Property64 for the binary factory.
            return new Property64();
        }
    }

    static class ID
    {
    	public final static String ImAddress = "ImAddress";
    	public final static String Notice = "Notice";
    	/**
    	 * The constant's name differs from its value; "AppSpecificPresenceInfo" is the string that
    	 * would appear as a key.
    	 */
    	public final static String AppSpecificInfo = "AppSpecificPresenceInfo";
    	public final static String Picture = "Picture";
    }
}
