/*
 * Shows the logged-in user's call journal as a list under a header that holds the device text, the
 * presence status and two buttons. In onCreate a JournalList is built over the user's journal
 * record list, the shared selection flags and mUpdateDisplayRunnable; running that runnable calls
 * updateDisplay, which rebuilds one row map per record through refresh and redraws the adapter. On
 * create and on every resume the activity puts its handler and runnables into static hooks on
 * WebService and LocalUser. The ReentrantLock guards the row maps and selection flags across
 * refresh, getView and list clicks. In multi-select mode clicks toggle flags, and the options menu
 * removes the checked records together.
 */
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
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.JournalEntryDialog;
import com.telderen.osmc.Dialogs.SelectDeviceDialog;
import com.telderen.osmc.Dialogs.StatusDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.JournalList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.webservice.journal.JournalRecord_Android;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JournalActivity extends ListActivity implements LocalUser.Listener {
    
	/**
	 * One HashMap per displayed row, keyed png1, name, date and time; the adapter shows these maps
	 * and getJournal returns the record list they are built from.
	 */
	private JournalList journallist;
	private static final String PREF_NAME = "OSMC-Content";
	private boolean multiselect = false;
	/**
	 * One flag per row, kept in step with journallist because refresh clears both and appends to
	 * both; true means the row is checked in multi-select mode.
	 */
	private ArrayList<Boolean> selection;
	private Handler mHandler = null;
	/**
	 * Set through setStatus and copied into statusTv only when mUpdateStatus runs.
	 */
	private String status = "";
	private StatusDialog statusDialog = null;
	private LocalUser localUser = null;
	private SharedPreferences settings = null;
	/**
	 * Reentrant, so updateDisplay can hold it and still call refresh, which locks it again.
	 */
	final Lock lock = new ReentrantLock();
	private ImageButton statusButton = null;
	private ImageButton deviceButton = null;
	TextView headerTv = null;
	private TextView statusTv = null;
	private JournalEntryDialog journalentrydialog;
    
    /**
     * Item ids for the long-press menu, added in onCreateContextMenu and compared in
     * onContextItemSelected.
     */
    public static final int OPEN=1;
	public static final int CALL=2;
	public static final int DELETE=3;
	
	// result code for the "more" activity
	private static final int RESULTMOREACTIVITY = -2;
    

    @Override
    public void onResume() {
            super.onResume();
            try {
                    LogToFile.write(Log.INFO, "JournalActivity", "resume started");
                    // WebService and LocalUser keep these hooks in static fields, so each resume
                    // points them back at this activity's handler and runnables.
                    if (LocalUser.getLoggedInUser() != null) {
	                    localUser = LocalUser.getLoggedInUser();
	                    localUser.setListener(this);
	            		WebService.Initialize();
	        			WebService.currentactivity = this;
	                    WebService.mHandler = mHandler;
	                    // runnable the web service uses to update the status header
	        			WebService.mUpdateDisplayRunnable = mUpdateStatus;
	        		    LocalUser.setGroupactivity(this);
	                    LocalUser.setmCreateError(mCreateError);
	                    // The autorefresh preference defaults to false; when true, the journal,
	                    // presence and device refreshes are requested on every resume as well as
	                    // on create.
	                    if (settings.getBoolean("autorefresh", false)) {
	                    	if (LocalUser.getLoggedInUser() != null) {
	                    		localUser.refreshJournalRecordList();
	                    		localUser.refreshUserPresenceStatus();
	                    		localUser.refreshDeviceList();
	                    	}
	                    }
                    } else {
		                // With no logged-in user, every WebService hook is cleared and its request
		                // thread stopped before the screen closes, so nothing is delivered to this
		                // activity afterwards.
		                LogToFile.write(Log.WARN, "JournalActivity", "reference of local user lost");
		    			WebService.currentactivity = null;
		       			WebService.mHandler = null;
		    			WebService.mUpdateDisplayRunnable = null;
		    			WebService.StopRequestThread();
		    			WebService.setHttpTransport(null);
		    			WebService.setLogout(false);
		    			WebService.SetGroupActivity(null);
		                finish();
                    }
                    LogToFile.write(Log.INFO, "JournalActivity", "resume succeeded");
            } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are logged and not rethrown; super.onResume has already run by this
                    // point.
                    LogToFile.write(Log.ERROR, "JournalActivity-onResume", e.getMessage());
            }
    }

    /** Called when the activity is first created. */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
	            LogToFile.write(Log.INFO, "JournalActivity", "Create Activity");
	            // Loaded here because onResume reads the autorefresh flag from these settings.
	            settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	            setTitle(R.string.JournalListTabName);
	            mHandler = new Handler();
	            // Unlike onResume, this does not test for a logged-in user; any exception from
	            // here on jumps to the catch at the end and skips the remaining setup.
	            localUser = LocalUser.getLoggedInUser();
	            localUser.setListener(this);
	            selection = new ArrayList<Boolean>();
	            // In the shown code updateDisplay is reached only through mUpdateDisplayRunnable,
	            // handed to JournalList here.
	            journallist = new JournalList(this, LocalUser.getLoggedInUser().getJournalRecordList(), selection,
	                    mUpdateDisplayRunnable);
	    		// The from keys and to ids pair by index: png1 goes to ImageView01, name to
	    		// TextView01, date to TextView02 and time to TextView03 in each journal_layout
	    		// row.
	    		mSchedule = new MySimpleAdapter(this,
	                    journallist, R.layout.journal_layout,
	                    new String[] {"png1","name", "date", "time"},
	                    new int[] {R.id.ImageView01,R.id.TextView01, R.id.TextView02, R.id.TextView03});
	            // The header layout must be set before the findViewById calls below, which look up
	            // views inside it.
	            setContentView(R.layout.header_layout);	
	    		WebService.currentactivity = this;
	            WebService.mHandler = mHandler;
	            // runnable the web service uses to update the status header
    			WebService.mUpdateDisplayRunnable = mUpdateStatus;
    		    LocalUser.setGroupactivity(this);
                LocalUser.setmCreateError(mCreateError);
	            // create status button and register listener (only if feature 5 is enabled)
	            if (localUser.isFeatureEnabled(5)) {
		            statusButton = (ImageButton)findViewById(R.id.StatusImageButton);
		            if (statusButton != null) {
		            	statusButton.setOnClickListener(new View.OnClickListener() {
		            		@Override
		            		public void onClick(View v)
		            		{
		            			// Prevents a second status dialog from opening while one is still
		            			// showing.
		            			if(statusDialog == null || !statusDialog.isShowing()) {
		            				if (LocalUser.getLoggedInUser() != null) {
		            					statusDialog = new StatusDialog(JournalActivity.this);
				            			statusDialog.setOwnerActivity(JournalActivity.this);
				            			statusDialog.show();
		            				}
		            			}
		            		}
		            	});
		            }
	            }
	            // create device button and register listener
	            deviceButton = (ImageButton)findViewById(R.id.DeviceImageButton);
	            if (deviceButton != null) {
		            deviceButton.setOnClickListener(new View.OnClickListener() {
		            	@Override
		            	public void onClick(View v)
		                {
	            			Intent i = new Intent(JournalActivity.this, SelectDeviceDialog.class);
	    	    			JournalActivity.this.startActivityForResult(i, 4);
		                }
		            }
		            );
	            }
	            headerTv = (TextView)findViewById(R.id.textHeader);
	            // The same helper text is written again by updateStatus.
	            headerTv.setText(Helpers.getDeviceText(this));
	            statusTv = (TextView)findViewById(R.id.statusTextView);
	            setPresenceStatus();
	            // fit the header text fields to the screen width
	            setHeaderWidth();
	            setListAdapter(mSchedule);
	            // Single choice mode; multi-select is tracked in the selection list and drawn with
	            // checkboxes, not through the ListView choice mode.
	            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	            
	            // A long press on a row opens the menu built in onCreateContextMenu, and the row
	            // position arrives through AdapterContextMenuInfo.
	            registerForContextMenu(getListView());
	    		
	            // start setting user data only in the case how the user wants an autorefresh
	    		if (settings.getBoolean("autorefresh", false)) {
	                localUser.refreshJournalRecordList();
	        		localUser.refreshUserPresenceStatus();
	        		localUser.refreshDeviceList();
	    		}
	    		LogToFile.write(Log.INFO, "JournalActivity", "Activity created successfully");
            } catch (Exception e) {
				e.printStackTrace();
		    }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.journal_menu, menu);
        return true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
		// All three items share group 0 and order 0, so they are listed in the order they are
		// added.
		menu.add(0,OPEN, 0, this
				.getString(R.string.Open));
		menu.add(0, CALL, 0, this
				.getString(R.string.Call));
		menu
				.add(0, DELETE, 0, this.getString(R.string.Delete));
	}
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	try {
			if (item != null && item.getMenuInfo() != null) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				int position = info.position;
				View view = info.targetView;
				// The row position is bounds-checked against the user's record list and used
				// directly as the record index.
				if (position >= 0 && position < LocalUser.getLoggedInUser().getJournalRecordList().getCount()) {
					// Kept in the static field, so getJournalRecord returns this record after the
					// menu closes.
					record = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(position);
					String contactname, date="", time="";
					// This fallback name stays if getDisplayName throws; the "$conference$" marker
					// is replaced by the localized Conference text.
					contactname = this.getResources().getString(R.string.UnknownAddress);
					try {
						contactname = record.getDisplayName(LocalUser.getLoggedInUser(), null);
						if(contactname.equals("$conference$")) {
							contactname = this.getResources().getString(R.string.Conference);
						}
					} catch (Exception e) {
					}
					try {
				    	JournalRecord_Android record_a = new JournalRecord_Android(record);
				        // The created timestamp is used as milliseconds for Date and formatted
				        // with the device's medium date and time formats; if anything fails, date
				        // and time stay empty.
				        Date d = new Date(record_a.getCreatedTimeStamp());
				        DateFormat format_d = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
				        DateFormat format_t = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
				        date = format_d.format(d);
				        time = format_t.format(d);
					} catch (Exception e) {
                		e.printStackTrace();
                        LogToFile.write(Log.ERROR, "AdhocConferenceActivity-Refresh", e.getMessage());
	                }
					if (item.getItemId() == OPEN) {
						if(journalentrydialog == null || !journalentrydialog.isShowing()) {
							journalentrydialog = new JournalEntryDialog(this);
			        		journalentrydialog.setRecord(record);
			        		journalentrydialog.setContactName(contactname);
			        		journalentrydialog.setContactNumber(record.getRemoteAddress());
			        		journalentrydialog.setDateTime(date + " " + time);
			        		String duration = record.getStringPropertyByName("duration");
			        		try {
			        			// The duration property is read as seconds, so 125 becomes
			        			// "02:05"; a null or non-numeric value falls back to "00:00:00".
			        			long tempduration = Long.parseLong(duration);
			        			journalentrydialog.setDuration(DateUtils.formatElapsedTime(tempduration));
			        		}
			        		catch(Exception e) {
			        			e.printStackTrace();
			        			journalentrydialog.setDuration("00:00:00");
			        		}
			        		ImageView directionID;
			        		// The direction icon is copied from the pressed row's image, so the
			        		// dialog shows the same icon as the list.
			        		directionID = (ImageView)view.findViewById(R.id.ImageView01); 
			        		journalentrydialog.setDirectionID(directionID.getDrawable());
			        		journalentrydialog.setOwnerActivity(this);
			        		journalentrydialog.show();
			        	}
					} else if (item.getItemId() == CALL) {
						if (record != null && record.getRemoteAddress() != null) {
					    	// The intent carries no extras; the chosen record is reachable only
					    	// through getJournalRecord.
					    	Intent intent = new Intent(this, CallContactDialog.class);
					    	startActivityForResult(intent, 0);
					    	return true;
						}
			    	} else if (item.getItemId() == DELETE) {
			    		// Returns true even when the position check fails and nothing is removed.
			    		if (LocalUser.getLoggedInUser() != null && position < LocalUser.getLoggedInUser().getJournalRecordList().getCount()) {
							LocalUser.getLoggedInUser().removeJournalRecord(record);
			    		}
			    		return true;
			    	}
					// OPEN ends here with false, as does CALL when the record or its address is
					// null.
					return false;
				}
	    	}
    	} catch (Exception e) {
    	}
    	return false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Widths are recomputed because calcTextfieldWidth depends on the current screen, and
    	// invalidate redraws both header fields at the new size.
    	setHeaderWidth();
    	headerTv.invalidate();
    	statusTv.invalidate();
    }
    
    
    // make the currently selected journal record available through the whole application
 	private static JournalRecord record = null;
 	public static JournalRecord getJournalRecord() {
 		return record;
 	}
    
 	/**
 	 * Starting value only; every setHeaderWidth call overwrites it.
 	 */
 	private int headerwidth = 210;
 	
 	private void setHeaderWidth() {
 		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int orientation = getWindowManager().getDefaultDisplay().getOrientation();
		LogToFile.write(Log.DEBUG, "header", "orientation: " + orientation);
		// Passing false requests the width for a list without checkboxes; getView calls the same
		// helper with the current multiselect flag.
		headerwidth = Helpers.calcTextfieldWidth(this, false);
		LogToFile.write(Log.DEBUG, "header", "width: " + headerwidth);
		if (headerTv != null) {
			// All four width setters get the same value, so the header field is pinned to exactly
			// that width.
			headerTv.setWidth(headerwidth);
			headerTv.setMaxWidth(headerwidth);
			headerTv.setMinWidth(headerwidth);
			headerTv.setMinimumWidth(headerwidth);
		}
		if (statusTv != null) {
			statusTv.setWidth(headerwidth);
			statusTv.setMaxWidth(headerwidth);
			statusTv.setMinWidth(headerwidth);
			statusTv.setMinimumWidth(headerwidth);
		}
 	}
 	
    
    @Override
    public void onDestroy() {
		// The entry dialog is dismissed before the activity is torn down, so its window is not
		// left attached to a destroyed activity.
		if(journalentrydialog != null) {
			journalentrydialog.dismiss();
		}
        super.onDestroy();
		// Clearing the adapter and the two fields lets updateDisplay skip its work, because it
		// checks mSchedule for null.
		this.setListAdapter(null);
		// The listener that the journal list adds in onCreate goes with the screen.
		if(journallist != null) {
			journallist.getJournal().removeListener(journallist);
		}
		this.journallist = null;
		this.mSchedule = null;
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }
    
    private void refresh(RespondingArrayList al) {
    	// Rebuilds every row from al while holding the lock; getView and list clicks take the same
    	// lock and never see half-cleared lists.
    	lock.lock();
    	try {
			journallist.clear();
			selection.clear();
			// Only JournalRecord elements produce rows; for three records journallist gets three
			// maps and selection becomes false, false, false, so every refresh clears all checks.
			for (int i=0;i<al.getCount();i++) {
            	if (al.elementAtIndex(i) instanceof JournalRecord) {
            		JournalRecord record = (JournalRecord) al.elementAtIndex(i);
					HashMap<String, String> m = new HashMap<String, String>();
					int recordType = record.getRecordType();
					// The icon file name is chosen from the record type, and the adapter binds it
					// to ImageView01.
					String icon = JournalRecord_Android.RecordType.getIconFileName(recordType);
				    m.put("png1", icon);
	                String date="", time="";
	                String contactname;
	                contactname = this.getResources().getString(R.string.UnknownAddress);
	                try {
	                	contactname = record.getDisplayName(LocalUser.getLoggedInUser(), null);
	                	if(contactname.equals("$conference$")) {
	                		contactname = this.getResources().getString(R.string.Conference);
	                	}
	                } catch (Exception e) {
	                }
	                try {
                    	JournalRecord_Android record_a = new JournalRecord_Android(record);
                        Date d = new Date(record_a.getCreatedTimeStamp());
                        DateFormat format_d = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
                        DateFormat format_t = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                        date = format_d.format(d);
                        time = format_t.format(d);
                	} catch (Exception e) {
                		e.printStackTrace();
                        LogToFile.write(Log.ERROR, "AdhocConferenceActivity-Refresh", e.getMessage());
	                }
	                m.put("name", contactname);
					m.put("date", date);
					m.put("time", time);
					journallist.add(m);
					selection.add(false);
                }
            }
			LogToFile.write(Log.INFO, "JournalActivity", "Journallist refreshed successfully");
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalActivity-Refresh", e.getMessage());
		} finally {
			// Released in finally, so a failure partway through the loop still frees the lock,
			// leaving only the rows built so far.
			lock.unlock();
		}
	 }
    
	private MySimpleAdapter mSchedule;
	
	/**
	 * Reports row positions as both items and ids and reads its count straight from journallist,
	 * so clears and additions made by refresh show at the next redraw.
	 */
	private class MySimpleAdapter extends SimpleAdapter {
		
		public MySimpleAdapter(Context context,List<? extends Map<String, ?>> data,int resource,String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the row map.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			boolean isEnabled=false;
			try {
				// If the parent's check throws, the row is reported as disabled.
				isEnabled = super.isEnabled(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isEnabled;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Read on every call, so the count follows journallist after each refresh.
			return journallist.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Held while the selection list is read, so refresh cannot clear it partway through
			// drawing a row.
			lock.lock();
			View v = convertView;
			try {
				v = super.getView(position, convertView, parent);
				if (v != null) {
					TextView tv = (TextView)v.findViewById(R.id.TextView01);
					// The name column width is recomputed for each row, because the multiselect
					// flag changes it.
					tv.setWidth(Helpers.calcTextfieldWidth(JournalActivity.this, multiselect));
					if (position >= 0 && position < selection.size()) {
						// In multi-select the checkbox shows the row's flag; otherwise it is
						// hidden and unchecked so a reused row view keeps no old check.
						if(multiselect)
						{
							if (selection.size() > position){
								if(selection.get(position)) {
									CheckBox cb = (CheckBox) v.findViewById(R.id.CheckBox01);
									cb.setVisibility(View.VISIBLE);
									cb.setChecked(true);
								}
								else {
									CheckBox cb = (CheckBox) v.findViewById(R.id.CheckBox01);
									cb.setVisibility(View.VISIBLE);
									cb.setChecked(false);
								}
							}
						}
						else {
							if (selection.size() > position) {
								CheckBox cb = (CheckBox) v.findViewById(R.id.CheckBox01);
								cb.setVisibility(View.GONE);
								cb.setChecked(false);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalActivity-getView", e.getMessage());
			} finally {
				lock.unlock();
			}
			return v;
		}

	}
	
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// In multi-select a click toggles the row's flag and redraws; otherwise it opens the entry
		// dialog for the record at the same position.
		lock.lock();
		try {
			LogToFile.write(Log.INFO, "JournalActivity", "Listitem click started");
			if(position >= 0 && position < selection.size()){
				int listposition = position;
				if(multiselect) {
					selection.set(listposition, !selection.get(listposition));
					runOnUiThread(mUpdateSelection);
				}
				else
				{
					if(journalentrydialog == null || !journalentrydialog.isShowing())
				    {
						// The dialog opens only if the record list holds this position, and no new
						// dialog is created while one is showing.
						if(LocalUser.getLoggedInUser().getJournalRecordList().getCount() > listposition) {
							JournalRecord record = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(listposition);
							journalentrydialog = new JournalEntryDialog(this);
			        		journalentrydialog.setRecord(record);
			        		TextView contactTv;
			        		contactTv = (TextView)v.findViewById(R.id.TextView01); 
			        		// Name, date and time are read from the clicked row's text views,
			        		// which hold the values refresh wrote.
			        		journalentrydialog.setContactName(contactTv.getText().toString());
			        		journalentrydialog.setContactNumber(record.getRemoteAddress());
			        		TextView dateTv, timeTv;
			        		dateTv = (TextView)v.findViewById(R.id.TextView02);
			        		timeTv = (TextView)v.findViewById(R.id.TextView03);
			        		journalentrydialog.setDateTime(dateTv.getText().toString() + " " + timeTv.getText().toString());
			        		String duration = ((JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(listposition)).getStringPropertyByName("duration");
			        		try {
			        			long tempduration = Long.parseLong(duration);
			        			journalentrydialog.setDuration(DateUtils.formatElapsedTime(tempduration));
			        		}
			        		catch(Exception e) {
			        			e.printStackTrace();
			        			journalentrydialog.setDuration("00:00:00");
			        		}
			        		ImageView directionID;
			        		directionID = (ImageView)v.findViewById(R.id.ImageView01); 
			        		journalentrydialog.setDirectionID(directionID.getDrawable());
			        		journalentrydialog.setOwnerActivity(this);
			        		journalentrydialog.show();
						}
				    }
				}
			}
			LogToFile.write(Log.INFO, "JournalActivity", "List item clicked successfully");
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The RemoveRecord item is visible only in multi-select mode.
		if(!multiselect)
		{
			MenuItem m = menu.findItem(R.id.RemoveRecord);
			if (m != null) {
				m.setVisible(false);
			}
		}
		else
		{
			MenuItem m = menu.findItem(R.id.RemoveRecord);
			if (m != null) {
				m.setVisible(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.Contacts: {
		    // Closes this screen with no result set.
		    finish();
		    return true;
		}
		case R.id.multiSelection: {
			// Switching multi-select off clears every flag, so turning it on again starts with no
			// rows checked.
			multiselect = !multiselect;
		    if(!multiselect) {
		    	resetSelection();
		    }
		    runOnUiThread(mUpdateSelection);
		    return true;
		}
		case R.id.refresh: {
			if (localUser != null) {
				localUser.refreshJournalRecordList();
			}
			return true;
		}
		case R.id.More: {
			setResult(RESULTMOREACTIVITY);
			finish();
		    return true;
		}
		case R.id.RemoveRecord: {
			try
			{
				// Leaves multi-select mode first, then collects the records at checked positions
				// in ascending order; with flags false, true, true and three records, records 1
				// and 2 are removed in one call.
				multiselect=false;
				Vector<JournalRecord> vector= new Vector<JournalRecord>();
				for(int i=0; i < selection.size(); i++) {
					{
						// Positions beyond the record list's count are skipped even if their flag
						// is set.
						if(selection.get(i) && i < LocalUser.getLoggedInUser().getJournalRecordList().getCount()) {
							vector.add((JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(i));
						}
					}
				}
				
				LocalUser.getLoggedInUser().removeJournalRecords(vector);
				resetSelection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list refresh is requested even when building or removing the batch threw.
			LocalUser.getLoggedInUser().refreshJournalRecordList();
		    return true;
		}
		default:
			return false;
		}
	}
	
	public void setPresenceStatus() {
		// statusButton may be null here when feature 5 is off.
		Helpers.setPresenceStatus(statusButton, deviceButton);
	}
	
	private void resetSelection() {
		// Locks on the selection list itself, not on the shared ReentrantLock.
		synchronized(selection) {
			for(int i=0; i < selection.size(); i++) {
				selection.set(i,false);
			}
    	}
	}
	
	private final Runnable mUpdateStatus = new Runnable() {
		@Override
		public void run() {
			updateStatus();
		}
	};
	
	public void setStatus(String text) {
		// Only stores the text; it appears after mUpdateStatus runs.
		status = text;
	}
	
	private void updateStatus() {
		// Touches views, so it must run on the UI thread.
		statusTv.setText(status);
		statusTv.invalidate();
		headerTv.setText(Helpers.getDeviceText(this));
		headerTv.invalidate();
		if (statusButton != null && deviceButton != null) {
			setPresenceStatus();
		}
	}

	
	/*---------------------------------
	 * Create errors
	 *---------------------------------*/
	private final Runnable mCreateError = new Runnable() {
		@Override
		public void run() {
			createAlert();
		}
		
		private void createAlert() {
			try {
				if (LocalUser.getLoggedInUser().getError() != null && LocalUser.getLoggedInUser().getError().getMessage() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(JournalActivity.this);
					builder.setMessage(LocalUser.getLoggedInUser().getError().getMessage())
					       .setCancelable(false)
					       .setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					           @Override
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
			    	alert.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
		    	LogToFile.write(Log.ERROR, "JournalActivity-createAlert", e.getMessage());
			}
		}
	};
	
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		@Override
		public void run() {
			updateDisplay();
		}
	};
	
	private final Runnable mUpdateStatusIcon = new Runnable(){
        @Override
        public void run() {
           updateStatusIcon();
        }
	};
	
	/**
	 * Synchronized on the activity instance.
	 */
	private synchronized void updateStatusIcon() {
		setPresenceStatus();
	}
	
	
	@Override
	public void onUserDataChanged() {
		try {
			// runOnUiThread runs the update at once when already on the UI thread, otherwise it
			// posts it there.
			runOnUiThread(mUpdateStatusIcon);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private final Runnable mUpdateSelection = new Runnable() {
		@Override
		public void run() {
			updateSelection();
		}
	};
	
	private void updateSelection() {
		// Makes the ListView call getView again, so checkboxes redraw from the current flags.
		mSchedule.notifyDataSetChanged();
	}
	
	private void updateDisplay() {
		lock.lock();
		try {
			// mSchedule is null after onDestroy, so a late run does nothing; refresh takes the
			// lock again, which works because it is reentrant.
			if (mSchedule != null) {
				refresh(journallist.getJournal());
				mSchedule.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalActivity-updateDisplay", e.getMessage());
		} finally {
			lock.unlock();
		}
	}
}
