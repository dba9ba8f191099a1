/*
 * Collects login credentials and server connection settings in a dialog, then hands off to a login
 * activity. Callers store initial values through the setters before the dialog is first shown.
 * onCreate copies those values into the layout's fields, so setter calls made afterwards do not
 * reach the views. The getters read the live widgets rather than the stored fields, trimming text,
 * so they return what the user typed. The port, path and SSL controls start hidden and
 * show_hideSettings toggles them; OK starts LoggingInActivity from the owner activity, while
 * Cancel asks for confirmation before finishing the owner activity.
 */
package com.telderen.osmc.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderen.osmc.Activities.LoggingInActivity;
import com.telderen.osmc.R;

public class LoginDialog extends Dialog{

	EditText Inputpassword;
	EditText Inputusername;
	TextView ServerPort;
	TextView ServerPath;
	EditText InputServerPort;
	EditText InputServerPath;
	Button buttonOK;
	Button buttonCancel;
	TextView password;
	/**
	 * Values supplied by the setters; they are read only in onCreate and, for the port, again each
	 * time the advanced section opens.
	 */
	String setting_version;
	String setting_username;
	String setting_password;
	String setting_server;
	EditText InputServer;
	CheckBox  useSSL, allowInvalidCertificate;
	String setting_serverport;
	String setting_serverpath;
	private boolean setting_useSSL;
	private boolean setting_invalidSSL;
	
	public void setVersion(String version) {
		this.setting_version=version;
		
	}
	public LoginDialog(Context context) {
		super(context);
	}

	/**
	 * Reads the checkbox rather than setting_useSSL, so it returns the user's current choice; it
	 * relies on the content view set in onCreate.
	 */
	public boolean getUseSSL() {
		return ((CheckBox)findViewById(R.id.sslCheckBox)).isChecked();
	}
	public void setUseSSL(boolean useSSL) {
		this.setting_useSSL = useSSL;
	}

