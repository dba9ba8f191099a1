/*
 * Shows the logged-in user's found contacts as a single-choice list of display names, and lets the
 * user open a contact's details, call it or add it to their contacts. onCreate builds a
 * FindContactsList over the user's found-contacts list, binds it through a SimpleAdapter, and
 * registers this activity as the LocalUser listener and in WebService's static fields so status
 * and icon updates reach the header. Taps and context-menu items look contacts up in the
 * found-contacts list by row position, so the rows and that list must stay in the same order. The
 * CALL item stores its contact in a static field that getContact exposes after CallContactDialog
 * is started.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.ContactDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.FindContactsList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import java.util.HashMap;

public class DirectorySearchActivity extends ListActivity implements LocalUser.Listener {
	/**
	 * Context-menu item ids, offset from Menu.FIRST, matched against getItemId in
	 * onContextItemSelected.
	 */
	public static final int OPEN = Menu.FIRST;
	public static final int CALL = Menu.FIRST + 1;
	public static final int ADD = Menu.FIRST + 2;
	/**
	 * Result codes set before finishing from the options menu, so the caller can tell More (-2)
	 * from Journal (3).
	 */
	private final static int RESULTMOREACTIVITY = -2;
	private final static int RESULTJOURNALACTIVITY = 3;
	/**
	 * Key under which each row map stores a display name; it must match the adapter's from-array
	 * so the name is bound to R.id.contactText.
	 */
	private static final String CONTACTNAME = "CONTACTNAME";
	private String group = "Default";
	private Handler mHandler = new Handler();
	private SimpleAdapter mSchedule;
	private String status = "";
	private FindContactsList contacts;
	private ContactDialog contactDialog;
	LocalUser localUser = null;
	ImageButton statusButton = null;
	ImageButton deviceButton = null;
	TextView tv = null;
	private int headerwidth;
	private TextView statusTv = null;
	/**
	 * Static, so it holds the contact last picked with CALL across instances, even one that turned
	 * out to have no phone.
	 */
	private static BasicContact64 contact = null;

	/**
	 * Only stores the text; nothing changes on screen until updateStatus runs, for example when
	 * mUpdateStatus is posted.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Needs statusTv and tv, which are only looked up in onCreate, so this must not run before
	 * that.
	 */
	private void updateStatus() {
		statusTv.setText(status);
		statusTv.invalidate();

		tv.setText(Helpers.getDeviceText(this));
		tv.invalidate();
	}

	/**
	 * Handed to WebService in onCreate so the status text and device text can be refreshed through
	 * the shared handler.
	 */
	private final Runnable mUpdateStatus = new Runnable() {
		public void run() {
			updateStatus();
		}
	};

	/**
	 * Given to FindContactsList so it can trigger a rebuild of the rows when the contact data
	 * changes.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};

	/**
	 * Posted with runOnUiThread from onUserDataChanged, so the header icons are touched on the UI
	 * thread whichever thread calls the listener.
	 */
	private final Runnable mUpdateDisplayIcon = new Runnable() {
		public void run() {
			updateDisplayIcon();
		}
	};

	/**
	 * Synchronized so two rebuilds cannot interleave their clear-and-add steps on the shared row
	 * list; notifyDataSetChanged after refresh makes the ListView redraw. Exceptions are logged,
	 * not rethrown.
	 */
	private synchronized void updateDisplay() {
		try {
			refresh(contacts.getContacts());
			mSchedule.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "DirectorySearchActivity-updateDisplay", e.getMessage());
		}
	}

	private void updateDisplayIcon() {
		setPresenceStatus();
	}

	public void setPresenceStatus() {
		// Sets both header icons from the user's current presence; onCreate calls it only after
		// both buttons are found.
		Helpers.setPresenceStatus(statusButton, deviceButton);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			LogToFile.write(Log.INFO, "DirectorySearchActivity", "Creation started");
			// If no user is logged in, setListener throws on null and the catch below only logs
			// it.
			localUser = LocalUser.getLoggedInUser();
			localUser.setListener(this);
			// The extra replaces the default group; the title is set only when the extra is
			// present.
			group = getIntent().getStringExtra("groupname");
			if (group != null) {
				setTitle(group);
			}

			// The row list wraps the user's found-contacts list and registers as its listener,
			// which onDestroy undoes.
			contacts = new FindContactsList(this, LocalUser.getLoggedInUser().getfoundCountactsList(), mUpdateDisplayRunnable);

			// Now create a simple adapter and pass it the data:
			mSchedule = new SimpleAdapter(this, contacts, R.layout.findcontact_child_layout,
					new String[] { CONTACTNAME }, new int[] { R.id.contactText });

			// The layout must be set before the findViewById calls below, or they return null.
			setContentView(R.layout.header_layout);

			statusButton = (ImageButton) findViewById(R.id.StatusImageButton);
			deviceButton = (ImageButton) findViewById(R.id.DeviceImageButton);
			setPresenceStatus();

			tv = (TextView) findViewById(R.id.textHeader);
			tv.setText(Helpers.getDeviceText(this));
			statusTv = (TextView) findViewById(R.id.statusTextView);
			// Runs only after tv and statusTv are found, since it sizes both.
			setHeaderWidth();

			// add the list to the listadapter
			setListAdapter(mSchedule);
			// WebService posts mUpdateStatus on this activity's handler through these static
			// fields.
			WebService.currentactivity = this;
			WebService.mHandler = mHandler;
			WebService.mUpdateDisplayRunnable = mUpdateStatus;

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// A long press on a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(this.getListView());
			LogToFile.write(Log.INFO, "DirectorySearchActivity", "Creation succeeded");
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "DirectorySearchActivity", e.getMessage() + "");
		}
	}

	// refreshes the list by rebuilding it from the given contacts.
	private void refresh(RespondingArrayList contactlist) {
		try {
			LogToFile.write(Log.INFO, "DirectorySearchActivity", "Refresh started");
			// Clearing first keeps repeated calls from duplicating rows; rows are added in
			// contactlist order, so row i matches element i for the click handlers.
			contacts.clear();

			for (int i = 0; i < contactlist.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				// The cast assumes every element is a BasicContact64; a failure ends the loop,
				// keeping the rows added so far, and is logged below.
				String contactname = ((BasicContact64) contactlist.elementAtIndex(i)).getDisplayName();
				item.put(CONTACTNAME, contactname);
				contacts.add(item);
			}
			LogToFile.write(Log.INFO, "DirectorySearchActivity", "Refresh succeeded");
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "DirectorySearchActivity", e.getMessage() + "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// contacts stays null if onCreate failed before building it.
		if (contacts != null) {
			contacts.getContacts().removeListener(contacts);
		}
		// Lets go of the hooks set in onCreate, unless another screen has set its own since.
		if (localUser != null && localUser.getListener() == this) {
			localUser.setListener(null);
		}
		if (WebService.currentactivity == this) {
			WebService.currentactivity = null;
			WebService.mHandler = null;
			WebService.mUpdateDisplayRunnable = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			LogToFile.write(Log.INFO, "DirectorySearchActivity", "resume started");
			// Finishes when the logged-in user is gone; the method still goes on to log success.
			if (LocalUser.getLoggedInUser() == null) {
				LogToFile.write(Log.WARN, "DirectorySearchActivity", "reference of local user lost");
				finish();
			}
			LogToFile.write(Log.INFO, "DirectorySearchActivity", "resume succeeded");
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "DirectorySearchActivity-onResume", e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contacts_menu, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, OPEN, 0, getString(R.string.Open));
		menu.add(0, CALL, 0, getString(R.string.Call));
		menu.add(0, ADD, 0, getString(R.string.AddContact));

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The shared contacts_menu is inflated, and items that do not apply to search results are
		// hidden; findItem returns null for an absent id, hence each check.
		MenuItem multi = menu.findItem(R.id.multiSelection);
		if (multi != null)
			multi.setVisible(false);

		MenuItem refresh = menu.findItem(R.id.refresh);
		if (refresh != null)
			refresh.setVisible(false);

		MenuItem add = menu.findItem(R.id.AddRemove);
		if (add != null)
			add.setVisible(false);

		MenuItem newContact = menu.findItem(R.id.newContact);
		if (newContact != null)
			newContact.setVisible(false);

		MenuItem remove = menu.findItem(R.id.RemoveContacts);
		if (remove != null)
			remove.setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// An orientation change alters the available width, so both header fields are resized.
		setHeaderWidth();
		tv.invalidate();
		statusTv.invalidate();

	}

	private void setHeaderWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int orientation = getWindowManager().getDefaultDisplay().getOrientation();
		LogToFile.write(Log.DEBUG, "header", "orientation: " + orientation);
		// Width comes from Helpers.calcTextfieldWidth; setting all four width properties pins both
		// text views to exactly that value. The orientation is only logged.
		headerwidth = Helpers.calcTextfieldWidth(this, false);
		LogToFile.write(Log.DEBUG, "header", "width: " + headerwidth);
		tv.setWidth(headerwidth);
		tv.setMaxWidth(headerwidth);
		tv.setMinWidth(headerwidth);
		tv.setMinimumWidth(headerwidth);
		statusTv.setWidth(headerwidth);
		statusTv.setMaxWidth(headerwidth);
		statusTv.setMinWidth(headerwidth);
		statusTv.setMinimumWidth(headerwidth);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position must fall inside both the row list and the found-contacts list read below,
		// e.g. with 3 rows but 2 found contacts, a tap on position 2 is ignored. No second dialog
		// opens while one is showing.
		if (position >= 0 && position < contacts.size()) {
			if (position >= 0
					&& position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()
					&& (contactDialog == null || contactDialog.isShowing() == false)) {
				BasicContact64 c = (BasicContact64) LocalUser.getLoggedInUser()
						.getfoundCountactsList().elementAtIndex(position);

				// A new dialog is filled field by field from the contact each time.
				contactDialog = new ContactDialog(this);
				contactDialog.setContact(c);
				contactDialog.setBusinessPhone(c.getOfficePhoneAddress());
				contactDialog.setCellPhone(c.getCellPhoneAddress());
				contactDialog.setEmail(c.getEMail());
				contactDialog.setGivenName(c.getGivenName());
				contactDialog.setLastName(c.getLastName());
				contactDialog.setNotice(c.getFreeFormNote());

				contactDialog.setUserId(c.getSymphoniaUserId());
				contactDialog.setTimezone(c.getTimeZone());
				contactDialog.setLocation(c.getLocation());
				contactDialog.setOwnerActivity(this);
				contactDialog.show();

			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items without adapter menu info are not handled here and return false.
		if (item == null || item.getMenuInfo() == null)
			return false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;

		// Acts like a row tap; returns true only when the dialog is shown, otherwise falls through
		// to return false.
		if (item.getItemId() == OPEN) {
			if (position >= 0
					&& position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()
					&& (contactDialog == null || contactDialog.isShowing() == false)) {
				BasicContact64 c = (BasicContact64) LocalUser.getLoggedInUser()
						.getfoundCountactsList().elementAtIndex(position);

				contactDialog = new ContactDialog(this);
				contactDialog.setContact(c);
				contactDialog.setBusinessPhone(c.getOfficePhoneAddress());
				contactDialog.setCellPhone(c.getCellPhoneAddress());
				contactDialog.setEmail(c.getEMail());
				contactDialog.setGivenName(c.getGivenName());
				contactDialog.setLastName(c.getLastName());
				contactDialog.setNotice(c.getFreeFormNote());

				contactDialog.setUserId(c.getSymphoniaUserId());
				contactDialog.setTimezone(c.getTimeZone());
				contactDialog.setLocation(c.getLocation());
				contactDialog.setOwnerActivity(this);
				contactDialog.show();
				return true;
			}
		} else if (item.getItemId() == CALL) {
			if (position >= 0
					&& position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()) {
				// Stored statically before the phone check, so getContact returns it once
				// CallContactDialog is running.
				contact = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList()
						.elementAtIndex(position);
				// The call screen opens only if the office or cell number is non-null and
				// non-empty; otherwise an error alert with a single Cancel button is shown.
				if ((contact.getOfficePhoneAddress() != null && !contact.getOfficePhoneAddress().isEmpty())
						|| (contact.getCellPhoneAddress() != null && !contact
								.getCellPhoneAddress().isEmpty())) {
					Intent iPhone = new Intent(this, CallContactDialog.class);
					startActivityForResult(iPhone, 0);
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.ThisContactHasNoPhoneCommunications)
							.setTitle(R.string.Error).setCancelable(false)
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();

								}
							});
					AlertDialog alert = builder.create();
					if (!alert.isShowing()) {
						alert.show();
					}
				}

			}
			// CALL consumes the selection even when the position was out of range.
			return true;
		} else if (item.getItemId() == ADD) {
			if (position >= 0
					&& position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()) {
				// This local shadows the static field, so ADD leaves getContact's value unchanged.
				BasicContact64 contact = (BasicContact64) LocalUser.getLoggedInUser()
						.getfoundCountactsList().elementAtIndex(position);
				// Adds the contact to the user, then refreshes the user's contact list.
				LocalUser.getLoggedInUser().addContact(contact);
				LocalUser.getLoggedInUser().refreshContactList();
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// More finishes with -2; Journal finishes with 3 and a "journal" extra set to true;
		// Contacts finishes with the default result. Other ids return false.
		switch (item.getItemId()) {
		case R.id.More:
			setResult(RESULTMOREACTIVITY);
			finish();
			return true;
		case R.id.Journal_List:
			Intent i = new Intent();
			i.putExtra("journal", true);
			setResult(RESULTJOURNALACTIVITY, i);
			finish();
			return true;
		case R.id.Contacts:
			finish();
			return true;
		}
		return false;
	}



	@Override
	public void onUserDataChanged() {
		// Callback from LocalUser.Listener; the icon update runs via runOnUiThread.
		runOnUiThread(mUpdateDisplayIcon);
	}

	/**
	 * Returns the contact last chosen with CALL by any instance, or null if none yet.
	 */
	public static BasicContact64 getContact() {
		return contact;
	}

}
