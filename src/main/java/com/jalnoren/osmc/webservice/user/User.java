/*
 * Describes a user account as thirteen SOAP properties, mostly strings such as account name,
 * display name, locale and time zones, plus three nested serializable objects (userId, domain,
 * currentState) and one boolean, provisioned. No accessors are declared, so values are reached
 * through the inherited property methods. getDescriptor serves the single static descriptor, the
 * Binary class creates empty users, and the second constructor forwards an encoded string and
 * version to setBinary64.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class User extends SoapSerializable{

    /**
     * The nested-object entries pass SoapSerializable.class directly, a different SoapPropertyInfo
     * constructor from the OBJECT_CLASS form used in sibling types; positions run 0 through 12
     * without gaps.
     */
    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20531, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("userId"
										 , SoapSerializable.class
										 , 0),
                     new SoapPropertyInfo ("domain"
										 , SoapSerializable.class
										 , 1),
                     new SoapPropertyInfo ("accountName", PropertyInfo.STRING_CLASS, 2),
                     new SoapPropertyInfo ("displayName", PropertyInfo.STRING_CLASS, 3),
                     new SoapPropertyInfo ("defaultLocale", PropertyInfo.STRING_CLASS, 4),
                     new SoapPropertyInfo ("homeTimeZone", PropertyInfo.STRING_CLASS, 5),
                     new SoapPropertyInfo ("currentTimeZone", PropertyInfo.STRING_CLASS, 6),
                     new SoapPropertyInfo ("currentState", SoapSerializable.class, 7),
                     new SoapPropertyInfo ("comment", PropertyInfo.STRING_CLASS, 8),
                     new SoapPropertyInfo ("updateMarker", PropertyInfo.STRING_CLASS, 9),
                     new SoapPropertyInfo ("vanityCodeNumber", PropertyInfo.STRING_CLASS, 10),
                     new SoapPropertyInfo ("vanityCodeString", PropertyInfo.STRING_CLASS, 11),
                     new SoapPropertyInfo ("provisioned", PropertyInfo.BOOLEAN_CLASS, 12)
                }
            )
        };
    }


    /**
     * Only version 0 is valid.
     */
    @Override
    public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public static class Binary extends SoapSerializableBinary {

        @Override
		public SoapSerializable createInstance () {
            return new User ();
        }
    }

    public User () {
    }

    public User (String base64Value, int descvertion) {
        super.setBinary64(base64Value, descvertion);
    }
}
