/*
 * Pairs a workgroup object with a vector of warning objects under one version-0 descriptor. There
 * are no accessors, so both fields are read by name through the base class, and
 * Binary.createInstance builds empty instances for filling.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class WorkgroupAndWarnings extends SoapSerializable {
    public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
            return new WorkgroupAndWarnings();
        }
    }

    /**
     * descriptors has one entry, so any version other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
            new SoapSerializableDescriptor(4101, 0, new SoapPropertyInfo[] {
                    new SoapPropertyInfo("workgroup", SoapSerializable.class, 0),
                    new SoapPropertyInfo("warnings", PropertyInfo.VECTOR_CLASS, new PropertyInfo(
                            SoapSerializable.class), 1) })};

}
