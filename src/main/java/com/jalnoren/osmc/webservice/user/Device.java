/*
 * Models a user's device as SOAP properties: id, name, type, subType, address, a ring-no-answer
 * timeout and a set of boolean flags, all under one version-0 descriptor. Constant tables define
 * the type, subtype and RNA codes. The type code, refined by subType for OpenScape devices, drives
 * naming, icon lookup and the editable and deletable rules. Display names check the ons flag
 * first, then the name, and fall back to the address when the name is missing or shorter than
 * three characters. A NamedDeviceList reference lives in a plain field outside the SOAP properties
 * and is carried over by update.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import org.ksoap2.serialization.PropertyInfo;

public class Device extends SoapSerializable {
	public static class DeviceType {
		public final static int EMail=3;
		public final static int Fax=1;
		public final static int MobilePhone=65535;
		public final static int OfficePhone=0;
		public final static int OpenScape=7;
		public final static int SIP=2;
		public final static int VoiceMail=4;
		public final static int Virtual=5;
	}
	/**
	 * The third argument of each property is not in list order: allocated carries 14 but sits
	 * between associated (7) and assigned (8).
	 */
	static SoapSerializableDescriptor[] descriptors=new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			20517,0,
	            new SoapPropertyInfo[] {
	            		new SoapPropertyInfo("id",PropertyInfo.STRING_CLASS,0),
	            		new SoapPropertyInfo("name",PropertyInfo.STRING_CLASS,1),
	            		new SoapPropertyInfo("type",PropertyInfo.INTEGER_CLASS,2),
	            		new SoapPropertyInfo("subType",PropertyInfo.INTEGER_CLASS,3),
	            		new SoapPropertyInfo("address",PropertyInfo.STRING_CLASS,4),
	            		new SoapPropertyInfo("technicalResourceId",PropertyInfo.STRING_CLASS,5),
	            		new SoapPropertyInfo("ringNoAnswerTimeout",PropertyInfo.INTEGER_CLASS,6),
	            		new SoapPropertyInfo("associated",PropertyInfo.BOOLEAN_CLASS,7),
	            		new SoapPropertyInfo("allocated",PropertyInfo.BOOLEAN_CLASS,14),
	            		new SoapPropertyInfo("assigned",PropertyInfo.BOOLEAN_CLASS,8),
	            		new SoapPropertyInfo("registered",PropertyInfo.BOOLEAN_CLASS,9),
	            		new SoapPropertyInfo("preferred",PropertyInfo.BOOLEAN_CLASS,10),
	            		new SoapPropertyInfo("ons",PropertyInfo.BOOLEAN_CLASS,11),
	            		new SoapPropertyInfo("preferable",PropertyInfo.BOOLEAN_CLASS,12),
	            		new SoapPropertyInfo("onsable",PropertyInfo.BOOLEAN_CLASS,13)}
	            		)
		};
	
	/**
	 * Not part of the descriptor, so it is only kept across refreshes because update copies it
	 * explicitly.
	 */
	NamedDeviceList namedDeviceList;
	
	static Comparer comparer=null;
	static IMatcher matcher=null;
	
    public SoapSerializableDescriptor getDescriptor(int version) { return descriptors[version]; }
	/**
	 * The type is set explicitly, so a new Device reports OfficePhone (0) even before any data
	 * arrives.
	 */
	public Device() {
		setType(DeviceType.OfficePhone);
	}
	public Device(int type) {
		setType(type);
	}
	/**
	 * Accepts either a type code or an OpenScape subtype code. Because OpenScape's type code 7
	 * equals OpenScapeCellular, passing 7 returns "OsmoCell". MobilePhone (65535), OpenScape
	 * subtype values above 8, and any other unlisted value all return "Unknown".
	 */
	public static String getTypeName(int type) {
		switch(type) {
			case DeviceType.OfficePhone:
				return "Phone";
			case DeviceType.Fax:
				return "Fax";
			case DeviceType.SIP:
				return "SIP";
			case DeviceType.EMail:
				return "EMail";
			case DeviceType.Virtual:
				return "Virtual";
			case DeviceType.VoiceMail:
				return "VoiceMail";
			case DeviceSubType.OpenScapeCellular:
				return "OsmoCell";
			case DeviceSubType.OpenScapeMobile:
				return "OsmoWifi";
			case DeviceSubType.OpenScapeAutoPilot:
				return "Autopilot";
			
			default: return "Unknown";
		}
	}
	
	public static String getLocalizedTypeName(ILocalization localization,int type) {
		return localization.getLocalized(getTypeName(type));
	}
	
	/**
	 * Builds the path from the type name, e.g. Fax (1) gives "Images/Device/Fax" and an unlisted
	 * code gives "Images/Device/Unknown".
	 */
	public static String getTypeIconFileName(int type) {
		return "Images/Device/"+getTypeName(type);
	}
	/**
	 * Six codes have explicit image names. Every other code falls back to the generic path from
	 * getTypeIconFileName, e.g. SIP (2) loads "Images/Device/SIP".
	 */
	public static Image getTypeIcon(int type) {
		switch(type) {
			case DeviceType.MobilePhone: return Resources.getInstance().getImage("Images/Device/sg_HomePhone_en_20x20_32");
			case DeviceType.OfficePhone: return Resources.getInstance().getImage("Images/Device/sg_OfficePhone_en_20x20_32");
			case DeviceType.VoiceMail: return Resources.getInstance().getImage("Images/Device/sg_VoiceMail_en_20x20_32");
			case DeviceSubType.OpenScapeCellular: return Resources.getInstance().getImage("Images/Device/sg_OsmoCell_20x20_32");
			case DeviceSubType.OpenScapeMobile: return Resources.getInstance().getImage("Images/Device/sg_OsmoWifi_20x20_32");
			case DeviceSubType.OpenScapeAutoPilot:
			return Resources.getInstance().getImage("Images/Device/sg_AutoPilot_en_20x20_32");
			
			default: return Resources.getInstance().getImage(getTypeIconFileName(type));
		}
	}
	
	/**
	 * OpenScape devices share type 7 and are told apart only by subType, so both fields must
	 * match.
	 */
	public boolean isOsmoAutoPilot() { return ((getType()==DeviceType.OpenScape)&&(getSubType()==DeviceSubType.OpenScapeAutoPilot)); }
	public boolean isOsmoMobile() { return ((getType()==DeviceType.OpenScape)&&(getSubType()==DeviceSubType.OpenScapeMobile)); }
	public boolean isOsmoMobileCellular() { return ((getType()==DeviceType.OpenScape)&&(getSubType()==DeviceSubType.OpenScapeCellular)); }
	
	public static class Binary extends SoapSerializableBinary {
		public SoapSerializable createInstance() {
			return new Device();
		}
	}
	
	public void setPreferred(boolean preferred) { setPropertyByName("preferred",new Boolean(preferred)); }

	/**
	 * Orders by getDisplayName, case-sensitively, so every ONS device compares as "OfficePhone"
	 * and ties with the others.
	 */
	static class Comparer extends IComparer {
		public boolean equals(Object a,Object b) {
			return compare(a,b)==0;
		}
		public int compare(Object a,Object b) {
			return ((Device)a).getDisplayName().compareTo(((Device)b).getDisplayName());
		}
	}
	public static IComparer getComparer() {
		if(comparer==null) {
			comparer=new Comparer();
		}
		return comparer;
	}

	/**
	 * The same reference or two nulls match. A single null never matches. Otherwise the devices
	 * match when their ids are equal.
	 */
	public static IMatcher getMatcher() {
		if(matcher==null) {
			matcher=new IMatcher() {
				public boolean match(Object a,Object b) {
					if(a==b) {
						return true;
					}
					if((a==null)||(b==null)) {
						return false;
					}
					return ((Device)a).getId().equals(((Device)b).getId());
				}
			};
		}
		return matcher;
	}
	
	public void setId(String id) { setPropertyByName("id",id); }
	public String getId() { return (String)getPropertyByName("id"); }
	/**
	 * An exception from the ons check is swallowed and the name path is used instead. An empty
	 * name also fails the length test, so e.g. a name "Al" (2 characters) yields the address.
	 */
	public String getDisplayName() {
		try {
			if(isONSDevice()) {
        		return "OfficePhone";
			}
		} catch(Exception e) {
		}
		String result=getName();
		if((result==null)||(result=="")||((result!=null)&&(result.length()<3))) {
			result=getAddress();
		}
		return result;
	}
	
	/**
	 * The name is the starting point, and an ONS device switches to the localized "OfficePhone".
	 * The OpenScape subtype checks run afterwards and override that. Any exception resets the
	 * result to the raw name. The short-name fallback also applies to the localized text, so a
	 * translation under three characters is replaced by the address.
	 */
	public String getLocalizedDisplayName(ILocalization localization) {
		String result=getName();
		try {
			if(isONSDevice()) {
        			result=localization.getLocalized("OfficePhone");
        		}
				if(isOsmoAutoPilot()) {
					result=localization.getLocalized("Autopilot","Autopilot");
				} else if(isOsmoMobileCellular()) {
					result=localization.getLocalized("OsmoCell","OsmoCell");
				} else if(isOsmoMobile()) {
					result=localization.getLocalized("OsmoWifi","OsmoWifi");
	        	}
		} catch(Exception e) {
			result=getName();
		}
		if((result==null)||(result=="")||((result!=null)&&(result.length()<3))) {
			result=getAddress();
		}
		return result;
	}
	
	/**
	 * The checks run in order: voice mail, then OpenScape by subType, then ONS as an office phone.
	 * Everything else, including Fax, SIP and EMail, gets the MobilePhone image.
	 */
	public Image getTypeIcon() {
		if(getType()==DeviceType.VoiceMail) {
			return getTypeIcon(DeviceType.VoiceMail);
		} else if(getType()==DeviceType.OpenScape) {
			return getTypeIcon(getSubType());
		} else if(isONSDevice()) {
			return getTypeIcon(DeviceType.OfficePhone);
		} else {
			return getTypeIcon(DeviceType.MobilePhone);
		}
	}
	
    public void setType(int type) { setPropertyByName("type",new Integer(type)); }
    /**
     * Supplies OfficePhone as the fallback value, matching the default constructor.
     */
    public int getType() { return getIntPropertyByNameNE("type",DeviceType.OfficePhone); }
    
    public void setSubType(int subType) { setPropertyByName("subType",new Integer(subType)); }
    public int getSubType() { return getIntPropertyByNameNE("subType",0); }

    public void setName(String name) { setPropertyByName("name",name); }
    public String getName() { return (String)getPropertyByName("name"); }

    public void setAddress(String address) { setPropertyByName("address",address); }
    public String getAddress() { return (String)getPropertyByName("address"); }
    
    public boolean isPreferred() { return getBooleanPropertyByNameNE("preferred"); }
    public boolean isPreferable() { return getBooleanPropertyByNameNE("preferable"); }
    
    /**
     * Voice-mail and OpenScape devices are never editable; any other type is editable unless it
     * carries the ons flag.
     */
    public boolean isEditable() {
        switch(getType()) {
            case DeviceType.VoiceMail:
            case DeviceType.OpenScape:
                return false;
            default:
                return !isONSDevice();
        }
    }
    
    /**
     * Unlike isEditable, OpenScape mobile and cellular devices can be deletable. Only voice mail,
     * ONS, preferred and autopilot devices are refused.
     */
    public boolean isDeletable() {
    	switch(getType()) {
            case DeviceType.VoiceMail:
                return false;
            default:
                return !isONSDevice() && !isPreferred() && !isOsmoAutoPilot();
        }
    }

    public boolean isONSDevice() {
    	return  getBooleanPropertyByNameNE("ons");
    }
    
    public void setRNA(int rna) { setPropertyByName("ringNoAnswerTimeout",new Integer(rna)); }
    /**
     * Falls back to SystemDefault (0) when no timeout is stored.
     */
    public int getRNA() { return getIntPropertyByNameNE("ringNoAnswerTimeout",RNA.SystemDefault); }
    
    public String getRNAString() { return getRNAString(getRNA()); }
    
    /**
     * Returns either a resource key or plain digits. -1 gives "RNAUnlimited" and 15, 30 or 45 give
     * "15", "30" or "45". Any other value, such as 0 or 20, gives "RNASystemDefault".
     */
    public static String getRNAString(int rna) {
    	switch(rna) {
            case RNA.Unlimited:
                return "RNAUnlimited";
            case RNA.RNA_15:
            case RNA.RNA_30:
            case RNA.RNA_45:
                return String.valueOf(rna);
            default:
                return "RNASystemDefault";
        }
    }
    
    public String toString() {
        return getName();
    }
    

    /**
     * The named list is copied before delegating because it is not among the properties the base
     * update handles from the descriptor.
     */
    public void update(SoapSerializable data) {
        if(data instanceof Device) {
            namedDeviceList=((Device)data).getNamedDeviceList();
        }
        super.update(data);
    }
    
    public void setNamedDeviceList(NamedDeviceList namedDeviceList) {
        this.namedDeviceList=namedDeviceList;
    }
    
    public NamedDeviceList getNamedDeviceList() { return namedDeviceList; }

    public static class RNA {
        public final static int RNA_15=15;
        public final static int RNA_30=30;
        public final static int RNA_45=45;
        public final static int Unlimited=-1;
        public final static int SystemDefault=0;
        public final static int MAX=49;
    }
    
    public static class DeviceSubType {
    	public final static int OpenScapeMobile=6;
    	public final static int OpenScapeCellular=7;
    	public final static int OpenScapeAutoPilot=8;
    	public final static int SubType_Max=9;
    }
}
