/*
 * Dialog showing a message that links to an app store listing, with one button that closes it. The
 * link text comes from a string resource read in the constructor.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telderen.osmc.R;

public class IncorrectFacadeVersionDialog extends Dialog {

	
	String text;
	
	public IncorrectFacadeVersionDialog(Context context) {
		super(context);
		text = context.getString(R.string.pointtoosmo);

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.incorrect_facade_version_layout);
		
		
		
		setTitle(R.string.AppName);
		
		
		
		TextView textView = (TextView)findViewById(R.id.textView1);
		// Html.fromHtml turns the anchor into a link span. LinkMovementMethod is what makes taps
		// on it open the link.
		textView.setText(Html.fromHtml( "<a href=\"https://play.google.com/store/apps/details?id=com.sen.osmo\"> " + text + "</a> "));
		textView.setMovementMethod(LinkMovementMethod.getInstance()); 

		
		Button buttonCancel = (Button) findViewById(R.id.Button01);


		// This is the only button, and it cancels the dialog.
		buttonCancel.setOnClickListener(new CancelBListener());

	}
	
	
	
	private class CancelBListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IncorrectFacadeVersionDialog.this.cancel();
		}

	}

}
