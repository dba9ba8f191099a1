/*
 * Answers an incoming osmc-scheme URI: it reads the stored login settings, forwards them as an
 * osmo URI to an external package, then finishes.
 */
package com.telderen.osmc.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class OsmcUriActivity extends Activity
{

	static final String OSMC_URI = "osmc";
	static final String SEPARATOR = "|";
	static final String LOG_TAG = "[OsmcUriActivity]";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate ");
		try
		{

			Intent i = getIntent();

			Uri uri = i.getData();

			String username = "";
			String servername = "";
			String port = "";
			String path = "";
			String protocol = "";
			boolean ssl = true;
			if (uri != null)
			{
				String scheme = uri.getScheme();

				if (scheme.equalsIgnoreCase(OSMC_URI))
				{
					// Reads the same OSMC-Content preferences that LoginActivity writes, through a
					// package context, with empty strings and SSL on as defaults.
					Context myContext = createPackageContext(
							"com.telderen.osmc", 0);
					SharedPreferences testPrefs = myContext.getSharedPreferences(
							"OSMC-Content", Context.MODE_PRIVATE);

					username = testPrefs.getString("username", "");
					servername = testPrefs.getString("server", "");
					port = testPrefs.getString("serverport", "");
					path = testPrefs.getString("serverpath", "");
					ssl = testPrefs.getBoolean("useSSL", true);

					if (ssl)
					{
						protocol = "https://";
					} else
					{
						protocol = "http://";
					}

					Intent newActivityIntent = new Intent(
							Intent.ACTION_SENDTO);
					uri = Uri.parse("osmo://OSMCCredentials/" + username
							+ SEPARATOR + protocol + servername + ":" + port
							+ path);
					newActivityIntent.setData(uri);
					newActivityIntent.setPackage("com.sen.osmo");
					newActivityIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// Nothing is sent unless both the server and the username are non-empty.
					if (!servername.equalsIgnoreCase("")
							&& !username.equalsIgnoreCase(""))
					{
						startActivity(newActivityIntent);
					}

				}
			}
		} catch (Exception e)
		{
			Log.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
		}
		// Finishes in every case, failures included, so this activity never stays on screen.
		finish();
	}
}
