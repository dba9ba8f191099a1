/*
 * Translates a call outcome between the integer ids in TypeID and the two-letter codes stored in
 * one SOAP string property, enumValue. setCallType encodes an id into the property, the instance
 * getCallType decodes the property back, and the static getCallType(String) decodes a code
 * obtained elsewhere. Decoding ignores letter case and turns any unmatched code into Unknown. A
 * write followed by a read therefore returns the same id for ids 1 to 8, while every other id
 * comes back as Unknown.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class CallType extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance ()
        {
            return new CallType();
        }
    }
    
    public static class TypeID
    {
        /**
         * Ids run 0 to 8, each paired with the code listed below; JournalRecord treats Redirected
         * and both Picked ids as one group, and Busy together with IncomingBusy.
         */
        public static final int Unknown = 0, Established = 1, Conference = 2, NotAnswered = 3, Busy = 4, IncomingBusy = 5, Redirected = 6, PickedByOtherDevice = 7, PickedFromOtherDevice = 8;
            
        public static final String Unknown_String = "UN";
        public static final String Established_String = "ES";
        public static final String Conference_String = "CF";
        public static final String NotAnswered_String = "NR";
        public static final String Busy_String = "BY";
        public static final String IncomingBusy_String = "IB";
        public static final String Redirected_String = "RE";
        public static final String PickedByOtherDevice_String = "PI";
        public static final String PickedFromOtherDevice_String = "PN";        
    }    
    
    static SoapSerializableDescriptor [] descriptors = new SoapSerializableDescriptor [] {
        new SoapSerializableDescriptor (28676, 0, new SoapPropertyInfo[] { 
                new SoapPropertyInfo ("enumValue", PropertyInfo.STRING_CLASS, 0),
            })
    };
    
    /**
     * Only peerVersion 0 has a descriptor; larger values throw ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor (int peerVersion)
    {
        return descriptors[peerVersion];
    }
    
    /**
     * typeString must not be null, since equalsIgnoreCase is called on it; a code such as "by" or
     * "BY" returns Busy (4), and a code such as "ZZ" returns Unknown after all nine checks fail.
     */
    public static int getCallType (String typeString)
    {
        if (typeString.equalsIgnoreCase (TypeID.Unknown_String))
        {
            return TypeID.Unknown;
        }
        else if (typeString.equalsIgnoreCase(TypeID.Established_String))
        {
            return TypeID.Established;
        }
        else if (typeString.equalsIgnoreCase(TypeID.Conference_String))
        {
            return TypeID.Conference;
        }
        else if (typeString.equalsIgnoreCase(TypeID.NotAnswered_String))
        {
            return TypeID.NotAnswered;
        }
        else if (typeString.equalsIgnoreCase(TypeID.Busy_String))
        {
            return TypeID.Busy;
        }
        else if (typeString.equalsIgnoreCase(TypeID.IncomingBusy_String))
        {
            return TypeID.IncomingBusy;
        }
        else if (typeString.equalsIgnoreCase(TypeID.Redirected_String))
        {
            return TypeID.Redirected;
        }
        else if (typeString.equalsIgnoreCase(TypeID.PickedByOtherDevice_String))
        {
            return TypeID.PickedByOtherDevice;
        }
        else if (typeString.equalsIgnoreCase(TypeID.PickedFromOtherDevice_String))
        {
            return TypeID.PickedFromOtherDevice;
        }

        return TypeID.Unknown;
    }
    
    public int getCallType ()
    {
        // Unlike CallDirection.getDirection, this calls equalsIgnoreCase on the stored value
        // itself, so enumValue must be set before reading or a NullPointerException follows.
        String type = getStringPropertyByName ("enumValue");

        if (type.equalsIgnoreCase(TypeID.Established_String))
        {
            return TypeID.Established;
        }
        else if (type.equalsIgnoreCase(TypeID.Conference_String))
        {
            return TypeID.Conference;
        }
        else if (type.equalsIgnoreCase(TypeID.NotAnswered_String))
        {
            return TypeID.NotAnswered;
        }
        else if (type.equalsIgnoreCase(TypeID.Busy_String))
        {
            return TypeID.Busy;
        }
        else if (type.equalsIgnoreCase(TypeID.IncomingBusy_String))
        {
            return TypeID.IncomingBusy;
        }
        else if (type.equalsIgnoreCase(TypeID.Redirected_String))
        {
            return TypeID.Redirected;
        }
        else if (type.equalsIgnoreCase(TypeID.PickedByOtherDevice_String))
        {
            return TypeID.PickedByOtherDevice;
        }
        else if (type.equalsIgnoreCase(TypeID.PickedFromOtherDevice_String))
        {
            return TypeID.PickedFromOtherDevice;
        }
        
        // Reached both for "UN" and for any unrecognised code, which is why "UN" needs no branch
        // of its own here.
        return TypeID.Unknown;
    }
    
    /**
     * Ids 1 to 8 store their own code; 0 and any out-of-range id, for example 12, store "UN",
     * which reads back as Unknown.
     */
    public void setCallType (int type)
    {
        switch (type)
        {
        case TypeID.Established:
            setPropertyByName ("enumValue", TypeID.Established_String);
            break;
        case TypeID.Conference:
            setPropertyByName ("enumValue", TypeID.Conference_String);
            break;
        case TypeID.NotAnswered:
            setPropertyByName ("enumValue", TypeID.NotAnswered_String);
            break;
        case TypeID.Busy:
            setPropertyByName ("enumValue", TypeID.Busy_String);
            break;
        case TypeID.IncomingBusy:
            setPropertyByName ("enumValue", TypeID.IncomingBusy_String);
            break;
        case TypeID.Redirected:
            setPropertyByName ("enumValue", TypeID.Redirected_String);
            break;
        case TypeID.PickedByOtherDevice:
            setPropertyByName ("enumValue", TypeID.PickedByOtherDevice_String);
            break;
        case TypeID.PickedFromOtherDevice:
            setPropertyByName ("enumValue", TypeID.PickedFromOtherDevice_String);
            break;
        default:
            setPropertyByName ("enumValue", TypeID.Unknown_String);
            break;
        }
    }
}
