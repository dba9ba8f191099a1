/*
 * Drives the call features through Robolectric against the test server and checks two sides of
 * each call: the callNumber request the server recorded and what it stored for the caller. A login
 * leads to the full contact list (allContacts), to a contact's context menu or contact view, or
 * through the More list to the dialpad (dialpad). Each test starts with its own login, so the
 * request counter starts fresh and callNumber(1) is that test's first call.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.ContactDialog;
import com.telderen.osmc.Dialogs.Dialpad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CallsTest extends AppTest
{
	/**
	 * Row 0 of the main screen is the full contact list. The wait holds until a seeded contact's
	 * row is listed, so the indexOf lookups that callers make on the rows find it instead of
	 * returning -1.
	 */
	private ContactGroupActivity allContacts(GroupActivity main)
	{
		shadowOf(main.getListView()).performItemClick(0);
		ContactGroupActivity contacts = TestApp.next(main, ContactGroupActivity.class);
		TestApp.waitFor("the contacts", () -> TestApp.rows(contacts, R.id.contactText).contains("Baker, Bob"));
		return contacts;
	}

	@Test
	public void aContactsNumberIsCalledFromTheChosenDevice()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		ContactGroupActivity contacts = allContacts(main);
		TestApp.pickFromContextMenu(contacts, TestApp.rows(contacts, R.id.contactText).indexOf("Baker, Bob"), R.string.Call);
		CallContactDialog call = TestApp.next(contacts, CallContactDialog.class);
		// Spinner01 offers the contact's numbers and Spinner02 the caller's devices; the two
		// asserts below pin their order, so index 1 in each means the second entry.
		Spinner numbers = (Spinner) call.findViewById(R.id.Spinner01), devices = (Spinner) call.findViewById(R.id.Spinner02);
		assertEquals("[+15550102, +15550112]", TestApp.items(numbers).toString());
		assertEquals("[Office phone, Home office, Mobile]", TestApp.items(devices).toString());
		// Choosing index 1 in both spinners makes the request carry the second device's address as
		// source and the contact's second number as target, as the string on the next assert
		// reads.
		numbers.setSelection(1);
		devices.setSelection(1);
		call.findViewById(R.id.Button01).performClick();
		// The dialog finishes on OK. The server-side check on the last line shows the request was
		// not only sent but also accepted and stored.
		assertTrue(call.isFinishing());
		assertEquals("alice@example.com sip:alice@example.com -> +15550112", callNumber(1));
		assertEquals("+15550112", server.getUser("alice@example.com").calls.get(0).number);
	}

	@Test
	public void theContactViewDialsTheMobileAndTheOfficeNumberFromThePreferredDevice()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		ContactGroupActivity contacts = allContacts(main);
		shadowOf(contacts.getListView()).performItemClick(TestApp.rows(contacts, R.id.contactText).indexOf("Baker, Bob"));
		// A plain click on a contact row opens a ContactDialog rather than starting an activity,
		// so the dialog is taken as the latest shown one.
		Dialog view = TestApp.latestDialog();
		assertTrue(view instanceof ContactDialog);
		view.findViewById(R.id.dialmobilenumber).performClick();
		// Neither dial button has a device spinner, so both requests use the preferred device as
		// source; only the target differs between callNumber(1) and callNumber(2).
		assertEquals("alice@example.com +15550101 -> +15550112", callNumber(1));
		view.findViewById(R.id.dialprivatenumber).performClick();
		assertEquals("alice@example.com +15550101 -> +15550102", callNumber(2));
	}

	private Dialog dialpad(GroupActivity main)
	{
		// The assert on row 0's label makes sure the first More row is the call entry before it is
		// clicked, since a wrong row would open another screen.
		shadowOf(main).clickMenuItem(R.id.More);
		MoreActivity more = TestApp.next(main, MoreActivity.class);
		assertEquals(more.getString(R.string.OpenScapeCall), TestApp.rows(more, R.id.TextView01).get(0));
		shadowOf(more.getListView()).performItemClick(0);
		Dialog dialpad = TestApp.latestDialog();
		assertTrue(dialpad instanceof Dialpad);
		return dialpad;
	}

	@Test
	public void theDialpadDialsATypedNumberFromTheChosenDevice()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		Dialog dialpad = dialpad(main);
		((EditText) dialpad.findViewById(R.id.TextView01)).setText("+15550999");
		Spinner devices = (Spinner) dialpad.findViewById(R.id.Spinner01);
		assertEquals("[Office phone, Home office, Mobile]", TestApp.items(devices).toString());
		// Position 2 is the third listed device, so the request's source differs from the
		// preferred device that the other tests see.
		devices.setSelection(2);
		dialpad.findViewById(R.id.ImageView14).performClick();
		// Dialpad is a Dialog, not an activity, so dialing is checked by its no longer showing
		// instead of isFinishing.
		assertFalse(dialpad.isShowing());
		assertEquals("alice@example.com +15550111 -> +15550999", callNumber(1));
	}

	@Test
	public void aCallTheServerRefusesShowsThatItCouldNotBeStarted()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		// Nothing is typed, so the request goes out with an empty target; the server refuses it,
		// the error alert appears, and the caller's stored calls stay empty.
		dialpad(main).findViewById(R.id.ImageView14).performClick();
		TestApp.alertShows(R.string.CallCouldNotBeStarted);
		assertEquals("alice@example.com +15550101 -> ", callNumber(1));
		assertTrue(server.getUser("alice@example.com").calls.isEmpty());
	}

	@Test
	public void withoutADeviceToCallFromOkCallsNothing()
	{
		// alice keeps only her voice mail, which the dialog does not offer
		server.getUser("alice@example.com").devices.removeIf(device -> device.getType() != 4);
		// Clearing the named lists as well leaves nothing for the device spinner, whose list is
		// asserted empty below.
		server.getUser("alice@example.com").deviceLists.clear();
		ContactGroupActivity contacts = allContacts(TestApp.login("alice@example.com", "alice", server));
		TestApp.pickFromContextMenu(contacts, TestApp.rows(contacts, R.id.contactText).indexOf("Baker, Bob"), R.string.Call);
		CallContactDialog call = TestApp.next(contacts, CallContactDialog.class);
		assertEquals("[]", TestApp.items((Spinner) call.findViewById(R.id.Spinner02)).toString());
		// With no device to call from, OK neither closes the dialog nor sends any callNumber
		// request.
		call.findViewById(R.id.Button01).performClick();
		assertFalse(call.isFinishing());
		assertEquals(0, count("callNumber"));
	}
}
