/*
 * Declares the schema of PublicNumber: object type 40963 at version 0, with four string properties
 * for country code, area code, location code and extension at field IDs 0 to 3. The nested Binary
 * class lets SoapSerializableBinary.createObject rebuild a PublicNumber from base64 data. There
 * are no typed accessors, so values go through the inherited by-name methods.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class PublicNumber extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
        {
            new SoapSerializableDescriptor(
                40963,
                0,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo( "countrycode", PropertyInfo.STRING_CLASS,  0 ),  //Country Code
                    new SoapPropertyInfo( "areacode",    PropertyInfo.STRING_CLASS,  1 ),  //Area Code
                    new SoapPropertyInfo( "locationcode", PropertyInfo.STRING_CLASS,  2 ), //Location Code
                    new SoapPropertyInfo( "extension",   PropertyInfo.STRING_CLASS,  3 )   //Extension
                })
        };
    
// Constructor
    public PublicNumber()
    {
        super();
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // Only version 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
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
            // A new, empty PublicNumber is returned on each call, so createObject never refills a
            // shared instance.
            return new PublicNumber();
        }
    }
}
