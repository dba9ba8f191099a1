/*
 * Dialog that creates a contact group or edits an existing one. The caller calls setEditGroup and
 * setGroup before showing it, and onCreate prefills name and description only when both are set.
 * In edit mode OK writes into the given group and calls updateGroup. Otherwise it builds a new
 * ContactGroup64 and calls addGroup. Both buttons close the dialog.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.R;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

public class GroupDialog extends Dialog {

	private boolean editGroup = false;
	
	private ContactGroup64 group = null;

	public GroupDialog(Context context) {
		super(context);
	}
	
	public void setEditGroup(boolean editGroup) {
		this.editGroup = editGroup;
	}

	public void setGroup(ContactGroup64 group) {
		this.group = group;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is the same in edit mode.
		setTitle(R.string.NewGroup);

		setContentView(R.layout.new_group);

		// Labels
		((TextView) findViewById(R.id.TextView01)).setText(getContext().getResources().getString(R.string.Name) + ":");
		((TextView) findViewById(R.id.TextView02)).setText(getContext().getResources().getString(R.string.Description) + ":");
				
		if (editGroup && group != null) {
			
			((EditText) findViewById(R.id.EditText01)).setText(group.getName());
			((EditText) findViewById(R.id.EditText02)).setText(group.getDescription());
			
		}
		
		Button buttonOK = (Button) findViewById(R.id.Button01);
		Button buttonCancel = (Button) findViewById(R.id.Button02);

		buttonOK.setOnClickListener(new OKListener());
		buttonCancel.setOnClickListener(new CancelListener());
	}

	private class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			GroupDialog.this.cancel();
		}

	}

	private class OKListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			String name = ((EditText) findViewById(R.id.EditText01)).getText().toString();
			String description = ((EditText) findViewById(R.id.EditText02)).getText().toString();
			
			// With an empty name nothing is saved, but the dialog still closes.
			if (name.length() > 0) {
				
				if (editGroup) {					
					// Edit mode needs setGroup to have been called, because the group is changed
					// in place through its property names.
					group.setPropertyByName("name", name);
					
					// The field text is never null, so the description is written even when
					// emptied, which clears it.
					if (description != null) {
						group.setPropertyByName("description", description);
					}
					
					LocalUser.getLoggedInUser().updateGroup(group);
				} else {
					
					ContactGroup64 contactGroup = new ContactGroup64();
					contactGroup.setPropertyByName("name", name);
					
					// A new group gets a description only when one was typed.
					if (description.length() > 0)
						contactGroup.setPropertyByName("description", description);
					
					LocalUser.getLoggedInUser().addGroup(contactGroup);				
				}
			}

			GroupDialog.this.cancel();
		}

	}

}
