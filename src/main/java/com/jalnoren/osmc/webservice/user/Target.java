/*
 * Describes a target, identified by an id string and an integer type, for SOAP serialization; the
 * nested Type class gives the two type codes, Device as 0 and NamedDeviceList as 1. getID and
 * getType read the stored properties back through inherited accessors, and the nested Binary class
 * supplies empty instances since no explicit constructor is declared.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class Target extends SoapSerializable {

    public static class Type {
        public static final int Device = 0;
        public static final int NamedDeviceList = 1;
    }

    static SoapSerializableDescriptor[] descriptors ;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20535, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("id", PropertyInfo.STRING_CLASS, 0),
                     new SoapPropertyInfo ("type", PropertyInfo.INTEGER_CLASS, 1)
                }
            )
        };
    }

    @Override
    public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public String getID () {
        return getStringPropertyByName ("id");
    }

    /**
     * Passes Type.Device (0) as the second argument to getIntPropertyByNameNE alongside the
     * property name.
     */
    public int getType () {
        return getIntPropertyByNameNE ("type", Type.Device);
    }

    public static class Binary extends SoapSerializableBinary {
        @Override
        public SoapSerializable createInstance () {
            return new Target ();
        }
    }
}
