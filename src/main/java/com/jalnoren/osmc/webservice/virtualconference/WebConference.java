/*
 * Stores a web conference as named properties under one version-0 descriptor. Only state has a
 * typed accessor; the other fields are read by name through the base class. The no-argument
 * constructor, which Binary.createInstance uses, sets no values, and the element/version
 * constructor fills the object through setBinary64.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class WebConference extends SoapSerializable {

    /**
     * Unlike VoiceConference.Status, there is no Terminated value here.
     */
    public static class Status {
        public static final int All = 0;
        public static final int Active = 1;
        public static final int Created = 2;
        public static final int Scheduled = 3;
    }

    public static class Binary extends SoapSerializableBinary {
        public SoapSerializable createInstance() {
            return new WebConference();
        }
    }

    /**
     * descriptors has one entry, so any version other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    public WebConference() {
    }

    public WebConference(String element, int version) {
        super.setBinary64(element, version);
    }

    public int getState() {
        return getIntPropertyByNameNE("state", Status.All);
    }
    
    /**
     * webConferenceConnectorConfiguration and webConferenceUser hold nested SoapSerializable
     * objects; startDatetimeInUTC is kept as a string and duration as an int.
     */
    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
            new SoapSerializableDescriptor(16417, 0, new SoapPropertyInfo[] {
                    new SoapPropertyInfo("webConferenceUrl", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("journalState", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 2),
                    new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 3),
                    new SoapPropertyInfo("webConferenceId", PropertyInfo.STRING_CLASS, 4),
                    new SoapPropertyInfo("startDatetimeInUTC", PropertyInfo.STRING_CLASS, 5),
                    new SoapPropertyInfo("duration", PropertyInfo.INTEGER_CLASS, 6),
                    new SoapPropertyInfo("webConferenceConnectorConfiguration", SoapSerializable.class, 7),
                    new SoapPropertyInfo("webConferenceUser", SoapSerializable.class, 8) })};
}
