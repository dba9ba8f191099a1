/*
 * Robolectric tests of the phone address book screen. Before each test an in-memory contacts
 * provider is registered under the contacts authority and filled with three contacts, two of them
 * with phones. Each test then logs in against a FacadeServer, opens the address book from the
 * group list, and checks its rows, the contact dialog, or the call dialog and the callNumber
 * request the server receives.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.PhoneAddressBook;
import com.telderen.osmc.Dialogs.CallAddressBookContactDialog;
import com.telderen.osmc.Dialogs.ShowAddressBookContactDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends AppTest
{
	/** The host's address book: the rows put into each table (contacts, data/phones, data/emails); a selection picks a contact's rows. */
	public static class AddressBook extends ContentProvider
	{
		/**
		 * Rows per table, keyed by the Uri path and kept in insertion order, which is the order
		 * query returns them in.
		 */
		private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<ContentValues>()).add(values);
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			List<ContentValues> rows = tables.getOrDefault(uri.getPath(), new ArrayList<ContentValues>());
			// An unknown table gives an empty cursor with no columns. The columns come from the
			// first row's keys: a key missing from a later row reads as null there, and a key
			// found only in later rows is dropped.
			String[] columns = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues row : rows)
				if (selectionArgs == null || selectionArgs[0].equals(row.getAsString(ContactsContract.Data.CONTACT_ID)))
					cursor.addRow(Arrays.stream(columns).map(row::get).toArray());
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	@Before
	public void fillTheAddressBook()
	{
		// The app is granted READ_CONTACTS, and the provider is registered under the contacts
		// authority before any row is written.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Zoe has two phones and two addresses, Nina has no phone and only a home address, and
		// Adam has one home phone.
		contact(resolver, "1", "Zoe Zimmer", 1);
		data(resolver, Phone.CONTENT_URI, "1", "+15550301", Phone.TYPE_MOBILE);
		data(resolver, Phone.CONTENT_URI, "1", "+15550302", Phone.TYPE_WORK);
		data(resolver, Email.CONTENT_URI, "1", "zoe@home.example", Email.TYPE_HOME);
		data(resolver, Email.CONTENT_URI, "1", "zoe@work.example", Email.TYPE_WORK);
		contact(resolver, "2", "Nina Nophone", 0);
		data(resolver, Email.CONTENT_URI, "2", "nina@home.example", Email.TYPE_HOME);
		contact(resolver, "3", "Adam Apple", 1);
		data(resolver, Phone.CONTENT_URI, "3", "+15550311", Phone.TYPE_HOME);
	}

	private static void contact(ContentResolver resolver, String id, String name, int hasPhone)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts._ID, id);
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, hasPhone);
		resolver.insert(ContactsContract.Contacts.CONTENT_URI, values);
	}

	/** Puts a phone or email row of a contact: the number or address, and its type. */
	private static void data(ContentResolver resolver, Uri table, String contactId, String value, int type)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.CONTACT_ID, contactId);
		values.put(ContactsContract.Data.DATA1, value);
		values.put(ContactsContract.Data.DATA2, type);
		resolver.insert(table, values);
	}

	/**
	 * Logs in with all groups, clicks the row named with the PhoneAddressBook string, and returns
	 * the PhoneAddressBook that click started.
	 */
	private PhoneAddressBook addressBook()
	{
		GroupActivity main = TestApp.loginWithAllGroups(server);
		int row = TestApp.rows(main, R.id.GroupName).indexOf(main.getString(R.string.PhoneAddressBook));
		shadowOf(main.getListView()).performItemClick(row);
		return TestApp.next(main, PhoneAddressBook.class);
	}

	@Test
	public void theAddressBookListsTheContactsWithPhonesAndShowsOne()
	{
		PhoneAddressBook book = addressBook();
		// Nina, who has no phone, is not listed, so row 1 is Zoe.
		assertEquals("[Adam Apple, Zoe Zimmer]", TestApp.rows(book, android.R.id.text1).toString());
		shadowOf(book.getListView()).performItemClick(1);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof ShowAddressBookContactDialog);
		assertEquals("Zoe Zimmer", ((TextView) dialog.findViewById(R.id.contactNameText)).getText().toString());
		// Zoe has both a home and a work address, and the dialog shows the work one.
		assertEquals("zoe@work.example", ((TextView) dialog.findViewById(R.id.eMailText)).getText().toString());
		List<String> phones = new ArrayList<String>();
		TableLayout table = (TableLayout) dialog.findViewById(R.id.myTableLayout);
		// Phone rows begin at table child 2; in each, the first TextView holds the type label and
		// the second the number.
		for (int i = 2; i < table.getChildCount(); i++)
			phones.add(((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(0)).getText() + " " + ((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(1)).getText());
		assertEquals("[Mobile: +15550301, Work: +15550302]", phones.toString());
	}

	@Test
	public void aNumberOfAnAddressBookContactIsCalledFromTheChosenDevice()
	{
		PhoneAddressBook book = addressBook();
		TestApp.pickFromContextMenu(book, 1, R.string.CallContact);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof CallAddressBookContactDialog);
		Spinner numbers = (Spinner) dialog.findViewById(R.id.Spinner01), devices = (Spinner) dialog.findViewById(R.id.Spinner02);
		assertEquals("[+15550301, +15550302]", TestApp.items(numbers).toString());
		// The devices offered are alice's devices on the server, in this order.
		assertEquals("[Office phone, Home office, Mobile]", TestApp.items(devices).toString());
		numbers.setSelection(1);
		// Chooses the second number and the third device, Mobile; the expected line shows that
		// this device calls from +15550111.
		devices.setSelection(2);
		dialog.findViewById(R.id.Button01).performClick();
		assertFalse(dialog.isShowing());
		// OK closes the dialog, and the request names alice as caller, the Mobile number as source
		// and Zoe's work number as destination.
		assertEquals("alice@example.com +15550111 -> +15550302", callNumber(1));
	}

	@Test
	public void withoutADeviceToCallFromOkCallsNothing()
	{
		// alice keeps only her voice mail, which the dialog does not offer
		server.getUser("alice@example.com").devices.removeIf(device -> device.getType() != 4);
		server.getUser("alice@example.com").deviceLists.clear();
		PhoneAddressBook book = addressBook();
		TestApp.pickFromContextMenu(book, 1, R.string.CallContact);
		Dialog dialog = TestApp.latestDialog();
		assertEquals("[]", TestApp.items((Spinner) dialog.findViewById(R.id.Spinner02)).toString());
		dialog.findViewById(R.id.Button01).performClick();
		// With no device to call from, OK keeps the dialog open; the count is read at once, since
		// no request is expected.
		assertTrue(dialog.isShowing());
		assertEquals(0, count("callNumber"));
	}

	@Test
	public void aContactWithOnlyAHomeAddressShowsThatAddress()
	{
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Bea is added after the rows written before each test, with only a home phone and a home
		// address.
		contact(resolver, "4", "Bea Home", 1);
		data(resolver, Phone.CONTENT_URI, "4", "+15550321", Phone.TYPE_HOME);
		data(resolver, Email.CONTENT_URI, "4", "bea@home.example", Email.TYPE_HOME);
		PhoneAddressBook book = addressBook();
		// Row 1 is Bea only if the list runs Adam, Bea, Zoe by name; the address shown is her home
		// one, since she has no other.
		shadowOf(book.getListView()).performItemClick(1);
		assertEquals("bea@home.example", ((TextView) TestApp.latestDialog().findViewById(R.id.eMailText)).getText().toString());
	}
}
