/*
 * Models a workgroup member as a SOAP-serializable set of properties described by a single
 * version-0 descriptor. A member can be created empty, decoded from an encoded string, or built
 * from a contact. Its values are read back through name-based property getters, and the Binary
 * class creates empty instances. Role holds the int constants 0 and 1.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.ui.Image;

import org.ksoap2.serialization.PropertyInfo;

public class WorkgroupMember
	extends SoapSerializable
{
	public static class Role
	{
		public static final int Member = 0;
		public static final int Administrator = 1;
	}
	
	/**
	 * The only descriptor sits at index 0 and lists eight properties with their ksoap2 types: five
	 * strings, one boolean (preferCallOut) and two ints (roleType, presenceStatus). getDescriptor
	 * indexes this array directly, so 0 is the only version it accepts.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(4098,	0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("id",				PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("name",			PropertyInfo.STRING_CLASS, 1),
			new SoapPropertyInfo("phone",			PropertyInfo.STRING_CLASS, 2),
			new SoapPropertyInfo("email",			PropertyInfo.STRING_CLASS, 3),
			new SoapPropertyInfo("preferCallOut",	PropertyInfo.BOOLEAN_CLASS, 4),
			new SoapPropertyInfo("roleType",		PropertyInfo.INTEGER_CLASS, 5),
			new SoapPropertyInfo("user",			PropertyInfo.STRING_CLASS, 6),
			new SoapPropertyInfo("presenceStatus",	PropertyInfo.INTEGER_CLASS, 7)
		})
	};

	ConferenceUser conferenceUser = null;

	public SoapSerializableDescriptor getDescriptor(int version)
	{
		return descriptors[version];
	}

	public WorkgroupMember()
	{
	}
	
	public WorkgroupMember(String binary64, int version)
	{
		setBinary64(binary64, version);
	}
	
	/**
	* Contact Builder
	*/
	public WorkgroupMember(BasicContact64 contact)
	{
		// A blank user id is treated the same as a missing one, so both go down the external
		// branch below.
		String user = contact.getSymphoniaUserId();
		
		if (user != null && user.length() <= 0)
			user = null;
		
		setPropertyByName("name", contact.getDisplayName());
		setPropertyByName("phone", contact.getPhone());
		setPropertyByName("email", contact.getEMail());
		setPropertyByName("preferCallOut", new Boolean(true));

		// With a user id, the member gets user set and external false. Without one, only external
		// true is set and user stays unset.
		if (user != null)
		{
			setPropertyByName("user", user);
			setPropertyByName("external", new Boolean(false));
		}
		else
		{
			setPropertyByName("external", new Boolean(true));
		}
	}

	/**
	 * preferCallOut true gives the dial-out image key, and any other value gives the dial-in key.
	 */
	public Image getDialDirectionIcon()
	{
		final String MemberDialOutIconKey	= "Images/Workgroup/MemberDialOut";
		final String MemberDialInIconKey	= "Images/Workgroup/MemberDialIn";
		
		boolean preferCallOut = getBooleanPropertyByNameNE("preferCallOut");

		return preferCallOut ? Resources.getInstance().getImage(MemberDialOutIconKey) : Resources.getInstance().getImage(MemberDialInIconKey);
	}
	
	
	public String getName()
	{
		return getStringPropertyByName("name");
	}
	
	public String getUser()
	{
		return getStringPropertyByName("user");
	}

	
	public static class Binary
		extends SoapSerializableBinary
	{
		protected SoapSerializable createInstance()
		{
			return new WorkgroupMember();
		}
	}
}
