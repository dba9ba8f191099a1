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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FacadeServer;

@RunWith(RobolectricTestRunner.class)
public class HandoverTest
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

	/** The devices of alice's active calls in the stand-in, read while it answers nothing. */
	private String callDevices()
	{
		synchronized (server)
		{
			List<String> devices = new ArrayList<String>();
			for (FacadeServer.Call call : server.getUser("alice@example.com").calls)
				devices.add(call.device);
			return devices.toString();
		}
	}

	private static MoreActivity more(GroupActivity main)
	{
		shadowOf(main).clickMenuItem(R.id.More);
		return TestApp.next(main, MoreActivity.class);
	}

	private static void clickRow(MoreActivity more, int text)
	{
		shadowOf(more.getListView()).performItemClick(TestApp.rows(more, R.id.TextView01).indexOf(more.getString(text)));
	}

	@Test
	public void aPlacedCallIsHandedOverToTheChosenDevice()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		MoreActivity more = more(main);
		clickRow(more, R.string.OpenScapeCall);
		Dialog dialpad = TestApp.latestDialog();
		assertEquals(Dialpad.class, dialpad.getClass());
		((TextView) dialpad.findViewById(R.id.TextView01)).setText("+15550102");
		dialpad.findViewById(R.id.ImageView14).performClick();
		TestApp.waitFor("the call", () -> callDevices().equals("[+15550101]"));

		clickRow(more, R.string.HandoverDialog);
		ActiveCallsActivity calls = TestApp.next(more, ActiveCallsActivity.class);
		TestApp.waitFor("the active calls", () -> calls.getListAdapter().getCount() > 0);
		assertEquals("[Baker, Bob]", TestApp.rows(calls, android.R.id.text1).toString());
		shadowOf(calls.getListView()).performItemClick(0);
		Dialog handover = TestApp.latestDialog();
		assertEquals(HandoverDialog.class, handover.getClass());
		assertEquals("Baker, Bob", ((TextView) handover.findViewById(R.id.TextView01)).getText().toString());
		// the preferred device first, then the others but the voice mail
		Spinner targets = (Spinner) handover.findViewById(R.id.Spinner01);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < targets.getCount(); i++)
			names.add(targets.getItemAtPosition(i).toString());
		assertEquals("[Office phone, Home office, Mobile]", names.toString());
		targets.setSelection(2);
		handover.findViewById(R.id.Button01).performClick();
		TestApp.waitFor("the handover", () -> callDevices().equals("[+15550111]"));
	}
}
