/*
 * Turns call-journal records into display rows of a record-type icon, a display name and a
 * formatted date and time, appending a false selection flag for each row. Elements that are not
 * JournalRecord instances are skipped, so a row position can differ from the element's position in
 * the journal list. The list listens on the journal. Added, removed and full-update callbacks
 * store the new list and post the caller's runnable to the UI thread. Modifications are ignored,
 * and the rows built in the constructor are never changed here.
 */
package com.telderen.osmc.Lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.webservice.journal.JournalRecord_Android;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JournalList extends ArrayList<HashMap<String, String>> implements RespondingArrayList.Listener{
    
    private static final long serialVersionUID = 1L;
    RespondingArrayList journal = null;
    private Activity baseActivity = null;
    ArrayList<Boolean> selection;

    final Lock lock = new ReentrantLock();
    private Runnable mUpdateDisplayRunnable;
    
    public JournalList(Activity baseActivity, RespondingArrayList journal, ArrayList<Boolean> selection, Runnable mUpdateDisplayRunnable) {
        this.baseActivity = baseActivity;
        this.journal= journal;
        this.selection = selection;
        this.mUpdateDisplayRunnable = mUpdateDisplayRunnable;
        this.journal.addListener(this);
        
        String icon = null;
        HashMap<String, String> map;
        
        DateFormat formatdate;
        DateFormat formattime;
        
        for (int i = 0; i < this.journal.getCount(); i++) {
            if (journal.elementAtIndex(i) instanceof JournalRecord) {
                JournalRecord record = (JournalRecord) this.journal.elementAtIndex(i);
                map = new HashMap<String, String>();

                icon = JournalRecord_Android.RecordType.getIconFileName(record.getRecordType());
                map.put("png1", icon);
                // Fallback values that stay in the row when building or formatting the timestamp
                // throws below.
                String date = "13.4.2003";
                String time = "20:45";
                // The localized unknown-address text stays only when getDisplayName itself throws.
                String displayname = baseActivity.getResources().getString(R.string.UnknownAddress);
                try {
                    displayname = record.getDisplayName(LocalUser.getLoggedInUser(), null);
                    // A record named with the $conference$ marker is shown under the localized
                    // conference label instead.
                    if (displayname.equals("$conference$")){
                        displayname=baseActivity.getResources().getString(R.string.Conference);
                    }
                } catch (Exception e) {
                    // keep the unknown-address default
                }
                
                try {
                	JournalRecord_Android record_a = new JournalRecord_Android(record);
                    // The timestamp is passed to Date as milliseconds since the epoch; the two
                    // formats follow the device's locale and its 12/24-hour setting.
                    Date tempdate = new Date(record_a.getCreatedTimeStamp());
                    formatdate = android.text.format.DateFormat.getMediumDateFormat(baseActivity.getApplicationContext());
                    formattime = android.text.format.DateFormat.getTimeFormat(baseActivity.getApplicationContext());
                    date = formatdate.format(tempdate);
                    time = formattime.format(tempdate);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogToFile.write(Log.ERROR, "JournalList-Constructor", e.getMessage());
                }
                 
                map.put("name", displayname);
                map.put("date", date);
                map.put("time", time);
                this.add(map);
                // One false flag per added row keeps selection aligned with the rows rather than
                // with the journal positions.
                this.selection.add(false);
            }
        }
    }
    
    public RespondingArrayList getJournal() {
        return journal;
    }
    
    @Override
	public void onItemAdded(int index, Object object, RespondingArrayList list) {
    	try {
    		this.journal=list;
    	    // The redraw is posted to the UI thread; any exception is logged here instead of
    	    // reaching the list that sent the notification.
    	    baseActivity.runOnUiThread(mUpdateDisplayRunnable);
    	    LogToFile.write(Log.DEBUG, "JournalList ItemAdded", "successful");
    	} catch (Exception e) {
    		e.printStackTrace();
    		LogToFile.write(Log.DEBUG, "JournalList ItemAdded", e.getMessage());
    	}
	}

	@Override
	public void onItemModified(int index, Object object, RespondingArrayList list) {
	}

	@Override
	public void onItemRemoved(int index, Object object, RespondingArrayList list) {
		try{		
			this.journal = list;
			LogToFile.write(Log.DEBUG, "JournalList ItemRemoved", "item" + index +" removed successfully");
			baseActivity.runOnUiThread(mUpdateDisplayRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataUpdated(RespondingArrayList list) {
		try {
			this.journal = list;
			baseActivity.runOnUiThread(mUpdateDisplayRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
