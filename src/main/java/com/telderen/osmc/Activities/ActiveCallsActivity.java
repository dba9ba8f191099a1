/*
 * Shows the calls held by ActiveCallsList in a one-line list and opens a HandoverDialog for the
 * call the user taps. ActiveCallsList gets two runnables in onCreate, one to redraw and one to
 * show its error text, so it can call back into this screen. The adapter reads rows straight from
 * that list, so a redraw only needs to notify it.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Dialogs.HandoverDialog;
import com.telderen.osmc.Lists.ActiveCallsList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;

public class ActiveCallsActivity extends ListActivity {

	private static final String ACTIVECALL = "ACTIVECALL";
	private SimpleAdapter mSchedule;
	ActiveCallsList activeCalls = null;
	private HandoverDialog handover = null;

	/**
	 * Handed to ActiveCallsList in onCreate so the list can ask for a redraw; the rows themselves
	 * live in activeCalls, so notifying the adapter is all it takes.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};

	private synchronized void updateDisplay() {
		try {
			synchronized (mSchedule) {
				mSchedule.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			
			// The index is checked against the current call vector, since the calls can change
			// between a redraw and a tap; a tap past its end, or with no vector, does nothing.
			if (position >= 0 && activeCalls.getActiveCalls()!=null && activeCalls.getActiveCalls().size() > position) {
				// A new dialog is built on each tap and bound to the call at the tapped index, so
				// it always shows that row's call.
				this.handover = new HandoverDialog(this);
				this.handover.setOwnerActivity(this);
				this.handover.setActiveCall(activeCalls.getActiveCalls().elementAt(
						position));
				this.handover.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ActiveCallsActivity-onListItemClick", e.getMessage());
		}
	}
	
	/**
	 * Also handed to ActiveCallsList; when the list holds an error, it shows that text in an alert
	 * that can't be cancelled by back and whose only button closes it.
	 */
	private final Runnable mCreateError = new Runnable() {
		
			public void run() {
				createAlert();
			}

			private void createAlert() {
				try {
					if(activeCalls.getError() != null){
						AlertDialog.Builder builder = new AlertDialog.Builder(ActiveCallsActivity.this);
						builder.setMessage(activeCalls.getError()).setCancelable(false).setPositiveButton(R.string.Cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "ActiveCallsActivity-onCreateAlert", e.getMessage());
				}
			}
		};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setTitle(R.string.HandoverDialog);
			this.activeCalls = new ActiveCallsList(this, this.mUpdateDisplayRunnable, this.mCreateError);
			// Each row map is read under the ACTIVECALL key and written into the single text line
			// of the platform layout.
			this.mSchedule = new SimpleAdapter(this,
					this.activeCalls,
					android.R.layout.simple_list_item_1,
					new String[] { ACTIVECALL },
					new int[] { android.R.id.text1 });
			setListAdapter(this.mSchedule);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ActiveCallsActivity-onCreate", e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogToFile.write(Log.INFO, "ActiveCallsActivity",
				"resume started");
		// With no logged-in user there is nothing to show, so the screen closes instead.
		if (LocalUser.getLoggedInUser() == null) {
			LogToFile.write(Log.WARN, "ActiveCallsActivity",
					"reference of local user lost");
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
