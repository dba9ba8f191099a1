/*
 * Dialog that moves an active call to another device of the logged-in user. onCreate fills two
 * parallel lists: display names for the spinner and the matching Device objects. The preferred
 * device goes first, then each other device that is neither VoiceMail nor preferred. OKListener
 * uses the spinner position as an index into devices, so both lists must be appended together.
 * setActiveCall must be called before show, both for the caller label and for the handover itself.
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

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;
import java.util.Vector;

public class HandoverDialog extends Dialog {

	private Spinner spinner = null;

	private Vector<Device> devices = null;
	
	private ActiveCall activeCall = null;

	public HandoverDialog(Context context) {
		super(context);
	}

	public void setActiveCall(ActiveCall activeCall) {
		this.activeCall = activeCall;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.handover_dialog_layout);
			setTitle(R.string.Handover);

			((TextView) findViewById(R.id.TextView02))
					.setText(((TextView) findViewById(R.id.TextView02)).getText()
							.toString()
							+ ":");

			spinner = (Spinner) findViewById(R.id.Spinner01);

			devices = new Vector<Device>();
			ArrayList<String> names = new ArrayList<String>();

			// When present, the preferred device always takes position 0.
			Device pref = LocalUser.getLoggedInUser().getPreferredDevice();
			if (pref != null) {
				names.add(new Device_Android(pref).getDisplayName(this.getOwnerActivity()));
				devices.add(pref);
			}

			RespondingArrayList deviceList = LocalUser.getLoggedInUser().getDeviceList();

			// Example: with preferred P and list [P, V (VoiceMail), B], names becomes [P, B]. P is
			// skipped as preferred and V as VoiceMail.
			for (int i = 0; i < deviceList.getCount(); i++) {
				Object device = deviceList.elementAtIndex(i);
				if (device != null && device instanceof Device) {

					// type 4 devices are not offered as handover targets
					if (((Device) device).getType() != Device.DeviceType.VoiceMail
							&& ((Device) device).isPreferred() == false) {
						names.add(new Device_Android((Device) device).getDisplayName(this.getOwnerActivity()));
						devices.add((Device) device);
					}

				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this.getContext(), android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(adapter);
			
			if (this.activeCall != null) {
				((TextView) findViewById(R.id.TextView01)).setText(activeCall.getDisplayName());				
			}

			Button buttonOK = (Button) findViewById(R.id.Button01);
			Button buttonCancel = (Button) findViewById(R.id.Button02);

			buttonOK.setOnClickListener(new OKListener());
			buttonCancel.setOnClickListener(new CancelListener());

		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "HandoverDialog-onCreate", e.getMessage());
		}

	}

	private class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			HandoverDialog.this.cancel();
		}

	}

	private class OKListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// With no eligible devices nothing is handed over and the dialog just closes.
			if (devices.size() > 0) {

				// Position i maps to devices[i] because names and devices were filled in the same
				// order.
				Device d = devices.elementAt(spinner
						.getSelectedItemPosition());

				LocalUser.getLoggedInUser().handover(activeCall, d);
			}

			HandoverDialog.this.cancel();

		}

	}

}
