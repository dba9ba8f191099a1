/*
 * Stores a voice conference as named properties under a single version-0 descriptor, and reads and
 * writes them by name through the SoapSerializable base methods. Objects built with the
 * no-argument constructor, including those from Binary.createInstance, start with dial-in on,
 * dial-out on, name recording off and ACCEPT_REJECT call-out. The element/version constructor
 * instead fills the object through setBinary64 and sets no defaults. State and call-out mode are
 * plain ints taken from the nested constant classes.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class VoiceConference extends SoapSerializable {
    /**
     * Values for the callOutMode property; ACCEPT_REJECT is the one stored by default.
     */
    public static class CallOutMode {
        public static final int ACCEPT_REJECT = 1;
        public static final int ADD_ON_ANSWER = 2;
    }

    /**
     * Values for the state property; All (0) is the value getState passes along with the property
     * name.
     */
    public static class Status {
        public static final int All = 0;
        public static final int Active = 1;
        public static final int Created = 2;
        public static final int Scheduled = 3;
        public static final int Terminated = 4;
    }

    public static class Binary extends SoapSerializableBinary {
        public SoapSerializable createInstance() {
            return new VoiceConference();
        }
    }

    /**
     * descriptors has only index 0, so any other version throws ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    public VoiceConference() {
        initializeDefaultValues();
    }

    /**
     * Skips initializeDefaultValues, so no defaults are set on this path.
     */
    public VoiceConference(String element, int version) {
        super.setBinary64(element, version);
    }

    /**
     * bridgeNumber, pin, uri and state are left unset here.
     */
    private void initializeDefaultValues() {
        setPropertyByName("mustRecordName", new Boolean(false));
        setPropertyByName("callOutMode", new Integer(CallOutMode.ACCEPT_REJECT));
        setPropertyByName("isDialIn", new Boolean(true));
        setPropertyByName("isDialOut", new Boolean(true));
    }

    public void setPin(java.lang.String pin) {
        setPropertyByName("voiceConferencePin", pin);
    }

    public java.lang.String getPin() {
        return getStringPropertyByName("voiceConferencePin");
    }

    public java.lang.String getURI() {
        return getStringPropertyByName("uri");
    }

    public boolean isMuted() {
        return getBooleanPropertyByNameNE("isMuted");
    }

    /**
     * Any int is stored without being checked against Status.
     */
    public void setState(int value) {
        setPropertyByName("state", new java.lang.Integer(value));
    }

    public int getState() {
        return getIntPropertyByNameNE("state", Status.All);
    }

    /**
     * The accessors reach entries only by these name strings, so renaming an entry here means
     * renaming it in the matching accessor too. journalState holds SoapSerializable elements and
     * message holds integers.
     */
    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
            new SoapSerializableDescriptor(16416, 0, new SoapPropertyInfo[] {
                    new SoapPropertyInfo("bridgeNumber", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("mustRecordName", PropertyInfo.BOOLEAN_CLASS, 2),
                    new SoapPropertyInfo("callOutMode", PropertyInfo.INTEGER_CLASS, 3),
                    new SoapPropertyInfo("voiceConferencePin", PropertyInfo.STRING_CLASS, 4),
                    new SoapPropertyInfo("uri", PropertyInfo.STRING_CLASS, 5),
                    new SoapPropertyInfo("journalState", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 6),
                    new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 7),
                    new SoapPropertyInfo("isDialIn", PropertyInfo.BOOLEAN_CLASS, 8),
                    new SoapPropertyInfo("isDialOut", PropertyInfo.BOOLEAN_CLASS, 9),
                    new SoapPropertyInfo("isMuted", PropertyInfo.BOOLEAN_CLASS, 10) })};
}
