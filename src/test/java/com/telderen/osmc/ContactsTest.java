/*
 * Tests the contact screens against the test server: each test logs in with all groups, opens
 * either the full list or a group with open, acts through clicks, context menus, the options menu
 * and ContactDialog, then waits until both the rows and the server's stored contacts show the
 * change. stored reads the logged-in user's contacts on the server, and GroupsTest.members reads a
 * group's member ids, so group tests can tell leaving a group from deleting a contact.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Dialogs.ContactDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTest
{
	private GroupActivity main;

	/**
	 * Runs before every test, so main lists "All contacts" and the groups by name.
	 */
	@Before
	public void logIn()
	{
		main = TestApp.loginWithAllGroups(server);
	}

	/** Opens the contacts of a row of the main screen ("All contacts" or a group) once they are listed. */
	private ContactGroupActivity open(String row)
	{
		shadowOf(main.getListView()).performItemClick(TestApp.rows(main, R.id.GroupName).indexOf(row));
		ContactGroupActivity contacts = TestApp.next(main, ContactGroupActivity.class);
		// Waiting for no active requests as well as a non-empty adapter keeps a test from reading
		// a list that is still being filled.
		TestApp.waitFor("the contacts", () -> WebService.getActiveRequests() == 0 && contacts.getListAdapter().getCount() > 0);
		return contacts;
	}

	private static List<String> names(ContactGroupActivity contacts)
	{
		return TestApp.rows(contacts, R.id.contactText);
	}

	private static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void type(Dialog dialog, int id, String text)
	{
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private List<BasicContact64> stored()
	{
		return server.getUser("alice@example.com").contacts;
	}

	private BasicContact64 stored(String id)
	{
		// Null when no stored contact has that id, which the delete tests assert.
		return stored().stream().filter(c -> c.getIdString().equals(id)).findFirst().orElse(null);
	}

	@Test
	public void allContactsAndAGroupsContactsAreListed()
	{
		ContactGroupActivity all = open("All contacts");
		assertEquals("All contacts", all.getTitle().toString());
		assertEquals("[Baker, Bob, Clark, Carol, Dunn, Dave, Evans, Erin]", names(all).toString());
		ContactGroupActivity team = open("Team");
		assertEquals("Team", team.getTitle().toString());
		assertEquals("[Baker, Bob, Clark, Carol]", names(team).toString());
	}

	@Test
	public void aContactIsShownReadOnly()
	{
		ContactGroupActivity all = open("All contacts");
		shadowOf(all.getListView()).performItemClick(0);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof ContactDialog);
		// The six fields are joined into one string so a single assert shows every field that
		// differs.
		assertEquals("Baker|Bob|+15550102|+15550112|bob@example.com|bob@example.com", String.join("|", text(dialog, R.id.InputLastname),
				text(dialog, R.id.InputGivenname), text(dialog, R.id.InputBusinessphone), text(dialog, R.id.InputMobilephone),
				text(dialog, R.id.InputEmail), text(dialog, R.id.InputUserId)));
		// The view opens read-only; Button04 switches it to editable, as the last assert checks.
		assertFalse(dialog.findViewById(R.id.InputGivenname).isEnabled());
		View edit = dialog.findViewById(R.id.Button04);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		assertTrue(dialog.findViewById(R.id.InputGivenname).isEnabled());
	}

	@Test
	public void aContactIsEdited()
	{
		ContactGroupActivity all = open("All contacts");
		// Edit from the context menu opens the same dialog already editable.
		TestApp.pickFromContextMenu(all, 0, R.string.Edit);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog.findViewById(R.id.InputGivenname).isEnabled());
		type(dialog, R.id.InputGivenname, "Robert");
		type(dialog, R.id.InputBusinessphone, "+15550132");
		type(dialog, R.id.InputMobilephone, "+15550133");
		type(dialog, R.id.InputEmail, "robert@example.com");
		dialog.findViewById(R.id.Button01).performClick();
		// Waits for both the row text and the server copy, so the asserts below read values the
		// server has stored.
		TestApp.waitFor("the change", () -> names(all).get(0).equals("Baker, Robert") && "Robert".equals(stored("c1").getGivenName()));
		BasicContact64 bob = stored("c1");
		assertEquals("Robert|+15550132|+15550133|robert@example.com", String.join("|", bob.getGivenName(), bob.getOfficePhoneAddress(),
				bob.getCellPhoneAddress(), bob.getOfficeEMailAddress()));
	}

	@Test
	public void aContactIsAddedByUserId()
	{
		ContactGroupActivity all = open("All contacts");
		addById(all, "frank@example.com");
		TestApp.waitFor("the new contact", () -> names(all).contains("Fischer, Frank"));
		// Exactly one stored contact has the new user id.
		assertEquals(1, stored().stream().filter(c -> "frank@example.com".equals(c.getSymphoniaUserId())).count());
	}

	private void addById(ContactGroupActivity contacts, String id)
	{
		shadowOf(contacts).clickMenuItem(R.id.newContact);
		Dialog dialog = TestApp.latestDialog();
		assertTrue("the dialog for a new contact", dialog instanceof ContactDialog);
		type(dialog, R.id.InputUserId, id);
		dialog.findViewById(R.id.Button01).performClick();
	}

	@Test
	public void insideAGroupAnIdIsCheckedAndAddedOnceIntoTheGroup()
	{
		ContactGroupActivity team = open("Team");
		addById(team, "gina");
		addById(team, "");
		addById(team, "nobody@example.com");
		// Of the three ids only one reaches the server, as the count of 1 shows, and it fails with
		// an alert that is dismissed before the next add.
		TestApp.alertShows(R.string.ContactCouldNotBeAdded).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(1, count("addContactByUserId"));
		addById(team, "gina@example.com");
		TestApp.waitFor("the new member", () -> names(team).contains("Baumann, Gina"));
		assertEquals(2, count("addContactByUserId"));
		List<BasicContact64> gina = stored().stream().filter(c -> "gina@example.com".equals(c.getSymphoniaUserId())).collect(Collectors.toList());
		assertEquals(1, gina.size());
		// The contact added inside a group is stored once and also becomes a member of that group.
		assertTrue(GroupsTest.members(server, "Team").contains(gina.get(0).getIdString()));
	}

	@Test
	public void aContactIsAddedByDetails()
	{
		ContactGroupActivity all = open("All contacts");
		shadowOf(all).clickMenuItem(R.id.newContact);
		Dialog dialog = TestApp.latestDialog();
		// The new-contact dialog starts in user-id mode with the name field hidden; Button02
		// switches to entering details.
		assertEquals(View.GONE, dialog.findViewById(R.id.InputLastname).getVisibility());
		dialog.findViewById(R.id.Button02).performClick();
		type(dialog, R.id.InputLastname, "Hill");
		type(dialog, R.id.InputGivenname, "Hank");
		type(dialog, R.id.InputBusinessphone, "+15550108");
		type(dialog, R.id.InputEmail, "hank@example.org");
		dialog.findViewById(R.id.Button01).performClick();
		TestApp.waitFor("the new contact", () -> names(all).contains("Hill, Hank"));
		BasicContact64 hank = stored().stream().filter(c -> "Hill".equals(c.getLastName())).findFirst().get();
		assertEquals("Hank|+15550108|hank@example.org", String.join("|", hank.getGivenName(), hank.getOfficePhoneAddress(), hank.getOfficeEMailAddress()));
	}

	@Test
	public void aContactIsDeleted()
	{
		ContactGroupActivity all = open("All contacts");
		// Row 3 is the fourth contact; the delete removes its row and its stored record.
		TestApp.pickFromContextMenu(all, 3, R.string.Delete);
		TestApp.waitFor("the contact to go", () -> !names(all).contains("Evans, Erin"));
		assertEquals(null, stored("c4"));
	}

	@Test
	public void severalContactsAreDeletedThroughMultiSelection()
	{
		ContactGroupActivity all = open("All contacts");
		// In multi-selection mode item clicks mark rows 2 and 3 instead of opening them, and
		// RemoveContacts deletes the marked ones.
		shadowOf(all).clickMenuItem(R.id.multiSelection);
		shadowOf(all.getListView()).performItemClick(2);
		shadowOf(all.getListView()).performItemClick(3);
		shadowOf(all).clickMenuItem(R.id.RemoveContacts);
		TestApp.waitFor("the contacts to go", () -> names(all).toString().equals("[Baker, Bob, Clark, Carol]"));
		assertTrue(stored("c3") == null && stored("c4") == null && stored("c1") != null);
	}

	@Test
	public void insideAGroupDeleteOnlyTakesTheContactOutOfTheGroup()
	{
		ContactGroupActivity team = open("Team");
		// Inside a group, deleting by context menu or by multi-selection only removes membership;
		// the last assert shows both contacts are still stored.
		TestApp.pickFromContextMenu(team, 1, R.string.Delete);
		TestApp.waitFor("Carol to leave", () -> names(team).toString().equals("[Baker, Bob]"));
		assertEquals("[c1]", GroupsTest.members(server, "Team"));
		shadowOf(team).clickMenuItem(R.id.multiSelection);
		shadowOf(team.getListView()).performItemClick(0);
		shadowOf(team).clickMenuItem(R.id.RemoveContacts);
		TestApp.waitFor("Bob to leave", () -> names(team).isEmpty());
		assertEquals("[]", GroupsTest.members(server, "Team"));
		assertTrue(stored("c1") != null && stored("c2") != null);
	}
}
