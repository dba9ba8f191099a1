/*
 * Gives a user identity its SOAP schema through one static descriptor returned by getDescriptor.
 * Instances come either from the nested Binary factory, which returns an empty object, or from the
 * two-argument constructor, which forwards an encoded string and descriptor version to the
 * inherited setBinary64.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Holds two strings, id and fullyQualifiedUserId, and no nested objects.
 */
public class UserIdentity extends SoapSerializable{

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20532, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("id", PropertyInfo.STRING_CLASS, 0),
                     new SoapPropertyInfo ("fullyQualifiedUserId", PropertyInfo.STRING_CLASS, 1)
                }
            )
        };
    }

    /**
     * The array has a single entry, so versions other than 0 throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public static class Binary extends SoapSerializableBinary {

        @Override
		public SoapSerializable createInstance () {
            return new UserIdentity ();
        }
    }

    public UserIdentity () {
    }

    public UserIdentity (String base64Value, int descvertion) {
        super.setBinary64(base64Value, descvertion);
    }
}
