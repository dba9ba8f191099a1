/*
 * Describes the conference stored in a workgroup's conference property: id, join and call-out
 * modes, recording and leaderless flags, bridge number, pin and a nested webConference object, all
 * under one version-0 descriptor. Workgroup.getConference returns this object.
 * Workgroup.getVirtualConference passes getId's result to ILocalUser.getConferenceByConferenceId
 * to find the matching VirtualConference.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class WorkgroupConference extends SoapSerializable {
    public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
            return new WorkgroupConference();
        }
    }

    /**
     * Only version 0 exists; any other index throws ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    /**
     * Uses getStringPropertyByName, not the NE variant that the Workgroup accessors use.
     */
    public String getId() {
        return getStringPropertyByName("id");
    }

    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
            new SoapSerializableDescriptor(4099, 0, new SoapPropertyInfo[] {
                    new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("joinMode", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("callOutMode", PropertyInfo.INTEGER_CLASS, 2),
                    new SoapPropertyInfo("recordName", PropertyInfo.BOOLEAN_CLASS, 3),
                    new SoapPropertyInfo("isLeaderless", PropertyInfo.BOOLEAN_CLASS, 4),
                    new SoapPropertyInfo("bridgeNumber", PropertyInfo.STRING_CLASS, 5),
                    new SoapPropertyInfo("pin", PropertyInfo.STRING_CLASS, 6),
                    new SoapPropertyInfo("webConference", SoapSerializable.class, 7) })};

}
