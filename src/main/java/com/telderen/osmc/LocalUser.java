package com.telderen.osmc;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.Activities.EditDevicesActivity;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.webservice.BComService;
import com.telderen.osmc.webservice.ContactService;
import com.telderen.osmc.webservice.FindContactService;
import com.telderen.osmc.webservice.InstantMessagingService;
import com.telderen.osmc.webservice.JournalService;
import com.telderen.osmc.webservice.OSMCService;
import com.telderen.osmc.webservice.PresenceService;
import com.telderen.osmc.webservice.RuleService;
import com.telderen.osmc.webservice.UserService;
import com.telderen.osmc.webservice.VirtualConferenceService;
import com.telderen.osmc.webservice.WorkgroupService;
import com.jalnoren.Config_Android;
import com.jalnoren.Date;
import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.TimeZone;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.collections.ArrayList;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Communication64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.contact.ContactListElement;
import com.jalnoren.osmc.webservice.instantmessaging.InstantMessagingEvent;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.Event;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.osmc.Version;
import com.jalnoren.osmc.webservice.presence.PresenceAggMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64.PresenceSubscriberStatus;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.osmc.webservice.user.Target;
import com.jalnoren.osmc.webservice.user.User;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.virtualconference.VoiceConference;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupConference;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupMember;
import com.jalnoren.ui.Image;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * This class represents a user at the client. It stores the user's contacts, groups, and all
 * other data that is related to the the user.
 */
public class LocalUser implements WebService.Listener, RespondingArrayList.Listener, ILocalUser
{
    /**
     * Set by login() and cleared when the logout reply (event 1540) is handled. logout() itself
     * leaves it set.
     */
    public static LocalUser loggedInUser = null;
    /**
     * The group activity and the error runnable must both be set for any error to be shown. While
     * either is null, errors are dropped without being stored.
     */
    private static Activity groupactivity=null;
    private static Runnable mCreateError=null;
    /**
     * When set, device replies refresh this dialog, and device updates and removals reload the
     * device list.
     */
    private static EditDevicesActivity editDialog=null;

    public static void setEditDialog(EditDevicesActivity editDialog) {
        LocalUser.editDialog = editDialog;
    }
    public WebServiceError serviceerror;

    public static Runnable getmCreateError() {
        return mCreateError;
    }

    public static void setmCreateError(Runnable mCreateError) {
        LocalUser.mCreateError = mCreateError;
    }

    public static Activity getGroupactivity() {
        return groupactivity;
    }

    public static void setGroupactivity(Activity groupactivity) {
        LocalUser.groupactivity = groupactivity;
    }
    /** The registered listener of the user */
    Listener listener = null;

    /** Contact group list of the user (contains ContactGroup64 objects) */
    RespondingArrayList groupList;

    /** Contact list of the user (contains BasicContact64 objects) */
    RespondingArrayList contactList;

    /** The list of contacts that have not been added to a group */
    RespondingArrayList ungroupedContactList;

    /** Add new Contact to Group which is selected after adding to ContactList completed */
    private ContactGroup64 conGroup=null;

    /** Workgroup list of the user (contains Workgroup objects) */
    RespondingArrayList workgroupList;

    /** User device list (contains NamedDeviceList and Device objects) */
    RespondingArrayList deviceList;

    /** Journal record list (contains JournalRecord objects */
    RespondingArrayList journalRecordList;

    /** List with local rule sets */
    RespondingArrayList ruleList;

    /**
     * An internal data structure for storing a list with conferences
     */

    RespondingArrayList conferenceList;
    RespondingArrayList pendingPresenceSubscriptions;
    RespondingArrayList acceptedPresenceSubscriptions;
    RespondingArrayList blockedPresenceSubscriptions;
    RespondingArrayList subscriptionList;

    /** The active rule (NULL if no rule is active) */
    RuleSetRef activeRule;

    /** A list of all pending service requests at the server. */
    RespondingArrayList pendingRequests;

    /** Instant messaging session list */
    RespondingArrayList instantMessagingSessions;

    /** hold the found contacts from search operation */
    RespondingArrayList foundContactsList;


    /**
     * True if the server returned the PID_DISABLE_DeviceListMgmt permission.
    */
    boolean PID_DISABLE_DeviceListMgmt = false;

    /** Used for querying journal records from the server */
    long latestJournalTimeStamp;

    /** String representing the User's location */
    String location;


    /** String representing the User's Free Form note */
    String freeFormNote;


    /** Login information of the user */
    public LoginInfo loginInfo=null;

    public Date getTokenDate() {
        return tokenDate;
    }



    public Date getTokenRefreshDate() {
        return tokenRefreshDate;
    }

    public Date tokenDate;
    public Date tokenRefreshDate;

