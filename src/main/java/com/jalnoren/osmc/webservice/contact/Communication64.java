/*
 * Abstract base for communication entries whose data lives in the string properties "name",
 * "value" and "normalizedValue", read and written by name through the inherited SoapSerializable
 * accessors. Subclasses supply the descriptor that lists these properties. The nested Type class
 * maps an integer kind code to a fixed string, which then serves as a localization key and as the
 * last part of an icon resource path. getDisplayName joins name and value into one label.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.ILocalization;
import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.ui.Image;

abstract public class Communication64 extends SoapSerializable
{
	
	public static final String BusinessPhoneName    = "BusinessPhone";
	public static final String CellPhoneName 		= "CellPhone";
	public static final String BusinessEMailName 	= "BusinessEMail";

   
    public static class Type 
    {
        public static final int Unknown  = 0;
        public static final int Phone	 = 1;
        public static final int EMail	 = 2;
        public static final int Presence = 3;

    	/**
    	 * Codes outside 0..3 fall through the switch and give the empty string.
    	 */
    	public static String getString(int p_nType)
    	{
    		String s = "";
    		switch (p_nType)
    		{
				case Unknown: s = "Unknown"; break;
				case Phone:   s = "Phone";   break;
				case EMail:   s = "EMail";   break;
				case Presence:s = "Presence";break;
    		}
    		return s;
    	}

    	public static String getFriendlyString(ILocalization p_Localization, int p_nType)
    	{
    		return p_Localization.getLocalized(getString(p_nType));
    	}
    	
       	public static String getIconFileName(int p_nType)
    	{
    		// Example: Phone (1) gives "Images/CommunicationType/Phone", with no file extension
    		// added; an unknown code leaves only the folder part.
    		return "Images/CommunicationType/"+getString(p_nType);
    	}
    	
    	public static Image getIcon(int p_nType)
    	{
    		return Resources.getInstance().getImage(getIconFileName(p_nType));
    	}

    }
	
	public Communication64()
	{
	}

	/**
	 * Decodes the Base64 data through the inherited setBinary64; its boolean result is discarded
	 * here.
	 */
	public Communication64(String p_sBinary64, int p_nVersion)
	{
		super.setBinary64(p_sBinary64, p_nVersion);
	}

	/**
	 * The base has no icon; Phone64 overrides this.
	 */
	public Image getIcon()
	{
		return null;
	}

	public void setName(String p_sName)
	{
		setPropertyByName("name", p_sName);
	}

	public String getName()
	{
		return getStringPropertyByName("name");
	}
	
	public void setValue(String p_sValue)
	{
		setPropertyByName("value", p_sValue);
	}

	public String getValue()
	{
		return getStringPropertyByName("value");
	}

	public void setNormalizedValue(String p_sValue)
	{
		setPropertyByName("normalizedValue", p_sValue);
	}

	public String getNormalizedValue()
	{
		return getStringPropertyByName("normalizedValue");
	}
	
    /**
     * Example: name "Work" with value "555" gives "Work(555)"; a value alone gives "555"; a name
     * alone gives "Work"; with neither, the result of toString() is returned.
     */
    public String getDisplayName()
    {
    	String sResult = getValue();
    	String sName = getName();
		if ((sResult != null) && (sName != null))
			sResult = sName+"("+sResult+")";
		else if (sResult == null)
		{
			if (sName != null)
				sResult = sName;
			else
				sResult = toString();
		}
    	return sResult;
    }

}
