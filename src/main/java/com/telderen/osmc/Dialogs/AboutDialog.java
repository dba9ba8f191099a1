/*
 * Shows an about dialog whose two text views get the logged-in user's facade and client version
 * strings appended on a new line below their layout text. Any exception while building the
 * content, such as having no logged-in user, is printed and logged, and the dialog keeps whatever
 * was set before the failure.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;

public class AboutDialog extends Dialog
{
	public AboutDialog(Context context) {
		super(context);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try {
        	setContentView(R.layout.aboutdialog_layout);
	        setTitle(R.string.AboutDialog);	        
					        
	        ((TextView) findViewById(R.id.TextView02)).setText(((TextView) findViewById(R.id.TextView02)).getText().toString() + " \n" + LocalUser.getLoggedInUser().getFacadeVersionString());
	        String clientVersion = LocalUser.getLoggedInUser().getClientVersionString();
	        // Keeps only the text after the first "R". For example, "7R2.1" becomes "2.1". With no
	        // "R", indexOf gives -1, so the whole string is kept.
	        clientVersion = clientVersion.substring(clientVersion.indexOf("R")+1);
	        ((TextView) findViewById(R.id.TextView03)).setText(((TextView) findViewById(R.id.TextView03)).getText().toString() + " \n" + clientVersion);
    	}catch (Exception e) {
    		e.printStackTrace();
    		LogToFile.write(Log.ERROR,"AboutDialog", e.getMessage());
    	}
    }		
}
