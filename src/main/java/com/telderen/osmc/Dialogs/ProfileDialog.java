/*
 * An activity that shows the logged-in user's time zone, location and free-form note, and saves
 * any edits to the location and note. The fields are filled only when the user's feature check
 * passes. The save button writes back only the values that differ from those loaded, and both
 * buttons close the activity.
 */
package com.telderen.osmc.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telderen.osmc.Helpers;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.TimeZone_Android;

public class ProfileDialog extends Activity {
	
	String location="";
	String notice="";
	
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
		  
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.profiledialog_layout);
	        setTitle(R.string.Profile); 
	        try{
		        if(LocalUser.getLoggedInUser().isFeatureEnabled(5)){
	            	String Timezone = TimeZone_Android.getTimeZoneDisplayName(LocalUser.getLoggedInUser().getCurrenTimeZone());
	            	
	            	LogToFile.write(Log.INFO,"TimezoneString",Timezone+"");
	            	
					// The display name is cut before its " (UTC" suffix and then converted. If
					// that suffix is missing, indexOf returns -1 and substring throws, so control
					// jumps to the catch below and the later setup, including the button
					// listeners, is skipped.
					String oscTimezone = Helpers.GetUTCTimeZoneString(Timezone.substring(0, Timezone.indexOf(" (UTC")));
				
				((EditText)findViewById(R.id.EditText01)).setEnabled(false);
				((EditText)findViewById(R.id.EditText01)).setFocusable(false);
	            ((EditText)findViewById(R.id.EditText01)).setText(oscTimezone);

	            location = LocalUser.getLoggedInUser().getLocation();
	            notice = LocalUser.getLoggedInUser().getFreeFormNote();
	           
	            ((EditText)findViewById(R.id.EditText02)).setText(location);
	            ((EditText)findViewById(R.id.EditText03)).setText(notice);
		        }
		        ((Button)findViewById(R.id.Button01)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					  // Compares against the values loaded in onCreate. When the feature check
					  // failed, those values stay empty, so any non-empty text is written.
					  if(!(((EditText)findViewById(R.id.EditText02)).getText().toString()).equals(location))
						  LocalUser.getLoggedInUser().setLocation(((EditText)findViewById(R.id.EditText02)).getText().toString());

					  if(!(((EditText)findViewById(R.id.EditText03)).getText().toString()).equals(notice))
						  LocalUser.getLoggedInUser().setFreeFormNote(((EditText)findViewById(R.id.EditText03)).getText().toString());

				      finish();  
	            }
	            });
		        
		        ((Button)findViewById(R.id.Button02)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {							
				      finish();  
	            }
	            });
		        
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
		}
	  
	  

	  /**
	   * Leaving the foreground ends the activity, so this screen is gone when the user returns.
	   */
	  public void onStop(){
		  super.onStop();
		  finish();  
	  }
}
