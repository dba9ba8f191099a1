/*
 * Wraps a Device held in mDevice and exposes typed accessors that read and write its properties by
 * name, such as "type", "name", "address", "preferred" and "ons". Static helpers map integer
 * device types and ring-no-answer codes to strings, icon paths and Android drawable resources. A
 * static SOAP descriptor table lists each property's name, ksoap2 type class and index, and
 * getDescriptor picks an entry by version. The shared comparer and matcher are created on first
 * request and then reused.
 */
package com.jalnoren.webservice.user;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;

import org.ksoap2.serialization.PropertyInfo;

public class Device_Android extends SoapSerializable{

	/**
	 * All state lives in this wrapped Device, and every instance accessor delegates to it; the
	 * no-argument constructor also sets its type to OfficePhone.
	 */
	private Device mDevice = null;
	public Device_Android() {
		mDevice = new Device();
		mDevice.setType(Device_Android.DeviceType.OfficePhone);
	}
	/**
	 * Goes through setType, so the type is stored as a boxed Integer under "type".
	 */
	public Device_Android(int deviceType) {
		mDevice = new Device();
		setType(deviceType);
	}
	public Device_Android(Device device) {
		mDevice = device;
	}
	NamedDeviceList namedDeviceList;
	static Comparer comparer = null;
	static IMatcher matcher = null;

	/**
	 * SystemDefault (0) and Unlimited (-1) are sentinels that getRNAString turns into key-like
	 * strings, while 15, 30 and 45 map to their own digits.
	 */
	public static class RNA {
		public static final int SystemDefault = 0;
		public static final int RNA_15 = 15;
		public static final int RNA_30 = 30;
		public static final int RNA_45 = 45;
		public static final int Unlimited = -1;
		public static final int MAX = 49;
	}

	/**
	 * MobilePhone has no case in getTypeName, so its name is "Unknown", but getTypeIcon gives it
	 * the home phone drawable.
	 */
	public static class DeviceType {
		public static final int OfficePhone = 0;
		public static final int Fax = 1;
		public static final int SIP = 2;
		public static final int EMail = 3;
		public static final int VoiceMail = 4;
		public static final int Virtual = 5;
		public static final int MobilePhone = 65535;
	}

	/**
	 * The version is used directly as an array index, so with the single entry only 0 works and
	 * other values throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
		return descriptors[descriptorVersion];
	}
	/**
	 * Indices do not follow array order: "allocated" is listed ninth but carries index 14.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			20517,
			0,
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("name", PropertyInfo.STRING_CLASS, 1),
				new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 2),
				new SoapPropertyInfo("subType", PropertyInfo.INTEGER_CLASS, 3),
				new SoapPropertyInfo("address", PropertyInfo.STRING_CLASS, 4),
				new SoapPropertyInfo("technicalResourceId", PropertyInfo.STRING_CLASS, 5),
				new SoapPropertyInfo("ringNoAnswerTimeout", PropertyInfo.INTEGER_CLASS, 6),
				new SoapPropertyInfo("associated", PropertyInfo.BOOLEAN_CLASS, 7),
				new SoapPropertyInfo("allocated", PropertyInfo.BOOLEAN_CLASS, 14),
				new SoapPropertyInfo("assigned", PropertyInfo.BOOLEAN_CLASS, 8),
				new SoapPropertyInfo("registered", PropertyInfo.BOOLEAN_CLASS, 9),
				new SoapPropertyInfo("preferred", PropertyInfo.BOOLEAN_CLASS, 10),
				new SoapPropertyInfo("ons", PropertyInfo.BOOLEAN_CLASS, 11),
				new SoapPropertyInfo("preferable", PropertyInfo.BOOLEAN_CLASS, 12),
				new SoapPropertyInfo("onsable", PropertyInfo.BOOLEAN_CLASS, 13),
			}
		),
	};

	/**
	 * For example, 3 gives "EMail", and 65535 or any value outside 0 to 5 gives "Unknown".
	 */
	public static String getTypeName(int deviceType) {
		switch (deviceType) {
			case DeviceType.OfficePhone: return "Phone";
			case DeviceType.Fax: return "Fax";
			case DeviceType.SIP: return "SIP";
			case DeviceType.EMail: return "EMail";
			case DeviceType.VoiceMail: return "VoiceMail";
			case DeviceType.Virtual: return "Virtual";
			default: return "Unknown";
		}
	}

	public static String getLocalizedTypeName(ILocalization localization, int deviceType) {
		return localization.getLocalized(Device.getTypeName(deviceType));
	}

	/**
	 * The result is the folder prefix plus the type name, with no file extension added.
	 */
	public static String getTypeIconFileName(int deviceType) {
		return "Images/Device/" + Device.getTypeName(deviceType);
	}
	/**
	 * VoiceMail is checked first, so a voicemail device that is also ONS still gets the voicemail
	 * icon; other ONS devices get the office phone icon and everything else the mobile one.
	 */
	public int getTypeIcon() {
		if(mDevice.getType() == Device_Android.DeviceType.VoiceMail)
			return getTypeIcon(Device_Android.DeviceType.VoiceMail);
		if(mDevice.isONSDevice())
			return getTypeIcon(Device_Android.DeviceType.OfficePhone);
		else
			return getTypeIcon(Device_Android.DeviceType.MobilePhone);
	}
	public static int getTypeIcon(int deviceType) {
		// The office phone drawable is the starting value, so types without a case, such as Fax or
		// SIP, fall back to it.
		int iconFile = R.drawable.sg_officephone_32x32_32;
		switch (deviceType) {
			case DeviceType.OfficePhone:	iconFile =
				R.drawable.sg_officephone_32x32_32; break;
			case DeviceType.MobilePhone:	iconFile =
				R.drawable.sg_homephone_32x32_32; break;
			case DeviceType.VoiceMail:		iconFile =
				R.drawable.voicemail; break;
		}
		return iconFile;
	}

