/*
 * An activity that lets the user pick, for one participant of an ad hoc conference, either one of
 * the contact's phone numbers or dial-in. The spinner lists the values of the phone communications
 * in order, followed by a final DialIn entry, so spinner positions line up with indices in the
 * communications vector. OK stores the choice in AdhocConferenceActivity's dial-in list at its
 * long-click position and sets result code 2. Cancel and onStop just finish the activity.
 */
package com.telderen.osmc.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.telderen.osmc.Activities.AdhocConferenceActivity;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.osmc.webservice.contact.Communication64;
import com.jalnoren.osmc.webservice.contact.Phone64;

import java.util.ArrayList;
import java.util.Vector;

public class SelectCalloutNumberDialog extends Activity {


	private Spinner spinner = null;
	 Vector<Communication64> communications = null;
	 private CallInDummy dialInEntry = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	
        	setContentView(R.layout.dialin_dialog);
        	setTitle(R.string.SetDialInOut);        	
        	spinner = (Spinner)findViewById(R.id.Spinner01);
            ArrayList<String> callouts = new ArrayList<String>();
            // When communications is null, the spinner holds only the DialIn entry.
            communications = AdhocConferenceActivity.getContact().getPhoneCommunications();

            if(communications!= null){
            	int communicationCount = communications.size();
            	for(int curCommunicationIndex=0; curCommunicationIndex<communicationCount;curCommunicationIndex++){
            		Communication64 curCommunication = communications.elementAt(curCommunicationIndex);
                	String curAddress = curCommunication.getValue();
                	callouts.add(curAddress);
            	}
            }
        	callouts.add("DialIn");
        	dialInEntry = new CallInDummy();
    		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, callouts);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spinner.setAdapter(adapter);

        	Button buttonOK = (Button)findViewById(R.id.Button01);
    		buttonOK.setText(R.string.OK);
    		Button buttonCancel = (Button)findViewById(R.id.Button02);

    		buttonOK.setOnClickListener(new OKListener());
    		buttonCancel.setOnClickListener(new CancelListener());
        }catch(Exception e){
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR,"SelectCalloutNumberDialog-onCreate",e.getMessage());
        }
    }

    
    public void onStop(){
  	  super.onStop();
  	  finish();  
    }
  
   
    private class CancelListener implements android.view.View.OnClickListener {		
		
		public void onClick(View v) {
			SelectCalloutNumberDialog.this.finish();	
		}
    }
	
	private class OKListener implements android.view.View.OnClickListener {
		
		public void onClick(View v) {			
			int position = spinner.getSelectedItemPosition();
			String callout = spinner.getItemAtPosition(position).toString();

			// A choice is stored only if the dial-in list has an element at the long-click
			// position; otherwise the activity finishes without setting a result.
			if(callout!=null && callout.length()>0 && AdhocConferenceActivity.getDialin()!=null && AdhocConferenceActivity.getDialin().size() > AdhocConferenceActivity.getLongClickposition()){
				// Positions below the communications count are phone numbers. Example: two phone
				// numbers take positions 0 and 1, and DialIn takes position 2, which fails this
				// test and goes to the else branch.
				if(communications != null && position < communications.size()){
					Phone64 phone = null;
					Communication64 comm = communications.get(position);
					// A communication that is not a Phone64 is stored as null.
					if(comm instanceof Phone64){
						phone = (Phone64)comm;
					}
					AdhocConferenceActivity.getDialin().set(AdhocConferenceActivity.getLongClickposition(), phone);
				}
				else
				{
					// The last spinner entry is the dial-in placeholder
					AdhocConferenceActivity.getDialin().set(AdhocConferenceActivity.getLongClickposition(), dialInEntry);
				}
				SelectCalloutNumberDialog.this.setResult(2);
			}
			SelectCalloutNumberDialog.this.finish();	
			
		}
	}


	/**
	 * A placeholder stored in the dial-in list for the DialIn choice, whose name matches the
	 * spinner entry.
	 */
	public static class CallInDummy extends Phone64.CallInDummy {

		@Override
		public String getName(){
			return "DialIn";
		}
	
	}

}
