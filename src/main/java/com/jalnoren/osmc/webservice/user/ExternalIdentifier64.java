/*
 * Declares the SOAP property schema for an external identifier: a string key, a vector of nested
 * serializable objects under additionalInfo, one nested object under externalSystemIdentity, and
 * two boolean flags. The single static descriptor is returned by getDescriptor, the nested Binary
 * class hands out empty instances, and the two-argument constructor passes an encoded string and
 * descriptor version to the inherited setBinary64.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ExternalIdentifier64 extends SoapSerializable {

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20520, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("key", PropertyInfo.STRING_CLASS, 0),
                     new SoapPropertyInfo ("additionalInfo", 
										 PropertyInfo.VECTOR_CLASS
										 ,  new PropertyInfo (SoapSerializable.class)
										 , 1),
                     new SoapPropertyInfo ("externalSystemIdentity"
										 , PropertyInfo.OBJECT_CLASS
										 ,  new PropertyInfo (SoapSerializable.class)
										 , 2),
                     new SoapPropertyInfo ("provisioningMaster", PropertyInfo.BOOLEAN_CLASS, 4),
                     new SoapPropertyInfo ("contactDataMaster", PropertyInfo.BOOLEAN_CLASS, 5)
                }
            )
        };
    }

    /**
     * Indexes the array directly with no range check, so any version other than 0, including a
     * negative one, throws ArrayIndexOutOfBoundsException.
     */
    @Override
	public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public static class Binary extends SoapSerializableBinary {

        @Override
		public SoapSerializable createInstance () {
            return new ExternalIdentifier64 ();
        }
    }

    public ExternalIdentifier64 () {
    }

    public ExternalIdentifier64 (String base64Value, int descvertion) {
        super.setBinary64(base64Value, descvertion);
    }
}
