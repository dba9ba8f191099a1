/*
 * Screen for adding a device for the logged-in user or editing one of theirs. The intent extra
 * "newDevice" picks the mode. When it is absent or false, the device comes from
 * EditDevicesActivity, fills the form, and adaptToDevice locks controls. Otherwise the delete
 * button and prefer checkbox are hidden and device stays null. On OK, OKListener either updates
 * that device or, when device is null, builds a new one from the fields, while DeleteListener
 * removes it. Spinner positions map to RNA constants in both onCreate and OKListener, so the two
 * switches must change together.
 */
package com.telderen.osmc.Dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.EditDevicesActivity;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;

public class EditDeviceDialog extends Activity {

	private Spinner spinner = null;
	
	private Device device = null;
	
	private Button deleteDevice = null;
	
	private EditText deviceName = null;
	private EditText deviceAddress = null;
	
	private CheckBox preferDevice = null;
	
	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.edit_device_layout);
			// This title is for the add case and is replaced below once an existing device loads.
			setTitle(R.string.NewDevice);

			// Labels
			((TextView) findViewById(R.id.TextView01))
					.setText(((TextView) findViewById(R.id.TextView01)).getText()
							.toString()
							+ ":");
			((TextView) findViewById(R.id.TextView03))
					.setText(((TextView) findViewById(R.id.TextView03)).getText()
							.toString()
							+ ":");

			spinner = (Spinner) findViewById(R.id.Spinner01);

			// The order of entries is fixed: position 0 is system default, 1 to 3 are 15, 30 and
			// 45, and 4 is unlimited. Both switches index into this order.
			ArrayList<String> items = new ArrayList<String>();
			Resources res = getResources();
			items.add(res.getString(R.string.RNASystemDefault));
			items.add("15");
			items.add("30");
			items.add("45");
			items.add(res.getString(R.string.RNAUnlimited));

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item,
					items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Button buttonOK = (Button) findViewById(R.id.Button01);
			Button buttonCancel = (Button) findViewById(R.id.Button02);

			buttonOK.setOnClickListener(new OKListener());
			buttonCancel.setOnClickListener(new CancelListener());

			spinner.setAdapter(adapter);

			deleteDevice = (Button) findViewById(R.id.Button03);
			deleteDevice.setOnClickListener(new DeleteListener());
			
			preferDevice = (CheckBox) findViewById(R.id.CheckBox01);

			deviceName = (EditText) findViewById(R.id.EditText01);
			deviceAddress = (EditText) findViewById(R.id.EditText02);
			
			// A missing extra counts as false, so edit mode is the default. The device from
			// EditDevicesActivity overwrites any value passed through setDevice.
			if (getIntent().getBooleanExtra("newDevice", false) == false) {
				device = EditDevicesActivity.getDevice();

				// With no device available the form stays blank, with the add title and with
				// delete and prefer still visible. OK then takes the add path because device is
				// null.
				if (device != null) {

					setTitle(R.string.EditDeviceDialogTitle);

					int rna = device.getRNA();
					// Example: RNA_30 selects position 2 ("30"). Any value not listed falls back
					// to position 0.
					switch (rna) {
					case Device.RNA.RNA_15:
						spinner.setSelection(1);
						break;

					case Device.RNA.RNA_30:
						spinner.setSelection(2);
						break;

					case Device.RNA.RNA_45:
						spinner.setSelection(3);
						break;

					case Device.RNA.Unlimited:
						spinner.setSelection(4);
						break;

					case Device.RNA.SystemDefault:
					default:
						spinner.setSelection(0);
						break;
					}
					
					// The shown name comes from the Device_Android wrapper, which needs this
					// activity as context.
					deviceName.setText(new Device_Android(device).getName(EditDeviceDialog.this));
					deviceAddress.setText(device.getAddress());

					adaptToDevice(device);

				}

			} else {
				deleteDevice.setVisibility(View.GONE);
				preferDevice.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// A failure at any step is only logged, so the controls set up after that step stay
			// unwired.
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "EditDeviceDialog-onCreate", e.getMessage());
		}

	}
	
	/**
	 * Devices from a named device list cannot be edited, deleted or preferred. Each rule below but
	 * the last only disables or hides more controls, so their order does not matter.
	 */
	private void adaptToDevice(Device device) {
		
		if ( !device.isDeletable() || device.getNamedDeviceList() != null) {
			deleteDevice.setEnabled(false);
			deleteDevice.setVisibility(View.GONE);
		}
		
		if ( !device.isEditable() && device.getNamedDeviceList() == null) {
			deviceName.setEnabled(false);
			spinner.setEnabled(false);
			deviceAddress.setEnabled(false);
		}
		
		if ( device.isPreferred() && device.getNamedDeviceList() == null) {
			preferDevice.setChecked(true);
			preferDevice.setEnabled(false);
		}
		
		if (device.getNamedDeviceList() != null) {
			preferDevice.setVisibility(View.GONE);
			deviceName.setEnabled(false);
			spinner.setEnabled(false);
			deviceAddress.setEnabled(false);
		}
		
		// This applies to every device whenever the logged-in user's flag is set. It locks the
		// address and hides delete even for editable devices.
		if(LocalUser.getLoggedInUser().isPID_DISABLE_DeviceListMgmt())
		{
			deviceAddress.setEnabled(false);
			deleteDevice.setVisibility(View.GONE);
		}
		
		// The checkbox can be ticked only for a preferable device that is not yet preferred.
		preferDevice.setEnabled(device.isPreferable() && !device.isPreferred());
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Finishing on stop means leaving the screen discards unsaved input. Opening it again
		// rebuilds the form from the intent.
		this.finish();
	}

	
	private class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditDeviceDialog.this.finish();
		}

	}

	private class OKListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A null device means add mode.
			if (device != null) {
				
				// For devices from a named list nothing is saved and the screen just closes.
				if (device.getNamedDeviceList() == null) {
				
					// A disabled name field means adaptToDevice locked the device, so name,
					// address and RNA are left as they were.
					if (deviceName.isEnabled() == true) {
						
						// An empty field keeps the device's current value instead of clearing it.
						if (deviceName.getText().length() > 0)
							device.setName(deviceName.getText().toString());
						// The address is taken the same way.
						if (deviceAddress.getText().length() > 0)
							device.setAddress(deviceAddress.getText().toString());
		
						// Example: position 3 gives RNA_45, and an out-of-range position falls to
						// SystemDefault.
						int new_rna = Device.RNA.SystemDefault;
						switch (spinner.getSelectedItemPosition()) {
						case 1:
							new_rna = Device.RNA.RNA_15;
							break;
		
						case 2:
							new_rna = Device.RNA.RNA_30;
							break;
		
						case 3:
							new_rna = Device.RNA.RNA_45;
							break;
		
						case 4:
							new_rna = Device.RNA.Unlimited;
							break;
		
						case 0:
						default:
							new_rna = Device.RNA.SystemDefault;
							break;
						}
		
						// setRNA is called only when the value actually changes.
						if (new_rna != device.getRNA())
							device.setRNA(new_rna);
					}
		
					// The device becomes preferred only if it is preferable, not already
					// preferred, and the box is ticked. Unticking never removes a preference here.
					if (device.isPreferable()
							&& device.isPreferred() == false
							&& preferDevice.isChecked() == true)
						LocalUser.getLoggedInUser().setPreferredDevice(device);
	
					// updateDevice runs for every non-named device, even when no field changed.
					LocalUser.getLoggedInUser().updateDevice(device);
				}
			} else {

				// Both name and address are required. Otherwise nothing is added, but the screen
				// still closes.
				if (deviceName.getText().length() > 0
						&& deviceAddress.getText().toString().length() > 0) {

					Device newDevice = new Device();

					newDevice.setName(deviceName.getText().toString());

					newDevice.setAddress(deviceAddress.getText().toString());

					int rna = Device.RNA.SystemDefault;
					int rnapos = spinner.getSelectedItemPosition();
					switch (rnapos) {
					case 1:
						rna = Device.RNA.RNA_15;
						break;
					case 2:
						rna = Device.RNA.RNA_30;
						break;
					case 3:
						rna = Device.RNA.RNA_45;
						break;
					case 4:
						rna = Device.RNA.Unlimited;
						break;
					case 0:
					default:
						rna = Device.RNA.SystemDefault;
						break;
					}
					newDevice.setRNA(rna);

					// New devices always get the OfficePhone type.
					newDevice.setType(Device.DeviceType.OfficePhone);
					LocalUser.getLoggedInUser().addDevice(newDevice);
					
				}

			}
			// Both add and edit return the DELETE result code, the same code DeleteListener sets.
			setResult(EditDevicesActivity.DELETE);
			EditDeviceDialog.this.finish();
		}

	}

	private class DeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The delete button is hidden in add mode, so this normally runs with the loaded
			// device.
			LocalUser.getLoggedInUser().removeDevice(device);
			setResult(EditDevicesActivity.DELETE);
			EditDeviceDialog.this.finish();
		}

	}

}
