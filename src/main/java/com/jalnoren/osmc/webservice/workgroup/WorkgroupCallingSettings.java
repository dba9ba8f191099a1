/*
 * Holds an ONS string, an int routing mode, a default destination and an email under one version-0
 * descriptor. There are no typed accessors, so every field is read by name through the base class,
 * and Binary.createInstance supplies empty instances.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class WorkgroupCallingSettings extends SoapSerializable {
    public static class Binary extends SoapSerializableBinary {

        protected SoapSerializable createInstance() {
            return new WorkgroupCallingSettings();
        }
    }

    /**
     * Only version 0 exists; any other index throws ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    /**
     * routingMode is a plain int; no constants for its values are declared here.
     */
    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
            new SoapSerializableDescriptor(4100, 0, new SoapPropertyInfo[] {
                    new SoapPropertyInfo("ONS", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("routingMode", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("defaultDestination", PropertyInfo.STRING_CLASS, 2),
                    new SoapPropertyInfo("email", PropertyInfo.STRING_CLASS, 3) })};

}
