/*
 * Shows the phone's address book as a list of contact names and opens a detail or call dialog for
 * the chosen entry. onCreate reads every contact from the ContactsContract provider, keeps only
 * named contacts with at least one phone number, and builds two parallel lists. One holds the name
 * rows the adapter shows and the other holds Contact objects. Both lists are sorted by name so
 * that a list position, from a tap or a long-press menu, indexes the matching Contact. onResume
 * closes the screen once the logged-in user is gone.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Contact;
import com.telderen.osmc.Dialogs.CallAddressBookContactDialog;
import com.telderen.osmc.Dialogs.ShowAddressBookContactDialog;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PhoneAddressBook extends ListActivity {

	/**
	 * One map per shown row, holding the display name under "entry"; index i must describe the
	 * same contact as contacts.get(i).
	 */
	private ArrayList<HashMap<String, String>> mylist = null;
	private SimpleAdapter mSchedule = null;
	/**
	 * Contact objects in the same order as mylist, read by position in the click and context menu
	 * handlers.
	 */
	private ArrayList<Contact> contacts;
	/**
	 * Kept between taps so a new detail dialog is not opened while the previous one is still
	 * showing.
	 */
	private ShowAddressBookContactDialog contactDialog;
	private CallAddressBookContactDialog calldialog = null;

	public static final int OPEN = 1;
	public static final int CALLONTACT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setTitle(getResources().getString(R.string.PhoneAddressBook));
			contacts = new ArrayList<Contact>();
			mylist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> item_map = new HashMap<String, String>();

			ContentResolver cr = getContentResolver();
			// A null projection, selection and sort order return all columns of every contact row.
			Cursor cur = cr.query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			ArrayList<String> numbers = new ArrayList<String>();
			ArrayList<String> phone_type = new ArrayList<String>();
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					// The contact _ID is the key used to select this contact's email and phone
					// rows below.
					String id = cur.getString(cur.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
					String name = cur.getString(cur.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME));
					// Get email, preferring a work address
					String email = "";
					// When the contact has a work address, the loop stops on it. Otherwise the
					// first other address is kept. No rows leaves it "".
					Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
					while (emailCur.moveToNext()) {
						String address = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						if (address != null) {
							if (email.equals("")) {
								email = address;
							}
							String emailType = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
							if (emailType != null) {
								if (emailType.length() == 1) {
									if (emailType.equalsIgnoreCase(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK))) {
										email = address;
										break;
									}
								}
							}
						}
					}
					emailCur.close();

					// New lists for each contact, because each Contact is built from the lists as
					// they stand at that point.
					numbers = new ArrayList<String>();
					phone_type = new ArrayList<String>();
					// HAS_PHONE_NUMBER is read as a string and parsed, so the phone query runs
					// only when it is above 0.
					if (Integer.parseInt(cur.getString(cur.getColumnIndex(android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
						while (pCur.moveToNext()) {
							String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							String phonetype = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
							numbers.add(phoneNumber);
							// phone_type grows in step with numbers, so the label at index i
							// belongs to the number at index i.
							phone_type.add(getPhoneType(phonetype));
						}
						pCur.close();
					}
					// Contacts with no name or no numbers are skipped in both lists at once, which
					// keeps mylist and contacts the same length.
					if (name != null && numbers.size() > 0) {
						item_map = new HashMap<String, String>();
						item_map.put("entry", name);
						mylist.add(item_map);
						Contact c = new Contact(numbers, phone_type, name, email);
						contacts.add(c);
					}
				}
				// Both lists were filled in the same order with the same names, and
				// Collections.sort is stable. Sorting each by name therefore keeps row i and
				// contacts.get(i) matched, even when two contacts share a name.
				sortContactHashMap();
				sortContactList();
			}
			cur.close();

			// simple_list_item_1 shows only the "entry" value of each row in its text1 view.
			mSchedule = new SimpleAdapter(this, mylist, android.R.layout.simple_list_item_1, new String[] { "entry" }, new int[] { android.R.id.text1 });

			setListAdapter(mSchedule);

			// Makes a long press on a row open the menu built in onCreateContextMenu.
			registerForContextMenu(getListView());

		}
		catch (Exception e) {
			// Any failure while loading, such as an unparsable HAS_PHONE_NUMBER, stops the build
			// and only logs it, so the list may not be shown at all.
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "PhoneAddressBook-onCreate", e.getMessage());
		}
	}

	/**
	 * Orders contacts by String.compareTo, which is case-sensitive: "Zoe" sorts before "adam". A
	 * null name compares as equal, though only named contacts reach this list.
	 */
	private void sortContactList() {
		final Comparator comperator = new Comparator() {
			public int compare(Object o1, Object o2) {
				Contact contact1 = (Contact) o1, contact2 = (Contact) o2;
				String name1 = contact1.getName();
				String name2 = contact2.getName();
				if (name1 != null && name2 != null) {
					if (!name1.equals(name2)) {
						return name1.compareTo(name2);
					}
					else {
						return name1.compareTo(name2);
					}
				}
				return 0;
			}
		};
		Collections.sort(contacts, comperator);

	}

	/**
	 * Uses the same ordering as sortContactList, applied to the "entry" value, so both lists end
	 * in the same order.
	 */
	private void sortContactHashMap() {
		final Comparator comperator = new Comparator() {
			public int compare(Object o1, Object o2) {
				HashMap<String, String> row1 = (HashMap<String, String>) o1, row2 = (HashMap<String, String>) o2;
				String name1 = row1.get("entry");
				String name2 = row2.get("entry");

				if (name1 != null && name2 != null) {
					if (!name1.equals(name2)) {
						return name1.compareTo(name2);
					}
					else {
						return name1.compareTo(name2);
					}
				}
				return 0;
			}
		};
		Collections.sort(mylist, comperator);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Guards against a position outside contacts when the list and the data differ in size.
		if (position < contacts.size()) {
			// A tap while the detail dialog is still showing does nothing.
			if (contactDialog == null || !contactDialog.isShowing()) {
				Contact contact = contacts.get(position);

				contactDialog = new ShowAddressBookContactDialog(PhoneAddressBook.this);
				contactDialog.setContact(contact);
				contactDialog.setOwnerActivity(PhoneAddressBook.this);
				contactDialog.show();
			}
		}
	}

	/**
	 * Maps the Phone.TYPE column, stored as a numeric string, to a localized label. For example,
	 * "2" equals Phone.TYPE_MOBILE and gives R.string.type_mobile. A null or unlisted type such as
	 * TYPE_OTHER gives "". A non-numeric value throws NumberFormatException, which ends the
	 * contact load in onCreate's catch.
	 */
	private String getPhoneType(String typenumber) {
		if (typenumber != null) {
			switch (Integer.parseInt(typenumber)) {
				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
					return this.getResources().getString(R.string.type_home);
				}
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
					return this.getResources().getString(R.string.type_mobile);
				}
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
					return this.getResources().getString(R.string.type_work);
				}
				case ContactsContract.CommonDataKinds.Phone.TYPE_CAR: {
					return this.getResources().getString(R.string.type_car);
				}
				case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN: {
					return this.getResources().getString(R.string.type_Company_Main);
				}
				case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN: {
					return this.getResources().getString(R.string.type_main);
				}
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: {
					return this.getResources().getString(R.string.type_work_mobile);

				}

			}
		}
		return "";
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The item ids OPEN and CALLONTACT are the values that onContextItemSelected switches on.
		menu.add(0, OPEN, 0, getString(R.string.Open));
		menu.add(0, CALLONTACT, 0, getString(R.string.CallContact));
	}

	@Override
	public void onResume() {
		super.onResume();
		LogToFile.write(Log.INFO, "PhoneAddressBookActivity", "resume started");

		// Without a logged-in user the screen closes itself on every return to the foreground.
		if (LocalUser.getLoggedInUser() == null) {
			LogToFile.write(Log.WARN, "PhoneAddressBookActivity", "reference of local user lost");
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item != null && item.getMenuInfo() != null) {
			// The cast holds because the menu was registered on this ListView, whose context menu
			// info carries the row position.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			if (item.getItemId() == OPEN) {

				if (info.position < contacts.size()) {
					// When a detail dialog is already showing, this falls through to return false.
					if (contactDialog == null || !contactDialog.isShowing()) {
						Contact contact = contacts.get(info.position);

						contactDialog = new ShowAddressBookContactDialog(PhoneAddressBook.this);
						contactDialog.setContact(contact);
						contactDialog.setOwnerActivity(PhoneAddressBook.this);
						contactDialog.show();
						return true;
					}
				}
			}
			else if (item.getItemId() == CALLONTACT) {
				if (info.position < contacts.size()) {

					// The call dialog is used only when the contact has numbers; otherwise a
					// non-cancelable error alert is shown instead.
					if (contacts.get(info.position).getPhoneNumbers().size() > 0) {

						calldialog = new CallAddressBookContactDialog(PhoneAddressBook.this);
						calldialog.setOwnerActivity(PhoneAddressBook.this);
						calldialog.setContact(contacts.get(info.position));
						calldialog.show();
					}
					else {
						// no numbers
						final AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(R.string.ThisContactHasNoPhoneCommunications).setTitle(R.string.Error).setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						});
						final AlertDialog alert = builder.create();
						if (!alert.isShowing()) {
							alert.show();
						}
					}
					// Reports the menu item as handled whichever dialog was shown.
					return true;
				}
			}
		}
		// Returns false for unknown items, missing menu info or out-of-range positions, so the
		// event is not marked as handled.
		return false;
	}

}
