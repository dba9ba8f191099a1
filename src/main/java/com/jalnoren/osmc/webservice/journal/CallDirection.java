/*
 * Maps a call direction between the integer ids in DirectionID and the two-letter codes held in
 * the single SOAP string property enumValue. setDirection writes a code, getDirection reads it
 * back, and the static getCallDirection decodes a code passed in as a string without needing an
 * instance. Each reader matches codes regardless of letter case and falls back to Unknown for
 * anything it does not recognise.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class CallDirection extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance ()
        {
            return new CallDirection();
        }
    }
    
    public static class DirectionID
    {
        /**
         * Ids run 0 to 2 and each has a matching code below; setDirection stores Unknown_String
         * for any other int.
         */
        public static final int Unknown = 0, Incoming = 1, Outgoing = 2;
        
        public static final String Unknown_String = "UN";
        public static final String Incoming_String = "IN";
        public static final String Outgoing_String = "OU";
    }
    
    static SoapSerializableDescriptor [] descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (28674, 0, new SoapPropertyInfo[] { 
                    new SoapPropertyInfo ("enumValue", PropertyInfo.STRING_CLASS, 0),
                })
        };
    
    /**
     * Only index 0 exists in descriptors, so any other peerVersion throws
     * ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor (int peerVersion)
    {
        return descriptors[peerVersion];
    }    
    
    public static int getCallDirection (String directionString)
    {
        int ret = DirectionID.Unknown;
        
        // A null or unrecognised string also ends as Unknown, because each equalsIgnoreCase here
        // returns false for null; for example "in" gives Incoming and "xx" gives Unknown.
        if (!DirectionID.Unknown_String.equalsIgnoreCase (directionString))
        {
            if (DirectionID.Incoming_String.equalsIgnoreCase (directionString))
            {
                ret = DirectionID.Incoming;
            }
            else if (DirectionID.Outgoing_String.equalsIgnoreCase (directionString))
            {
                ret = DirectionID.Outgoing;
            }
        }
        
        return ret;
    }
    
    public void setDirection (int direction)
    {
        switch (direction)
        {
        case DirectionID.Incoming:
            setPropertyByName ("enumValue", DirectionID.Incoming_String);
            break;
        case DirectionID.Outgoing:
            setPropertyByName ("enumValue", DirectionID.Outgoing_String);
            break;
        // Any id other than 1 or 2, such as 7, is stored as "UN", so a later getDirection returns
        // Unknown.
        default:
            setPropertyByName ("enumValue", DirectionID.Unknown_String);
            break;
        }
    }
    
    public int getDirection ()
    {
        // The property may be unset; equalsIgnoreCase(null) is false, so a null value falls
        // through to Unknown.
        String dir = getStringPropertyByName ("enumValue");
        
        int ret = DirectionID.Unknown;
        
        if (DirectionID.Incoming_String.equalsIgnoreCase (dir))
        {
            ret = DirectionID.Incoming;
        }
        else if (DirectionID.Outgoing_String.equalsIgnoreCase (dir))
        {
            ret = DirectionID.Outgoing;
        }
        
        return ret;
    }
}
