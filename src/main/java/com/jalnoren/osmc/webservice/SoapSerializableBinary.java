/*
 * Wraps another serializable object as a base64 string plus the version it was encoded with, and
 * turns it back into a live object. A subclass supplies an empty instance through createInstance,
 * and createObject fills it through setBinary64.
 */
package com.jalnoren.osmc.webservice;

import org.ksoap2.serialization.PropertyInfo;

public abstract class SoapSerializableBinary extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
        {
            new SoapSerializableDescriptor(
                0,
                0,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo( "data64",  PropertyInfo.STRING_CLASS,  0 ),  // base64 encoded binary data
                    
                    new SoapPropertyInfo( "version", PropertyInfo.INTEGER_CLASS, 1 )   // The version of the original object
                })
        };
    
// Constructor
    public SoapSerializableBinary()
    {
        super();
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // Only version 0 exists in the table, so any other index throws
        // ArrayIndexOutOfBoundsException.
        return descriptors[version];
    }
    
    public void setData64( String data64, Integer version )
    {
        // Payload and version are written together so that they describe the same encoding, and
        // the version is taken as an Integer, so callers may pass null.
        setPropertyByName( "data64", data64 );
        setPropertyByName( "version", version );
    }
    
    public String getData64()
    {
        return (String) getPropertyByName( "data64" );
    }

    public void setVersion( int version )
    {
        setPropertyByName( "version", new Integer( version ) );
    }
    
    public int getVersion()
    {
        return getIntPropertyByNameNE( "version", 0 );
    }
    
    public SoapSerializable createObject()
    {
        SoapSerializable result = createInstance();
        
        // The stored version travels with the payload into setBinary64 on the new instance.
        result.setBinary64( getData64(), getVersion() );
        
        return result;
    }
    
// Protected Methods
    protected abstract SoapSerializable createInstance();
}
