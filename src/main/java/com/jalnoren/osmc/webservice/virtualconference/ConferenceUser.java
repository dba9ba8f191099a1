/*
 * Represents one invitee of a virtual conference, stored as sixteen named properties described by
 * a single descriptor and accessed by name through the SoapSerializable base class. Besides plain
 * setters and getters it derives values: moderator status from the role string, a display name
 * with several fallbacks, the matching address-book contact found through an ILocalUser, and
 * whether dial-in is allowed. Dial-in needs the owning VirtualConference, held in a plain field
 * that must be set through setConference before isDialInAllowed is called, and that cloning
 * carries over. Two lazily created static helpers compare users by user id, one for ordering and
 * one for matching.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import org.ksoap2.serialization.PropertyInfo;

public class ConferenceUser extends SoapSerializable
{
    /**
     * Values meant for the "type" property, written through setType.
     */
    public static class Type
    {
        public final static int DomainUser = 1;
        public final static int ExternalUser = 2;
    }

    /**
     * Single descriptor for version 0; the numeric indexes 0 to 15 follow the array order.
     */
    static SoapSerializableDescriptor[] descriptors =
    {
        new SoapSerializableDescriptor(0x4018, 0x0000,
            new SoapPropertyInfo[]
            {
                new SoapPropertyInfo("callOutAddress", PropertyInfo.STRING_CLASS, 0),
                new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
                new SoapPropertyInfo("isDialIn", PropertyInfo.BOOLEAN_CLASS, 2),
                new SoapPropertyInfo("invitationAddress", PropertyInfo.STRING_CLASS, 3),
                new SoapPropertyInfo("voiceConferencePIN", PropertyInfo.STRING_CLASS, 4),
                new SoapPropertyInfo("permission", PropertyInfo.STRING_CLASS, 5),
                new SoapPropertyInfo("role", PropertyInfo.STRING_CLASS, 6),
                new SoapPropertyInfo("locale", PropertyInfo.STRING_CLASS, 7),
                new SoapPropertyInfo("webConferenceURL", PropertyInfo.STRING_CLASS, 8),
                new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 9),
                new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 10),
                new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 11),
                new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 12),
                new SoapPropertyInfo("vccType", PropertyInfo.INTEGER_CLASS, 13),
                new SoapPropertyInfo("isPermanentInvitee", PropertyInfo.BOOLEAN_CLASS, 14),
                new SoapPropertyInfo("mutedBy", PropertyInfo.STRING_CLASS, 15),
            }
        ),
    };

    static private IMatcher matcher;
    /**
     * Both helpers are created on first request and then shared by every caller.
     */
    static private IComparer comparer = null;

    public SoapSerializableDescriptor getDescriptor(int version)
    {
        return descriptors[version];
    }

    public static IComparer getComparer()
    {
        if(comparer == null)
            comparer = new IComparer()
        {
            public boolean equals(Object a, Object b)
            {
                return compare(a, b) == 0;
            }

            // Orders by user id ignoring case by upper-casing both, so "bob" against "Alice"
            // compares "BOB" with "ALICE" and gives a positive result; a null id sorts before any
            // non-null one, and two null ids are equal. Both arguments must be ConferenceUser or
            // the cast throws ClassCastException.
            public int compare(Object object1, Object object2)
            {
                String a = ((ConferenceUser)object1).getUserId();
                String b = ((ConferenceUser)object2).getUserId();
                if(a != null && b != null)
                    return a.toUpperCase().compareTo(b.toUpperCase());
                if(a != null)
                    return 1;
                if(b != null)
                    return -1;
                return 0;
            }
        };
        return comparer;
    }

    public static class Role
    {
        public static final String Moderator = "MODERATOR";
        public static final String Participant = "PARTICIPANT";
    }

    public static IMatcher getMatcher()
    {
        if(matcher == null)
            matcher = new IMatcher()
            {
                // Unlike the comparer, this match is case sensitive: "Ann" and "ann" do not match,
                // two null ids do, and a null id against a non-null one does not.
                public boolean match(Object baseObject, Object matchCandidate)
                {
                    String userId1 = ((ConferenceUser)baseObject).getUserId();
                    String userId2 = ((ConferenceUser)matchCandidate).getUserId();
                    boolean result = false;
                    if(userId1 != null && userId2 != null)
                        result = userId1.equals(userId2);
                    else
                        result = userId1 == userId2;
                    return result;
                }
            };
        return matcher;
    }

    public void setDisplayName(String displayName)
    {
        setPropertyByName("displayName", displayName);
    }

    public String getUserId()
    {
        return getStringPropertyByName("userId");
    }

    public String getCallOutAddress()
    {
        return getStringPropertyByName("callOutAddress");
    }

    public boolean isDialin()
    {
        return getBooleanPropertyByNameNE("isDialIn");
    }

    public void setCallOutAddress(String callOutAddress)
    {
        setPropertyByName("callOutAddress", callOutAddress);
    }

    public void setIsDialIn(boolean isDialIn)
    {
        setPropertyByName("isDialIn", new Boolean(isDialIn));
    }

    public void setInvitationAddress(String invitationAddress)
    {
        setPropertyByName("invitationAddress", invitationAddress);
    }

    public void setPermission(String permission)
    {
        setPropertyByName("permission", permission);
    }

    public void setRole(String role)
    {
        setPropertyByName("role", role);
    }

    public String getRole()
    {
        return getStringPropertyByName("role");
    }

    public void setLocale(String locale)
    {
        setPropertyByName("locale", locale);
    }

    public void setUserId(String userId)
    {
        setPropertyByName("userId", userId);
    }

    public void setType(int type)
    {
        setPropertyByName("type", new Integer(type));
    }

    public void setState(int state)
    {
        setPropertyByName("state", new Integer(state));
    }

    public void setIsPermanentInvitee(boolean isPermanentInvitee)
    {
        setPropertyByName("isPermanentInvitee", new Boolean(isPermanentInvitee));
    }

    /**
     * The role is matched ignoring case, so a stored "moderator" counts as MODERATOR; a missing
     * role means not a moderator.
     */
    public boolean isModerator()
    {
        String role = getRole();
        if(role == null)
            return false;
        return role.equalsIgnoreCase(ConferenceUser.Role.Moderator);
    }

    public String getDisplayName(ILocalization loc)
    {
        String displayName = getStringPropertyByName("displayName");
        // A null or empty stored name is replaced by the localized text for "Anonymous".
        if(Helpers.isStringNullOrEmpty(displayName))
            displayName = loc.getLocalized("Anonymous");
        return displayName;
    }

    /**
     * Prefers the display name of the address-book contact with the same user id, and when a
     * contact is found its name is returned as is, even if null. Otherwise it uses the stored name
     * with an empty string treated as absent, then the call-out address, then the localized
     * "Anonymous".
     */
    public String getDisplayName(ILocalUser user, ILocalization localization)
    {
        String nameToUse = null;
        BasicContact64 contact = getContact(user);
        if(contact != null)
            nameToUse = contact.getDisplayName();
        else
        {
            String name = getStringPropertyByName("displayName");
            if(name != null && name.length() <= 0)
                name = null;
            // An empty call-out address is not null, so it is returned unchanged rather than
            // falling through to "Anonymous".
            nameToUse = name != null ? name : getCallOutAddress();
            if(nameToUse == null)
                nameToUse = localization.getLocalized("Anonymous");
        }
        return nameToUse;
    }

    public BasicContact64 getContact(ILocalUser user)
    {
        String id = getUserId();
        BasicContact64 contact = null;
        // The user id may be null and is passed on unchanged; only the first matching contact is
        // used, and null is returned when the lookup yields null or an empty array.
        BasicContact64[] found = user.getContactsBySymphoniaUserId(id);
        if(found != null && found.length > 0)
            contact = found[0];
        return contact;
    }

    public ConferenceUser()
    {
    }

    public ConferenceUser(String b64, int version)
    {
        super.setBinary64(b64, version);
    }

    /**
     * Not one of the descriptor's properties; it links the user back to its conference for
     * isDialInAllowed.
     */
    VirtualConference conference = null;

    public void setConference(VirtualConference conference)
    {
        this.conference = conference;
    }

    public VirtualConference getConference()
    {
        return conference;
    }

    /**
     * Dial-in is refused only when the conference has attributes, leader activation is enabled and
     * this user is a moderator; if any of those is false it is allowed. The conference must be set
     * first, or conference.getAttribute() throws NullPointerException.
     */
    public boolean isDialInAllowed()
    {
        ConferenceAttribute attr = conference.getAttribute();
        return attr == null || !attr.isLeaderActivationEnabled() || !isModerator();
    }

    public SoapSerializable cloneSoapSerializable()
    {
        // The conference link is a plain field rather than a descriptor property, so this override
        // sets it on the clone; both copies then refer to the same VirtualConference object.
        ConferenceUser cloned = (ConferenceUser)super.cloneSoapSerializable();
        cloned.setConference(getConference());
        return cloned;
    }


    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance()
        {
            return new ConferenceUser();
        }
    }
}
