/*
 * Carries the same id, displayName and state properties as ActiveCall at field IDs 0 to 2, plus a
 * display number, a device ID and a device number at 3 to 5, under object type 24642. Accessors
 * read and write the properties by name, the display name falls back to the ID, and the nested
 * Binary class rebuilds an ExtendedActiveCall from base64 data. This class does not inherit from
 * ActiveCall, so a change to a shared field must be made in both classes.
 */
package com.jalnoren.osmc.webservice.bcom;

import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ExtendedActiveCall extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
        {
            new SoapSerializableDescriptor(
                24642,
                0,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo( "id", PropertyInfo.STRING_CLASS, 0 ),
                    new SoapPropertyInfo( "displayName", PropertyInfo.STRING_CLASS, 1 ),
                    new SoapPropertyInfo( "state", PropertyInfo.INTEGER_CLASS, 2 ),
                    new SoapPropertyInfo( "displayNumber", PropertyInfo.STRING_CLASS, 3 ),
                    new SoapPropertyInfo( "myDeviceId", PropertyInfo.STRING_CLASS, 4 ),
                    new SoapPropertyInfo( "myDeviceNumber", PropertyInfo.STRING_CLASS, 5 )
                })
        };
    
// Constructor
    public ExtendedActiveCall()
    {
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // Only version 0 is defined, so other indexes throw ArrayIndexOutOfBoundsException.
        return descriptors[version];
    }
    
    public void setID( String value )
    {
        setPropertyByName( "id", value );
    }
    
    public String getID()
    {
        return getStringPropertyByName( "id" );
    }

    public void setDisplayName( String value )
    {
        setPropertyByName( "displayName", value );
    }

    public String getDisplayName()
    {
        String result = getStringPropertyByName( "displayName" );
        
        // As in ActiveCall, a display name that Helpers.isStringNullOrEmpty accepts is replaced by
        // the ID, so callers get the ID rather than an empty label.
        if ( Helpers.isStringNullOrEmpty( result ) )
            result = getID();
        
        return result;
    }

    public void setDisplayNumber( String value )
    {
        setPropertyByName( "displayNumber", value );
    }

    public String getDisplaydisplayNumber()
    {
        return getStringPropertyByName( "displayNumber" );
    }

    public void setMyDeviceId( String value )
    {
        setPropertyByName( "myDeviceId", value );
    }

    public String getMyDeviceId()
    {
        return getStringPropertyByName( "myDeviceId" );
    }

    public void setMyDeviceNumber( String value )
    {
        setPropertyByName( "myDeviceNumber", value );
    }

    public String getMyDeviceNumber()
    {
        return getStringPropertyByName( "myDeviceNumber" );
    }
    
    public void setState( int value )
    {
        setPropertyByName( "state", new Integer( value ) );
    }

    public int getState()
    {
        return getIntPropertyByNameNE( "state",0);
    }    
        
// Static Public Classes
    static public class Binary extends SoapSerializableBinary
    {
        public Binary()
        {
            super();
        }
        
// Protected Methods
        protected SoapSerializable createInstance()
        {
            // Returns a fresh ExtendedActiveCall for SoapSerializableBinary.createObject to load
            // through setBinary64.
            return new ExtendedActiveCall();
        }
    }
}
