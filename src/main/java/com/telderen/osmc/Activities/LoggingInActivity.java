/*
 * Runs a background login against the configured web service and ends with a result code for the
 * calling activity. onCreate builds the service base URL from shared preferences and resets
 * WebService. When a network is connected, it sends a V7 login request, shows a progress dialog
 * and starts a worker thread running logon. onServiceCallFinished handles the answer: it sets
 * loginAnswered, interrupt and errorMessage, or logs the user in through LocalUser. logon polls
 * those fields and posts SUCCESS or FAILED to handler, which removes the dialog and finishes; with
 * no connection, finishLogin ends the activity at once.
 */
package com.telderen.osmc.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceError;
import com.telderen.osmc.webservice.OSMCService;
import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;

/**
 * The Class LoggingInActivity.
 */
public class LoggingInActivity extends Activity implements WebService.Listener{

    /**
     * This is the only id onCreateDialog handles; any other id yields no dialog.
     */
    private static final int LOGGINGIN_DIALOG_ID = 0;
    ProgressDialog myProgressDialog = null;
    /**
     * Result codes passed to setResult. OFFLINE is used when finishLogin runs without a connection
     * and no user is logged in. NEW_FACADE is used when the login answer sends the caller
     * elsewhere (see onServiceCallFinished).
     */
    private static final int OFFLINE = 3;
    private static final int NEW_FACADE = 5;
    public static final String PREF_NAME = "OSMC-Content";
    private SharedPreferences settings = null;
    /**
     * Written by the web-service callback and read by the polling thread in logon, hence volatile.
     * loginAnswered ends the polling and interrupt marks the attempt as failed.
     */
    private volatile boolean loginAnswered = false;
    private volatile boolean interrupt = false;
    /**
     * Set to true once the fallback to the older login operation is taken; being static, it keeps
     * that value for later instances in the same process.
     */
    public static boolean v2_3_login = false;
    private Object loginLock = new Object();
    /**
     * Stays empty on success. logon treats any other value as failure, and the handler passes it
     * to LoginActivity as the LoginError extra.
     */
    private String errorMessage = "";
    private Thread mAuthThread;
    private final String DEFAULT_USERNAME = "testuser";
    private final String DEFAULT_PASSWORD = "password";
    private final String DEFAULT_URL = "http://localhost:8081/axis/services";
    /**
     * localUser is filled by the polling loop from LocalUser.getLoggedInUser. loginPendingUser
     * holds the stored credentials until the login answer arrives, when LocalUser.login needs
     * them.
     */
    LocalUser localUser;
    LocalUser loginPendingUser;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case (LOGGINGIN_DIALOG_ID):
                myProgressDialog = new ProgressDialog(this);
                myProgressDialog.setTitle(getBaseContext().getResources().getString(R.string.LoggingInDialog));
                myProgressDialog.setMessage(getBaseContext().getResources().getString(R.string.LoggingIn));
                myProgressDialog.setIcon(R.drawable.openscape_logo);
                // Not cancelable, so the back key does not dismiss it; the cancel listener runs
                // only if cancel is called on the dialog.
                myProgressDialog.setCancelable(false);
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setOwnerActivity(LoggingInActivity.this);
                myProgressDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if (mAuthThread != null)
                        {
                            // Interrupting the worker makes its sleep throw, so logon returns
                            // without messaging the handler; the activity is therefore finished
                            // here instead.
                            mAuthThread.interrupt();
                            LoggingInActivity.this.finish();
                        }

                    }
                });

                return myProgressDialog;
            default:
                return null;
        }
    }

    /**
     * Instantiates a new logging-in activity.
     */
    public LoggingInActivity()
    {
        super();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogToFile.write(Log.INFO, "TAG", "onCreate(loggingin)");
        setContentView(R.layout.loggingin_layout);

        // Username, password, server, port, path, SSL flags and version string all come from this
        // private preference file, with the defaults below used when a key is missing.
        settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        String username = settings.getString("username", DEFAULT_USERNAME);

        String password = settings.getString("password", DEFAULT_PASSWORD);

        String serverName = settings.getString("server", DEFAULT_URL);
        // The same server key is read again with a bare host default. A stored full URL is cut
        // down to its host so it can be rebuilt with the configured protocol, port and path.
        String serverAddress = settings.getString("server", "localhost");
        LogToFile.write(Log.DEBUG, "serverAddress", serverAddress);

        if (serverAddress.startsWith("http"))
        {
            serverAddress = trimServerName(serverAddress);
        }

        boolean useSSL = settings.getBoolean("useSSL", true);
        LogToFile.write(Log.DEBUG,"useSSL",String.valueOf(useSSL));

        String serverPort = settings.getString("serverport", "8443");
        LogToFile.write(Log.DEBUG,"Port", serverPort);
        String serverPath = settings.getString("serverpath", "/axis/services");

        boolean invalid_SSL = settings.getBoolean("invalidSSL", false);

        String protocol;
        if (useSSL)
        {
            protocol = "https://";
        }
        else
        {
            protocol = "http://";
        }

        String baseURL = protocol + serverAddress + ":" + serverPort + serverPath;

        // Use the stored credentials
        loginPendingUser = new LocalUser(username, username, password);
        // Flags and localUser are reset before the request so the polling loop in logon starts
        // from a clean state.
        loginAnswered = false;
        interrupt = false;
        localUser = null;
        // A worker left from an earlier login stops, so only the new one takes requests.
        WebService.StopRequestThread();
        WebService.setRequestWorkerThread(null);
        WebService.Initialize();
        WebService.setBaseURL(baseURL);
        WebService.setAllowInvalidSSL(invalid_SSL);
        WebService.setVersionstring(settings.getString("version", "V3.2 R0.0.0"));
        WebService.SetActivity(this);

        // Without a connection no request is sent, and finishLogin sets the result from whether a
        // user is already logged in.
        boolean online = isOnline();

        if (!online){
            finishLogin(online);
        }

        else
        {
            // The request is sent first. Its answer comes back through onServiceCallFinished, and
            // the polling thread sees it only through the shared fields.
            OSMCService.loginV7(this, username, password);
            showDialog(LOGGINGIN_DIALOG_ID);
            // logon blocks in sleep calls, so it runs on its own thread rather than the UI thread.
            mAuthThread = new Thread() {
                @Override
                public void run() {
                    logon();
                }
            };

            mAuthThread.start();
        }

    } // onCreate


    private String trimServerName (String server)
    {
        int position1 = server.indexOf("://");
        int position2 = server.indexOf(':', position1 + 1);
        int position3 = server.indexOf("/", position1 + 3);

        if (position1 > 0 && position2 > 0)
        {
            server = server.substring(position1 + 3, position2);
        }

        if (position2 == -1 && position3 == -1)
        {
            server = server.substring(position1 + 3);
        }
        else if (position2 == -1)
        {
            server = server.substring(position1 + 3, position3);
        }

        return server;
    }



    /**
     * Finish login.
     *
     * @param login whether the device is online
     */
    protected void finishLogin(boolean login) {
        // Results go in this order: RESULT_OK when a user is logged in and nothing marked failure,
        // otherwise OFFLINE when login is false, otherwise RESULT_CANCELED.
        LogToFile.write(Log.INFO, "TAG", "finishLogin()");
        Intent intent = new Intent();

        if (!interrupt && LocalUser.getLoggedInUser() != null) {
            setResult(RESULT_OK, intent);
        }
        else if (!login) {
            setResult(OFFLINE, intent);
        }
        else {
            setResult(RESULT_CANCELED, intent);
        }

        finish();
    }

    /**
     * Check connection state.
     *
     * @return true, if online
     */
    public boolean isOnline() {
        // Returns true only when the active network reports connected. A missing service or
        // network gives false, and any exception is logged and also gives false.
        try {
            boolean connected = false;
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan != null)
            {
                NetworkInfo networkInfo = conMan.getActiveNetworkInfo();

                if (networkInfo != null)
                {
                    LogToFile.write(Log.DEBUG, "Connected state", networkInfo.getState().toString());

                    if (networkInfo.isConnected())
                    {
                        LogToFile.write(Log.DEBUG, "Connected", networkInfo.toString());
                        connected = true;
                    }

                }
            }

            return connected;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "LoginActivity-isOnline", e.getMessage());
            return false;
        }
    }

    /**
     * Compares the major number of the facade version. "V7.1" becomes "7.1", the text before the
     * first dot is 7, so the result is true; "V6.2" gives false. A version with no dot, a
     * non-numeric major part or a null version throws, is caught, and gives false.
     */
    private boolean isClientObsolete(LoginInfo loginInfo)
    {
        String facadeVersion = loginInfo.getFacadeVersion();
        try {
            String version = facadeVersion.replace("V", "");
            if (Integer.parseInt(version.substring(0, version.indexOf("."))) >= 7) {
                return true;
            }
        }catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }catch (NumberFormatException e)
        {
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the runnable immediately.
     *
     * @param runnable the runnable
     */
    public void invokeLater(Runnable runnable) {
        // Runs the task synchronously on the calling thread, without posting it anywhere.
        runnable.run();
    }

    /* (non-Javadoc)
     * @see com.telderen.osmc.WebService.Listener#onServiceCallFinished(int, java.lang.Object, java.lang.Object)
     */
    @Override
    public void onServiceCallFinished(int eventID, Object response,
                                      Object context) {

        // Callbacks other than Login and Logout matter only when they carry an error. The login is
        // then marked answered and failed, with the error's message.
        switch (eventID) {
            default:
                if (response instanceof WebServiceError) {
                    WebServiceError _error = (WebServiceError) response;
                    interrupt = true;
                    loginAnswered = true;
                    errorMessage = _error.getMessage();
                }
                break;

            case WebService.ServiceCallbackID.Login:
                // Without pending credentials only interrupt is set; the polling loop in logon
                // stops on it and reports FAILED.
                if (loginPendingUser == null) {
                    interrupt = true;
                    Resources res = getResources();
                    new WebServiceError(res.getString(R.string.InternalError_NoPendingLogin));
                }
                else {

                    try {
                        if (response instanceof WebServiceError) {
                            WebServiceError _error = (WebServiceError) response;
                            LogToFile.write(Log.DEBUG, "Connection Error", _error.getMessage());
                            // Call v2.3 login in case we're accessing an old system
                            Resources res = getResources();
                            // A server without the V7 operation replies with this message. The
                            // same stored credentials are then sent to the older login operation,
                            // whose answer arrives here again, so neither flag is set on this
                            // path.
                            if (_error.getMessage().contains("No such operation 'login'")) {
                                String username = settings.getString("username", DEFAULT_USERNAME);

                                String password = settings.getString("password", DEFAULT_PASSWORD);
                                LogToFile.write(Log.INFO, "LoggingInActivity", "V7 Login failed, continue with V_2.3 login");
                                OSMCService.login(this, username, password);
                                v2_3_login = true;
                            } else {
                                // Other errors map to a generic connection failure, unless the
                                // text names a required passphrase change or a locked-out user.
                                errorMessage = res.getString(R.string.Error_ConnectionFailed);
                                if (_error.getMessage().contains("PassphraseMustBeChanged")) {
                                    errorMessage = res.getString(R.string.PassphraseMustBeChanged);
                                } else if (_error.getMessage().contains("UserLockedOut")) {
                                    errorMessage = res.getString(R.string.UserLockedOut);
                                }
                                interrupt = true;
                            }
                        } else {
                            boolean success = false;
                            String authenticationStatement = null;
                            LoginInfo loginInfo = null;

                            // A binary answer is converted to a LoginInfo first, so both forms go
                            // through the same checks.
                            if (response instanceof LoginInfo.Binary) {
                                LoginInfo.Binary loginInfoBinary = (LoginInfo.Binary) response;
                                response = loginInfoBinary.createObject();
                            }

                            if (response instanceof LoginInfo) {
                                loginInfo = (LoginInfo) response;

                                String osmo_data = loginInfo.getOSMOData();
                                String Hipath_version_final = null;
                                Boolean point_to_osmo = false;
                                // The OSMO data is tagged text. A non-empty zdFQN element sets
                                // point_to_osmo; otherwise the zoV element's text is kept as the
                                // version. If the expected tags are absent, the split indexing
                                // throws and the outer catch fails the login with the exception
                                // message.
                                if (osmo_data != null && !osmo_data.equals("")) {
                                    if (osmo_data.contains("zdFQN")) {
                                        String zdFQN_value = osmo_data.split("<zdFQN>")[1].split("</zdFQN>")[0];
                                        if (zdFQN_value != null && !zdFQN_value.equals("")) point_to_osmo = true;
                                        else LogToFile.write(Log.ERROR, "LoggingInActivity", "zdFQN null or empty");
                                    }
                                    else {
                                        Hipath_version_final = osmo_data.split("<zoV>")[1].split("</zoV>")[0];
                                    }
                                } else {
                                    LogToFile.write(Log.INFO, "LoggingInActivity", "getOSMOData() returned null or empty");
                                }
                                LogToFile.write(Log.INFO, "LoggingInActivity", "Device brand:"+Build.BRAND);
                                // This applies when isClientObsolete holds and the device brand is
                                // not BlackBerry. The activity then ends with NEW_FACADE if zdFQN
                                // was present, or if a zoV version was found that names none of
                                // HP8K_V3 to HP8K_V6; break then skips the token check below.
                                if (isClientObsolete(loginInfo) && !Build.BRAND.contains("BlackBerry")) {
                                    if (point_to_osmo) {
                                        Intent intent = new Intent();
                                        setResult(NEW_FACADE, intent);
                                        finish();
                                        break;
                                    } else if (Hipath_version_final != null && !osmo_data.equals("")) {
                                        LogToFile.write(Log.INFO, "LoggingInActivity", "Hipath_version: "+Hipath_version_final);
                                        if (!Hipath_version_final.contains("HP8K_V3") &&
                                                !Hipath_version_final.contains("HP8K_V4") &&
                                                !Hipath_version_final.contains("HP8K_V5") &&
                                                !Hipath_version_final.contains("HP8K_V6")) {
                                            Intent intent = new Intent();
                                            setResult(NEW_FACADE, intent);
                                            finish();
                                            break;
                                        }
                                    }
                                }
                                // A non-empty token means success. Otherwise the server message is
                                // mapped, [EC1] to invalid credentials and [EC15] to locked out,
                                // and any other message is kept as it is.
                                authenticationStatement = loginInfo.getToken();
                                if (!Helpers.isStringNullOrEmpty(authenticationStatement)) success = true;
                                else {
                                    errorMessage = loginInfo.getMessage();
                                    if (errorMessage.contains("[EC1]")) {
                                        Resources res = getResources();
                                        errorMessage = res.getString(R.string.InvalidCredentials);
                                    } else if (errorMessage.contains("[EC15]")) {
                                        Resources res = getResources();
                                        errorMessage = res.getString(R.string.UserLockedOut);
                                    }
                                    interrupt = true;
                                }
                            }

                            if (success) {
                                // Logging in through LocalUser is what the polling loop sees via
                                // getLoggedInUser; loginAnswered is set afterwards to stop the
                                // loop.
                                LocalUser.login(loginPendingUser.getLoginUserId(), loginInfo.getSymphoniaUserId(), loginPendingUser.getPassword(), loginInfo);
                                loginAnswered = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the answer ends the attempt as failed, with
                        // the exception message as the error.
                        errorMessage = e.getMessage();
                        interrupt = true;
                        loginAnswered = true;
                    }

                    synchronized (loginLock) {
                    }
                }

                break;

            // On logout the cached user loses its login info and the reference is cleared.
            case WebService.ServiceCallbackID.Logout:
                if (localUser != null) {
                    localUser.loginInfo = null; // remove the login info
                    localUser = null;
                }
                break;
        } // switch

    } // onServiceCallFinished
    /**
     * Created during construction, so messages are handled on the thread that built the activity,
     * where the dialog and finish calls run. Each message's obj is the string "SUCCESS" or
     * "FAILED" set by logon.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(((String)msg.obj).equals("SUCCESS"))
            {
                removeDialog(LOGGINGIN_DIALOG_ID);
                Intent intent = new Intent();
                // RESULT_OK is set only when a user is logged in and nothing marked failure;
                // otherwise no result is set here.
                if (!interrupt && LocalUser.getLoggedInUser() != null) {
                    setResult(RESULT_OK, intent);
                }
                LogToFile.write(Log.INFO, "LoggingInActivity",  "logon succeeded");
                LoggingInActivity.this.finish();
            }

            else
            {
                removeDialog(LOGGINGIN_DIALOG_ID);
                // The failure result carries an intent naming LoginActivity, with the error text
                // under LoginError for the caller to read.
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);
                if (errorMessage != "")
                {
                    intent.putExtra("LoginError", errorMessage);
                    LogToFile.write(Log.INFO, "LoggingInActivityActivity", errorMessage);
                }

                setResult(RESULT_CANCELED, intent);
                LogToFile.write(Log.INFO, "LoggingInActivityActivity",  "Logon failed");
                LoggingInActivity.this.finish();
            }
        }
    };



    /**
     * Perform logon / initialization.
     */
    private void logon() {
        // Each pass sleeps 800 ms before checking again. The loop ends up to 800 ms after the
        // callback sets interrupt or loginAnswered, or after a user becomes logged in.
        try {
            // Poll until the login callback has stored a logged-in user or failed
            while (!interrupt && !loginAnswered && localUser == null) {
                Thread.sleep(800);
                localUser = LocalUser.getLoggedInUser();
            }

            Thread.sleep(200);
            Message myMessage = new Message();
            // Success needs no failure flag, a logged-in user and an empty errorMessage; anything
            // else is reported as FAILED.
            if (!interrupt && LocalUser.getLoggedInUser() != null && errorMessage == "")
            {
                myMessage.obj = "SUCCESS";
            }
            else
            {
                myMessage.obj = "FAILED";
            }
            handler.sendMessage(myMessage);
        } catch (InterruptedException e) {
            // An interrupt from the dialog's cancel listener ends the thread here with no message,
            // so the handler does not run.
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "LoggingInActivity-logon", e.getMessage());
        }

        catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "LoggingInActivity-logon", e.getMessage());
        }
    }


}
