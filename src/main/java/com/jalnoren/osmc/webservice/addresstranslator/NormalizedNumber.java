/*
 * Describes a normalized number as a serializable object with object type 40962. It holds a number
 * string, a type code, and nested PublicNumber, PrivateNumber and UserInfo objects. The getters
 * read the stored properties by name and cast the nested ones to their concrete classes, while the
 * nested Binary class rebuilds a NormalizedNumber from its base64 form.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class NormalizedNumber extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
        {
            new SoapSerializableDescriptor(
                40962,
                0,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo( "normalizednumber", PropertyInfo.STRING_CLASS,  0 ),
                    new SoapPropertyInfo( "typeofnumber",     PropertyInfo.INTEGER_CLASS, 1 ),  // Type of number
                    new SoapPropertyInfo( "publicnumber",     SoapSerializable.class, 2 ),  // PublicNumber object
                    new SoapPropertyInfo( "privatenumber",    SoapSerializable.class, 3 ),  // PrivateNumber object
                    new SoapPropertyInfo( "userinfo",         SoapSerializable.class, 4 )   // UserInfo object
                })
        };

// Constructor
    public NormalizedNumber()
    {
        super();
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // Only version 0 is defined, so other indexes throw ArrayIndexOutOfBoundsException.
        return descriptors[version];
    }
    
    public String getNormalizedNumber()
    {
        return getStringPropertyByName( "normalizednumber" );
    }
    
    public String getTypeOfNumber()
    {
        return getStringPropertyByName( "typeofnumber" );
    }
    
    public PublicNumber getPublicNumber()
    {
        // The cast throws ClassCastException if the stored object belongs to another
        // SoapSerializable subclass.
        return (PublicNumber) this.getSoapSerializablePropertyByName( "publicnumber" );
    }
    
    public PrivateNumber getPrivateNumber()
    {
        return (PrivateNumber) this.getSoapSerializablePropertyByName( "privatenumber" );
    }

    public UserInfo getUserInfo()
    {
        return (UserInfo) this.getSoapSerializablePropertyByName( "userinfo" );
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
            // Returning a fresh NormalizedNumber lets SoapSerializableBinary.createObject fill it
            // from the stored base64 data.
            return new NormalizedNumber();
        }
    }
}
