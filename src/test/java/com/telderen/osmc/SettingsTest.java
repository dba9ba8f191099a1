/*
 * Checks the settings screen: the auto-refresh and log-to-file check boxes, which are stored in
 * the app's shared preferences, and the versions shown in the About dialog. Turning on logging
 * writes to OSMC.log in external storage, and a newly started LoginActivity restores the flag from
 * the preferences. LogToFile keeps the flag in static state, so it is switched off after each
 * test.
 */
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest
{
	@After
	public void stopLogging()
	{
		LogToFile.setWriteToFile(false);
	}

	private static SharedPreferences prefs(Activity screen)
	{
		return screen.getSharedPreferences(TestApp.PREFS, Context.MODE_PRIVATE);
	}

	@Test
	public void autoRefreshFetchesTheListsAgainOnReturnToTheMainScreen()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		SettingsActivity settings = TestApp.openSettings(main);
		settings.findViewById(R.id.CheckBox01).performClick();
		assertTrue(prefs(settings).getBoolean("autorefresh", false));

		// Takes the counts before the resume, so the wait can check that returning to the main
		// screen fetches both lists again.
		int groups = count("getGroupList"), contacts = count("getContactList");
		TestApp.resume(main);
		TestApp.waitFor("the lists again", () -> count("getGroupList") > groups && count("getContactList") > contacts);
	}

	@Test
	public void logToFileWritesTheLogAndIsRestoredAtTheNextStart() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), "OSMC.log");
		// 4,000,001 bytes is one byte over the 4,000,000 limit checked below, so turning on
		// logging must start the file anew.
		Files.write(log.toPath(), new byte[4000001]);
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		SettingsActivity settings = TestApp.openSettings(main);
		settings.findViewById(R.id.CheckBox02).performClick();
		assertTrue(prefs(settings).getBoolean("writeToFile", false));
		// The resume writes the "SettingsActivity resume started" line that is looked for in the
		// log.
		TestApp.resume(settings);
		// a log above 4 MB starts anew
		assertTrue(log.length() < 4000000);
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("SettingsActivity resume started\n"));

		// a new start of the app reads the setting back
		LogToFile.setWriteToFile(false);
		// The static flag was cleared just before, so reading true after LoginActivity starts
		// shows the value came from the stored preference.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(LogToFile.isWriteToFile());

		settings.findViewById(R.id.CheckBox02).performClick();
		// The default passed here is true, so reading false proves that the value was written.
		assertFalse(prefs(settings).getBoolean("writeToFile", true));
		assertFalse(LogToFile.isWriteToFile());
	}

	@Test
	public void aboutShowsTheServerAndClientVersions()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		shadowOf(main).clickMenuItem(R.id.More);
		MoreActivity more = TestApp.next(main, MoreActivity.class);
		TestApp.clickRow(more, R.string.About);
		AboutDialog about = (AboutDialog) TestApp.latestDialog();
		// Each text is the label, then a space, a newline and the version.
		assertEquals(more.getString(R.string.FacadeVersion) + " \nV6.0R2.3.4", ((TextView) about.findViewById(R.id.TextView02)).getText().toString());
		assertEquals(more.getString(R.string.ClientVersion) + " \n1.0.0", ((TextView) about.findViewById(R.id.TextView03)).getText().toString());
	}
}
