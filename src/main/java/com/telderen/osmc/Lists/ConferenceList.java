/*
 * Presents virtual conferences as display rows of a status icon and a name, behind a fixed first
 * row for starting an ad hoc conference, so row i+1 belongs to conference i. The list registers
 * itself as a listener on the conference list. Only a full data update reacts: it stores the new
 * list and posts the caller's runnable to the UI thread. The row maps built in the constructor are
 * left as they are, and the added, modified and removed callbacks do nothing.
 */
package com.telderen.osmc.Lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.virtualconference.VirtualConference_Android;

import java.util.ArrayList;
import java.util.HashMap;

public class ConferenceList extends ArrayList<HashMap<String, String>> implements
		RespondingArrayList.Listener {

	private static final long serialVersionUID = 1L;
	private RespondingArrayList conferences = null;
	private Activity baseActivity = null;
	private Runnable mUpdateDisplayRunnable;

	private static final String CONFERENCENAME = "CONFERENCENAME";
	private static final String CONFERENCESTATUS = "CONFERENCESTATUS";
	ArrayList<Boolean> selection;

	public ConferenceList(Activity baseActivity,
			RespondingArrayList conferences, Runnable mUpdateDisplayRunnable) {
		try {
			this.baseActivity = baseActivity;
			
			this.mUpdateDisplayRunnable = mUpdateDisplayRunnable;

			this.conferences = conferences;

			this.conferences.addListener(this);

			HashMap<String, String> map = new HashMap<String, String>();
			
			// The leading row pairs a constant icon string with the localized start-adhoc label
			// and has no conference object behind it, which shifts every conference row down by
			// one.
			map.put(CONFERENCESTATUS, "2130837574");
			map.put(CONFERENCENAME, baseActivity.getResources().getString(R.string.StartAdhocConference));
			this.add(map);
			
			for (int i = 0; i < this.conferences.getCount(); i++) {
				HashMap<String, String> conferenceMap = new HashMap<String, String>();
				// The status icon name is looked up from the conference's current status at
				// construction time only; later status changes do not touch this map.
				String icon = VirtualConference_Android.ConferenceStatus
						.getIconFileName(((VirtualConference) conferences
								.elementAtIndex(i)).getStatus());

				conferenceMap.put(CONFERENCESTATUS, icon);
				conferenceMap.put(CONFERENCENAME, ((VirtualConference) conferences
						.elementAtIndex(i)).getDisplayName());
				this.add(conferenceMap);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ConferenceList-onCreate", e.getMessage());
		}

	}

	public RespondingArrayList getConferences() {
		return conferences;
	}

	@Override
	public void onItemAdded(int index, Object object, RespondingArrayList list) {
	}

	@Override
	public void onItemModified(int index, Object object, RespondingArrayList list) {
	}

	@Override
	public void onItemRemoved(int index, Object object, RespondingArrayList list) {
	}

	@Override
	public void onDataUpdated(RespondingArrayList list) {
		this.conferences = list;
		// Skips the redraw when the constructor was given a null activity, since baseActivity is
		// only ever set from that argument.
		if (baseActivity != null) {
			baseActivity.runOnUiThread(mUpdateDisplayRunnable);
		}
	}

}
