package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.LoginActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Activities.SettingsActivity;
import com.telderen.osmc.Dialogs.AboutDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.FacadeServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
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
		LogToFile.setWriteToFile(false);
		TestApp.reset();
		server.stop();
	}

	private int count(String method)
	{
		int n = 0;
		for (FacadeServer.Received r : server.getReceived())
			if (r.method.equals(method))
				n++;
		return n;
	}

	/** Opens More from the main screen's menu and clicks the row with the given title. */
	private static MoreActivity clickInMore(GroupActivity main, int title)
	{
		shadowOf(main).clickMenuItem(R.id.More);
		MoreActivity more = TestApp.next(main, MoreActivity.class);
		shadowOf(more.getListView()).performItemClick(TestApp.rows(more, R.id.TextView01).indexOf(more.getString(title)));
		return more;
	}

	private static SettingsActivity openSettings(GroupActivity main)
	{
		return TestApp.next(clickInMore(main, R.string.Settings), SettingsActivity.class);
	}

	/** Brings a screen to the front again, as when the screens above it close. */
	private static void resume(Activity screen)
	{
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}

	private static SharedPreferences prefs(Activity screen)
	{
		return screen.getSharedPreferences(TestApp.PREFS, Context.MODE_PRIVATE);
	}

	@Test
	public void autoRefreshFetchesTheListsAgainOnReturnToTheMainScreen()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		SettingsActivity settings = openSettings(main);
		settings.findViewById(R.id.CheckBox01).performClick();
		assertTrue(prefs(settings).getBoolean("autorefresh", false));

		int groups = count("getGroupList"), contacts = count("getContactList");
		resume(main);
		TestApp.waitFor("the lists again", () -> count("getGroupList") > groups && count("getContactList") > contacts);
	}

	@Test
	public void logToFileWritesTheLogAndIsRestoredAtTheNextStart() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), "OSMC.log");
		Files.write(log.toPath(), new byte[4000001]);
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		SettingsActivity settings = openSettings(main);
		settings.findViewById(R.id.CheckBox02).performClick();
		assertTrue(prefs(settings).getBoolean("writeToFile", false));
		resume(settings);
		// a log above 4 MB starts anew
		assertTrue(log.length() < 4000000);
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("SettingsActivity resume started\n"));

		// a new start of the app reads the setting back
		LogToFile.setWriteToFile(false);
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(LogToFile.isWriteToFile());

		settings.findViewById(R.id.CheckBox02).performClick();
		assertFalse(prefs(settings).getBoolean("writeToFile", true));
		assertFalse(LogToFile.isWriteToFile());
	}

	@Test
	public void aboutShowsTheServerAndClientVersions()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		MoreActivity more = clickInMore(main, R.string.About);
		AboutDialog about = (AboutDialog) TestApp.latestDialog();
		assertEquals(more.getString(R.string.FacadeVersion) + " \nV6.0R2.3.4", ((TextView) about.findViewById(R.id.TextView02)).getText().toString());
		assertEquals(more.getString(R.string.ClientVersion) + " \n1.0.0", ((TextView) about.findViewById(R.id.TextView03)).getText().toString());
	}
}
