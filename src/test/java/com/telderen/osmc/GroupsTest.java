/*
 * Drives the group screens under Robolectric against the FacadeServer that AppTest supplies, and
 * checks both the group list on screen and the groups the server stores. Each test starts from a
 * fresh login with all groups shown, then acts through menu items, dialogs, context menus and list
 * clicks. The app's effects appear asynchronously, so every assertion on rows or stored data comes
 * after TestApp.waitFor has seen the change. The helpers read the server's own copy of the user's
 * groups, which lets a test tell what was really sent apart from what is only displayed.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ListActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Dialogs.GroupDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FacadeServer;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTest
{
	private GroupActivity main;

	@Before
	public void logIn()
	{
		// Runs before every test, so main is always the group list of a new login and no test sees
		// another test's changes through the screen.
		main = TestApp.loginWithAllGroups(server);
	}

	/** The names of the user's groups as the stand-in keeps them. */
	private List<String> storedGroups()
	{
		return server.getUser("alice@example.com").groups.stream().map(ContactGroup64::getName).collect(Collectors.toList());
	}

	private ContactGroup64 storedGroup(String name)
	{
		// findFirst().get() throws NoSuchElementException when no stored group has that name, so a
		// missing group fails the test at this call; with duplicate names the first in the
		// server's list is used.
		return server.getUser("alice@example.com").groups.stream().filter(g -> g.getName().equals(name)).findFirst().get();
	}

	/** The ids of a group's members as the stand-in keeps them, sorted. */
	static String members(FacadeServer server, String group)
	{
		// Static and given the server explicitly, unlike the instance helpers above.
		ContactGroup64 stored = server.getUser("alice@example.com").groups.stream().filter(g -> g.getName().equals(group)).findFirst().get();
		// Sorting before joining makes the text, for example "[c1, c3]", independent of the order
		// the server keeps the ids in; a group with no members gives "[]".
		return ((List<?>) stored.getContactIDs()).stream().map(id -> ((ContactId64) id).getId()).sorted().collect(Collectors.toList()).toString();
	}

	/**
	 * Fills both fields and presses the confirm button, so a call both types and submits the
	 * dialog.
	 */
	private void typeGroup(Dialog dialog, String name, String description)
	{
		((EditText) dialog.findViewById(R.id.EditText01)).setText(name);
		((EditText) dialog.findViewById(R.id.EditText02)).setText(description);
		dialog.findViewById(R.id.Button01).performClick();
	}

	@Test
	public void newGroupIsCreatedAndListed()
	{
		shadowOf(main).clickMenuItem(R.id.newGroup);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof GroupDialog);
		typeGroup(dialog, "Family", "Relatives");
		TestApp.waitFor("the new group", () -> TestApp.rows(main, R.id.GroupName).contains("Family"));
		assertEquals("Relatives", storedGroup("Family").getDescription());
	}

	@Test
	public void aGroupIsRenamed()
	{
		// The context menu is chosen by row position, so the position is looked up in the current
		// list; a missing row would give -1.
		int team = TestApp.rows(main, R.id.GroupName).indexOf("Team");
		TestApp.pickFromContextMenu(main, team, R.string.Edit);
		Dialog dialog = TestApp.latestDialog();
		// The edit dialog opens pre-filled with the group's current name and description.
		assertEquals("Team", ((TextView) dialog.findViewById(R.id.EditText01)).getText().toString());
		assertEquals("The project team", ((TextView) dialog.findViewById(R.id.EditText02)).getText().toString());
		typeGroup(dialog, "Core team", "The core");
		TestApp.waitFor("the renamed group", () -> TestApp.rows(main, R.id.GroupName).contains("Core team"));
		assertFalse(TestApp.rows(main, R.id.GroupName).contains("Team"));
		assertEquals("The core", storedGroup("Core team").getDescription());
		// Checking the stored names shows the rename replaced the group rather than adding a
		// second one.
		assertFalse(storedGroups().contains("Team"));
	}

	@Test
	public void aGroupIsDeleted()
	{
		TestApp.pickFromContextMenu(main, TestApp.rows(main, R.id.GroupName).indexOf("Friends"), R.string.Delete);
		TestApp.waitFor("the group to go", () -> !TestApp.rows(main, R.id.GroupName).contains("Friends"));
		assertFalse(storedGroups().contains("Friends"));
		// Only the chosen group goes; another group stays listed.
		assertTrue(TestApp.rows(main, R.id.GroupName).contains("Team"));
	}

	@Test
	public void aGroupsMembersAreSet()
	{
		TestApp.pickFromContextMenu(main, TestApp.rows(main, R.id.GroupName).indexOf("Team"), R.string.MoveContactToGroup);
		ContactGroupActivity members = TestApp.next(main, ContactGroupActivity.class);
		List<String> rows = TestApp.rows(members, R.id.contactText);
		assertEquals("[Baker, Bob, Clark, Carol, Dunn, Dave, Evans, Erin]", rows.toString());
		// Before any change the first two contacts are ticked as members and the third is not.
		assertTrue(ticked(members, 0) && ticked(members, 1) && !ticked(members, 2));
		// Carol leaves, Dave joins (and leaves Friends: a contact is moved, not copied).
		shadowOf(members.getListView()).performItemClick(1);
		// Each click toggles a row's tick: row 1 goes off and row 2 comes on.
		shadowOf(members.getListView()).performItemClick(2);
		assertTrue(!ticked(members, 1) && ticked(members, 2));
		// The AddRemove item submits the ticked set and finishes the screen; afterwards the server
		// holds the moved contact only in Team, which empties Friends.
		shadowOf(members).clickMenuItem(R.id.AddRemove);
		assertTrue(members.isFinishing());
		TestApp.waitFor("the new members", () -> members(server, "Team").equals("[c1, c3]"));
		assertEquals("[]", members(server, "Friends"));
		// Opening the group again with a plain row click must list just the stored members,
		// confirming the screen reads them back.
		shadowOf(main.getListView()).performItemClick(TestApp.rows(main, R.id.GroupName).indexOf("Team"));
		ContactGroupActivity team = TestApp.next(main, ContactGroupActivity.class);
		TestApp.waitFor("the members", () -> TestApp.rows(team, R.id.contactText).toString().equals("[Baker, Bob, Dunn, Dave]"));
	}

	@Test
	public void aGroupWithoutANameIsNotCreated()
	{
		shadowOf(main).clickMenuItem(R.id.newGroup);
		Dialog dialog = TestApp.latestDialog();
		typeGroup(dialog, "", "Nameless");
		// An empty name closes the dialog; the addGroup count at the end shows only the second,
		// named attempt reached the server.
		assertFalse(dialog.isShowing());
		shadowOf(main).clickMenuItem(R.id.newGroup);
		typeGroup(TestApp.latestDialog(), "Family", "");
		TestApp.waitFor("the new group", () -> TestApp.rows(main, R.id.GroupName).contains("Family"));
		assertEquals(1, count("addGroup"));
	}

	@Test
	public void aFailedDeleteIsReportedAndTheGroupStays()
	{
		// Removing the group from the server while the app still lists it makes the delete request
		// fail, so the error path is taken.
		server.getUser("alice@example.com").groups.remove(storedGroup("Friends"));
		TestApp.pickFromContextMenu(main, TestApp.rows(main, R.id.GroupName).indexOf("Friends"), R.string.Delete);
		TestApp.alertShows(R.string.GroupCouldNotBeRemoved);
		assertTrue(TestApp.rows(main, R.id.GroupName).contains("Friends"));
	}

	private static boolean ticked(ListActivity screen, int position)
	{
		// Builds a new row view through the adapter instead of reading an on-screen child, so any
		// position works; a box that is not visible counts as unticked.
		CheckBox box = (CheckBox) screen.getListAdapter().getView(position, null, screen.getListView()).findViewById(R.id.CheckBox01);
		return box.getVisibility() == View.VISIBLE && box.isChecked();
	}
}
