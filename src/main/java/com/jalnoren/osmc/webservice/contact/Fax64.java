/*
 * Fax communication entry with the same three string properties as the other Communication64
 * kinds, registered under descriptor 12317. It has no icon or display logic of its own, so getIcon
 * returns null from the base class, and the label comes from getDisplayName.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class Fax64 extends Communication64
{
//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12317,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("name",   	PropertyInfo.STRING_CLASS,              0),
				new SoapPropertyInfo("value",   PropertyInfo.STRING_CLASS,              1),
				new SoapPropertyInfo("normalizedValue",   PropertyInfo.STRING_CLASS,              2)
			}
		)
	};

//--- functions -------------------------------------------

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		// Only version 0 exists; other versions fall outside the array.
		return descriptors[p_nVersion];
	}


	public Fax64()
	{
	}

	public Fax64(String p_sBinary64, int p_nVersion)
	{
		// Base64 decode through the inherited setBinary64; its result is not returned.
		super.setBinary64(p_sBinary64, p_nVersion);
	}
	
    public static class Binary extends SoapSerializableBinary
    {
        protected SoapSerializable createInstance()
        {
            // Empty Fax64 instance for SoapSerializableBinary.
            return new Fax64();
        }
    }
    
    public static class TypeName
    {
    	/**
    	 * The only fax type name defined here.
    	 */
    	public static final String BusinessFax = "BusinessFax";
    } 
}
