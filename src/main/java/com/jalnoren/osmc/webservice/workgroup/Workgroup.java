/*
 * Stores a workgroup as named SOAP properties: id, name, description, a member list, a conference
 * reference and calling settings. The member list is created on the first addMember call when none
 * is set. containsMember and isAdministrator scan that list by user id, ignoring case.
 * getConference and getVirtualConference read the conference property; the latter resolves its id
 * through an ILocalUser. Static getMatcher and getComparer hand out one shared matcher (by id) and
 * one shared comparer (by upper-cased name), each built on first use.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class Workgroup extends SoapSerializable {
    public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
            return new Workgroup();
        }
    }

    public SoapSerializableDescriptor getDescriptor(int version) {
        return descriptors[version];
    }

    /**
     * Two workgroups match when their id strings are equal, case-sensitively. Both arguments are
     * cast to Workgroup, so any other type throws ClassCastException.
     */
    public static IMatcher getMatcher() {
        if (matcher == null) {
            matcher = new IMatcher() {
                public boolean match(Object obj1, Object obj2) {
                    return ((Workgroup) obj1).getId().equals(((Workgroup) obj2).getId());
                }
            };
        }

        return matcher;
    }

    /**
     * Upper-cases both names before comparing, so "Sales" and "sales" both become "SALES", compare
     * to 0, and count as equal.
     */
    public static IComparer getComparer() {
        if (comparer == null) {
            comparer = new IComparer() {
                public boolean equals(Object obj1, Object obj2) {
                    return compare(obj1, obj2) == 0;
                }

                public int compare(Object obj1, Object obj2) {
                    return ((Workgroup) obj1).getName().toUpperCase().compareTo(((Workgroup) obj2).getName().toUpperCase());
                }
            };
        }

        return comparer;
    }

    public String getId() {
        return getStringPropertyByNameNE("id");
    }

    public String getName() {
        return getStringPropertyByNameNE("name");
    }

    public String getDescription() {
        return getStringPropertyByNameNE("description");
    }

    /**
     * Returns null until a member list is set or the first addMember call creates one.
     */
    public Vector getMemberList() {
        return (Vector) getPropertyByName("memberList");
    }

    /**
     * Nothing stops the same contact from being added twice; each call appends another
     * WorkgroupMember.
     */
    public void addMember(BasicContact64 contact) {
        WorkgroupMember wkgMember = new WorkgroupMember(contact);
        addMember(wkgMember);
    }

    /**
     * When a list exists, the member is appended to the Vector that getMemberList returned and the
     * property is not set again. Otherwise a new Vector holding only this member is stored under
     * memberList.
     */
    public void addMember(WorkgroupMember wkgMember) {

        Vector members = getMemberList();

        if (members != null) {
            members.addElement(wkgMember);
        } else {
            members = new Vector();
            members.addElement(wkgMember);
            setPropertyByName("memberList", members);
        }
    }

    /**
     * Returns null when conference is unset or holds anything other than a WorkgroupConference.
     */
    public WorkgroupConference getConference() {
        WorkgroupConference conference = null;
        Object propertyAsObject = getPropertyByName("conference");

        if (propertyAsObject instanceof WorkgroupConference) {
            conference = (WorkgroupConference) propertyAsObject;
        }
        return conference;

    }

    /**
     * localUser is only used when a WorkgroupConference is present; otherwise null is returned
     * without touching it.
     */
    public VirtualConference getVirtualConference(ILocalUser localUser) {

        VirtualConference virtualConference = null;

        Object propertyAsObject = getPropertyByName("conference");

        if (propertyAsObject instanceof WorkgroupConference) {
            WorkgroupConference xrefConference = (WorkgroupConference) propertyAsObject;
            String conferenceId = xrefConference.getId();
            virtualConference = localUser.getConferenceByConferenceId(conferenceId);
        }

        return virtualConference;
    }

    public boolean containsMember(String userId) {
        // User ids match ignoring case; members without one are skipped. Returns false when there
        // is no member list.
        boolean contains = false;

        Vector members = getMemberList();
        if (members != null) {
            int memberCount = members.size();
            for (int curMemberIndex = 0; curMemberIndex < memberCount; curMemberIndex++) {
                // Each element is cast to WorkgroupMember, so a list holding any other type throws
                // ClassCastException.
                WorkgroupMember curMember = (WorkgroupMember) members.elementAt(curMemberIndex);
                String curMemberUserId = curMember.getUser();
                // equalsIgnoreCase returns false for a null userId, so a null id never matches.
                // The loop stops at the first match.
                if (curMemberUserId != null && curMemberUserId.equalsIgnoreCase(userId)) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;

    }

    /**
     * Only the first member whose user id matches, ignoring case, decides the result. A null
     * userId, a missing member or a missing list gives false.
     */
    public boolean isAdministrator(String userId) {
        boolean administrator = false;

        Vector members = getMemberList();
        if (members != null) {
            int memberCount = members.size();
            for (int curMemberIndex = 0; curMemberIndex < memberCount; curMemberIndex++) {
                WorkgroupMember curMember = (WorkgroupMember) members.elementAt(curMemberIndex);
                String curMemberUserId = curMember.getUser();
                if (curMemberUserId != null && curMemberUserId.equalsIgnoreCase(userId)) {
                    // role type 1 marks an administrator
                    int roleType = curMember.getIntPropertyByNameNE("roleType", WorkgroupMember.Role.Member);
                    administrator = roleType == WorkgroupMember.Role.Administrator;
                    break;
                }
            }
        }

        return administrator;

    }

    /**
     * memberList holds SoapSerializable elements that containsMember and isAdministrator treat as
     * WorkgroupMember. conference holds the object that getConference expects to be a
     * WorkgroupConference.
     */
    static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
            new SoapSerializableDescriptor(4097, 0, new SoapPropertyInfo[] {
                    new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("name", PropertyInfo.STRING_CLASS, 1),
                    new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 2),
                    new SoapPropertyInfo("creator", PropertyInfo.STRING_CLASS, 3),
                    new SoapPropertyInfo("purgeInactivity", PropertyInfo.INTEGER_CLASS, 4),
                    new SoapPropertyInfo("urls", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.STRING_CLASS), 5),
                    new SoapPropertyInfo("memberList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(
                            SoapSerializable.class), 6),
                    new SoapPropertyInfo("conference", SoapSerializable.class, 7),
                    new SoapPropertyInfo("callingSettings", SoapSerializable.class, 8) })};

    public static class WorkgroupStatus {
        public static final int Inactive = 0;
        public static final int Active = 1;

        /**
         * Any value other than Active maps to "Inactive"; for example, 5 gives "Inactive".
         */
        public static String getString(int value) {
            switch (value) {
                case Inactive:
                    return "Inactive";
                case Active:
                    return "Active";
                default:
                    return "Inactive";
            }
        }

        /**
         * The getString result is the key passed to loc.
         */
        public static String getFriendlyString(ILocalization loc, int value) {
            return loc.getLocalized(getString(value));
        }

        /**
         * Builds a resource path; for example, Active gives Images/Workgroup/Active.
         */
        public static String getIconFileName(int value) {
            StringBuffer strRet = new StringBuffer();
            strRet.append("Images/Workgroup/").append(getString(value));

            return strRet.toString();
        }
    }
    
    /**
     * Null until getComparer or getMatcher first runs, then reused by every later call.
     */
    static IComparer comparer = null;
    static IMatcher matcher = null;
    
    /**
     * Loads the image at Images/Workgroup/Inactive from the shared Resources instance; no property
     * of this workgroup is read.
     */
    public Image GetStatusIcon() {
        int status = WorkgroupStatus.Inactive;
        
        return Resources.getInstance().getImage(WorkgroupStatus.getIconFileName(status));
    }
}
