/*
 * Describes the status of a single presence medium as two integer SOAP properties, type and
 * status. The nested MediaStatus class maps a status code to a name, a localized label, and an
 * icon path or image. Any code it does not list is treated as Unknown.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.ILocalization;
import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceMediaStatus64 extends SoapSerializable {
	/**
	 * Type is stored at index 0 and status at index 1, under descriptor id 0x200A, version 0.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x200A, //descriptor id
			0, //version 0
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 0),
				new SoapPropertyInfo("status", PropertyInfo.INTEGER_CLASS, 1)
			}
		)
	};	

	/**
	 * Only version 0 exists; any other index throws.
	 */
	public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
		return descriptors[descriptorVersion];
	}

	/**
	 * Casts and unboxes the stored value directly. If the property is unset, intValue throws
	 * NullPointerException, so this must only be read after the property is set.
	 */
	public int getType() {
		return ((Integer)getPropertyByName("type")).intValue();
	}

	public void setStatus(int status) {
		setPropertyByName("status", new Integer(status));
	}

	public int getStatus() {
		return ((Integer)getPropertyByName("status")).intValue();
	}

	/**
	 * VoiceDevice, 0, is the only type code named here.
	 */
	public static class TypeID {
		public static final int VoiceDevice = 0;
	}

	public static class MediaStatus {
		public static final int Unknown = 0;
		public static final int Available = 1;
		public static final int Busy = 2;
		public static final int Unavailable = 3;

		/**
		 * Unknown, 0, has no case of its own; like any unlisted code, such as 7, it falls through
		 * to "Unknown".
		 */
		public static String getString(int value) {
			switch (value) {
				case MediaStatus.Available: return "Available";
				case MediaStatus.Busy: return "Busy";
				case MediaStatus.Unavailable: return "Unavailable";
			}
			//default
			return "Unknown";
		}

		/**
		 * Uses the English name from getString as the localization key, so those strings and the
		 * localization keys must stay in step.
		 */
		public static String getFriendlyString(ILocalization loc, int value) {
			return loc.getLocalized(getString(value));
		}

		/**
		 * Unknown and unlisted codes both map to the PhoneUnknown icon.
		 */
		public static String getIconPath(int value) {
			switch (value) {
				case MediaStatus.Unknown: return "Images/VoiceDeviceStatus/sg_PhoneUnknown_en_20x20_32";
				case MediaStatus.Available: return "Images/VoiceDeviceStatus/sg_PhoneAvailable_en_20x20_32";
				case MediaStatus.Busy: return "Images/VoiceDeviceStatus/sg_CallBusy_en_20x20_32";
				case MediaStatus.Unavailable: return "Images/VoiceDeviceStatus/sg_PhoneOffline_en_20x20_32";
			}
			//default
			return "Images/VoiceDeviceStatus/sg_PhoneUnknown_en_20x20_32";
		}

		public static Image getIcon(int value) {
			return Resources.getInstance().getImage(getIconPath(value));
		}
	}

	public static class Binary extends SoapSerializableBinary {
		public SoapSerializable createInstance() {
			return new PresenceMediaStatus64();
		}
	}
}
