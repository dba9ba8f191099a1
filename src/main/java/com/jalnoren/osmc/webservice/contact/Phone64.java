/*
 * Phone communication entry under descriptor 12314, with the same name, value and normalizedValue
 * strings as the other kinds. Unlike the base class, it loads an icon from a fixed resource path.
 * Its toString returns the name, which Communication64.getDisplayName falls back to when both
 * value and name are null.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import org.ksoap2.serialization.PropertyInfo;

public class Phone64 extends Communication64 
{
//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12314,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("name",   	PropertyInfo.STRING_CLASS,              0),
				new SoapPropertyInfo("value",   PropertyInfo.STRING_CLASS,              1),
				new SoapPropertyInfo("normalizedValue",   PropertyInfo.STRING_CLASS,              2)
			}
		)
	};

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		return descriptors[p_nVersion];
	}


	public Phone64()
	{
	}

	public Phone64(String p_sBinary64, int p_nVersion)
	{
		super.setBinary64(p_sBinary64, p_nVersion);
	}
	
	public String getIconPath()
	{
		// Includes the ".png" extension, unlike the paths built by
		// Communication64.Type.getIconFileName.
		return "Images/CommunicationType/Phone.png";
	}

	public Image getIcon()
	{
		String sPath = getIconPath();
		// The null check lets an override of getIconPath return null to mean no icon.
		return sPath == null ? null : Resources.getInstance().getImage(sPath);
	}
	
	public String toString()
	{
		// Returns null when no name is set, so getDisplayName then returns null as well.
		return getName();
	}
	
    public static class Binary extends SoapSerializableBinary
    {
        protected SoapSerializable createInstance()
        {
            // Empty Phone64 instance for the binary factory.
            return new Phone64();
        }
    }
    
    public static class TypeName
    {
    	public static final String Business = "Business";
    	public static final String Mobile = "Mobile";
    	public static final String Home = "Home";
    } 
    
    /**
     * Adds nothing to Phone64, so it inherits descriptor 12314, the icon and toString.
     */
    public static class CallInDummy extends Phone64
    {
    	
    }
}
