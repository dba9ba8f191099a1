/*
 * Dialog that asks for a contact search term and scope. Spinner position 0 means global search and
 * position 1 means the local directory, and isGlobalsearch reads that position. The OK button gets
 * no listener here. The caller fetches it through getButtonOK after onCreate and, on click, reads
 * getInput and isGlobalsearch. Opening the dialog also clears ContactGroupActivity's current
 * contact.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.R;

import java.util.ArrayList;

public class FindContactDialog extends Dialog {

	private Spinner spinner = null;

	private Button buttonOK = null;
	
	private EditText input = null;

	public FindContactDialog(Context context) {
		super(context);
	}
	
	public boolean isGlobalsearch()
	{
		// This is valid only after onCreate, because spinner is null before then.
		return spinner.getSelectedItemPosition() == 0;
	}

	public EditText getInput() {
		return input;
	}

	public void setInput(EditText input) {
		this.input = input;
	}

	public Button getButtonOK() {
		return buttonOK;
	}

	public void setButtonOK(Button buttonOK) {
		this.buttonOK = buttonOK;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.findcontact_dialog_layout);
			setTitle(R.string.FindContactListTab);

			spinner = (Spinner) findViewById(R.id.Spinner01);

			ArrayList<String> items = new ArrayList<String>();
			// The strings come from the owner activity's resources. If no owner is set, the
			// exception is caught and the rest of the setup is skipped.
			items.add(this.getOwnerActivity().getResources().getString(R.string.GlobalSearch));
			items.add(this.getOwnerActivity().getResources().getString(R.string.LocalDirectory));

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this.getContext(), android.R.layout.simple_spinner_item,
					items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinner.setAdapter(adapter);
			
			// The listener for this button must be attached by the caller.
			this.buttonOK = (Button) findViewById(R.id.Button01);
						
			this.input = (EditText) findViewById(R.id.EditText01);
		
			Button buttonCancel = (Button) findViewById(R.id.Button02);
			buttonCancel.setOnClickListener(new CancelListener());

			// This clears any contact previously chosen in ContactGroupActivity before a new
			// search.
			if ( ContactGroupActivity.getContact() != null )
				ContactGroupActivity.setContact(null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class CancelListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			FindContactDialog.this.cancel();
		}

	}

}
