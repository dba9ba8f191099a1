/*
 * Places a call from the dialpad opened through the More screen, then hands it over to another
 * device through the active-calls list and the handover dialog. After each step the test waits
 * until the device the server records for the user's call matches what is expected.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.ActiveCallsActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Dialogs.Dialpad;
import com.telderen.osmc.Dialogs.HandoverDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FacadeServer;

@RunWith(RobolectricTestRunner.class)
public class HandoverTest extends AppTest
{
	/** The devices of alice's active calls in the stand-in, read while it answers nothing. */
	private String callDevices()
	{
		synchronized (server)
		{
			List<String> devices = new ArrayList<String>();
			// Callers compare the joined text, such as "[+15550101]", so one active call gives a
			// one-element list.
			for (FacadeServer.Call call : server.getUser("alice@example.com").calls)
				devices.add(call.device);
			return devices.toString();
		}
	}

	private static MoreActivity more(GroupActivity main)
	{
		// Opens More from the main menu and returns the activity that menu started.
		shadowOf(main).clickMenuItem(R.id.More);
		return TestApp.next(main, MoreActivity.class);
	}

	@Test
	public void aPlacedCallIsHandedOverToTheChosenDevice()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		MoreActivity more = more(main);
		TestApp.clickRow(more, R.string.OpenScapeCall);
		Dialog dialpad = TestApp.latestDialog();
		assertEquals(Dialpad.class, dialpad.getClass());
		((TextView) dialpad.findViewById(R.id.TextView01)).setText("+15550102");
		dialpad.findViewById(R.id.ImageView14).performClick();
		// Once the server has the call it records the user's own device for it, not the dialled
		// number.
		TestApp.waitFor("the call", () -> callDevices().equals("[+15550101]"));

		TestApp.clickRow(more, R.string.HandoverDialog);
		ActiveCallsActivity calls = TestApp.next(more, ActiveCallsActivity.class);
		// The list fills asynchronously, so rows are read only after the adapter holds at least
		// one.
		TestApp.waitFor("the active calls", () -> calls.getListAdapter().getCount() > 0);
		assertEquals("[Baker, Bob]", TestApp.rows(calls, android.R.id.text1).toString());
		shadowOf(calls.getListView()).performItemClick(0);
		Dialog handover = TestApp.latestDialog();
		assertEquals(HandoverDialog.class, handover.getClass());
		assertEquals("Baker, Bob", ((TextView) handover.findViewById(R.id.TextView01)).getText().toString());
		// the preferred device first, then the others but the voice mail
		Spinner targets = (Spinner) handover.findViewById(R.id.Spinner01);
		assertEquals("[Office phone, Home office, Mobile]", TestApp.items(targets).toString());
		// Index 2 selects the third entry, Mobile, so the wait below expects the call's recorded
		// device to change to that target's number.
		targets.setSelection(2);
		handover.findViewById(R.id.Button01).performClick();
		TestApp.waitFor("the handover", () -> callDevices().equals("[+15550111]"));
	}
}
