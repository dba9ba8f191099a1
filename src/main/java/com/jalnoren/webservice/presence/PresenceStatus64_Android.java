/*
 * Holds a user's presence record as a seven-field SOAP object and provides static tables that
 * interpret its status codes. Status codes come in three families, with the prefixes SameTime_,
 * OpenScape_ and OCS_. The static helpers take a deployment mode to pick the family, and the list,
 * text and icon lookups treat any mode they do not name as the OpenScape_ family. getMapping folds
 * some OCS_ codes into broader ones. getPresenceStatusString gives an R.string identifier and
 * getIconFileName a fixed string. The instance accessors read and write fields by name through the
 * SoapSerializable base. The media-status helpers search the mediaStatus field, which may hold a
 * single PresenceMediaStatus64 or a Vector of them.
 */
package com.jalnoren.webservice.presence;

import com.telderen.osmc.R;
import com.jalnoren.ILocalization;
import com.jalnoren.osmc.Constants;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceStatus64_Android  extends SoapSerializable
{
	// the Presence States for each deployment mode
	static public int[] getPresenceStates(int deploymentmode)
	{
		// Each call builds a new array, so a caller can change it without affecting others. Any
		// mode other than the two named gets the six OpenScape_ codes.
		switch(deploymentmode){
		case Constants.OpenScapeDeploymentMode.IBM_Sametime: // SameTime
			return new int[] { Code.SameTime_Offline, Code.SameTime_InMeeting, Code.SameTime_Active, Code.SameTime_Away, Code.SameTime_DND };
		case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
			return new int[] { Code.OCS_Available, Code.OCS_Busy, Code.OCS_DND, Code.OCS_BeRightBack, Code.OCS_Away };
		default:
			return new int[] { Code.OpenScape_Available, Code.OpenScape_BeRightBack, Code.OpenScape_Busy, Code.OpenScape_InMeeting, Code.OpenScape_NoInterruptions, Code.OpenScape_Unavailable};				
		}
	}
	
	static public int getPresenceStatusString(int val, int deploymentMode)
	{
		// The default label shares the OpenScape case, so an unknown mode such as 99 is read as
		// OpenScape. Every inner switch returns on every path, so no mode falls through into the
		// next.
		switch(deploymentMode)
		{
			default:
			case Constants.OpenScapeDeploymentMode.Siemens_OpenScape: // OpenScape
			switch (val)
			{
				case Code.OpenScape_Available:
					return R.string.Available;					
				case Code.OpenScape_Busy:
					return R.string.Busy;					
				case Code.OpenScape_InMeeting:
					return R.string.InMeeting;					
				case Code.OpenScape_BeRightBack:
					return R.string.BeRightBack;					
				case Code.OpenScape_NoInterruptions:
					return R.string.NoInterruptions;					
				case Code.OpenScape_Unavailable:   
					return R.string.Unavailable;					
				default:
					return R.string.Unknown;	
			}
			
			case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
				// Idle variants share the text of their base state, and
				// OCS_UrgentInterruptionsOnly is shown as BeRightBack. OCS_Blocked (1235) has no
				// case and ends at Unknown.
				switch (val)
				{
	              case Code.OCS_Available:
	                return R.string.Available;	                
	              case Code.OCS_AvailableIdle:
	                return R.string.Available;	                	                	                
	              case Code.OCS_Busy:
	                return R.string.Busy;	                
	              case Code.OCS_BusyIdle:
	                return R.string.Busy;	                
	              case Code.OCS_BeRightBack:
	                return R.string.BeRightBack;	                
	              case Code.OCS_Away:
	                return R.string.Away;	                
	              case Code.OCS_DND:
	                return R.string.NoInterruptions;	                
	              case Code.OCS_UrgentInterruptionsOnly:
	                return R.string.BeRightBack;	                
	              case Code.OCS_Offline:
	                return R.string.Unavailable;	                
	              case Code.OCS_Unknown:
	              default:
	                return R.string.Unknown;	                
				} 
			case Constants.OpenScapeDeploymentMode.IBM_Sametime: // SameTime
				// SameTime_Mobile, SameTime_ActiveMobile, SameTime_NotUsing and any other unlisted
				// code give Unknown.
				switch(val)
	            {
	              case Code.SameTime_Active:
	                return R.string.Available;	                
	              case Code.SameTime_Away:
	                return R.string.Away;	                
	              case Code.SameTime_DND:
	                return R.string.NoInterruptions;	                
	              case Code.SameTime_InMeeting:
	                return R.string.InMeeting;	                
	              case Code.SameTime_Offline:
	                return R.string.Unavailable;	                
	              default:
	                return R.string.Unknown;	                
	            }
		} 
	}
	
	static public int getMapping(int val, int deploymentMode)
	{
		// Only the OCS mode changes anything. In the other modes, and for OCS codes with no case
		// such as OCS_Available or OCS_Offline, the inner switch has no default, so control leaves
		// both switches and val is returned unchanged.
		switch(deploymentMode)
		{
		case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
			// For example, OCS_BusyIdle 8000 becomes OCS_Busy 6500, OCS_UrgentInterruptionsOnly
			// 1234 also becomes 6500, and OCS_Blocked 1235 becomes OCS_Unknown -1. The cases that
			// return their own value give the same result as having no case.
			switch(val)
			{
              //  map blocked to unknown
              case (Code.OCS_Blocked):
				return (Code.OCS_Unknown);
                
              //  map idle busy to busy
            case (Code.OCS_BusyIdle):
            	return(Code.OCS_Busy);

              //no effect 	
              case (Code.OCS_DND):
            	 return(Code.OCS_DND);
                
              //no effect	  
              case (Code.OCS_BeRightBack):
            	  return(Code.OCS_BeRightBack);

              //  map idle available to available
              case (Code.OCS_AvailableIdle):
            	  return(Code.OCS_Available);

              //  map urgent interruptions only to busy
              case (Code.OCS_UrgentInterruptionsOnly):
            	  return(Code.OCS_Busy);

              //no effect  
              case (Code.OCS_Unknown):
            	  return(Code.OCS_Unknown);

              //no effect	  
              case (Code.OCS_Away):
            	  return(Code.OCS_Away);   
			}
		}
    return(val);      
}

	static public String getFriendlyString(ILocalization localization, int val, int deploymentMode)
	{
		// The code-to-text lookup used here is PresenceStatus64's static method, and its result is
		// the key passed to getLocalized.
		return localization.getLocalized(PresenceStatus64.getPresenceStatusString(val, deploymentMode));
	}
	
	// Returns the filenames for Presence Status Icons 
	static public String getIconFileName(int val, int deploymentMode)
	{
		// Modes are chosen as in getPresenceStatusString, so unknown modes use the OpenScape
		// table. In that table, OpenScape_Unavailable and every unlisted value share one string.
		switch(deploymentMode)
		{
			default:
			case Constants.OpenScapeDeploymentMode.Siemens_OpenScape: // OpenScape
			switch (val)
			{
				case Code.OpenScape_Unknown:
					return "2130837556";
				case Code.OpenScape_Available:
					return "2130837575";
				case Code.OpenScape_Busy:
					return "2130837551";
				case Code.OpenScape_InMeeting:
					return "2130837552";
				case Code.OpenScape_BeRightBack:
					return "2130837550";
				case Code.OpenScape_NoInterruptions:
					return "2130837553";
				case Code.OpenScape_Unavailable:   
					return "2130837555";
				default:
					return "2130837555";	
			}	


          // Idle variants share their base state's string, and OCS_UrgentInterruptionsOnly shares
          // the Busy string. Unlisted codes leave this switch and reach the return after it.
          case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
          switch  (val)
          {
            case Code.OCS_Available:
              return "2130837538";
            case Code.OCS_AvailableIdle:
              return "2130837538";
            case Code.OCS_Busy:
              return "2130837576";
            case Code.OCS_BusyIdle:
              return "2130837576";
            case Code.OCS_BeRightBack:
              return "2130837539";
            case Code.OCS_Away:
              return "2130837539";
            case Code.OCS_DND:
              return "2130837563";
            case Code.OCS_UrgentInterruptionsOnly:
              return "2130837576";
            case Code.OCS_Offline:
              return "2130837614";
          }
          // Reached for OCS_Unknown, OCS_Blocked and any other unlisted code. It returns before
          // the next case label, so control never runs on into the SameTime handling.
          return "2130837614";
			case Constants.OpenScapeDeploymentMode.IBM_Sametime: // SameTime
	          switch  (val)
	          {
	            case Code.SameTime_Active:
	              return "2130837539";
	            case Code.SameTime_Away:
	              return "2130837539";
	            case Code.SameTime_DND:
	              return "2130837553";
	            case Code.SameTime_InMeeting:
	              return "2130837552";
	            case Code.SameTime_Offline:
	              return "2130837555";
	          }
	          // Unlisted SameTime codes such as SameTime_Mobile get the same string as
	          // SameTime_Offline.
	          return "2130837555";
		} 
	}
    
	static public String getIcon(int val, int deploymentMode)
	{
	  return getIconFileName(val, deploymentMode);
	}
	
	/**
	 * The families overlap: 0 is both SameTime_Offline and OpenScape_Unknown, so a code means
	 * nothing without its deployment mode. SameTime_ActiveMobile 0x220 equals SameTime_Mobile
	 * 0x200 plus SameTime_Active 0x20. The lookups compare whole values in a switch, so a combined
	 * value matches only its own case.
	 */
	public static class Code
	{		
		static public final int SameTime_Unknown = -32768;
		static public final int SameTime_Offline = 0x0;
		static public final int SameTime_Active = 0x20;
		static public final int SameTime_Away = 0x60;
		static public final int SameTime_DND = 0x80;
		static public final int SameTime_Mobile = 0x200;
		static public final int SameTime_ActiveMobile = 0x220;
		static public final int SameTime_NotUsing = 0x40;
		static public final int SameTime_InMeeting = 0x8;
		static public final int SameTime_DontCare = 0x4000;   
		
	    static public final int OpenScape_Unknown  = 0; // Information is currently not available
	    static public final int OpenScape_Available = 10; // Default presence state
	    static public final int OpenScape_Unavailable = 3; // User is offline
	    static public final int OpenScape_InMeeting = 5; // User is in a meeting or presentation
	    static public final int OpenScape_NoInterruptions = 1; // Do not interrupt state
	    static public final int OpenScape_BeRightBack = 2; // The user will shortly be back.
	    static public final int OpenScape_Busy = 4; // User is busy.

		static public final int OCS_Blocked = 1235; // blocked contact, mapped to OCS_Unknown
		static public final int OCS_Unknown  = -1; // Information is currently not available
		static public final int OCS_Available  = 3500; // Default presence state
		static public final int OCS_AvailableIdle  = 5000; //  computer is idle
		static public final int OCS_Busy  = 6500; // User is busy.
		static public final int OCS_BusyIdle  = 8000; //  computer is idle
		static public final int OCS_DND = 9500; // Do not interrupt state is entered in the client
		static public final int OCS_BeRightBack = 12500; // The user will shortly be back.
		static public final int OCS_Away = 15500; // The user has been inactive for a prolonged period of time
		static public final int OCS_Offline = 18500; // User is offline
		static public final int OCS_UrgentInterruptionsOnly  = 1234;
	}
	
	/**
	 * Only index 0 exists, so getDescriptor works for descriptorID 0 alone. The accessors depend
	 * on these exact names. mediaStatus is declared as a Vector of SoapSerializable elements, and
	 * the media-status helpers also accept a single object.
	 */
	static SoapSerializableDescriptor[] descriptors =
	{
	    new SoapSerializableDescriptor(
	        8201,	
	        0,
	        new SoapPropertyInfo[]{
                new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
                new SoapPropertyInfo("userStatus", PropertyInfo.INTEGER_CLASS, 1),
                new SoapPropertyInfo("presenceCategory", PropertyInfo.INTEGER_CLASS, 2),
                new SoapPropertyInfo("mediaStatus", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 3),
                new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 4),
                new SoapPropertyInfo("timeZone", PropertyInfo.STRING_CLASS, 5),
                new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 6)})
	};
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptorID)
	{
		return descriptors[descriptorID];
	}
	
	public static class Binary extends SoapSerializableBinary
	{
		public Binary()
		{
		}
		@Override
		public SoapSerializable createInstance()
		{
			return new PresenceStatus64();  
		}
	}
	public String getUserId()
	{		
		return (String)getPropertyByName("userId");
	}

	public void setUserStatus(int userStatus)
	{		
		setPropertyByName("userStatus", new Integer(userStatus));
	}

	public int getUserStatus()
	{		
		return (Integer)getPropertyByName("userStatus");
	}

	/**
	 * A single PresenceMediaStatus64 is updated whatever its type. In a Vector, only the first
	 * entry whose type equals the argument is updated, and the return stops the search. If nothing
	 * matches, or the field holds neither form (for instance null), nothing changes and no entry
	 * is added.
	 */
	public void setMediaStatus(int type, int status)
	{    
		//update mediaStatus
		Object mediaStatusObject = getPropertyByName("mediaStatus");
	        if (mediaStatusObject instanceof PresenceMediaStatus64)
	        {
	        	PresenceMediaStatus64 myMediaStatus = (PresenceMediaStatus64)mediaStatusObject;
	        		myMediaStatus.setStatus(status);
	        }
	        else if(mediaStatusObject instanceof Vector)
	        {
	        	Vector myMediaStatusVector = (Vector)mediaStatusObject;
	        	int size = myMediaStatusVector.size();
	        	for(int i=0; i < size; i++)
	        	{
	        		Object curMediaStatus = myMediaStatusVector.elementAt(i);
	        		// Elements of any other class are skipped rather than cast.
	        		if (curMediaStatus instanceof PresenceMediaStatus64)
	        		{
	        			PresenceMediaStatus64 myMediaStatus = (PresenceMediaStatus64)curMediaStatus;
	        			if(myMediaStatus.getType() == type)
	        			{
	        				myMediaStatus.setStatus(status);
	        				return;
	        			}
	        		}
				}
	        }
	}
	
	/**
	 * Searches the same way as setMediaStatus: a single object gives its status without a type
	 * check, and otherwise the first Vector entry of that type wins. With no match, an empty
	 * Vector or any other field value, the result is MediaStatus.Unknown (0).
	 */
	public int getMediaStatus(int type)
	{    
		Object mediaStatusObject = getPropertyByName("mediaStatus");
	        if (mediaStatusObject instanceof PresenceMediaStatus64)
	        {
	        	PresenceMediaStatus64 myMediaStatus = (PresenceMediaStatus64)mediaStatusObject;
	        	return myMediaStatus.getStatus();
	        }
	        else if(mediaStatusObject instanceof Vector)
	        {
	        	Vector myMediaStatusVector = (Vector)mediaStatusObject;
	        	int size = myMediaStatusVector.size();
	        	for(int i=0; i < size; i++)
	        	{
	        		Object curMediaStatus = myMediaStatusVector.elementAt(i);
	        		if (curMediaStatus instanceof PresenceMediaStatus64)
	        		{
	        			PresenceMediaStatus64 myMediaStatus = (PresenceMediaStatus64)curMediaStatus;
	        			if(myMediaStatus.getType() == type)
	        			{
	        				return myMediaStatus.getStatus();
	        			}
	        		}
	        	}
	        }
	        return PresenceMediaStatus64_Android.MediaStatus.Unknown;
	}

	public void setTimeZone(String timeZone)
	{		
		setPropertyByName("timeZone", timeZone);
	}

	public String getTimeZone()
	{		
		return getStringPropertyByName("timeZone");
	}
	
	public void setLocation(String location)
	{		
		setPropertyByName("location", location);
	}

	public String getLocation()
	{		
		return getStringPropertyByName("location");
	}
	
	public void setFreeFormNote(String freeFormNote)
	{		
		setPropertyByName("freeFormNote", freeFormNote);
	}
	
	public String getFreeFormNote()
	{		
		return getStringPropertyByName("freeFormNote");
	}

	/**
	 * TypeID.VoiceDevice is 0, so this updates the first media entry of type 0, or the lone entry
	 * whatever its type.
	 */
	public void setVoiceDeviceStatus(int status)
	{
		setMediaStatus(PresenceMediaStatus64_Android.TypeID.VoiceDevice, status);
	}
	
	/**
	 * Gives MediaStatus.Unknown when no type-0 entry is found.
	 */
	public int getVoiceDeviceStatus()
	{
		return getMediaStatus(PresenceMediaStatus64_Android.TypeID.VoiceDevice);
	}

}