	public void setPreferred(boolean isPreferred) {
		mDevice.setPropertyByName("preferred", new Boolean(isPreferred));
	}

	public static IComparer getComparer() {
		if (comparer == null) {
			comparer = new Comparer();
		}
		return comparer;
	}

	public static IMatcher getMatcher() {
		if (matcher == null) {
			// Identical references match, including two nulls; a single null never matches;
			// otherwise both objects are cast to Device and their ids compared with equals.
			matcher = new IMatcher() {
				public boolean match (Object first, Object second) {
					boolean result = false;
					if (first == second) {
						result = true;
					} else if (!(first == null || second == null)) {
						result = ((Device)first).getId().equals(((Device)second).getId());
					}
					return result;
				}
			};
		}
		return matcher;
	}

	public void setId(String id) {
		mDevice.setPropertyByName("id", id);
	}
	public String getId() {
		return (String)mDevice.getPropertyByName("id");
	}

	/**
	 * ONS devices show the localized office phone string. If that lookup throws, the error is
	 * logged and the code falls through to the stored name, then to the address when the name is
	 * null.
	 */
	public String getDisplayName (Activity activity)
	{
		try {
			if(mDevice.isONSDevice()) {
				return  activity.getResources().getString(R.string.OfficePhone);
			}
		} catch(Exception e) {
			LogToFile.write(Log.DEBUG, "Error", "couldn't set Office Phone string" + e.getMessage());
		}
		String deviceName = mDevice.getName();
		return deviceName == null ? getAddress() : deviceName;
	}

	public void setType(int type) {
		mDevice.setPropertyByName("type", new Integer(type));
	}

	public int getType() {
		// OfficePhone is passed as the fallback value for the type lookup.
		return mDevice.getIntPropertyByNameNE("type", DeviceType.OfficePhone);
	}

	public void setName(String name) {
		mDevice.setPropertyByName("name", name);
	}

	/**
	 * Has the same ONS override as getDisplayName but no address fallback, so it can return null.
	 */
	public String getName(Activity activity) {
		try {
			if(mDevice.isONSDevice()) {
				return  activity.getResources().getString(R.string.OfficePhone);
			}
		} catch(Exception e) {
			LogToFile.write(Log.DEBUG, "Error", "couldn't set Office Phone string" + e.getMessage());
		}
		return (String)mDevice.getPropertyByName("name");
	}

	public void setAddress(String address) {
		mDevice.setPropertyByName("address", address);
	}
	public String getAddress() {
		return (String)mDevice.getPropertyByName("address");
	}
	public boolean isPreferred() {
		return mDevice.getBooleanPropertyByNameNE("preferred");
	}
	public boolean isPreferable() {
		return mDevice.getBooleanPropertyByNameNE("preferable");
	}
	public boolean isEditable() {
		// Java matches case labels regardless of where default is placed, so VoiceMail is never
		// editable and any other type is editable only when it is not ONS.
		switch (getType()) {
			default: return !isONSDevice();
			case DeviceType.VoiceMail:	return false;
		}
	}
	public boolean isDeletable() {
		// Unlike isEditable, preferred devices are also refused, and the checks read mDevice
		// directly.
		switch (mDevice.getType()) {
			case DeviceType.VoiceMail: return false;
			default: return !mDevice.isONSDevice() && !mDevice.isPreferred();
		}
	}
	public boolean isONSDevice() {
		return mDevice.getBooleanPropertyByNameNE("ons");
	}
	public void setRNA(int val) {
		mDevice.setPropertyByName("ringNoAnswerTimeout",
				new Integer(val));
	}
	public int getRNA() {
		return mDevice.getIntPropertyByNameNE("ringNoAnswerTimeout", RNA.SystemDefault);
	}
	public String getRNAString() {
		return Device.getRNAString(mDevice.getRNA());
	}
	/**
	 * For example, 30 gives "30", -1 gives "RNAUnlimited", and 0 or an unlisted value such as 20
	 * gives "RNASystemDefault".
	 */
	public static String getRNAString(int val) {
		switch (val) {
			default: return "RNASystemDefault";
			case RNA.RNA_15: return "15";
			case RNA.RNA_30: return "30";
			case RNA.RNA_45: return "45";
			case RNA.Unlimited: return "RNAUnlimited";
		}
	}
	public String toString() {
		return mDevice.getName();
	}
	/**
	 * Orders devices by String.compareTo on their display names, and equals holds when that
	 * comparison returns zero.
	 */
	static class Comparer extends IComparer {
		public boolean equals (Object o1, Object o2) {
			return compare(o1, o2) == 0;
		}
		public int compare (Object o1, Object o2) {
			return ((Device)o1).getDisplayName()
					.compareTo(((Device)o2).getDisplayName());
		}
	}
	public static class Binary extends SoapSerializableBinary {
		/**
		 * Returns a fresh Device for each call.
		 */
		public SoapSerializable createInstance() { return new Device(); }
	}
	public NamedDeviceList getNamedDeviceList() {
		return namedDeviceList;
	}

}
