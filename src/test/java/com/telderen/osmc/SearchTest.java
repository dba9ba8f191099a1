/*
 * Checks the directory search opened from the main screen's last row, through FindContactDialog
 * into DirectorySearchActivity. A global search sends findContactByName to the server and lists
 * the hits once they arrive. A local search matches the stored contacts without any request. Hits
 * can be opened, called and added through the context menu.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.DirectorySearchActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.ContactDialog;
import com.telderen.osmc.Dialogs.FindContactDialog;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest
{
	/** Searches from the main screen's last row: where 0 is the global directory, 1 the stored contacts. */
	private DirectorySearchActivity search(GroupActivity main, int where, String text)
	{
		// The complete main list shows the groups plus three more rows. Waiting for that count
		// makes sure the search row is in place before it is clicked.
		TestApp.waitFor("the search row", () -> TestApp.rows(main, R.id.GroupName).size() == LocalUser.getLoggedInUser().getGroupList().getCount() + 3);
		assertEquals(main.getString(R.string.FindContactListTab), TestApp.rows(main, R.id.GroupName).get(main.getListAdapter().getCount() - 1));
		shadowOf(main.getListView()).performItemClick(main.getListAdapter().getCount() - 1);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof FindContactDialog);
		((Spinner) dialog.findViewById(R.id.Spinner01)).setSelection(where);
		((EditText) dialog.findViewById(R.id.EditText01)).setText(text);
		dialog.findViewById(R.id.Button01).performClick();
		return TestApp.next(main, DirectorySearchActivity.class);
	}

	@Test
	public void aGlobalSearchListsTheMatchingDirectoryUsers()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		DirectorySearchActivity found = search(main, 0, "ba");
		TestApp.waitFor("the hits", () -> TestApp.rows(found, R.id.contactText).size() == 2);
		assertEquals("[Baker, Bob, Baumann, Gina]", TestApp.rows(found, R.id.contactText).toString());
		// Checks the request's parameters as the server received them: the session token, the
		// typed text, a page size of 20 and the first page.
		assertEquals("{authStatement=" + LocalUser.getLoggedInUser().getToken() + ", searchString=ba, pageSize=20, pageIndex=0}", received("findContactByName").params.toString());
	}

	@Test
	public void aLocalSearchListsTheStoredContactsThatMatchInAnyCase()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		// No waitFor here, because the local hits are already listed when next returns. "DA"
		// matches "Dunn, Dave" regardless of case.
		DirectorySearchActivity found = search(main, 1, "DA");
		assertEquals("[Dunn, Dave]", TestApp.rows(found, R.id.contactText).toString());
		assertEquals(null, received("findContactByName"));
	}

	@Test
	public void aHitCanBeOpenedCalledAndAdded()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		DirectorySearchActivity found = search(main, 0, "gina");
		TestApp.waitFor("the hit", () -> TestApp.rows(found, R.id.contactText).size() == 1);

		shadowOf(found.getListView()).performItemClick(0);
		Dialog view = TestApp.latestDialog();
		assertTrue(view instanceof ContactDialog);
		assertEquals("+15550117", ((EditText) view.findViewById(R.id.InputMobilephone)).getText().toString());
		view.dismiss();

		TestApp.pickFromContextMenu(found, 0, R.string.Call);
		CallContactDialog call = TestApp.next(found, CallContactDialog.class);
		// The call dialog offers both of the hit's numbers. OK calls the one selected first,
		// +15550107, and the recorded call names alice and a source number alongside it.
		assertEquals("[+15550107, +15550117]", TestApp.items((Spinner) call.findViewById(R.id.Spinner01)).toString());
		call.findViewById(R.id.Button01).performClick();
		assertEquals("alice@example.com +15550101 -> +15550107", callNumber(1));

		TestApp.pickFromContextMenu(found, 0, R.string.AddContact);
		// Waits until the local list matches the server's in size, the addContact request has
		// arrived and no request is running. Only then do the checks that follow see a settled
		// list.
		TestApp.waitFor("the added contact", () -> LocalUser.getLoggedInUser().getContactList().getCount() == server.getUser("alice@example.com").contacts.size()
				&& received("addContact") != null && WebService.getActiveRequests() == 0);
		assertTrue(server.getUser("alice@example.com").contacts.stream().anyMatch(c -> c.getDisplayName().equals("Baumann, Gina")));
		boolean listed = false;
		for (int i = 0; i < LocalUser.getLoggedInUser().getContactList().getCount(); i++)
			listed |= ((BasicContact64) LocalUser.getLoggedInUser().getContactList().elementAtIndex(i)).getDisplayName().equals("Baumann, Gina");
		assertTrue(listed);
	}

	@Test
	public void aHitWithoutPhoneNumbersIsNotCalled()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		DirectorySearchActivity found = search(main, 0, "hank");
		TestApp.waitFor("the hit", () -> TestApp.rows(found, R.id.contactText).size() == 1);
		TestApp.pickFromContextMenu(found, 0, R.string.Call);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A hit without phone numbers gives an alert with this message instead of the call dialog,
		// and no activity is started.
		assertEquals(found.getString(R.string.ThisContactHasNoPhoneCommunications), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertEquals(null, shadowOf(found).getNextStartedActivityForResult());
	}

	@Test
	public void aLocalSearchForSeveralNamesListsTheContactsOfEach()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		DirectorySearchActivity found = search(main, 1, "dunn,baker,clark");
		// The hits come in the order of the comma-separated names typed, one name after another,
		// rather than sorted.
		assertEquals("[Dunn, Dave, Baker, Bob, Clark, Carol]", TestApp.rows(found, R.id.contactText).toString());
	}
}
