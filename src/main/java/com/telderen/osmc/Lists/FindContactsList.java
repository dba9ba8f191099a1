package com.telderen.osmc.Lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LogToFile;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows for the found contacts. The rows for contacts already found are built here; later changes
 * to the found contacts only post the refresh runnable, which rebuilds the rows on the UI thread.
 */
public class FindContactsList extends ArrayList<HashMap<String, String>> implements
		RespondingArrayList.Listener {

	private static final long serialVersionUID = 1L;
	private RespondingArrayList contacts = null;
	private Activity baseActivity = null;
	private Runnable mUpdateDisplayRunnable;

	private static final String CONTACTNAME = "CONTACTNAME";

	public FindContactsList(Activity baseActivity,
			RespondingArrayList contacts, Runnable mUpdateDisplayRunnable) {
		try {
			this.baseActivity = baseActivity;
			this.mUpdateDisplayRunnable = mUpdateDisplayRunnable;
			this.contacts = contacts;
			this.contacts.addListener(this);

			// A local search fills the found contacts before the activity starts, so no event
			// announces them.
			for (int i = 0; i < this.contacts.getCount(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(CONTACTNAME, ((BasicContact64) this.contacts.elementAtIndex(i)).getDisplayName());
				this.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "FindContactsList-Constructor", e.getMessage());
		}
	}

	public RespondingArrayList getContacts() {
		return contacts;
	}

	@Override
	public void onDataUpdated(RespondingArrayList list) {
		this.contacts = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

	@Override
	public void onItemAdded(int index, Object object, RespondingArrayList list) {
		this.contacts = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

	@Override
	public void onItemModified(int index, Object object, RespondingArrayList list) {
		this.contacts = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

	@Override
	public void onItemRemoved(int index, Object object, RespondingArrayList list) {
		this.contacts = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

}
