package com.telderen.osmc.webservice;

import static com.telderen.osmc.WebService.AddRequest;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.telderen.osmc.WebServiceCallContext;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;

import java.util.Vector;

/**
 * Sends web service requests to WebService with parameters.
 */
public class ContactService {

    /**
     * Requests a contact list of the current user.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void getContactList(Listener listener) {
        // userId is always the logged-in user's id, so this lists only that user's contacts.
        AddRequest(ServiceCallbackID.GetContactList, ServiceID.Contact, "getContactList",
                new Parameter[]{new Parameter("userId",
                        LocalUser.getLoggedInUser().getSymphoniaUserId())},
                listener, false, null, "RetrievingContactList",
                ServiceCallPriority.Highest, true, false);
    }

    /**
     * Requests a group list of the current user.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void getGroupList(Listener listener) {
        // This request sends an empty parameter array. No user id is passed, unlike
        // getContactList.
        AddRequest(ServiceCallbackID.GetGroupList, ServiceID.Contact, "getGroupList", new Parameter[]{},
                listener, false, null, "RetrievingGroupList",
                ServiceCallPriority.Highest, true, false);
    }

    /**
     * Requests detailed contact information of a contact with provided userId.
     *
     * @param listener        A Listener that should listen to the response
     * @param symphoniaUserId userId
     */
    public static void getContactInformation(Listener listener, String symphoniaUserId) {
        // Unlike getContactList, the id comes from the caller, not from the logged-in user.
        AddRequest(6, ServiceID.Contact, "getContactInformation",
                new Parameter[]{new Parameter("symphoniaUserId", symphoniaUserId)},
                listener, false, null, "RetrievingContactInformation",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Adds provided contact to contact list.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  A contact that should be added to contact list
     */
    public static void addContact(Listener listener, BasicContact64 contact) {
        // The binary form uses the logged-in user's descriptor-version flag. The unconverted
        // contact is kept as the request context.
        BasicContact64.Binary binaryContact = (BasicContact64.Binary) contact.getBinaryObject(
                LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

        // The context is the original BasicContact64, so the response refers to the object the
        // caller passed in.
        AddRequest(ServiceCallbackID.AddContact, ServiceID.Contact, "addContact",
                new Parameter[]{new Parameter("contact", binaryContact)},
                listener, false, contact, "AddingContact",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Adds provided contact to contact list. Uses provided userId to find correct contact.
     *
     * @param listener        A Listener that should listen to the response
     * @param symphoniaUserID userID
     */
    public static void addSymphoniaContact(Listener listener, String symphoniaUserID) {
        // No contact object exists yet, so the id string itself is passed as the context.
        AddRequest(ServiceCallbackID.AddSymphoniaContact, ServiceID.Contact, "addContactByUserId",
                new Parameter[]{new Parameter("userId", symphoniaUserID)},
                listener, false, symphoniaUserID, "AddingContact",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Updates provided contact in contact list.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  contact that should be updated
     */
    public static void updateContact(Listener listener, BasicContact64 contact) {
        // This uses the same binary conversion as addContact. Both must use the same flag source,
        // or add and modify would encode contacts differently.
        BasicContact64.Binary binaryContact = (BasicContact64.Binary) contact.getBinaryObject(
                LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

        AddRequest(ServiceCallbackID.UpdateContact, ServiceID.Contact, "modifyContact",
                new Parameter[]{new Parameter("contact", binaryContact)},
                listener, false, contact, "ModifyingContact",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Removes provided contact from contact list.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  contact that should be removed
     */
    public static void removeContact(Listener listener, BasicContact64 contact) {
        // Only the id string is sent here. Removal needs no binary conversion of the contact.
        AddRequest(ServiceCallbackID.RemoveContact, ServiceID.Contact, "removeContact",
                new Parameter[]{new Parameter("contactId", contact.getIdString())},
                listener, false, contact, "RemovingContact",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Adds provided group to group list.
     *
     * @param listener A Listener that should listen to the response
     * @param group    group that should be added in group list
     */
    public static void addGroup(Listener listener, ContactGroup64 group) {
        // The group is converted with the logged-in user's descriptor-version flag. The original
        // group stays as the context.
        ContactGroup64.Binary binaryGroup = (ContactGroup64.Binary) group.getBinaryObject(
                LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

        AddRequest(ServiceCallbackID.AddGroup, ServiceID.Contact, "addGroup",
                new Parameter[]{new Parameter("group", binaryGroup)},
                listener, false, group, "AddingContactGroup",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Updates provided group in group list.
     *
     * @param listener A Listener that should listen to the response
     * @param group    group that should be updated
     */
    public static void updateGroup(Listener listener, ContactGroup64 group) {
        // This uses the same conversion as addGroup, so added and modified groups are encoded
        // alike.
        ContactGroup64.Binary binaryGroup = (ContactGroup64.Binary) group.getBinaryObject(
                LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

        AddRequest(ServiceCallbackID.UpdateGroup, ServiceID.Contact, "modifyGroup",
                new Parameter[]{new Parameter("group", binaryGroup)},
                listener, false, group, "UpdatingContactGroup",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Removes provided group from group list.
     *
     * @param listener A Listener that should listen to the response
     * @param group    group that should be removed
     */
    public static void removeGroup(Listener listener, ContactGroup64 group) {
        // The id is converted only when present, because getBinaryObject is called on the id
        // itself.
        ContactId64 groupId = group.getId();
        ContactId64.Binary binaryGroupId = null;

        if (groupId != null) {
            binaryGroupId = (ContactId64.Binary) groupId.getBinaryObject(
                    LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
        }

        // A group without an id adds no request, so the listener gets no response for this call.
        if (binaryGroupId != null) {
            AddRequest(ServiceCallbackID.RemoveGroup, ServiceID.Contact, "removeGroup",
                    new Parameter[]{new Parameter("groupId", binaryGroupId)},
                    listener, false, group, "RemovingContactGroup",
                    ServiceCallPriority.Medium, true, true);
        }
    }

    /**
     * Adds provided contact to provided group.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  contact that should be added to group
     * @param group    group that should contain contact
     */
    public static void addContactToGroup(Listener listener, BasicContact64 contact,
                                         ContactGroup64 group) {
        // A contact without an id is still allowed. contactId is then sent as a null parameter.
        ContactId64 contactId = contact.getId();
        ContactId64.Binary binaryContactId = null;

        if (contactId != null) {
            binaryContactId = (ContactId64.Binary) contactId.getBinaryObject(
                    LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
        }

        ContactId64 groupId = group.getId();
        ContactId64.Binary binaryGroupId = null;

        if (groupId != null) {
            binaryGroupId = (ContactId64.Binary) groupId.getBinaryObject(
                    LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
        }

        // Only the group id gates the request. A null contact id does not stop it.
        if (binaryGroupId != null) {
            // The context holds both the contact and the group, so the response can be tied to the
            // pair.
            AddRequest(ServiceCallbackID.AddContactToGroup, ServiceID.Contact, "addContactToGroup",
                    new Parameter[]{new Parameter("contactId", binaryContactId),
                            new Parameter("groupId", binaryGroupId)},
                    listener, false, new WebServiceCallContext(contact, group),
                    "AddingContactToGroup",
                    ServiceCallPriority.Medium, true, true);
        }
    }

    /**
     * Removes provided contact from provided group.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  contact that should be removed from group
     * @param group    group
     */
    public static void removeContactFromGroup(Listener listener, BasicContact64 contact,
                                              ContactGroup64 group) {
        ContactId64 contactId = contact.getId();
        ContactId64.Binary binaryContactId = null;

        if (contactId != null) {
            binaryContactId = (ContactId64.Binary) contactId.getBinaryObject(
                    LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
        }

        ContactId64 groupId = group.getId();
        ContactId64.Binary binaryGroupId = null;

        if (groupId != null) {
            binaryGroupId = (ContactId64.Binary) groupId.getBinaryObject(
                    LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
        }

        // Unlike addContactToGroup, the context here is only the group, not the contact.
        if (binaryGroupId != null) {
            AddRequest(ServiceCallbackID.RemoveContactFromGroup, ServiceID.Contact, "removeContactFromGroup",
                    new Parameter[]{new Parameter("contactId", binaryContactId),
                            new Parameter("groupId", binaryGroupId)},
                    listener, false, group, "RemovingContactFromGroup",
                    ServiceCallPriority.Medium, true, true);
        }

    }

    /**
     * Removes provided contact from provided groups.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  contact that should be removed from groups
     * @param groups   groups that should not contain provided contact anymore
     * @param group    group that should contain provided contact
     */
    public static void removeContactFromGroupsAndAddToGroup(Listener listener, BasicContact64 contact,
                                                            Vector groups, ContactGroup64 group) {
        // groups must be non-null and hold only ContactGroup64 elements, or the cast below throws.
        int groupCount = groups.size();

        ContactId64 contactId = contact.getId();
        ContactId64.Binary binaryContactId = null;

        if (contactId != null) {
            binaryContactId = (ContactId64.Binary) contactId.getBinaryObject(
                    LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
        }

        Vector binaryGroupIds = new Vector();

        // All source group ids are collected before anything is sent. A partial list is never
        // sent.
        for (int curGroupIndex = 0; curGroupIndex < groupCount; curGroupIndex++) {
            ContactGroup64 curGroup = (ContactGroup64) groups.elementAt(curGroupIndex);

            ContactId64 curGroupId = curGroup.getId();
            ContactId64.Binary curBinaryGroupId;

            if (curGroupId != null) {
                curBinaryGroupId = (ContactId64.Binary) curGroupId.getBinaryObject(
                        LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
                binaryGroupIds.addElement(curBinaryGroupId);
            } else {
                // Any source group without an id aborts the whole move, and no request is added.
                return;
            }
        }

        // The target group is checked only after every source group has an id. A null target id
        // also sends nothing.
        ContactId64 groupId = group.getId();
        if (groupId == null) {
            return;
        }
        ContactId64.Binary binaryGroupId = (ContactId64.Binary) groupId.getBinaryObject(
                LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);


        // The context holds the contact and the source groups, with the target group appended
        // last.
        WebServiceCallContext context = new WebServiceCallContext(contact, groups);
        context.addItem(group);

        // An empty groups vector still sends this request, with an empty groupIds list.
        // removeContactFromGroups sends nothing in that case.
        AddRequest(ServiceCallbackID.RemoveContactFromGroupsAndAddToGroup, ServiceID.Contact, "removeContactFromGroupsAndAddToGroup",
                new Parameter[]{new Parameter("contactId", binaryContactId),
                        new Parameter("groupIds", binaryGroupIds),
                        new Parameter("groupId", binaryGroupId)},
                listener, false, context, "MovingContactToGroup",
                ServiceCallPriority.Medium, true, true);
    }

    /**
     * Removes provided contact from provided groups.
     *
     * @param listener A Listener that should listen to the response
     * @param contact  contact that should be removed from provided groups
     * @param groups   groups from which the contact should be removed
     */
    public static void removeContactFromGroups(Listener listener, BasicContact64 contact,
                                               Vector groups) {
        int groupCount = groups.size();

        // An empty groups vector adds no request, so the listener gets no response.
        if (groupCount > 0) {
            ContactId64 contactId = contact.getId();
            ContactId64.Binary binaryContactId = null;

            if (contactId != null) {
                binaryContactId = (ContactId64.Binary) contactId.getBinaryObject(
                        LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
            }

            Vector binaryGroupIds = new Vector();

            for (int curGroupIndex = 0; curGroupIndex < groupCount; curGroupIndex++) {
                ContactGroup64 curGroup = (ContactGroup64) groups.elementAt(curGroupIndex);

                ContactId64 curGroupId = curGroup.getId();
                ContactId64.Binary binaryGroupId;

                if (curGroupId != null) {
                    binaryGroupId = (ContactId64.Binary) curGroupId.getBinaryObject(
                            LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
                    binaryGroupIds.addElement(binaryGroupId);
                } else {
                    // One group without an id cancels the removal for every group in the list.
                    return;
                }
            }

            WebServiceCallContext context = new WebServiceCallContext(contact, groups);

            AddRequest(ServiceCallbackID.RemoveContactFromGroups, ServiceID.Contact, "removeContactFromGroups",
                    new Parameter[]{new Parameter("contactId", binaryContactId),
                            new Parameter("groupIds", binaryGroupIds)},
                    listener, false, context, "RemovingContactFromGroups",
                    ServiceCallPriority.Medium, true, true);
        }
    }
}
