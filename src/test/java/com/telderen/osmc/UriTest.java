/*
 * Checks the osmc: link path end to end under Robolectric. The link must resolve to
 * OsmcUriActivity, which finishes at once and forwards a SENDTO intent. That intent's osmo: data
 * carries the logged-in user and the server's SOAP base URL, and nothing is forwarded when no user
 * is stored.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.telderen.osmc.Activities.OsmcUriActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriTest extends AppTest
{
	/** Opens an osmc: link the way Android does: the VIEW intent goes to the activity that the manifest names for it. */
	private static Intent openLink()
	{
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("osmc://credentials"));
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		// Checks the manifest routing, so a broken intent filter fails here even though the next
		// line builds the activity directly.
		assertEquals(OsmcUriActivity.class.getName(), handler.activityInfo.name);
		OsmcUriActivity activity = Robolectric.buildActivity(OsmcUriActivity.class, view).setup().get();
		// The activity only forwards, so the result is what it started; null means it started
		// nothing.
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aLinkHandsTheStoredUserAndServerToTheCompanionApp()
	{
		TestApp.tryLogin("alice@example.com", "alice", server);
		Intent sent = openLink();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("com.sen.osmo", sent.getPackage());
		assertEquals("osmo://OSMCCredentials/alice@example.com|http://127.0.0.1:" + server.getPort() + "/axis/services",
				sent.getData().toString());

		// The second link shows https, so the preference is read when a link is opened, not at
		// login.
		RuntimeEnvironment.getApplication().getSharedPreferences(TestApp.PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("useSSL", true).commit();
		assertEquals("osmo://OSMCCredentials/alice@example.com|https://127.0.0.1:" + server.getPort() + "/axis/services",
				openLink().getData().toString());
	}

	@Test
	public void withoutAStoredUserNothingIsSent()
	{
		// No login happens here, so no user is stored.
		TestApp.pointAtServer(server, true);
		assertEquals(null, openLink());
	}
}
