/*
 * Dialog that places a call to an address-book contact. The caller must set the contact with
 * setContact before the dialog is shown, because onCreate reads its phone numbers. onCreate fills
 * one spinner with the logged-in user's devices and another with the contact's numbers. OK passes
 * the chosen device's address as the source and the chosen number as the destination to
 * callNumber, then closes the dialog. A setup failure, such as a null contact, is logged and
 * leaves the dialog partly built.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Contact;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;

public class CallAddressBookContactDialog extends Dialog {

	/**
	 * Must be set before onCreate. If it is null, onCreate throws after the device spinner is
	 * filled, so the number spinner and both buttons are never wired.
	 */
	private Contact contact = null;
	private ArrayList<Device> devices;
	private Spinner spinner;
	private Spinner spinner2;
	

	public CallAddressBookContactDialog(Context context) {
		super(context);		
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callcontact_dialog_layout);
		setTitle(R.string.CallContact);
		try {
			((TextView) findViewById(R.id.TextView01)).setText(getContext()
					.getResources().getString(R.string.SelectCalledDevice)
					+ ":");
			((TextView) findViewById(R.id.TextView02)).setText(getContext()
					.getResources().getString(R.string.SelectCallingDevice)
					+ ":");

			spinner = (Spinner) findViewById(R.id.Spinner02);
			ArrayList<String> deviceNames = new ArrayList<String>();
			// devices is filled in step with deviceNames, so a spinner position is also an index into
			// devices. Add to both lists together or not at all.
			devices = new ArrayList<Device>();

			// The preferred device goes in first, so position 0, the spinner's default selection,
			// is the preferred device whenever one exists.
			Device pref = LocalUser.getLoggedInUser().getPreferredDevice();
			if (pref != null) {
				deviceNames.add(new Device_Android(pref)
						.getDisplayName(getOwnerActivity()));
				devices.add(pref);
			}

			RespondingArrayList deviceList = LocalUser.getLoggedInUser()
					.getDeviceList();

			for (int i = 0; i < deviceList.getCount(); i++) {

				// List the non-preferred devices, skipping devices of type 4
				Object device = deviceList.elementAtIndex(i);
				if (device != null) {

					if (device instanceof Device) {

						// Voice-mail devices and any device flagged as preferred are skipped here.
						// Skipping the preferred one keeps the device added above from being
						// listed twice.
						if (((Device) device).getType() != Device.DeviceType.VoiceMail) {
							if (!((Device) device).isPreferred()) {
								deviceNames.add(new Device_Android((Device) device)
										.getDisplayName(getOwnerActivity()));
								devices.add((Device) device);
							}
						}
					}
				}

			}

			ArrayAdapter adapter = new ArrayAdapter<String>(getContext(),
					android.R.layout.simple_spinner_item, deviceNames);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			spinner2 = (Spinner) findViewById(R.id.Spinner01);
			// The contact's numbers are shown as they are given. An empty list leaves the spinner
			// with no selected item, and OK then does nothing.
			ArrayList<String> phonenumbers = contact.getPhoneNumbers();
			ArrayAdapter adapter2 = new ArrayAdapter<String>(getContext(),
					android.R.layout.simple_spinner_item, phonenumbers);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner2.setAdapter(adapter2);
			
			Button buttonOK = (Button) findViewById(R.id.Button01);
			Button buttonCancel = (Button) findViewById(R.id.Button02);
			buttonOK.setOnClickListener(new OKListener());
			buttonCancel.setOnClickListener(new CancelListener());
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "CallAddresBookContactActivity-onCreate", e
					.getMessage());
		}
	}
	
	private class CancelListener implements View.OnClickListener {

		public void onClick(View v) {
			cancel();
		}

	}

	private class OKListener implements View.OnClickListener {

		public void onClick(View v) {
			// With no device or no number to choose, OK does nothing and the dialog stays open.
			if (spinner.getSelectedItem() == null || spinner2.getSelectedItem() == null) {
				return;
			}
			// The spinner position indexes devices directly because both lists were built together
			// in onCreate. Position 0 is the preferred device when there is one.
			final String source = (devices.get(spinner.getSelectedItemPosition())).getAddress().toString();
			final String destination = spinner2.getItemAtPosition(spinner2.getSelectedItemPosition()).toString();
			// Destination comes first, then the calling device's address.
			LocalUser.getLoggedInUser().callNumber(destination, source);
			// cancel closes the dialog once the call request has been made.
			cancel();
		}

	}
}
