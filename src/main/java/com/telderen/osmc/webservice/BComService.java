package com.telderen.osmc.webservice;

import static com.telderen.osmc.WebService.AddRequest;

import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.user.Device;

/**
 * Connects web service requests to WebService class.
 */
public class BComService {

    /**
     * Sends request to start a call with provided parameters.
     *
     * @param listener          A Listener that should listen to the response
     * @param sourceNumber      The device number from which the attempt to call is made.
     * @param destinationNumber The phone number of the called telephone subscriber to be
     *                          connected.
     */
    public static void callNumber(Listener listener, String sourceNumber,
                                  String destinationNumber) {
        // Logging reads the user id from LocalUser.getLoggedInUser(), so this method assumes a
        // user is logged in before a call is started.
        LogToFile.write(Log.INFO, "Make Call Request - Call info:", "SymphoniaUserId:" +
                LocalUser.getLoggedInUser().getSymphoniaUserId() + " | sourceNumber" + sourceNumber + " | destinationNumber" + destinationNumber);

        // The callingUser is always the logged-in user's id. The caller can choose only the source
        // and destination numbers.
        AddRequest(ServiceCallbackID.CallNumber, ServiceID.BCom, "callNumber",
                new Parameter[]{
                        new Parameter("callingUser",
                                LocalUser.getLoggedInUser().getSymphoniaUserId()),
                        new Parameter("sourceNumber", sourceNumber),
                        new Parameter("destinationNumber", destinationNumber)},
                listener, false, null, "StartingSimpleCall",
                ServiceCallPriority.High, true, true);
    }

    /**
     * Sends request to query active calls.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void queryActiveCalls(Listener listener) {
        AddRequest(ServiceCallbackID.QueryActiveCalls, ServiceID.BCom, "getActiveCalls",
                new Parameter[]{new Parameter("userId",
                        LocalUser.getLoggedInUser().getSymphoniaUserId())},
                listener, false, null, "QueryingActiveCalls",
                ServiceCallPriority.High, true, false);
    }

    /**
     * Sends request to start handover of call to provided destination.
     *
     * @param listener          A Listener that should listen to the response
     * @param callToHandover    A call that should be handed over.
     * @param destinationDevice A device to which the call should be handed over.
     */
    public static void handover(Listener listener, ActiveCall callToHandover,
                                Device destinationDevice) {
        // The binary form depends on the logged-in user's isFacadeAbleToHandleDescriptorVersions()
        // flag. The same call can therefore be encoded differently for different users.
        ActiveCall.Binary binaryCall = (ActiveCall.Binary) callToHandover.getBinaryObject(
                LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

        // The original ActiveCall, not its binary copy, is passed as the request context. The
        // response can then be matched to the call being handed over.
        AddRequest(ServiceCallbackID.Handover, ServiceID.BCom, "handover",
                new Parameter[]{new Parameter("userId",
                        LocalUser.getLoggedInUser().getSymphoniaUserId()),
                        new Parameter("call", binaryCall),
                        new Parameter("address", destinationDevice.getAddress())},
                listener, false, callToHandover, "HandoverActiveCall",
                ServiceCallPriority.High, true, true);
    }

}
