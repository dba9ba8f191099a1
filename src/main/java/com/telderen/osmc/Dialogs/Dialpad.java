/*
 * Shows a number field and a spinner listing the logged-in user's devices, leaving out voicemail
 * devices. The call button dials the entered number from the selected device. devices is filled in
 * the same order as the spinner names, so a spinner position indexes the matching Device. Setup
 * errors and call errors are logged, and the dialog closes after a call attempt.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;
import java.util.Vector;

public class Dialpad extends Dialog {

	
	ImageView imageView = null;
	TextView numberView = null;
	Spinner spinner = null;
	
	/**
	 * Kept parallel to the spinner entries, so both must be added together.
	 */
	private Vector<Device> devices = null;

	public Dialpad(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			
			// Resources and the adapter below come from getOwnerActivity, so the dialog expects an
			// owner activity to be set.
			setContentView(R.layout.dialpad_layout);
			
			this.setTitle(R.string.OpenScapeCall);
			
			numberView = (TextView)findViewById(R.id.TextView01);
			((TextView)findViewById(R.id.TextView02)).setText(getOwnerActivity().getResources().getString(R.string.SelectDevice)+":");
			
			// One listener is shared by both image views, but its switch handles only ImageView14,
			// so clicks on ImageView01 do nothing.
			OneListener listener = new OneListener();
			imageView = (ImageView)findViewById(R.id.ImageView01);
			imageView.setOnClickListener(listener);
			
			spinner = (Spinner)findViewById(R.id.Spinner01);
			
			devices = new Vector<Device>();
			ArrayList<String> deviceNames = new ArrayList<String>();
			
			RespondingArrayList deviceList = LocalUser.getLoggedInUser().getDeviceList();
			
			for(int i = 0; i < deviceList.getCount(); i++){
				
				Object device = deviceList.elementAtIndex(i);
				
				// Skips null entries, objects that are not Device, and voicemail devices, so they
				// can never be chosen as a call source.
				if(device != null && device instanceof Device && ((Device)device).getType() != Device.DeviceType.VoiceMail  ){
					devices.add((Device)device);
					
					Device_Android device_android = new Device_Android((Device)device);
								
					deviceNames.add(device_android.getDisplayName(getOwnerActivity()));
				}
			}
	
			// The adapter holds the names only, and the Device objects stay in devices at the same
			// index.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getOwnerActivity(), android.R.layout.simple_spinner_item, deviceNames);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			findViewById(R.id.ImageView14).setOnClickListener(listener);
		
			
		} catch (Exception e){
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "DialPad-onCreate", e.getMessage());
		}

	}

	

	private class OneListener implements View.OnClickListener {

		

		public void onClick(View v) {

			switch(v.getId()){
			

			case R.id.ImageView14 :
				try {
					//get selected device address
					Device d = devices.elementAt(spinner.getSelectedItemPosition());
					String source = d.getAddress();
					
					//call number
					LocalUser.getLoggedInUser().callNumber(numberView.getText().toString(), source);	
					
				} catch (Exception e) {
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "DialPad", e.getMessage());
				}
								
				// Runs whether or not the call succeeded.
				cancel();
				break;

			}
			
		}

		

	}

}
