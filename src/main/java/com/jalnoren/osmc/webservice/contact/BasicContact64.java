/*
 * Models a contact whose fields live as named properties in the inherited serializable base, laid
 * out by one of two versioned descriptor tables. Typed getters and setters read and write those
 * properties by name. The phone, email, fax and SIP lists are vectors of entries, found either by
 * a case-insensitive entry name or by a normalized address value. Decorator-specific properties
 * form a key/value list matched without regard to case. A static comparer and matcher let callers
 * sort contacts by display name and identify them by id string, and the nested Binary class hands
 * the binary helper fresh empty contacts.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class BasicContact64 extends SoapSerializable {
    /**
     * Two layouts, picked by their position in the array. Version 1 inserts "image" at index 9, so
     * every later property moves up by one: postalAddress goes from 9 to 10 and freeFormNote from
     * 23 to 24. The last five entries in each layout pass an extra false argument that the earlier
     * entries do not.
     */
    static SoapSerializableDescriptor[] descriptors = {
        new SoapSerializableDescriptor(12310, 0, new SoapPropertyInfo[] {
            new SoapPropertyInfo("id", SoapSerializable.class, 0),
            new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
            new SoapPropertyInfo("salutation", PropertyInfo.STRING_CLASS, 2),
            new SoapPropertyInfo("title", PropertyInfo.STRING_CLASS, 3),
            new SoapPropertyInfo("givenName", PropertyInfo.STRING_CLASS, 4),
            new SoapPropertyInfo("lastName", PropertyInfo.STRING_CLASS, 5),
            new SoapPropertyInfo("middleName", PropertyInfo.STRING_CLASS, 6),
            new SoapPropertyInfo("alias", PropertyInfo.STRING_CLASS, 7),
            new SoapPropertyInfo("gender", PropertyInfo.INTEGER_CLASS, 8),
            new SoapPropertyInfo("postalAddress", SoapSerializable.class, 9),
            new SoapPropertyInfo("emailList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 10),
            new SoapPropertyInfo("faxList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 11),
            new SoapPropertyInfo("phoneList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 12),
            new SoapPropertyInfo("sipList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 13),
            new SoapPropertyInfo("symIdentityOfOwner", PropertyInfo.STRING_CLASS, 14),
            new SoapPropertyInfo("symIdentityOfContact", PropertyInfo.STRING_CLASS, 15),
            new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 16),
            new SoapPropertyInfo("decorator", PropertyInfo.STRING_CLASS, 17),
            new SoapPropertyInfo("decoratorSpecificProperties", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 18),
            new SoapPropertyInfo("presenceState", PropertyInfo.INTEGER_CLASS, 19, false),
            new SoapPropertyInfo("voiceDeviceStatus", PropertyInfo.INTEGER_CLASS, 20, false),
            new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 21, false),
            new SoapPropertyInfo("timezone", PropertyInfo.STRING_CLASS, 22, false),
            new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 23, false) }),
        new SoapSerializableDescriptor(12310, 1, new SoapPropertyInfo[] {
            new SoapPropertyInfo("id", SoapSerializable.class, 0),
            new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
            new SoapPropertyInfo("salutation", PropertyInfo.STRING_CLASS, 2),
            new SoapPropertyInfo("title", PropertyInfo.STRING_CLASS, 3),
            new SoapPropertyInfo("givenName", PropertyInfo.STRING_CLASS, 4),
            new SoapPropertyInfo("lastName", PropertyInfo.STRING_CLASS, 5),
            new SoapPropertyInfo("middleName", PropertyInfo.STRING_CLASS, 6),
            new SoapPropertyInfo("alias", PropertyInfo.STRING_CLASS, 7),
            new SoapPropertyInfo("gender", PropertyInfo.INTEGER_CLASS, 8),
            new SoapPropertyInfo("image", PropertyInfo.STRING_CLASS, 9),
            new SoapPropertyInfo("postalAddress", SoapSerializable.class, 10),
            new SoapPropertyInfo("emailList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 11),
            new SoapPropertyInfo("faxList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 12),
            new SoapPropertyInfo("phoneList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 13),
            new SoapPropertyInfo("sipList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 14),
            new SoapPropertyInfo("symIdentityOfOwner", PropertyInfo.STRING_CLASS, 15),
            new SoapPropertyInfo("symIdentityOfContact", PropertyInfo.STRING_CLASS, 16),
            new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 17),
            new SoapPropertyInfo("decorator", PropertyInfo.STRING_CLASS, 18),
            new SoapPropertyInfo("decoratorSpecificProperties", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 19),
            new SoapPropertyInfo("presenceState", PropertyInfo.INTEGER_CLASS, 20, false),
            new SoapPropertyInfo("voiceDeviceStatus", PropertyInfo.INTEGER_CLASS, 21, false),
            new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 22, false),
            new SoapPropertyInfo("timezone", PropertyInfo.STRING_CLASS, 23, false),
            new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 24, false) })
    };

    /**
     * Indexes the array directly, so only versions 0 and 1 are valid; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    public BasicContact64() {
    }

    /**
     * Passes the encoded text and its version number to the inherited setBinary64, which fills the
     * properties from them.
     */
    public BasicContact64(String data64, int version) {
        super.setBinary64(data64, version);
    }

    /**
     * Orders contacts by their upper-cased "last, given" display name, so "smith, anna" and
     * "Smith, Anna" compare as equal (0). Both arguments must be BasicContact64 or the casts fail.
     */
    static IComparer comparer = new IComparer() {
        public int compare(Object obj1, Object obj2) {
            BasicContact64 contact1 = (BasicContact64)obj1;
            BasicContact64 contact2 = (BasicContact64)obj2;
            String displayName1 = contact1.getDisplayName().toUpperCase();
            String displayName2 = contact2.getDisplayName().toUpperCase();
            return displayName1.compareTo(displayName2);
        }
    };

    /**
     * Two contacts match when their id strings are equal; names and every other field are ignored.
     */
    static IMatcher matcher = new IMatcher() {

        public boolean match(Object obj1, Object obj2) {
            return ((BasicContact64)obj1).getIdString().equals(((BasicContact64)obj2).getIdString());
        }
    };
    
    public static IComparer getComparer() {
        return comparer;
    }
    
    public static IMatcher getMatcher() {
        return matcher;
    }

    public ContactId64 getId() {
        // Returns null both when no id is stored and when the stored value is not a ContactId64.
        Object obj = getPropertyByName("id");
        return obj instanceof ContactId64 ? (ContactId64)obj : null;
    }

    public String getIdString() {
        Object idObj = getPropertyByName("id");
        // Casts the stored id to ContactId64 without a type check, unlike getId.
        return idObj != null ? ((ContactId64)idObj).getId() : null;
    }

    public String getGivenName() {
        return getStringPropertyByName("givenName");
    }
    
    public String getLastName() {
        return getStringPropertyByName("lastName");
    }
    
    public String getDisplayName() {
        // Builds "Last, Given", e.g. "Smith, Anna". StringBuffer.append writes a null name as the
        // text "null", so a missing last name gives "null, Anna". The comparer sorts by this
        // value.
        StringBuffer name = new StringBuffer();
            name.append(getLastName());
            name.append(", ");
        name.append(getGivenName());
        return name.toString();
    }

    public void setDecoratorSpecificProperty(String key, String value) {
        // keys are matched case-insensitively
        String upperKey = key.toUpperCase();
        Vector dsprops = getVectorPropertyByName("decoratorSpecificProperties");
        if(dsprops != null) {
            int count = dsprops.size();
            // Updates the first entry whose key matches and returns, so "IMADDRESS" overwrites an
            // existing "ImAddress" entry instead of adding a second one. Entries that are not
            // Property64 are skipped.
            for(int i = 0; i < count; ++i) {
                Object obj = dsprops.elementAt(i);
                if(obj instanceof Property64) {
                    Property64 dsprop = (Property64)obj;
                    if(upperKey.equals(dsprop.getKey().toUpperCase())) {
                        dsprop.setValue(value);
                        return;
                    }
                }
            }
        }
        else {
            // With no list yet, an empty one is created and stored under the property name before
            // the new entry is appended to it.
            dsprops = new Vector();
            setPropertyByName("decoratorSpecificProperties", dsprops);
        }

        // Reached only when no existing entry matched, whether or not a list was already stored.
        Property64 dsprop = new Property64();
            dsprop.setKey(key);
            dsprop.setValue(value);
        dsprops.addElement(dsprop);
    }

    /**
     * Looks up a key case-insensitively and returns the first matching entry's value. Returns null
     * when no list is stored or no key matches.
     */
    public String getDecoratorSpecificProperty(String key) {
        key = key.toUpperCase();
        Vector dsprops = getVectorPropertyByName("decoratorSpecificProperties");
        if(dsprops != null) {
            int count = dsprops.size();
            for(int i = 0; i < count; ++i) {
                Object obj = dsprops.elementAt(i);
                if(obj instanceof Property64) {
                    Property64 dsprop = (Property64)obj;
                    if(key.equals(dsprop.getKey().toUpperCase())) {
                        return dsprop.getValue();
                    }
                }
            }
        }
        return null;
    }

    public void setInstantMessagingUserId(String userId) {
        // The instant-messaging id is kept as the decorator-specific property "ImAddress", not as
        // a property of its own.
        setDecoratorSpecificProperty("ImAddress", userId);
    }

    public String getInstantMessagingUserId() {
        return getDecoratorSpecificProperty("ImAddress");
    }

    /**
     * Copies the user status, voice device status, time zone, location and free-form note of a
     * presence snapshot onto this contact's properties of the same meaning.
     */
    public void setPresenceState(PresenceStatus64 presenceState) {
        setPresenceState(presenceState.getUserStatus());
        setVoiceDeviceStatus(presenceState.getVoiceDeviceStatus());
        setTimeZone(presenceState.getTimeZone());
        setLocation(presenceState.getLocation());
        setFreeFormNote(presenceState.getFreeFormNote());
    }

    public void setSymphoniaUserId(String userId) {
        setPropertyByName("symIdentityOfContact", userId);
    }

    public String getSymphoniaUserId() {
        String userId = getStringPropertyByName("symIdentityOfContact");
        // An empty id is reported as null, so isSymphoniaContact treats an empty string the same
        // as an absent one.
        return Helpers.isStringNullOrEmpty(userId) ? null : userId;
    }

    /**
     * Precondition: the caller has already normalized address. Each stored value goes through the
     * same normalizing helper before the exact comparison, so both sides are compared in the same
     * form. Entries with a null value are skipped, a null list yields false, and every element is
     * cast to Communication64.
     */
    private static boolean containsAddress(Vector objs, String address) {
        boolean ret = false;
        if(objs != null) {
            int count = objs.size();
            for(int j=0; j < count; ++j) {
                Communication64 obj = (Communication64)objs.elementAt(j);
                String objAddress = obj.getValue();
                if(objAddress != null) {
                    objAddress = Helpers.normalizeCommunicationAddress(objAddress);
                    if(objAddress.equals(address)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public boolean hasPhoneAddress(String address) {
        // Normalizes once here; containsAddress normalizes only the stored values.
        address = Helpers.normalizeCommunicationAddress(address);
        return containsAddress(getPhoneCommunications(), address);
    }

    public boolean hasEMailAddress(String address) {
        address = Helpers.normalizeCommunicationAddress(address);
        return containsAddress(getEMailCommunications(), address);
    }

    public boolean hasFaxAddress(String address) {
        address = Helpers.normalizeCommunicationAddress(address);
        return containsAddress(getFaxCommunications(), address);
    }

    public boolean hasSIPAddress(String address) {
        address = Helpers.normalizeCommunicationAddress(address);
        return containsAddress(getSIPCommunications(), address);
    }

    public boolean hasCommunicationAddress(String address) {
        address = Helpers.normalizeCommunicationAddress(address);
        // Normalizes once, then checks the phone, email, fax and SIP lists in that order, stopping
        // at the first list that holds the address.
        return containsAddress(getPhoneCommunications(), address) ||
               containsAddress(getEMailCommunications(), address) ||
               containsAddress(getFaxCommunications(), address) ||
               containsAddress(getSIPCommunications(), address);
    }
    
    /**
     * Returns the first phone whose name equals the given one ignoring case, or null when the list
     * is absent or has no such entry.
     */
    public Phone64 getPhoneByName(String name) {
        Vector phones = getPhoneCommunications();
        if(phones != null) {
            int count = phones.size();
            for(int i=0; i<count; ++i) {
                Phone64 phone = (Phone64)phones.elementAt(i);
                if(phone.getName().equalsIgnoreCase(name)) {
                    return phone;
                }
            }
        }
        return null;
    }

    /**
     * Works the same way as getPhoneByName, but over the email list.
     */
    public EMail64 getEMailByName(String name) {
        Vector mails = getEMailCommunications();
        if(mails != null) {
            int count = mails.size();
            for(int i=0; i<count; ++i) {
                EMail64 mail = (EMail64)mails.elementAt(i);
                if(mail.getName().equalsIgnoreCase(name)) {
                    return mail;
                }
            }
        }
        return null;
    }

    /**
     * Find-or-create. An existing entry (matched ignoring case) keeps its name and only gets the
     * new value. Otherwise a new entry with the given name is appended, and the list is created
     * and stored first if none exists. Calling with "business" and then "Business" updates one
     * entry.
     */
    public void setPhoneAddressByName(String name, String address) {
        Phone64 phone = getPhoneByName(name);
        if(phone == null) {
            phone = new Phone64();
            phone.setName(name);
            Vector phones = getPhoneCommunications();
            if(phones == null) {
               phones = new Vector();
               setPhoneCommunications(phones);
            } 
            phones.addElement(phone);
        }
        phone.setValue(address);
    }

    /**
     * Same find-or-create flow as setPhoneAddressByName, applied to the email list.
     */
    public void setEMailAddressByName(String name, String address) {
        EMail64 mail = getEMailByName(name);
        if(mail == null) {
            mail = new EMail64();
            mail.setName(name);
            Vector mails = getEMailCommunications();
            if(mails == null) {
               mails = new Vector();
               setEMailCommunications(mails);
            } 
            mails.addElement(mail);
        }
        mail.setValue(address);
    }

    public void setOfficePhoneAddress(String address) {
        // The office phone is the phone entry named "Business".
        setPhoneAddressByName("Business", address);
    }
    
    /**
     * Returns null when no "Business" entry exists, and the entry's own value otherwise.
     */
    public String getOfficePhoneAddress() {
        String ret = null;
        Phone64 phone = getPhoneByName("Business");
        if(phone != null) {
            ret = phone.getValue();
        }
        return ret;
    }

    public void setCellPhoneAddress(String address) {
        // The cell phone is the phone entry named "Mobile".
        setPhoneAddressByName("Mobile", address);
    }
    
    public String getCellPhoneAddress() {
        String ret = null;
        Phone64 phone = getPhoneByName("Mobile");
        if(phone != null) {
            ret = phone.getValue();
        }
        return ret;
    }

    public void setOfficeEMailAddress(String address) {
        // The office email is the email entry named "Email".
        setEMailAddressByName("Email", address);
    }
    
    /**
     * Returns null when no "Email" entry exists.
     */
    public String getOfficeEMailAddress() {
        String ret = null;
        EMail64 mail = getEMailByName("Email");
        if(mail != null) {
            ret = mail.getValue();
        }
        return ret;
    }
    
    /**
     * Shorthand for the office ("Business") phone.
     */
    public String getPhone() {
        return getOfficePhoneAddress();
    }
    
    /**
     * Shorthand for the office ("Email") address.
     */
    public String getEMail() {
        return getOfficeEMailAddress();
    }

    /**
     * Replaces the whole phone list. setPhoneAddressByName uses it only when no list exists yet.
     */
    public void setPhoneCommunications(Vector value) {
        setPropertyByName("phoneList", value);
    }
                    
    public Vector getPhoneCommunications() {
        return getVectorPropertyByName("phoneList");
    }

    public void setEMailCommunications(Vector value) {
        setPropertyByName("emailList", value);
    }
                    
    public Vector getEMailCommunications() {
        return getVectorPropertyByName("emailList");
    }

    public void setFaxCommunications(Vector value) {
        setPropertyByName("faxList", value);
    }
                    
    public Vector getFaxCommunications() {
        return getVectorPropertyByName("faxList");
    }

    public void setSIPCommunications(Vector value) {
        setPropertyByName("sipList", value);
    }
                    
    public Vector getSIPCommunications() {
        return getVectorPropertyByName("sipList");
    }
    
    /**
     * True only for a non-empty contact id, because getSymphoniaUserId turns empty into null.
     */
    public boolean isSymphoniaContact() {
        return (getSymphoniaUserId() != null);
    }

    public String getLocation() {
        return getStringPropertyByName("location");
    }
    
    public String getFreeFormNote() {
        return getStringPropertyByName("freeFormNote");
    }
    
    public String getTimeZone() {
        return getStringPropertyByName("timezone");
    }
    
    public void setLocation(String location) {
        setPropertyByName("location", location);
    }
    
    public void setFreeFormNote(String freeFormNote) {
        setPropertyByName("freeFormNote", freeFormNote);
    }
    
    public void setTimeZone(String timeZone) {
        setPropertyByName("timezone", timeZone);
    }
      
    public void setGivenName(String value) {
        setPropertyByName("givenName", value);
    }
    
    public void setLastName(String value) {
        setPropertyByName("lastName", value);
    }
    
    public void setPresenceState(int presenceState) {
        // Stored boxed as an Integer, the type the descriptors give presenceState.
        setPropertyByName("presenceState", new Integer(presenceState));
    }

    public int getPresenceState() {
        // Passes 0 as the default value for the lookup.
        return getIntPropertyByNameNE("presenceState", 0);
    }

    public void setVoiceDeviceStatus(int voiceDeviceStatus) {
        // Stored boxed as an Integer, the type the descriptors give voiceDeviceStatus.
        setPropertyByName("voiceDeviceStatus", new Integer(voiceDeviceStatus));
    }

    public int getVoiceDeviceStatus() {
        // Passes 0 as the default value, as getPresenceState does.
        return getIntPropertyByNameNE("voiceDeviceStatus", 0);
    }

//Binary helper    
    public static class Binary extends SoapSerializableBinary {
        /**
         * Gives the binary helper base a new, empty contact each time it asks for an instance.
         */
        protected SoapSerializable createInstance() {
            return new BasicContact64();
        }
    }
}
