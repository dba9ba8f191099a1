/*
 * Checks that the options menus of the contacts, journal and more screens, and of the directory
 * search results, reach each other through the main screen. Each screen is started from
 * GroupActivity. The test picks a menu item on it and hands its result back to the main screen
 * with a request code. It then expects the main screen to have started the picked screen. Picking
 * Contacts ends each chain with no screen started.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.DirectorySearchActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.JournalActivity;
import com.telderen.osmc.Activities.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTest
{
	/** Picks the item on a screen that the main screen started, and returns to the main screen. */
	private static void pickAndReturn(Activity screen, int item, GroupActivity main, int requestCode)
	{
		// The pick must come first, because returnResult waits up to 20 seconds for this screen to
		// finish and fails the test if it does not.
		TestApp.pickFromOptionsMenu(screen, item);
		TestApp.returnResult(screen, main, requestCode);
	}

	private static void assertNothingStarted(GroupActivity main)
	{
		// Peeks rather than takes, so the queue of started activities is left as it is; null means
		// the main screen asked for no further screen.
		assertEquals(null, shadowOf(main).peekNextStartedActivityForResult());
	}

	@Test
	public void theContactsJournalAndMoreMenusLeadToEachOther()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		shadowOf(main.getListView()).performItemClick(0);
		ContactGroupActivity contacts = TestApp.next(main, ContactGroupActivity.class);
		// Each request code given here is passed to the main screen's receiveResult along with the
		// finished screen's result code and data.
		pickAndReturn(contacts, R.id.Journal_List, main, 3);
		JournalActivity journal = TestApp.next(main, JournalActivity.class);
		pickAndReturn(journal, R.id.More, main, 0);
		MoreActivity more = TestApp.next(main, MoreActivity.class);
		pickAndReturn(more, R.id.Journal_List, main, 2);
		journal = TestApp.next(main, JournalActivity.class);
		pickAndReturn(journal, R.id.Contacts, main, 0);
		assertNothingStarted(main);

		shadowOf(main.getListView()).performItemClick(0);
		contacts = TestApp.next(main, ContactGroupActivity.class);
		pickAndReturn(contacts, R.id.More, main, 3);
		more = TestApp.next(main, MoreActivity.class);
		pickAndReturn(more, R.id.Contacts, main, 2);
		assertNothingStarted(main);
	}

	/** Runs a search from the main screen's last row. */
	private static DirectorySearchActivity search(GroupActivity main)
	{
		// The last row of the main list is the search row, so getCount() - 1 picks it; the search
		// text "a" is entered before Button01 submits it.
		shadowOf(main.getListView()).performItemClick(main.getListAdapter().getCount() - 1);
		Dialog dialog = TestApp.latestDialog();
		((EditText) dialog.findViewById(R.id.EditText01)).setText("a");
		dialog.findViewById(R.id.Button01).performClick();
		return TestApp.next(main, DirectorySearchActivity.class);
	}

	@Test
	public void theSearchMenuLeadsToJournalMoreAndContacts()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		pickAndReturn(search(main), R.id.Journal_List, main, 4);
		TestApp.next(main, JournalActivity.class);
		pickAndReturn(search(main), R.id.More, main, 4);
		TestApp.next(main, MoreActivity.class);
		pickAndReturn(search(main), R.id.Contacts, main, 4);
		assertNothingStarted(main);
	}
}
