/*
 * Postal address record stored as ten string properties, from companyName through homeURL.
 * Descriptor 12311 version 0 indexes them 0 to 9, in the order of the schema comment. The class
 * has no typed getters or setters, so callers read and write these fields by name through the
 * inherited SoapSerializable accessors, using the exact descriptor names. The nested Binary class
 * supplies empty instances for binary decoding.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class PostalAddress64 extends SoapSerializable
{
	//
	//xml schema definition:
	//<xs:element name="companyName" type="xs:string"  />
	//<xs:element name="department" type="xs:string"  />
	//<xs:element name="building" type="xs:string"  />
	//<xs:element name="room" type="xs:string"  />
	//<xs:element name="city" type="xs:string"  />
	//<xs:element name="postalCode" type="xs:string"  />
	//<xs:element name="street" type="xs:string"  />
	//<xs:element name="stateOrProvince" type="xs:string"  />
	//<xs:element name="countryCode" type="xs:string"  />
	//<xs:element name="homeURL" type="xs:string"  />
	//

//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12311,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("companyName",   	  PropertyInfo.STRING_CLASS,              0),
				new SoapPropertyInfo("department",   	  PropertyInfo.STRING_CLASS,              1),
				new SoapPropertyInfo("building",       	  PropertyInfo.STRING_CLASS,              2),
				new SoapPropertyInfo("room",   			  PropertyInfo.STRING_CLASS,              3),
				new SoapPropertyInfo("city",   			  PropertyInfo.STRING_CLASS,              4),
				new SoapPropertyInfo("postalCode",        PropertyInfo.STRING_CLASS,              5),
				new SoapPropertyInfo("street",   	      PropertyInfo.STRING_CLASS,              6),
				new SoapPropertyInfo("stateOrProvince",   PropertyInfo.STRING_CLASS,              7),
				new SoapPropertyInfo("countryCode", 	  PropertyInfo.STRING_CLASS,              8),
				new SoapPropertyInfo("homeURL",    	      PropertyInfo.STRING_CLASS,              9)
			}
		)
	};

//--- functions -------------------------------------------

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		// Only index 0 exists, so only version 0 resolves; any other version falls outside the
		// array.
		return descriptors[p_nVersion];
	}

	public static class Binary extends SoapSerializableBinary
    {
        protected SoapSerializable createInstance()
        {
            // Blank address for SoapSerializableBinary to fill from decoded data.
            return new PostalAddress64();
        }
    }
	
}
