/*
 * Static helpers used across the app: copying and type-checking Vectors, splitting text on
 * delimiter characters, converting whole-hour offsets to and from "Etc/GMT" and "GMT " zone
 * strings, sizing a text field from the screen width, and showing the logged-in user's presence
 * and device. The split method relies on three private character checks. Converting an "Etc/GMT"
 * name goes through a private parser whose exception its caller catches. The presence and device
 * methods read the logged-in user through LocalUser on each call and keep no state of their own.
 */
package com.telderen.osmc;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;
import com.jalnoren.webservice.user.Device_Android;

import java.util.Vector;

public class Helpers {
	
	/**
	 * Prefix of the tz-database style names; both building and parsing depend on this exact text.
	 */
	private static final String EtcString = "Etc/GMT";
	/**
	 * Ends with a space, so results read like "GMT +3".
	 */
	private static final String UtcString = "GMT ";
	
	
	/**
	 * Shallow copy: the new Vector holds the same element references in the same order, and null
	 * input gives an empty Vector rather than null.
	 */
	public static Vector copyVector( Vector sourceVector )  {
		Vector clone = new Vector() ;
		if ( sourceVector != null ) {
			int elementCount = sourceVector.size() ;
			for ( int curElementIndex = 0 ; curElementIndex < elementCount ; curElementIndex++ )
				clone.addElement( sourceVector.elementAt( curElementIndex ) ) ;
		}
		return clone ;
	}
	
	
	public static void setPresenceStatus( ImageButton presenceButton, ImageButton deviceButton ) {
		
	    try {
	    	if ( presenceButton != null ) {
		    	// The icon comes back as a string holding a resource id, which is parsed to an int
		    	// below; a non-numeric value throws into the catch, which also skips the device
		    	// icon.
		    	String icon = PresenceStatus64_Android.getIcon( LocalUser.getLoggedInUser().getPresenceStatus() , LocalUser.getLoggedInUser().getDeploymentMode() );
		    	presenceButton.setImageResource( new Integer( icon ).intValue() );
		    	presenceButton.invalidate(); 
		    	LogToFile.write( Log.INFO, "SetPresencStatus"+presenceButton.getContext().toString(), " Presence status set successfully" );
	    	}
	    	
	    	//set device icon
	    	Device device = LocalUser.getLoggedInUser().getPreferredDevice();
	    	if( device != null && deviceButton != null ) {
	    		Device_Android dev_Android = new Device_Android( device );
	        	int deviceTypeIcon = dev_Android.getTypeIcon();
	        	// Only a positive id is applied, so the button keeps its previous image when the
	        	// device has no type icon.
	        	if( deviceTypeIcon > 0 ) deviceButton.setImageResource( deviceTypeIcon );
	        	deviceButton.invalidate();
	    	}
	    } catch( Exception e ) {
	    	e.printStackTrace();
	    	LogToFile.write( Log.ERROR, "setPresenceStatus", e.getMessage() );
	    }
		
	}


	//Method to calculate Text field width Based on the device Resolution
	public static int calcTextfieldWidth(Activity activity,boolean isMultipleContact) {

		DisplayMetrics metrics = new DisplayMetrics(); // Variable to calculate width and height
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics); // Get Display width and Height and set to metrics
		int textwidth = metrics.widthPixels; // get device width
		// The reserved space is given in dip and converted to pixels
		int extraspaceCalendarIcon = 122; // Reserved width in dip
		if (isMultipleContact) { // More space is reserved for multiple selection
			extraspaceCalendarIcon = 164; 
		}

