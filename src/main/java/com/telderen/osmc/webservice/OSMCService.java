package com.telderen.osmc.webservice;

import static com.telderen.osmc.WebService.AddRequest;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.Config_Android;
import com.jalnoren.osmc.webservice.osmc.Version;

/**
 * Connects web service requests to WebService class.
 */
public class OSMCService {

    /**
     * Sends a login request to WebService class.
     *
     * @param listener A Listener that should listen to the response
     * @param username The loggedInUser's symphoniaUserId.
     * @param password The loggedInUser's password
     */
    public static void login(Listener listener, String username,
                             String password) {

        // The client version string is parsed into a Version and sent in binary form.
        String version = WebService.getVersionstring();
        Version ver = Version.getFromVersionString(version);

        // The descriptor-version flag is fixed to false here. Other requests read it from the
        // logged-in user.
        Version.Binary versionBinary = (Version.Binary) ver.getBinaryObject(false, 0);

        // The platform comes from Config_Android.clientPlatform, the same value that
        // getGeneralInfoCollection and getLatestClientURL send.
        AddRequest(ServiceCallbackID.Login, ServiceID.OSMC, "login", new Parameter[]{
            new Parameter("username", username),
            new Parameter("password", password),
            new Parameter("platform", new Integer(Config_Android.clientPlatform)),
            new Parameter("clientVersion", versionBinary)}, listener, true,
            null, "LoggingIn", ServiceCallPriority.Highest,
            false, false);
    }

    /**
     * Uses the same request number and "login" name as login. Instead of clientVersion, it sends
     * platform and mobilePhoneNumber as null parameters.
     */
    public static void loginV7(Listener listener, String username,
                               String password) {
        AddRequest(ServiceCallbackID.Login, ServiceID.OSMC, "login", new Parameter[]{
                new Parameter("username", username),
                new Parameter("password", password),
                new Parameter("platform", null),
                new Parameter("mobilePhoneNumber", null)}, listener, true,
                null, "LoggingIn", ServiceCallPriority.Highest,
                false, false);
    }

    /**
     * Sends a logout request to WebService class.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void logout(Listener listener) {
        AddRequest(ServiceCallbackID.Logout, ServiceID.OSMC, "logout", new Parameter[]{},
            listener, true, null, "LoggingOut",
            ServiceCallPriority.Highest, true, false);
    }

    /**
     * Sends a relogin request to WebService class.
     *
     * @param listener A Listener that should listen to the response
     * @param user     The loggedInUser object of the application.
     */
    public static void relogin(Listener listener, LocalUser user) {
        // The credentials come from the given user, not from LocalUser.getLoggedInUser(). The
        // request number is 1539 while the method name is still "login".
        AddRequest(ServiceCallbackID.Relogin, ServiceID.OSMC, "login", new Parameter[]{
            new Parameter("username", user.getSymphoniaUserId()),
            new Parameter("password", user.getPassword())}, listener,
            true, user, "LoggingIn",
            ServiceCallPriority.Highest, false, false);
    }

    /**
     * Sends a renew-login request to WebService class.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void renewLogin(Listener listener, LocalUser user) {
        // No parameters are sent. The user is passed only as the context.
        AddRequest(ServiceCallbackID.RenewLogin, ServiceID.OSMC, "renewLogin", new Parameter[]{},
            listener, true, user, "RenewingLogin",
            ServiceCallPriority.Highest, true, false);
    }

    /**
     * Sends a get-permissions request to WebService class.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void getPermissions(Listener listener) {
        AddRequest(ServiceCallbackID.GetPermissions, ServiceID.OSMC, "getPermissions",
            new Parameter[]{}, listener, false, null,
            "getPermissions", ServiceCallPriority.Highest,
            true, false);
    }

    /**
     * Sends a getGeneralInfoCollection request to WebService class.
     *
     * @param listener A Listener that sshould listen to the response
     */
    public static void getGeneralInfoCollection(Listener listener) {
        AddRequest(ServiceCallbackID.GetGeneralInfoCollection, ServiceID.OSMC,
                "getGeneralInfoCollection", new Parameter[]{
                        new Parameter("clientPlatform",
                                new Integer(Config_Android.clientPlatform))},
                listener, true, null,
                "RetrievingUserInformation",
                ServiceCallPriority.Highest, true, false);
    }

    /**
     * Sends a getLatestClientURL request to WebService class.
     *
     * @param listener A Listener that should listen to the response
     */
    public static void getLatestClientURL(Listener listener) {
        // Unlike getGeneralInfoCollection, this passes 16383 and false for the last arguments
        // while sending the same clientPlatform value.
        AddRequest(ServiceCallbackID.GetLatestClientURL, ServiceID.OSMC,
                "getLatestClientURL", new Parameter[]{new Parameter(
                "clientPlatform", new Integer(Config_Android.clientPlatform))},
                listener, true, null,
                "RetrievingUserInformation",
                ServiceCallPriority.High, false, false);
    }

}
