/*
 * Checks SubscriptionsActivity's three tables of presence subscribers (pending, accepted,
 * blocked). The accept, block and deny icons must move or remove a subscriber, both on screen and
 * on the server. Every click is followed by a new subscription query. For that reason, click waits
 * for the query count to rise before the tables are compared.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.telderen.osmc.Activities.SettingsActivity;
import com.telderen.osmc.Activities.SubscriptionsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest extends AppTest
{
	/**
	 * Child indexes of the icons within a row; child 0 holds the subscriber's name.
	 */
	private static final int ACCEPT = 1, BLOCK = 2, DENY = 3;

	/**
	 * The screen that tables, names and click read. open sets it, and the last test swaps it to
	 * read a destroyed screen.
	 */
	private SubscriptionsActivity subscriptions;

	/** The subscribers each table shows: pending, accepted, blocked (the first 2, 3 and 3 children are headings). */
	private String tables()
	{
		return names(R.id.TableLayout01, 2) + " " + names(R.id.TableLayout02, 3) + " " + names(R.id.TableLayout03, 3);
	}

	private void assertTables(String expected)
	{
		TestApp.waitFor("the tables " + expected, () -> expected.equals(tables()));
	}

	/** How often the app asked for its subscriptions: each click (and the screen's start) ends with that query. */
	private int queries()
	{
		return count("querySubscriptionList");
	}

	private List<String> names(int table, int headings)
	{
		TableLayout layout = (TableLayout) subscriptions.findViewById(table);
		List<String> names = new ArrayList<String>();
		// Skips the heading rows; the first child of each further row is the subscriber's name.
		for (int i = headings; i < layout.getChildCount(); i++)
			names.add(((TextView) ((TableRow) layout.getChildAt(i)).getChildAt(0)).getText().toString());
		return names;
	}

	/** Clicks an icon (accept, block or deny) in a table's row. */
	private void click(int table, int headings, int row, int icon)
	{
		int queries = queries();
		((TableRow) ((TableLayout) subscriptions.findViewById(table)).getChildAt(headings + row)).getChildAt(icon).performClick();
		TestApp.waitFor("the lists to be queried again", () -> queries() > queries);
	}

	/** The stand-in's subscribers of alice with their permission (0 accepted, 1 blocked, 2 pending). */
	private String stored()
	{
		List<String> stored = new ArrayList<String>();
		for (PresenceSubscriberPermission64 p : server.getUser("alice@example.com").subscribers)
			stored.add(p.getSubscriber() + "=" + p.getPermission());
		return stored.toString();
	}

	private void open()
	{
		SettingsActivity settings = TestApp.openSettings(TestApp.loginProfessional(server));
		TestApp.clickRow(settings, R.string.SubscriptionDialogTitle);
		// The login's own query is awaited first, so the count taken next excludes it and only the
		// screen's query can raise it.
		TestApp.waitFor("the query of the login", () -> queries() > 0);
		int queries = queries();
		subscriptions = TestApp.next(settings, SubscriptionsActivity.class);
		TestApp.waitFor("the lists to be queried", () -> queries() > queries);
	}

	@Test
	public void acceptBlockAndDenyMoveOrRemoveSubscribers()
	{
		open();
		// Starting point: carol is pending, bob accepted and frank blocked.
		assertTables("[carol@example.com] [bob@example.com] [frank@example.com]");

		click(R.id.TableLayout01, 2, 0, ACCEPT);
		assertTables("[] [bob@example.com, carol@example.com] [frank@example.com]");
		click(R.id.TableLayout02, 3, 0, BLOCK);
		assertTables("[] [carol@example.com] [bob@example.com, frank@example.com]");
		// Row 1 of the blocked table is frank, listed after bob, so denying him removes him from
		// the tables and from the server.
		click(R.id.TableLayout03, 3, 1, DENY);
		assertTables("[] [carol@example.com] [bob@example.com]");
		assertEquals("[bob@example.com=1, carol@example.com=0]", stored());
	}

	@Test
	public void unblockingAndDenyingEmptyTheirTables()
	{
		open();
		// Accepting a blocked subscriber moves frank into the accepted table.
		click(R.id.TableLayout03, 3, 0, ACCEPT);
		assertTables("[carol@example.com] [bob@example.com, frank@example.com] []");
		click(R.id.TableLayout01, 2, 0, DENY);
		assertTables("[] [bob@example.com, frank@example.com] []");
		click(R.id.TableLayout02, 3, 1, DENY);
		assertTables("[] [bob@example.com] []");
		click(R.id.TableLayout02, 3, 0, DENY);
		assertTables("[] [] []");
		assertEquals("[]", stored());
	}

	@Test
	public void aClosedScreenIsNoLongerRebuilt()
	{
		open();
		SubscriptionsActivity closed = subscriptions;
		closed.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		// A second screen is built directly, and the click runs on it, while the destroyed screen
		// keeps the tables it showed.
		subscriptions = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
		click(R.id.TableLayout01, 2, 0, ACCEPT);
		assertTables("[] [bob@example.com, carol@example.com] [frank@example.com]");
		subscriptions = closed;
		// No wait here: the closed screen's tables are read as they stand.
		assertEquals("[carol@example.com] [bob@example.com] [frank@example.com]", tables());
	}
}
