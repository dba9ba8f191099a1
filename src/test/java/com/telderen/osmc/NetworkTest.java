/*
 * Checks how the app reacts when the network goes away after login. The test starts the
 * UcMobileService that the login asked for and then sends connectivity broadcasts. A connected
 * broadcast leaves the session alone. A disconnected one clears the logged-in user, finishes the
 * main screen and starts LoginActivity.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTest
{
	/** Starts the service that LoginActivity asked for, as Android would. */
	private static void startService(Application app)
	{
		// Takes the queued service intent, so it can be handed to the service built next; the
		// assert makes sure it targets UcMobileService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UcMobileService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(UcMobileService.class, started).create().startCommand(0, 1);
	}

	/** Sends the broadcast that Android sends when the connection changes, with the network it concerns. */
	private static void connectivityChange(Application app, boolean connected)
	{
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		// With no connection the active network is null, as Android reports it, while the
		// broadcast still carries the Wi-Fi info with its disconnected state.
		shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
		// Runs the main looper so that receivers get the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void losingTheNetworkDropsTheSessionAndShowsTheLogin()
	{
		Application app = RuntimeEnvironment.getApplication();
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		startService(app);

		connectivityChange(app, true);
		assertTrue(LocalUser.getLoggedInUser() != null);
		assertFalse(main.isFinishing());

		connectivityChange(app, false);
		assertEquals(null, LocalUser.getLoggedInUser());
		assertTrue(main.isFinishing());
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The start is read from the application rather than from an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for such a start.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
