/*
 * Checks how presence is shown and sent. This covers the status chosen in the header dialog, the
 * status icons of contact rows, and the profile's zone, location and note. It also checks that the
 * Essential flavor opens no status dialog and lists only Devices and Profile in Settings. Most
 * tests log in through loginProfessional and wait with TestApp.waitFor, because the server's
 * answers arrive on worker threads. The default time zone is fixed before each test and restored
 * after it.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.SettingsActivity;
import com.telderen.osmc.Dialogs.ProfileDialog;
import com.telderen.osmc.Dialogs.StatusDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends AppTest
{
	/**
	 * The machine's default zone, saved before each test so that restoreTheZone can put it back
	 * and later tests see the usual zone.
	 */
	private TimeZone zone;

	@Before
	public void fixTheZone()
	{
		// A fixed device zone (UTC+2), so that the zone the profile shows does not depend on the machine
		zone = TimeZone.getDefault();
		// Zones in the Etc area carry an inverted sign, so Etc/GMT-2 is two hours ahead of UTC,
		// which the profile is expected to show as "GMT +2".
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-2"));
	}

	@After
	public void restoreTheZone()
	{
		TimeZone.setDefault(zone);
	}

	static int icon(View image)
	{
		// Gives the resource id that the image's drawable was created from, so tests can compare
		// it with R.drawable constants.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static ContactGroupActivity allContacts(GroupActivity main)
	{
		shadowOf(main.getListView()).performItemClick(0);
		return TestApp.next(main, ContactGroupActivity.class);
	}

	/** The status icons of the contact rows with the given name. */
	private static List<Integer> statusIcons(ContactGroupActivity contacts, String name)
	{
		List<Integer> icons = new ArrayList<Integer>();
		ListAdapter adapter = contacts.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Builds a fresh view for each row (no recycled view), so the icon is read as the
			// adapter would show it now. A name that appears in several rows yields one entry per
			// row, in list order.
			View row = adapter.getView(i, null, contacts.getListView());
			if (((TextView) row.findViewById(R.id.contactText)).getText().toString().equals(name))
				icons.add(icon(row.findViewById(R.id.ivStatus)));
		}
		return icons;
	}

	@Test
	public void choosingAStatusSendsItAndChangesTheHeaderIcon()
	{
		ContactGroupActivity contacts = allContacts(TestApp.loginProfessional(server));
		View status = contacts.findViewById(R.id.StatusImageButton);
		// Before any change the header shows the in-office icon. The dialog then opens with
		// RadioButton01 checked, and its row TableRow03, labelled Busy, is the one clicked.
		assertEquals(R.drawable.sg_inofficeip_32x32_32, icon(status));
		status.performClick();
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof StatusDialog);
		assertTrue(((RadioButton) dialog.findViewById(R.id.RadioButton01)).isChecked());
		assertEquals(contacts.getString(R.string.Busy), ((TextView) dialog.findViewById(R.id.TextView03)).getText().toString());
		dialog.findViewById(R.id.TableRow03).performClick();
		TestApp.waitFor("the busy icon", () -> icon(status) == R.drawable.sg_contactstatusbusy_32x32_32);
		// The choice must also have reached the server's record of alice, not only the icon on
		// screen.
		assertEquals(4, server.getUser("alice@example.com").status);
	}

	@Test
	public void anAddedOrEditedContactShowsThePresenceTheStandInHolds()
	{
		ContactGroupActivity contacts = allContacts(TestApp.loginProfessional(server));
		String bob = "Baker, Bob";
		assertEquals("[" + R.drawable.sg_contactstatusunknown_32x32_32 + "]", statusIcons(contacts, bob).toString());
		shadowOf(contacts).clickMenuItem(R.id.newContact);
		Dialog dialog = TestApp.latestDialog();
		((EditText) dialog.findViewById(R.id.InputUserId)).setText("bob@example.com");
		dialog.findViewById(R.id.Button01).performClick();
		int busy = R.drawable.sg_contactstatusbusy_32x32_32;
		TestApp.waitFor("Bob busy twice", () -> statusIcons(contacts, bob).toString().equals("[" + busy + ", " + busy + "]"));

		// an edited user id brings that user's presence
		String dave = "Dunn, Dave";
		// Dave's row is found by its text rather than by a fixed position.
		shadowOf(contacts.getListView()).performItemClick(TestApp.rows(contacts, R.id.contactText).indexOf(dave));
		dialog = TestApp.latestDialog();
		dialog.findViewById(R.id.Button04).performClick();
		((EditText) dialog.findViewById(R.id.InputUserId)).setText("carol@example.com");
		dialog.findViewById(R.id.Button01).performClick();
		int unavailable = R.drawable.sg_contactstatusunavailable_32x32_32;
		TestApp.waitFor("Dave unavailable", () -> statusIcons(contacts, dave).toString().equals("[" + unavailable + "]"));
	}

	@Test
	public void theProfileShowsTheZoneLocationAndNoteAndSendsOnlyChanges()
	{
		SettingsActivity settings = TestApp.openSettings(TestApp.loginProfessional(server));
		TestApp.clickRow(settings, R.string.Profile);
		ProfileDialog profile = TestApp.next(settings, ProfileDialog.class);
		// The zone text follows from the default zone fixed in fixTheZone, while the location and
		// note come from the server's data for alice.
		assertEquals("GMT +2", ((EditText) profile.findViewById(R.id.EditText01)).getText().toString());
		assertEquals("Room 2.14", ((EditText) profile.findViewById(R.id.EditText02)).getText().toString());
		assertEquals("Back at three", ((EditText) profile.findViewById(R.id.EditText03)).getText().toString());
		((EditText) profile.findViewById(R.id.EditText02)).setText("Room 3.01");
		profile.findViewById(R.id.Button01).performClick();
		// Waits for both the server and the local user to hold the new location, so the dialog is
		// reopened only after the update has arrived in both.
		TestApp.waitFor("the new location", () -> "Room 3.01".equals(server.getUser("alice@example.com").location)
				&& "Room 3.01".equals(LocalUser.getLoggedInUser().getLocation()));

		TestApp.clickRow(settings, R.string.Profile);
		profile = TestApp.next(settings, ProfileDialog.class);
		assertEquals("Room 3.01", ((EditText) profile.findViewById(R.id.EditText02)).getText().toString());
		((EditText) profile.findViewById(R.id.EditText03)).setText("Away on Friday");
		profile.findViewById(R.id.Button01).performClick();
		TestApp.waitFor("the new note", () -> "Away on Friday".equals(server.getUser("alice@example.com").note));
		// each change was sent once: OK sends only the fields that differ from those shown
		assertEquals(Arrays.asList(1, 1), Arrays.asList(count("setUserLocation"), count("setUserFreeFormNote")));
	}

	@Test
	public void withTheEssentialFlavorTheStatusButtonRulesAndSubscriptionsStayOff()
	{
		// A plain login keeps the Essential flavor, so clicking the status button must not open a
		// StatusDialog.
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		main.findViewById(R.id.StatusImageButton).performClick();
		assertFalse(TestApp.latestDialog() instanceof StatusDialog);
		SettingsActivity settings = TestApp.openSettings(main);
		assertEquals("[Devices, Profile]", TestApp.rows(settings, R.id.TextView01).toString());
	}
}
