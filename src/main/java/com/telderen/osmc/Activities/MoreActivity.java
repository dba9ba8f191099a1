/*
 * Shows a menu list of follow-on actions for a logged-in user and sends each tap to another
 * screen, a dialog or the quit flow. addListItems builds the rows, and the conference row appears
 * only when the logged-in user has feature 7 enabled. onListItemClick shifts positions so the same
 * switch cases work either way. On create and resume the activity registers itself and an
 * error-alert runnable with LocalUser. If no logged-in user is found, it clears WebService's
 * static state and finishes. Quitting and the journal menu item report back to the caller through
 * setResult codes and extras.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Dialogs.AboutDialog;
import com.telderen.osmc.Dialogs.Dialpad;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreActivity extends ListActivity {
	/**
	 * Result code sent with the journal extra when the journal menu item is chosen; quitting uses
	 * result code 2 instead.
	 */
	private static final int RESULTJOURNALACTIVITY = 3;
	/**
	 * Row data for the SimpleAdapter: each map's "png" value is bound to ImageView01 and its
	 * "entry" label to TextView01, in the order addListItems adds them.
	 */
	private ArrayList<HashMap<String, String>> mylist = null;
	private SimpleAdapter mSchedule = null;
	private Dialpad dialpad = null;
	private AboutDialog aboutDialog = null;

	/**
	 * Decides whether the conference row exists; onListItemClick relies on it to shift positions,
	 * so it must match the list the adapter was built from.
	 */
	private boolean conferencingEnabled = true;

	private LocalUser localUser = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		try
		{		
			LogToFile.write(android.util.Log.INFO, "MoreActivity", "Create Activity");
						
			mylist = new ArrayList<HashMap<String, String>>();
			// Get the flag for conferencing
			if (LocalUser.getLoggedInUser() != null) 
			{
				// Read only here, so a later change in the user's features does not rebuild the
				// list.
				conferencingEnabled = LocalUser.getLoggedInUser().isFeatureEnabled(7);
			} 
			else 
			{
				conferencingEnabled = false;
			}
			addListItems();

			mSchedule = new SimpleAdapter(
					this, mylist, R.layout.more_layout,
					new String[] { "png", "entry" }, new int[] { R.id.ImageView01, R.id.TextView01 });

			// Display all the items
			setListAdapter(mSchedule);
			
			// Hands this activity and the mCreateAlert runnable to LocalUser; onResume repeats
			// this while a user is logged in.
			LocalUser.setGroupactivity(this);
			LocalUser.setmCreateError(mCreateAlert);
			LogToFile.write(android.util.Log.INFO, "MoreActivity", "Activity created successfully");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "MoreActivity-onCreate", e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends six rows, or five without conferencing, in a fixed order that must match the cases
	 * in onListItemClick: conference, call, handover, settings, about, exit. The png values are
	 * kept as strings and passed to the adapter unchanged.
	 */
	public void addListItems() 
	{
		HashMap<String, String> map = null;

		// Adding the conference list entries depending on the local user
		// feature list
		if (conferencingEnabled) 
		{
			map = new HashMap<String, String>();
			map.put("png", "2130837547");
			map.put("entry", getResources().getString(R.string.ConferenceListTab));
			mylist.add(map);
		}

		map = new HashMap<String, String>();
		map.put("png", "2130837635");
		map.put("entry", getResources().getString(R.string.OpenScapeCall));
		mylist.add(map);

		map = new HashMap<String, String>();
		map.put("png", "2130837541");
		map.put("entry", getResources().getString(R.string.HandoverDialog));
		mylist.add(map);

		map = new HashMap<String, String>();
		map.put("png", "2130837631");
		map.put("entry", getResources().getString(R.string.Settings));
		mylist.add(map);

		map = new HashMap<String, String>();
		map.put("png", "2130837632");
		map.put("entry", getResources().getString(R.string.About));
		mylist.add(map);

		map = new HashMap<String, String>();
		map.put("png", "2130837611");
		map.put("entry", getResources().getString(R.string.Exit));
		mylist.add(map);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) 
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) 
	{
		
		try
		{
			LogToFile.write(android.util.Log.INFO, "MoreActivity", "Listitem click started");
			int pos = position;

			// Without the conference row every visible row sits one index lower, so adding one
			// restores the fixed case numbers; tapping the first row then gives pos 1 and opens
			// the dialpad.
			if (!conferencingEnabled) 
			{
				// If conferencing is disabled, increase position in order to
				// switch to the right action
				pos++;
			}
			
			switch (pos) 
			{
			// Conference List
			case 0:
				Intent conferenceIntent = new Intent(this, ConferenceActivity.class);
				startActivityForResult(conferenceIntent, 0);
				break;
	
			// OpenScape Call
			case 1:
				// A new dialpad is built only when none is held or the held one is closed, so a
				// second tap while it shows does nothing.
				if (null == dialpad || !dialpad.isShowing()) 
				{
					dialpad = new Dialpad(this);
					dialpad.setOwnerActivity(this);
					dialpad.show();
				}
				break;
			case 2:
				Intent activeCallsIntent = new Intent(getBaseContext(), ActiveCallsActivity.class);
				startActivityForResult(activeCallsIntent, 2);
				break;
	
			// Settings
			case 3:
				Intent settingsIntent = new Intent(getBaseContext(), SettingsActivity.class);
				startActivityForResult(settingsIntent, 3);
				break;
			case 4:
				// A new about dialog is created on every tap, unlike the dialpad.
				aboutDialog = new AboutDialog(this);
				aboutDialog.setOwnerActivity(this);
				aboutDialog.show();
				break;
			case 5:
				showConfirmDialog();
				break;
			}
			LogToFile.write(android.util.Log.INFO, "MoreActivity", "Activity created successfully");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "MoreActivity-onListItemClick", e.getMessage());
		}
	}

	@Override
	public void onResume() 
	{
		try
		{
			super.onResume();
			// With no logged-in user the session cannot continue: WebService's static handler,
			// runnable, transport and activity links are cleared, its request thread is stopped,
			// and this screen finishes.
			if (LocalUser.getLoggedInUser() != null) 
			{
				localUser = LocalUser.getLoggedInUser();
				LocalUser.setGroupactivity(this);
				LocalUser.setmCreateError(mCreateAlert);
			} 
			else 
			{
				LogToFile.write(android.util.Log.WARN, "MoreActivity", "reference of local user lost");
				WebService.currentactivity = null;
				WebService.mHandler = null;
				WebService.mUpdateDisplayRunnable = null;
				WebService.StopRequestThread();				
				WebService.setHttpTransport(null);
				WebService.setLogout(false);
				WebService.SetGroupActivity(null);
	
				finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "MoreActivity-onResume", e.getMessage());
		}
	}

	@Override
	public void onDestroy() 
	{
	
		try
		{
			super.onDestroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "MoreActivity-onDestroy", e.getMessage());
		}
	}

	/**
	 * Yes flags a logout, cancels pending requests and the current call, then finishes; if a user
	 * is still logged in, result code 2 with a logout extra is set first. No only closes the
	 * alert.
	 */
	public void showConfirmDialog() 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ReallyQuitApplication)
       		   .setCancelable(false)
       		   .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
       			   public void onClick(final DialogInterface dialog, final int id) {
       				   try 
       				   {
       					   WebService.setLogout(true);
       					   WebService.cancelPendingRequests();
       					   WebService.cancelCurrentCall();
       					   
       					   if (LocalUser.getLoggedInUser() != null) 
       					   {
       						   dialog.cancel();
       						   Intent i = new Intent();
       						   i.putExtra("logout",  true);
       						   setResult(2, i);
       					   }
       					   
       					   finish();
       				   } 
       				   catch (Exception e) 
       				   {
       					   e.printStackTrace();
       					   LogToFile.write(Log.ERROR, "MoreActivity-onClick", e.getMessage());
       				   }
       			   }
       		   })
       		   .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
       			   public void onClick(final DialogInterface dialog, final int id) {
       				   dialog.cancel();
       			   }
        });
		
		final AlertDialog alert = builder.create();
		alert.setOwnerActivity(this);
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.more_menu, menu);
		return true;
	}

	/**
	 * Contacts just closes this screen; Journal closes it with RESULTJOURNALACTIVITY and a journal
	 * extra. Other items return false so the framework can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{
		boolean itemSelected = true;
		Intent i;

		switch (item.getItemId()) 
		{
		case R.id.Contacts:
			finish();
			break;

		case R.id.Journal_List:
			i = new Intent();
			i.putExtra("journal", true);
			setResult(RESULTJOURNALACTIVITY, i);
			finish();
			break;
			
	
		default:
			itemSelected = false;
		}
	
		return itemSelected;
	}
	
    /**
     * Runnable handed to LocalUser; when run, it shows an alert with the logged-in user's error
     * message and does nothing if there is no error or no message. A null logged-in user throws
     * inside the try, and the exception is caught and logged.
     */
    private final Runnable mCreateAlert = new Runnable()
    {
    	public void run()
    	{
    		createAlert();
    	}
    	
    	private void createAlert()
    	{
    		try
    		{
	    		if (LocalUser.getLoggedInUser().getError() != null && LocalUser.getLoggedInUser().getError().getMessage()!= null)
				{
		    		final AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		    		
		    		builder.setMessage(LocalUser.getLoggedInUser().getError().getMessage())
		    			   .setCancelable(false)
		    			   .setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
		    				   public void onClick(final DialogInterface dialog, final int id) {
		    					   dialog.cancel();
		    				   }
		    			   });
		    		
		    		final AlertDialog alert = builder.create();
		    		alert.show();
				}
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    			LogToFile.write(Log.ERROR, "MoreActivity", e.getMessage());
    		}
    	}
    };	
}
