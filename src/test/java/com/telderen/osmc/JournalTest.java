/*
 * Exercises the journal screen: each test logs in, opens the journal from the main menu, and acts
 * on rows by click, context menu or multi-selection. Effects are checked three ways, through the
 * rows on screen, the requests the server received as read through all() from the base class, and
 * the records the server still stores. Rows are found by the text they show rather than by fixed
 * positions, because the list order depends on the records' times. Every wait covers work the app
 * completes asynchronously.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.JournalActivity;
import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.JournalEntryDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FacadeServer;

@RunWith(RobolectricTestRunner.class)
public class JournalTest extends AppTest
{
	/** Logs in as alice and opens the journal from the main screen's menu. */
	private JournalActivity openJournal()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		shadowOf(main).clickMenuItem(R.id.Journal_List);
		JournalActivity journal = TestApp.next(main, JournalActivity.class);
		// Waiting for a known row makes sure the records have loaded before any test reads the
		// list.
		TestApp.waitFor("the journal rows", () -> names(journal).contains("Bob Baker"));
		return journal;
	}

	private static List<String> names(JournalActivity journal)
	{
		return TestApp.rows(journal, R.id.TextView01);
	}

	/** The drawable resource of a row's icon. */
	private static int icon(JournalActivity journal, int position)
	{
		ImageView icon = (ImageView) journal.getListAdapter().getView(position, null, journal.getListView()).findViewById(R.id.ImageView01);
		// Compares the resource id recorded by the drawable's shadow, so tests match icons by id
		// instead of by image.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The date and time the journal shows for a record created at the given epoch seconds. */
	private static String[] dateAndTime(Activity activity, long seconds)
	{
		// Seconds times 1000 gives the milliseconds Date expects, computed in long arithmetic.
		Date date = new Date(seconds * 1000);
		// Formatting with the platform's medium date and time formats for this context keeps the
		// expected text tied to the test's locale instead of a fixed string.
		return new String[] { android.text.format.DateFormat.getMediumDateFormat(activity).format(date),
				android.text.format.DateFormat.getTimeFormat(activity).format(date) };
	}

	private List<String> received(String method, String param)
	{
		List<String> values = new ArrayList<String>();
		// One value per received request of that method, in the order all() returns them.
		for (FacadeServer.Received r : all(method))
			values.add(r.params.get(param));
		return values;
	}

	private List<String> storedIds()
	{
		List<String> ids = new ArrayList<String>();
		server.getUser("alice@example.com").journal.forEach(r -> ids.add(r.getRecordId()));
		return ids;
	}

	/** Clicks a row and returns the entry dialog it opens. */
	private JournalEntryDialog clickRow(JournalActivity journal, int position)
	{
		shadowOf(journal.getListView()).performItemClick(position);
		Dialog dialog = TestApp.latestDialog();
		// Both checks matter: the latest dialog must be the entry dialog and still showing, not an
		// earlier dialog.
		assertTrue(dialog instanceof JournalEntryDialog && dialog.isShowing());
		return (JournalEntryDialog) dialog;
	}

	@Test
	public void theJournalListsEachRecordWithItsIconNameDateAndTime()
	{
		JournalActivity journal = openJournal();
		List<String> names = names(journal);
		// newest first; a record without a name shows the other party's number
		int out = names.indexOf("+15550120"), carol = names.indexOf("Carol Clark"), dave = names.indexOf("Dave Dunn"), bob = names.indexOf("Bob Baker");
		// The list is the failure message, so a wrong order prints every row; a missing name gives
		// -1, which breaks the strict chain.
		assertTrue(names.toString(), out >= 0 && out < carol && carol < dave && dave < bob);
		assertEquals(2130837620, icon(journal, out));	// outgoing, not answered
		assertEquals(2130837621, icon(journal, carol));	// outgoing, answered
		assertEquals(2130837570, icon(journal, dave));	// incoming, not answered
		assertEquals(2130837571, icon(journal, bob));	// incoming, answered
		// The answered incoming record was created at 1700000000 seconds; its date and time appear
		// in separate columns.
		String[] when = dateAndTime(journal, 1700000000);
		assertEquals(when[0], TestApp.rows(journal, R.id.TextView02).get(bob));
		assertEquals(when[1], TestApp.rows(journal, R.id.TextView03).get(bob));
	}

	@Test
	public void aRowOpensTheEntryWithNameNumberDateDurationAndDirection()
	{
		JournalActivity journal = openJournal();
		int bob = names(journal).indexOf("Bob Baker");
		JournalEntryDialog entry = clickRow(journal, bob);
		String[] when = dateAndTime(journal, 1700000000);
		assertEquals("Bob Baker", text(entry, R.id.contactNameText));
		assertEquals("+15550102", text(entry, R.id.contactNumberText));
		assertEquals(when[0] + " " + when[1], text(entry, R.id.dateTimeText));
		assertEquals("02:05", text(entry, R.id.durationText));
		assertEquals(2130837571, direction(entry));
		// Cancelling closes this entry before the context menu opens another, so latestDialog then
		// returns the new one.
		entry.cancel();

		// The context menu's Open item must reach the same dialog as a plain row click.
		TestApp.pickFromContextMenu(journal, names(journal).indexOf("Dave Dunn"), R.string.Open);
		entry = (JournalEntryDialog) TestApp.latestDialog();
		assertTrue(entry.isShowing());
		assertEquals("Dave Dunn", text(entry, R.id.contactNameText));
		assertEquals("+15550104", text(entry, R.id.contactNumberText));
		// The unanswered incoming record shows a zero duration.
		assertEquals("00:00", text(entry, R.id.durationText));
		assertEquals(2130837570, direction(entry));
	}

	@Test
	public void callingBackFromTheEntryOrTheContextMenuCallsTheRecordsNumber()
	{
		JournalActivity journal = openJournal();
		JournalEntryDialog entry = clickRow(journal, names(journal).indexOf("Bob Baker"));
		entry.findViewById(R.id.CallButton).performClick();
		// The call button dismisses the entry when the call is requested.
		assertTrue(!entry.isShowing());
		TestApp.waitFor("the call", () -> received("callNumber", "destinationNumber").size() == 1);
		assertEquals("[+15550102]", received("callNumber", "destinationNumber").toString());
		// The source is the user's own number, the destination the record's number.
		assertEquals("[+15550101]", received("callNumber", "sourceNumber").toString());
		// the stand-in journals the call; Refresh shows it on top
		int rows = names(journal).size();
		shadowOf(journal).clickMenuItem(R.id.refresh);
		TestApp.waitFor("the new row", () -> names(journal).size() == rows + 1);
		// The new record is shown in last-name-first form, unlike the preset records, and sorts
		// first as the newest.
		assertEquals("Baker, Bob", names(journal).get(0));
		assertEquals(2130837621, icon(journal, 0));

		TestApp.pickFromContextMenu(journal, names(journal).indexOf("Dave Dunn"), R.string.Call);
		// The Call item goes through the call-contact dialog, whose spinner starts on the record's
		// number.
		CallContactDialog call = TestApp.next(journal, CallContactDialog.class);
		Spinner called = (Spinner) call.findViewById(R.id.Spinner01);
		assertEquals("+15550104", called.getSelectedItem());
		call.findViewById(R.id.Button01).performClick();
		TestApp.waitFor("the call", () -> received("callNumber", "destinationNumber").size() == 2);
		// Received requests accumulate across the test, so the list holds both calls in the order
		// they were made.
		assertEquals("[+15550102, +15550104]", received("callNumber", "destinationNumber").toString());
	}

	@Test
	public void anEntryIsDeletedFromItsDialogOrTheContextMenu()
	{
		JournalActivity journal = openJournal();
		clickRow(journal, names(journal).indexOf("Bob Baker")).findViewById(R.id.DeleteEntryButton).performClick();
		TestApp.waitFor("the row to go", () -> !names(journal).contains("Bob Baker"));
		TestApp.pickFromContextMenu(journal, names(journal).indexOf("Dave Dunn"), R.string.Delete);
		TestApp.waitFor("the row to go", () -> !names(journal).contains("Dave Dunn"));
		// One delete request per action, in the order the rows were deleted; the third record is
		// not touched.
		assertEquals("[j1, j2]", received("deleteJournalRecord", "journalRecordId").toString());
		assertTrue(storedIds().contains("j3") && !storedIds().contains("j1") && !storedIds().contains("j2"));
		assertTrue(names(journal).contains("Carol Clark"));
	}

	@Test
	public void severalEntriesAreDeletedByMultiSelection()
	{
		JournalActivity journal = openJournal();
		shadowOf(journal).clickMenuItem(R.id.multiSelection);
		// leaving multi-selection drops the ticks
		shadowOf(journal.getListView()).performItemClick(names(journal).indexOf("Dave Dunn"));
		// Leaving and re-entering multi-selection must clear the tick set before, so only the two
		// later picks are deleted.
		shadowOf(journal).clickMenuItem(R.id.multiSelection);
		shadowOf(journal).clickMenuItem(R.id.multiSelection);
		int carol = names(journal).indexOf("Carol Clark");
		shadowOf(journal.getListView()).performItemClick(carol);
		shadowOf(journal.getListView()).performItemClick(names(journal).indexOf("+15550120"));
		// In multi-selection a click ticks the row instead of opening the entry dialog.
		assertTrue(!(TestApp.latestDialog() instanceof JournalEntryDialog));
		CheckBox tick = (CheckBox) journal.getListAdapter().getView(carol, null, journal.getListView()).findViewById(R.id.CheckBox01);
		assertTrue(tick.getVisibility() == View.VISIBLE && tick.isChecked());
		// Deletes every ticked row in one menu action, sending one request per record.
		shadowOf(journal).clickMenuItem(R.id.RemoveRecord);
		TestApp.waitFor("the rows to go", () -> !names(journal).contains("Carol Clark") && !names(journal).contains("+15550120"));
		assertEquals("[j4, j3]", received("deleteJournalRecord", "journalRecordId").toString());
		assertTrue(!storedIds().contains("j3") && !storedIds().contains("j4") && storedIds().contains("j1"));
		assertTrue(names(journal).contains("Bob Baker") && names(journal).contains("Dave Dunn"));
	}

	@Test
	public void deletingAnEntryThatIsGoneOnTheServerShowsTheErrorAndTheRowGoes()
	{
		JournalActivity journal = openJournal();
		server.getUser("alice@example.com").journal.removeIf(r -> r.getRecordId().equals("j1"));	// deleted elsewhere
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();	// the login's progress dialog
		clickRow(journal, names(journal).indexOf("Bob Baker")).findViewById(R.id.DeleteEntryButton).performClick();
		// The alert counts as new once the latest alert differs from the one captured before, and
		// the row must also leave the list although the server refused the delete.
		TestApp.waitFor("the error and the row to go", () -> ShadowAlertDialog.getLatestAlertDialog() != before && !names(journal).contains("Bob Baker"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
		// Only a substring is required, so other text around the server's error in the message
		// does not matter.
		assertTrue(message, message.contains("Unknown journal record j1"));
		assertTrue(names(journal).contains("Dave Dunn"));
	}

	private static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static int direction(Dialog entry)
	{
		// Same resource-id comparison as for row icons, applied to the entry dialog's direction
		// icon.
		return shadowOf(((ImageView) entry.findViewById(R.id.DirectionIcon)).getDrawable()).getCreatedFromResId();
	}
}
