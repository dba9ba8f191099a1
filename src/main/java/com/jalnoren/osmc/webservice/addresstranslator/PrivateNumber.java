/*
 * Declares the schema of PrivateNumber: object type 40964 at version 0, with six string properties
 * whose field IDs run from 0 to 5. A nested Binary subclass rebuilds a PrivateNumber from base64
 * data. No typed accessors are defined here, so values are read and written through the inherited
 * by-name methods.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class PrivateNumber extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
    {
        new SoapSerializableDescriptor( 
            40964,
            0,
            new SoapPropertyInfo[]
            {
                new SoapPropertyInfo("l2Code", PropertyInfo.STRING_CLASS,  0),
                new SoapPropertyInfo("l1Code", PropertyInfo.STRING_CLASS,  1),
                new SoapPropertyInfo("l0Code", PropertyInfo.STRING_CLASS,  2),
                new SoapPropertyInfo("extension", PropertyInfo.STRING_CLASS,  3),
                new SoapPropertyInfo("privatenumber", PropertyInfo.STRING_CLASS,  4),
                new SoapPropertyInfo("phonecontext", PropertyInfo.STRING_CLASS,  5)
            })
    };
    
// Constructor
    public PrivateNumber()
    {
        super();
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // Indexes the one-entry table directly, so only version 0 is valid.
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
            // Gives SoapSerializableBinary.createObject an empty PrivateNumber to pass the base64
            // payload into.
            return new PrivateNumber();
        }
    }
}
