/*
 * Declares a domain identity as two string SOAP properties, id and domainName, under a single
 * version-0 descriptor. getDescriptor indexes that array directly, so any other version throws. No
 * typed accessors exist here. Binary returns a blank DomainIdentity from createInstance for
 * SoapSerializableBinary.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class DomainIdentity extends SoapSerializable {
    static SoapSerializableDescriptor[] descriptors = { 
            new SoapSerializableDescriptor(
                    20519,0,
                    new SoapPropertyInfo[] {
                            new SoapPropertyInfo("id",PropertyInfo.STRING_CLASS,0),
                            new SoapPropertyInfo("domainName",PropertyInfo.STRING_CLASS,1)
                    })
    };
        public SoapSerializableDescriptor getDescriptor(int version) { return descriptors[version]; }

        public static class Binary extends SoapSerializableBinary {
              public SoapSerializable createInstance() { return new DomainIdentity(); }
        }
    

}
