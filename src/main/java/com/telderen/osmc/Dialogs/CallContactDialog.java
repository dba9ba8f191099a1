/*
 * Activity that lets the user call someone. One spinner lists the logged-in user's devices, with
 * the preferred device first, then the others except voice mail. The other spinner lists numbers
 * taken from whichever activity started this one for a result. The numbers come from static
 * getters on ContactGroupActivity, DirectorySearchActivity or JournalActivity, chosen by matching
 * the caller's short class name, so that state must be set before this activity starts. OK calls
 * callNumber with the chosen number as the destination and the chosen device's address as the
 * source, then finishes.
 */
package com.telderen.osmc.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.DirectorySearchActivity;
import com.telderen.osmc.Activities.JournalActivity;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;

public class CallContactDialog extends Activity {

	private ArrayList<Device> devices;
	private Spinner spinner;
	private Spinner spinner2;
	/**
	 * Set only when the caller is the contact-group or directory-search screen. A journal caller
	 * supplies a number directly and leaves this null.
	 */
	private BasicContact64 contact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callcontact_dialog_layout);
		setTitle(R.string.CallContact);
		try {
			((TextView) findViewById(R.id.TextView01)).setText(getResources()
					.getString(R.string.SelectCalledDevice)
					+ ":");
			((TextView) findViewById(R.id.TextView02)).setText(getResources()
					.getString(R.string.SelectCallingDevice)
					+ ":");

			spinner = (Spinner) findViewById(R.id.Spinner02);
			ArrayList<String> deviceNames = new ArrayList<String>();
			// devices is kept index-aligned with deviceNames, so the chosen spinner position picks the
			// calling device in OKListener.
			devices = new ArrayList<Device>();

			// Putting the preferred device first makes it the default selection at position 0.
			Device pref = LocalUser.getLoggedInUser().getPreferredDevice();
			if (pref != null) {
				deviceNames.add(new Device_Android(pref).getDisplayName(this));
				devices.add(pref);
			}

			RespondingArrayList deviceList = LocalUser.getLoggedInUser()
					.getDeviceList();

			for (int i = 0; i < deviceList.getCount(); i++) {

				// List the non-preferred devices, skipping devices of type 4
				Object device = deviceList.elementAtIndex(i);
				if (device != null) {

					if (device instanceof Device) {

						// Voice-mail devices are left out. Devices flagged as preferred are
						// skipped so the device added above is not listed twice.
						if (((Device) device).getType() != Device.DeviceType.VoiceMail) {
							if (!((Device) device).isPreferred()) {
								deviceNames.add(new Device_Android((Device) device)
										.getDisplayName(this));
								devices.add((Device) device);
							}
						}
					}
				}

			}

			ArrayAdapter adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, deviceNames);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			spinner2 = (Spinner) findViewById(R.id.Spinner01);
			ArrayList<String> numbers = new ArrayList<String>();

			// Check which activity called this dialog
			if (getCallingActivity().getShortClassName().toString().contains("ContactGroupActivity" )) {
				if (ContactGroupActivity.getContact() != null) {
					contact = ContactGroupActivity.getContact();
				}
			} else if (getCallingActivity().getShortClassName().toString().contains("DirectorySearchActivity" )) {
				if (DirectorySearchActivity.getContact() != null) {
					contact = DirectorySearchActivity.getContact();
				}
			} else if (getCallingActivity().getShortClassName().toString().contains("JournalActivity" )) {
				// A journal caller adds only the record's remote address. contact stays null, so
				// the block below adds nothing.
				if (JournalActivity.getJournalRecord() != null) {					
					String journalremoteaddress = JournalActivity.getJournalRecord().getRemoteAddress();
					if (journalremoteaddress != null) {
						numbers.add(journalremoteaddress);
					}
				}
			}

			// Office number first, then cell number. Null or empty entries are dropped. For
			// example, an empty office number with a set cell number gives a one-item list, and no
			// usable number gives an empty spinner.
			if (contact != null) {			
				String phonenumber = contact.getOfficePhoneAddress();
				String cellphonenumber = contact.getCellPhoneAddress();
				if (phonenumber != null && phonenumber.length() > 0) {
					numbers.add(phonenumber);
				}
				if (cellphonenumber != null && cellphonenumber.length() > 0) {
					numbers.add(cellphonenumber);
				}
			}
			ArrayAdapter adapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, numbers);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner2.setAdapter(adapter2);
			

			Button buttonOK = (Button) findViewById(R.id.Button01);
			Button buttonCancel = (Button) findViewById(R.id.Button02);
			buttonOK.setOnClickListener(new OKListener());
			buttonCancel.setOnClickListener(new CancelListener());
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "CallContactDialog", e.getMessage());
		}
	}

	private class CancelListener implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}

	}

	private class OKListener implements View.OnClickListener {

		public void onClick(View v) {
			// With no device or no number to choose, OK does nothing and the dialog stays open.
			if (spinner.getSelectedItem() == null || spinner2.getSelectedItem() == null) {
				return;
			}
			final String source = (devices.get(spinner
					.getSelectedItemPosition())).getAddress().toString();
			final String destination = spinner2.getItemAtPosition(
					spinner2.getSelectedItemPosition()).toString();
			// Destination first, then the source device's address, matching the argument order
			// callNumber takes here.
			LocalUser.getLoggedInUser().callNumber(destination, source);
			finish();
		}

	}
	
	/**
	 * Finishing in onStop means this screen never survives being covered or sent to the
	 * background. It has to be opened again from the calling screen.
	 */
	@Override
	public void onStop() {	
		super.onStop();
		finish();
	}
}
