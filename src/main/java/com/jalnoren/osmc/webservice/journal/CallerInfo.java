/*
 * Holds one party of a call as a SOAP object with two string properties, displayName and refId,
 * read through plain getters. JournalRecord.getDisplayName casts the first element of a
 * caller-info vector to this type to take its display name.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class CallerInfo extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance ()
        {
            return new CallerInfo();
        }
    }
    
    static SoapSerializableDescriptor [] descriptors = new SoapSerializableDescriptor [] {
        new SoapSerializableDescriptor (28675, 0, new SoapPropertyInfo[] { 
            new SoapPropertyInfo ("displayName", PropertyInfo.STRING_CLASS, 0),
            new SoapPropertyInfo ("refId", PropertyInfo.STRING_CLASS, 1),
        })
    };
    
    /**
     * Only peerVersion 0 is defined in descriptors.
     */
    public SoapSerializableDescriptor getDescriptor (int peerVersion)
    {
        return descriptors[peerVersion];
    }    
    
    public String getDisplayName () 
    { 
        // A null result makes JournalRecord.getDisplayName fall back to the contact, then to the
        // remote address.
        return getStringPropertyByName ("displayName");
    };
    
    public String getRefId () 
    {
        return getStringPropertyByName ("refId");
    }
}
