package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Dialogs.ConferenceDialog;
import com.telderen.osmc.Dialogs.SelectDeviceDialog;
import com.telderen.osmc.Dialogs.StatusDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.ConferenceList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.virtualconference.VirtualConference_Android;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The class is used to create the ConferenceActivity Activity. This activity is displayed in the conference tab. The tab is used to show
 * a list of available conferences for the current user. It is possible to start conferences and see the current conference status
 * of every conference.
 */
public class ConferenceActivity extends ListActivity implements LocalUser.Listener 
{

	private static final String CONFERENCESTATUS = "CONFERENCESTATUS";
	private static final String CONFERENCENAME = "CONFERENCENAME";
	private static final String PREF_NAME = "OSMC-Content";
	public static final int DELETE = Menu.FIRST;
	public static final int STARTCONFERENCE = Menu.FIRST+1;
	public static final int STOPCONFERENCE = Menu.FIRST+2;
	private ConferenceList conferences;
	private MySimpleAdapter mSchedule;
	private ImageButton statusButton = null;
	private ImageButton deviceButton = null;
	private TextView tv = null;
	private TextView statusTv = null;
	private StatusDialog statusDialog = null;
	private String status = "";
	private Handler mHandler = null;


	LocalUser localUser=null;
	final Lock lock = new ReentrantLock();
	private SharedPreferences settings=null;
	private int headerwidth = 210;
	
	private final Runnable mUpdateDisplayRunnable = new Runnable() 
	{
		public void run() 
		{
			updateDisplay();
		}
	};
	
	private final Runnable mUpdateStatus = new Runnable() 
	{
		public void run() 
		{
			updateStatus();
		}
	};
	
	private final Runnable mUpdateDisplayIcon = new Runnable() 
	{
		public void run() 
		{
			updateDisplayIcon();
		}
	};
	
	private void updateDisplay()
	{
		// The list must be rebuilt before notifyDataSetChanged, or the adapter redraws stale rows.
		refresh(conferences.getConferences());
		mSchedule.notifyDataSetChanged();
	}

