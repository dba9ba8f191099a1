/*
 * Covers logging in and out: a successful login, refusals shown as alerts, connection and version
 * failures, the offline alert, exit and quit, switching users, the eventing thread and how the
 * login dialog parses a server address. Most tests log in through TestApp against the server from
 * AppTest and read back the requests it received. The rest build LoginActivity directly after
 * pointing the settings at the server. Several read or replace static state in LocalUser and
 * WebService, so their waits also check that requests and worker threads have settled.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.LoggingInActivity;
import com.telderen.osmc.Activities.LoginActivity;
import com.telderen.osmc.Activities.MoreActivity;
import com.telderen.osmc.Dialogs.IncorrectFacadeVersionDialog;
import com.telderen.osmc.Dialogs.LoginDialog;
import com.jalnoren.osmc.webservice.instantmessaging.InstantMessagingEvent;
import com.jalnoren.osmc.webservice.osmc.Event;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest
{
	@Test
	public void loginShowsTheGroupsOfTheUser()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		// The wait covers the rows loading after login; the list shows the server's groups
		// together with other entries in a fixed order.
		TestApp.waitFor("all groups", () -> TestApp.rows(main, R.id.GroupName).size() == 5);
		assertEquals("[All contacts, Friends, Team, Phone address book, Find contact]", TestApp.rows(main, R.id.GroupName).toString());
		assertEquals("alice@example.com", received("login").params.get("username"));
	}

	private void assertLoginFails(String user, String password, int message)
	{
		LoginActivity login = TestApp.tryLogin(user, password, server);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// The negative button dismisses the alert and must bring the login dialog back so the user
		// can try again.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
	}

	@Test
	public void aWrongPasswordOrALockedUserIsRefused()
	{
		assertLoginFails("alice@example.com", "wrong", R.string.InvalidCredentials);
		assertLoginFails("carol@example.com", "carol", R.string.UserLockedOut);
	}

	@Test
	public void aPortWhereNothingListensFailsTheLogin()
	{
		// With the server stopped nothing answers on its port, so the connection itself fails.
		server.stop();
		assertLoginFails("alice@example.com", "alice", R.string.Error_ConnectionFailed);
	}

	@Test
	public void aNewerFacadeWithoutTheCompanionAppShowsTheVersionDialog()
	{
		// With this facade version and address set, login stops at the version dialog, whose
		// Button01 returns to login.
		server.setFacadeVersion("V7.0R1.0.0", "<zdFQN>uc.example.com</zdFQN>");
		TestApp.tryLogin("alice@example.com", "alice", server);
		Dialog dialog = TestApp.latestDialog();
		assertTrue(dialog instanceof IncorrectFacadeVersionDialog);
		dialog.findViewById(R.id.Button01).performClick();
		assertTrue(TestApp.latestDialog() instanceof LoginDialog);
	}

	@Test
	public void withoutANetworkTheOfflineDialogShows()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app start in the offline state.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TestApp.pointAtServer(server, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog alert = (AlertDialog) TestApp.latestDialog();
		assertEquals(login.getString(R.string.Offline), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void exitFromMoreLogsOutAndClosesTheApp()
	{
		GroupActivity main = TestApp.login("alice@example.com", "alice", server);
		String token = LocalUser.getLoggedInUser().getToken();
		shadowOf(main).clickMenuItem(R.id.More);
		MoreActivity more = TestApp.next(main, MoreActivity.class);
		// Exit is the fifth row of More.
		assertEquals(more.getString(R.string.Exit), TestApp.rows(more, R.id.TextView01).get(4));
		shadowOf(more.getListView()).performItemClick(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming and returning result code 2 to main is what makes main log out and close.
		TestApp.returnResult(more, main, 2);
		TestApp.waitFor("the app to close", main::isFinishing);
		// The logout carries the token taken before exit, and the logged-in user is null
		// afterwards.
		assertEquals(token, received("logout").params.get("authStatement"));
		assertEquals(null, LocalUser.getLoggedInUser());
	}

	@Test
	public void quitInTheLoginDialogEndsTheApp()
	{
		TestApp.pointAtServer(server, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestApp.latestDialog().findViewById(R.id.buttonCancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor("the app to end", login::isFinishing);
	}

	@Test
	public void aLoginWhileAnotherUserIsLoggedInKeepsTheNewUser()
	{
		TestApp.login("alice@example.com", "alice", server);
		TestApp.login("bob@example.com", "bob", server);
		// Logging in as a second user sends exactly one logout for the first; requiring no active
		// requests makes the user check below stable.
		TestApp.waitFor("the first user's logout", () -> count("logout") == 1 && WebService.getActiveRequests() == 0);
		assertEquals("bob@example.com", LocalUser.getLoggedInUser().getLoginUserId());
		// the first login's request worker has stopped, so requests go out one by one again
		TestApp.waitFor("one request worker", () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof WebService.RequestWorkerThread).count() == 1);
	}

	@Test
	public void theEventingThreadHandsEachEventOfTheServerToTheUserEveryTimeItRuns()
	{
		TestApp.login("alice@example.com", "alice", server);
		// The user only acts on instant messaging events, which stay licensed off, so this one records what it is given.
		List<Event> events = new Vector<Event>();
		LocalUser alice = LocalUser.getLoggedInUser();
		// Replaces the static user with a subclass that records every event it is given, and
		// copies the login info so the replacement carries the same login.
		LocalUser.loggedInUser = new LocalUser(alice.getLoginUserId(), alice.getSymphoniaUserId(), alice.getPassword())
		{
			public void onIncomingEvent(Event e)
			{
				events.add(e);
			}
		};
		LocalUser.loggedInUser.setLoginInfo(alice.loginInfo);
		// Stopping first means every run in the loop starts from a stopped thread.
		WebService.StopEventingThread();
		try
		{
			for (int run = 1; run <= 2; run++)
			{
				WebService.StartEventingThread();
				server.sendEvent("alice@example.com", 0xF001, null);
				// A fresh effectively final copy for the lambda; after run n exactly n events must
				// have arrived, which proves a restarted thread delivers again.
				int count = run;
				TestApp.waitFor("the event", () -> events.size() == count);
				WebService.StopEventingThread();
			}
		}
		finally
		{
			// Runs even when a wait fails, so the thread does not outlive the test.
			WebService.StopEventingThread();
		}
		assertEquals(InstantMessagingEvent.class, events.get(0).getClass());
		assertEquals(InstantMessagingEvent.class, events.get(1).getClass());
	}

	@Test
	public void onTheFirstLaunchInvalidCertificatesAreRefused()
	{
		TestApp.pointAtServer(server, true);
		Robolectric.buildActivity(LoginActivity.class).setup();
		// A first launch leaves the accept-invalid-certificates box unticked.
		assertFalse(((CheckBox) TestApp.latestDialog().findViewById(R.id.invalidCertCheckBox)).isChecked());
	}

	/** Types alice's credentials and a server address into the login dialog, the given port into its port field, and presses OK. */
	private LoginActivity typeAddress(String address, String port)
	{
		TestApp.pointAtServer(server, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog dialog = TestApp.latestDialog();
		((EditText) dialog.findViewById(R.id.InputUsername)).setText("alice@example.com");
		((EditText) dialog.findViewById(R.id.InputPassword)).setText("alice");
		((EditText) dialog.findViewById(R.id.InputServer)).setText(address);
		// The port field is only reached after opening the advanced section.
		dialog.findViewById(R.id.advancedView).performClick();
		((EditText) dialog.findViewById(R.id.InputServerPort)).setText(port);
		dialog.findViewById(R.id.buttonOK).performClick();
		// Idling runs the work the OK button posts, so the settings are saved before the caller
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	@Test
	public void anAddressWithASchemeGivesItsHostAndItsPort()
	{
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(TestApp.PREFS, Context.MODE_PRIVATE);
		// An address with a scheme and a path stores just its host.
		typeAddress("http://127.0.0.1/axis/services", String.valueOf(server.getPort()));
		assertEquals("127.0.0.1", settings.getString("server", null));
		// A port inside the address wins over the port field: 8081 is typed, but the stored port
		// is the server's.
		LoginActivity login = typeAddress("http://127.0.0.1:" + server.getPort(), "8081");
		assertEquals(String.valueOf(server.getPort()), settings.getString("serverport", null));
		// Finishing the logging-in screen with result 0 lets login continue to the group screen,
		// and the received username shows the parsed address reached the server.
		TestApp.returnResult(TestApp.next(login, LoggingInActivity.class), login, 0);
		TestApp.next(login, GroupActivity.class);
		assertEquals("alice@example.com", received("login").params.get("username"));
	}
}
