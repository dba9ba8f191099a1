/*
 * Tests the conference screens: the More list opens ConferenceActivity, whose row 0 starts an
 * ad-hoc conference and whose other rows are the server's conferences, each with an active or
 * inactive icon. A row click opens ConferenceDialog with details and participants, and a long
 * press offers one menu item that starts or terminates the conference. Helpers read what the UI
 * shows as row texts and as the resource ids that images were created from, while stored reads the
 * server's copy, so each test checks both sides. Results of clicks arrive later, which is why icon
 * and list checks go through waitFor. The two closing tests check that a destroyed screen keeps
 * its old state when the list changes afterwards.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.Activities.AdhocConferenceActivity;
import com.telderen.osmc.Activities.ConferenceActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Dialogs.ConferenceDialog;
import com.telderen.osmc.Dialogs.SelectCalloutNumberDialog;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;


@RunWith(RobolectricTestRunner.class)
public class ConferencesTest extends AppTest
{
	/**
	 * Status icons are compared as the drawable resource ids the row images were created from, not
	 * as bitmaps.
	 */
	private static final int ACTIVE = R.drawable.sg_conferenceactive_32x32_32, INACTIVE = R.drawable.sg_conferenceinactive_32x32_32;
	/**
	 * The same two drawables mark dial-in and dial-out both on a participant's button in the
	 * details dialog and on an ad-hoc row.
	 */
	private static final int DIAL_IN = R.drawable.sg_optin_32x32_32, DIAL_OUT = R.drawable.sg_optout_32x32_32;

	/**
	 * A linear search by name over the server's conferences; null when none matches, which the
	 * ad-hoc test polls for until the new conference exists.
	 */
	private VirtualConference stored(String title)
	{
		for (VirtualConference c : server.getConferences())
			if (title.equals(c.getName()))
				return c;
		return null;
	}

	private MoreActivity openMore(int clientFlavor)
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		// The flavor is set on the logged-in user's login info after login but before More is
		// opened, so the More list is built with it: 2 gives a conferences row first, 1 does not.
		LocalUser.getLoggedInUser().loginInfo.setClientFlavor(clientFlavor);
		shadowOf(main).clickMenuItem(R.id.More);
		return TestApp.next(main, MoreActivity.class);
	}

	/** Alice, Professional: the conferences screen with the seeded conferences listed. */
	private ConferenceActivity openConferences()
	{
		return openConferences(openMore(2));
	}

	/** More -> Conferences, then Refresh until the seeded conferences are listed. */
	private static ConferenceActivity openConferences(MoreActivity more)
	{
		// Under flavor 2 row 0 of More is the conferences entry.
		shadowOf(more.getListView()).performItemClick(0);
		ConferenceActivity screen = TestApp.next(more, ConferenceActivity.class);
		shadowOf(screen).clickMenuItem(R.id.RefreshConferences);
		// Row 0 is the ad-hoc entry, so more than one row means at least one fetched conference
		// has been listed.
		TestApp.waitFor("the conference list", () -> TestApp.rows(screen, R.id.conferenceText).size() > 1);
		return screen;
	}

	private static int row(ConferenceActivity screen, String title)
	{
		// Gives -1 when the title is absent, so callers that click or build a row with it need the
		// title to be listed first.
		return TestApp.rows(screen, R.id.conferenceText).indexOf(title);
	}

	/** The drawable that a conference row's status icon shows. */
	private static int icon(ConferenceActivity screen, String title)
	{
		int row = row(screen, title);
		// A fresh row view is built from the adapter instead of reading a child of the list, so
		// the icon follows the adapter's current data even before the list is laid out again.
		View view = screen.getListAdapter().getView(row, null, screen.getListView());
		return shadowOf(((ImageView) view.findViewById(R.id.ivStatus)).getDrawable()).getCreatedFromResId();
	}

	/** The participant rows of the details dialog: name and the drawable of its dial-in/out button. */
	private static List<String> participants(ConferenceDialog dialog)
	{
		List<String> rows = new ArrayList<String>();
		TableLayout table = (TableLayout) dialog.findViewById(R.id.TableLayout01);
		for (int i = 0; i < table.getChildCount(); i++)
		{
			TableRow row = (TableRow) table.getChildAt(i);
			// Child 1 of each table row holds the name and child 2 the dial button; any drawable
			// other than the two known ones yields " ?", which makes a wrong icon visible in the
			// string compare.
			int button = shadowOf(((ImageView) row.getChildAt(2)).getDrawable()).getCreatedFromResId();
			rows.add(((TextView) row.getChildAt(1)).getText() + (button == DIAL_IN ? " in" : button == DIAL_OUT ? " out" : " ?"));
		}
		return rows;
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ConferenceDialog openDetails(ConferenceActivity screen, String title)
	{
		shadowOf(screen.getListView()).performItemClick(row(screen, title));
		return TestApp.next(screen, ConferenceDialog.class);
	}

	/** Long-presses a conference row and clicks the one item of its context menu; returns that item's title. */
	private static String contextMenu(ConferenceActivity screen, String title)
	{
		TestApp.longPress(screen.getListView(), row(screen, title));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The single item's title is read before clicking because it is Start or Terminate
		// depending on the conference's state; tests compare it to know which action ran.
		String item = menu.getListView().getAdapter().getItem(0).toString();
		shadowOf(menu).clickOnItem(0);
		return item;
	}

	private static AdhocConferenceActivity openAdhoc(ConferenceActivity screen)
	{
		// Row 0 is the ad-hoc entry, not a conference.
		shadowOf(screen.getListView()).performItemClick(0);
		return TestApp.next(screen, AdhocConferenceActivity.class);
	}

	/** Long-presses a ticked contact and picks one of the numbers (or "DialIn") that SelectCalloutNumberDialog offers. */
	private static void pickNumber(AdhocConferenceActivity adhoc, int row, String number)
	{
		TestApp.longPress(adhoc.getListView(), row);
		SelectCalloutNumberDialog pick = TestApp.next(adhoc, SelectCalloutNumberDialog.class);
		Spinner numbers = (Spinner) pick.findViewById(R.id.Spinner01);
		// Selects the item equal to the wanted text; when none matches the selection stays and the
		// assert after the loop fails naming the wanted number.
		for (int i = 0; i < numbers.getCount(); i++)
			if (number.equals(numbers.getItemAtPosition(i)))
				numbers.setSelection(i);
		assertEquals(number, numbers.getSelectedItem());
		pick.findViewById(R.id.Button01).performClick();
		// Robolectric does not deliver a started activity's result by itself, so returnResult
		// passes the picker's result back to the ad-hoc screen.
		TestApp.returnResult(pick, adhoc, 2);
	}

	/** The drawable of an ad-hoc row's dial-in/out icon. */
	private static int dialIcon(AdhocConferenceActivity adhoc, int row)
	{
		View view = adhoc.getListAdapter().getView(row, null, adhoc.getListView());
		return shadowOf(((ImageView) view.findViewById(R.id.ImageView03)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theListStartsWithTheAdhocRowThenOneRowPerConferenceWithItsStateAndRefreshFetchesAgain()
	{
		ConferenceActivity screen = openConferences();
		assertEquals("[" + screen.getString(R.string.StartAdhocConference) + ", Board meeting, Weekly team call]",
				TestApp.rows(screen, R.id.conferenceText).toString());
		assertEquals(ACTIVE, icon(screen, "Board meeting"));
		assertEquals(INACTIVE, icon(screen, "Weekly team call"));
		// The fetch is made for the logged-in user's id.
		assertEquals("alice@example.com", last("getConferencesForUser").params.get("userId"));

		// Changing the server's copy alone does not change the screen; only the refresh on the
		// next line lets the icon follow.
		stored("Weekly team call").setActive(true);
		shadowOf(screen).clickMenuItem(R.id.RefreshConferences);
		TestApp.waitFor("the active icon", () -> icon(screen, "Weekly team call") == ACTIVE);
	}

	@Test
	public void withTheEssentialFlavorMoreHasNoConferencesRowAndNothingIsFetched()
	{
		MoreActivity more = openMore(1);
		// With flavor 1 the call entry is row 0 and the conferences screen is never opened, so the
		// fetch count stays 0.
		assertEquals(more.getString(R.string.OpenScapeCall), TestApp.rows(more, R.id.TextView01).get(0));
		assertEquals(0, count("getConferencesForUser"));
	}

	@Test
	public void theDetailsShowNameDescriptionBridgePinAndParticipants()
	{
		ConferenceDialog dialog = openDetails(openConferences(), "Weekly team call");
		assertEquals("Weekly team call", text(dialog, R.id.conferenceNameText));
		assertEquals("Status of the project", text(dialog, R.id.descriptionText));
		assertEquals("+15550150", text(dialog, R.id.bridgeText));
		assertEquals("4711", text(dialog, R.id.pinText));
		// Names and dial modes come from the seeded conference: the second participant dials in,
		// the first and third are called out.
		assertEquals("[Alice Archer out, Baker, Bob in, Clark, Carol out]", participants(dialog).toString());
	}

	@Test
	public void startAndTerminateChangeTheStateAndTheRowIconFollows()
	{
		ConferenceActivity screen = openConferences();
		ConferenceDialog dialog = openDetails(screen, "Weekly team call");
		// Start from the details closes the dialog; the server marks the conference active and
		// records the preferred device d1 as source.
		dialog.findViewById(R.id.startConferenceButton).performClick();
		assertTrue(dialog.isFinishing());
		TestApp.waitFor("the active icon", () -> icon(screen, "Weekly team call") == ACTIVE);
		assertTrue(stored("Weekly team call").isActive());
		assertEquals("d1", last("startConference").params.get("sourceDevice"));

		// This conference starts active, so its one menu item is Terminate; once it is inactive
		// the same long press offers Start, checked further down.
		assertEquals(screen.getString(R.string.TerminateConferenceMenuItem), contextMenu(screen, "Board meeting"));
		TestApp.waitFor("the inactive icon", () -> icon(screen, "Board meeting") == INACTIVE);
		assertTrue(!stored("Board meeting").isActive());
		assertEquals("conf2", last("terminateConference").params.get("conferenceId"));

		assertEquals(screen.getString(R.string.StartConference), contextMenu(screen, "Board meeting"));
		TestApp.waitFor("the active icon", () -> icon(screen, "Board meeting") == ACTIVE);
		assertTrue(stored("Board meeting").isActive());
	}

	@Test
	public void aFailedTerminateShowsTheErrorAndFetchesTheListAgain()
	{
		ConferenceActivity screen = openConferences();
		// With the server's id changed, the terminate request names the old id conf2, which the
		// server no longer has, so it fails; fetched holds the fetch count so far, and the wait
		// needs one more fetch after the failure.
		stored("Board meeting").setId("conf-elsewhere");
		int fetched = count("getConferencesForUser");
		contextMenu(screen, "Board meeting");
		TestApp.waitFor("the list to be fetched again", () -> count("getConferencesForUser") > fetched);
		TestApp.alertShows(R.string.Error_ConferenceCouldNotBeTerminated);
	}

	@Test
	public void theParticipantButtonSwitchesBetweenDialInAndDialOut()
	{
		ConferenceDialog dialog = openDetails(openConferences(), "Weekly team call");
		TableLayout table = (TableLayout) dialog.findViewById(R.id.TableLayout01);
		((TableRow) table.getChildAt(1)).getChildAt(2).performClick();
		// Clicking row 1's button flips that participant from dial-in to dial-out: the request
		// carries isDialIn=false, the server stores it and the row redraws. Row 2's click flips
		// the other way.
		TestApp.waitFor("Bob to dial out", () -> participants(dialog).get(1).equals("Baker, Bob out"));
		assertTrue(!stored("Weekly team call").getUserBySymphoniaUserId("bob@example.com").isDialin());
		assertTrue(last("updateConferenceUser").params.get("conferenceUser").contains("isDialIn=false"));

		((TableRow) table.getChildAt(2)).getChildAt(2).performClick();
		TestApp.waitFor("Carol to dial in", () -> participants(dialog).get(2).equals("Clark, Carol in"));
		assertTrue(stored("Weekly team call").getUserBySymphoniaUserId("carol@example.com").isDialin());
	}

	@Test
	public void anAdhocConferenceWithTickedContactsAndChosenNumbersIsCreatedAndListed()
	{
		ConferenceActivity screen = openConferences();
		AdhocConferenceActivity adhoc = openAdhoc(screen);
		List<String> names = TestApp.rows(adhoc, R.id.TextView01);
		int bob = names.indexOf("Baker, Bob"), dave = names.indexOf("Dunn, Dave");
		// A click ticks a contact; pickNumber long-presses only ticked contacts, so both rows are
		// ticked first.
		shadowOf(adhoc.getListView()).performItemClick(bob);
		shadowOf(adhoc.getListView()).performItemClick(dave);
		pickNumber(adhoc, bob, "DialIn");
		pickNumber(adhoc, dave, "+15550114");
		// Picking "DialIn" gives the dial-in icon and picking a number the dial-out icon.
		assertEquals(DIAL_IN, dialIcon(adhoc, bob));
		assertEquals(DIAL_OUT, dialIcon(adhoc, dave));

		shadowOf(adhoc).clickMenuItem(R.id.startConference);
		assertTrue(adhoc.isFinishing());
		String title = adhoc.getString(R.string.DefaultAdhocConferenceTitle);
		TestApp.waitFor("the new conference in the list", () -> TestApp.rows(screen, R.id.conferenceText).contains(title));
		assertEquals(ACTIVE, icon(screen, title));
		VirtualConference created = stored(title);
		// Three users: the two ticked contacts plus the logged-in user, who is called out on the
		// number the call tests show as her preferred device's address.
		assertEquals(3, created.getUsers().size());
		assertTrue(created.getUserBySymphoniaUserId("bob@example.com").isDialin());
		// The second contact is found by its display name in the user-id field, while the first is
		// found by its user id.
		assertEquals("+15550114", created.getUserBySymphoniaUserId("Dunn, Dave").getCallOutAddress());
		assertEquals("+15550101", created.getUserBySymphoniaUserId("alice@example.com").getCallOutAddress());
	}

	@Test
	public void anAdhocConferenceNeedsATickedContactAndUntickingDropsTheChosenNumber()
	{
		AdhocConferenceActivity adhoc = openAdhoc(openConferences());
		// With no contact ticked, start keeps the screen open and sends no startContactConference
		// request.
		shadowOf(adhoc).clickMenuItem(R.id.startConference);
		assertTrue(!adhoc.isFinishing());
		assertEquals(0, count("startContactConference"));

		int dave = TestApp.rows(adhoc, R.id.TextView01).indexOf("Dunn, Dave");
		shadowOf(adhoc.getListView()).performItemClick(dave);
		pickNumber(adhoc, dave, "+15550114");
		// Unticking and ticking again drops the number picked just before, so the conference calls
		// the contact on another number, the one asserted at the end instead of the picked one.
		shadowOf(adhoc.getListView()).performItemClick(dave);
		shadowOf(adhoc.getListView()).performItemClick(dave);
		shadowOf(adhoc).clickMenuItem(R.id.startConference);
		TestApp.waitFor("the new conference", () -> stored(adhoc.getString(R.string.DefaultAdhocConferenceTitle)) != null);
		assertEquals("+15550104", stored(adhoc.getString(R.string.DefaultAdhocConferenceTitle)).getUserBySymphoniaUserId("Dunn, Dave").getCallOutAddress());
	}

	@Test
	public void aClosedDetailsScreenNoLongerFollowsTheList()
	{
		ConferenceActivity screen = openConferences();
		ConferenceDialog closed = openDetails(screen, "Weekly team call");
		// Back then destroy: the closed dialog's participant rows must keep the dial-in state
		// after the new dialog changes it.
		closed.onBackPressed();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		ConferenceDialog dialog = openDetails(screen, "Weekly team call");
		((TableRow) ((TableLayout) dialog.findViewById(R.id.TableLayout01)).getChildAt(1)).getChildAt(2).performClick();
		TestApp.waitFor("Bob to dial out", () -> participants(dialog).get(1).equals("Baker, Bob out"));
		assertEquals("[Alice Archer out, Baker, Bob in, Clark, Carol out]", participants(closed).toString());
	}

	@Test
	public void recreatedWithNoUserLoggedInTheDetailsScreenCloses()
	{
		// This test never logs in, so the dialog finishes during setup even though it is given a
		// position.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConferenceDialog.class).putExtra("position", 0);
		assertTrue(Robolectric.buildActivity(ConferenceDialog.class, intent).setup().get().isFinishing());
	}

	@Test
	public void aClosedConferenceScreenNoLongerFollowsTheList()
	{
		MoreActivity more = openMore(2);
		ConferenceActivity closed = openConferences(more);
		// The closed screen is finished and destroyed before a second one opens; terminating from
		// the second changes only its icon, while the closed screen still shows active.
		closed.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		shadowOf(more.getListView()).performItemClick(0);
		ConferenceActivity screen = TestApp.next(more, ConferenceActivity.class);
		contextMenu(screen, "Board meeting");
		TestApp.waitFor("the inactive icon", () -> icon(screen, "Board meeting") == INACTIVE);
		assertEquals(ACTIVE, icon(closed, "Board meeting"));
	}
}
