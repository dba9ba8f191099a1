/*
 * Provides a process-wide configuration: the constructor stores each new object in a static field
 * that getInstance returns. Concrete subclasses supply string key/value storage, per-key group
 * expand flags and touch-screen detection. The nested Images class only holds resource path
 * constants for device, journal, theme and voice device status icons.
 */
package com.jalnoren;

public abstract class Config {
	/**
	 * Stays null until the first subclass is constructed, so getInstance returns null before then.
	 */
	protected static Config instance = null;

	public static Config getInstance() {
		return instance;
	}

	// the most recently created configuration becomes the shared instance
	public Config() {
		// Runs before the subclass constructor body, so the shared instance can be reached before
		// the subclass fields are initialized.
		instance = this;
	}

	public abstract boolean getGroupExpandState(String key, boolean defaultState);

	public abstract String getStringValue(String key);

	public abstract boolean isTouchScreenAvailable();

	public abstract void setGroupExpandState(String key, boolean state);

	public abstract void setStringValue(String key, String val);

	/**
	 * Each constant is a relative resource path with no file extension, and most icon names end in
	 * a 20x20 size marker.
	 */
	public static class Images {
		/**
		 * Unlike the other constants this is a folder ending in '/', so a file name can be
		 * appended directly, e.g. CommunicationTypeIconFolder + name.
		 */
		public static final String CommunicationTypeIconFolder = "Images/CommunicationType/";

		// device icons
		public static final String Device_Autopilot = "Images/Device/sg_AutoPilot_en_20x20_32";
		public static final String Device_HomePhone = "Images/Device/sg_HomePhone_en_20x20_32";
		public static final String Device_OfficePhone = "Images/Device/sg_OfficePhone_en_20x20_32";
		public static final String Device_OsmoCell = "Images/Device/sg_OsmoCell_20x20_32";
		public static final String Device_OsmoWifi = "Images/Device/sg_OsmoWifi_20x20_32";
		public static final String Device_VoiceMail = "Images/Device/sg_VoiceMail_en_20x20_32";

		// journal record icons
		public static final String JournalRecordType_IncomingBusy = "Images/Journal/sg_InCallBusy_en_20x20_32";
		public static final String JournalRecordType_IncomingConference = "Images/Journal/sg_InConference_en_20x20_32";
		public static final String JournalRecordType_IncomingFailed = "Images/Journal/sg_IncallFailed_en_20x20_32";
		public static final String JournalRecordType_IncomingOK = "Images/Journal/sg_IncallOk_en_20x20_32";
		public static final String JournalRecordType_IncomingPicked = "Images/Journal/sg_PickIncomingCall_en_20x20_32";
		public static final String JournalRecordType_OutgoingBusy = "Images/Journal/sg_OutCallBusy_en_20x20_32";
		public static final String JournalRecordType_OutgoingConference = "Images/Journal/sg_OutConference_en_20x20_32";
		public static final String JournalRecordType_OutgoingFailed = "Images/Journal/sg_OutCallFailed_en_20x20_32";
		public static final String JournalRecordType_OutgoingOK = "Images/Journal/sg_OutCallOk_en_20x20_32";
		public static final String JournalRecordType_OutgoingPicked = "Images/Journal/sg_PickOutCall_en_20x20_32";
		public static final String JournalRecordType_Unknown = "Images/Journal/sg_Unknown_en_20x20_32";

		/**
		 * Names a settings folder rather than a single sized icon, and has the same value as
		 * Config_Android.Images.ThemeIconPath.
		 */
		public static final String ThemesIconPath = "Images/Settings/Themes";

		// voice device status icons
		public static final String VoiceDeviceStatus_Available = "Images/VoiceDeviceStatus/sg_PhoneAvailable_en_20x20_32";
		public static final String VoiceDeviceStatus_Busy = "Images/VoiceDeviceStatus/sg_CallBusy_en_20x20_32";
		public static final String VoiceDeviceStatus_Unavailable = "Images/VoiceDeviceStatus/sg_PhoneOffline_en_20x20_32";
		public static final String VoiceDeviceStatus_Unknown = "Images/VoiceDeviceStatus/sg_PhoneUnknown_en_20x20_32";
	}
}
