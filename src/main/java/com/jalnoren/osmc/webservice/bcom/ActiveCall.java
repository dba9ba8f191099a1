/*
 * Models an active call as a serializable object with object type 24641 and three properties: an
 * ID, a display name and an integer state. Setters and getters go through the inherited by-name
 * property store, and the display name falls back to the ID. The nested Binary class rebuilds an
 * ActiveCall from a base64 payload.
 */
package com.jalnoren.osmc.webservice.bcom;

import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ActiveCall extends SoapSerializable
{
// Static Fields
    static SoapSerializableDescriptor[] descriptors =
        {
            new SoapSerializableDescriptor(
                24641,
                0,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo( "id", PropertyInfo.STRING_CLASS, 0 ),
                    new SoapPropertyInfo( "displayName", PropertyInfo.STRING_CLASS, 1 ),
                    new SoapPropertyInfo( "state", PropertyInfo.INTEGER_CLASS, 2 )
                })
        };
    
// Constructor
    public ActiveCall()
    {
    }

// Public Methods
    public SoapSerializableDescriptor getDescriptor( int version )
    {
        // Only version 0 is in the table, so another index throws ArrayIndexOutOfBoundsException.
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
        
        // When Helpers.isStringNullOrEmpty accepts the stored name, the ID is returned instead;
        // for example, a call with ID "17" and no display name yields "17".
        if ( Helpers.isStringNullOrEmpty( result ) )
            result = getID();
        
        return result;
    }
    
    public void setState( int value )
    {
        setPropertyByName( "state", new Integer( value ) );
    }

    public int getState()
    {
        return getIntPropertyByNameNE( "state", 0 );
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
            // Lets SoapSerializableBinary.createObject start from an empty ActiveCall before
            // setBinary64 loads the payload.
            return new ActiveCall();
        }
    }
}
