/*
 * Dialog showing the license text from a raw resource for the user to accept or decline. Accepting
 * stores "license accepted" as true in the private "OSMC-Content" preferences and closes the
 * dialog. Declining closes it and finishes the owner activity. The back key is ignored, so only
 * the buttons can dismiss it.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class LicenseDialog extends Dialog {
	
	private static final String PREF_NAME = "OSMC-Content";
	
	private SharedPreferences settings = null;
	private SharedPreferences.Editor editor = null;

	public LicenseDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
		
			setContentView(R.layout.license_dialog_layout);
					
			setTitle(R.string.LicenseAgreementDialog);
			
			// This keeps the soft keyboard hidden while the text is shown.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);			
			
			TextView tv = (TextView) findViewById(R.id.TextView01);
			tv.setText(readTxt());
			// ScrollingMovementMethod lets the long text scroll inside the TextView.
			tv.setMovementMethod(new ScrollingMovementMethod());			
			
			((Button) findViewById(R.id.Button01)).setOnClickListener(new OKListener());
			((Button) findViewById(R.id.Button02)).setOnClickListener(new CancelListener());
			
			// This needs an owner activity. If none is set, the exception is logged and editor
			// stays null.
			settings = this.getOwnerActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			editor = settings.edit();
			
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(6, "LicenseDialog", e.getMessage());
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Consuming back without calling super keeps the user from dismissing the dialog without
		// choosing.
		return;
	}

	/**
	 * Reads the resource one byte at a time until -1 and drops 0x0D bytes, so CRLF line ends
	 * become LF. It then decodes as ISO-8859-1 and trims. On IOException it returns whatever was
	 * read so far.
	 */
	private String readTxt() {
		
		final int EOF = -1;
		
		InputStream inputStream = this.getOwnerActivity().getResources().openRawResource(R.raw.license);
		// 500 is only the starting capacity; the buffer grows as bytes are appended.
		ByteArrayBuffer buffer = new ByteArrayBuffer(500);
		try {
			while (true) {
				int current = inputStream.read();
				if (current == EOF)
					break;
				// skip carriage returns
				if (current != 0x0D) {
					buffer.append(current);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogToFile.write(6, "LicenseDialog-readTXT", e.getMessage());
		}
		return EncodingUtils.getString(buffer.toByteArray(), "ISO-8859-1")
				.trim();
	}

	private class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LicenseDialog.this.cancel();

			// Declining finishes the owner activity as well, so the app does not continue past the
			// license.
			LicenseDialog.this.getOwnerActivity().finish();

		}

	}

	private class OKListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			editor.putBoolean("license accepted", true);
			// commit writes synchronously, so the flag is stored before the dialog closes.
			editor.commit();
			
			LicenseDialog.this.cancel();
		}

	}

}
