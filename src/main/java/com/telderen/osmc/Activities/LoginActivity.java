/*
 * Runs the start-up flow before the main screens. It starts a background service, stores a version
 * string in the shared preferences file, then shows an offline error, a license dialog or the
 * login dialog, depending on connectivity and a stored acceptance flag. All dialogs are built in
 * onCreateDialog and share one dialog field. Their dismiss and button listeners chain into one
 * another and write the login fields back to the same preferences. Results of launched screens
 * come back through onActivityResult, keyed only on the result code, which either returns to a
 * dialog, opens the group screen on success, or finishes.
 */
package com.telderen.osmc.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.telderen.osmc.Dialogs.IncorrectFacadeVersionDialog;
import com.telderen.osmc.Dialogs.LicenseDialog;
import com.telderen.osmc.Dialogs.LoginDialog;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.UcMobileService;

public class LoginActivity extends Activity {
	/**
	 * Preferences file used by every read and write here; OsmcUriActivity opens the same file
	 * name, so keys such as username, server, serverport, serverpath and useSSL must stay in step.
	 */
	private static final String PREF_NAME = "OSMC-Content";
	/**
	 * Prefix joined to the package versionName; the login dialog later cuts the stored string
	 * after its first "R", so this prefix must keep that letter last.
	 */
	private static final String VERSION = "V3.2 R";
	
	private static final int LOGIN_DIALOG_ID = 0;
	private static final int ERROR_DIALOG_ID = 1;
	private static final int LICENSE_DIALOG_ID = 2;
	private static final int NEW_FACADE_DIALOG_ID = 6;
	/**
	 * OFFLINE, NEW_FACADE, ACCEPT and DECLINE are result codes matched in onActivityResult, not
	 * dialog ids; they must not equal RESULT_OK (-1) or RESULT_CANCELED (0), which are checked
	 * first.
	 */
	private static final int OFFLINE = 3;
	private static final int NEW_FACADE = 5;
	
	private int result = 0;
	LoginDialog login;
	LoggingInActivity p;
	/**
	 * One holder for whichever dialog was built last; the login, license and version cases replace
	 * it only when it is null or not showing.
	 */
	private Dialog dialog = null;
	
	protected String username;
	private SharedPreferences settings = null; 
	private SharedPreferences.Editor editor  = null;
	
	/**
	 * Set true once a login result succeeds; onCreate runs the dialog flow only while it is false.
	 */
	private boolean loggedIn = false;
	private int ACCEPT = 42;
	private int DECLINE = 43;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		// The service is started on every create, before and regardless of the login state check.
		startUcMobileService();
				
