/*
 * Shows a form for a new contact group's name and description and adds the group to the logged-in
 * user when OK is pressed. The labels are built from string resources with a colon appended, and
 * both buttons close the dialog.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

public class NewGroupDialog extends Dialog {

	public NewGroupDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setTitle(R.string.NewGroup); 
		setContentView(R.layout.new_group);	
		((TextView)findViewById(R.id.TextView01)).setText(getContext().getResources().getString(R.string.Name)+":");
		((TextView)findViewById(R.id.TextView02)).setText(getContext().getResources().getString(R.string.Description)+":");
		Button buttonOK = (Button)findViewById(R.id.Button01);
		Button buttonCancel = (Button)findViewById(R.id.Button02);

		buttonOK.setOnClickListener(new OKListener());
		buttonCancel.setOnClickListener(new CancelListener());
		
	}
	
	
	
	private class CancelListener implements android.view.View.OnClickListener {		
		
		public void onClick(View v) {
			NewGroupDialog.this.cancel();
			
		}
    }
	
	private class OKListener implements android.view.View.OnClickListener {
		
		public void onClick(View v) {			
            try{
            
                // An empty name creates no group, yet the dialog still closes. A blank description
                // is simply left unset on the group.
                String name = ((EditText)findViewById(R.id.EditText01)).getText().toString();
                String description = ((EditText)findViewById(R.id.EditText02)).getText().toString();
                if(!name.equals("")){
                ContactGroup64  newGroup = new ContactGroup64();
                newGroup.setPropertyByName("name", name);
                if(!description.equals("")){
                newGroup.setPropertyByName("description", description);
                }
                
                
                LocalUser.getLoggedInUser().addGroup(newGroup);
                }
                // Reached only when nothing above threw. On an exception the error is printed and
                // logged, and the dialog stays open.
                NewGroupDialog.this.cancel();
            }catch(Exception e){
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "NewGroup-OkListener", e.getMessage());
            }
		}
		
	}
}
