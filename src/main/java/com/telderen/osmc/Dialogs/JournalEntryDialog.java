/*
 * Dialog showing one call journal entry, with buttons to call back or delete it. The caller sets
 * the display strings, icon and record through the setters before show. onCreate copies them into
 * the views once, so later setter calls do not refresh the dialog. Call dials the record's remote
 * address from the preferred device, and Delete removes the record and refreshes the user's
 * journal list.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.osmc.webservice.journal.JournalRecord;

public class JournalEntryDialog extends Dialog {

	private String contactname;
	private String contactnumber;
	private String datetime;
	private String duration;
	private Drawable directionIcon;
	
	private JournalRecord record = null;
	

	public JournalRecord getRecord() {
		return record;
	}

	public void setRecord(JournalRecord record) {
		this.record = record;
	}

	public JournalEntryDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.journal_entry_layout);
		
		setTitle(R.string.JournalRecord);
		
		((TextView) findViewById(R.id.contactNameText)).setText(contactname);
		((TextView) findViewById(R.id.contactNameText)).setSingleLine();
		((TextView) findViewById(R.id.contactNameText)).setEllipsize(TextUtils.TruncateAt.END);
		((TextView) findViewById(R.id.contactNumberText)).setText(contactnumber);
		((TextView) findViewById(R.id.contactNumberText)).setSingleLine();
		((TextView) findViewById(R.id.contactNumberText)).setEllipsize(TextUtils.TruncateAt.END);
		((TextView) findViewById(R.id.dateTimeText)).setText(datetime);
		((TextView) findViewById(R.id.durationText)).setText(duration);
		((ImageView) findViewById(R.id.DirectionIcon)).setImageDrawable(directionIcon);
		
		Button buttonCall = (Button) findViewById(R.id.CallButton);
		Button buttonDelete = (Button) findViewById(R.id.DeleteEntryButton);

		buttonCall.setOnClickListener(new CallListener());
		buttonDelete.setOnClickListener(new DeleteListener());
	}
	
	public void setContactName(String contactname)
	{
		this.contactname = contactname;
	}
	
	public void setContactNumber(String contactnumber)
	{
		this.contactnumber = contactnumber;
	}
	
	public void setDateTime(String datetime)
	{
		this.datetime = datetime;
	}
	
	public void setDuration(String duration)
	{
		this.duration = duration;
	}
	
	public void setDirectionID(Drawable direction)
	{
		this.directionIcon = direction;
	}
	
	private class DeleteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// The list is refreshed after removal so it reflects the deletion.
			LocalUser.getLoggedInUser().removeJournalRecord(record);
			LocalUser.getLoggedInUser().refreshJournalRecordList();
			JournalEntryDialog.this.cancel();
		}
	}
	
	private class CallListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			try {
				
				// A call is made only with a record and a non-empty remote address. Otherwise the
				// dialog just closes.
				if(record != null && record.getRemoteAddress().length() > 0){
					// The preferred device's address is the calling side. Any exception here skips
					// cancel, so the dialog stays open.
					LocalUser.getLoggedInUser().callNumber(record.getRemoteAddress(),
							LocalUser.getLoggedInUser().getPreferredDevice().getAddress());
				}
				
				JournalEntryDialog.this.cancel();
				
				
			} catch (Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "CallListener-onClick", e.getMessage());
			}
			
		}
	}

}
