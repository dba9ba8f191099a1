/*
 * Shows a settings menu of up to four entries and two checkboxes backed by the "OSMC-Content"
 * shared preferences. The rules and presence entries appear only when the logged-in user has
 * feature 6 or feature 5 enabled. onListItemClick turns the shown position back into a fixed slot
 * from 0 to 3, optionally refreshes the user's data, and starts the matching activity. The
 * checkboxes save autorefresh and writeToFile at once. onCreate registers this activity and an
 * error-alert runnable with LocalUser.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Dialogs.ProfileDialog;
import com.telderen.osmc.Dialogs.SelectRuleDialog;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsActivity extends ListActivity {

	/**
	 * Rows for the adapter: "png" holds an image resource id as a string and "entry" holds the
	 * label.
	 */
	private ArrayList<HashMap<String, String>> mylist = null;

	private SimpleAdapter mSchedule = null;
	private boolean rulesEnabled = true;
	private boolean presenceEnabled = true;

	/**
	 * Preferences file that holds the "autorefresh" and "writeToFile" flags.
	 */
	private static final String PREF_NAME = "OSMC-Content";

	private SharedPreferences settings = null;
	private SharedPreferences.Editor editor = null;
	ProfileDialog profile_dialog = null;

	/**
	 * Copy of the saved preference that onListItemClick reads to decide whether to refresh before
	 * opening a screen.
	 */
	private boolean autorefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.settings_layout);
			setTitle(getResources().getString(R.string.SettingsDialogTitle));
			settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			editor = settings.edit();
			mylist = new ArrayList<HashMap<String, String>>();

			// These two flags decide which rows addListItems adds, and onListItemClick reads the
			// same flags to map positions back. With no logged-in user this throws and the catch
			// below logs it.
			rulesEnabled = LocalUser.getLoggedInUser().isFeatureEnabled(6);
			presenceEnabled = LocalUser.getLoggedInUser().isFeatureEnabled(5);

			addListItems();

			mSchedule = new SimpleAdapter(this, mylist, R.layout.more_layout, new String[] { "png", "entry" }, new int[] { R.id.ImageView01, R.id.TextView01 });
			setListAdapter(mSchedule);

			LocalUser.setGroupactivity(SettingsActivity.this);
			// Hands LocalUser a runnable that shows the user's current error in a dialog on this
			// activity.
			LocalUser.setmCreateError(mCreateAlert);

			// The saved state is applied before the listener is attached, so restoring it writes
			// nothing back.
			autorefresh = settings.getBoolean("autorefresh", false);
			if (autorefresh) {
				((CheckBox) findViewById(R.id.CheckBox01)).setChecked(true);
			}
			else {
				((CheckBox) findViewById(R.id.CheckBox01)).setChecked(false);
			}
			((CheckBox) findViewById(R.id.CheckBox01)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editor.putBoolean("autorefresh", true);
						autorefresh = true;

					}
					else {
						editor.putBoolean("autorefresh", false);
						autorefresh = false;
					}
					// commit() writes to storage synchronously each time the box changes.
					editor.commit();
				}
			});

			boolean writeToLog = settings.getBoolean("writeToFile", false);
			if (writeToLog) {
				((CheckBox) findViewById(R.id.CheckBox02)).setChecked(true);
			}
			else {
				((CheckBox) findViewById(R.id.CheckBox02)).setChecked(false);
			}

			((CheckBox) findViewById(R.id.CheckBox02)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editor.putBoolean("writeToFile", true);
						// Applied to LogToFile at once as well as saved, so logging changes
						// without a restart.
						LogToFile.setWriteToFile(true);
					}
					else {
						editor.putBoolean("writeToFile", false);
						LogToFile.setWriteToFile(false);
					}
					editor.commit();
				}
			});

		}
		catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "SettingsActivity-onCreate", e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Makes sure this activity ends after the default back handling.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogToFile.write(Log.INFO, "SettingsActivity", "resume started");

		if (LocalUser.getLoggedInUser() == null) {
			LogToFile.write(Log.WARN, "SettingsActivity", "reference of local user lost");
			finish();
		}
	}

	/**
	 * Adds rows in the slot order rules, presence, devices, profile that onListItemClick's cases 0
	 * to 3 expect. SimpleAdapter binds a string to an ImageView by parsing it as a resource id.
	 */
	public void addListItems() {

		HashMap<String, String> item_map = new HashMap<String, String>();

		if (rulesEnabled) {
			item_map = new HashMap<String, String>();

			item_map.put("png", "2130837629");
			item_map.put("entry", getResources().getString(R.string.RuleListTab));
			mylist.add(item_map);
		}

		if (presenceEnabled) {
			item_map = new HashMap<String, String>();

			item_map.put("png", "2130837636");
			item_map.put("entry", getResources().getString(R.string.SubscriptionDialogTitle));
			mylist.add(item_map);
		}

		item_map = new HashMap<String, String>();

		item_map.put("png", "2130837562");
		item_map.put("entry", getResources().getString(R.string.DeviceListTabName));
		mylist.add(item_map);

		item_map = new HashMap<String, String>();

		item_map.put("png", "2130837634");
		item_map.put("entry", getResources().getString(R.string.Profile));
		mylist.add(item_map);

	}

	/**
	 * Runnable registered with LocalUser in onCreate.
	 */
	private final Runnable mCreateAlert = new Runnable() {
		public void run() {

			createAlert();

		}

		private void createAlert() {
			try {
				// An alert appears only when both the error and its message are non-null; any
				// exception here is only logged.
				if (LocalUser.getLoggedInUser().getError() != null) {
					if (LocalUser.getLoggedInUser().getError().getMessage() != null) {

						final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setMessage(LocalUser.getLoggedInUser().getError().getMessage()).setCancelable(false).setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						});
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "SettingsActivity-onCreateAlert", e.getMessage());
			}
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			LogToFile.write(Log.INFO, "SettingsActivity", "Listitem click started");
			// The shown position differs from the slot when optional rows are hidden. For example,
			// with rules off and presence on, position 0 becomes slot 1.
			int pos = position;
			if (!rulesEnabled && presenceEnabled) {
				// map the visible position to: 0 = rules, 1 = presence,
				// 2 = devices, 3 = profile
				pos = pos + 1;
			}
			else if (!rulesEnabled && !presenceEnabled) {
				pos = pos + 2;
			}
			else if (rulesEnabled && !presenceEnabled) {
				// With rules on and presence off, position 0 stays rules, position 1 becomes 2
				// (devices) and position 2 becomes 3 (profile).
				if (pos > 0) {
					pos = pos + 1;
				}
			}

			switch (pos) {
			case (0): {
				if (autorefresh) {
					// A failed refresh is ignored, so the screen still opens with whatever data is
					// already loaded.
					try {
						LocalUser.getLoggedInUser().refreshUserData();
					}
					catch (Exception e) {

					}
				}
				Intent i = new Intent(this, SelectRuleDialog.class);
				// The request codes 4, 5, 6 and 0 reach onActivityResult, which only passes them
				// to super.
				startActivityForResult(i, 4);
				break;
			}
			case (1): {
				if (autorefresh) {
					try {
						LocalUser.getLoggedInUser().refreshSubscriberLists();
					}
					catch (Exception e) {

					}
				}
				Intent i = new Intent(getBaseContext(), SubscriptionsActivity.class);
				startActivityForResult(i, 5);
				break;
			}
			case (2): {
				if (autorefresh) {
					try {
						LocalUser.getLoggedInUser().refreshDeviceList();
						// Blocks the UI thread for 800 ms after asking for the device list
						// refresh, before the devices screen starts.
						Thread.sleep(800);
					}
					catch (Exception e) {

					}
				}
				Intent editdevices = new Intent(getBaseContext(), EditDevicesActivity.class);
				startActivityForResult(editdevices, 6);
				break;
			}
			case (3): {
				Intent intent = new Intent(SettingsActivity.this, ProfileDialog.class);
				startActivityForResult(intent, 0);
				break;
			}
			}

			LogToFile.write(Log.INFO, "SettingsActivity", "Listitem clicked successfully");
		}
		catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "SettingsActivity-ListItemClicked", e.getMessage());
		}

	}

}
