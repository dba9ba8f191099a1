/*
 * Describes a rules-service user as two string SOAP properties, userId and userUID, under a single
 * version-0 descriptor. Only userId has typed accessors here; userUID is reached through the base
 * class's by-name property methods. Binary returns a blank RulesUser from createInstance for
 * SoapSerializableBinary.
 */
package com.jalnoren.osmc.webservice.rule;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class RulesUser extends SoapSerializable {
    static SoapSerializableDescriptor[] descriptors = {
            new SoapSerializableDescriptor(
                    32769,0,
                    new SoapPropertyInfo[] {
                            new SoapPropertyInfo("userId",PropertyInfo.STRING_CLASS,0),
                            new SoapPropertyInfo("userUID",PropertyInfo.STRING_CLASS,1)}
                    )};
    
    public RulesUser() {};
    
    /**
     * Indexes the one-element array directly, so any version other than 0 throws.
     */
    public SoapSerializableDescriptor getDescriptor(int version) { return descriptors[version]; }
    public void setUserId(String userId) { setPropertyByName("userId",userId); }
    public String getUserId() { return getStringPropertyByName("userId"); }

    public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
            return new RulesUser();
        }
    }
}
