/*
 * Checks the licence shown on a first launch of the login screen, without the AppTest base and so
 * without a server. Accepting stores a flag in the app's preferences and moves on to the login
 * dialog; declining finishes the activity and leaves the flag unset. Because the flag persists in
 * SharedPreferences for the rest of a test, a second launch in the same test goes straight to
 * login.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.Activities.LoginActivity;
import com.telderen.osmc.Dialogs.LicenseDialog;
import com.telderen.osmc.Dialogs.LoginDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest
{
	private static Dialog start()
	{
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Idling the main looper runs the posted work, so the dialog the activity schedules is
		// showing before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void acceptingTheLicenceStoresItAndShowsTheLoginDialog() throws Exception
	{
		Dialog licence = start();
		assertTrue(licence instanceof LicenseDialog);
		// The file is read relative to the working directory and decoded as ISO-8859-1; it is
		// trimmed because the dialog's text must equal it without surrounding whitespace.
		String text = new String(Files.readAllBytes(Paths.get("src/main/res/raw/license.txt")), "ISO-8859-1").trim();
		assertEquals(text, ((TextView) licence.findViewById(R.id.TextView01)).getText().toString());

		licence.findViewById(R.id.Button01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The acceptance is a boolean under "license accepted" in the "OSMC-Content" preferences,
		// read with false as the default.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("OSMC-Content", Context.MODE_PRIVATE)
				.getBoolean("license accepted", false));
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof LoginDialog && login.isShowing());
		assertTrue(login.findViewById(R.id.InputUsername) instanceof EditText);
		assertTrue(login.findViewById(R.id.InputPassword) instanceof EditText);
		assertTrue(login.findViewById(R.id.InputServer) instanceof EditText);

		// a second start goes straight to the login dialog
		assertTrue(start() instanceof LoginDialog);
	}

	@Test
	public void decliningTheLicenceEndsTheApp()
	{
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Button02 declines; the assertions below require the activity to be finishing and no
		// acceptance to be stored.
		ShadowDialog.getLatestDialog().findViewById(R.id.Button02).performClick();
		assertTrue(controller.get().isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("OSMC-Content", Context.MODE_PRIVATE)
				.getBoolean("license accepted", false));
	}
}