		if (!loggedIn)
		{
			System.gc();
			settings = this.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			editor = settings.edit();
			
			try 
			{
				// If getPackageInfo throws NameNotFoundException, the version is not stored and
				// the writeToFile flag is never read or passed to LogToFile.
				String version = VERSION + this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionName;
				editor.putString("version", version);
				editor.commit();
				
				boolean writeToFile = settings.getBoolean("writeToFile", false);
				LogToFile.setWriteToFile(writeToFile);
			} 
			catch (NameNotFoundException e) 
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "LoginActivity-onCreate", e.getMessage());
			}
	
			//not loggedIn, check if online
			boolean online = isOnline();	
			// Connectivity is checked first, so an offline device sees neither license nor login
			// until the error dialog's Cancel runs the same license check.
			if (!online)
			{
				//offline show error dialog
				this.showDialog(ERROR_DIALOG_ID);
			}
			else
			{
				//check if license was already accepted
				boolean licenseAccepted = settings.getBoolean("license accepted", false);
				if (!licenseAccepted)
				{
					//show license
					this.showDialog(LICENSE_DIALOG_ID);
				}
				else
				{
					//show login
					this.showDialog(LOGIN_DIALOG_ID);
				}
			}
		}
	}
	
	
	/**
	 * Returns true only when a ConnectivityManager exists, reports an active network, and that
	 * network is connected; a missing service, no active network or any exception all give false.
	 */
	public boolean isOnline()
	{
		boolean isConnected = false;
		try {
			
			ConnectivityManager conMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			if (null != conMan)
			{
				NetworkInfo info = conMan.getActiveNetworkInfo();
				if (null != info)
				{
					LogToFile.write(Log.DEBUG, "Connected state", info.getState().toString());
					if (info.isConnected())
					{
						LogToFile.write(Log.DEBUG, "Connected", info.toString());
						isConnected = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "LoginActivity-isOnline", e.getMessage());
		}
	
		return isConnected;
	}
	
	/**
	 * Asks before quitting: Yes finishes this activity, No only closes the alert. onBackPressed
	 * builds the same alert with a title added.
	 */
	public void showConfirmDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ReallyQuitApplication)
       		   .setCancelable(false)
       		   .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
       			   public void onClick(final DialogInterface dialog, final int id) {
       				   finish();
       			   }
       		   })
       		   .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
       			   public void onClick(final DialogInterface dialog, final int id) {
       				   dialog.cancel();
       			   }
        });
		
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ReallyQuitApplication)
			   .setTitle(R.string.Quit)
		       .setCancelable(false)
		       .setPositiveButton(R.string.Yes,new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   finish();
		           }
		       })
		       .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
	
		AlertDialog alert = builder.create();
		alert.show();
	}
	
    private String trimServerName(final String server) 
    {
		int pos=server.indexOf("://");
		int pos2=server.indexOf(':',pos+1);
		int pos3=server.indexOf("/",pos+3);
		
		String temp = server;
		
		if (pos > 0 && pos2 > 0)
		{
			temp = server.substring(pos + 3, pos2);
		}
		
		if (pos2 == -1 && pos3 == -1)
		{
			temp = server.substring(pos + 3);
		}
		else if (pos2 == -1)
		{
			temp = server.substring(pos + 3, pos3);
		}
		
		return temp;
    }
    
    private String getServerPort(String server)
    {
    	String temp = "";
    	int begin = server.indexOf(":",7);
    	int end = server.indexOf("/", 9);
    	if (end == -1)
    	{
    		end = server.length();
    	}
    	
    	if (begin > 0 && end > 0 && begin < end)
    	{
    		temp = server.substring(begin + 1, end);
    	}
    	
    	return temp;
    }
	
	@Override
	protected void onActivityResult(final int reqCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);
                
        // Dispatch uses the result code alone; reqCode is not inspected, so any launched screen
        // that returns one of these codes triggers the matching branch.
        result = resultCode;
        
        if(result == RESULT_CANCELED) 
        {
        	//Login error return
        	String loginMessage = "";
        	// Without an intent the failure alert shows an empty message; closing it with Cancel
        	// reopens the login dialog for another attempt.
        	if (null != data)
        	{ 
        		loginMessage = data.getStringExtra("LoginError");
        	} 
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(loginMessage)
				   .setTitle(R.string.LoginFailed)
				   .setCancelable(true)
			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                showDialog(LOGIN_DIALOG_ID);
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
        }
        else if(result == RESULT_OK) 
        {
        	//Logged in, open the group view
        	loggedIn = true;
			// On success it hands off to GroupActivity with a login flag and finishes, so this
			// screen leaves the back stack.
			Intent i = new Intent(getBaseContext(), GroupActivity.class);       
			i.putExtra("login", true);
			LogToFile.write(android.util.Log.INFO, "LogginActivity", "Logon succeeded");
			startActivity(i);
			finish();
        }
        else if (result == OFFLINE)
        {
        	showDialog(ERROR_DIALOG_ID);
        }
        else if (result == ACCEPT)
        {
        	//Accepted, show login
	        showDialog(LOGIN_DIALOG_ID);
        }
        else if (result == DECLINE)
        {
        	finish();
        }
        //new Facade version required
        else if (result == NEW_FACADE)
        {
        	//start the facade app if it is installed
        	final boolean appExists = appInstalledOrNot("com.sen.osmo");
    		
    		if (appExists)
			{
				Intent newActivityIntent = new Intent(Intent.ACTION_MAIN);
    			final String package_name="com.sen.osmo";
    			final String class_name="com.sen.osmo.ui.Disclaimer";
    			
    			newActivityIntent.setComponent(new ComponentName(package_name,class_name));    			
    			startActivity(newActivityIntent);
    			showDialog(LOGIN_DIALOG_ID);
			}
    		else
    		{
    			showDialog(NEW_FACADE_DIALOG_ID);
    		}
        }
	}
	
	/**
	 * Counts a package as installed when PackageManager resolves it without throwing
	 * NameNotFoundException.
	 */
	private boolean appInstalledOrNot(final String uri) 
	{
		PackageManager pm = this.getPackageManager();
		boolean app_installed = false;
		
		try 
		{
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (NameNotFoundException e){
			app_installed = false;
		}		
		return app_installed ;
	}
	
	
	/**
	 * Android calls this only the first time each id is passed to showDialog and reuses the
	 * returned dialog afterwards, so prefilled values and listeners here are set once per id. If
	 * the shared field still holds a showing dialog, nothing is built and that dialog is returned.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) 
	{
		switch (id) 
		{
		case LOGIN_DIALOG_ID:
		{
			if (null == dialog || (null != dialog && !dialog.isShowing()))
			{
				dialog = new LoginDialog(this);
				if (dialog instanceof LoginDialog)
				{
					((LoginDialog) dialog).setUserName(settings.getString("username", "user"));
					((LoginDialog) dialog).setPassword(settings.getString("password", "password"));
					((LoginDialog) dialog).setServerName(settings.getString("server", "localhost"));
					((LoginDialog) dialog).setServerPort(settings.getString("serverport", "8443"));
					((LoginDialog) dialog).setServerPath(settings.getString("serverpath", "/axis/services"));

					// The default "V3.2 R0.0.0" becomes "0.0.0" after the cut past the first "R";
					// a string with no "R" gives indexOf -1, and substring(0) keeps it whole.
					String version = settings.getString("version", VERSION + "0.0.0");
					version = version.substring(version.indexOf("R") + 1);
					//set the facade version for the login dialog
					((LoginDialog) dialog).setVersion(version);
					((LoginDialog) dialog).setUseSSL(settings.getBoolean("useSSL", true));
					((LoginDialog) dialog).setInvalidSSL(settings.getBoolean("invalidSSL", false));
					((LoginDialog) dialog).setOwnerActivity(this);
					((LoginDialog) dialog).setOnDismissListener(new Dialog.OnDismissListener() 
					{
						public void onDismiss(final DialogInterface dialog) {
							if (dialog instanceof LoginDialog) 
							{
								editor.putString("username", ((LoginDialog) dialog).getUserName());
								editor.putString("password", ((LoginDialog) dialog).getPassword());
						
								String serverAddress = ((LoginDialog) dialog).getServerName();
								String tempserverport = "";
								boolean tempssl = serverAddress.startsWith("https");
								
								if(serverAddress.startsWith("http")) 
								{
									tempserverport = getServerPort(serverAddress);
									serverAddress = trimServerName(serverAddress);
									if (tempssl) 
									{
										editor.putBoolean("useSSL", true);
									} 
									else 
									{
										editor.putBoolean("useSSL", false);
									}
								}
								else
								{
									editor.putBoolean("useSSL", ((LoginDialog) dialog).getUseSSL());
								}
							
								editor.putString("server", serverAddress);
								
								if (!tempserverport.equals("")) 
								{
									editor.putString("serverport", tempserverport);
								} 
								else 
								{
									editor.putString("serverport", ((LoginDialog) dialog).getServerPort());
								}
								editor.putString("serverpath", ((LoginDialog) dialog).getServerPath());
								editor.putBoolean("invalidSSL", ((LoginDialog) dialog).getInvalidSSL());

								// commit writes all edits at once; these values prefill the next
								// login dialog that is built and are read by OsmcUriActivity.
								editor.commit();
							}
							
							dialog.dismiss();
						}
					});
				}
			}
			break;
		}
		case LICENSE_DIALOG_ID:
		{
			if (null == dialog || (null != dialog && !dialog.isShowing()))
			{
				dialog = new LicenseDialog(this);
				if (dialog instanceof LicenseDialog)
				{
					((LicenseDialog) dialog).setOwnerActivity(this);
					((LicenseDialog) dialog).setOnDismissListener(new Dialog.OnDismissListener() 
					{
						public void onDismiss(final DialogInterface dialog) 
						{
							// Login follows only if the "license accepted" flag is set by the time
							// this dialog closes; otherwise nothing more is shown.
							dialog.cancel();
							
							//check if license was already accepted
							boolean licenseAccepted = settings.getBoolean("license accepted", false);
							if (licenseAccepted)
							{
								//show login
								showDialog(LOGIN_DIALOG_ID);
							}
						}
					});
				}
			}
			break;
		}
		case ERROR_DIALOG_ID:
		{
			// Unlike the other cases, this alert is always rebuilt and assigned to the shared
			// field, even while another dialog is showing.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Offline)
				   .setTitle(R.string.Error)
				   .setCancelable(false)
			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(final DialogInterface dialog, final int id) 
			           {
			                // Cancel repeats onCreate's license-or-login choice but does not check
			                // connectivity again.
			                dialog.cancel();
			                //check if license was already accepted
							boolean licenseAccepted = settings.getBoolean("license accepted", false);
							if (!licenseAccepted)
							{
								//show license
								showDialog(LICENSE_DIALOG_ID);
							}
							else
							{
								//show login
								showDialog(LOGIN_DIALOG_ID);
							}
			           }
			       });
			
			dialog = builder.create();
			break;
		}
		//show dialog if the new Facade version is not installed
		case NEW_FACADE_DIALOG_ID:
		{
			if (null == dialog || (null != dialog && !dialog.isShowing()))
			{
				dialog = new IncorrectFacadeVersionDialog(this);
				if (dialog instanceof IncorrectFacadeVersionDialog)
				{
					((IncorrectFacadeVersionDialog) dialog).setOwnerActivity(this);
					((IncorrectFacadeVersionDialog) dialog).setOnDismissListener(new Dialog.OnDismissListener() 
					{
						public void onDismiss(final DialogInterface dialog) {							
							dialog.cancel();
							//show login
							showDialog(LOGIN_DIALOG_ID);
						}
					});
				}
			}
			break;
		}
		
		
		}

		return dialog;
	}	
	
	/**
	 * Starts UcMobileService; calling startService on a running service only delivers the intent
	 * again.
	 */
	private void startUcMobileService()
	{
		final Intent intent = new Intent(this, UcMobileService.class);
		startService(intent);
	}
}
