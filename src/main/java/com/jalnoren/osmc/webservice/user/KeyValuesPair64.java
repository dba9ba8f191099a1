/*
 * Describes a key/values pair for SOAP serialization, where both key and values are declared as
 * strings, so values is carried as one string property rather than a vector. getDescriptor returns
 * the sole static descriptor, the nested Binary class creates empty instances, and the second
 * constructor forwards an encoded string and version to setBinary64.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class KeyValuesPair64 extends SoapSerializable {

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20530, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("key", PropertyInfo.STRING_CLASS, 0),
                     new SoapPropertyInfo ("values", 
										 PropertyInfo.STRING_CLASS,
										 1
										 ) 
                }
            )
        };
    }

    /**
     * Any version other than 0 throws ArrayIndexOutOfBoundsException, because the array holds one
     * entry.
     */
    @Override
    public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public static class Binary extends SoapSerializableBinary {

        @Override
		public SoapSerializable createInstance () {
            return new KeyValuesPair64 ();
        }
    }

    public KeyValuesPair64 () {
    }

    public KeyValuesPair64 (String base64Value, int descvertion) {
        super.setBinary64(base64Value, descvertion);
    }
}