		// Example: a screen 480 px wide at density 1.5 turns 122 dip into 183 px and returns 297;
		// with multiple contacts, 164 dip becomes 246 px and leaves 234.
		float extraspace = android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,extraspaceCalendarIcon, metrics);
		textwidth = textwidth - (int) Math.floor(extraspace);
		return textwidth;

	}
	
	
	public static Vector split(String str, String delimiters)
    {
		Vector list = new Vector();
		if(str != null) {
	        int lenght = str.length();
	        
	        // With no delimiter anywhere in the input, the loop is skipped and the whole string is
	        // returned below as the only element.
	        if(findOneOf(str, delimiters))
	        {
	            String insertstring = "";
	            for(int i = 0; i < lenght; i++)
	            {
	            	
	                // Once no delimiter remains from position i on, the rest is the last segment
	                // and is taken in one step; the running segment is empty here because i sits
	                // just after the last delimiter.
	                if(isEndofInput(str.substring(i), delimiters))
	                {	                    
	                  insertstring = str.substring(i, str.length());
	                  if (insertstring.length() > 0)
	                      list.addElement(insertstring);
	                  break;
	                }
	                if(charCompare(str, delimiters, i) == true)
	                {               	
	                	// An empty segment, or one equal to one already collected, is not added.
	                	if(insertstring.length() > 0 && !list.contains(insertstring))
	                		list.addElement(insertstring);                
	                	insertstring = "";
	                }
	                else                
	                insertstring += String.valueOf(str.charAt(i));    
	            }
	
	        }
	        // Example: "a;b;;a;c" with ";" gives [a, b, c]. Input made only of delimiters, such as
	        // ";;", collects nothing and is returned whole.
	        if(list.isEmpty())
	            list.addElement(str);
        }
        return list;    
      	
    }

    private static boolean findOneOf(String str, String delimiters)
    {
        for(int index = 0; index < delimiters.length(); index++)
            if(str.indexOf(delimiters.charAt(index)) != -1)
            	return true;
        
        return false;
    }

    private static boolean isEndofInput(String str, String delimiters)
    {
        for(int index = 0; index < delimiters.length(); index++)
            if(str.indexOf(delimiters.charAt(index)) != -1)
            	return false;
        
        return true;
    }
    
    public static String GetOSCTimeZoneString(int timeZoneOffset) {
        // The sign is inverted because Etc/GMT names count the other way: an offset of 2 becomes
        // "Etc/GMT-2", and -5 becomes "Etc/GMT+5".
        timeZoneOffset = timeZoneOffset * -1;
        
        if(timeZoneOffset == 0){
            return EtcString;
        }
        if (timeZoneOffset > 0) {
            return EtcString + "+" + timeZoneOffset;
        }
        else {
            return EtcString + timeZoneOffset;
        }
     }
    
    public static String GetUTCTimeZoneString(String OSCtimeZone) {
        // Any parse failure, including a name without the prefix, is logged and the input is
        // returned unchanged.
        try {
            int timeZoneOffset = GetOSCTimeZoneOffset(OSCtimeZone);
            return GetUTCTimeZoneString(timeZoneOffset);
        }
        catch(Exception ex) {
        	ex.printStackTrace();
        	LogToFile.write( Log.ERROR, "GetUTCTimeZoneString", ex.getMessage() );
            return OSCtimeZone;
        }
    }
    
    public static String GetUTCTimeZoneString(int timeZoneOffset) {
        if(timeZoneOffset == 0) return UtcString;
        if(timeZoneOffset > 0) return UtcString + "+" + timeZoneOffset;
        return UtcString + timeZoneOffset;
    }
    
    private static int GetOSCTimeZoneOffset(String OSCtimeZone) throws Exception {
        if(!OSCtimeZone.startsWith(EtcString)) {
            throw new Exception("Unable to parse OSC TimeZone Offset");
        }
        String number = OSCtimeZone.replace(EtcString, "");
        number = number.replace("+", "");
        // Undoes the inversion: "Etc/GMT+5" leaves "5" once the prefix and plus sign are removed,
        // and yields -5.
        return Integer.parseInt(number) * -1;
     }
    
    
    public static String getDeviceText( Activity activity ) {
    	String text = "";
    	
		// Order of preference: the preferred device list's display name, then the preferred
		// device's name as Device_Android renders it for this activity, else an empty string.
		if( LocalUser.getLoggedInUser() != null &&LocalUser.getLoggedInUser().getPreferredDeviceList() != null &&
		   LocalUser.getLoggedInUser().getPreferredDeviceList().getDisplayName() != null )
			text = LocalUser.getLoggedInUser().getPreferredDeviceList().getDisplayName();
		else if( LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().getPreferredDevice() != null )
			if( LocalUser.getLoggedInUser().getPreferredDevice().getDisplayName() != null ) {
				Device_Android device = new Device_Android( LocalUser.getLoggedInUser().getPreferredDevice() );
				text =	device.getDisplayName( activity );
			}
		return text;
    }
    
    
	/**
	 * True when the character at i equals any one delimiter character; delimiters are single
	 * characters, not a substring.
	 */
	private static boolean charCompare(String str, String delimiters, int i)
    {
        for(int index = 0; index < delimiters.length(); index++)
            if(str.charAt(i) == delimiters.charAt(index))
                return true;

        return false;
    }

	/**
	 * An empty Vector yields true; a null element yields false because isInstance rejects null.
	 */
	public static boolean VectorContainsOnlyElementsOfType( Vector vector, Class type ) {
		int elementCount = vector.size() ;
		for ( int curElementIndex = 0 ; curElementIndex < elementCount ; curElementIndex++ ) {
			if ( ! type.isInstance( vector.elementAt( curElementIndex ) ) )
				return false ;
		}
		return true ;
	}
    
}
