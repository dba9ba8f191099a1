/*
 * Models one media-status entry of a presence record as a two-field SOAP object holding an integer
 * type and an integer status. Nested classes supply the type and status constants, plus helpers
 * that turn a status into display text, localized text or a fixed icon string. The accessors read
 * and write fields by property name through the SoapSerializable base, so the names in the
 * descriptor must match the strings the accessors use.
 */
package com.jalnoren.webservice.presence;

import com.jalnoren.ILocalization;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceMediaStatus64_Android extends SoapSerializable
{
	/**
	 * Only index 0 exists, so getDescriptor works for descriptorID 0 alone and any other ID throws
	 * ArrayIndexOutOfBoundsException. Property "type" sits at position 0 and "status" at 1.
	 */
	static SoapSerializableDescriptor[] descriptors =
	{
	    new SoapSerializableDescriptor(
	        8202,
	        0,
	        new SoapPropertyInfo[]{
	            				   new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 0), 
				                   new SoapPropertyInfo("status", PropertyInfo.INTEGER_CLASS, 1)})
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
			return new PresenceMediaStatus64();  
		}
	}
	
	static public class TypeID
	{
		/**
		 * PresenceStatus64_Android passes this value to find the voice entry among a user's media
		 * statuses.
		 */
		public final static int VoiceDevice = 0;
	}
	
	static public class MediaStatus
	{
		public static final int Unknown = 0;  
		public static final int Available = 1;   
		public static final int Busy = 2;   
		public static final int Unavailable = 3; 
		
	  public static String getIcon(int mediastatus)
	  {
	    return getIconPath(mediastatus);
	  }
		
		///<summary>
		///Convertes a Medias Status code into a user readable string
		///</summary>
		static public String getString(int val)
		{
			// Only 1, 2 and 3 have their own text. 0 and every other value, for example 7, fall to
			// "Unknown".
			switch(val)
			{
				case MediaStatus.Available:
					return  "Available";
				case MediaStatus.Busy:
					return  "Busy";
				case MediaStatus.Unavailable:
					return  "Unavailable";
				default:					
					return "Unknown";
			}	
		}
		
		///<summary>
		///Convertes a Media Status code into a user readable localized string
		///</summary>
		static public String getFriendlyString(ILocalization localization, int val)
		{
			// The English text from getString is the lookup key, so a status of 2 is looked up
			// under "Busy".
			String key = getString(val);
			return localization.getLocalized(key);
		}
		
		///<summary>
		///Fetches the Icon associated with an Media Status code
		///</summary>
		static public String getIconPath(int val)
		{
			switch(val)
			{
				case MediaStatus.Available:
					return "2130837572";					
				case MediaStatus.Busy:
					return "2130837540";
				case MediaStatus.Unavailable:
					return "2130837573";					
				// Unavailable and every unlisted code, including Unknown (0), return the same
				// string.
				default:								
					return "2130837573";					
			}			
		}
	}
	public int getType()
	{		
		return (Integer)getPropertyByName("type");
	}

	public void setStatus(int status)
	{		
		setPropertyByName("status", new Integer(status));
	}

	public int getStatus()
	{		
		return (Integer)getPropertyByName("status");
	}

}
