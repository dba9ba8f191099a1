/*
 * Collects Android client settings as static fields: feature flags, limits, storage key names,
 * fixed web service names, image resource paths and layout sizes, plus abstract hooks a platform
 * subclass must implement. It does not extend Config, though it declares setGroupExpandState,
 * setStringValue and getStringValue with matching signatures. setGroupExpandState encodes a
 * boolean as "1" or "0" under a prefixed key and passes it to setStringValue, which serializes the
 * pair into a local byte buffer and returns. getStringValue returns an empty string for every key,
 * and both getRecord overloads return null.
 */
package com.jalnoren;

import com.jalnoren.osmc.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Abstract because of the four abstract methods at the end; it is a standalone base and not a
 * Config subclass, so Config.getInstance never returns it.
 */
public abstract class Config_Android {

		public static final boolean themesEnabled = true;
		public static boolean debug = false;
		public static boolean eventingEnabled = false;
		public static boolean HTTPHack = false;
		/**
		 * Copied from debug once during class initialization; setting debug later does not change
		 * this or ThemeSelectionEnabled.
		 */
		public static boolean SubscriptionManagementEnabled = debug;
		public static boolean ThemeSelectionEnabled = debug;
		public static boolean ShowConferencesInContactList = false;
		public static int RefreshLoginIntervalInMinutes = 50;
		public static boolean expandCollapseGroupsDirectly = false;
		public static int clientPlatform = Constants.Platforms.Android;
		public static int ServiceCallTimeOut = 60;

		private static String persistentStorageName = "Jalnoren.OpenScape.MobileClient";
		private static String webServiceBaseURL = null;
		
		// storage keys
		public static String loginStorageName = "login";
		public static String passwordStorageName = "password";
		public static String serverAddressStorageName = "serverAddress";
		public static String licenseKeyStorageName = "Jalnoren.OpenScape.LicenseKey";
		public static String licenseAgreementAcceptedStorageName = "LicenseAgreementAccepted";

		public static String DefaultLogin = "";
		public static String DefaultPassword = "";

		Hashtable persistantStorageHash = new Hashtable();
		
		public static String defaultWebServiceBaseURL = "http://localhost:8081/axis/services/";

		/**
		 * Both limits are 20 and non-final, so they can be changed at runtime.
		 */
		public static int MaxErrorLogEntries = 20;
		public static int MaxJournalRecords = 20;
		
		public static boolean SaveLoginDataBeforeSuccessfulLogin = true;

	public Config_Android() {
		
	} 

	/**
	 * Static and empty, so calling it releases nothing and has no effect.
	 */
	public static void dispose() {
	};

	/**
	 * A name/value pair with its position. The constructor is package-private, so only classes in
	 * com.jalnoren create records.
	 */
	public static class Record {
		/**
		 * Fields are package-private and not final, so code in com.jalnoren can change a record
		 * after creation; the getters return them unchanged.
		 */
		int index;
		String name;
		String value;

