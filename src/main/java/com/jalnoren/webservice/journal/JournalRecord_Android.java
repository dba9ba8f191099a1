/*
 * Represents a call-journal entry as a SOAP-serializable object whose fifteen fields come from one
 * version-0 descriptor. The nested callType and direction objects are reduced to integer ids.
 * Those ids decide whether device B or C, and caller-info list B or C, describe the remote party,
 * and they also map to a RecordType code with a name and icon key. The creation time is read as
 * seconds, scaled to milliseconds and shifted into the user's time zone for display strings, two
 * of which are cached per instance. A shared comparer sorts newest first, and a matcher pairs
 * records by record id, or else by timestamp.
 */
package com.jalnoren.webservice.journal;

import com.jalnoren.Date_Android;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.journal.CallDirection;
import com.jalnoren.osmc.webservice.journal.CallType;
import com.jalnoren.osmc.webservice.journal.CallerInfo;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class JournalRecord_Android
	extends SoapSerializable
{
    
    /**
     * callerInfoB and callerInfoC are vectors of SoapSerializable elements, while callType and
     * direction are single nested objects that getCallTypeId and getCallDirectionId later test for
     * CallType and CallDirection.
     */
    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(28673,	0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("callerInfoB", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 0),
			new SoapPropertyInfo("callerInfoC", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 1),
			new SoapPropertyInfo("callGroupId", PropertyInfo.STRING_CLASS, 2),
			new SoapPropertyInfo("callId", 		PropertyInfo.STRING_CLASS, 3),
			new SoapPropertyInfo("callType",	SoapSerializable.class, 4),
			new SoapPropertyInfo("createdTime", PropertyInfo.STRING_CLASS, 5),
			new SoapPropertyInfo("deviceA",		PropertyInfo.STRING_CLASS, 6),
			new SoapPropertyInfo("deviceB",		PropertyInfo.STRING_CLASS, 7),
			new SoapPropertyInfo("deviceC",		PropertyInfo.STRING_CLASS, 8),
			new SoapPropertyInfo("direction",	SoapSerializable.class, 9),
			new SoapPropertyInfo("duration",	PropertyInfo.STRING_CLASS, 10),
			new SoapPropertyInfo("recordId",	PropertyInfo.STRING_CLASS, 11),
			new SoapPropertyInfo("userId",		PropertyInfo.STRING_CLASS, 12),
			new SoapPropertyInfo("intDevB",		PropertyInfo.STRING_CLASS, 13),
			new SoapPropertyInfo("intDevC",		PropertyInfo.STRING_CLASS, 14)
		})
	};

	/**
	 * Only version 0 exists; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int version)
	{
		return descriptors[version];
	}

	/**
	 * Holds the codes 0 to 10 that getRecordType returns; the helpers below turn a code into a
	 * name, a localized label or an icon.
	 */
	public static class RecordType
    {
		public static final int Unknown               = 0;
		public static final int Incoming_OK           = 1;
		public static final int Incoming_Failed       = 2;
		public static final int Incoming_Busy         = 3;
		public static final int Incoming_Picked       = 4;
		public static final int Outgoing_OK           = 5;
		public static final int Outgoing_Failed       = 6;
		public static final int Outgoing_Busy         = 7;
		public static final int Outgoing_Picked       = 8;
		public static final int Incoming_Conference   = 9;
		public static final int Outgoing_Conference   = 10;

		/**
		 * Returns the constant's own name, e.g. 5 gives "Outgoing_OK". A value without a case
		 * keeps the initial empty string.
		 */
		public static String getString(int recordType)
		{
			String s = "";
			switch(recordType)
			{
				case RecordType.Unknown               : s = "Unknown";             break;
				case RecordType.Incoming_OK           : s = "Incoming_OK";         break;
				case RecordType.Incoming_Failed       : s = "Incoming_Failed";     break;
				case RecordType.Incoming_Busy         : s = "Incoming_Busy";       break;
				case RecordType.Incoming_Picked       : s = "Incoming_Picked";     break;
				case RecordType.Outgoing_OK           : s = "Outgoing_OK";         break;
				case RecordType.Outgoing_Failed       : s = "Outgoing_Failed";     break;
				case RecordType.Outgoing_Busy         : s = "Outgoing_Busy";       break;
				case RecordType.Outgoing_Picked       : s = "Outgoing_Picked";     break;
				case RecordType.Incoming_Conference   : s = "Incoming_Conference"; break;
				case RecordType.Outgoing_Conference   : s = "Outgoing_Conference"; break;
			}
			
			return s;
		}
		
		/**
		 * Maps each code to a resource key string. A value without a case keeps the initial key,
		 * which Unknown and Incoming_Failed also use, so out-of-range codes share their icon.
		 */
		public static String getIconFileName(int recordType)
		{
			String cn = "2130837570";
			switch(recordType)
			{
				case RecordType.Unknown               : cn = "2130837570";     break;
				case RecordType.Incoming_OK           : cn = "2130837571";     break;
				case RecordType.Incoming_Failed       : cn = "2130837570";     break;
				case RecordType.Incoming_Busy         : cn = "2130837569";     break;
				case RecordType.Incoming_Picked       : cn = "2130837626";     break;
				case RecordType.Outgoing_OK           : cn = "2130837621";     break;
				case RecordType.Outgoing_Failed       : cn = "2130837620";     break;
				case RecordType.Outgoing_Busy         : cn = "2130837619";     break;
				case RecordType.Outgoing_Picked       : cn = "2130837627";     break;
				case RecordType.Incoming_Conference   : cn = "2130837615"; 	   break;
				case RecordType.Outgoing_Conference   : cn = "2130837616"; 	   break;
			}
			
			return cn;
		}		
		
		/**
		 * The localization key is the untranslated constant name from getString, such as
		 * "Incoming_Busy".
		 */
		public static String getFriendlyString(ILocalization localization, int recordType)
		{
			return localization.getLocalized(getString(recordType));			
		}
	

		
		public static Image getIcon(int recordType)
		{
			return Resources.getInstance().getImage(getIconFileName(recordType));		
		}
    }
	
	/**
	 * Sorts by creation timestamp, descending: timestamps 2000 and 1000 give -1, so the newer
	 * record comes first. Timestamps have one-second resolution, so two records from the same
	 * second compare as 0 and equals reports them as equal. Both arguments are cast without a
	 * check, so any other type throws ClassCastException.
	 */
	static IComparer comparer = new IComparer() 
	{
		public boolean equals(Object obj1, Object obj2)
		{
			return (compare(obj1,obj2) == 0);
		}
		
		public int compare(Object obj1, Object obj2)
		{
			JournalRecord_Android jr1 = (JournalRecord_Android) obj1;
			JournalRecord_Android jr2 = (JournalRecord_Android) obj2;
			
			long ct1 = jr1.getCreatedTimeStamp();
			long ct2 = jr2.getCreatedTimeStamp();
			
			int result = 0;
			
			//bigger comes more recent
			if (ct1 > ct2) 
				result = -1;
			else if (ct1 < ct2) 
				result = 1;
			return result;
		}
	};

	/**
	 * Example: ids "a" and null fall back to the timestamps. Two records that both lack
	 * createdTime each read as 0, so they match.
	 */
	static IMatcher matcher = new IMatcher()
	{
		public boolean match(Object obj1, Object obj2)
		{
			JournalRecord_Android jr1 = (JournalRecord_Android) obj1;
			JournalRecord_Android jr2 = (JournalRecord_Android) obj2;
			
			String recordId1 = jr1.getRecordId();
			String recordId2 = jr2.getRecordId();
			
			
			boolean result = false;
			
			if ( recordId1 != null && recordId2 != null)
			{
				result = recordId1.equals(recordId2);		
			}
			else
			{
				long ct1 = jr1.getCreatedTimeStamp();
				long ct2 = jr2.getCreatedTimeStamp();
			
				result = (ct1 == ct2);
			}
		//without both record ids, returns true if the two objects have the same entry date time
			return result;
		}
	};
	
	
	
	/**
	 * Both accessors hand out the same static instance to every caller.
	 */
	public static IComparer getComparer()
	{
		return comparer;
	}
	
	public static IMatcher getMatcher()
	{
		return matcher;
	}
	
	/**
	 * Filled only by getContact; getDisplayName reads it but never triggers the lookup.
	 */
	BasicContact64 contact;
    public JournalRecord_Android()
	{		
	}
	
	/**
	 * Looks up the contact by the remote address and caches a non-null result. An empty or null
	 * address leaves contact null, and a failed lookup is not remembered, so later calls try
	 * again.
	 */
	public BasicContact64 getContact(ILocalUser localUser)
	{
		if (contact == null)
		{
			String remoteAddr = getRemoteAddress();

			if (remoteAddr != null && remoteAddr.length() <= 0)
				remoteAddr = null;

			if (remoteAddr != null)
			{
				contact = localUser.getContactByCommunicationAddress(getRemoteAddress());
			}
		}

		return contact;
	}
	
	String createdTimeString;
	/**
	 * Formats the time part of the creation moment in the user's zone, wording it through txt. A
	 * record with no createdTime is still formatted, from timestamp 0.
	 */
	public String getCreatedTimeString(ILocalUser localUser, ILocalization txt)
	{
		// The string is cached on the first call, so later time zone changes are not reflected.
		if (createdTimeString == null)
		{
			Date_Android createdUTC = getCreatedDateTime();

			if (createdUTC != null)
			{
				//convert from UTC to the user display time.
				TimeZone_Android currentTimeZone = (TimeZone_Android)localUser.getCurrenTimeZone();
				// The cast above requires getCurrenTimeZone to return a TimeZone_Android; any
				// other implementation throws ClassCastException.
				Date_Android date = currentTimeZone.getLocalDate(createdUTC);
				createdTimeString = date.getTimeString(txt);
			}
		}

		return createdTimeString;
	}
	
	String createdDateString;
	/**
	 * Caches the date part the same way as getCreatedTimeString, using the zone that is current on
	 * the first call.
	 */
	public String getCreatedDateString(ILocalUser localUser)
	{
		if (createdDateString == null)
		{
			Date_Android createdUTC = getCreatedDateTime();
			
			if (createdUTC != null)
			{
				//convert from UTC to the user display time.
				TimeZone_Android currentTimeZone = (TimeZone_Android)localUser.getCurrenTimeZone();

				Date_Android date = currentTimeZone.getLocalDate(createdUTC);

				createdDateString = date.getDateString(null);
			}
		}

		return createdDateString;
	}
	
	public long getCreatedTimeStamp()
	{
		// Reads mRecord when one is wrapped, else this object's own properties, as most other
		// getters do.
		String cd = (mRecord != null ? mRecord : this).getStringPropertyByName("createdTime");
		if (cd==null)
			return 0;

		// The text is parsed as an int count of seconds and widened by multiplying with 1000L,
		// e.g. "90" gives 90000. Non-numeric text, or a value outside the int range, throws
		// NumberFormatException.
		return (Integer.valueOf(cd)) * 1000L;
	}

	/**
	 * Not cached: it recomputes on every call. The zone's full offset is added directly to the
	 * timestamp, so an offset of 3600000 turns 90000 into 3690000. When returnNullForToday is true
	 * and the shifted date is today, the result is null.
	 */
	public String getCreatedString(ILocalUser localUser, String format, boolean returnNullForToday)
	{
		long ts = getCreatedTimeStamp();
		
		//convert to the user display time.
		long offset = localUser.getCurrenTimeZone().getFullOffset();
		ts += offset;
		
		Date_Android date = new Date_Android(ts);
		
		if (returnNullForToday && date.isToday())
			return null;
		
		return date.getString_Fast(format);
	}
	
	/**
	 * Built from the timestamp with no zone offset applied. A missing createdTime gives a date for
	 * timestamp 0.
	 */
	public Date_Android getCreatedDateTime()
	{
		return new Date_Android(getCreatedTimeStamp());
	}
	
	
	/**
	 * A null or non-CallDirection value falls back to DirectionID.Unknown, because instanceof is
	 * false for null.
	 */
	public int getCallDirectionId()
	{
		int result = CallDirection.DirectionID.Unknown;
		
		Object obj = getPropertyByName("direction");
		if (obj instanceof CallDirection)
		{
			CallDirection dir = (CallDirection) obj;
			result = dir.getDirection();
		}
		
		return result;
	}
	
	/**
	 * Same fallback as for direction: a missing or differently typed callType gives
	 * TypeID.Unknown.
	 */
	public int getCallTypeId()
	{
		int result = CallType.TypeID.Unknown;
		
		Object obj = getPropertyByName("callType");
		if (obj instanceof CallType)
		{
			CallType type = (CallType) obj;
			result = type.getCallType();
		}
		
		return result;
	}	


	/**
	 * Device B is the remote party in every case except Redirected and the two picked types with a
	 * direction other than Incoming, where device C is used. For example, an Outgoing Redirected
	 * call returns deviceC.
	 */
	public String getRemoteAddress()
	{	
		int dir = getCallDirectionId();
		int calltype = getCallTypeId();

		switch(calltype)
		{
			case CallType.TypeID.Established:
			case CallType.TypeID.Conference:
				return getDeviceB();

			case CallType.TypeID.NotAnswered:
			case CallType.TypeID.Busy:
			case CallType.TypeID.IncomingBusy:
				return getDeviceB();
				
			case CallType.TypeID.Redirected:
			case CallType.TypeID.PickedByOtherDevice:
			case CallType.TypeID.PickedFromOtherDevice:
				return (dir == CallDirection.DirectionID.Incoming)? getDeviceB(): getDeviceC();
		}

		return getDeviceB();
	}

	/**
	 * Chooses the caller-info list by the same rule as getRemoteAddress, so the two describe the
	 * same party; the two switches must change together.
	 */
	public Vector getRemoteCallerInfo()
	{
		int dir = getCallDirectionId();
		int calltype = getCallTypeId();

		switch(calltype)
		{
			case CallType.TypeID.Established:
			case CallType.TypeID.Conference:
				return getCallerInfoB();

			case CallType.TypeID.NotAnswered:
			case CallType.TypeID.Busy:
			case CallType.TypeID.IncomingBusy:
				return getCallerInfoB();
				
			case CallType.TypeID.Redirected:
			case CallType.TypeID.PickedByOtherDevice:
			case CallType.TypeID.PickedFromOtherDevice:
				return (dir == CallDirection.DirectionID.Incoming) ? getCallerInfoB(): getCallerInfoC();
		}
		
		return getCallerInfoB();
	}
	
	public void setRecordId(String value)
	{
		setPropertyByName("recordId", value);
	}
	
	/**
	 * Casts the raw property instead of using getStringPropertyByName, so a non-String value
	 * throws ClassCastException. The matcher depends on this value.
	 */
	public String getRecordId()
	{
		return (String) getPropertyByName("recordId");
	}

  	/**
  	 * Like getCreatedTimeStamp, this prefers the wrapped record's userId.
  	 */
  	public String getUserId()
	{
		return (mRecord != null ? mRecord : this).getStringPropertyByName("userId");
	}
	
	/**
	 * Requests the name "callType.enumValue"; a null answer becomes "", so the method never
	 * returns null.
	 */
	public String getCallType()
	{
		String result = getStringPropertyByName("callType.enumValue");
		if (result == null)
			result = "";
		return result;
	}

    public Vector getCallerInfoB()
	{
		return getVectorPropertyByName("callerInfoB");
	}

    public Vector getCallerInfoC()
	{
		return getVectorPropertyByName("callerInfoC");
	}

    /**
     * Direction picks the Incoming_ or Outgoing_ family and the call type picks the outcome, with
     * Unknown and Established both counting as OK. For example, Incoming plus
     * PickedFromOtherDevice gives Incoming_Picked, which is 4. With Unknown direction, only
     * Conference maps (to Outgoing_Conference); every other pair stays RecordType.Unknown.
     */
    public int getRecordType()
	{
		int result = RecordType.Unknown;
		
		int callType = getCallTypeId();
		int direction = getCallDirectionId();
		
		switch (direction)
		{
			//UNKNOWN = 0,
			case CallDirection.DirectionID.Unknown:
		        if (callType == CallType.TypeID.Conference)
					return RecordType.Outgoing_Conference;
		    break;
			
			//INCOMING = 1,
			case CallDirection.DirectionID.Incoming:
		        switch (callType)
		        {
					case CallType.TypeID.Unknown:
                    case CallType.TypeID.Established: result = RecordType.Incoming_OK;  break;
                    case CallType.TypeID.Conference: result = RecordType.Incoming_Conference; break;
                    case CallType.TypeID.NotAnswered: result = RecordType.Incoming_Failed; break;
                    case CallType.TypeID.Busy:
                    case CallType.TypeID.IncomingBusy: result = RecordType.Incoming_Busy; break;
                    case CallType.TypeID.Redirected:
                    case CallType.TypeID.PickedByOtherDevice:
                    case CallType.TypeID.PickedFromOtherDevice: result = RecordType.Incoming_Picked; break;
                }
            break;
			
			//OUTGOING = 2,
			case CallDirection.DirectionID.Outgoing:
		        switch (callType)
		        {
					case CallType.TypeID.Unknown:
                    case CallType.TypeID.Established: result = RecordType.Outgoing_OK;  break;
                    case CallType.TypeID.Conference: result = RecordType.Outgoing_Conference; break;
                    case CallType.TypeID.NotAnswered: result = RecordType.Outgoing_Failed; break;
                    case CallType.TypeID.Busy:
                    case CallType.TypeID.IncomingBusy: result = RecordType.Outgoing_Busy; break;
                    case CallType.TypeID.Redirected:
                    case CallType.TypeID.PickedByOtherDevice:
                    case CallType.TypeID.PickedFromOtherDevice: result = RecordType.Outgoing_Picked; break;
                }
            break;
		}

		return result;
	}
    
    public String getDeviceA()
	{
		return getStringPropertyByName("deviceA");
	}

    public String getDeviceB()
	{
		return getStringPropertyByName("deviceB");
	}

    public String getDeviceC()
	{
		return getStringPropertyByName("deviceC");
	}
	
	/**
	 * Takes the first non-null of three sources: the display name of the first remote caller-info
	 * entry, then the cached contact's name, then the remote address. Any exception while reading
	 * the entry, such as a ClassCastException when it is not a CallerInfo, is swallowed. The
	 * contact step only applies after getContact has filled the cache. The result can still be
	 * null when the chosen device is unset.
	 */
	public String getDisplayName(ILocalUser localUser)
	{
	       String bestFileName = null;
	       
	       Vector remoteCallerInfo = getRemoteCallerInfo();
	       	
	       if (remoteCallerInfo != null && remoteCallerInfo.size() > 0)
	       {
	           
	         try
	         {
	           CallerInfo ci = (CallerInfo)remoteCallerInfo.elementAt(0);
	           bestFileName = ci.getDisplayName();
	         }
	         catch(Exception ex)
	         {
	         }           
	       }
	       
	       //try the contact
	       if (bestFileName == null && contact != null)
	       {
	           bestFileName = contact.getDisplayName();
	       }
	       
	       //just show the remote address
	       if (bestFileName == null)
	       {
	           bestFileName = getRemoteAddress();
	       }
	      	       return bestFileName;
	}
	
	/**
	 * Set only by the JournalRecord constructor. When it is non-null, reads of createdTime and
	 * userId go to it, while all other property reads here use this object's own values.
	 */
	private JournalRecord mRecord;
	
	public JournalRecord_Android(JournalRecord record)
	{
		mRecord = record;			
	}
	
	
	
	
	
	
	
		
			
	/**
	 * The instances it creates wrap no record, so every read uses the object's own properties.
	 */
	public static class Binary
		extends SoapSerializableBinary
	{
		protected SoapSerializable createInstance()
		{
			return new JournalRecord_Android();
		}
	}
}