	/**
	 * Called when the activity is first created. This is the main method of the activity class where the 
	 * XML layout is inflated.
	 */
	public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setTitle(R.string.ConferenceListTab);
			try
			{
				LogToFile.write(Log.INFO, "ConferenceActivity", "Creation of activity started");
				//opens the settings file
				settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

				//initializes the handler
				mHandler = new Handler();
				//gets a list of available conferences
				conferences = new ConferenceList(this, LocalUser.getLoggedInUser().getConferenceList(), mUpdateDisplayRunnable);
				//creates the adapter
				localUser = LocalUser.getLoggedInUser();
				mSchedule = new MySimpleAdapter(this, conferences, R.layout.conference_child_layout,
						new String[] {CONFERENCESTATUS, CONFERENCENAME},
						new int[] {R.id.ivStatus, R.id.conferenceText});

				//sets the xml layout
				setContentView(R.layout.header_layout);
				
				//sets the handler and runnables of the web service

				WebService.currentactivity = this;
                WebService.mHandler = mHandler;
                WebService.mUpdateDisplayRunnable = mUpdateStatus;
                //set the activity and the runnable to update the activity of the local user class
                LocalUser.setGroupactivity(this);
                LocalUser.setmCreateError(mCreateError);

                // The status button is wired only when this feature is enabled. Otherwise
                // statusButton stays null, and updateStatus then skips setPresenceStatus.
                if (localUser.isFeatureEnabled(5)) {
                    //finds the status button
                    statusButton = (ImageButton)findViewById(R.id.StatusImageButton);
                    //sets the OnclickListener for the status button
                    if (statusButton != null) {
                        statusButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //opens the status dialog
                                if (statusDialog == null || !statusDialog.isShowing()) {
                                    if (LocalUser.getLoggedInUser() != null) {
                                        statusDialog = new StatusDialog(ConferenceActivity.this);
                                        statusDialog.setOwnerActivity(ConferenceActivity.this);
                                        statusDialog.show();
                                    }
                                }
                            }
                        });
                    }
                }
				//finds the device button
				deviceButton = (ImageButton)findViewById(R.id.DeviceImageButton);
				//sets the OnlickListener for the device button
				if (deviceButton != null) 
				{
					deviceButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick (View v) 
						{
							
							//opens the device select list
							Intent i = new Intent(ConferenceActivity.this, SelectDeviceDialog.class);
							startActivityForResult(i, 4);
						}
					});
				}
				
				//finds the views of the header text and the status text
				tv = (TextView)findViewById(R.id.textHeader);
				tv.setText(Helpers.getDeviceText(this));

				statusTv = (TextView)findViewById(R.id.statusTextView);
				// Must run after tv and statusTv are looked up, because it sets their widths.
				setHeaderWidth();
				
				// Registers this activity as the user's listener, so onUserDataChanged reaches it.
				localUser=LocalUser.getLoggedInUser();
				localUser.setListener(this);

				
				//sets the status icon
				setPresenceStatus();
				//sets the adapter of the list
				setListAdapter(mSchedule);
				
				//autoupdate
				if(settings.getBoolean("autorefresh", false)&&localUser!=null)
			 	{
					//refresh all necessary lists from server
			 	  localUser.refreshConferenceList();
			 	  localUser.refreshUserPresenceStatus();
			 	  localUser.refreshDeviceList();
			 	}
				
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				registerForContextMenu(getListView());
			
				LogToFile.write(Log.INFO, "ConferenceActivity", "Activity created successfully");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "ConferenceActivity-OnCreate", e.getMessage());
			}
		}
	
	//sets the header and status view to a default size
	private void setHeaderWidth()
	{
		  DisplayMetrics metrics = new DisplayMetrics();
	        
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int orientation  = getWindowManager().getDefaultDisplay().getOrientation();
		    LogToFile.write(Log.DEBUG, "header","orientation: "+orientation);
		    
		    // Replaces the default width of 210. The orientation above is only logged.
		    headerwidth = Helpers.calcTextfieldWidth(this, false);
		    LogToFile.write(Log.DEBUG, "header","width: "+headerwidth);
			// All four width setters get the same value, so the header and status text keep a
			// fixed width whatever text they show.
			tv.setWidth(headerwidth);
			tv.setMaxWidth(headerwidth);
			tv.setMinWidth(headerwidth);
			tv.setMinimumWidth(headerwidth);
			statusTv.setWidth(headerwidth);
			statusTv.setMaxWidth(headerwidth);
			statusTv.setMinWidth(headerwidth);
			statusTv.setMinimumWidth(headerwidth);

	}
	
	private class MySimpleAdapter extends SimpleAdapter
	{
		public MySimpleAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
		{
			super(context, data, resource,from,to);
		}
		
		/**
		 * Returns the row index rather than the row's map. getItemId likewise returns the
		 * position.
		 */
		public Object getItem(int index)
		{
			return index;
		}
		
		/**
		 * If the base adapter throws, the error is logged and the row is reported as disabled.
		 */
		public boolean isEnabled(int position)
		{
			boolean enabled = false;
			try
			{
				enabled = super.isEnabled(position);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "ConferenceActivity-isEnabled", e.getMessage());
			}
			return enabled;
		}
		
		public long getItemId(int position)
	     { 
	     return position; 
	     }
		
		/**
		 * Counts the ad hoc row as well as the conferences.
		 */
		public int getCount() 
		{
			return conferences.size();
		}
		
		/**
		 * Holds the same lock as refresh, so a row is never bound while the list is being rebuilt.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			lock.lock();
			try
			{
				convertView=super.getView(position, convertView, parent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "ConferenceActivity-getView", e.getMessage());
			}
			finally
			{
				lock.unlock();
			}
			
			return convertView;
		}
	}

	/**
	 * Sets a status if necessary
	 * @param status
	 */
	public void setStatus(String status)
	{
		// Only stores the text. It appears once mUpdateStatus runs updateStatus.
		this.status = status;
	}

	/**
	 * Updates the status text, the device text and the status and device buttons
	 */
	private void updateStatus()
	{
		//updates the status on the UI
		statusTv.setText(status);
		statusTv.invalidate();
		tv.setText(Helpers.getDeviceText(this));
		tv.invalidate();
		//invalidates the status and device button to show changes
		if (statusButton != null && deviceButton != null) 
		{
		//shows the new status information
			setPresenceStatus();
		}
	}
	
	/**
	 * Sets the status and device buttons and invalidates them
	 */
	public void setPresenceStatus()
	{
		Helpers.setPresenceStatus(this.statusButton, this.deviceButton);
	}
	
	//sets the status and device button to the current values
	private void updateDisplayIcon()
	{
		setPresenceStatus();
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		lock.lock();
		// conferences.size() counts the ad hoc row, so this admits rows 1 to the number of
		// conferences.
		if (position>0 && (position < conferences.size()))
		{
			//opens the conference detail dialog
			Intent i = new Intent(getBaseContext(), ConferenceDialog.class);
			// Row 0 is the ad hoc entry, so the dialog gets the conference index: row 3 becomes
			// index 2.
			i.putExtra("position", position-1);
			startActivityForResult(i, 0);
		}
		else if (position==0)
		{
			//create a new conference
			createConference();
		}

		lock.unlock();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onDestroy()
	{
		// The listener that the conference list adds in onCreate goes with the screen.
		if (conferences != null)
		{
			conferences.getConferences().removeListener(conferences);
		}
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
    	{
			LogToFile.write(Log.INFO, "ConferenceActivity", "resume started");
			
			// Another activity may have taken over the WebService and LocalUser hooks while this
			// one was paused, so they are claimed again on every resume.
			if (LocalUser.getLoggedInUser()!=null)
			{
				//sets the runnables und handler for the web service class
				WebService.currentactivity = this;
                WebService.mHandler = mHandler;
                WebService.mUpdateDisplayRunnable = mUpdateStatus;
                //sets the activity for the local user, for updating purposes
                LocalUser.setGroupactivity(this);
                LocalUser.setmCreateError(mCreateError);
			}
			
			// Without a logged-in user nothing here can be shown, so the activity closes itself.
			if (LocalUser.getLoggedInUser() == null) 
			{
				LogToFile.write(Log.INFO, "ConferenceActivity", "reference of local user lost");
				finish();
			}
			
			LogToFile.write(Log.INFO, "ConferenceActivity", "resume succeeded");
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		LogToFile.write(Log.ERROR, "ConferenceActivity-onResume", e.getMessage());
    	}
	}
	
	/**
	 * Creates the overflow menu. What happens when a menu item is clicked, is defined in the onOptionsItemSelected method.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu, this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.conference_menu, menu);
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		VirtualConference conference;
		// The ad hoc row at position 0 gets no context menu items.
		if (info.position>0)
		{
			// The bound is checked against the user's conference list, which has no ad hoc row, so
			// position - 1 stays a valid index.
			if (info.position>0 && info.position <= LocalUser.getLoggedInUser().getConferenceList().getCount())
			{
				conference = (VirtualConference)LocalUser.getLoggedInUser().getConferenceList().elementAtIndex(info.position-1);
				
				if (conference!=null)
				{
					// Only one of start and terminate is offered, based on whether the conference
					// is currently active.
					if (conference.isActive())
					menu.add(0,STOPCONFERENCE, 0, getString(R.string.TerminateConferenceMenuItem));
					else
					menu.add(0,STARTCONFERENCE, 0, getString(R.string.StartConference));
				}
			}
		}
	}
	
	//handles device orientation changes
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// The width is recomputed after rotation because it depends on the new screen size.
		super.onConfigurationChanged(newConfig);
		setHeaderWidth();
		tv.invalidate();
		statusTv.invalidate();
	}
	
	/**
	 * Menu items are matched by the STARTCONFERENCE and STOPCONFERENCE ids set in
	 * onCreateContextMenu, so these constants must stay distinct.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		lock.lock();
		if (item!=null && item.getMenuInfo()!=null)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if (item.getItemId()==STOPCONFERENCE)
			{
				//stop the conference
				if (info.position>0 && info.position <= LocalUser.getLoggedInUser().getConferenceList().getCount())
					LocalUser.getLoggedInUser().terminateConference((VirtualConference)LocalUser.getLoggedInUser().getConferenceList().elementAtIndex(info.position-1));
			}
			else if (item.getItemId()==STARTCONFERENCE)
			{
				//start the conference
				if (info.position>0 && info.position <= LocalUser.getLoggedInUser().getConferenceList().getCount())
					LocalUser.getLoggedInUser().startConference((VirtualConference)LocalUser.getLoggedInUser().getConferenceList().elementAtIndex(info.position-1),LocalUser.getLoggedInUser(). getPreferredDevice());
			}

		}
		lock.unlock();
		return false;
	}

	/**
	 * Reloads the list and adds every entry to the list of the adapter
	 * @param group
	 */
	private void refresh(RespondingArrayList group) 
	{
		// Shares the lock with getView, so rows are not read while the list is cleared and
		// rebuilt. With an empty group the list holds only the ad hoc row.
		lock.lock();
		try
		{
			// Row 0 of the adapter is the ad hoc entry added first, so conference i of the group
			// is always at adapter row i + 1. onListItemClick, onCreateContextMenu and
			// onContextItemSelected all undo this shift with position - 1.
			LogToFile.write(Log.INFO, "ConferenceActivity", "refresh() started");
			
			
			//clears the list of the adapter to be able to reload the list
			conferences.clear();
			HashMap<String, String> item;
			String icon;
			
			//add a start adhoc group button
			item = new HashMap<String, String>();
			item.put(CONFERENCESTATUS, "2130837574");
			item.put(CONFERENCENAME, getResources().getString(R.string.StartAdhocConference));
			conferences.add(item);

			
			for (int i = 0; i < group.getCount() ; i++) 
			{
				item = new HashMap<String, String>();
				//gets the icon matching the status of the conference
				icon = VirtualConference_Android.ConferenceStatus.getIconFileName(((VirtualConference)group.elementAtIndex(i)).getStatus());
				item.put(CONFERENCESTATUS, icon);

				item.put(CONFERENCENAME, ((VirtualConference)group.elementAtIndex(i)).getDisplayName());
				
				conferences.add(item);
			}
			LogToFile.write(Log.INFO, "ConferenceActivity", "refresh succeeded");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ConferenceActivity-refresh", e.getMessage());
		}
		finally
		{
			lock.unlock();
		}
	}

	//opens an adhoc conference editor
	private void createConference()
    {
    	
    	//Sets the runnables of the web service to null
    	WebService.currentactivity = null;
    	WebService.mHandler = null;
		WebService.mUpdateDisplayRunnable = null;
		
    	Intent adhocconf = new Intent(this, AdhocConferenceActivity.class);
    	adhocconf.putExtra("groupname", getResources().getString(R.string.CreateConferenceDialogTitle));
    	adhocconf.putExtra("startConference", true);
    	adhocconf.putExtra("position", 0);
    	adhocconf.putExtra("completelist", true);
    	
    	startActivityForResult(adhocconf, 0);
    }
	
	/**
	 * Handles the selection of an overflow menu item. For each menu item, an action is defined.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		switch (item.getItemId()) 
		{
			case R.id.RefreshConferences:
				//refresh all conferences
				if (localUser!=null) 
				{
					localUser.refreshConferenceList();
				}
				// Reports the refresh item as handled even when no user is set. Other items fall
				// through to false.
				handled=true;
				break;
			default:
				handled=false;
		}
		return handled;
	}


	public void onUserDataChanged() {
		// The icon update touches views, so it is run on the UI thread whichever thread the
		// listener is called from.
		runOnUiThread(mUpdateDisplayIcon);
	}



	private final Runnable mCreateError = new Runnable() 
    {
	   	 public void run() 
	   	 {
	   		 createAlert();
	   	 }
   	 	private void createAlert()
   		{
   			try
   			{
   				// An alert appears only when the logged-in user holds an error with a message.
   				if (LocalUser.getLoggedInUser().getError() != null && LocalUser.getLoggedInUser().getError().getMessage()!=null)
   				{
   					AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceActivity.this);
   					builder.setMessage(LocalUser.getLoggedInUser().getError().getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            dialog.cancel();
                        }
                    });
   					AlertDialog alert = builder.create();
   					alert.show();
   				}
   			}
   			catch (Exception e)
   			{
   				e.printStackTrace();
   				LogToFile.write(Log.ERROR, "Create alert",e.getMessage());
   			}
   		}
    };

}