    /** Timezone information for home timezone of the server */
    private boolean currentTimeZoneUseDST = false;
    /**
     * Field initializers run in declaration order, so the DST flag is still false when these three
     * zones are built.
     */
    TimeZone_Android homeTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);

    /** Timezone information for current timezone of the user */
    TimeZone_Android currentTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);

    /** Timezone information collected from user profile */
    TimeZone_Android userTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);

    /** Information about the active Preferred Named Device List */
    NamedDeviceList preferredDeviceList;

    /** True if the facade is able to handle descriptor versions. */
    boolean facadeAbleToHandleDescriptorVersions;

    /** Client update version gathered at user data refresh time. */
    Version clientUpdateVersion;


    /**
     * timer for refreshing logins
     */
    Timer                       refreshLoginTimer;
    /**
     * timer task for refreshing logins
     */
    TimerTask refreshLoginTimerTask;
    /**
     * refresh Login timer task
     */
    public static class RenewLoginTimerTask extends TimerTask
    {
        LocalUser user;

        RenewLoginTimerTask(LocalUser user)
        {
            super();
            this.user = user;
        }

        @Override
        public void run()
        {
            // Runs on the Timer's own background thread, not the UI thread.
            user.renewLogin(user);
        }
    }


    /** Current presence status value of the user */
    int presenceStatus = 0;

    /** Local userID (may be not the Symphonia User ID) */
    public String loginUserId;

    /** Symphonia User ID of the user */
    public String symphoniaUserId;

    /** Password of the user */
    public String password;

    /**
     * Interface to receive user-related events
     */
    public interface Listener
    {
        /**
         * This event is fired if the user's presence status has changed (but not if the user's contacts' presence states have changed)
         */
        public void onUserDataChanged();

    }

    public boolean isPID_DISABLE_DeviceListMgmt() {
        return PID_DISABLE_DeviceListMgmt;
    }

    public void setPID_DISABLE_DeviceListMgmt(boolean PID_DISABLE_DeviceListMgmt) {
        this.PID_DISABLE_DeviceListMgmt = PID_DISABLE_DeviceListMgmt;
    }

    public WebServiceError getError() {
        return serviceerror;
    }

    public RespondingArrayList getInstantMessagingSessions()
    {
        return instantMessagingSessions;
    }


    public Version getClientVersion()
    {
        return Version.getFromVersionString(getClientVersionString());
    }

    public String getClientVersionString()
    {
        return WebService.getVersionstring();
    }



    public boolean isFacadeAbleToHandleDescriptorVersions()
    {
        return facadeAbleToHandleDescriptorVersions;
    }

    public int getDeploymentMode()
    {
        // loginInfo must be set; otherwise this throws.
        return loginInfo.getDeploymentMode();
    }

    public boolean isClientUpdateAvailable()
    {
        boolean result = (clientUpdateVersion != null);
        return result;
    }

    public String getClientUpdateVersionString()
    {
        // Valid only while isClientUpdateAvailable() is true; otherwise clientUpdateVersion is
        // null.
        return clientUpdateVersion.getVersionString();
    }



    /**
     * Returns the user's list of presence accepted subscriptions.
     *
     * @return A list of accepted subscriptions (PresenceSubscriberPermission64 objects).
     */
    public RespondingArrayList getAcceptedPresenceSubscriptions()
    {
        return acceptedPresenceSubscriptions;
    }

    /**
     * Returns the user's list of presence blocked subscriptions.
     *
     * @return A list of blocked subscriptions (PresenceSubscriberPermission64 objects).
     */
    public RespondingArrayList getBlockedPresenceSubscriptions()
    {
        return blockedPresenceSubscriptions;
    }

    /**
     * Returns the user's list of pending presence subscription requests.
     *
     * @return A list of pending subscription requests (PresenceSubscriberPermission64 objects).
     */
    public RespondingArrayList getPendingPresenceSubscriptions()
    {
        return pendingPresenceSubscriptions;
    }

    /**
     * Accepts a pending presence subscription request.
     *
     * @param selectedSymphoniaUserID The symphonia user ID related to the pending subscription request.
     */
    public void acceptPresenceSubscription(String selectedSymphoniaUserID)
    {
        PresenceService.acceptSubscription(this, selectedSymphoniaUserID);
    }

    /**
     * Rejects a pending presence subscription request.
     *
     * @param selectedSymphoniaUserID The symphonia user ID related to the pending subscription request.
     */
    public void rejectPresenceSubscription(String selectedSymphoniaUserID)
    {
        PresenceService.rejectSubscription(this, selectedSymphoniaUserID);
    }

    /**
     * Allows a presence subscription.
     *
     * @param selectedSymphoniaUserID The symphonia user ID related to the subscription .
     */
    public void allowPresenceSubscription(String selectedSymphoniaUserID)
    {
        PresenceService.allowSubscription(this, selectedSymphoniaUserID);
    }

    /**
     * Blocks a presence subscription.
     *
     * @param selectedSymphoniaUserID The symphonia user ID related to the subscription .
     */
    public void blockPresenceSubscription(String selectedSymphoniaUserID)
    {
        PresenceService.blockSubscription(this, selectedSymphoniaUserID);
    }

    public void onRequestStarted(int requestID)
    {
        // add the new request to the list of pending requests
        synchronized(pendingRequests)
        {
            // Request IDs are kept as Integer objects. Duplicates are allowed, and each finish
            // removes only one of them.
            pendingRequests.add(new Integer(requestID));
        }
    }

    public void onRequestFinished(int requestID)
    {
        synchronized(pendingRequests)
        {
            int requestCount = pendingRequests.getCount();

            for(int curRequestIndex = 0; curRequestIndex < requestCount; curRequestIndex++)
            {
                Integer curRequest = (Integer) pendingRequests.elementAtIndex(curRequestIndex);

                // Only the first matching entry is removed. An unknown ID changes nothing.
                if(curRequest.intValue() == requestID)
                {
                    pendingRequests.removeAt(curRequestIndex);
                    break;
                }
            }
        }
    }

    public boolean isRequestPending(int requestID)
    {
        // Uses the same lock as start and finish, so the scan never sees a half-applied change.
        synchronized(pendingRequests)
        {
            int requestCount = pendingRequests.getCount();

            for(int curRequestIndex = 0; curRequestIndex < requestCount; curRequestIndex++)
            {
                Integer curRequest = (Integer) pendingRequests.elementAtIndex(curRequestIndex);

                if(curRequest.intValue() == requestID)
                {
                    return true;
                }
            }

            return false;
        }
    }

    public void subscribeTo(String symphoniaUserId)
    {
        PresenceService.subscribe(this, symphoniaUserId);
    }

    public boolean isSubscribedTo(String symphoniaUserId)
    {
        int subscriptionCount = subscriptionList.getCount();

        for(int curSubscriptionIndex = 0; curSubscriptionIndex < subscriptionCount; curSubscriptionIndex++)
        {
            String curSubscription = (String) subscriptionList.elementAtIndex(curSubscriptionIndex);

            // Exact, case-sensitive match against the IDs kept from the subscription replies.
            if(curSubscription.equals(symphoniaUserId))
            {
                return true;
            }
        }

        return false;
    }

    public void refreshPresenceState(BasicContact64 contact)
    {
        // Check if license allows getting the presence state.
        if(! isFeatureEnabled(5))
        {
            return;
        }

        String symphoniaUserId = contact.getSymphoniaUserId();

        // Contacts without a Symphonia user ID have no presence to query and are skipped.
        if(symphoniaUserId != null)
        {
            PresenceService.getPresenceUserStatus(symphoniaUserId,
                    this.symphoniaUserId, this);
        }
    }

    public void refreshUserPresenceStatus()
    {
        // Check if license allows getting the presence state.
        if(!isFeatureEnabled(5))
        {
            return;
        }

        PresenceService.getPresenceUserStatus(this.symphoniaUserId,
                this.symphoniaUserId, this);
    }

    public String getDefaultLocale()
    {
        String result = "";

        return result;
    }


    public String getLocation()
    {
        return location;
    }

    public String getFreeFormNote()
    {
        return freeFormNote;
    }



    public String getFacadeVersionString()
    {
        return loginInfo.getFacadeVersion();
    }



    public RespondingArrayList getPendingPresenceSubscribers()
    {
        return pendingPresenceSubscriptions;
    }

    public boolean isFeatureEnabled(int feature)
    {
        // loginInfo must be set, because the client flavor decides which features are licensed.
        boolean result = Licensing.isFeatureEnabled(feature, loginInfo.getClientFlavor());

        return result;
    }

    public int getContactIndexByContactId(String contactId)
    {
        int result = -1;

        int contactCount = contactList.getCount();

        for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
        {
            BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(curContactIndex);

            if(contact.getIdString().equals(contactId))
            {
                result = curContactIndex;
                break;
            }
        }

        return result;
    }


    public BasicContact64[] getContactsBySymphoniaUserId(String symphoniaUserId)
    {
        BasicContact64[] result = null;

        // Both sides are upper-cased, so the match ignores case. The argument must not be null.
        symphoniaUserId = symphoniaUserId.toUpperCase();

        // Search local contacts for all contacts having the specified symphonia user ID.
        Vector matchingContacts = new Vector();

        int contactCount = contactList.getCount();

        for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
        {
            BasicContact64 curContact = (BasicContact64) contactList.elementAtIndex(curContactIndex);
            String curSymphoniaUserId = curContact.getSymphoniaUserId();

            if(curSymphoniaUserId != null)
            {
                curSymphoniaUserId = curSymphoniaUserId.toUpperCase();

                if(curSymphoniaUserId.equals(symphoniaUserId))
                {
                    matchingContacts.addElement(curContact);
                }
            }
        }

        // No match gives null, not an empty array; callers test for null.
        if(matchingContacts.size() == 0)
        {
            result = null;
        }
        else
        {
            result = new BasicContact64[matchingContacts.size()];
            matchingContacts.copyInto(result);
        }

        return result;
    }

    public static boolean compareCommunicationAddresses(String address1,
                                                        String address2)
    {
        boolean result = false;

        // Normalize both addresses and compare them.
        String normalizedAddress1 = com.jalnoren.Helpers.normalizeCommunicationAddress(address1);
        String normalizedAddress2 = com.jalnoren.Helpers.normalizeCommunicationAddress(address2);

        result = normalizedAddress1.equals(normalizedAddress2);

        return result;
    }

    public BasicContact64 getContactByPhoneAddress(String address)
    {
        BasicContact64 result = null;

        if(address != null)
        {
            // Both sides are normalised with the same helper before comparing. Only phone
            // communications are searched, and the first contact in list order wins.
            String normalizedCommunicationAddress = com.jalnoren.Helpers.normalizeCommunicationAddress(address);
            int contactCount = contactList.getCount();

            // Search for the given address within the phone communications of all contacts.
            for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
            {
                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(curContactIndex);

                Vector communications = contact.getPhoneCommunications();
                int communicationCount = communications.size();

                for(int curCommunicationIndex = 0; curCommunicationIndex < communicationCount; curCommunicationIndex++)
                {
                    Communication64 curCommunication = (Communication64) communications.elementAt(curCommunicationIndex);
                    String curAddress = curCommunication.getValue();

                    if(curAddress != null)
                    {
                        String curNormalizedAddress = com.jalnoren.Helpers.normalizeCommunicationAddress(curAddress);

                        if(curNormalizedAddress.equals(normalizedCommunicationAddress))
                        {
                            result = contact;
                            break;
                        }
                    }
                }

                // The inner break only leaves the communication loop; this one ends the contact
                // scan as well.
                if(result != null)
                {
                    break;
                }
            }
        }

        return result;
    }

    public BasicContact64 getContactByCommunicationAddress(String communicationAddress)
    {
        BasicContact64 result = null;

        if(communicationAddress != null)
        {
            // Search local contacts for the specified communication address.
            int contactCount = contactList.getCount();

            for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
            {
                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(curContactIndex);

                // The first contact in list order that has the address wins.
                if(contact.hasCommunicationAddress(communicationAddress))
                {
                    result = contact;
                    break;
                }
            }
        }

        return result;
    }

    public Workgroup getWorkgroupByWorkgroupId(String workgroupId)
    {
        Workgroup result = null;

        int workgroupIndex = getWorkgroupIndexByWorkgroupId(workgroupId);

        if(workgroupIndex >= 0)
        {
            result = (Workgroup) workgroupList.elementAtIndex(workgroupIndex);
        }

        return result;
    }

    public int getWorkgroupIndexByWorkgroupId(String workgroupId)
    {
        int result = -1;

        int workgroupCount = workgroupList.getCount();

        for(int curWorkgroupIndex = 0; curWorkgroupIndex < workgroupCount; curWorkgroupIndex++)
        {
            Workgroup workgroup = (Workgroup) workgroupList.elementAtIndex(curWorkgroupIndex);

            if(workgroup.getId().equals(workgroupId))
            {
                result = curWorkgroupIndex;
                break;
            }
        }

        return result;
    }

    public int getJournalRecordIndexByJournalRecordId(String journalRecordId)
    {
        int result = -1;

        int journalRecordCount = journalRecordList.getCount();

        for(int curJournalRecordIndex = 0; curJournalRecordIndex < journalRecordCount; curJournalRecordIndex++)
        {
            JournalRecord journalRecord = (JournalRecord) journalRecordList.elementAtIndex(curJournalRecordIndex);

            if(journalRecord.getRecordId().equals(journalRecordId))
            {
                result = curJournalRecordIndex;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the device object with the specified ID (if available).
     *
     * @param deviceId The ID of the device to search for.
     *
     * @return The device object or NULL if no respective device was found.
     */
    public Device getDeviceByDeviceId(String deviceId)
    {
        Device result = null;

        if(deviceId != null)
        {
            int deviceCount = deviceList.getCount();

            // Search for the device.
            for(int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex++)
            {
                Object curObject = deviceList.elementAtIndex(curDeviceIndex);

                // deviceList mixes Device and NamedDeviceList objects; named lists are skipped
                // here.
                if(curObject instanceof Device)
                {
                    result = (Device) deviceList.elementAtIndex(curDeviceIndex);

                    if(result.getId().equals(deviceId))
                    {
                        break;
                    }

                    // Reset so that a miss on the last device still returns null.
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Returns the named device list object with the specified ID (if available).
     *
     * @param namedDeviceListId The ID of the named device list to search for/
     *
     * @return The named device list object or NULL if no respective named device list was found.
     */
    public NamedDeviceList getNamedDeviceListById(String namedDeviceListId)
    {
        NamedDeviceList result = null;

        if(namedDeviceListId != null)
        {
            int deviceCount = deviceList.getCount();

            // Search for the device.
            for(int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex++)
            {
                Object curObject = deviceList.elementAtIndex(curDeviceIndex);

                // Only named device lists are checked; devices are skipped, and a miss leaves the
                // result null.
                if(curObject instanceof NamedDeviceList)
                {
                    result = (NamedDeviceList) deviceList.elementAtIndex(curDeviceIndex);

                    if(result.getId().equals(namedDeviceListId))
                    {
                        break;
                    }

                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Returns the index of the device with the specified ID (if available).
     *
     * @param deviceId The ID of the device to search for.
     *
     * @return The index of the device or -1 if no device with the specified ID has been found.
     */
    public int getDeviceIndexByDeviceId(String deviceId)
    {
        int result = -1;

        int deviceCount = deviceList.getCount();

        for(int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex++)
        {
            Object device = deviceList.elementAtIndex(curDeviceIndex);

            if(device instanceof Device && ((Device) device).getId().equals(deviceId))
            {
                result = curDeviceIndex;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the group list of the user.
     *
     * @return A list with the user's groups (containing ContactGroup64 objects).
     */
    public RespondingArrayList getGroupList()
    {
        return groupList;
    }

    /**
     * Returns the contact list of the user.
     *
     * @return A list with the user's contacts (containing BasicContact64 objects).
     */
    public RespondingArrayList getContactList()
    {
        return contactList;
    }
    /**
     * Returns the list of contacts found by the last search operation.
     *
     * @return A list with the user's found contacts (containing BasicContact64 objects).
     */
    public RespondingArrayList getfoundCountactsList()
    {
        return foundContactsList;
    }

    /**
     * Returns the list of contacts that have not been assigned to a contact group.
     *
     * @return A list with ungrouped contacts (containing ContactListElement objects).
     */
    public RespondingArrayList getUngroupedContactsList()
    {
        return ungroupedContactList;
    }

    /**
     * Returns the workgroup list of the user.
     *
     * @return A list with the user's workgroups (containing Workgroup objects).
     */
    public RespondingArrayList getWorkgroupList()
    {
        return workgroupList;
    }

    /**
     * Returns the user device list.
     *
     * @return A list with the user's devices (=phones).
     */
    public RespondingArrayList getDeviceList()
    {
        return deviceList;
    }

    /**
     * Returns the user journal record list.
     *
     * @return A list with the user's journal records.
     */
    public RespondingArrayList getJournalRecordList()
    {
        return journalRecordList;
    }

    /**
     * Returns the list with the user's rules.
     *
     * @return A list with the user's rules.
     */
    public RespondingArrayList getRuleList()
    {
        return ruleList;
    }

    /**
     * Returns the conference list of the user.
     *
     * @return A list with the user's conferences (containing VirtualConference objects).
     */
    public RespondingArrayList getConferenceList()
    {
        return conferenceList;
    }

    /**
     * Returns the user's preferred device.
     *
     * @return the user's preferred device or NULL if no preferred device has been configured for the user.
     */
    public Device getPreferredDevice()
    {
        Device result = null;

        RespondingArrayList deviceList = getDeviceList();
        int deviceCount = deviceList.getCount();

        // Search for the preferred device.
        for(int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex++)
        {
            Object curItem = this.deviceList.elementAtIndex(curDeviceIndex);

            // Named device lists are skipped. The first Device flagged as preferred wins, and null
            // means none is flagged.
            if(curItem instanceof Device)
            {
                Device device = (Device) curItem;

                if(device.isPreferred())
                {
                    result = device;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the user's preferred device list.
     *
     * @return the user's preferred device list or NULL if the user has no preferred device list.
     */
    public NamedDeviceList getPreferredDeviceList()
    {
        return preferredDeviceList;
    }

    /**
     * Returns the user's active rule set.
     *
     * @return The user's active rule set.
     */
    public RuleSetRef getActiveRuleSet()
    {
        return activeRule;
    }

    /**
     * Sets the specified rule set (null disables all rule sets).
     *
     * @param ruleSet The rule set to set.
     */
    public void setActiveRuleSet(RuleSetRef ruleSet)
    {
        // The local activeRule is not changed here; it changes only when the server reply is
        // handled.
        RuleService.setActiveRuleSet(this, ruleSet);
    }

    // RespondingArrayList.Listener
    public void onItemAdded(int index, Object object,
                            RespondingArrayList list)
    {
    }

    public void onItemRemoved(int index, Object object,
                              RespondingArrayList list)
    {
        if(list == contactList)
        {

        }
    }

    public void onItemModified(int index, Object object,
                               RespondingArrayList list)
    {

    }

    /**
     * This event informs the object that an attached conference has been upated.
     *
     * @param conference The updated conference.
     */
    public void onConferenceUpdated(VirtualConference conference)
    {
        // (Potentially) update the conference list.
        if(conferenceList.contains(conference))
        {
            // Only a conference held in the list triggers the update notification.
            conferenceList.onDataUpdated();
        }
    }

    public void onDataUpdated(RespondingArrayList list)
    {
        // Both the group list and the contact list feed the grouping. A change to either one
        // rebuilds every group's items and the ungrouped list from the full set of contacts.
        if((list == groupList) || (list == contactList))
        {
            // Reassign all contacts to there groups.
            Vector ungroupedContactList = Helpers.copyVector(this.contactList.getVector());
            int groupCount = groupList.getCount();

            for(int curGroupIndex = 0; curGroupIndex < groupCount; curGroupIndex++)
            {
                ContactGroup64 curGroup = (ContactGroup64) groupList.elementAtIndex(curGroupIndex);
                Vector groupContactsIDs = curGroup.getContactIDStrings();

                // A group whose ID vector is null keeps its current items untouched. Only groups
                // that report an ID vector are re-synchronised.
                if(groupContactsIDs != null)
                {
                    Vector groupContacts = new Vector();
                    int groupContactCount = groupContactsIDs.size();

                    for(int curGroupContactIndex = 0; curGroupContactIndex < groupContactCount; curGroupContactIndex++)
                    {
                        String curGroupContact = (String) groupContactsIDs.elementAt(curGroupContactIndex);
                        BasicContact64 contact = this.getContactByContactId(curGroupContact);

                        if(contact != null)
                        {
                            groupContacts.addElement(new ContactListElement(contact));
                            // removeElement drops only the first equal element. A contact
                            // referenced by a second group finds nothing left to remove, which is
                            // harmless.
                            ungroupedContactList.removeElement(contact);
                        }
                    }

                    // Update the group list.
                    curGroup.getItems().updateItems(groupContacts, ContactListElement.getMatcher(), ContactListElement.getComparer());
                }
            }

            int ungroupedContactCount = ungroupedContactList.size();

            for(int curUngroupedContactIndex = 0; curUngroupedContactIndex < ungroupedContactCount; curUngroupedContactIndex++)
            {
                // Up to here the ungrouped vector holds plain contacts. They are wrapped in place
                // because the ungrouped list and every group's items hold ContactListElement
                // objects and are merged with its matcher and comparer.
                ungroupedContactList.setElementAt(new ContactListElement((BasicContact64) ungroupedContactList.elementAt(curUngroupedContactIndex)),
                        curUngroupedContactIndex);
            }

            // The existing list object is updated rather than replaced, so listeners registered on
            // ungroupedContactList stay attached and see the change.
            this.ungroupedContactList.updateItems(ungroupedContactList, ContactListElement.getMatcher(), ContactListElement.getComparer());

            updateConferenceSortOrder();
        }
        else if(list == pendingPresenceSubscriptions)
        {
            // The list of pending presence subscriptions has changed. This may affect
            // the visibility of the respective menu item.
            if(listener != null)
            {
                listener.onUserDataChanged();
            }
        }
        else if(list == conferenceList)
        {
            updateConferenceSortOrder();
        }
    }

    private void updateConferenceSortOrder()
    {
        int conferenceCount = conferenceList.getCount();

        for(int curConferenceIndex = 0; curConferenceIndex < conferenceCount; curConferenceIndex++)
        {
            VirtualConference conference = (VirtualConference) conferenceList.elementAtIndex(curConferenceIndex);
        }
    }

    /**
     * Constructor for a user object.
     *
     * @param loginUserId The user's login user ID used for user authentication during the logon process.
     * @param symphoniaUserId The user's Symphonia User ID.
     * @param password The user's password.
     */
    public LocalUser(String loginUserId, String symphoniaUserId, String password)
    {
        // Create user-specific lists.
        groupList = new RespondingArrayList();
        contactList = new RespondingArrayList();
        ungroupedContactList = new RespondingArrayList();
        workgroupList = new RespondingArrayList();
        deviceList = new RespondingArrayList();
        journalRecordList = new RespondingArrayList();
        ruleList = new RespondingArrayList();
        conferenceList = new RespondingArrayList();
        pendingPresenceSubscriptions = new RespondingArrayList();
        acceptedPresenceSubscriptions = new RespondingArrayList();
        blockedPresenceSubscriptions = new RespondingArrayList();
        subscriptionList = new RespondingArrayList();
        instantMessagingSessions = new RespondingArrayList();
        foundContactsList = new RespondingArrayList();

        // pendingRequests is locked in the request callbacks, so it must exist before any request
        // is sent.
        this.pendingRequests = new RespondingArrayList();

        this.loginUserId = loginUserId;
        this.symphoniaUserId = symphoniaUserId;
        this.password = password;

        // Register for list updates.
        groupList.addListener(this);
        // Only these lists report to this object. Changes to the other lists never reach
        // onDataUpdated.
        contactList.addListener(this);
        conferenceList.addListener(this);
        pendingPresenceSubscriptions.addListener(this);
        conferenceList.addListener(this);

        // A java.util.Timer cannot schedule again once it has been cancelled, which logout does. A
        // user object therefore cannot renew its login after logout.
        this.refreshLoginTimer = new Timer();
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public Listener getListener()
    {
        return listener;
    }

    /**
     * Logs on the current user with the same credentials that have been submitted at login time.
     */
    public void relogin()
    {
        // A pending renewal task is cancelled and dropped before logging in again, so it cannot
        // fire afterwards.
        if(refreshLoginTimerTask != null)
        {
            refreshLoginTimerTask.cancel();
        }
        refreshLoginTimerTask = null;
        OSMCService.relogin(this, this);
    }

    public void renewLogin(LocalUser user)
    {
        OSMCService.renewLogin(this, user);
        // Renewal also reloads the groups; their reply in turn reloads the contact list.
        user.refreshGroupList();
    }

    /**
     * Logs on the specified user.
     *
     * @param loginUserId The user ID that is used for authentication.
     * @param symphoniaUserId The user's Symphonia User ID.
     * @param password The user's password.
     * @param loginInfo The login information returned by the OSMC login service.
     *
     * @return true, if the login has succeeded.
     */
    public static boolean login(String loginUserId, String symphoniaUserId, String password, LoginInfo loginInfo)
    {
        boolean result = false;

        // Only one user is logged in at a time. The previous user is logged out with itself as the
        // listener, so its own handler receives the logout reply.
        if(loggedInUser != null)
        {
            // A user was already logged in. Log out first.
            logout(loggedInUser);
        }

        // Success needs a LoginInfo that carries a non-null, non-empty token. Otherwise no user
        // object is created and false is returned, and any previous user has already been logged
        // out.
        if(loginInfo != null)
        {
            String token = loginInfo.getToken();

            if(token != null)
            {
                if(token.length() > 0)
                {
                    result = true;
                }
            }
        }

        if(result)
        {
            // loggedInUser is assigned before the refreshes because the permission version check
            // reads the facade version through getLoggedInUser().
            loggedInUser = new LocalUser(loginUserId, symphoniaUserId, password);
            // LoginInfo must be set before any refresh. isFeatureEnabled reads its client flavor,
            // and the version check reads its facade version.
            loggedInUser.setLoginInfo(loginInfo);

            // Refresh the complete local user data from the server.
            loggedInUser.refreshDeviceList();
            // Each refresh only sends a request; the data arrives later in onServiceCallFinished,
            // in whatever order the replies come. Groups and contacts are not requested here.
            // refreshGroupList runs on login renewal, and its reply triggers the contact reload.
            loggedInUser.refreshUserData();
            loggedInUser.refreshJournalRecordList();
            loggedInUser.refreshConferenceList();
            loggedInUser.refreshSubscriberLists();
            loggedInUser.refreshSubscriptionList();
        }

        return result;
    }

    /**
     * Queries the user's permissions if the server version supports the PID_DISABLE_DeviceListMgmt permission.
     */
    private void getPermissions()
    {
        // The request is sent only to facades whose version passes the check. Otherwise
        // PID_DISABLE_DeviceListMgmt stays false.
        if(checkForDISABLE_DeviceListMgmtPID()) {
            OSMCService.getPermissions(this);
        }

    }

    public void refreshSubscriberLists()
    {
        // Each query rebuilds only its own list when its event 516 reply arrives. The 516 handler
        // maps status 2 to the pending list, 1 to the blocked list and 0 to the accepted list.
        PresenceService.querySubscriberList(this, symphoniaUserId, PresenceSubscriberStatus.Pending);
        PresenceService.querySubscriberList(this, symphoniaUserId, PresenceSubscriberStatus.Blocked);
        PresenceService
                .querySubscriberList(this, symphoniaUserId, PresenceSubscriberStatus.Active);
    }

    public void refreshSubscriptionList()
    {
        PresenceService.querySubscriptionList(this);
    }

    public void refreshUserData()
    {
        OSMCService.getGeneralInfoCollection(this);
        getPermissions();
    }

    public void refreshGroupList()
    {
        // Without this feature no request is sent and no reply ever arrives. The other refresh
        // methods behave the same way for their own features.
        if(isFeatureEnabled(1))
        {
            ContactService.getGroupList(this);
        }
    }

    public void refreshContactList()
    {
        if(isFeatureEnabled(1))
        {
            ContactService.getContactList(this);
        }
    }

    public void refreshWorkgroupList()
    {
        if(isFeatureEnabled(2))
        {
            WorkgroupService.findWorkgroupsForUser(symphoniaUserId, this);
        }
    }


    public void refreshConferenceList()
    {
        if(isFeatureEnabled(7))
        {
            VirtualConferenceService
                    .getConferencesForUser(this, symphoniaUserId);
        }
    }

    public void refreshDeviceList()
    {
        if(isFeatureEnabled(4))
        {
            UserService.getDeviceList(this);
        }
    }

    /**
     * Returns the user's email address.
     *
     * @return The user's email address (currently always NULL).
     */
    public String getEMailAddress()
    {
        String result = null;

        return result;
    }


    public void addConference(VirtualConference conference)
    {
        VirtualConferenceService.createConference(this, conference);
    }

    public void addConference(String title, String description)
    {
        VirtualConferenceService.createConference(this, VirtualConference.CreateInstance(title, description, this));
    }

    public void startContactConference(Vector participants, String title, String description, String pin, Device sourceDevice,
                                       Vector destinationDevices)
    {
        // participants and destinationDevices are parallel vectors: the device at index i belongs
        // to the participant at index i, so both must have the same size.
        if(participants.size() != destinationDevices.size())
        {
            String descr = "Error_Info_NumberOfConferenceParticipantCountMismatch";
            // The size mismatch is reported only when both the group activity and the error
            // runnable are registered. Otherwise the method returns with nothing sent and nothing
            // shown.
            if (groupactivity!=null && mCreateError != null) {
                if(descr != null)
                {
                    // getIdentifier returns 0 when no string resource has that name. In that case
                    // the resource key itself is kept as the message text.
                    int resID = groupactivity.getResources().getIdentifier(descr, "string",
                            groupactivity.getPackageName());

                    if(resID > 0)
                    {
                        descr = groupactivity.getResources().getString(resID);
                    }
                }

                // serviceerror is stored before the runnable is posted, so the runnable can read
                // it back through getError().
                serviceerror = new WebServiceError(descr);
                groupactivity.runOnUiThread(mCreateError);
            }
        }
        else
        {
            // create the new virtual conference
            VirtualConference conference = new VirtualConference();

            VoiceConference voiceConference = conference.createVoiceConference();

            conference.setVoiceConferencePin(pin);
            conference.setVoiceConference(voiceConference);
            ConferenceAttribute conferenceAttribute = new ConferenceAttribute();

            conferenceAttribute.setAdhoc(true);
            conferenceAttribute.setCreator(this.getSymphoniaUserId());
            conferenceAttribute.setTitle(title);
            conferenceAttribute.setDescription(description);
            conference.setAttribute(conferenceAttribute);

            LocalUser localUser = getLoggedInUser();
            int participantCount = participants.size();

            for(int curParticipantIndex = 0; curParticipantIndex < participantCount; curParticipantIndex++)
            {
                BasicContact64 curParticipant = (BasicContact64) participants.elementAt(curParticipantIndex);

                // Participants without a Symphonia user ID are always added. Only an entry
                // matching the local user's ID is skipped, together with the destination device at
                // the same index.
                String curParticipantSymphoniaUserId = curParticipant.getSymphoniaUserId();

                // Exclude the local user (he is added separately below).
                if(curParticipantSymphoniaUserId == null
                        || ! curParticipantSymphoniaUserId.equals(localUser.getSymphoniaUserId()))
                {
                    Object curDestinationDevice = destinationDevices.elementAt(curParticipantIndex);
                    conference.addUser(localUser, curParticipant, curDestinationDevice);
                }
            }

            // Create the path from source device
            String callOutAddress = null;

            // The call-out address is chosen in this order: the given source device, then the
            // preferred device, then a "user: " address built from the user's own ID. An empty
            // address counts as missing at each step.
            if(sourceDevice != null)
            {
                callOutAddress = sourceDevice.getAddress();

                if(callOutAddress != null)
                {
                    if(callOutAddress.length() <= 0)
                    {
                        callOutAddress = null;
                    }
                }
            }

            // If no source device is specified, try to use the user's preferred device.
            if(callOutAddress == null)
            {
                Device preferredDevice = getPreferredDevice();

                if(preferredDevice != null)
                {
                    callOutAddress = preferredDevice.getAddress();

                    if(callOutAddress != null)
                    {
                        if(callOutAddress.length() <= 0)
                        {
                            callOutAddress = null;
                        }
                    }
                }
            }

            // If no device is available, we have no other option than to
            // call out to the local user.
            if(callOutAddress == null)
            {
                callOutAddress = "user: " + getSymphoniaUserId();
            }

            // The local user joins as a separate moderator entry. It is marked as not dialling in
            // and as a permanent invitee, and uses the e-mail address and default locale returned
            // by the getters below.
            ConferenceUser conferenceUser = new ConferenceUser();

            conferenceUser.setCallOutAddress(callOutAddress);

            conferenceUser.setPropertyByName("isDialIn", new Boolean(false));
            conferenceUser.setPropertyByName("invitationAddress",
                    getEMailAddress());
            conferenceUser.setPropertyByName("permission", "");
            conferenceUser.setPropertyByName("role", "MODERATOR");
            conferenceUser.setPropertyByName("locale", getDefaultLocale());
            conferenceUser.setPropertyByName("userId", getSymphoniaUserId());
            conferenceUser.setPropertyByName("type", new Integer(1));
            conferenceUser.setPropertyByName("state", new Integer(0));
            conferenceUser.setPropertyByName("isPermanentInvitee", new Boolean(true));

            conference.addUser(conferenceUser);

            VirtualConferenceService.startContactConference(this, conference, sourceDevice);
        }
    }

	/**
     * Method - Checks the server version so as to make use of the PID_DISABLE_DeviceListMgmt
     *          PID returned in the OSMC.getPermissions() request
     * @return boolean - true if the server version is at least " 6.0" and both release numbers after "R" are greater than 1, else false
     */
    private static boolean checkForDISABLE_DeviceListMgmtPID()
    {
        // Returns true only when the facade version passes three tests. First, the text with every
        // 'V' replaced by a space must sort at or above " 6.0". Second, an "R" must be followed by
        // two numbers separated by '.'. Third, both of those numbers must be greater than 1. Any
        // index or number parsing failure is caught and yields false, so a version string that
        // cannot be read simply means the permission query is not sent.
        boolean isValidServerVersionForDisableDeviceListMgmtPID = true;
        // The facade version is read through the static logged-in user, not through this object,
        // so this check only works after login() has stored the new user and its LoginInfo.
        // getPermissions() reaches it through refreshUserData(), which login() calls only after
        // both are set.
        String facadeVersionString = LocalUser.getLoggedInUser().getFacadeVersionString();
        String serverVersionMajor, serverVersionMinor;
        String serverVersion;

        try
        {
            // Worked example: "V6.0R2.3.4" becomes " 6.0R2.3.4". That string sorts above " 6.0".
            // "R" sits at index 4, the next '.' at 6 and the one after that at 8. This gives major
            // "2" and minor "3", both above 1, so the result is true.
            serverVersion = facadeVersionString.replace('V', ' ');
            // This is String.compareTo, a character-by-character comparison of the texts, not a
            // numeric comparison of version parts.
            if(serverVersion.compareTo(" 6.0") < 0)
                return false;

            int serverIndexMajor1 = serverVersion.indexOf("R");
            int serverIndexMajor2 = serverVersion.indexOf(".", serverIndexMajor1);
            // indexOf returns -1 when no second '.' follows the major number. The range check
            // below then sees the minor index below the major index and returns false.
            int serverIndexMinor = serverVersion.indexOf(".", serverIndexMajor2 + 1);

            // some string length checks here
            if( serverIndexMajor1 >= serverIndexMajor2 ||
                    serverIndexMajor2 >= serverVersion.length() ||
                    serverIndexMinor >= serverVersion.length() ||
                    serverIndexMajor2 >= serverIndexMinor )
            {
                return false;
            }
            serverVersionMajor = serverVersion.substring(serverIndexMajor1+1,serverIndexMajor2);
            serverVersionMinor = serverVersion.substring(serverIndexMajor2+1,serverIndexMinor);

            int vserverMajor = Integer.parseInt(serverVersionMajor);
            int vserverMinor = Integer.parseInt(serverVersionMinor);
            // Both numbers must be strictly greater than 1. "R2.1.0" gives false because its minor
            // is 1, and "R1.5.0" gives false because its major is 1, even though the other number
            // passes.
            isValidServerVersionForDisableDeviceListMgmtPID = (vserverMajor > 1) && (vserverMinor > 1);
        }
        catch(IndexOutOfBoundsException ioobe) { ioobe.printStackTrace(); return false; }
        catch(NumberFormatException nfe) { nfe.printStackTrace(); return false; }
        catch(Exception e) { e.printStackTrace(); return false; }
        return isValidServerVersionForDisableDeviceListMgmtPID;
    }

    public void startWorkgroupConference(Workgroup workgroup)
    {
        if(isFeatureEnabled(2))
        {
            WorkgroupService.startWorkgroupConference(workgroup, 0, this);
        }
    }

    public void refreshJournalRecordList()
    {

        if(isFeatureEnabled(3))
        {
            JournalService.getJournalRecordList(this, null,
                                latestJournalTimeStamp);
        }
    }

    public Object findSubscriberByID(RespondingArrayList subscriberList, String subscriberID)
    {
        Object result = null;

        int subscriberCount = subscriberList.getCount();

        for(int curSubscriberIndex = 0; curSubscriberIndex < subscriberCount; curSubscriberIndex++)
        {
            PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) subscriberList
                    .elementAtIndex(curSubscriberIndex);

            // Case-insensitive match; the first match in list order wins. Every element must be a
            // PresenceSubscriberPermission64 with a non-null subscriber.
            if(permission.getSubscriber().equalsIgnoreCase(subscriberID))
            {
                result = permission;
                break;
            }
        }

        return result;
    }

    public void onServiceCallFinished(int eventID, Object response, Object context)
    {
        // Catch any exception raised while processing the response.
        try {
            // Any exception thrown by a handler below is caught at the end of this method and only
            // logged. Whatever the handler changed before it threw stays changed.
            if (response instanceof WebServiceError) {
                WebServiceError error = (WebServiceError) response;

                // Fallback text for events whose case sets nothing, such as 1539. Events without a
                // case use the server's message instead.
                String description = "AnErrorOccured";

                error.getCode();

                if (error.getMessage() == "Error_ConnectionFailed") {
                    // Nothing to do here.
                } else {
                    // Known events map to the name of a string resource. The text is localised
                    // further down when a resource of that name exists.
                    switch (eventID) {
                        case ServiceCallbackID.UpdateContact:
                            description = "ContactCouldNotBeUpdated";
                            break;

                        case ServiceCallbackID.AddContact:
                            description = "ContactCouldNotBeAdded";
                            break;

                        case ServiceCallbackID.RemoveContact:
                            description = "ContactCouldNotBeRemoved";
                            break;

                        case ServiceCallbackID.AddGroup:
                            description = "GroupCouldNotBeAdded";
                            break;

                        case ServiceCallbackID.UpdateGroup:
                            description = "GroupCouldNotBeUpdated";
                            break;

                        case ServiceCallbackID.RemoveGroup:
                            description = "GroupCouldNotBeRemoved";
                            break;

                        case ServiceCallbackID.AddContactToGroup:
                            description = "CouldNotAddContactToGroup";
                            break;

                        case ServiceCallbackID.RemoveContactFromGroup:
                            description = "GroupCouldNotRemoveContactFromGroup";
                            break;

                        case ServiceCallbackID.AddSymphoniaContact:
                            description = "ContactCouldNotBeAdded";
                            break;

                        case ServiceCallbackID.RemoveWorkgroup:
                            description = "WorkgroupCouldNotBeRemoved";
                            break;

                        case ServiceCallbackID.AddWorkgroup:
                            description = "WorkgroupCouldNotBeAdded";
                            break;

                        case ServiceCallbackID.UpdateWorkgroup:
                            description = "WorkgroupCouldNotBeUpdated";
                            break;

                        case ServiceCallbackID.CallNumber:
                            description = "CallCouldNotBeStarted";
                            LogToFile.write(Log.ERROR,
                                    "CallNumber BComService error",
                                    "Call could not be started");
                            break;

                        case ServiceCallbackID.AddDevice:
                            description = "DeviceCouldNotBeAdded";
                            break;

                        case ServiceCallbackID.UpdateDevice:
                            description = "DeviceCouldNotBeUpdated";
                            break;

                        case ServiceCallbackID.RemoveDevice:
                            description = "DeviceCouldNotBeRemoved";
                            break;

                        case ServiceCallbackID.RenewLogin:
                            description = "AuthenticationStatementCouldNotBeRenewed";
                            break;

                        case ServiceCallbackID.Relogin:
                            break;

                        case ServiceCallbackID.CreateConference:
                            description = "ConferenceCouldNotBeCreated";
                            break;

                        case ServiceCallbackID.StartConference:
                            description = "ConferenceCouldNotBeStarted";
                            break;

                        case ServiceCallbackID.DeleteConference:
                            description = "ConferenceCouldNotBeDeleted";
                            break;

                        case ServiceCallbackID.TerminateConference:
                            description = "Error_ConferenceCouldNotBeTerminated";
                            // A failed terminate still reloads the conference list, so the local
                            // active state is read again from the server.
                            refreshConferenceList();
                            break;

                        default:
                            description = error.getMessage();
                            break;
                    }

                    // Errors whose text contains "No mapping for licensee" are never shown.
                    // Nothing is shown either when no group activity or error runnable is
                    // registered; the error is then dropped without being stored.
                    if (groupactivity != null && mCreateError != null && (description != null)
                            && description.indexOf("No mapping for licensee") == -1) {

                        // Send an error message to the registered listeners.
                        if (description != null) {
                            int resID = groupactivity.getResources().getIdentifier(description,
                                    "string", groupactivity.getPackageName());

                            if (resID > 0) {
                                description = groupactivity.getResources().getString(resID);
                            }
                            // The error's message is overwritten with the localised text, so
                            // getError() returns the same text the user sees.
                            error.message = description;

                            LogToFile.write(Log.INFO,
                                    "Exception", description);
                        }
                        serviceerror = error;

                        // Posted rather than run directly, so the runnable executes on the group
                        // activity's UI thread whatever thread delivered this callback.
                        groupactivity.runOnUiThread(mCreateError);

                    }

                }

            } else {
                // Binary payloads are turned into objects before the switch, so most cases below
                // see real objects. A vector's binary elements are replaced in place.
                if (response instanceof SoapSerializableBinary) {
                    // Instantiate an object from the binary object data.
                    response = ((SoapSerializableBinary) response)
                            .createObject();
                }

                if (response instanceof Vector) {

                    // Instantiate objects from all binary information.
                    Vector vector = (Vector) response;
                    int itemCount = vector.size();

                    for (int curIndex = 0; curIndex < itemCount; curIndex++) {
                        Object curItem = vector.elementAt(curIndex);

                        // When createObject returns null, the binary element stays in the vector.
                        // The handlers filter by type and skip it.
                        if (curItem instanceof SoapSerializableBinary) {
                            SoapSerializable curSerializable = ((SoapSerializableBinary) curItem)
                                    .createObject();

                            // Replace the binary object by the instantiated one.
                            if (curSerializable != null) {
                                vector.setElementAt(curSerializable, curIndex);
                            }
                        }
                    }
                }

                switch (eventID) {
                    case ServiceCallbackID.GetContactList: {
                        // A null response counts as an empty result and is still passed to
                        // updateItems. Any other response that is not a vector leaves the contact
                        // list untouched.
                        Vector contacts = null;

                        if (response instanceof Vector) {
                            Vector resultVector = (Vector) response;
                            contacts = new Vector();
                            int itemCount = resultVector.size();

                            // Instantiate all contacts.
                            for (int curItemIndex = 0; curItemIndex < itemCount; curItemIndex++) {
                                Object curUpdateItem = resultVector.elementAt(curItemIndex);

                                if (curUpdateItem instanceof BasicContact64.Binary) {
                                    // Instantiate an object representing the update information.
                                    curUpdateItem = ((BasicContact64.Binary) curUpdateItem)
                                            .createObject();
                                }

                                if (curUpdateItem instanceof BasicContact64) {
                                    BasicContact64 curUpdateContact = (BasicContact64) curUpdateItem;
                                    contacts.addElement(curUpdateContact);
                                }
                            }
                        } else if (response == null) {
                            contacts = new Vector();
                        }

                        if (contacts != null) {
                            //update contact information in internal ContactList
                            contactList.updateItems(contacts, BasicContact64
                                    .getMatcher(), BasicContact64
                                    .getComparer());
                        }
                        break;
                    }

                    case ServiceCallbackID.FindContactByName: {
                        Vector foundContacts = null;
                        if (response instanceof Vector) {
                            Vector resultVector = (Vector) response;
                            foundContacts = new Vector();
                            int itemCount = resultVector.size();

                            // Instantiate all contacts.
                            for (int curItemIndex = 0; curItemIndex < itemCount; curItemIndex++) {
                                Object curResultItem = resultVector.elementAt(curItemIndex);

                                if (curResultItem instanceof BasicContact64.Binary) {
                                    // Instantiate an object representing the update information.
                                    curResultItem = ((BasicContact64.Binary) curResultItem)
                                            .createObject();
                                }

                                if (curResultItem instanceof BasicContact64) {
                                    BasicContact64 curUpdateContact = (BasicContact64) curResultItem;
                                    foundContacts.addElement(curUpdateContact);
                                }
                            }
                        } else if (response == null) {
                            // The same rule applies to the search results: null becomes an empty
                            // result, and any other non-vector response leaves foundContactsList
                            // as it is.
                            foundContacts = new Vector();
                        }
                        if (foundContacts != null) {
                            foundContactsList.updateItems(foundContacts, BasicContact64
                                    .getMatcher(), BasicContact64
                                    .getComparer());
                        }
                        break;
                    }

                    case ServiceCallbackID.UpdateContact:
                        // The context is the contact object that was sent for the update. The
                        // local copy is looked up by ID and changed only if it still exists.
                        if (context instanceof BasicContact64) {
                            // Download the update information.
                            BasicContact64 updateContact = (BasicContact64) context;
                            // See if the contact still exists in the local database.
                            BasicContact64 contact = getContactByContactId(updateContact
                                    .getIdString());

                            if (contact != null) {
                                // The contact was not deleted or re-synced while the update method was running.
                                // Check if the updated contact has a Symphonia user ID.
                                String newSymphoniaUserId = updateContact.getSymphoniaUserId();
                                String oldSymphoniaUserId = contact.getSymphoniaUserId();

                                // Update the local contact object.
                                contactList.beginUpdate();
                                contact.update(updateContact);
                                contactList.endUpdate();

                                // This reference check skips the work only when both IDs are the
                                // same object or both are null. The case-insensitive comparison
                                // below decides whether the ID really changed, after null has been
                                // turned into "" on both sides.
                                if (newSymphoniaUserId != oldSymphoniaUserId) {
                                    // The Symphonia User ID of the contact has changed. Subscribe for presence events from the contact and
                                    // start a presence query to get a presence snapshot.

                                    if (oldSymphoniaUserId == null) {
                                        oldSymphoniaUserId = "";
                                    }

                                    if (newSymphoniaUserId == null) {
                                        newSymphoniaUserId = "";
                                    }

                                    // An empty new ID means the contact no longer has a Symphonia
                                    // user ID. Its presence state and voice device status are then
                                    // reset to 0 instead of subscribing.
                                    if (!oldSymphoniaUserId.equalsIgnoreCase(
                                            newSymphoniaUserId)) {
                                        // A different Symphonia User ID has been identified. Establish a subscription for the new symphonia User ID.
                                        if (newSymphoniaUserId.length() > 0) {
                                            // Subscribe for presence events of the contact.
                                            PresenceService.subscribe(this, newSymphoniaUserId);

                                            // Get a presence snapshot of the contact.
                                            Vector presentities = new Vector();
                                            presentities.addElement(newSymphoniaUserId);

                                            PresenceService.getPresenceStatus(
                                                    presentities,
                                                    getSymphoniaUserId(), this);
                                        } else {
                                            // Reset the contact's presence state.
                                            contact
                                                    .setPresenceState(0);
                                            contact
                                                    .setVoiceDeviceStatus(0);

                                        }
                                    }
                                }

                                // Inform the listeners about the update.
                                onDataUpdated(contactList);
                            }
                        }
                        break;

                    case ServiceCallbackID.AddContact:
                    case ServiceCallbackID.AddSymphoniaContact:
                        try {
                            if (response instanceof BasicContact64) {
                                BasicContact64 contact = (BasicContact64) response;
                                // Add the contact to the local contact list.
                                contactList.beginUpdate();
                                // Inserted at the position given by the contact comparer, so the
                                // list stays sorted without a full resort.
                                contactList.addSorted(contact, BasicContact64
                                        .getComparer());
                                contactList.endUpdate();
                                String symphoniaUserId = contact.getSymphoniaUserId();

                                // A contact with a non-empty Symphonia user ID gets a presence
                                // subscription and an immediate presence query.
                                if (symphoniaUserId != null) {
                                    if (symphoniaUserId.length() > 0) {
                                        PresenceService.subscribe(this, symphoniaUserId);
                                        Vector presentities = new Vector();
                                        presentities.addElement(symphoniaUserId);

                                        PresenceService
                                                .getPresenceStatus(presentities,
                                                        getSymphoniaUserId(), this);
                                    }
                                }

                                // If respective flag to add contact to a group is set, we add the contact to its ContactGroup
                                Vector<BasicContact64> addedContacts = new Vector<BasicContact64>();
                                addedContacts.add(contact);
                                // conGroup holds the group chosen through the two-argument
                                // addContact or addSymphoniaContact. It is used for exactly one
                                // reply and then cleared, so later adds go to no group.
                                if (conGroup != null) {
                                    moveContactsToGroup(addedContacts, conGroup);
                                    conGroup = null;
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;

                    case ServiceCallbackID.RemoveContact:
                        if (context instanceof BasicContact64) {
                            BasicContact64 contact = (BasicContact64) context;

                            // Removed only if it is still present. A contact that already vanished
                            // through a reload is ignored.
                            if (contactList.contains(contact)) {
                                contactList.beginUpdate();
                                contactList.remove(contact);
                                contactList.endUpdate();
                            }
                        }

                        break;

                    // After the groups are stored, the contact list is reloaded. When that reply
                    // arrives, onDataUpdated assigns the contacts to the fresh groups.
                    case ServiceCallbackID.GetGroupList:
                        if (response instanceof Vector) {
                            Vector resultVector = (Vector) response;

                            // Update the group list.
                            groupList.updateItems(resultVector,
                                    ContactGroup64.getMatcher(),
                                    ContactGroup64.getComparer());
                        } else {
                            // Remove all items.
                            groupList.onItemRemoved(0, null);
                        }

                        // Refresh the contact list so that the user's groups are updated as well.
                        this.refreshContactList();

                        break;

                    case ServiceCallbackID.AddGroup:
                        // The group object the caller passed in is the one stored. The
                        // server-assigned ID is written into it when the reply carries one.
                        if (context instanceof ContactGroup64) {
                            ContactGroup64 group = (ContactGroup64) context;

                            // If the server returned the group ID, we store it in the respective object.
                            if (response instanceof ContactId64) {
                                group.setId((ContactId64) response);
                            }

                            // Add the group to the local group list.
                            groupList.beginUpdate();
                            groupList.add(group);
                            groupList.endUpdate();
                        }

                        break;

                    case ServiceCallbackID.UpdateGroup:
                        if (context instanceof ContactGroup64) {
                            ContactGroup64 contextGroup = (ContactGroup64) context;
                            ContactGroup64 group = getGroupByGroupId(contextGroup
                                    .getIdString());

                            // The stored group with the same ID is updated in place, so existing
                            // references to it stay valid. A group already removed locally is left
                            // out.
                            if (group != null) {
                                // The group is still on the client. Update it.
                                groupList.beginUpdate();
                                group.update(contextGroup);
                                groupList.endUpdate();
                            }
                        }

                        break;

                    case ServiceCallbackID.RemoveGroup:
                        if (context instanceof ContactGroup64) {
                            ContactGroup64 group = (ContactGroup64) context;

                            // Remove the group from the local group list.
                            groupList.beginUpdate();
                            groupList.remove(group);
                            groupList.endUpdate();
                        }

                        break;

                    case ServiceCallbackID.AddContactToGroup:
                        if (response instanceof ContactGroup64) {
                            ContactGroup64 updatedGroup = (ContactGroup64) response;

                            ContactGroup64 group = getGroupByGroupId(updatedGroup
                                    .getIdString());

                            if (group != null) {
                                // The group is still on the client. Update it.
                                groupList.beginUpdate();
                                group.update(updatedGroup);
                                groupList.endUpdate();
                            }
                        }

                        break;

                    case ServiceCallbackID.RemoveContactFromGroup:
                        if (response instanceof ContactGroup64) {
                            ContactGroup64 updatedGroup = (ContactGroup64) response;

                            ContactGroup64 group = getGroupByGroupId(updatedGroup
                                    .getIdString());

                            if (group != null) {
                                // The group is still on the client. Update it.
                                groupList.beginUpdate();
                                group.update(updatedGroup);
                                groupList.endUpdate();
                                // After a contact is removed from a group, the contact list is
                                // reloaded so the ungrouped list is rebuilt. Adding a contact to a
                                // group (event 11) does not reload.
                                this.refreshContactList();
                            }

                        }
                        break;

                    case ServiceCallbackID.RemoveContactFromGroups:
                    case ServiceCallbackID.RemoveContactFromGroupsAndAddToGroup:
                        if (response instanceof Vector) {
                            Vector updatedGroups = (Vector) response;
                            int groupCount = updatedGroups.size();

                            // All group updates from one reply share one beginUpdate/endUpdate
                            // pair. Groups no longer present on the client are skipped, not added.
                            groupList.beginUpdate();

                            for (int curGroupIndex = 0; curGroupIndex < groupCount; curGroupIndex++) {
                                Object curObject = updatedGroups.elementAt(curGroupIndex);

                                if (curObject instanceof ContactGroup64.Binary) {
                                    // Create the updated group.
                                    curObject = ((ContactGroup64.Binary) curObject)
                                            .createObject();
                                }

                                if (curObject instanceof ContactGroup64) {
                                    ContactGroup64 updatedGroup = (ContactGroup64) curObject;
                                    ContactGroup64 group = getGroupByGroupId(updatedGroup
                                            .getIdString());

                                    if (group != null) {
                                        // The group is still on the client. Update it.
                                        group.update(updatedGroup);
                                    }
                                }
                            }

                            groupList.endUpdate();
                            this.refreshContactList();
                        }

                        break;

                    case ServiceCallbackID.FindWorkgroupsForUser:
                        if (response instanceof Vector) {
                            Vector convertedItems = new Vector();
                            Vector updatedItems = (Vector) response;
                            int updatedItemCount = updatedItems.size();

                            // Search for workgroup instances and add them to the list.
                            for (int curUpdatedItemIndex = 0; curUpdatedItemIndex < updatedItemCount; curUpdatedItemIndex++) {
                                Object curUpdatedItem = updatedItems
                                        .elementAt(curUpdatedItemIndex);

                                // Only Workgroup elements are kept. Any other element type in the
                                // reply is dropped before the merge.
                                if (curUpdatedItem instanceof Workgroup) {
                                    // Add the workgroup to the list.
                                    convertedItems.addElement(curUpdatedItem);
                                }
                            }

                            workgroupList.updateItems(convertedItems,
                                    Workgroup.getMatcher(), Workgroup
                                            .getComparer());
                        }

                        break;

                    case ServiceCallbackID.StartWorkgroupConference:
                        try {
                            WebService.extractStringResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case ServiceCallbackID.RemoveWorkgroup:
                        if (context instanceof Workgroup) {
                            Workgroup workgroup = (Workgroup) context;

                            // Remove the workgroup from the local list.
                            workgroupList.beginUpdate();
                            workgroupList.remove(workgroup);
                            workgroupList.endUpdate();
                        }

                        break;

                    case ServiceCallbackID.AddWorkgroup:
                        try {
                            if (response instanceof WorkgroupAndWarnings) {
                                // Update the workgroup list.
                                WorkgroupAndWarnings workgroupAndWarnings = (WorkgroupAndWarnings) response;
                                Object workgroupObject = workgroupAndWarnings
                                        .getPropertyByName("workgroup");

                                // The caller's workgroup object is updated from the server copy
                                // and then inserted itself, so the caller's reference becomes the
                                // list entry. Without a Workgroup context nothing is added.
                                if (workgroupObject instanceof Workgroup) {
                                    // Add the workgroup to the list.
                                    if (context instanceof Workgroup) {
                                        ((Workgroup) context).update((Workgroup) workgroupObject);

                                        workgroupList.beginUpdate();
                                        workgroupList.addSorted(context,
                                                Workgroup.getComparer());
                                        workgroupList.endUpdate();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        break;

                    case ServiceCallbackID.UpdateWorkgroup:
                        if (context instanceof Workgroup) {
                            Workgroup updateWorkgroup = (Workgroup) context;
                            Workgroup workgroup = getWorkgroupByWorkgroupId(updateWorkgroup
                                    .getId());

                            if (workgroup != null) {
                                // The workgroup is still on the client. Update it.
                                workgroupList.beginUpdate();
                                // Updated in place inside one update. A workgroup deleted locally
                                // in the meantime is not re-added.
                                workgroup.update(updateWorkgroup);
                                workgroupList.endUpdate();
                            }
                        }

                        break;

                    case ServiceCallbackID.SetPresenceStatus:
                        if ((response instanceof Boolean)
                                && ((Boolean) response).booleanValue()) {
                            // Store the new presence status locally.
                            if (context instanceof Integer) {
                                // The requested status comes back as the context. It is stored
                                // only when the server answers true, and the device list is then
                                // reloaded.
                                presenceStatus = ((Integer) context)
                                        .intValue();

                                // Notify the listeners about the change.
                                if (this.listener != null) {
                                    listener.onUserDataChanged();
                                }

                                // Refresh the device list.
                                refreshDeviceList();
                            }
                        }
                        break;

                    case ServiceCallbackID.GetPresenceStatus:
                        // A single status is wrapped so one loop handles one or many. A null
                        // response becomes a one-element vector holding null and updates nothing.
                        if (!(response instanceof Vector)) {
                            Vector temp = new Vector();
                            temp.addElement(response);
                            response = temp;
                        }

                        if (response instanceof Vector) {
                            Vector responseList = (Vector) response;
                            int elementCount = responseList.size();

                            for (int curElementIndex = 0; curElementIndex < elementCount; curElementIndex++) {
                                Object curElement = responseList
                                        .elementAt(curElementIndex);

                                if (curElement instanceof PresenceStatus64) {
                                    this
                                            .onIncomingPresenceStatus((PresenceStatus64) curElement);
                                }
                            }
                        }
                        break;

                    case ServiceCallbackID.GetPresenceUserStatus:
                        try {
                            if (response instanceof PresenceStatus64) {
                                PresenceStatus64 presenceStatus = (PresenceStatus64) response;
                                // userId must not be null, because equalsIgnoreCase is called on
                                // it. The user's own status also sets the local presence status,
                                // current zone, location and note. The same values are then copied
                                // onto every contact carrying that ID, matched case-insensitively,
                                // within one update.
                                String userId = presenceStatus.getUserId();
                                int userStatus = presenceStatus.getUserStatus();
                                int voiceDeviceStatus = presenceStatus.getVoiceDeviceStatus();
                                String timeZone = presenceStatus.getTimeZone();
                                String location = presenceStatus.getLocation();
                                String freeFormNote = presenceStatus.getFreeFormNote();

                                // Update the local user's own presence data.
                                if (userId.equalsIgnoreCase(this.symphoniaUserId)) {
                                    this.onIncomingPresenceStatus(userStatus);
                                    this.currentTimeZone = TimeZone_Android.getDefault(timeZone,
                                            currentTimeZoneUseDST);
                                    this.location = location;
                                    this.freeFormNote = freeFormNote;
                                }

                                // Update all contacts with the same Symphonia User ID.
                                BasicContact64[] contacts = getContactsBySymphoniaUserId(userId);

                                if (contacts != null) {
                                    contactList.beginUpdate();

                                    int contactCount = contacts.length;

                                    for (int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++) {
                                        BasicContact64 curContact = contacts[curContactIndex];
                                        curContact.setPresenceState(userStatus);
                                        curContact.setVoiceDeviceStatus(voiceDeviceStatus);
                                        curContact.setTimeZone(timeZone);
                                        curContact.setLocation(location);
                                        curContact.setFreeFormNote(freeFormNote);
                                    }

                                    contactList.endUpdate();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case ServiceCallbackID.QuerySubscriberList:
                        // A single result arrives unwrapped, and wrapping it lets one loop handle
                        // one subscriber or many. A null response becomes a vector holding null;
                        // the type test skips that element, so the selected list simply ends up
                        // empty.
                        if (!(response instanceof Vector)) {
                            Vector temp = new Vector();
                            temp.addElement(response);
                            response = temp;
                        }

                        if (response instanceof Vector) {
                            // The context holds the status of the list that was queried: 0 fills
                            // the accepted list, 1 the blocked list and 2 the pending list. Any
                            // other value clears nothing and adds nothing. The context must be an
                            // Integer; otherwise the cast throws and the outer handler logs it.
                            int subscriberStatus = ((Integer) context)
                                    .intValue();

                            // Query for the specified presence subscriber list.
                            switch (subscriberStatus) {
                                // Each list is cleared and refilled between beginUpdate and
                                // endUpdate, so its listeners see one change for the whole reload
                                // rather than one change per subscriber.
                                case PresenceSubscriberStatus.Active:
                                    acceptedPresenceSubscriptions
                                            .beginUpdate();

                                    // Clear the list to avoid dupliation of subscribers.
                                    acceptedPresenceSubscriptions.clear();
                                    break;

                                case PresenceSubscriberStatus.Blocked:
                                    blockedPresenceSubscriptions.beginUpdate();

                                    // Clear the list to avoid dupliation of subscribers.
                                    blockedPresenceSubscriptions.clear();
                                    break;

                                case PresenceSubscriberStatus.Pending:
                                    pendingPresenceSubscriptions.beginUpdate();

                                    // Clear the list to avoid dupliation of subscribers.
                                    pendingPresenceSubscriptions.clear();
                                    break;
                            }

                            Vector resultVector = (Vector) response;
                            int resultCount = resultVector.size();

                            // Search for subscriber instances and add them to the list.
                            for (int curResultIndex = 0; curResultIndex < resultCount; curResultIndex++) {
                                Object resultObject = resultVector
                                        .elementAt(curResultIndex);

                                if (resultObject instanceof PresenceSubscriberPermission64) {
                                    switch (subscriberStatus) {
                                        case PresenceSubscriberStatus.Active:
                                            acceptedPresenceSubscriptions
                                                    .add(resultObject);
                                            break;

                                        case PresenceSubscriberStatus.Blocked:
                                            blockedPresenceSubscriptions
                                                    .add(resultObject);
                                            break;

                                        case PresenceSubscriberStatus.Pending:
                                            pendingPresenceSubscriptions
                                                    .add(resultObject);
                                            break;
                                    }
                                }
                            }

                            // Complete the update of the list(s).
                            switch (subscriberStatus) {
                                case PresenceSubscriberStatus.Active:
                                    acceptedPresenceSubscriptions.endUpdate();
                                    break;

                                case PresenceSubscriberStatus.Blocked:
                                    blockedPresenceSubscriptions.endUpdate();
                                    break;

                                case PresenceSubscriberStatus.Pending:
                                    pendingPresenceSubscriptions.endUpdate();
                                    break;
                            }
                        }

                        break;

                    case ServiceCallbackID.AcceptSubscription:
                    case ServiceCallbackID.RejectSubscription:
                    case ServiceCallbackID.AllowSubscription:
                    case ServiceCallbackID.BlockSubscription:
                        if (response instanceof Boolean) {
                            boolean result = ((Boolean) response)
                                    .booleanValue();
                            // Only a true response with the subscriber ID as a String context
                            // changes anything. A false result or a missing ID leaves all three
                            // lists as they are.
                            if ((result) && (context instanceof String)) {
                                String subscriberID = (String) context;
                                // The subscriber is searched for in the pending list first, then
                                // the accepted list, then the blocked list. The first list that
                                // holds it becomes the source list it is removed from.
                                RespondingArrayList sourceList = pendingPresenceSubscriptions;
                                RespondingArrayList destinationList = null;

                                // findSubscriberByID compares case-insensitively, so the ID in the
                                // context does not need the server's casing.
                                PresenceSubscriberPermission64 presenceSubscriberPermission = (PresenceSubscriberPermission64) this
                                        .findSubscriberByID(sourceList,
                                                subscriberID);
                                if (presenceSubscriberPermission == null) {
                                    sourceList = acceptedPresenceSubscriptions;
                                    presenceSubscriberPermission = (PresenceSubscriberPermission64) this
                                            .findSubscriberByID(sourceList,
                                                    subscriberID);
                                }
                                if (presenceSubscriberPermission == null) {
                                    sourceList = blockedPresenceSubscriptions;
                                    presenceSubscriberPermission = (PresenceSubscriberPermission64) this
                                            .findSubscriberByID(sourceList,
                                                    subscriberID);
                                }

                                if (presenceSubscriberPermission != null) {
                                    // Events 517 and 528 set permission 0 and move the entry to
                                    // the accepted list. Event 529 sets permission 1 and moves it
                                    // to the blocked list. Event 518 sets -1 and only removes it,
                                    // so a rejected subscriber ends up in none of the three lists.
                                    switch (eventID) {
                                        case ServiceCallbackID.AcceptSubscription:
                                        case ServiceCallbackID.AllowSubscription:
                                            presenceSubscriberPermission
                                                    .setPermission(PresenceSubscriberStatus.Active);
                                            destinationList = acceptedPresenceSubscriptions;
                                            break;
                                        case ServiceCallbackID.RejectSubscription:
                                            presenceSubscriberPermission
                                                    .setPermission(PresenceSubscriberStatus.None);
                                            break;
                                        case ServiceCallbackID.BlockSubscription:
                                            presenceSubscriberPermission
                                                    .setPermission(PresenceSubscriberStatus.Blocked);
                                            destinationList = blockedPresenceSubscriptions;
                                            break;
                                    }

                                    if (sourceList != null) {
                                        sourceList
                                                .remove(presenceSubscriberPermission);
                                    }
                                    if (destinationList != null) {
                                        destinationList
                                                .add(presenceSubscriberPermission);
                                    }
                                }

                            }
                        }
                        break;

                    case ServiceCallbackID.SetUserLocation:
                        // The value that was sent is carried as the context; the reply itself is
                        // not read.
                        if (context instanceof String) {
                            location = (String) context;
                        }
                        break;

                    case ServiceCallbackID.GetUserLocation:
                        try {
                            // If extraction throws, the previous location is kept, because the
                            // assignment never happens. The same holds for the free form note
                            // below.
                            location = WebService
                                    .extractStringResponse(response);
                        } catch (Exception e) {
                        }
                        break;

                    case ServiceCallbackID.SetUserTimeZone:
                        if (context instanceof TimeZone) {
                            // Both zones receive the same object. The context must be a
                            // TimeZone_Android, or the cast throws and the outer handler logs it.
                            userTimeZone = (TimeZone_Android) context;
                            currentTimeZone = (TimeZone_Android) context;
                        }
                        break;

                    case ServiceCallbackID.SetUserFreeFormNote:
                        if (context instanceof String) {
                            freeFormNote = (String) context;
                        }
                        break;

                    case ServiceCallbackID.GetUserFreeFormNote:
                        try {
                            freeFormNote = WebService
                                    .extractStringResponse(response);
                        } catch (Exception e) {
                        }
                        break;

                    case ServiceCallbackID.Subscribe:
                        if (context instanceof String) {
                            // Appended without checking for an existing entry, so a repeated
                            // subscribe adds the ID twice. The next 527 reply rebuilds the whole
                            // list.
                            String presentity = (String) context;

                            // Add the subscribed presentity to the local list.
                            subscriptionList.add(presentity);
                        }

                        break;

                    case ServiceCallbackID.QuerySubscriptionList:
                        if (response instanceof Vector) {
                            // The list is cleared and rebuilt under its own lock and within one
                            // update. Entries that cannot be read as strings are logged and
                            // skipped.
                            synchronized (subscriptionList) {
                                subscriptionList.beginUpdate();
                                subscriptionList.clear();

                                Vector resultVector = (Vector) response;
                                int idCount = resultVector.size();

                                for (int curIDIndex = 0; curIDIndex < idCount; curIDIndex++) {
                                    Object curIDObject = resultVector
                                            .elementAt(curIDIndex);

                                    try {
                                        String curID = WebService
                                                .extractStringResponse(curIDObject);

                                        if (curID != null) {
                                            subscriptionList.add(curID);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                subscriptionList.endUpdate();
                            }
                        }

                        break;

                    case ServiceCallbackID.CallNumber:
                        LogToFile.write(Log.INFO,
                                "Start Call - Success",
                                "Call initiated successfully");
                        LogToFile.write(Log.INFO,
                                "Call initiation result:", response.toString());
                        break;

					case ServiceCallbackID.QueryActiveCalls: {
                        Vector<ActiveCall> activeCalls = new Vector<ActiveCall>();

                        if(response instanceof Vector)
                        {
                            Vector resultVector = (Vector) response;
                            int resultCount = resultVector.size();

                            for(int curResultIndex = 0; curResultIndex < resultCount; curResultIndex++)
                            {
                                Object curObject = resultVector.elementAt(curResultIndex);

                                if(curObject instanceof ActiveCall.Binary)
                                {
                                    // Create the object.
                                    curObject = ((ActiveCall.Binary) curObject).createObject();
                                }

                                if(curObject instanceof ActiveCall)
                                {
                                    ActiveCall curActiveCall = (ActiveCall) curObject;
                                    activeCalls.addElement(curActiveCall);
                                }
                            }
                        }
						
						break;
                    }

                    // Get Device List from the server
                    case ServiceCallbackID.GetDeviceList:
                        try {
                            Object deviceListObject;

                            if (response instanceof DeviceList.Binary) {
                                DeviceList.Binary binaryDeviceList = (DeviceList
                                        .Binary) response;
                                DeviceList result = new DeviceList(
                                        binaryDeviceList.getData64(),
                                        binaryDeviceList.getVersion());

                                deviceListObject = result;
                            } else {
                                deviceListObject = response;
                            }

                            if (deviceListObject instanceof DeviceList) {
                                Vector updatedDeviceList = new Vector();
                                DeviceList incomingDeviceList = (DeviceList) deviceListObject;

                                Vector incomingDevices = incomingDeviceList
                                        .getDeviceList();
                                Vector incomingDeviceLists = incomingDeviceList
                                        .getNamedDeviceLists();
                                // Cleared before the reply is parsed, and looked up again only
                                // after the merge. The lookup searches deviceList itself, so it
                                // has to run after updateItems; a missing preferred target leaves
                                // it null. If an element cast below throws, deviceList stays
                                // unchanged while this field is already null.
                                preferredDeviceList = null;

                                Target preferredTarget = incomingDeviceList
                                        .getPreferredTarget();
                                String preferredTargetId = null;

                                if (preferredTarget != null) {
                                    preferredTargetId = preferredTarget.getID();
                                }

                                // Insert all devices into the list.
                                if (incomingDevices != null) {
                                    // Devices are inserted first and named device lists after
                                    // them. deviceList therefore holds both Device and
                                    // NamedDeviceList objects, which is why the lookups in this
                                    // class test each item's type.
                                    int incomingDeviceCount = incomingDevices
                                            .size();

                                    for (int curIncomingDeviceIndex = 0; curIncomingDeviceIndex < incomingDeviceCount; curIncomingDeviceIndex++) {
                                        updatedDeviceList
                                                .addElement(incomingDevices
                                                        .elementAt(curIncomingDeviceIndex));
                                    }
                                }

                                // Insert all named device lists into the list.
                                if (incomingDeviceLists != null) {
                                    int incomingDeviceListCount = incomingDeviceLists
                                            .size();

                                    for (int curIncomingDeviceListIndex = 0; curIncomingDeviceListIndex < incomingDeviceListCount; curIncomingDeviceListIndex++) {
                                        // Every named list element is cast without a check. A
                                        // different type throws, and the catch below only logs it.
                                        NamedDeviceList curDeviceList = (NamedDeviceList) incomingDeviceLists
                                                .elementAt(curIncomingDeviceListIndex);
                                        updatedDeviceList.addElement(curDeviceList);
                                    }
                                }

                                // Update the device list.
                                deviceList.updateItems(updatedDeviceList,
                                        DeviceList.getMatcher(), DeviceList
                                                .getComparer());

                                // Find the active preferred device list.
                                preferredDeviceList = getNamedDeviceListById(preferredTargetId);

                                // Update the device list items themself.
                                int deviceCount = deviceList.getCount();

                                // initializeItemList runs on the list's own objects after the
                                // merge. It therefore also reaches named lists that already
                                // existed and were only updated.
                                for (int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex++) {
                                    Object curObject = deviceList
                                            .elementAtIndex(curDeviceIndex);

                                    if (curObject instanceof NamedDeviceList) {
                                        NamedDeviceList curNamedDeviceList = (NamedDeviceList) curObject;

                                        curNamedDeviceList.initializeItemList();
                                    }
                                }

                                // The edit dialog, when one has been registered through
                                // setEditDialog, is refreshed only after the list and the
                                // preferred list are settled.
                                if (editDialog != null)
                                    editDialog.refresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogToFile.write(Log.ERROR, "LocalUser",
                                    e.getMessage());
                        }

                        break;

                    case ServiceCallbackID.AddDevice:
                        if (response instanceof Device) {
                            // Add the created device to the list.
                            deviceList.beginUpdate();
                            deviceList.addSorted((Device) response,
                                    DeviceList.getComparer());
                            deviceList.endUpdate();
                        }

                        break;

                    case ServiceCallbackID.UpdateDevice:
                        if (context instanceof Device) {
                            // Update the local device list record.
                            Device contextDevice = (Device) context;

                            String oldDeviceDisplayName = contextDevice
                                    .getDisplayName();
                            Device device = getDeviceByDeviceId(contextDevice
                                    .getId());

                            if (device != null) {
                                deviceList.beginUpdate();
                                device.update(contextDevice);

                                // Sort the device list in case a device name has changed.
                                if (oldDeviceDisplayName == null) {
                                    oldDeviceDisplayName = "";
                                }

                                if (!oldDeviceDisplayName.equals(device
                                        .getDisplayName())) {
                                    deviceList.sort(DeviceList.getComparer());
                                }
                                deviceList.endUpdate();

                                // The dialog refresh and the reload from the server happen only
                                // while an edit dialog is registered.
                                if (editDialog != null) {
                                    editDialog.refresh();

                                    // Reload the device list from the server.
                                    refreshDeviceList();
                                }
                            }
                        }

                        break;

                    case ServiceCallbackID.RemoveDevice:
                        if (context instanceof Device) {
                            // Delete the device on the client.
                            String deviceId = ((Device) context).getId();

                            Device device = getDeviceByDeviceId(deviceId);

                            if (device != null) {
                                deviceList.beginUpdate();
                                deviceList.remove(device);
                                deviceList.endUpdate();
                                // As with updates, the device list is reloaded only while an edit
                                // dialog is registered.
                                if (editDialog != null) {
                                    refreshDeviceList();
                                }
                            }
                        }

                        break;

                    case ServiceCallbackID.SetPreferredDevice:
                        if (context instanceof Device) {
                            Device contextDevice = (Device) context;

                            deviceList.beginUpdate();

                            // Mark the selected device as the only preferred device.
                            int deviceCount = deviceList.getCount();

                            // Exactly one top-level Device ends up flagged: the one whose ID
                            // equals the context device's ID. Every other Device is cleared. Named
                            // lists are left to the second loop.
                            for (int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex++) {
                                Object curObject = deviceList
                                        .elementAtIndex(curDeviceIndex);

                                if (curObject instanceof Device) {
                                    Device curDevice = (Device) curObject;

                                    if (curDevice.getId().equals(contextDevice.getId())) {
                                        curDevice.setPreferred(true);
                                    } else {
                                        curDevice.setPreferred(false);
                                    }
                                }
                            }

                            // Choosing a single preferred device replaces any preferred named
                            // device list, so the cached one is dropped.
                            preferredDeviceList = null;

                            // Update the preferred flag of the devices within all named device lists.
                            int deviceListItemCount = deviceList.getCount();

                            for (int curDeviceListItemIndex = 0; curDeviceListItemIndex < deviceListItemCount; curDeviceListItemIndex++) {
                                Object curDeviceListItem = deviceList
                                        .elementAtIndex(curDeviceListItemIndex);

                                if (curDeviceListItem instanceof NamedDeviceList) {
                                    Vector devices = ((NamedDeviceList) curDeviceListItem)
                                            .getDevices();

                                    if (devices != null) {
                                        int namedDeviceCount = devices.size();

                                        // Devices nested inside named lists get the same flag, so
                                        // a device shown inside a list agrees with its top-level
                                        // copy. Every nested element must be a Device.
                                        for (int curNamedDeviceIndex = 0; curNamedDeviceIndex < namedDeviceCount; curNamedDeviceIndex++) {
                                            Device device = (Device) devices
                                                    .elementAt(curNamedDeviceIndex);
                                            device.setPreferred(device.getId().equals(
                                                    contextDevice.getId()));
                                        }
                                    }
                                }
                            }

                            deviceList.endUpdate();
                        }

                        // A preferred named list is not applied locally. Instead, the device list
                        // and the user's own presence status are fetched again.
                        if (context instanceof NamedDeviceList) {
                            refreshDeviceList();
                            refreshUserPresenceStatus();
                        }

                        // Listeners are notified whatever the context type was, even when neither
                        // branch above ran.
                        if (listener != null) {
                            listener.onUserDataChanged();
                        }

                        break;

                    case ServiceCallbackID.GetUserByIdentity:
                        if (response instanceof User) {
                            User user = (User) response;

                            // Update the time zones from the user profile.
                            String homeTimeZoneName = user
                                    .getStringPropertyByName("homeTimeZone");
                            String currentTimeZoneName = user
                                    .getStringPropertyByName("currentTimeZone");
                            user.getStringPropertyByName("defaultLocale");

                            // A missing or empty zone name keeps the zone already held, so a
                            // profile without these properties never resets a zone.
                            if (homeTimeZoneName == null) {
                                homeTimeZoneName = "";
                            }

                            if (currentTimeZoneName == null) {
                                currentTimeZoneName = "";
                            }

                            if (homeTimeZoneName.length() > 0) {
                                this.homeTimeZone = TimeZone_Android.getTimeZoneByName(
                                        homeTimeZoneName, currentTimeZoneUseDST);
                            }

                            if (currentTimeZoneName.length() > 0) {
                                this.currentTimeZone = TimeZone_Android.getTimeZoneByName(
                                        currentTimeZoneName, currentTimeZoneUseDST);
                            }
                        }
                        break;

                    case ServiceCallbackID.RenewLogin:
                        // A null renewal result triggers a full relogin with the stored
                        // credentials. Exceptions raised here are dropped without logging.
                        try {
                            // Log on again if the login could not be renewed.
                            if (WebService.extractStringResponse(response) == null) {
                                relogin();
                            }
                        } catch (Exception e) {
                        }
                        break;

                    // The logout has completed: the static user is cleared, so getLoggedInUser()
                    // returns null from here on, unless another user has logged in since.
                    case ServiceCallbackID.Logout:
                        // Reset the current user.
                        if (loggedInUser == this) {
                            loggedInUser.loginInfo = null;
                            loggedInUser = null;
                        }

                        break;

                    case ServiceCallbackID.GetGeneralInfoCollection:
                        if (response instanceof MobileClientInfoCollection) {
                            MobileClientInfoCollection infoCollection = (MobileClientInfoCollection) response;

                            // Update some information from the general info collection.
                            presenceStatus = infoCollection
                                    .getIntPropertyByNameNE("presenceStatus", 0);

                            location = infoCollection.getLocation();

                            freeFormNote = infoCollection.getNote();

                            // Update the time zone information.
                            String currentTimeZoneName = infoCollection
                                    .getCurrentTimeZone();
                            // The DST flag is replaced here, but zone objects already built keep
                            // the flag they were created with. Only zones created later use the
                            // new value.
                            currentTimeZoneUseDST = infoCollection
                                    .getCurrentTimeZoneUseDST();

                            infoCollection.getHomeTimeZone();

                            // Cleared first, so a reply that no longer reports a newer version
                            // also turns isClientUpdateAvailable() back to false.
                            clientUpdateVersion = null;

                            Version latestClientVersion = infoCollection
                                    .getLatestClientVersion();

                            if (latestClientVersion != null) {
                                Version localClientVersion = getClientVersion();

                                // Only a strictly newer server version is stored. An equal or
                                // older one leaves clientUpdateVersion null, and a local version
                                // that cannot be parsed skips the comparison entirely.
                                if (localClientVersion != null) {
                                    // Compare this client's version with the latest version provided by the server.
                                    // If a new version is available, store the version information that is sent from the server.

                                    if (localClientVersion
                                            .compareTo(latestClientVersion) < 0) {
                                        // This version is older than the latest version provided by the server. Store the update information for later
                                        // use / an on-demand update.
                                        clientUpdateVersion = latestClientVersion;
                                    }
                                }
                            }

                            // Update the list of available rules.
                            Vector rules = infoCollection.getRules();

                            if (rules != null) {
                                processIncomingRulesList(rules);
                            }

                            // Compare current timezone obtained in general info collection with the timezone of current client OS and if needed - update the server.
                            TimeZone_Android osTimeZone = null;
                            java.util.TimeZone tz = Calendar.getInstance()
                                    .getTimeZone();
                            // getRawOffset is in milliseconds and leaves out daylight saving.
                            // Dividing by 3 600 000 in integer arithmetic gives whole hours,
                            // truncated toward zero. For example, 3 600 000 gives 1, -18 000 000
                            // gives -5, and 19 800 000 (five and a half hours) gives 5.
                            int utc_bias = tz.getRawOffset() / (60 * 60 * 1000);
                            String oscTimezone = Helpers
                                    .GetOSCTimeZoneString(utc_bias);

                            // The server is written only when the formatted local zone differs,
                            // ignoring case, from the current zone name the server just reported;
                            // a match sends nothing. The write goes through setTimeZone on the
                            // static logged-in user.
                            if (!oscTimezone
                                    .equalsIgnoreCase(currentTimeZoneName)) {
                                // Update the server user timezone with our client's current timezone information.
                                osTimeZone = new TimeZone_Android(
                                        oscTimezone, utc_bias, tz
                                        .useDaylightTime());
                                loggedInUser.setTimeZone(osTimeZone);
                            }
                        }

                        break;

                    case ServiceCallbackID.GetLatestClientURL:
                        if (response instanceof String) {
                            String s = (String) response;
                        }
                        break;

                    case ServiceCallbackID.GetPermissions:
                        if(response instanceof Vector){
                            // The permission flag is only ever set here, never cleared, so once
                            // seen it stays true for this user object. The scan stops at the first
                            // match, and the comparison ignores case.
                            for (int i = 0; i < ((Vector) response).size(); i++) {
                                if (((Vector) response).elementAt(i) != null
                                        && ((Vector) response).elementAt(i) instanceof SoapPrimitive) {
                                    SoapPrimitive permission = (SoapPrimitive) ((Vector) response).elementAt(i);
                                    if(permission!=null && permission.toString().equalsIgnoreCase("PID_DISABLE_DeviceListMgmt"))
                                    {
                                        setPID_DISABLE_DeviceListMgmt(true);
                                        break;
                                    }
                                }
                            }
                        }

                        break;

                    // Journal record events
                    case ServiceCallbackID.GetJournalRecordList: {
                        Vector updatedJournalRecords = null;

                        if (response instanceof Vector) {
                            Vector resultVector = (Vector) response;
                            int resultCount = resultVector.size();
                            updatedJournalRecords = new Vector(resultCount);

                            // Instanciate all journal records from binary data.
                            for (int curResultIndex = 0; curResultIndex < resultCount; curResultIndex++) {
                                Object curRecord = resultVector
                                        .elementAt(curResultIndex);

                                if (curRecord instanceof JournalRecord.Binary) {
                                    curRecord = ((JournalRecord.Binary) curRecord)
                                            .createObject();
                                }

                                if (curRecord instanceof JournalRecord) {
                                    updatedJournalRecords.addElement(curRecord);
                                }
                            }
                        } else if (response == null) {
                            // A null reply counts as an empty result, as with the contact lists.
                            updatedJournalRecords = new Vector();
                        }

                        if (updatedJournalRecords != null) {
                            // Update the journal record list.
                            journalRecordList.updateItems(
                                    updatedJournalRecords, JournalRecord
                                            .getMatcher(), JournalRecord
                                            .getComparer());
                        }

                        break;
                    }

                    case ServiceCallbackID.DeleteJournalRecord:
                        // Remove the deleted record from the user's list.
                        if (context instanceof JournalRecord) {
                            journalRecordList.remove(context);
                        }

                        break;

                    case ServiceCallbackID.DeleteJournalRecords:
                        // Remove the cleared record list.
                        if (context instanceof JournalRecord) {
                            journalRecordList.remove(context);
                        }

                        // The context is either one record or a vector of records, and both forms
                        // are handled. A vector is removed within one update; elements that are
                        // not records are skipped.
                        if (context instanceof Vector) {
                            journalRecordList.beginUpdate();

                            Vector contextVector = (Vector) context;
                            int count = contextVector.size();

                            for (int curIndex = 0; curIndex < count; curIndex++) {
                                Object curObject = contextVector
                                        .elementAt(curIndex);

                                if (curObject instanceof JournalRecord) {
                                    journalRecordList.remove(curObject);
                                }
                            }

                            journalRecordList.endUpdate();
                        }

                        break;

                    case ServiceCallbackID.CreateConference:
                        if ((context instanceof VirtualConference)
                                && (response instanceof VirtualConference)) {
                            // Move the conference ID to the context object.
                            VirtualConference resultConference = (VirtualConference) response;
                            VirtualConference contextConference = (VirtualConference) context;

                            // Add the conference definition to the list of conferences.
                            conferenceList.beginUpdate();
                            // The caller's conference object receives the server data and is
                            // added, so the caller's reference becomes the list entry.
                            contextConference.update(resultConference);
                            conferenceList.add(contextConference);
                            conferenceList.endUpdate();
                        }

                        break;

                    case ServiceCallbackID.StartConference:
                        if ((response instanceof Boolean)
                                && ((Boolean) response).booleanValue()) {
                            if (context instanceof VirtualConference) {
                                VirtualConference conference = (VirtualConference) context;
                                // Marked active locally right away; the reload that follows brings
                                // updated participant data.
                                conference.setActive(true);

                                // Reload the conference list to get updated participant data.
                                this.refreshConferenceList();
                            }

                        }

                        break;

                    case ServiceCallbackID.DeleteConference:
                        if (context instanceof VirtualConference) {
                            VirtualConference conference = (VirtualConference) context;

                            if (conferenceList.contains(conference)) {
                                conferenceList.beginUpdate();
                                conferenceList.remove(context);
                                conferenceList.endUpdate();
                            }
                        }
                        break;

                    case ServiceCallbackID.GetConferencesForUser: {
                        // The local conferences are copied into a plain list, the server reply is
                        // merged into that copy, and conferenceList is rebuilt from it in sorted
                        // order. All of this happens within one update, so listeners see a single
                        // change. A reply that is not a vector merges an empty set.
                        ArrayList allLocalConferences = new ArrayList();
                        int conferenceCount = conferenceList.getCount();

                        // Put all existing conferences into a temporary list.
                        for (int curConferenceIndex = 0; curConferenceIndex < conferenceCount; curConferenceIndex++) {
                            allLocalConferences.add(conferenceList
                                    .elementAtIndex(curConferenceIndex));
                        }

                        Vector allConvertedConferences = new Vector();

                        if (response instanceof Vector) {
                            Vector conferenceVector = (Vector) response;
                            conferenceCount = conferenceVector.size();

                            // Collect all conferences (and add them to a vector so that the regular method for adding/updating elements can be used).
                            for (int curConferenceIndex = 0; curConferenceIndex < conferenceCount; curConferenceIndex++) {
                                Object curObject = conferenceVector
                                        .elementAt(curConferenceIndex);

                                if (curObject instanceof VirtualConference) {
                                    VirtualConference curConference = (VirtualConference) curObject;
                                    allConvertedConferences
                                            .addElement(curConference);
                                }
                            }
                        }

                        IMatcher conferenceMatcher = VirtualConference
                                .getMatcher();
                        IComparer conferenceComparer = VirtualConference
                                .getComparer();

                        // Merge the received conferences into the temporary list.
                        allLocalConferences.updateItems(allConvertedConferences,
                                conferenceMatcher, conferenceComparer);

                        // Rebuild the conference list.
                        conferenceList.beginUpdate();
                        conferenceList.clear();

                        conferenceCount = allLocalConferences.getCount();

                        for (int curConferenceIndex = 0; curConferenceIndex < conferenceCount; curConferenceIndex++) {
                            VirtualConference curConference = (VirtualConference) allLocalConferences
                                    .elementAtIndex(curConferenceIndex);
                            conferenceList.addSorted(curConference,
                                    conferenceComparer);
                        }

                        conferenceList.endUpdate();
                        break;
                    }

                    case ServiceCallbackID.UpdateConferenceUser:
                        if ((response instanceof Boolean)
                                && ((Boolean) response).booleanValue()) {
                            if (context instanceof ConferenceUser) {
                                ConferenceUser conferenceUser = (ConferenceUser) context;
                                VirtualConference conference = conferenceUser
                                        .getConference();

                                this.onConferenceUpdated(conference);
                            }

                        }
                        break;

                    case ServiceCallbackID.TerminateConference:
                        if ((response instanceof Boolean)
                                && ((Boolean) response).booleanValue()) {
                            if (context instanceof VirtualConference) {
                                VirtualConference conference = (VirtualConference) context;
                                conference.setActive(false);
                                refreshConferenceList();
                            }

                        }
                        break;

                    case ServiceCallbackID.StartContactConference:
                        if (response instanceof VirtualConference) {
                            VirtualConference conference = (VirtualConference) response;

                            conferenceList.addSorted(conference,
                                    VirtualConference.getComparer());
                            onConferenceUpdated(conference);
                            // This break sits inside the if: a conference reply is added and
                            // reported, and anything else falls through to a full reload.
                            break;
                        }

                        refreshConferenceList();
                        break;

                    // Rule management
                    case ServiceCallbackID.SetActiveRuleSet:
                        if (context instanceof RuleSetRef) {
                            // Mark this rule as the active rule.
                            RuleSetRef ruleSet = (RuleSetRef) context;

                            // The active rule is taken from ruleList by ID, so it is the list's
                            // own instance. It is null when that ID is not in the list.
                            this.activeRule = this.getRuleSetByRuleSetId(ruleSet
                                    .getId());
                            // Refreshing the user data also re-reads the rule list through the
                            // general info reply.
                            ruleList.onDataUpdated();

                            // Update all user data.
                            loggedInUser.refreshUserData();
                        }
                        break;

                    case ServiceCallbackID.GetActiveRuleSet:
                        if (response instanceof RuleSetRef) {
                            RuleSetRef ruleSet = (RuleSetRef) response;

                            this.activeRule = this.getRuleSetByRuleSetId(ruleSet
                                    .getId());

                            ruleList.onDataUpdated();
                        }
                        break;

                    case ServiceCallbackID.DeactivateRules:
                        // Every rule set is now inactive.
                        activeRule = null;
                        ruleList.onDataUpdated();

                        // Update all user data.
                        loggedInUser.refreshUserData();
                        break;

                    // instant messaging methods
                    case ServiceCallbackID.IMConnect:
                        if (response instanceof Boolean) {
                            boolean result = ((Boolean) response).booleanValue();

                            if (result) {
                                if (context instanceof BasicContact64) {
                                    BasicContact64 contextContact = (BasicContact64) context;

                                    // A true reply opens a conversation with the contact carried
                                    // as the context.
                                    InstantMessagingService.createConversation(this, contextContact);
                                }
                            }
                        }

                        break;

                    case ServiceCallbackID.IMDisconnect: {
                        if (response instanceof Boolean) {
                            boolean result = ((Boolean) response).booleanValue();

                            if (result) {
                                int imSessionCount = instantMessagingSessions.getCount();

                                for (int curIndex = 0; curIndex < imSessionCount; curIndex++) {
                                }
                            }
                        }

                        break;
                    }

                    case ServiceCallbackID.IMSendMessage: {
                        if (response instanceof Boolean) {
                            boolean result = ((Boolean) response).booleanValue();

                            if (result) {
                            }
                        }

                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "LocalUser",
                    e.getMessage());
        }
    }

    private void processIncomingRulesList(Object result)
    {
        if(result instanceof Vector)
        {
            // activeRule is cleared first and set again only if the merged list holds an active
            // rule. A reply without one leaves no rule active.
            activeRule = null;

            Vector ruleSets = (Vector) result;
            int ruleSetCount = ruleSets.size();

            for(int curRuleSetIndex = 0; curRuleSetIndex < ruleSetCount; curRuleSetIndex++)
            {
                Object curRuleSetObject = ruleSets.elementAt(curRuleSetIndex);

                if(curRuleSetObject instanceof RuleSetRef)
                {
                    RuleSetRef ruleSet = (RuleSetRef) curRuleSetObject;
                    ruleSets.setElementAt(ruleSet, curRuleSetIndex);
                }
            }

            // Update the rule set list with the set of rule sets sent by the server.
            ruleList.beginUpdate();
            ruleList.updateItems(ruleSets, RuleSetRef.getMatcher(),
                    RuleSetRef.getComparer());
            ruleList.endUpdate();

            // Search for the active rule set.
            for(int curRuleSetIndex = 0; curRuleSetIndex < ruleSetCount; curRuleSetIndex++)
            {
                // Reads ruleList after the merge, so activeRule points at the list's own instance
                // rather than at the incoming object.
                RuleSetRef curRuleSet = (RuleSetRef) ruleList.elementAtIndex(curRuleSetIndex);

                if(curRuleSet.isActive())
                {
                    activeRule = curRuleSet;
                    break;
                }
            }
        }
    }

    /**
     * Returns a rule set that matches the specified rule set ID.
     *
     * @param ruleSetId A rule set ID.
     *
     * @return A matching rule set item (or NULL if no item with a matching ID was found).
     */
    public RuleSetRef getRuleSetByRuleSetId(String ruleSetId)
    {
        RuleSetRef result = null;

        int ruleSetCount = ruleList.getCount();

        for(int curRuleSetIndex = 0; curRuleSetIndex < ruleSetCount; curRuleSetIndex++)
        {
            RuleSetRef ref = (RuleSetRef) ruleList.elementAtIndex(curRuleSetIndex);

            // Exact, case-sensitive ID match; null when no rule set has that ID.
            if(ref.getId().equals(ruleSetId))
            {
                result = ref;
                break;
            }
        }

        return result;
    }

    /**
     * This method initiates a call to the specified contact.
     *
     * @param contact The contact to which a call should be made.
     * @param sourceAddress The address of the device that should be used for initiating a call.
     */
    public void callContact(BasicContact64 contact, String sourceAddress)
    {

    }

    public void callNumber(String destinationAddress, String sourceAddress)
    {
        BComService.callNumber(this, sourceAddress, destinationAddress);
    }

    /**
     * Finds a user in the local conference that matches the specified conference user.
     *
     * Used for event matching.
     *
     * @param conferenceUser An existing user. The conference in which the method will be searched may already exist on the server.
     *
     * @return The user (in the local list of conferences) if this method found a match or NULL if no match was found.
     */
    public ConferenceUser getMatchingConferenceUser(ConferenceUser conferenceUser)
    {
        ConferenceUser result = null;

        // Only the users of the given user's own conference are searched, using the ConferenceUser
        // matcher. That conference must not be null.
        VirtualConference conference = conferenceUser.getConference();

        // Search for a matching user within the conference.
        IMatcher matcher = ConferenceUser.getMatcher();
        Vector conferenceUsers = conference.getUsers();
        int userCount = conferenceUsers.size();

        for(int curUserIndex = 0; curUserIndex < userCount; curUserIndex++)
        {
            ConferenceUser user = (ConferenceUser) conferenceUsers.elementAt(curUserIndex);

            if(matcher.match(conferenceUser, user))
            {
                result = user;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the conference that has a matching conferenceId string.
     *
     * @param conferenceId The conference ID to match.
     *
     * @return The conference or NULL if no matching conference was found.
     */
    public VirtualConference getConferenceByConferenceId(String conferenceId)
    {
        VirtualConference result = null;

        int conferenceCount = conferenceList.getCount();

        for(int curConferenceIndex = 0; curConferenceIndex < conferenceCount; curConferenceIndex++)
        {
            VirtualConference conference = (VirtualConference) conferenceList.elementAtIndex(curConferenceIndex);

            if(conference.getId().equals(conferenceId))
            {
                result = conference;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the workgroup that has a matching conference ID.
     *
     * @param conferenceId The conference ID to match.
     *
     * @return The workgroup or NULL if no matching workgroup was found.
     */
    public Workgroup getWorkgroupByConferenceId(String conferenceId)
    {
        Workgroup result = null;

        int workgroupCount = workgroupList.getCount();

        for(int curWorkgroupIndex = 0; curWorkgroupIndex < workgroupCount; curWorkgroupIndex++)
        {
            Workgroup workgroup = (Workgroup) workgroupList.elementAtIndex(curWorkgroupIndex);

            WorkgroupConference curWorkgroupConference = workgroup.getConference();

            // Workgroups without a conference are skipped.
            if(curWorkgroupConference != null)
            {
                if(curWorkgroupConference.getId().equals(conferenceId))
                {
                    result = workgroup;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns a reference to the user's home timezone.
     */
    public TimeZone_Android getHomeTimeZone()
    {
        // A null home zone is replaced by the default zone, built with the current DST flag.
        if(homeTimeZone == null)
        {
            homeTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
        }

        return homeTimeZone;
    }

    public TimeZone_Android getCurrenTimeZone()
    {
        if(currentTimeZone == null)
        {
            currentTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
        }

        return currentTimeZone;
    }

    public boolean getCurrentTimeZoneUseDST()
    {
        return currentTimeZoneUseDST;
    }

    /**
     * Returns the group that is identified by the specified ID.
     *
     * @param groupId A group ID.
     *
     * @return The respective group or NULL if no matching group was found.
     */
    public ContactGroup64 getGroupByGroupId(String groupId)
    {
        ContactGroup64 result = null;

        int itemCount = groupList.getCount();

        for(int curItemIndex = 0; curItemIndex < itemCount; curItemIndex++)
        {
            ContactGroup64 group = (ContactGroup64) groupList.elementAtIndex(curItemIndex);

            if(group.getIdString().equals(groupId))
            {
                result = group;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the contact that is identified by the specified ID.
     *
     * @param contactId A contact ID.
     *
     * @return The respective contact or NULL if no matching contact was found.
     */
    public BasicContact64 getContactByContactId(String contactId)
    {
        BasicContact64 result = null;

        int itemCount = contactList.getCount();

        for(int curItemIndex = 0; curItemIndex < itemCount; curItemIndex++)
        {
            BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(curItemIndex);

            if(contact.getIdString().equals(contactId))
            {
                result = contact;
                break;
            }
        }

        return result;
    }

    /**
     * Returns a list of all user-owned contact groups that contain the specified contact.
     *
     * @param contact The contact to search for.
     *
     * @return A list of ContactGroup64 objects that contain the contact.
     */
    public Vector getGroupsForContact(BasicContact64 contact)
    {
        // Always returns a vector, which is empty when no group holds the contact.
        Vector result = new Vector();

        int groupCount = groupList.getCount();

        for(int curGroupIndex = 0; curGroupIndex < groupCount; curGroupIndex++)
        {
            ContactGroup64 curGroup = (ContactGroup64) groupList.elementAtIndex(curGroupIndex);

            if(curGroup.containsContact(contact.getIdString()))
            {
                result.addElement(curGroup);
            }
        }

        return result;
    }

    /**
     * Returns the group that contains a specified ContactListElement object.
     *
     * @param contactListElement The ContactListElement object to search for.
     *
     * @return The group that contains the ContactListElement or NULL if none was found.
     */
    public ContactGroup64 getGroupForContactListElement(
            ContactListElement contactListElement)
    {
        ContactGroup64 result = null;

        int groupCount = groupList.getCount();

        for(int curGroupIndex = 0; curGroupIndex < groupCount; curGroupIndex++)
        {
            ContactGroup64 group = (ContactGroup64) groupList.elementAtIndex(curGroupIndex);
            RespondingArrayList items = group.getItems();

            // Groups without an item list are skipped; the first group in list order that holds
            // the element wins.
            if(items != null)
            {
                if(items.contains(contactListElement))
                {
                    result = group;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Adds a group definition at the server.
     *
     * @param group The group definition to add.
     */
    public void addGroup(ContactGroup64 group)
    {
        ContactService.addGroup(this, group);
    }

    /**
     * Updates the specified group definition at the server.
     *
     * @param group The updated group definition.
     */
    public void updateGroup(ContactGroup64 group)
    {
        ContactService.updateGroup(this, group);
    }

    /**
     * Starts a contact search at the server based on the provided search string.
     *
     * @param searchString the search string to be used for contact lookup.
     * @param pageSize specifies the number of contact records to copy to search result list.
     * @param pageIndex 0 based starting index of contact record to cope to search result list.
     */
    public void findContacts(String searchString, int pageSize, int pageIndex)
    {
        FindContactService.findContact(this, searchString, pageSize, pageIndex);
    }

    public void localSearch(String searchString, RespondingArrayList contactList)
    {
        RespondingArrayList returnlist = new RespondingArrayList();
        try{
            // Helpers.split is given the separators space, *, ?, +, ., comma and semicolon. Each
            // token is matched on its own, and a contact matching any token is included once.
            Vector split = Helpers.split(searchString," *?+.,;");
            if(split != null){
                for(int j=0;j<split.size();j++)
                {
                    String searchToken = split.elementAt(j).toString().toLowerCase();
                    if(searchToken!= null)
                    {
                        Enumeration en = contactList.getEnumerator();
                        while (en.hasMoreElements()) {
                            Object currentItem = en.nextElement();
                            if(currentItem != null)
                            {
                                if(currentItem instanceof BasicContact64 && currentItem != null){
                                    String lastname = ((BasicContact64)currentItem).getLastName();
                                    String givenname = ((BasicContact64)currentItem).getGivenName();
                                    // A name matches when its lower-cased form starts with the
                                    // lower-cased token: "Mi", "mi" and "MI" all match "Miller". A
                                    // contact with a null last or given name throws, and the scan
                                    // ends there.
                                    if((lastname.startsWith(searchToken) || givenname.startsWith(searchToken) || lastname.toLowerCase().startsWith(searchToken) || givenname.toLowerCase().startsWith(searchToken)) )
                                    {
                                        if(!returnlist.contains(currentItem))
                                            returnlist.add(currentItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e){ e.printStackTrace(); LogToFile.write(Log.ERROR, "LocalUser",
		e.getMessage()); }
        // foundContactsList is replaced by a new list object, not updated. A reference taken
        // earlier through getfoundCountactsList() keeps the old results, and listeners on the old
        // list are not notified. If an exception stops the scan, the matches collected so far are
        // still stored.
        foundContactsList = returnlist;
    }

    /**
     * Removes a group definition from the server.
     *
     * @param group The group definition to remove.
     */
    public void removeGroup(ContactGroup64 group)
    {
        ContactService.removeGroup(this, group);
    }

    /**
     * Removes the specified contact from the specified group.
     *
     * @param contact The contact to remove.
     * @param group The group from which the contact should be removed.
     */
    public void removeContactFromGroup(BasicContact64 contact, ContactGroup64 group)
    {
        ContactService.removeContactFromGroup(this, contact, group);
        // A group reload is sent right after the removal request.
        refreshGroupList();
    }

    /**
     * Adds contacts to the specified group.
     *
     * Note: This method removes the specified contacts from all groups to which they may have previously been assigned.
     *
     * @param contacts A list of contacts to add.
     * @param group The group into which the contacts should be moved.
     */
    public void moveContactsToGroup(Vector contacts, ContactGroup64 group)
    {
        int contactCount = contacts.size();

        for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
        {
            Object o = contacts.elementAt(curContactIndex);

            // Accepts ContactListElement wrappers or plain contacts; any other element is skipped.
            if(o instanceof ContactListElement)
            {
                o = ((ContactListElement) o).getContact();
            }

            if(o instanceof BasicContact64)
            {
                BasicContact64 curContact = (BasicContact64) o;

                // The contact's current groups are removed and the target group added in a single
                // service call.
                Vector groups = getGroupsForContact(curContact);

                if(groups != null)
                {
                    ContactService.removeContactFromGroupsAndAddToGroup(this, curContact, groups, group);
                }
                else
                {
                    ContactService.addContactToGroup(this, curContact, group);
                }
            }
        }
    }

    /**
     * Adds a contact at the server.
     *
     * @param contact The contact to add.
     */
    public void addContact(BasicContact64 contact)
    {
        ContactService.addContact(this, contact);
    }

    /**
     * Adds a symphonia contact at the server.
     *
     * @param symphoniaUserID The symphonia user id of the contact.
     */
    public void addSymphoniaContact(String symphoniaUserID)
    {
        ContactService.addSymphoniaContact(this, symphoniaUserID);
    }

    /**
     * Updates an existing contact at the server.
     *
     * @param contact The contact object containing the (potentially) updated information.
     */
    public void updateContact(BasicContact64 contact)
    {
        ContactService.updateContact(this, contact);
    }

    /**
     * Removes an existing contact from the server.
     *
     * @param contact The contact to remove.
     */
    public void removeContact(BasicContact64 contact)
    {
        ContactService.removeContact(this, contact);
    }

    /**
     * Adds a workgroup to the server.
     *
     * @param workgroup The workgroup to add.
     */
    public void addWorkgroup(Workgroup workgroup)
    {
        if(isFeatureEnabled(2))
        {
            WorkgroupService.createWorkgroup(workgroup, this);
        }
    }

    /**
     * Updates the specified workgroup on the server.
     *
     * @param workgroup The (updated) workgroup to add.
     */
    public void updateWorkgroup(Workgroup workgroup)
    {
        if(isFeatureEnabled(2))
        {
            WorkgroupService.updateWorkgroup(workgroup, this);
        }
    }

    /**
     * Removes a workgroup from the server.
     *
     * @param workgroup The workgroup to remove.
     */
    public void removeWorkgroup(Workgroup workgroup)
    {
        if(isFeatureEnabled(2))
        {
            WorkgroupService.deleteWorkgroup(workgroup, this);
        }
    }

    /**
     * Adds a device to the server.
     *
     * @param device The device to add.
     */
    public void addDevice(Device device)
    {
        UserService.addDevice(this, device);
    }

    /**
     * Updates a device on the server.
     *
     * @param device The device to update.
     */
    public void updateDevice(Device device)
    {
        UserService.updateDevice(this, device);
    }

    /**
     * Removes a device from the server.
     *
     * @param device The device to remove.
     */
    public void removeDevice(Device device)
    {
        UserService.deleteDevice(this, device);
    }

    /**
     * Removes a journal record from the server.
     *
     * @param journalRecord The journal record to remove.
     */
    public void removeJournalRecord(JournalRecord journalRecord)
    {
        if(isFeatureEnabled(3))
        {
            JournalService.deleteJournalRecord(this, journalRecord);
        }
    }

    /**
     * Removes journal records from the server.
     *
     * @param journalRecords A list of (JournalRecord) records to remove.
     */
    public void removeJournalRecords(Vector journalRecords)
    {
        if(isFeatureEnabled(3))
        {
            int recordCount = journalRecords.size();

            // One delete request is sent per record. Every element must be a JournalRecord.
            for(int curRecordIndex = 0; curRecordIndex < recordCount; curRecordIndex++)
            {
                JournalRecord record = (JournalRecord) journalRecords.elementAt(curRecordIndex);

                JournalService.deleteJournalRecord(this, record);
            }
        }
    }

    /**
     * Starts a conference.
     *
     * @param conference The conference to start.
     */
    public void startConference(VirtualConference conference, Device sourceDevice)
    {
        if(isFeatureEnabled(7))
        {
            VirtualConferenceService.startConference(this, conference, sourceDevice);
        }
    }

    /**
     * Updates a conference.
     *
     * @param conference The conference to update.
     */
    public void updateConference(VirtualConference conference)
    {
        if(isFeatureEnabled(7))
        {
            VirtualConferenceService.updateConference(this, conference);
        }
    }

    /**
     * Removes a conference.
     *
     * @param conference The conference to remove.
     */
    public void removeConference(VirtualConference conference)
    {
        if(isFeatureEnabled(7))
        {
            VirtualConferenceService.deleteConference(this, conference);
        }
    }

    /**
     * Terminates a conference.
     *
     * @param conference The conference to terminate.
     */
    public void terminateConference(VirtualConference conference)
    {
        if(isFeatureEnabled(7))
        {
            VirtualConferenceService.terminateConference(this, conference);
        }
    }

    /**
     * Updates a conference user.
     *
     * @param conferenceUser The conferenceUser to update.
     */
    public void updateConferenceUser(ConferenceUser conferenceUser)
    {
        if(isFeatureEnabled(7))
        {
            VirtualConferenceService
                    .updateConferenceUser(this, conferenceUser);
        }
    }

    /**
     * Sets a device as the user's preferred device.
     *
     * @param device The device to set as preferred device.
     */
    public void setPreferredDevice(Device device)
    {
        UserService.setPreferredDevice(device, this);
    }

    /**
     * This method sets a Preferred Named Device List.
     *
     * @param  namedDeviceList  The device list item to be saved to the web service server as a Preferred Named Device List
     *
     */
    public void setPreferredNamedDeviceList(NamedDeviceList namedDeviceList)
    {
        UserService.setPreferredNamedDeviceList(this, namedDeviceList);
    }

    /**
     * This event informs the object that an attached user has changed its presence state.
     *
     * The contact state will be updated, and a respective event will be fired.
     *
     * @param presenceStatus The user's new presence status.
     */
    public void onIncomingPresenceStatus(PresenceStatus64 presenceStatus)
    {
        String userId = presenceStatus.getUserId();

        // Statuses without a user ID are ignored. All contacts sharing the ID are updated within
        // one update.
        if(userId != null)
        {
            // Locate a matching contact.
            BasicContact64[] contacts = getContactsBySymphoniaUserId(userId);

            if(contacts != null)
            {
                // Locate all matching contacts, update them and inform the listeners about the update.
                contactList.beginUpdate();

                int contactCount = contacts.length;

                for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
                {
                    BasicContact64 curContact = contacts[curContactIndex];
                    curContact.setPresenceState(presenceStatus);
                }

                contactList.endUpdate();
            }
        }
    }

    /**
     * This event informs the object that an attached user has changed its aggregated media presence state.
     *
     * @param aggMediaStatus The aggregated media status.
     */
    public void onIncomingAggMediaPresenceStatus(
            PresenceAggMediaStatus64 aggMediaStatus)
    {
        String userId = aggMediaStatus.getUserId();
        BasicContact64[] contacts = getContactsBySymphoniaUserId(userId);

        if(contacts != null)
        {
            int contactCount = contacts.length;

            for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
            {
                BasicContact64 curContact = contacts[curContactIndex];

                // Update the user's presence state.
                Vector mediaPresence = aggMediaStatus.getAggMediaPresence();
                int mediaCount = mediaPresence.size();

                for(int curMediaIndex = 0; curMediaIndex < mediaCount; curMediaIndex++)
                {
                    Object curElement = mediaPresence.elementAt(curMediaIndex);

                    if(curElement instanceof PresenceMediaStatus64)
                    {
                        PresenceMediaStatus64 curPresenceMediaStatus = (PresenceMediaStatus64) curElement;

                        // Only media entries of type 0 are applied, and they set the voice device
                        // status; other types are ignored. These changes run outside
                        // beginUpdate/endUpdate.
                        switch(curPresenceMediaStatus.getType())
                        {
                            case PresenceMediaStatus64.TypeID.VoiceDevice:
                                curContact.setVoiceDeviceStatus(curPresenceMediaStatus.getStatus());
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs out the current user.
     *
     * @param listener A listener receiving information about the logout process.
     */
    public static void logout(WebService.Listener listener)
    {
        try
        {
            LocalUser localUser = LocalUser.getLoggedInUser();

            if(localUser != null)
            {
                // Both the pending renewal task and the timer are cancelled before the logout
                // request is sent.
                if(localUser.refreshLoginTimerTask != null)
                {
                    localUser.refreshLoginTimerTask.cancel();
                }

                if(localUser.refreshLoginTimer != null)
                {
                    localUser.refreshLoginTimer.cancel();
                }

                // Without a listener, this user handles its own logout reply, where event 1540
                // clears the static user.
                if(listener == null)
                {
                    listener = localUser;
                }

                OSMCService.logout(listener);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the currently logged-in user.
     *
     * @return The currently logged-in user.
     */
    public static LocalUser getLoggedInUser()
    {
        return loggedInUser;
    }

    /**
     * Returns the user's presence status value.
     *
     * @return The user's presence status value.
     */
    public int getPresenceStatus()
    {
        return presenceStatus;
    }

    /**
     * Sets the user's presence status value.
     *
     * @param presenceStatus The user's presence status.
     */
    public void setPresenceStatus(int presenceStatus)
    {
        // Check if license allows setting the presence state.
        if(! isFeatureEnabled(5))
        {
            return;
        }

        // The local value changes only when the server confirms it through event 513.
        PresenceService.setPresenceStatus(presenceStatus, this);
    }

    /**
     * This method returns the icon to display for the local user status.
     *
     * @return The Image object representing the icon to display for the respective presence status and client mode.
     */
    public Image getPresenceStatusIcon()
    {
        Image result = null;

        // Check the licensing for the Presence feature.
        if(isFeatureEnabled(5))
        {
            // Stays null when presence is not licensed.
            result = Resources.getInstance()
                    .getImage(
                            PresenceStatus64_Android.getIconFileName(presenceStatus,
                                    this.getDeploymentMode()));
        }

        return result;
    }

    /**
     * Sets the user's presence state location.
     *
     * @param location The user's presence status location.
     */
    public void setLocation(String location)
    {
        PresenceService.setUserLocation(this, location);
    }

    /**
     * Sets the user's presence state time zone.
     *
     * @param timeZone The user's time zone.
     */
    public void setTimeZone(TimeZone timeZone)
    {
        PresenceService.setUserTimeZone(this, timeZone);
    }

    /**
     * Sets the user's presence state free form note.
     *
     * @param freeFormNote The user's presence status free form note.
     */
    public void setFreeFormNote(String freeFormNote)
    {
        PresenceService.setUserFreeFormNote(this, freeFormNote);
    }

    /**
     * This event informs the object that the user has changed its presence state.
     *
     * @param presenceStatus The user's new presence status.
     */
    public void onIncomingPresenceStatus(int presenceStatus)
    {
        // Store the new presence state.
        this.presenceStatus = presenceStatus;

        // Inform the listeners about the update.
        if(listener != null)
        {
            listener.onUserDataChanged();
        }
    }

    /**
     * Performs a handover of an existing call to another phone.
     *
     * @param callToHandover The call that should be transferred to the destination device.
     * @param destinationDevice The device to which the call should be handed over.
     */
    public void handover(ActiveCall callToHandover, Device destinationDevice)
    {
        BComService.handover(this, callToHandover, destinationDevice);
    }

    /**
     * Returns the contact that matches the specified workgroup member (if available).
     *
     * @param workgroupMember A workgroup member.
     *
     * @return A matching contact or null if no matching contact exists.
     */
    public BasicContact64 findMatchingContact(WorkgroupMember workgroupMember)
    {
        BasicContact64 result = null;

        String workgroupMemberUserId = workgroupMember.getStringPropertyByName("user");

        if(workgroupMemberUserId != null)
        {
            int contactCount = contactList.getCount();

            for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
            {
                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(curContactIndex);

                String curSymphoniaUserId = contact.getSymphoniaUserId();

                if(curSymphoniaUserId != null)
                {
                    if(curSymphoniaUserId.equalsIgnoreCase(workgroupMemberUserId))
                    {
                        result = contact;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Cleans the found contact list
     */
    public void cleanFoundContactsList()
    {
        this.foundContactsList.clear();
    }

    /**
     * Queries the facade for the latest client URL.
     */
    public void autoUpdate()
    {
        OSMCService.getLatestClientURL(this);
    }

    public String getLoginUserId()
    {
        return loginUserId;
    }

    public String getSymphoniaUserId()
    {
        return symphoniaUserId;
    }

    public String getPassword()
    {
        return password;
    }

    public void setLoginInfo(LoginInfo loginInfo)
    {
        this.loginInfo = loginInfo;
        // The token date and the refresh date are reset together whenever the login info or the
        // token changes.
        tokenDate = new Date();
        tokenRefreshDate = new Date(Config_Android.RefreshLoginIntervalInMinutes);
    }


    public LoginInfo getLoginInfo()
    {
        return this.loginInfo;
    }

    public void setToken(String token)
    {
        // loginInfo must already be set.
        this.loginInfo.setToken(token);
        tokenDate = new Date();
        tokenRefreshDate = new Date(Config_Android.RefreshLoginIntervalInMinutes);
    }

    public String getToken()
    {
        return this.loginInfo.getToken();
    }

    /**
     * Creates an instant messaging session with the specified contact if the respective feature is enabled by the user.
     *
     * @param contact The contact with whom a session should be created.
     */
    public void createInstantMessagingSession(BasicContact64 contact)
    {
        if(isFeatureEnabled(8))
        {
            // Only Symphonia contacts get a session, and the connection uses the login
            // credentials.
            if(contact.isSymphoniaContact())
            {
                // Connect to the instant messaging service.
                InstantMessagingService.connect(this, symphoniaUserId,
                        password, contact);
            }
        }
    }

    /**
     * Connects to the instant messaging service if the respective feature is enabled by the user.
     *
     * @param imUser The instant messaging user ID.
     * @param imPassword The instant messaging user password.
     */
    public void connectInstantMessaging(String imUser, String imPassword)
    {
        if(isFeatureEnabled(8))
        {
        }
    }

    public void disconnectInstantMessaging()
    {
        if(isFeatureEnabled(8))
        {
            InstantMessagingService.disconnect(LocalUser.getLoggedInUser());
        }
    }

    private void onIncomingInstantMessagingEvent(
            InstantMessagingEvent instantMessagingEvent)
    {
        if(isFeatureEnabled(8))
        {
            switch(instantMessagingEvent.getEventSubId())
            {
                case 1:
                    // Query all data that results from the event.
                    String eventProperty = (String) instantMessagingEvent
                            .getEventProperty("participant");
                    String remoteUserIds[] = (String[]) instantMessagingEvent
                            .getEventProperty("remoteUserIds");

                    if(remoteUserIds.length > 0)
                    {
                        String remoteUserId = remoteUserIds[0];

                        // Locate the contact or create a contact with the remote user ID.
                        BasicContact64 contact = getContactByInstantMessagingId(remoteUserId);
                        if(contact == null)
                        {
                            contact = new BasicContact64();
                            contact.setInstantMessagingUserId(remoteUserId);
                        }

                    }
                    break;

                case 2:
                    synchronized(instantMessagingSessions)
                    {
                        String participant = (String) instantMessagingEvent
                                .getEventProperty("participant");

                        participant = participant.toUpperCase();
                        int itemCount = instantMessagingSessions.getCount();

                        for(int curIndex = 0; curIndex < itemCount; curIndex++)
                        {

                        }
                    }

                    break;
            }
        }
    }

    private BasicContact64 getContactByInstantMessagingId(
            String instantMessagingUserId)
    {
        BasicContact64 result = null;

        // Search for the contact with the specified instant messaging user ID. Use a sequential search.
        instantMessagingUserId = instantMessagingUserId.toUpperCase();

        // Only the argument is upper-cased, and it is compared with equals. A stored instant
        // messaging ID therefore matches only if it is itself upper case. The argument must not be
        // null.
        synchronized(contactList)
        {
            int contactCount = contactList.getCount();

            for(int curContactIndex = 0; curContactIndex < contactCount; curContactIndex++)
            {
                BasicContact64 contact = (BasicContact64) contactList
                        .elementAtIndex(curContactIndex);

                if(instantMessagingUserId.equals(contact
                        .getInstantMessagingUserId()))
                {
                    result = contact;
                    break;
                }

            }
        }

        // Fallback: the ID is treated as a Symphonia user ID, matched case-insensitively, and the
        // first such contact is returned.
        if(result == null)
        {
            // A matching contact was not found by querying the local contact list by its respective instant messaging ID.
            // Query all local contacts, searching for the specified Symphonia User ID.
            BasicContact64[] matchingContacts = getContactsBySymphoniaUserId(instantMessagingUserId);

            if((matchingContacts != null) && (matchingContacts.length > 0))
            {
                result = matchingContacts[0];
            }
        }

        return result;
    }

    public void onIncomingEvent(Event e)
    {
        if(e instanceof InstantMessagingEvent)
        {
            onIncomingInstantMessagingEvent((InstantMessagingEvent) e);
        }

    }

    /**
     * Add a new contact to the contact list of the local user and add the new contact to a contact group.
     *
     * @param newContact The new created contact.
     * @param conGroup The contact group selected for the contact to be added.
     */
    public void addContact(BasicContact64 newContact, ContactGroup64 conGroup)
    {
        // Only one pending group is held. A second add before the first reply overwrites it, and
        // the group is applied to whichever add reply arrives first.
        this.conGroup=conGroup; // save the selected group
        ContactService.addContact(this, newContact); // create the new contact
    }

    /**
     * Add a new symphonia contact to the contact list of the local user and add the new symphonia contact to a contact group.
     *
     * @param symphoniaUserID The new created symphonia contact.
     * @param conGroup The contact group selected for the symphonia contact to be added.
     */
    public void addSymphoniaContact(String symphoniaUserID, ContactGroup64 conGroup)
    {
        this.conGroup=conGroup; // save the selected group
        ContactService.addSymphoniaContact(this, symphoniaUserID); // create the new contact
    }
}
