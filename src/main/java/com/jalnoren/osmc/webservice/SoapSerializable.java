package com.jalnoren.osmc.webservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Represents SoapObjects that implements KvmSerializable. Defines common
 * methods.
 */
public abstract class SoapSerializable implements KvmSerializable {
	int mode = Deserialization;
	/**
	 * This runs while a subclass is still being constructed, before the subclass's own field
	 * initializers have run. getDescriptor(int) implementations therefore must not depend on
	 * instance fields. Every new instance starts on descriptor version 0 until
	 * setDescriptorVersion replaces it.
	 */
	SoapSerializableDescriptor descriptor = getDescriptor(0);
	
	/**
	 * propertyInfos and propertyValues are parallel lists: entry i of one belongs to entry i of
	 * the other. Every add, remove or replace must touch both at the same index. Their order is
	 * the order in which properties were set, and getBinary writes them in that order.
	 */
	Vector propertyInfos = new Vector();
	Vector propertyValues = new Vector();

	// Modes
	public static final int Serialization = 0;
	public static final int Deserialization = 1;

	public abstract SoapSerializableDescriptor getDescriptor(int version);
	
	void setDescriptorVersion(int descriptorVersion) {
		// Only the descriptor changes. Property values already set stay, even if the new version
		// does not list them.
		descriptor = getDescriptor(descriptorVersion);
	}
	
	/**
	 * Returns the current descriptor of this object.
	 * @return The current descriptor of the object.
	 */ 
	public SoapSerializableDescriptor getDescriptor() {
		return descriptor;
	}
	
	/**
	 * Returns the version of the descriptor currently used by the object.
	 * @return The descriptor version used by the object.
	 */
	public int getDescriptorVersion() {
		return getDescriptor().getVersion();
	}
	
	public SoapSerializable cloneSoapSerializable() {
		SoapSerializable returnValue = null;
		try {
			// This needs an accessible no-argument constructor, and any failure, including one
			// inside update, returns null. The new instance starts on descriptor version 0, so
			// update copies only the properties that descriptor lists.
			returnValue = (SoapSerializable)getClass().newInstance();

			// Updates with old values
			returnValue.update(this);

			// Sets mode identical to the cloned one
			returnValue.setMode(getMode());
		}
		catch(Exception e) {
			returnValue = null;
		}
		return returnValue;
	}

	/**
	 * SoapSerializableType class used internaly
	 */
	public static class SoapSerializableType {
		int id;
		Class soapSerializableClass;
		Class binaryClass;
		
		public SoapSerializableType(int id, Class soapSerializableClass, Class binaryClass) {
			this.id = id;
			this.soapSerializableClass = soapSerializableClass;
			this.binaryClass = binaryClass;
		}
		
		public int getId() { return id; }
		public Class getSoapSerializableClass() { return soapSerializableClass; }
		public Class getBinaryClass() { return binaryClass; }
	}
	
	// Serializable Types
    private static Vector serializableTypes = new Vector();
    
    public static class ObjectType {
    	public static final int Binary = 0x0000;
    	public static final int Contact64 = 0x3010;
    	public static final int Group64 = 0x3011;
    	public static final int Communication64 = 0x3012;
    	public static final int AccessRight64 = 0x3015;
    	public static final int ClientMatterCode64 = 0x3013;
    	public static final int CustomField64 = 0x3014;
    	public static final int BasicContact64 = 0x3016;
    	public static final int PostalAddress64 = 0x3017;
    	public static final int ContactGroup64 = 0x3018;
    	public static final int ContactId64 = 0x3019;
    	public static final int Phone64 = 0x301A;
    	public static final int EMail64 = 0x301B;
    	public static final int Fax64 = 0x301D;
    	public static final int Property64 = 0x301C;
    	public static final int Workgroup64 = 0x1001;
    	public static final int WorkgroupMember64 = 0x1002;
    	public static final int WorkgroupConference64 = 0x1003;
    	public static final int WorkgroupCallingSettings64 = 0x1004;
    	public static final int WorkgroupAndWarnings64 = 0x1005;
    	public static final int WorkgroupWarning64 = 0x1006;
    	public static final int WorkgroupConfiguration64 = 0x1008;
    	public static final int Device64 = 0x5025;
    	public static final int DeviceList64 = 0x5026;
    	public static final int User64 = 0x5033;
    	public static final int UserIdentity64 = 0x5034;
    	public static final int ExternalIdentifier64 = 0x5028;
    	public static final int Identity64 = 0x5031;
    	public static final int DomainIdentity64 = 0x5027;
    	public static final int Target = 0x5037;
    	public static final int NamedDeviceList = 0x5036;
    	public static final int FinderContext64 = 0x5030;
    	public static final int ExternalSystemIdentity64 = 0x5029;
		public static final int KeyValuesPair64 = 0x5032;
		public static final int LifecycleState = 0x5035;
    	public static final int VirtualConference64 = 0x4019;
    	public static final int ConferenceAttribute64 = 0x4016;
    	public static final int ConferenceAttributeRepeat64 = 0x4025;
    	public static final int ConferenceState64 = 0x4017;
    	public static final int ConferenceUser64 = 0x4018;
    	public static final int ParticipantUser64 = 0x4022;
    	public static final int WebConference64 = 0x4021;
    	public static final int VoiceConference64 = 0x4020;
    	public static final int AddConferenceUsers64 = 0x4023;
    	public static final int AddParticipant64 = 0x4024;
    	public static final int PresenceMediaStatus64 = 0x200A;
    	public static final int PresenceStatus64 = 0x2009;
		public static final int PresenceSubscriberPermission64 = 0x200E;
		public static final int PresenceUserStatus64 = 0x200D;
		public static final int PresenceACLInfo64 = 0x200C;
		public static final int PresenceAggMediaStatus64 = 0x200B;
		public static final int RulesSet = 0x8002;
		public static final int RulesUser = 0x8001;
        public static final int LoginInfo = 0x9002;
		public static final int ExtendedLoginInfo = 0x9008;
		public static final int PlatformInfo = 0x9009;
		public static final int Version = 0x9004;
		public static final int LogoutEvent = 0x9007;
		public static final int MobileClientInfoCollection = 0x9003;
		public static final int EventContainer = 0x9005;
		public static final int Event = 0x9006;
		    
		public static final int GNFNumber = 0xA001;
		public static final int NormalizedNumber = 0xA002;
		public static final int PublicNumber = 0xA003;
		public static final int PrivateNumber = 0xA004;
		public static final int UserInfo = 0xA005;
    	
    	public static final int JournalRecord = 0x7001;
    	public static final int CallDirection = 0x7002;
    	public static final int CallerInfo = 0x7003;
    	public static final int CallType = 0x7004;
    	
