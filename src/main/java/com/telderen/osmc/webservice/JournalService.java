/*
 * Queues Journal-service requests for the logged-in user through WebService.AddRequest, each
 * starting with that user's id. Each method also passes its input object (device, record or id
 * vector) as the request's context argument. Every call dereferences LocalUser.getLoggedInUser(),
 * so a user must already be logged in.
 */
package com.telderen.osmc.webservice;

import static com.telderen.osmc.WebService.AddRequest;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.Config_Android;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.user.Device;

import java.util.Vector;

public class JournalService {

    public static void getJournalRecordList(Listener listener, Device device,
                                            long modifiedSince) {
        // A null device sends an empty deviceId instead of failing on getName(), so the request is
        // still queued.
        String deviceName = "";

        if (device != null) {
            deviceName = device.getName();
        }

        // modifiedSince and the configured record cap are boxed as Long, and the device, which may
        // be null, is passed as context.
        AddRequest(ServiceCallbackID.GetJournalRecordList, ServiceID.Journal,
                "getJournalRecordList", new Parameter[]{
                        new Parameter("userId", LocalUser.getLoggedInUser().
                                getSymphoniaUserId()),
                        new Parameter("deviceId", deviceName),
                        new Parameter("modifiedSince", new Long(modifiedSince)),
                        new Parameter("maxResults",
                                new Long(Config_Android.MaxJournalRecords))},
                listener, true, device,
                "RetrievingJournalRecords", ServiceCallPriority.High,
                true, false);
    }

    /**
     * Deletes a single record, identified by getRecordId(), at medium priority, below the list
     * fetch's high priority.
     */
    public static void deleteJournalRecord(Listener listener,
                                           JournalRecord journalRecord) {
        AddRequest(ServiceCallbackID.DeleteJournalRecord, ServiceID.Journal,
                "deleteJournalRecord", new Parameter[]{
                        new Parameter("userId", LocalUser.getLoggedInUser().
                                getSymphoniaUserId()),
                        new Parameter("journalRecordId",
                                journalRecord.getRecordId())},
                listener, true, journalRecord,
                "DeletingJournalRecord", ServiceCallPriority.Medium,
                true, true);
    }

    /**
     * The whole vector goes under the single name "deviceId" and is also passed as context. An
     * empty vector is still sent, since no size check is made here.
     */
    public static void deleteJournalRecords(Listener listener,
                                            Vector deviceIds) {
        AddRequest(ServiceCallbackID.DeleteJournalRecords, ServiceID.Journal,
                "deleteJournalRecords", new Parameter[]{
                        new Parameter("userId", LocalUser.getLoggedInUser().
                                getSymphoniaUserId()),
                        new Parameter("deviceId", deviceIds)},
                listener, true, deviceIds,
                "DeletingJournalRecords", ServiceCallPriority.Medium,
                true, true);
    }

}
