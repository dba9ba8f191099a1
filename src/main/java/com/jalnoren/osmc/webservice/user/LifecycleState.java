/*
 * Describes a lifecycle state carried as one integer property, stateCode. It declares no
 * constructors, so only the implicit no-argument one exists and there is no encoded-string entry
 * point as in sibling types; the nested Binary class is how new empty instances are supplied.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class LifecycleState extends SoapSerializable {

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20533, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("stateCode", PropertyInfo.INTEGER_CLASS, 0) 
                }
            )
        };
    }

    /**
     * Only descriptor version 0 is valid here.
     */
    @Override
    public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public static class Binary extends SoapSerializableBinary {
        @Override
        public SoapSerializable createInstance () {
            return new LifecycleState ();
        }
    }
}
