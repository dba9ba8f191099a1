/*
 * E-mail communication entry. Its descriptor, 12315, lists name, value and normalizedValue as
 * strings, indexed 0 to 2. Property access and the display name come from Communication64. Icon
 * lookup also comes from there and returns null.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class EMail64 extends Communication64
{
//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12315,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("name",   	PropertyInfo.STRING_CLASS,              0),
				new SoapPropertyInfo("value",   PropertyInfo.STRING_CLASS,              1),
				new SoapPropertyInfo("normalizedValue",   PropertyInfo.STRING_CLASS,              2)
			}
		)
	};

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		// Only version 0 is defined; other versions fall outside the array.
		return descriptors[p_nVersion];
	}


	public EMail64()
	{
	}

	public EMail64(String p_sBinary64, int p_nVersion)
	{
		// Decoding goes through the setBinary64 inherited via Communication64.
		super.setBinary64(p_sBinary64, p_nVersion);
	}
	
	

    public static class Binary extends SoapSerializableBinary
    {
        protected SoapSerializable createInstance()
        {
            // Fresh, empty EMail64 for SoapSerializableBinary to fill.
            return new EMail64();
        }
    }
    
    public static class TypeName
    {
    	/**
    	 * Type names as plain strings; "Email2" is a separate value from "Email".
    	 */
    	public static final String Email2 = "Email2";
    	public static final String Email = "Email";
    } 

}
