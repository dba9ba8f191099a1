/*
 * Declares the schema of UserInfo: object type 40965 at version 0, with a string user ID and an
 * integer association type. It also supplies a Binary subclass that gives
 * SoapSerializableBinary.createObject a fresh UserInfo to fill from base64 data.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class UserInfo extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
        {
            new SoapSerializableDescriptor(
                40965,
                0,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo( "userid",          PropertyInfo.STRING_CLASS,  0 ),  //The user ID
                    new SoapPropertyInfo( "associationtype", PropertyInfo.INTEGER_CLASS, 1 )  //The association type
                })
        };
    
// Constructor
    public UserInfo()
    {
        super();
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // The version argument indexes a one-element array, so only 0 is accepted.
        return descriptors[version];
    }
    
// Static Public Classes
    static public class Binary extends SoapSerializableBinary
    {
        public Binary()
        {
        }
        
// Protected Methods
        protected SoapSerializable createInstance()
        {
            // NormalizedNumber.getUserInfo casts its nested object to this class, so objects
            // rebuilt here fit that cast.
            return new UserInfo();
        }
    }
}
