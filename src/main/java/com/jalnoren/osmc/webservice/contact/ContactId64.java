/*
 * Identifier of a contact, stored as two strings, contactId and directoryConnector, under
 * descriptor 12313 version 0. Only contactId is exposed, and ContactGroup64 searches and matches
 * its members by that string.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ContactId64 extends SoapSerializable
{
	//
	//xml schema definition:
	//<xs:element name="contactId" type="xs:string"  />
	//<xs:element name="directoryConnector" type="xs:string"  />
	//

//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12313,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("contactId",         PropertyInfo.STRING_CLASS,              0),
				new SoapPropertyInfo("directoryConnector", PropertyInfo.STRING_CLASS,              1)
			}
		)
	};

	//--- functions -------------------------------------------

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		// Only version 0 exists; other versions fall outside the array.
		return descriptors[p_nVersion];
	}

//--- definition ------------------------------------------
    public String getId()
    {
    	// directoryConnector is not consulted, so two ids with the same contactId look equal to
    	// callers that use this getter.
    	return getStringPropertyByName("contactId");
    }
    

    public static class Binary extends SoapSerializableBinary
    {
        protected SoapSerializable createInstance()
        {
            // Empty instance for the binary factory to fill.
            return new ContactId64();
        }
    }
}
