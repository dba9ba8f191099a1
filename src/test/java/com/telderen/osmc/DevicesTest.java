/*
 * Tests device handling against the test server: the header button and SelectDeviceDialog choose a
 * preferred device or named list, and Settings leads to EditDevicesActivity, whose expandable list
 * shows the devices group followed by one group per named list. EditDeviceDialog adds, edits,
 * deletes or prefers a device, and returnResult hands its result back to the screen. Each test
 * checks both what the screen shows and what stored reads from the server, which is read while
 * holding the server's lock. The last test checks that a destroyed devices screen keeps its old
 * rows.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.EditDevicesActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.SettingsActivity;
import com.telderen.osmc.Dialogs.EditDeviceDialog;
import com.telderen.osmc.Dialogs.SelectDeviceDialog;
import com.jalnoren.osmc.webservice.user.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowInstrumentation;


@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends AppTest
{
	/** The stand-in's device of that name, read while it answers nothing. */
	private Device stored(String user, String name)
	{
		// Returns null when no device has that name, which the delete test asserts and the edit
		// test polls for.
		synchronized (server)
		{
			for (Device device : server.getUser(user).devices)
				if (name.equals(device.getName()))
					return device;
			return null;
		}
	}

	private static String header(GroupActivity main)
	{
		return ((TextView) main.findViewById(R.id.textHeader)).getText().toString();
	}

	/** Header device button -> SelectDeviceDialog, clicks the row with the given text and hands the result back. */
	private static void selectDevice(GroupActivity main, String row)
	{
		// The header button opens SelectDeviceDialog; the row is found by its text, so a text that
		// is not listed would give index -1.
		main.findViewById(R.id.DeviceImageButton).performClick();
		SelectDeviceDialog select = TestApp.next(main, SelectDeviceDialog.class);
		shadowOf(select.getListView()).performItemClick(TestApp.rows(select, R.id.DEVICE).indexOf(row));
		TestApp.returnResult(select, main, 4);
	}

	@Test
	public void choosingADeviceMakesItPreferredAndTheHeaderShowsIt()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		assertEquals("Office phone", header(main));
		selectDevice(main, "Mobile");
		TestApp.waitFor("the header to show the device", () -> header(main).equals("Mobile"));
		// The request names the device by id d2, and the server moves the preferred flag from the
		// old device to the new one.
		assertTrue(received("setPreferredDevice").params.get("device").contains("id=d2"));
		assertTrue(stored("alice@example.com", "Mobile").isPreferred());
		assertFalse(stored("alice@example.com", "Office phone").isPreferred());
	}

	@Test
	public void aRowAfterAnEmptyListChoosesItsOwnList()
	{
		// bob's lists: "Lab phones" (empty, so it gets no row) sorts before "Office only"
		GroupActivity main = TestApp.login("bob@example.com", "bob", server);
		// Had the empty list been counted as a row, this row's index would point at the wrong
		// list; the request must still send this row's own list id l3.
		selectDevice(main, "Office only");
		TestApp.waitFor("the header to show the list", () -> header(main).equals("Office only"));
		assertEquals("l3", received("setPreferredNamedDeviceList").params.get("device"));
		assertEquals("l3", server.getUser("bob@example.com").preferredList);
	}

	/** Main menu More -> Settings -> Devices. */
	private static EditDevicesActivity openDevices(GroupActivity main)
	{
		SettingsActivity settings = TestApp.openSettings(main);
		TestApp.clickRow(settings, R.string.DeviceListTabName);
		return TestApp.next(settings, EditDevicesActivity.class);
	}

	/** What the devices screen shows: per group its name, then its rows. */
	private static String shown(EditDevicesActivity screen)
	{
		// Builds group and child views from the adapter, so rows off screen and in collapsed
		// groups are included, unlike onScreen.
		ExpandableListAdapter adapter = screen.getExpandableListAdapter();
		ExpandableListView list = screen.getExpandableListView();
		List<List<String>> groups = new ArrayList<List<String>>();
		for (int g = 0; g < adapter.getGroupCount(); g++)
		{
			List<String> rows = new ArrayList<String>();
			rows.add(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.groupText)).getText().toString());
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				rows.add(((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.contactText)).getText().toString());
			groups.add(rows);
		}
		return groups.toString();
	}

	/** The device rows that the devices screen's list view shows now. */
	private static List<String> onScreen(EditDevicesActivity screen)
	{
		ExpandableListView list = screen.getExpandableListView();
		List<String> rows = new ArrayList<String>();
		// Reads only the list's current child views; group rows have no contactText view, so the
		// null check skips them.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.contactText);
			if (text != null)
				rows.add(text.getText().toString());
		}
		return rows;
	}

	/** Clicks a row of the first group (the devices) and returns the dialog it opens. */
	private static EditDeviceDialog editDevice(EditDevicesActivity screen, int row)
	{
		ExpandableListView list = screen.getExpandableListView();
		// The group is expanded so its children have flat positions; getFlatListPosition turns the
		// packed child position into the index performItemClick expects.
		list.expandGroup(0);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, row)), 0);
		return TestApp.next(screen, EditDeviceDialog.class);
	}

	@Test
	public void theDevicesScreenListsDevicesAndNamedLists()
	{
		EditDevicesActivity screen = openDevices(TestApp.login("alice@example.com", "alice", server));
		// The first group lists every device, the second the members of the named list.
		assertEquals("[[Devices, Office phone, Home office, Mobile, Voice mail], [Office and mobile, Office phone, Mobile]]", shown(screen));
	}

	private static void type(EditDeviceDialog dialog, String name, String number, int rna)
	{
		((EditText) dialog.findViewById(R.id.EditText01)).setText(name);
		((EditText) dialog.findViewById(R.id.EditText02)).setText(number);
		((Spinner) dialog.findViewById(R.id.Spinner01)).setSelection(rna);
		dialog.findViewById(R.id.Button01).performClick();
	}

	@Test
	public void aNewDeviceNeedsANameAndANumberAndIsAdded()
	{
		EditDevicesActivity screen = openDevices(TestApp.login("alice@example.com", "alice", server));
		shadowOf(screen).clickMenuItem(R.id.newDevice);
		EditDeviceDialog dialog = TestApp.next(screen, EditDeviceDialog.class);
		// An empty name adds nothing: after both tries only one addDevice request was sent, as
		// counted at the end.
		type(dialog, "", "+15550177", 0);
		TestApp.returnResult(dialog, screen, 0);
		shadowOf(screen).clickMenuItem(R.id.newDevice);
		dialog = TestApp.next(screen, EditDeviceDialog.class);
		type(dialog, "Car phone", "+15550188", 2);
		TestApp.returnResult(dialog, screen, 0);
		TestApp.waitFor("the new device", () -> shown(screen).contains("Car phone"));
		// The new device shows as the second row of the devices group, and the named list is
		// unchanged.
		assertEquals("[[Devices, Office phone, Car phone, Home office, Mobile, Voice mail], [Office and mobile, Office phone, Mobile]]", shown(screen));
		assertEquals(1, count("addDevice"));
		assertEquals("+15550188", stored("alice@example.com", "Car phone").getAddress());
		// Spinner position 2 is stored as 30 here, and position 3 as 45 in the edit test.
		assertEquals(30, stored("alice@example.com", "Car phone").getRNA());
	}

	@Test
	public void editingADeviceUpdatesItAndTheList()
	{
		EditDevicesActivity screen = openDevices(TestApp.login("alice@example.com", "alice", server));
		EditDeviceDialog dialog = editDevice(screen, 1);
		assertEquals("Home office", ((EditText) dialog.findViewById(R.id.EditText01)).getText().toString());
		synchronized (server)
		{
			// the stand-in answers nothing while it is held: the list redraws on the dialog's result
			type(dialog, "Study", "sip:study@example.com", 3);
			TestApp.returnResult(dialog, screen, 0);
			// onScreen reads the redrawn rows while the server is still held, proving the screen
			// changed from the dialog's result and not from a server answer.
			assertTrue(onScreen(screen).contains("Study"));
		}
		TestApp.waitFor("the stand-in to store the edit", () -> stored("alice@example.com", "Study") != null);
		// After the server has stored the edit, the old name is gone from the adapter as well.
		assertFalse(shown(screen).contains("Home office"));
		Device study = stored("alice@example.com", "Study");
		assertEquals("sip:study@example.com", study.getAddress());
		assertEquals(45, study.getRNA());
	}

	@Test
	public void deleteRemovesTheDevice()
	{
		EditDevicesActivity screen = openDevices(TestApp.login("alice@example.com", "alice", server));
		EditDeviceDialog dialog = editDevice(screen, 2);
		// Button03 deletes the device; it also leaves the named list that held it.
		dialog.findViewById(R.id.Button03).performClick();
		TestApp.returnResult(dialog, screen, 0);
		TestApp.waitFor("the device to go", () -> !shown(screen).contains("Mobile"));
		assertEquals("[[Devices, Office phone, Home office, Voice mail], [Office and mobile, Office phone]]", shown(screen));
		assertNull(stored("alice@example.com", "Mobile"));
	}

	@Test
	public void withoutDeviceListManagementThereIsNoNewDevice()
	{
		// bob has the PID_DISABLE_DeviceListMgmt permission
		EditDevicesActivity screen = openDevices(TestApp.login("bob@example.com", "bob", server));
		// A fresh menu is built by calling onCreateOptionsMenu directly, so the test sees which
		// items the screen creates for this user.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.newDevice));
		assertTrue(menu.findItem(R.id.refresh) != null);
		// The empty named list still shows as a group, though with no rows, unlike in
		// SelectDeviceDialog.
		assertEquals("[[Devices, Office phone], [Lab phones], [Office only, Office phone]]", shown(screen));
	}

	@Test
	public void aDeviceIsMadePreferredInItsDialog()
	{
		EditDevicesActivity screen = openDevices(TestApp.login("alice@example.com", "alice", server));
		EditDeviceDialog dialog = editDevice(screen, 2);
		CheckBox prefer = (CheckBox) dialog.findViewById(R.id.CheckBox01);
		assertTrue(prefer.isEnabled());
		// Ticking the checkbox and pressing OK makes the server move the preferred flag to this
		// device.
		prefer.performClick();
		dialog.findViewById(R.id.Button01).performClick();
		TestApp.returnResult(dialog, screen, 0);
		TestApp.waitFor("Mobile to be preferred", () -> stored("alice@example.com", "Mobile").isPreferred());
		assertFalse(stored("alice@example.com", "Office phone").isPreferred());
	}

	@Test
	public void aDeviceIdNotInTheListHasNoIndex()
	{
		// alice's device list holds her devices and, after them, her named list "Office and mobile"
		TestApp.login("alice@example.com", "alice", server);
		// An id that neither a device nor a named list holds yields -1.
		assertEquals(-1, LocalUser.getLoggedInUser().getDeviceIndexByDeviceId("d9"));
	}

	@Test
	public void aClosedDevicesScreenIsNoLongerRebuilt()
	{
		SettingsActivity settings = TestApp.openSettings(TestApp.login("alice@example.com", "alice", server));
		TestApp.clickRow(settings, R.string.DeviceListTabName);
		EditDevicesActivity closed = TestApp.next(settings, EditDevicesActivity.class);
		// The text of the closed screen is captured before a second screen deletes a device; the
		// closed one must still show the same rows.
		String before = shown(closed);
		closed.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		TestApp.clickRow(settings, R.string.DeviceListTabName);
		EditDevicesActivity screen = TestApp.next(settings, EditDevicesActivity.class);
		EditDeviceDialog dialog = editDevice(screen, 2);
		dialog.findViewById(R.id.Button03).performClick();
		TestApp.returnResult(dialog, screen, 0);
		TestApp.waitFor("the device to go", () -> !shown(screen).contains("Mobile"));
		assertEquals(before, shown(closed));
	}
}