	public boolean canceled = false;
	ProgressDialog myProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relative_layout);
		setTitle(R.string.LoginDialogTitle); 
		
		// Keeps the on-screen keyboard hidden when the dialog opens, even though the password
		// field takes focus just below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		password=  (TextView)findViewById(R.id.InputPassword);
		password.requestFocus();
		
		ServerPort = (TextView)findViewById(R.id.ServerPort);
		ServerPort.setVisibility(View.GONE);
		
		InputServerPort= (EditText)findViewById(R.id.InputServerPort);		
		InputServerPort.setText(setting_serverport);
		InputServerPort.setVisibility(View.GONE);
		
		useSSL = (CheckBox)findViewById(R.id.sslCheckBox);
		useSSL.setVisibility(View.GONE);
		// The stored SSL state is applied before the listener below is attached, so applying it
		// does not replace the stored port with the listener's fixed values.
		useSSL.setChecked(setting_useSSL);
		((ImageView)findViewById(R.id.advancedSettingsImageView)).setImageResource(
				android.R.drawable.arrow_down_float);
		allowInvalidCertificate = (CheckBox)findViewById(R.id.invalidCertCheckBox);
		// Toggling SSL shows or hides the certificate option and overwrites the port text with a
		// fixed value for each state.
		useSSL.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					allowInvalidCertificate.setVisibility(View.VISIBLE);
                    InputServerPort.setText("8443");

				}else{
					allowInvalidCertificate.setVisibility(View.GONE);
                    InputServerPort.setText("8081");
				}
				
			}
		});
		
		if(allowInvalidCertificate!=null)
		allowInvalidCertificate.setChecked(setting_invalidSSL);
		// The certificate option starts hidden whatever its checked state; show_hideSettings
		// reveals it only while SSL is checked.
		allowInvalidCertificate.setVisibility(View.GONE);

		ServerPath= (TextView)findViewById(R.id.ServerPath);
		ServerPath.setVisibility(View.GONE);		
		
		InputServerPath = (EditText)findViewById(R.id.InputServerPath);
		InputServerPath.setVisibility(View.GONE);
		InputServerPath.setText(setting_serverpath);
		
		
		((EditText)findViewById(R.id.InputUsername)).setText(setting_username);
		
		((EditText)findViewById(R.id.InputPassword)).setText(setting_password);
		
		((EditText)findViewById(R.id.InputServer)).setText(setting_server);
		
		TextView versionView = (TextView)findViewById(R.id.InputVersion);
		versionView.setText(setting_version);
		
		buttonOK = (Button)findViewById(R.id.buttonOK);
		buttonCancel = (Button)findViewById(R.id.buttonCancel);

		buttonOK.setOnClickListener(new OKListener());
		buttonCancel.setOnClickListener(new CancelListener());		
		
		((TextView)findViewById(R.id.advancedView)).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				show_hideSettings();			
			}
		});
		
		((ImageView)findViewById(R.id.advancedSettingsImageView)).setOnClickListener(new View.OnClickListener()
		{
		
			@Override
			public void onClick(View v) {
					show_hideSettings();			
			}
		});
	}
	
	/**
	 * Tracks whether the advanced controls are shown; it starts false to match the hidden state
	 * set in onCreate.
	 */
	private boolean advanced = false;
	private void show_hideSettings(){

			// Opening the section refills the port with the stored setting, which replaces any
			// port the SSL listener wrote. Example: the stored port is "80", the user checks SSL
			// so the field reads 8443, then closes and reopens the section, and the field shows
			// "80" again.
			if(!advanced){
				((ImageView)findViewById(R.id.advancedSettingsImageView)).setImageResource(
						android.R.drawable.arrow_up_float);
				useSSL.setVisibility(View.VISIBLE);
				if(useSSL!=null && useSSL.isChecked()){
					allowInvalidCertificate.setVisibility(View.VISIBLE);
				}
				InputServerPort.setText(setting_serverport);
				ServerPort.setVisibility(View.VISIBLE);
				InputServerPort.setVisibility(View.VISIBLE);				
				
				ServerPath.setVisibility(View.VISIBLE);
				InputServerPath.setVisibility(View.VISIBLE);

				InputServerPort.requestFocus();
				
			}
			else{		
				((ImageView)findViewById(R.id.advancedSettingsImageView)).setImageResource(
						android.R.drawable.arrow_down_float);
				useSSL.setVisibility(View.GONE);
				allowInvalidCertificate.setVisibility(View.GONE);
				ServerPort.setVisibility(View.GONE);
				InputServerPort.setVisibility(View.GONE);				
				
				ServerPath.setVisibility(View.GONE);
				InputServerPath.setVisibility(View.GONE);
				// Closing the section moves focus to OK so that focus does not stay on a field
				// that is now hidden.
				buttonOK.requestFocus();
			}
			advanced = !advanced;
	}
	
	// Back is ignored; the dialog is left via its buttons only
	public void onBackPressed(){
		
	}
	
	public String getUserName() {
		String name = ((EditText)findViewById(R.id.InputUsername)).getText().toString();
		
		
		return name.trim();
	}
	
	public String getPassword() {
		// The password is trimmed like the other fields, so leading or trailing spaces typed into
		// it are dropped.
		String password = ((EditText)findViewById(R.id.InputPassword)).getText().toString();
		return  password.trim();
	}

	public String getServerName() {
		String server= ((EditText)findViewById(R.id.InputServer)).getText().toString();
		return  server.trim();
		
	}

	public void setUserName(String username) {
		this.setting_username=username;
		
	}

	public void setPassword(String password) {
		this.setting_password=password;
		
	}
	public void setServerName(String servername) {
		this.setting_server = servername;
	    
		
	}
	public void setInvalidSSL(boolean invalidSSL) {
		setting_invalidSSL=invalidSSL;
		
	}
	/**
	 * Like getUseSSL, this reads the live checkbox rather than setting_invalidSSL.
	 */
	public boolean getInvalidSSL() {
		return  ((CheckBox)findViewById(R.id.invalidCertCheckBox)).isChecked();
		
	}
	public void setServerPort(String port) {
		this.setting_serverport=port;
		
	}
	public void setServerPath(String path) {
		this.setting_serverpath=path;
		
	}
	public String getServerPort() {
		String port= ((EditText)findViewById(R.id.InputServerPort)).getText().toString();
		return port.trim();
		
	}
	public String getServerPath() {
		String path= ((EditText)findViewById(R.id.InputServerPath)).getText().toString();
		return path.trim();	
		
		}
	private class CancelListener implements android.view.View.OnClickListener {		
		
		public void onClick(View v) {
			  // Yes finishes the owner activity and No only closes the prompt;
			  // setCancelable(false) keeps Back from dismissing the prompt.
			  AlertDialog.Builder builder = new AlertDialog.Builder(getOwnerActivity());
              builder.setMessage(R.string.ReallyQuitApplication)
              .setCancelable(false)
              .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                	getOwnerActivity().finish();
                   }
              })
              .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) { }
              });
              AlertDialog alert = builder.create();
              alert.show();

			
		}
    }
	
	private class OKListener implements android.view.View.OnClickListener {
		
		/**
		 * The login screen is started for a result with request code 0 from the owner activity, so
		 * that result arrives there rather than in this dialog; the dialog is then cancelled.
		 */
		public void onClick(View v) {			
			
			{
				Intent loggingin = new Intent(getOwnerActivity(), LoggingInActivity.class);
				getOwnerActivity().startActivityForResult(loggingin, 0);
				
				
				
				
			}
			LoginDialog.this.cancel();
		}
	}
	
}
