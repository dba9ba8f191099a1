/*
 * Defines the SOAP descriptor for an external system identity and exposes it through
 * getDescriptor; objects are built either empty or from an encoded string plus descriptor version
 * passed to the inherited setBinary64. Unlike several sibling types it has no nested Binary
 * factory class.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Two string properties, id and externalSystemId, and no nested objects.
 */
public class ExternalSystemIdentity64 extends SoapSerializable {

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20521, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("id", PropertyInfo.STRING_CLASS, 0),
                     new SoapPropertyInfo ("externalSystemId", PropertyInfo.STRING_CLASS, 1) 
                }
            )
        };
    }

    /**
     * Only version 0 exists here; any other index throws ArrayIndexOutOfBoundsException.
     */
    @Override
	public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public ExternalSystemIdentity64 () {
    }

    public ExternalSystemIdentity64 (String base64Value, int descvertion) {
        super.setBinary64(base64Value, descvertion);
    }

}
