/*
 * Describes a finder context whose single SOAP property, workingDomainId, holds a nested
 * serializable object rather than a plain value; getDescriptor serves the one static descriptor,
 * and instances start empty or from an encoded string and version passed to setBinary64.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class FinderContext64 extends SoapSerializable {

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20528, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("workingDomainId"
									 , PropertyInfo.OBJECT_CLASS
									  ,  new PropertyInfo (SoapSerializable.class)
									 , 0)
                }
            )
        };
    }

    /**
     * Version 0 is the only valid argument; any other value falls outside the one-element array
     * and throws.
     */
    @Override
    public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public FinderContext64 () {
    }

    public FinderContext64 (String base64Value, int descvertion) {
        super.setBinary64(base64Value, descvertion);
    }

}