		Record(int index, String name, String value) {
			this.index = index;
			this.name = name;
			this.value = value;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Returns null for every index, so callers must handle a missing record.
	 */
	public static Record getRecord(int recordIndex) {
		return null;
	}

	static int tempRecordDataSize = 0;
	static byte[] tempRecordData = null;
	
	/**
	 * Like the index overload, returns null for any name, including null.
	 */
	public static Record getRecord(String name) {
		
		return null;
	}

	
	/**
	 * Builds the storage key by prefixing "GroupExpanded_" and stores the flag as a one-character
	 * string, e.g. key "Team" with state true becomes setStringValue("GroupExpanded_Team", "1").
	 */
	public void setGroupExpandState(String key, boolean state) {
		setStringValue("GroupExpanded_"+key, state?"1":"0");
	}

	
	/**
	 * Serializes the key and then the value into an in-memory buffer; all exceptions are
	 * swallowed, so the method never reports failure to its caller.
	 */
	public void setStringValue(String key, String val){
		ByteArrayOutputStream bStream = null;
		DataOutputStream os = null;
		 
		 try {
		 
		 bStream = new ByteArrayOutputStream();
		 os = new DataOutputStream(bStream);
		 // writeUTF writes a two-byte length followed by modified UTF-8, so key "ab" takes 4
		 // bytes; a null string throws NullPointerException and an encoding longer than 65535
		 // bytes throws UTFDataFormatException, both caught below.
		 os.writeUTF(key);
		 os.writeUTF(val);
		 // The returned array is not assigned anywhere, so the encoded bytes are discarded when
		 // the method returns.
		 bStream.toByteArray();
		 
		 }catch(Exception e){
		 
		 } finally {
		 
		 // Null checks cover an exception thrown before a stream was assigned; closing the
		 // DataOutputStream also closes bStream, and closing a ByteArrayOutputStream has no
		 // effect.
		 if(os != null){
		 try {
		 os.close();
		 } catch (IOException e) {
		 
		 }
		 }
		 if(bStream != null){
		 try {
		 bStream.close();
		 } catch (IOException e) {

		 }
		 }
		 }
		 }

	public String getStringValue(String key){
		 // Returns the same empty string for any key, so values passed to setStringValue are not
		 // read back.
		 String val = "";
		 return val; 
		}
	

		/**
		 * Each service getter returns a fixed bare service name rather than a full URL; no host
		 * part is included.
		 */
		public static String getSessionManagementServiceURL() {
			return "SessionService";
		}

		public static String getContactListServiceURL() {
			return "ContactListService";
		}

		public static String getContactServiceURL() {
			return "ContactService";
		}

		public static String getWorkgroupManagementServiceURL() {
			return "WorkgroupService";
		}

		public static String getPresenceManagementServiceURL() {
			return "PresenceService";
		}

		public static String getBComManagementServiceURL() {
			return "BComService";
		}

		public static String getUserManagementServiceURL() {
			return "UserService";
		}

		public static String getJournalManagementServiceURL() {
			return "JournalService";
		}

		public static String getVirtualConferenceServiceURL() {
			return "VirtualConferenceService";
		}

		public static String getRuleServiceURL() {
			return "RuleService";
		}

		public static String getRichClientRuleServiceURL() {
			return "RichClientRuleService";
		}

		public static String getOSMCServiceURL() {
			return "OSMCService";
		}
		
		public static String getInstantMessagingServiceURL() {
			return "InstantMessagingService";
		}

		/**
		 * Returns a fixed version string that does not depend on any server response.
		 */
		public static String getSymphoniaVersionString() {
			return "3.2";
		}

		/**
		 * Some entries are folder-style paths under Images/ and others are bare names; several
		 * share a value, e.g. CreateContactIconPath and CreateContactDialogIcon are both
		 * "Images/Contact/Add".
		 */
		public static class Images {
			/* about screen */
			public static final String AboutIconPath = "Images/Settings/About";
			public static final String SubscriptionDialogIconPath = "Images/Settings/Subscriptions";
			public static final String ThemeIconPath = "Images/Settings/Themes";
			public static final String ErrorLogIconPath = "Images/Settings/ErrorLog";
			public static final String UpdateIconPath = "Images/Settings/Update";
			public static final String PersonalSettingsIconPath = "Images/Settings/PersonalSettings";

			/* main screen */
			public static final String ContactListTabIconPath = "Images/ContactStatus/sg_InOffice_en_20x20_32";
			public static final String ConferenceListTabIconPath = "Images/ConferenceStatus/sg_ConferenceInactive_en_20x20_32";
			public static final String DeviceListTabIconPath = "Images/Device/sg_OfficePhone_en_20x20_32";
			public static final String WorkgroupListTabIconPath = "Images/Workgroup/Inactive";
			public static final String JournalListTabIconPath ="Images/Journal/sg_Journal_en_20x20_32";
			public static final String InstantMessagingTabIconPath ="Images/InstantMessaging/sg_InstantMessaging_en_20x20_32";
			public static final String SettingsDialogIconPath = "Images/Settings/Settings";
			public static final String OptionsIconPath = "Images/Settings/Options";
			public static final String LoginIconPath = "OpenScape_Logo_Small";
			public static final String OpenScapeLogoPath = "Siemens.OpenScape";
			public static final String TimeZoneIconPath = "Images/TimeZone";
			public static final String LoginDialogBackgroundImagePath = "Background";
			public static final String QueryActiveCallsIconPath = "Images/CallHandover";
			public static final String HandoverIconPath = "Images/sg_Handover_en_20x20_32";
			public static final String searchIconPath = "sg_Search_en_20x20_32";
			public static final String SelectedTabIconBackgroundPath = "sg_SelectedTab_en_20x20_32";

			// contact list icons
			public static final String SendMessageIconPath = "Images/InstantMessaging/sg_IMSendMessage_en_20x20_32";
			public static final String SelectPresenceStateIconPath = "Images/ContactStatus/sg_PresenceState_en_20x20_32";
			public static final String FavoriteIconPath = "Images/Favorites";
			public static final String ChoiceButtonArrowIconPath = "ListGroupExpandArrowClosed";
			public static final String DeleteDeviceIconPath = "Images/Device/Delete";
			public static final String EditDeviceIconPath = "Images/Device/Edit";

			public static final String ShowContactIconPath = "Images/Contact/Info";
			public static final String DeleteContactIconPath = "Images/Contact/Delete";
			public static final String EditContactIconPath = "Images/Contact/Edit";
			public static final String CreateContactIconPath = "Images/Contact/Add";
			public static final String CreateContactDialogIcon = "Images/Contact/Add";
			public static final String DeviceListIconPath = "Images/Device/DeviceList";
			public static final String CreateDeviceIconPath = "Images/Device/Add";
			public static final String GroupIconPath = "GroupIcon";
			public static final String EditIconPath = "EditIcon";
			public static final String ConfirmIconPath = "ConfirmIcon";

			public static final String CreateWorkgroupIconPath = "Images/Workgroup/Add";
			public static final String EditWorkgroupIconPath = "Images/Workgroup/Edit";
			public static final String DeleteWorkgroupIconPath = "Images/Workgroup/Delete";
			
			// conference icons
			public static final String ShowConferenceIconPath = "Images/Conference/Info";
			public static final String EditConferenceIconPath = "EditIcon";
			public static final String CreateConferenceIconPath = "Images/Conference/Create";
			public static final String ContactConferenceDialogIconPath = "Images/ConferenceStatus/Active";
			public static final String TerminateDialogIconPath = "Images/Conference/Terminate";
			public static final String StartConferenceDialogIconPath = "Images/StartConference";
			
			public static final String ActiveConferenceIconPath = "Images/ConferenceStatus/Active";
			public static final String InactiveConferenceIconPath = "Images/ConferenceStatus/Inactive";
			public static final String ShowConferenceUserIconPath = "Images/Conference/Info";
			
			public static final String DialInIconPath = "Images/ConferenceStatus/sg_OptIn_en_20x20_32";	
			public static final String DialOutIconPath = "Images/ConferenceStatus/sg_OptOut_en_20x20_32";	

			// dialog icons
			public static final String CallDialogIconPath = "CallIcon";
			public static final String DeleteDialogIconPath = "Images/Delete";
			public static final String QuitDialogIconPath = "Images/Quit";
			public static final String RuleDialogIconPath = "Images/Rules/Rule";
			public static final String RuleIconPath = "Images/Rules/Rule";
			public static final String ConferenceIconPath = "ConferenceIcon";
			
			public static final String ErrorIconPath = "Images/Settings/ErrorLog";
			
			public static final String ShowJournalRecordDialogIconPath = "Images/Journal/Journal";
			
			public static final String DestinationDeviceSelectionIconPath = "";
			public static final String SourceDeviceSelectionIconPath = "";
		}

		// number of min pixels a item must be dragged up/down before a selected
		// shortcut is closed
		public static final int MinimumDragBias = 4;
		/**
		 * EmptyStatusIconWidth is 20, the same number as the 20x20 marker in the icon names.
		 */
		public static final int StatusIconSpacing = 2;
		public static final int EmptyStatusIconWidth = 20;

		/**
		 * The four abstract methods below must be implemented by a platform subclass; none has a
		 * body here.
		 */
		public abstract boolean isTouchScreenAvailable();

		public abstract boolean hasDataConnection();

		public abstract boolean showLicenseDialog();

		/**
		 * Takes the dialog width and returns the margin to use, so an implementation can make the
		 * margin depend on the width.
		 */
		public abstract int GetDialogMargin(int dialogWidth);
	
}