		public static final int DeviceStatus = 0x6038;
		public static final int StatusInfo = 0x6040;
		public static final int ProviderStatus = 0x6039;

    	public static final int ComUser = 0x6036;

		public static final int EndPointAddress = 0x6035;

		public static final int ComAttachedData = 0x6037;

    	public static final int ActiveCall = 0x6041;
    	public static final int ExtendedActiveCall = 0x6042;		

    	public static final int InstantMessagingEvent = 0xF001;		
		
    	public static final int LicenseInformation = 0xB001;		
    }
    
    /**
     * Fills the registeredClasses table.
     */
    static {
    	// Registration order decides lookups. getSerializableType and
    	// getSerializableBinaryTypeName take the first entry with a matching id, and fromBinary
    	// takes the first entry with the matching binary class. If a class named here cannot be
    	// loaded, loadClass throws NoClassDefFoundError out of this initializer, and
    	// SoapSerializable itself cannot be initialized.
    	registerClass(ObjectType.JournalRecord, loadClass("com.jalnoren.osmc.webservice.journal.JournalRecord"), loadClass("com.jalnoren.osmc.webservice.journal.JournalRecord$Binary"));
    	registerClass(ObjectType.CallDirection, loadClass("com.jalnoren.osmc.webservice.journal.CallDirection"), loadClass("com.jalnoren.osmc.webservice.journal.CallDirection$Binary"));
    	registerClass(ObjectType.CallerInfo, loadClass("com.jalnoren.osmc.webservice.journal.CallerInfo"), loadClass("com.jalnoren.osmc.webservice.journal.CallerInfo$Binary"));
    	registerClass(ObjectType.CallType, loadClass("com.jalnoren.osmc.webservice.journal.CallType"), loadClass("com.jalnoren.osmc.webservice.journal.CallType$Binary"));
    	
    	registerClass(ObjectType.ContactGroup64, loadClass("com.jalnoren.osmc.webservice.contact.ContactGroup64"), loadClass("com.jalnoren.osmc.webservice.contact.ContactGroup64$Binary"));
    	registerClass(ObjectType.BasicContact64, loadClass("com.jalnoren.osmc.webservice.contact.BasicContact64"), loadClass("com.jalnoren.osmc.webservice.contact.BasicContact64$Binary"));
    	registerClass(ObjectType.Phone64, loadClass("com.jalnoren.osmc.webservice.contact.Phone64"), loadClass("com.jalnoren.osmc.webservice.contact.Phone64$Binary"));
    	registerClass(ObjectType.EMail64, loadClass("com.jalnoren.osmc.webservice.contact.EMail64"), loadClass("com.jalnoren.osmc.webservice.contact.EMail64$Binary"));
    	registerClass(ObjectType.ContactId64, loadClass("com.jalnoren.osmc.webservice.contact.ContactId64"), loadClass("com.jalnoren.osmc.webservice.contact.ContactId64$Binary"));
    	registerClass(ObjectType.Property64, loadClass("com.jalnoren.osmc.webservice.contact.Property64"), loadClass("com.jalnoren.osmc.webservice.contact.Property64$Binary"));
    	registerClass(ObjectType.PostalAddress64, loadClass("com.jalnoren.osmc.webservice.contact.PostalAddress64"), loadClass("com.jalnoren.osmc.webservice.contact.PostalAddress64$Binary"));

    	registerClass(ObjectType.DeviceList64, loadClass("com.jalnoren.osmc.webservice.user.DeviceList"), loadClass("com.jalnoren.osmc.webservice.user.DeviceList$Binary"));
    	registerClass(ObjectType.Device64, loadClass("com.jalnoren.osmc.webservice.user.Device"), loadClass("com.jalnoren.osmc.webservice.user.Device$Binary"));
    	registerClass(ObjectType.NamedDeviceList, loadClass("com.jalnoren.osmc.webservice.user.NamedDeviceList"), loadClass("com.jalnoren.osmc.webservice.user.NamedDeviceList$Binary"));
    	registerClass(ObjectType.Target, loadClass("com.jalnoren.osmc.webservice.user.Target"), loadClass("com.jalnoren.osmc.webservice.user.Target$Binary"));
    	registerClass(ObjectType.UserIdentity64, loadClass("com.jalnoren.osmc.webservice.user.UserIdentity"), loadClass("com.jalnoren.osmc.webservice.user.UserIdentity$Binary"));

    	registerClass(ObjectType.Workgroup64, loadClass("com.jalnoren.osmc.webservice.workgroup.Workgroup"), loadClass("com.jalnoren.osmc.webservice.workgroup.Workgroup$Binary"));
    	registerClass(ObjectType.WorkgroupConference64, loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupConference"), loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupConference$Binary"));
    	registerClass(ObjectType.WorkgroupCallingSettings64, loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupCallingSettings"), loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupCallingSettings$Binary"));
    	registerClass(ObjectType.WorkgroupMember64, loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupMember"), loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupMember$Binary"));
    	registerClass(ObjectType.WorkgroupAndWarnings64, loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings"), loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings$Binary"));
    	registerClass(ObjectType.WorkgroupWarning64, loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupWarning"), loadClass("com.jalnoren.osmc.webservice.workgroup.WorkgroupWarning$Binary"));
    	
    	registerClass(ObjectType.VirtualConference64, loadClass("com.jalnoren.osmc.webservice.virtualconference.VirtualConference"), loadClass("com.jalnoren.osmc.webservice.virtualconference.VirtualConference$Binary"));
    	registerClass(ObjectType.ConferenceUser64, loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceUser"), loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceUser$Binary"));
    	registerClass(ObjectType.ConferenceAttribute64, loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute"), loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute$Binary"));
		registerClass(ObjectType.ConferenceAttributeRepeat64, loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceAttributeRepeat"), loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceAttributeRepeat$Binary"));
    	registerClass(ObjectType.ConferenceState64, loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceState"), loadClass("com.jalnoren.osmc.webservice.virtualconference.ConferenceState$Binary"));
    	registerClass(ObjectType.VoiceConference64, loadClass("com.jalnoren.osmc.webservice.virtualconference.VoiceConference"), loadClass("com.jalnoren.osmc.webservice.virtualconference.VoiceConference$Binary"));
    	registerClass(ObjectType.WebConference64, loadClass("com.jalnoren.osmc.webservice.virtualconference.WebConference"), loadClass("com.jalnoren.osmc.webservice.virtualconference.WebConference$Binary"));

    	registerClass(ObjectType.PresenceMediaStatus64, loadClass("com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64"), loadClass("com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64$Binary"));
    	registerClass(ObjectType.PresenceStatus64, loadClass("com.jalnoren.osmc.webservice.presence.PresenceStatus64"), loadClass("com.jalnoren.osmc.webservice.presence.PresenceStatus64$Binary"));
    	registerClass(ObjectType.PresenceSubscriberPermission64, loadClass("com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64"), loadClass("com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64$Binary"));
    	registerClass(ObjectType.PresenceUserStatus64, loadClass("com.jalnoren.osmc.webservice.presence.PresenceUserStatus64"), loadClass("com.jalnoren.osmc.webservice.presence.PresenceUserStatus64$Binary"));

    	registerClass(ObjectType.RulesSet, loadClass("com.jalnoren.osmc.webservice.rule.RuleSetRef"), loadClass("com.jalnoren.osmc.webservice.rule.RuleSetRef$Binary"));
    	registerClass(ObjectType.RulesUser, loadClass("com.jalnoren.osmc.webservice.rule.RulesUser"), loadClass("com.jalnoren.osmc.webservice.rule.RulesUser$Binary"));

        registerClass(ObjectType.LoginInfo, loadClass("com.jalnoren.osmc.webservice.osmc.LoginInfo"), loadClass("com.jalnoren.osmc.webservice.osmc.LoginInfo$Binary"));
		registerClass(ObjectType.ExtendedLoginInfo, loadClass("com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo"),
						loadClass("com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo$Binary"));
        registerClass(ObjectType.PlatformInfo, loadClass("com.jalnoren.osmc.PlatformInfo"), loadClass("com.jalnoren.osmc.PlatformInfo$Binary"));
        registerClass(ObjectType.Version, loadClass("com.jalnoren.osmc.webservice.osmc.Version"), loadClass("com.jalnoren.osmc.webservice.osmc.Version$Binary"));
        registerClass(ObjectType.EventContainer, loadClass("com.jalnoren.osmc.webservice.osmc.EventContainer"), loadClass("com.jalnoren.osmc.webservice.osmc.EventContainer$Binary"));

		registerClass(ObjectType.NormalizedNumber, loadClass("com.jalnoren.osmc.webservice.addresstranslator.NormalizedNumber"), loadClass("com.jalnoren.osmc.webservice.addresstranslator.NormalizedNumber$Binary"));
		registerClass(ObjectType.PublicNumber, loadClass("com.jalnoren.osmc.webservice.addresstranslator.PublicNumber"), loadClass("com.jalnoren.osmc.webservice.addresstranslator.PublicNumber$Binary"));
		registerClass(ObjectType.PrivateNumber, loadClass("com.jalnoren.osmc.webservice.addresstranslator.PrivateNumber"), loadClass("com.jalnoren.osmc.webservice.addresstranslator.PrivateNumber$Binary"));
		registerClass(ObjectType.UserInfo, loadClass("com.jalnoren.osmc.webservice.addresstranslator.UserInfo"), loadClass("com.jalnoren.osmc.webservice.addresstranslator.UserInfo$Binary"));

        // These types are registered without a binary class. getSerializableBinaryTypeName returns
        // null for their ids, getBinaryObject returns the object itself, and fromBinary can never
        // match them.
        registerClass(ObjectType.Event, loadClass("com.jalnoren.osmc.webservice.osmc.Event"), null);
    	registerClass(ObjectType.InstantMessagingEvent, loadClass("com.jalnoren.osmc.webservice.instantmessaging.InstantMessagingEvent"), null);
    	
    	registerClass(ObjectType.ActiveCall, loadClass("com.jalnoren.osmc.webservice.bcom.ActiveCall"), loadClass("com.jalnoren.osmc.webservice.bcom.ActiveCall$Binary"));
    	registerClass(ObjectType.ExtendedActiveCall, loadClass("com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall"), loadClass("com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall$Binary"));
    }
    
    /**
     * Loads a class by its name.
     * A missing class is reported as a NoClassDefFoundError.
     * @param className Fully qualified name of the class
     * @return The loaded class
     */
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
      
    }
    
    /**
     * Register a Serializable Type to the SoapSerializable Class.
     * @param id Type ID
     * @param soapSerializableClass Class extending SoapSerializable
     * @param binaryClass Class extending SoapSerializableBinary
     */
    public static void registerClass(int id, Class soapSerializableClass, Class binaryClass) {
    	// This appends without checking for an existing id. A later duplicate id is never found by
    	// the id lookups, which stop at the first match.
    	serializableTypes.addElement(new SoapSerializableType(id, soapSerializableClass, binaryClass));
    }

    /**
     * Get a list of serializable types.
     * @return Array of SoapSerializableType
     */
    public static SoapSerializableType[] getRegisteredClasses() {
    	int registeredClassCount = serializableTypes.size();
    	SoapSerializableType[] registeredClasses = new SoapSerializableType[registeredClassCount];
    	for (int curRegisteredClassIndex = 0; curRegisteredClassIndex < registeredClassCount; curRegisteredClassIndex++) {
    		// The returned array is a snapshot; later registrations do not appear in it.
    		registeredClasses[curRegisteredClassIndex] = (SoapSerializableType)serializableTypes.elementAt(curRegisteredClassIndex);
    	}
    	return registeredClasses;
    }

    /**
     * Get the Binary class name of a Serializable Type ID.
     * @param id Type ID
     * @return Binary class name of the Serializable type or null if there is none
     */
    public static String getSerializableBinaryTypeName(int id) {
		String name = null;
		int count = serializableTypes.size();
		for (int cursor = 0; cursor < count; cursor++) {
		    SoapSerializableType curType = (SoapSerializableType)serializableTypes.elementAt(cursor);
		    if (curType.getId() == id) {
		    	// Some types are registered without a binary class
		    	Class binaryClass = curType.getBinaryClass();
		    	name = binaryClass != null ? binaryClass.getName() : null;
		    	break;
		    }
		}
		return name;
    }
    /**
     * Get the SoapSerializable class of a Serializable Type ID.
     * @param id Type ID
     * @return SoapSerializable class of the Serializable type or null if the type is unknown
     */
    public static Class getSerializableType(int id) {
		Class soapSerializableClass = null;
		int count = serializableTypes.size();
		for (int cursor = 0; cursor < count; cursor++) {
		    SoapSerializableType curType = (SoapSerializableType)serializableTypes.elementAt(cursor);
		    if (curType.getId() == id) {
		    	soapSerializableClass = curType.getSoapSerializableClass();
		    	break;
		    }
		}
		return soapSerializableClass;
    }

    /**
     * Return an instance of the Serializable type class identify by its ID.
     * @param id Serialization type of the retrieved object
     * @param version Version of the object returned
     * @return Instance of the requested object or null if the type (id) is unknown
     */
    public static Object getSerializableInstance(int id, int version) {
    	Object instance = null;
    	Class serializableClass = getSerializableType(id);
    	if (serializableClass != null) {
    		try {
    			SoapSerializable serializable = (SoapSerializable)serializableClass.newInstance();
    			// This replaces the version-0 descriptor set during construction. Only the two
    			// reflection exceptions are caught: a registered class that is not a
    			// SoapSerializable throws ClassCastException to the caller.
    			serializable.setDescriptorVersion(version);
    			instance = serializable;
    		}
    		catch(IllegalAccessException e) {
    			// Error when trying to instantiate the object
    		}
    		catch(InstantiationException e) {
    			// Error when trying to instantiate the object
    		}
    	}
    	return instance;
    }

    /**
     * Set the current mode for the object.
     * The mode can be Serialization or Deserialization. When the mode is Deserialization, the fields returned
     * are all the fields referenced by the current SoapPropertyInfo array for this version of the object.
     * When the mode is Serialization, only the set values are returned by getProperty(), getPropertyCount and
     * getPropertyInfo.
     * @param mode Mode of the object (Serialization or Deserialization)
     */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * Returns the current object type of this object.
	 * @return The current object type of the object.
	 */ 
	int getObjectType() {
		return getDescriptor().getObjectType();
	}

	/**
	 * Returns the fields infos referenced by the SoapSerializableDescriptor for this version of the object.
	 * @return SoapPropertyInfo Array referenced by the descriptor for the current object version.
	 */
	public SoapPropertyInfo[] getAllPropertyInfos() {
		return getDescriptor().getPropertyInfos();		
	}
	
	/**
	 * Returns the count of fields referenced by the SoapSerializableDescriptor for this version of the object.
	 * @return Size of the SoapPropertyInfo Array referenced by the descriptor for the current object version.
	 */
	public int getAllPropertiesCount() {
		return getDescriptor().getPropertyInfos().length;
	}

    /**
     * This function should never be called except by the SOAP layer.
     * Get a property value based on its index in the serial version of the object.
     * @return Object Property fields
     * @param index Index of the property to be returned
     */
	public Object getProperty(int index) {
		// In Serialization mode the index matches the pruned vectors only after getPropertyCount
		// has run. In Deserialization mode no value is exposed and null is returned for every
		// index.
		return (mode == Serialization) ? propertyValues.elementAt(index) : null;
	}

	/**
	 * Returns the count of the properties returned by the getProperty and getPropertyInfo functions.
	 * When not in serialization (Deserialization), the returned number of values are set by
	 * getDescriptor().getPropertyInfos().length.
	 * @return Property count
	 */
	public int getPropertyCount() {
		int count = 0;
		if (mode == Serialization) {
			count = propertyValues.size();
			// Removes null values
			for (int curPropertyIndex = 0; curPropertyIndex < count; curPropertyIndex++) {
				if (propertyValues.elementAt(curPropertyIndex) == null) {
					propertyInfos.removeElementAt(curPropertyIndex);
					propertyValues.removeElementAt(curPropertyIndex);
					count--;
					curPropertyIndex--;
				}
			}
			count = propertyInfos.size();
		}
		else {
			count = getDescriptor().getPropertyInfos().length;
		}
		return count;
	}

    /**
     * This function should never be called except by the SOAP layer.
     * Get info on each property part of the object.
     * @param index Index of the property to be returned
     * @param properties Hashtable of SoapPropertyInfo
     * @param info Filled with the info of the property identified by the index
     */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

		// First clears the info
		info.clear();
		
		// Gets the associated PropertyInfo (real or reference)
		PropertyInfo propertyInfo = (mode == Serialization) ? (PropertyInfo)propertyInfos.elementAt(index) : getDescriptor().getPropertyInfos()[index];

		// Copies the info to the parameter to be used by the SOAP layer
		info.name = propertyInfo.name;
		// Fields are copied into the caller's info so that the SOAP layer never holds or changes
		// the descriptor's shared entries. The properties table is not used.
		info.type = propertyInfo.type;
		info.elementType = propertyInfo.elementType;
		info.multiRef = propertyInfo.multiRef;
		info.flags = propertyInfo.flags;
		info.namespace = propertyInfo.namespace;
	}

	/**
	 * This function should never be called except by the SOAP layer.
	 * The function is called during the deserialization process to set the property value of an index
	 * created during the getPropertyInfo call. The property is then added to the property lists.
	 */
	public void setProperty(int index, Object value) {
		
		// Values are collected only in Deserialization mode. In Serialization mode the call is
		// ignored.
		if (mode != Serialization) {
			// Creates the new value with the deserialized property 
			SoapPropertyInfo propertyInfo = getDescriptor().getPropertyInfos()[index];
			
			// Reads the string from a SoapPrimitive
			if (value instanceof SoapPrimitive) {
				SoapPrimitive primitive = (SoapPrimitive)value;
				if (primitive.getName().equals("string")) {
					value = primitive.toString();
				}
			}

			// Verify if a property with the same type was received already
			int propertyCount = propertyInfos.size();
			// A repeated element name replaces the earlier value, so each name appears at most
			// once in the lists.
			for (int curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
				if (((PropertyInfo)propertyInfos.elementAt(curPropertyIndex)).name.compareTo(propertyInfo.name) == 0) {
					propertyValues.setElementAt(value, curPropertyIndex);
					return;
				}
			}
			
			// No match found, adds the new value and property info
			propertyInfos.addElement(propertyInfo);
			propertyValues.addElement(value);
		}
		
		// Does nothing when not in deserialization
	}
	
	////////////////////////////
	// PROPERTIES ACCESSORS
	////////////////////////////

	public void setIntPropertyByName(String name, int value) {
		setPropertyByName(name, new Integer(value));
	}
	
	public void setPropertyByName(String name, Object value) {
		
		// Verify if the property is set or not
		int propertyCount = propertyInfos.size();
		int curPropertyIndex;
		for (curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
			PropertyInfo propertyInfo = (PropertyInfo)propertyInfos.elementAt(curPropertyIndex);
			if (propertyInfo.name.compareTo(name) == 0) {
				// A null value removes the property, so this method never stores a null. It works
				// the same in either mode.
				if (value != null) {
					propertyValues.setElementAt(value, curPropertyIndex);
				}
				else {
					// Removes the property
					propertyInfos.removeElementAt(curPropertyIndex);
					propertyValues.removeElementAt(curPropertyIndex);
				}
				return;
			}
		}
		
		// Adds the property if it is supported by the version & object
		if (value != null) {
			// Only names listed by the current descriptor are added; any other name is silently
			// ignored.
			SoapPropertyInfo[] allPropertyInfos = getDescriptor().getPropertyInfos();
			propertyCount = allPropertyInfos.length;
			for (curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
				SoapPropertyInfo propertyInfo = allPropertyInfos[curPropertyIndex];
				if (propertyInfo.name.compareTo(name) == 0) {
					propertyInfos.addElement(propertyInfo);
					propertyValues.addElement(value);
					return;
				}
			}
		}
	}
	
	
    /**
     * Verify if the current object is different from a SoapSerializable received as parameter.
     * Identical references are never modified. Otherwise the property counts are compared
     * in deserialization mode, then the value of each property of the descriptor.
     * @param original Original SoapSerializable to be compared with the current one
     * @return true if the objects are different
     */
    public boolean isModified(SoapSerializable original) {

		boolean dataModified = false;
		
		// Identical references means not modified
		if (this != original) {

			// Switch to deserialization
            int oldMode = getMode();
            setMode(Deserialization);
			
    		int propertyCount = getPropertyCount();
			int originalPropertyCount = original.getAllPropertiesCount();
			if (propertyCount != originalPropertyCount) {
				dataModified = true;
			}
			else {
				PropertyInfo curPropertyInfo = new PropertyInfo();
				for (int curPropertyIndex = 0; !dataModified && curPropertyIndex < propertyCount; curPropertyIndex++) {
					getPropertyInfo(curPropertyIndex, null, curPropertyInfo);
					Object value = getPropertyByName(curPropertyInfo.name);
					Object originalValue = original.getPropertyByName(curPropertyInfo.name);
					dataModified = (value == null) ? originalValue != null : !value.equals(originalValue);
				}
			}
	        setMode(oldMode);
		}

		return dataModified;
    }

	public Vector getVectorPropertyByName(String name) {
		Object value = getPropertyByName(name);
		// Any value that is not a Vector, including an unset property, yields null.
		return	value instanceof Vector ? (Vector)value : null;
	}	
	
    /**
     * Remove a property by its name.
     * @param name Name of the property to be removed
     */
    public void removePropertyByName(String name) {
		int propertyCount = propertyInfos.size();
		int curPropertyIndex;
		for (curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
			PropertyInfo propertyInfo = (PropertyInfo)propertyInfos.elementAt(curPropertyIndex);
			if (propertyInfo.name.compareTo(name) == 0) {
				propertyInfos.removeElementAt(curPropertyIndex);
				propertyValues.removeElementAt(curPropertyIndex);
				break;
			}
		}
    }

    /**
     * Update the current object with values read in an updated SoapSerializable
     * @param updatedObject Value of the current SoapSerializable is update by the updatedObject
     */
    public void update(SoapSerializable updatedObject) {
		
		// Saves the mode
		int oldMode = mode;

		// Deserialization is the base mode
		setMode(Deserialization);
		// This object is switched to Deserialization so that getPropertyCount and getPropertyInfo
		// walk every property its descriptor lists, not only the ones already set. updatedObject
		// is left in Serialization mode afterwards.
		updatedObject.setMode(Serialization);

		// Transfers setted values
		PropertyInfo curPropertyInfo = new PropertyInfo();
		int propertyCount = getPropertyCount();
		for (int curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
    		getPropertyInfo(curPropertyIndex, null, curPropertyInfo);

    		// Set the current value of the updatedObject into the value of the current object
    		Object propertyValue = updatedObject.getPropertyByName(curPropertyInfo.name);
    		// A name that updatedObject has not set yields null, which removes that property here.
    		// After update, this object holds exactly those of its descriptor's properties that
    		// updatedObject had set.
    		setPropertyByName(curPropertyInfo.name, propertyValue);
    	}
    	
    	// Restores the saved mode
    	setMode(oldMode);
    }

    /**
     * Get a string property by its name.
     * The property name needs to reference a string property of the object.
     * No Exception is thrown and a null value is returned when the propertyName is invalid or when
     * the property value is not a string or null.
     * @param propertyName The name of the property requested. The property needs to be a string.
     * @return String value of the property.
     */
    public String getStringPropertyByNameNE(String propertyName) {
        Object propertyValue = getPropertyByName(propertyName);
        return propertyValue instanceof String ? (String)propertyValue : null;
    }

    /**
     * Retrieves the value of a boolean property set for the current SoapSerializable.
     * If the property is not set or not a Boolean Object, false is returned.
     * @param propertyName Name of the property to be returned
     * @return Property value or false
     */ 
    public boolean getBooleanPropertyByNameNE(String propertyName) {
        Object propertyValue = getPropertyByName(propertyName);
        return (propertyValue instanceof Boolean) ? ((Boolean)propertyValue).booleanValue() : false;
    }

    /**
     * Retrieves the value of an integer property set for the current SoapSerializable.
     * If the property is not set or not an Integer Object, the defaultValue is returned.
     * @param propertyName Name of the property to be returned
     * @return Property value or defaultValue
     */
    public int getIntPropertyByNameNE(String propertyName, int defaultValue) {
        Object propertyValue = getPropertyByName(propertyName);
        // Only an Integer is accepted. A Long or String value yields defaultValue.
        if (propertyValue instanceof Integer) {
        	defaultValue = ((Integer)propertyValue).intValue();
        }
        return defaultValue;
    }
    
    /**
     * Retrieves the value of a byte array property set for the current SoapSerializable.
     * If the property is not set or not a byte[] Object, null is returned.
     * @param propertyName Name of the property to be returned
     * @return Property value or null if not defined or not a byte[]
     */
    public byte[] getByteArrayPropertyByName(String propertyName) {	
    	byte[] value = null;
    	Object property = getPropertyByName(propertyName);
    	if(property instanceof byte[]){
    		value = (byte[])property;
    	}
    	return value;
    }

    /**
     * Retrieves the value of a long property set for the current SoapSerializable.
     * If the property is not set or not a Long Object, the defaultValue is returned.
     * @param propertyName Name of the property to be returned
     * @return Property value or defaultValue
     */
    public long getLongPropertyByNameNE(String propertyName, long defaultValue) {
        Object propertyValue = getPropertyByName(propertyName);
        // Only a Long is accepted. An Integer value yields defaultValue.
        if (propertyValue != null && propertyValue instanceof Long) {
        	defaultValue = ((Long)propertyValue).longValue();
        }
        return defaultValue;
    }

    /**
     * Retrieves a String property value by its name.
     * If the property is not a String, a call to toString is done
     * @param propertyName Name of the property to be returned
     * @return Property value or null
     */
	public String getStringPropertyByName(String propertyName) {
		Object propertyValue = getPropertyByName(propertyName);
		if (propertyValue != null && !(propertyValue instanceof String)) {
			// Non-string values are converted with toString; for example, an Integer 42 becomes
			// "42".
			propertyValue = propertyValue.toString();
		}
		return (String)propertyValue;
	}

    /**
     * Retrieves a property value by its name (in case of a sub-object property,
     * property name can be entered with its dotted name).
     * @param propertyName Name of the property to be returned
     * @return Property value or null
     */
	public Object getPropertyByName(String propertyName) {
		SoapSerializable curObject = this;
		String name = propertyName;

		// Looks for a sub-object - checks each subobjects until the last
		int dotIndex;
		// Dotted names descend through nested SoapSerializable values: "a.b" reads property b of
		// the object stored as a. If any step is missing or is not a SoapSerializable, the result
		// is null. The lookup reads the vectors directly, so it does not depend on the mode.
		while ((dotIndex = name.indexOf(".")) >= 0) {
			String objectName = name.substring(0, dotIndex);
			Object subObject = curObject.getPropertyByName(objectName);
			if (subObject instanceof SoapSerializable) {
				curObject = (SoapSerializable)subObject;
				name = name.substring(dotIndex + 1);
			}
			else {
				curObject = null;
				break;
			}
		}

		// Property value is the value of the property with the same name
		Object propertyValue = null;
		if (curObject != null) {
			int propertyCount = curObject.propertyInfos.size();
			for (int curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
				if (((PropertyInfo)curObject.propertyInfos.elementAt(curPropertyIndex)).name.compareTo(name) == 0) {
					propertyValue = curObject.propertyValues.elementAt(curPropertyIndex);
					break;
				}
			}
		}
		return propertyValue;
	}
	
    /**
     * Retrieves a SoapSerializable property value by its name (in case of a sub-object property,
     * property name can be entered with its dotted name).
     * @param propertyName Name of the property to be returned
     * @return Property value or null
     */
	public SoapSerializable getSoapSerializablePropertyByName(String propertyName) {
		Object propertyValue = getPropertyByName(propertyName);
		if (!(propertyValue instanceof SoapSerializable)) {
			propertyValue = null;
		}
		return (SoapSerializable)propertyValue;
	}
	
    /**
     * Retrieves the SoapPropertyInfo by the FieldID.
     * The function verifies all SoapPropertyInfo references of the current object and returns the SoapPropertyInfo that
     * is identified by the FieldID passed as parameter.
     * @param fieldID FieldID of the property info to be retrieved
     * @return Property info of the property or null if not found
     */
    public SoapPropertyInfo getPropertyInfoByFieldID(int fieldID) {
    	// Lookups for the fieldID
		int propertyCount = getPropertyCount();
    	// The loop bound comes from getPropertyCount. That equals the descriptor length only in
    	// Deserialization mode. In Serialization mode it is the number of set values, and the call
    	// also prunes nulls.
    	for (int curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
    		SoapPropertyInfo info = getDescriptor().getPropertyInfos()[curPropertyIndex];
    		if (info.fieldID == fieldID) {
    			return info;
    		}
    	}
    	return null;
    }

	/**
	 * Write a SoapSerializable object in the stream.
	 *  
	 * @param dos OutStream
	 * @param object Object to be put in the stream
	 * @throws IOException 
	 */
	private void writeObject(DataOutputStream dos, SoapSerializable object) throws IOException {
        // Each nested object is laid out as the descriptor version (int), then the object type
        // (int), then the object's Base64 binary through writeUTF. readObject reads the same three
        // fields in that order.
        dos.writeInt(object.getDescriptorVersion());
        dos.writeInt(object.descriptor.getObjectType());
        String object64 = object.getBinary64();
        writeUTF(dos, object64);
	}
	
	/**
	 * Read a SoapSerializable object from the stream.
	 * @param dis InStream
	 */
	private SoapSerializable readObject(DataInputStream dis) throws IOException {
        int descriptorVersion = dis.readInt();
        int objectType = dis.readInt();
        String object64 = readUTF(dis);
        // The Base64 payload has already been consumed at this point. An unknown type therefore
        // returns null without leaving the stream misaligned for the next field.
        SoapSerializable object = (SoapSerializable)getSerializableInstance(objectType, descriptorVersion);
    	if (object != null) {
    		object.setBinary64(object64, descriptorVersion);
    	}
        return object;
	}
	
	/**
	 * Retrieves the current Object as a Binary object.
	 * @param createWithDescriptorVersions When true, the returned binary uses descriptor version 1 and carries the
	 * descriptor version of the current object
	 * @param mode Mode used to serialize the binarized object
	 *
	 * @return Binary object representing the same object than the current one, or the current object on failure
	 */
	public Object getBinaryObject(boolean createWithDescriptorVersions, int mode) {
		// This object is returned when the type has no binary class or when any step below throws.
		SoapSerializable binaryObject = this;
		
		// Creates the normalized binary associated with the object
		String binaryClassName = getSerializableBinaryTypeName(descriptor.getObjectType());
		if (binaryClassName != null) {
			try {
				int oldMode = getMode();
				
				// Creates the Binary object associated with the current class
				SoapSerializableBinary binary = (SoapSerializableBinary)Class.forName(binaryClassName).newInstance();
				binaryObject = binary;
				if (createWithDescriptorVersions) {
					// With createWithDescriptorVersions, the binary wrapper itself uses descriptor
					// version 1. The wrapped object's own version travels through setVersion.
					binaryObject.setDescriptorVersion(1);
					binary.setVersion(descriptor.getVersion());
				}
				
				// Gets the binary base64 data of the current object and passes
				// it to the binary
				setMode(SoapSerializable.Serialization);
	    		// The payload is taken from this object in Serialization mode, so only set,
	    		// non-null properties are encoded.
	    		binary.setData64(getBinary64(), new Integer(descriptor.getVersion()));

	    		// Sets the requested mode on the binary
	    		binaryObject.setMode(mode);
	    		
				// Restore the mode of the original
				setMode(oldMode);
			}
			catch(Exception e) {
				// Falls back to the current object
				binaryObject = this;
			}
		}
		
		return binaryObject;
	}

	/**
	 * Read an UTF String from the stream.
	 * The length is read first as an integer, followed by the UTF8 bytes.
	 * @param dis DataInputStream
	 */
	public String readUTF(DataInputStream dis) throws IOException {
		// The length prefix is a four-byte int, not the two-byte prefix of
		// DataInputStream.readUTF, so it must pair with writeUTF below. Negative lengths are
		// rejected.
		int stringLength = dis.readInt();
		if (stringLength < 0) {
			throw new IOException("Invalid string length");
		}
		// Reads the bytes in chunks so the buffer only grows with the data actually present
		int chunkSize = Math.min(stringLength, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = stringLength;
		while (remaining > 0) {
			int read = dis.read(chunk, 0, Math.min(remaining, chunk.length));
			// If the stream ends early, the bytes read so far are decoded and returned without
			// raising an error.
			if (read < 0) {
				break;
			}
			buffer.write(chunk, 0, read);
			remaining -= read;
		}
        // Gets the UTF8 back to a Unicode format...
        return new String(buffer.toByteArray(), "UTF-8");
	}

	/**
	 * Writes an Unicode String to the DataOutputStream using an UTF8 format.
	 * The length of the string is written first as an integer length. The string is then written
	 * as an array of bytes in UTF8 format.
	 * @param stream Destination DataOutputStream
	 * @param string String to be written to the binary
	 */
	public void writeUTF(DataOutputStream stream, String string) throws IOException {
		// The prefix counts UTF-8 bytes, not characters: "é" is written with length 2. A null
		// string throws NullPointerException.
		byte[] buffer = string.getBytes("UTF-8");
		stream.writeInt(buffer.length);
		stream.write(buffer);
	}

	/**
	 * Reads a boolean as a byte.
	 * The byte is read from the stream and returned as a boolean. True is returned when
	 * the byte is not 0.
	 * @param stream Source DataInputStream
	 */
	public boolean readBoolean(DataInputStream stream) throws IOException {
		// Any nonzero byte is true, the same rule DataInputStream.readBoolean applies in
		// setBinary.
		return stream.readByte() != 0;
	}
	
	/**
	 * Writes a boolean as a byte to the DataOutputStream.
	 * The boolean is written as a byte of value 1 or 0.
	 * @param stream Destination DataOutputStream 
	 * @param value boolean value to be written to the binary
	 */
	public void writeBoolean(DataOutputStream stream, boolean value) throws IOException {
		stream.writeByte(value ? 1 : 0);
	}
	
	/**
	 * Sets the Binary data of the current object with a data byte array.
	 * @param binary Binary buffer (byte array, base64 decoded)
	 * @param descriptorVersion Version of descriptor with which the object was created.
	 * @return True if the data was decoded successfully, if false, the data was corrupted
	 */
	public boolean setBinary(byte[] binary, int descriptorVersion) {

		int propertyCount = 0;

		DataInputStream dis = null;
		ByteArrayInputStream is = null;
		try {
			// Properties are read against the descriptor of the given version
			setDescriptorVersion(descriptorVersion);
			setMode(SoapSerializable.Deserialization);

			// Streams
			is = new ByteArrayInputStream(binary);
			// The first byte is the property count, read as a signed byte. The format therefore
			// carries at most 127 properties, and a negative count decodes to no properties.
			dis = new DataInputStream(is);

			// Reads the property count
			propertyCount = dis.readByte();

			// Reads each property from the binary
			for (int curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
				// Reads the field id
				byte fieldID = dis.readByte();
				
				// Identifies the field info (based on the fieldID) 
				SoapPropertyInfo propertyInfo = getPropertyInfoByFieldID(fieldID);
				// Field IDs are resolved against the current descriptor, so the caller sets the
				// descriptor version before decoding. The mode was switched to Deserialization
				// first so that the lookup walks the full descriptor array. An unknown ID ends
				// decoding with false, but properties decoded before it stay set.
				if (propertyInfo == null) {
					// Unsupported property
					throw new Exception("Invalid fieldID");
				}

				// Reads the fields based on their property info type
				if (propertyInfo.type == PropertyInfo.STRING_CLASS) {
					String property = readUTF(dis);
					setPropertyByName(propertyInfo.name, property);
				}
				else if (propertyInfo.type == PropertyInfo.INTEGER_CLASS) {
					int property = dis.readInt();
					setPropertyByName(propertyInfo.name, new Integer(property));
				}
				else if (propertyInfo.type == PropertyInfo.LONG_CLASS) {
					long property = dis.readLong();
					setPropertyByName(propertyInfo.name, new Long(property));
				}
				else if (propertyInfo.type == PropertyInfo.BOOLEAN_CLASS) {
					boolean property = dis.readBoolean();
					setPropertyByName(propertyInfo.name, new Boolean(property));
				}
				else if (propertyInfo.type == SoapSerializable.class) {
					// Reads the object description
					SoapSerializable object = readObject(dis);
					if (object != null) {
						setPropertyByName(propertyInfo.name, object);
					}
				}
				else if (propertyInfo.type == byte[].class) {
					// Reads the byte array size as a short (2 byte)
					short size = dis.readShort();
					// Only a positive size reads bytes and sets the property. An empty array is
					// written with size 0 and therefore comes back unset.
					if (size > 0) {
						byte[] byteArrayProperty = new byte[size];
						dis.read(byteArrayProperty);
						setPropertyByName(propertyInfo.name, byteArrayProperty);
					}
				}
				// The element type tells how the items of the Vector are read
				else if (propertyInfo.type == PropertyInfo.VECTOR_CLASS) {
					// Reads the Vector item count
					int itemCount = dis.readShort();

					// The item count is a signed short, so a Vector holds up to 32767 items. Items
					// for which readObject returns null are dropped, so the resulting Vector can
					// be shorter than the count.
					Vector vector = new Vector(itemCount);
					for (int curItemIndex = 0; curItemIndex < itemCount; curItemIndex++) {
						// Nothing in the stream marks an item's type. Element types must therefore
						// be handled in the same order and the same form as in getBinary.
						if (propertyInfo.elementType.type == SoapSerializable.class) {
							SoapSerializable object = readObject(dis);
							if (object != null) {
								vector.addElement(object);
							}
						}
						else if (propertyInfo.elementType.type == PropertyInfo.STRING_CLASS) {
							vector.addElement(readUTF(dis));
						}
						else if (propertyInfo.elementType.type == PropertyInfo.INTEGER_CLASS) {
							vector.addElement(new Integer(dis.readInt()));
						}
						else if (propertyInfo.elementType.type == PropertyInfo.LONG_CLASS) {
							vector.addElement(new Long(dis.readLong()));
						}
						else if (propertyInfo.elementType.type == PropertyInfo.BOOLEAN_CLASS) {
							vector.addElement(new Boolean(dis.readBoolean()));
						}
					}
					
					setPropertyByName(propertyInfo.name, vector);
				}
			}
		
			// No exceptions
			return true;
		}
		catch (java.io.IOException e) {}
		catch (Exception e) {}
		finally {
			// Closes the streams
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Sets the Binary data of the current object with a Base64 defined data.
	 * @param binary64 Binary buffer (base64 encoded)
	 * @param descriptorVersion Version of descriptor with which the object was created.
	 * @return True if the data was decoded properly. Will return false if there is something wrong 
	 */
	public boolean setBinary64(String binary64, int descriptorVersion) {
		boolean result = false;
		try {
			// Any decode failure, including invalid Base64, is reported as false.
			byte[] binary = Base64.decode(binary64);
			result = setBinary(binary, descriptorVersion);
		} 
		catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * Gets the Binary of the current object.
	 * Only the set properties are written, each one preceded by its fieldID.
	 * @return Byte array containing the binary content of the current object, or null on error
	 */
	public byte[] getBinary() {
        ByteArrayOutputStream os = null;
        DataOutputStream dos = null;
        try {
			// getBinary leaves the object in Serialization mode. Callers that need the previous
			// mode must save and restore it, as getBinaryObject does.
			setMode(SoapSerializable.Serialization);

        	// Output streams
        	os = new ByteArrayOutputStream();
        	dos = new DataOutputStream(os);

        	// Writes the property count
        	int propertyCount = getPropertyCount();
			// The count is written after getPropertyCount has pruned nulls. Readers take it as a
			// signed byte, so up to 127 properties round-trip.
			dos.writeByte((byte)propertyCount);

        	// Writes the property info and the property value
        	for (int curPropertyIndex = 0; curPropertyIndex < propertyCount; curPropertyIndex++) {
            	// This cast holds because setPropertyByName and setProperty only add
            	// SoapPropertyInfo entries taken from the descriptor.
            	SoapPropertyInfo propertyInfo = (SoapPropertyInfo)propertyInfos.elementAt(curPropertyIndex);
				
				// Writes the fieldID
				dos.writeByte(propertyInfo.fieldID);
            	
            	// Writes the property
            	Object property = propertyValues.elementAt(curPropertyIndex);
				if (propertyInfo.type == PropertyInfo.STRING_CLASS) {
					writeUTF(dos, (String)property);
				}
				else if (propertyInfo.type == PropertyInfo.INTEGER_CLASS) {
					dos.writeInt(((Integer)property).intValue());
				}
				else if (propertyInfo.type == PropertyInfo.LONG_CLASS) {
					dos.writeLong(((Long)property).longValue());
				}
				else if (propertyInfo.type == PropertyInfo.BOOLEAN_CLASS) {
					dos.writeBoolean(((Boolean)property).booleanValue());
				}
				else if (propertyInfo.type == SoapSerializable.class) {
					writeObject(dos, (SoapSerializable)property);
				}
				else if (propertyInfo.type == byte[].class) {
            		byte[] byteArrayProperty = (byte[])property;
            		// The length prefix is a short, which limits arrays to 32767 bytes. setBinary
            		// reads the same prefix before the raw bytes.
            		dos.writeShort((short)byteArrayProperty.length);
					dos.write(byteArrayProperty);
				}
				else if (propertyInfo.type == PropertyInfo.VECTOR_CLASS) {
					// Writes the size of the vector
					Vector vector = (Vector)property;
					int itemCount = vector.size();
					// The Vector size is written as a short to match the readShort in setBinary.
					dos.writeShort((short)itemCount);

					// Writes the vector content
					for (int curItemIndex = 0; curItemIndex < itemCount; curItemIndex++) {
						Object curObject = vector.elementAt(curItemIndex);
						if (propertyInfo.elementType.type == SoapSerializable.class) {
							writeObject(dos, (SoapSerializable)curObject);
						}
						else if (propertyInfo.elementType.type == PropertyInfo.STRING_CLASS) {
							writeUTF(dos, (String)curObject);
						}
						else if (propertyInfo.elementType.type == PropertyInfo.INTEGER_CLASS) {
							dos.writeInt(((Integer)curObject).intValue());
						}
						else if (propertyInfo.elementType.type == PropertyInfo.LONG_CLASS) {
							dos.writeLong(((Long)curObject).longValue());
						}
						else if (propertyInfo.elementType.type == PropertyInfo.BOOLEAN_CLASS) {
							dos.writeBoolean(((Boolean)curObject).booleanValue());
						}
					}
				}
        	}
		
			// Gets the binary of the object in a byte array
			return os.toByteArray();
		} 
		catch (java.io.IOException e) {
		}
		finally {
        	// Closes the stream if valid
        	if (dos != null) {
            	try {
					dos.close();
				} catch (Exception e) {
				}
            }
        	if (os != null) {
            	try {
					os.close();
				} catch (Exception e) {
				}
            }
        }

		return null;
	}

	/**
	 * Returns the current object data as a Base64 Encoded String.
	 * @return Base64 encoded binary representation the current object, or null on error
	 */
	public String getBinary64() {
		String binary64 = null;
		byte[] binary = getBinary();
		// A failed getBinary gives null here, not an empty string.
		if (binary != null) {
			binary64 = Base64.encode(binary);
		}
		return binary64;
	}

	public static SoapSerializable[] fromBinaries(SoapSerializableBinary[] binaries) {
		int binaryCount = binaries.length;
		SoapSerializable[] soapSerializables = new SoapSerializable[binaryCount];
		for (int curBinaryIndex = 0; curBinaryIndex < binaryCount; curBinaryIndex++) {
			SoapSerializableBinary curBinary = binaries[curBinaryIndex];
			// A null entry or a failed conversion leaves null at that index. The result always has
			// the same length as the input.
			soapSerializables[curBinaryIndex] = fromBinary(curBinary);
		}
		return soapSerializables;
	}
	
	public static SoapSerializable fromBinary(SoapSerializableBinary binary) {
		try {
			// Class of the binary object passed as SoapSerializableBinary
			Class binaryClass = binary.getClass();
			// Looks up the registered type of the binary class
			int typeCount = serializableTypes.size();
			for (int curTypeIndex = 0; curTypeIndex < typeCount; curTypeIndex++) {
				SoapSerializableType curType = (SoapSerializableType)serializableTypes.elementAt(curTypeIndex);
				// The binary class must match exactly; a subclass of a registered binary class
				// finds no entry.
				if (curType.getBinaryClass() == binaryClass) {
					// Found the Class... Creates the object from the binary data
					SoapSerializable serializable = (SoapSerializable)curType.getSoapSerializableClass().newInstance();
					int version = binary.getVersion();
					// The decode result is not checked. A payload that fails to decode still
					// returns the new instance, holding the properties read before the failure.
					serializable.setBinary64(binary.getData64(), version);
					return serializable;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
    }
}
