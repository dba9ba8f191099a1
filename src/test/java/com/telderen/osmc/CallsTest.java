package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.ContactDialog;
import com.telderen.osmc.Dialogs.Dialpad;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FacadeServer;

@RunWith(RobolectricTestRunner.class)
public class CallsTest
{
	private FacadeServer server;

	@Before
	public void startServer() throws Exception
	{
		server = FacadeServer.start(0);
	}

	@After
	public void stopServer()
	{
		TestApp.reset();
		server.stop();
	}

	/** Opens the context menu of a list row the way a long press does, and picks the item with the given title. */
	static void pickFromContextMenu(ListActivity screen, int position, int title)
	{
		ListView list = screen.getListView();
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().equals(screen.getString(title)))
				shadowOf(menu).clickOnItem(i);
		TestApp.latestDialog();
	}

	/** Starts the activity that `from` asked for with a result; as on Android, it knows its calling activity. */
	static <T extends Activity> T nextForResult(Activity from, Class<T> type)
	{
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setCallingActivity(from.getComponentName());
		T activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static List<String> items(Spinner spinner)
	{
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i).toString());
		return items;
	}

	/** Waits for the stand-in to receive the count-th callNumber and returns its user, source and destination. */
	static String callNumber(FacadeServer server, int count)
	{
		TestApp.waitFor("callNumber", () -> calls(server).size() == count);
		Map<String, String> params = calls(server).get(count - 1).params;
		return params.get("callingUser") + " " + params.get("sourceNumber") + " -> " + params.get("destinationNumber");
	}

	private static List<FacadeServer.Received> calls(FacadeServer server)
	{
		List<FacadeServer.Received> calls = new ArrayList<FacadeServer.Received>();
		for (FacadeServer.Received r : server.getReceived())
			if (r.method.equals("callNumber"))
				calls.add(r);
		return calls;
	}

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
		pickFromContextMenu(contacts, TestApp.rows(contacts, R.id.contactText).indexOf("Baker, Bob"), R.string.Call);
		CallContactDialog call = nextForResult(contacts, CallContactDialog.class);
		Spinner numbers = (Spinner) call.findViewById(R.id.Spinner01), devices = (Spinner) call.findViewById(R.id.Spinner02);
		assertEquals("[+15550102, +15550112]", items(numbers).toString());
		assertEquals("[Office phone, Home office, Mobile]", items(devices).toString());
		numbers.setSelection(1);
		devices.setSelection(1);
		call.findViewById(R.id.Button01).performClick();
		assertTrue(call.isFinishing());
		assertEquals("alice@example.com sip:alice@example.com -> +15550112", callNumber(server, 1));
		assertEquals("+15550112", server.getUser("alice@example.com").calls.get(0).number);
	}

	@Test
	public void theContactViewDialsTheMobileAndTheOfficeNumberFromThePreferredDevice()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		ContactGroupActivity contacts = allContacts(main);
		shadowOf(contacts.getListView()).performItemClick(TestApp.rows(contacts, R.id.contactText).indexOf("Baker, Bob"));
		Dialog view = TestApp.latestDialog();
		assertTrue(view instanceof ContactDialog);
		view.findViewById(R.id.dialmobilenumber).performClick();
		assertEquals("alice@example.com +15550101 -> +15550112", callNumber(server, 1));
		view.findViewById(R.id.dialprivatenumber).performClick();
		assertEquals("alice@example.com +15550101 -> +15550102", callNumber(server, 2));
	}

	private Dialog dialpad(GroupActivity main)
	{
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
		assertEquals("[Office phone, Home office, Mobile]", items(devices).toString());
		devices.setSelection(2);
		dialpad.findViewById(R.id.ImageView14).performClick();
		assertFalse(dialpad.isShowing());
		assertEquals("alice@example.com +15550111 -> +15550999", callNumber(server, 1));
	}

	@Test
	public void aCallTheServerRefusesShowsThatItCouldNotBeStarted()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		dialpad(main).findViewById(R.id.ImageView14).performClick();
		TestApp.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals(main.getString(R.string.CallCouldNotBeStarted), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("alice@example.com +15550101 -> ", callNumber(server, 1));
		assertTrue(server.getUser("alice@example.com").calls.isEmpty());
	}
}
