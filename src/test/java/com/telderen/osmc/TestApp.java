package com.telderen.osmc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.LoggingInActivity;
import com.telderen.osmc.Activities.LoginActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Activities.SettingsActivity;
import com.telderen.osmc.Dialogs.LoginDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.FacadeServer;

/**
 * Drives the app's screens in tests the way Android would: starts the activities the app asks for, hands results back
 * and runs the main looper while the app talks to the stand-in server.
 */
public final class TestApp
{
	public static final String PREFS = "OSMC-Content";

	private TestApp()
	{
	}

	/** Stores what the login dialog shows first: the stand-in's address, and whether the licence is accepted. */
	public static void pointAtServer(FacadeServer server, boolean licenceAccepted)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("license accepted", licenceAccepted)
				.putString("server", "127.0.0.1")
				.putString("serverport", String.valueOf(server.getPort()))
				.putString("serverpath", "/axis/services")
				.putBoolean("useSSL", false)
				.commit();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads run. */
	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting for " + what);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	public static Dialog latestDialog()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Starts the activity that the given one asked for last, with or without a result (then it knows its calling activity). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(from);
		ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
		Intent intent = forResult != null ? shadow.getNextStartedActivityForResult().intent : shadow.getNextStartedActivity();
		assertTrue("no activity started by " + from.getClass().getSimpleName(), intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		if (forResult != null)
			shadowOf(controller.get()).setCallingActivity(from.getComponentName());
		T activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands the result of a finished activity back to the one that started it. */
	public static void returnResult(Activity finished, Activity caller, int requestCode)
	{
		waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(caller).receiveResult(new Intent(finished, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the credentials into the login dialog, with the stand-in's port and no SSL, and presses OK. */
	public static void typeLogin(Dialog dialog, String user, String password, FacadeServer server)
	{
		((EditText) dialog.findViewById(R.id.InputUsername)).setText(user);
		((EditText) dialog.findViewById(R.id.InputPassword)).setText(password);
		((EditText) dialog.findViewById(R.id.InputServer)).setText("127.0.0.1");
		dialog.findViewById(R.id.advancedView).performClick();
		((CheckBox) dialog.findViewById(R.id.sslCheckBox)).setChecked(false);
		((EditText) dialog.findViewById(R.id.InputServerPort)).setText(String.valueOf(server.getPort()));
		((EditText) dialog.findViewById(R.id.InputServerPath)).setText("/axis/services");
		dialog.findViewById(R.id.buttonOK).performClick();
	}

	/** From the launcher through the login dialog and LoggingInActivity; returns the login screen after the result. */
	public static LoginActivity tryLogin(String user, String password, FacadeServer server)
	{
		pointAtServer(server, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof LoginDialog);
		typeLogin(dialog, user, password, server);
		LoggingInActivity loggingIn = next(login, LoggingInActivity.class);
		returnResult(loggingIn, login, 0);
		return login;
	}

	/** Logs in and returns the main screen once its groups are listed. */
	public static GroupActivity login(String user, String password, FacadeServer server)
	{
		LoginActivity login = tryLogin(user, password, server);
		GroupActivity main = next(login, GroupActivity.class);
		waitFor("the group list", () -> main.getListAdapter() != null && main.getListAdapter().getCount() > 2
				&& WebService.getActiveRequests() == 0);
		return main;
	}

	/** Logs in as the user with all the data; returns the main screen once it lists the groups. */
	public static GroupActivity loginWithAllGroups(FacadeServer server)
	{
		GroupActivity main = login("alice@example.com", "alice", server);
		waitFor("all groups", () -> rows(main, R.id.GroupName).containsAll(Arrays.asList("Team", "Friends")));
		return main;
	}

	/** Logs in as the user with all the data and raises the client flavor to Professional, which only test code may do. */
	public static GroupActivity loginProfessional(FacadeServer server)
	{
		GroupActivity main = login("alice@example.com", "alice", server);
		LocalUser.getLoggedInUser().loginInfo.setClientFlavor(2);
		return main;
	}

	/** Main menu More -> Settings. */
	public static SettingsActivity openSettings(GroupActivity main)
	{
		shadowOf(main).clickMenuItem(R.id.More);
		MoreActivity more = next(main, MoreActivity.class);
		clickRow(more, R.string.Settings);
		return next(more, SettingsActivity.class);
	}

	/** Clicks the row of the More or the Settings screen that shows the given title. */
	public static void clickRow(ListActivity screen, int title)
	{
		shadowOf(screen.getListView()).performItemClick(rows(screen, R.id.TextView01).indexOf(screen.getString(title)));
	}

	/** Opens the screen's options menu as Android does, and picks an item that it must show. */
	public static void pickFromOptionsMenu(Activity screen, int item)
	{
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(item).isVisible());
		shadowOf(screen).clickMenuItem(item);
	}

	/** Long-presses a row of a list the way a user would (laid out first, so that the row has its view). */
	public static void longPress(ListView list, int position)
	{
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
	}

	/** Long-presses a row of a list screen and picks the item of the context menu it opens with the given title. */
	public static void pickFromContextMenu(ListActivity screen, int position, int title)
	{
		longPress(screen.getListView(), position);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().equals(screen.getString(title)))
			{
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no context menu item " + screen.getString(title));
	}

	/** Waits until an alert shows the given message. */
	public static AlertDialog alertShows(int message)
	{
		String text = RuntimeEnvironment.getApplication().getString(message);
		waitFor("the alert " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(String.valueOf(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Brings a screen to the front again, as when the screens above it close. */
	public static void resume(Activity screen)
	{
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}

	/** The items a spinner offers. */
	public static List<String> items(Spinner spinner)
	{
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i).toString());
		return items;
	}

	/** The texts of one view in each row of a list screen, as the list shows them. */
	public static List<String> rows(ListActivity screen, int textId)
	{
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = screen.getListAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, screen.getListView()).findViewById(textId)).getText().toString());
		return rows;
	}

	/** Ends the session the way the app's own log-out does, so the next test starts clean. */
	public static void reset()
	{
		if (LocalUser.loggedInUser != null)
		{
			LocalUser.loggedInUser.loginInfo = null;
			LocalUser.loggedInUser = null;
		}
		WebService.cancelPendingRequests();
		WebService.currentactivity = null;
		WebService.mHandler = null;
		WebService.mUpdateDisplayRunnable = null;
		WebService.StopRequestThread();
		WebService.setRequestWorkerThread(null);
		WebService.setHttpTransport(null);
		WebService.setLogout(false);
		WebService.SetGroupActivity(null);
		WebService.SetActivity(null);
	}
}
