/*
 * Represents one call-journal entry received as a SOAP object and turns its raw properties into
 * values for display and sorting. The descriptor lists the serialized fields, and getters read
 * them by name; getCallTypeId and getCallDirectionId decode the nested CallType and CallDirection
 * objects. That pair of ids decides which device and which caller-info vector belong to the remote
 * party, and which RecordType category, label and icon apply. The contact and the created date and
 * time strings are computed on demand and kept in instance fields. The static comparer orders
 * records newest first by creation stamp, and the matcher tells whether two records are the same
 * entry.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.Date;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.TimeZone;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class JournalRecord extends SoapSerializable
{
    public static class RecordType 
    {
        /**
         * Ids 0 to 10 combine a direction with an outcome; getRecordType chooses one, and
         * getString, getIconFileName and getIcon turn it into a text key and an icon.
         */
        public static final int Unknown = 0, Incoming_OK = 1, Incoming_Failed = 2, Incoming_Busy = 3, Incoming_Picked = 4;
        public static final int Outgoing_OK = 5, Outgoing_Failed = 6, Outgoing_Busy = 7, Outgoing_Picked = 8;
        public static final int Incoming_Conference = 9, Outgoing_Conference = 10;
        
        /**
         * Returns the constant's own name, e.g. 2 gives "Incoming_Failed"; ids outside 0 to 10
         * leave the empty string.
         */
        public static String getString (int typeID)
        {
            String text = "";
            switch (typeID)
            {
            case RecordType.Unknown:
                text = "Unknown";
                break;
            case RecordType.Incoming_OK:
                text = "Incoming_OK";
                break;
            case RecordType.Incoming_Failed:
                text = "Incoming_Failed";
                break;
            case RecordType.Incoming_Busy:
                text = "Incoming_Busy";
                break;
            case RecordType.Incoming_Picked:
                text = "Incoming_Picked";
                break;
            case RecordType.Outgoing_OK:
                text = "Outgoing_OK";
                break;
            case RecordType.Outgoing_Failed:
                text = "Outgoing_Failed";
                break;
            case RecordType.Outgoing_Busy:
                text = "Outgoing_Busy";
                break;
            case RecordType.Outgoing_Picked:
                text = "Outgoing_Picked";
                break;
            case RecordType.Incoming_Conference:
                text = "Incoming_Conference";
                break;
            case RecordType.Outgoing_Conference:
                text = "Outgoing_Conference";
                break;
            }
            return text;
        }
        
        /**
         * The name from getString serves as the localization key, so renaming a constant also
         * changes which translation is looked up; an out-of-range id passes the empty string as
         * key.
         */
        public static String getFriendlyString (ILocalization loc, int typeID)
        {
            String text = RecordType.getString(typeID);
            return loc.getLocalized (text);
        }
        
        /**
         * Builds a resource path under Images/Journal/; unlike getString, unknown ids fall back to
         * the Unknown icon, e.g. 3 gives Images/Journal/sg_InCallBusy_en_20x20_32.
         */
        public static String getIconFileName (int typeID)
        {
            String iconName = "Images/Journal/";
            
            switch (typeID)
            {
            case RecordType.Unknown:
                iconName += "sg_Unknown_en_20x20_32";
                break;
            case RecordType.Incoming_OK:
                iconName += "sg_IncallOk_en_20x20_32";
                break;
            case RecordType.Incoming_Failed:
                iconName += "sg_IncallFailed_en_20x20_32";
                break;
            case RecordType.Incoming_Busy:
                iconName += "sg_InCallBusy_en_20x20_32";
                break;
            case RecordType.Incoming_Picked:
                iconName += "sg_PickIncomingCall_en_20x20_32";
                break;
            case RecordType.Incoming_Conference:
                iconName += "sg_InConference_en_20x20_32";
                break;
            case RecordType.Outgoing_OK:
                iconName += "sg_OutCallOk_en_20x20_32";
                break;
            case RecordType.Outgoing_Failed:
                iconName += "sg_OutCallFailed_en_20x20_32";
                break;
            case RecordType.Outgoing_Busy:
                iconName += "sg_OutCallBusy_en_20x20_32";
                break;
            case RecordType.Outgoing_Picked:
                iconName += "sg_PickOutCall_en_20x20_32";
                break;
            case RecordType.Outgoing_Conference:
                iconName += "sg_OutConference_en_20x20_32";
                break;
            default:
                iconName += "sg_Unknown_en_20x20_32";
                break;
            }
            
            return iconName;
        }
        
        /**
         * Loads the image through the shared Resources instance on every call; nothing is cached
         * here.
         */
        public static Image getIcon (int typeID)
        {
            Resources res = Resources.getInstance();
            Image img = res.getImage(RecordType.getIconFileName(typeID));
            return img;            
        }
    }
    
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance ()
        {
            return new JournalRecord();
        }
    }
    
    /**
     * Declares the fifteen serialized properties in order; callType and direction hold nested
     * objects read back as CallType and CallDirection, and the two callerInfo entries hold vectors
     * of serializable objects.
     */
    static SoapSerializableDescriptor [] descriptors = new SoapSerializableDescriptor [] {
        new SoapSerializableDescriptor (28673, 0, new SoapPropertyInfo[] { 
                new SoapPropertyInfo ("callerInfoB", PropertyInfo.VECTOR_CLASS, new PropertyInfo (SoapSerializable.class), 0),
                new SoapPropertyInfo ("callerInfoC", PropertyInfo.VECTOR_CLASS, new PropertyInfo (SoapSerializable.class), 1),                
                new SoapPropertyInfo ("callGroupId", PropertyInfo.STRING_CLASS, 2),
                new SoapPropertyInfo ("callId", PropertyInfo.STRING_CLASS, 3),
                new SoapPropertyInfo ("callType", SoapSerializable.class, 4),
                new SoapPropertyInfo ("createdTime", PropertyInfo.STRING_CLASS, 5),
                new SoapPropertyInfo ("deviceA", PropertyInfo.STRING_CLASS, 6),
                new SoapPropertyInfo ("deviceB", PropertyInfo.STRING_CLASS, 7),
                new SoapPropertyInfo ("deviceC", PropertyInfo.STRING_CLASS, 8),                
                new SoapPropertyInfo ("direction", SoapSerializable.class, 9),
                new SoapPropertyInfo ("duration", PropertyInfo.STRING_CLASS, 10),
                new SoapPropertyInfo ("recordId", PropertyInfo.STRING_CLASS, 11),
                new SoapPropertyInfo ("userId", PropertyInfo.STRING_CLASS, 12),
                new SoapPropertyInfo ("intDevB", PropertyInfo.STRING_CLASS, 13),
                new SoapPropertyInfo ("intDevC", PropertyInfo.STRING_CLASS, 14),
            })
        };
    
    /**
     * Only index 0 exists, so peerVersion must be 0.
     */
    public SoapSerializableDescriptor getDescriptor (int peerVersion)
    {
        return descriptors[peerVersion];
    }    
    
    /**
     * Cached contact, filled only by getContact; getDisplayName reads this field directly and so
     * sees a contact only after getContact has found one.
     */
    BasicContact64 contact;
    
    public BasicContact64 getContact (ILocalUser lu)
    {
        // A null lookup result is not cached, so later calls repeat the lookup.
        if (contact == null)
        {
            String dest = getRemoteAddress ();
            
            // An empty address counts as missing, so no lookup is made for it.
            if ((dest != null) && (dest.length() <= 0))
            {
                dest = null;
            }
            
            if (dest != null)
            {
                contact = lu.getContactByCommunicationAddress(getRemoteAddress());
            }
        }
        
        return contact;
    }
    
    /**
     * Caches for getCreatedDateString and getCreatedTimeString; once filled they are returned
     * without regard to the lu or loc passed later, except that ignoreIfToday forces the date
     * string to be rebuilt.
     */
    String createdDateString, createdTimeString;
    
    public static IComparer getComparer ()
    {
        return comparer;
    }
    
    public static IMatcher getMatcher ()
    {
        return matcher;
    }
    
    public String getUserId ()
    {
        return getStringPropertyByName ("userId");
    }
    
    /**
     * Uncached variant that shifts the stamp by the user's full time-zone offset before
     * formatting, e.g. a stamp of 3600000 with an offset of 7200000 is formatted as 10800000. With
     * ignoreToday set it returns null for a date that is today.
     */
    public String getCreatedString (ILocalUser lu, String format, boolean ignoreToday)
    {
        long stamp = getCreatedTimeStamp();
        
        long offset = lu.getCurrenTimeZone().getFullOffset();
        stamp += offset;
        
        Date date = new Date (stamp);
        
        if (ignoreToday && date.isToday())
        {
            return null;
        }
        
        return date.getString_Fast(format);
    }    
    
    /**
     * Converts the created time to the user's local date and formats only the date part; returns
     * null when that date is today and ignoreIfToday is set.
     */
    public String getCreatedDateString (ILocalUser lu, ILocalization loc, boolean ignoreIfToday)
    {
        // With ignoreIfToday the date is checked again even when a string is cached.
        if (createdDateString == null || ignoreIfToday)
        {
            Date date = getCreatedDateTime();
            
            if (date == null)
            {
                return null;
            }
            
            TimeZone tz = lu.getCurrenTimeZone();
            date = tz.getLocalDate (date);
            
            if (ignoreIfToday && date.isToday())
            {
                return null;
            }
            
            // Kept for later calls that pass ignoreIfToday as false.
            createdDateString = date.getDateString (loc);
        }
        
        return createdDateString;
    }
    
    /**
     * Same conversion as getCreatedDateString, but formats the time of day and caches it on first
     * use with no way to rebuild it.
     */
    public String getCreatedTimeString (ILocalUser lu, ILocalization loc)
    {
        if (createdTimeString == null)
        {
            Date date = getCreatedDateTime();

            if (date == null)
            {
                return null;
            }
            
            TimeZone tz = lu.getCurrenTimeZone();
            date = tz.getLocalDate (date);
            
            createdTimeString = date.getTimeString (loc);
        }
        
        return createdTimeString;
    }
    
    /**
     * createdTime is a decimal count parsed with Integer.valueOf and multiplied by 1000, e.g. "90"
     * gives 90000; a missing value gives 0 and a non-numeric one throws NumberFormatException. The
     * comparer and matcher order and match records by this value.
     */
    public long getCreatedTimeStamp ()
    {
        String dateString = getStringPropertyByName ("createdTime");
        
        if (dateString == null)
        {
            return 0;
        }
        
        long stamp = Integer.valueOf(dateString).longValue() * 1000;
        return stamp;
    }

    /**
     * A record without createdTime yields a Date built from 0 rather than null.
     */
    public Date getCreatedDateTime ()
    {
        long stamp = getCreatedTimeStamp();
        return new Date  (stamp);
    }

    /**
     * The nested direction object decides the id; a missing value or one of another type gives
     * Unknown.
     */
    public int getCallDirectionId ()
    {
        int id = CallDirection.DirectionID.Unknown;
        Object obj = getPropertyByName ("direction");
        
        if (obj instanceof CallDirection)
        {
            CallDirection dir = (CallDirection)obj;
            id = dir.getDirection();
        }
        
        return id;
    }
    
    /**
     * Same pattern for the nested callType object; a missing one gives Unknown (0).
     */
    public int getCallTypeId ()
    {
        int id = CallType.TypeID.Unknown;
        Object obj = getPropertyByName ("callType");
        
        if (obj instanceof CallType)
        {
            CallType type = (CallType)obj;
            id = type.getCallType ();
        }
        
        return id;
    }
    
    /**
     * For picked and redirected calls the far party is in deviceB only when the call is incoming;
     * outgoing or unknown direction uses deviceC. Every other type uses deviceB, e.g. an outgoing
     * Established call returns deviceB. getRemoteCallerInfo chooses between callerInfoB and
     * callerInfoC by the same rule, so the two must change together.
     */
    public String getRemoteAddress ()
    {
        String dest = null;
        
        int direction = getCallDirectionId ();
        
        switch (getCallTypeId ())
        {
        case CallType.TypeID.PickedByOtherDevice:
        case CallType.TypeID.PickedFromOtherDevice:
        case CallType.TypeID.Redirected:
            {
                if (direction == CallDirection.DirectionID.Incoming)
                {
                    dest = getDeviceB();
                }
                else
                {
                    dest = getDeviceC();
                }
            }
            break;
        default:
            {
                dest = getDeviceB ();
            }
            break;
        }
        
        return dest;
    }
    
    /**
     * Mirrors getRemoteAddress, so the caller info used for the display name belongs to the same
     * party as the address.
     */
    public Vector getRemoteCallerInfo ()
    {
        Vector callerInfoVector = null;
        int direction = getCallDirectionId();
        
        switch (getCallTypeId ())
        {
        case CallType.TypeID.PickedByOtherDevice:
        case CallType.TypeID.PickedFromOtherDevice:
        case CallType.TypeID.Redirected:
            {
                if (direction == CallDirection.DirectionID.Incoming)
                {
                    callerInfoVector = getCallerInfoB();
                }
                else
                {
                    callerInfoVector = getCallerInfoC();
                }
            }
            break;
        default:
            {
                callerInfoVector = getCallerInfoB();
            }
            break;
        }
        
        return callerInfoVector;
    }
    
    /**
     * Sorts newest first: a larger stamp compares as smaller, e.g. 2000 against 1000 gives -1.
     * Both arguments must be JournalRecord or the casts throw ClassCastException, and records with
     * equal stamps count as equal.
     */
    static IComparer comparer = new IComparer ()
    {
        public boolean equals (Object a, Object b)
        {
            int res = compare (a, b);
            return res == 0;
        }
        
        public int compare (Object a, Object b)
        {
            JournalRecord recA = (JournalRecord)a;
            JournalRecord recB = (JournalRecord)b;
            
            long stampA = recA.getCreatedTimeStamp ();
            long stampB = recB.getCreatedTimeStamp ();
            
            if (stampA > stampB)
            {
                return -1;
            }
            else if (stampA < stampB)
            {
                return 1;
            }
            
            return 0;
        }        
    };
    
    /**
     * Two records match by recordId when both have one; if either lacks it, the created stamps
     * decide.
     */
    static IMatcher matcher = new IMatcher()
    {
        public boolean match (Object a, Object b)
        {
            JournalRecord recA = (JournalRecord)a;
            JournalRecord recB = (JournalRecord)b;
            
            String idA = recA.getRecordId();
            String idB = recB.getRecordId();
            
            if ((idA != null) && (idB != null))
            {
                return idA.equals(idB);
            }

            // Without both record ids, records match only if created at the same time
            long stampA = recA.getCreatedTimeStamp ();
            long stampB = recB.getCreatedTimeStamp ();
            
            // Once this test fails, stampA >= stampB holds only when the two stamps are equal.
            if (stampA > stampB)
            {
                return false;
            }
            else if (stampA >= stampB)
            {
                return true;
            }
            
            return false;
        }
    };

    public void setRecordId (String id)
    {
        setPropertyByName ("recordId", id);
    }
    
    /**
     * The cast requires the recordId property to hold a String or null.
     */
    public String getRecordId ()
    {
        return (String)getPropertyByName("recordId");
    }

    /**
     * Returns the raw two-letter code of the nested callType through a dotted property name, with
     * null turned into an empty string; getCallTypeId gives the decoded id instead.
     */
    public String getCallType ()
    {
        String result = getStringPropertyByName ("callType.enumValue");
        return (result != null)?(result):("");
    }

    public Vector getCallerInfoB ()
    {
        return getVectorPropertyByName ("callerInfoB");
    }

    public Vector getCallerInfoC ()
    {
        return getVectorPropertyByName ("callerInfoC");
    }

    /**
     * Combines direction and type, e.g. Incoming with NotAnswered gives Incoming_Failed (2) and
     * Outgoing with IncomingBusy gives Outgoing_Busy (7). A known direction with an Unknown type
     * counts as OK.
     */
    public int getRecordType ()
    {
        int recordType = RecordType.Unknown;

        int callType = getCallTypeId ();
        int callDir = getCallDirectionId ();
        
        switch (callDir)
        {
        case CallDirection.DirectionID.Incoming:
            switch (callType)
            {
            case CallType.TypeID.Conference:
                recordType = RecordType.Incoming_Conference;
                break;
            case CallType.TypeID.Busy:
            case CallType.TypeID.IncomingBusy:
                recordType = RecordType.Incoming_Busy;
                break;
            case CallType.TypeID.PickedByOtherDevice:
            case CallType.TypeID.PickedFromOtherDevice:
            case CallType.TypeID.Redirected:
                recordType = RecordType.Incoming_Picked;
                break;
            case CallType.TypeID.NotAnswered:
                recordType = RecordType.Incoming_Failed;
                break;
            case CallType.TypeID.Unknown:
            case CallType.TypeID.Established:
                recordType = RecordType.Incoming_OK;
                break;
            }
            break;
        case CallDirection.DirectionID.Outgoing:
            switch (callType)
            {
            case CallType.TypeID.Conference:
                recordType = RecordType.Outgoing_Conference;
                break;
            case CallType.TypeID.Busy:
            case CallType.TypeID.IncomingBusy:
                recordType = RecordType.Outgoing_Busy;
                break;
            case CallType.TypeID.PickedByOtherDevice:
            case CallType.TypeID.PickedFromOtherDevice:
            case CallType.TypeID.Redirected:
                recordType = RecordType.Outgoing_Picked;
                break;
            case CallType.TypeID.NotAnswered:
                recordType = RecordType.Outgoing_Failed;
                break;
            case CallType.TypeID.Unknown:
            case CallType.TypeID.Established:
                recordType = RecordType.Outgoing_OK;
                break;
            }
            break;
        // With an unknown direction only a conference maps to a category, Outgoing_Conference;
        // every other type stays Unknown.
        case CallDirection.DirectionID.Unknown:
            switch (callType)
            {
            case CallType.TypeID.Conference:
                recordType = RecordType.Outgoing_Conference;
                break;                
            }
            break;
        }

        return recordType;
    }

    public String getDeviceA ()
    {
        return getStringPropertyByName ("deviceA");
    }

    public String getDeviceB ()
    {
        return getStringPropertyByName ("deviceB"); 
    }

    public String getDeviceC ()
    {
        return getStringPropertyByName ("deviceC");
    }
    
    /**
     * Tries in order the first remote caller entry's displayName, the cached contact, the remote
     * address, then the localized key UnknownAddress, so the result is null only if that lookup
     * returns null.
     */
    public String getDisplayName (ILocalUser lu, ILocalization loc)
    {
        String displayName = null;
        
        Vector remoteCallerInfo = getRemoteCallerInfo ();
        
        if ((remoteCallerInfo != null) && (remoteCallerInfo.size() > 0))
        {
            try 
            {
                // An element that is not a CallerInfo throws ClassCastException here, which the
                // catch turns into a fall back to the next source.
                CallerInfo ci = (CallerInfo)remoteCallerInfo.elementAt(0);
                displayName = ci.getDisplayName();
            }
            catch (Exception e)
            {
                displayName = null;
            }
        }
        
        if ((displayName == null) && (contact != null))
        {
            displayName = contact.getDisplayName();
        }
        
        if (displayName == null)
        {
            displayName = getRemoteAddress ();
        }
        
        if (displayName == null)
        {
            displayName = loc.getLocalized ("UnknownAddress");
        }
        
        return displayName;
    }
}
