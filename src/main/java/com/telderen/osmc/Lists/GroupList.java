/*
 * Builds the rows of a group picker, each a map holding an icon constant and a group name. Rows
 * come in a fixed order: an all-contacts row first, then one row per contact group, a phone
 * address book row, and a directory search row only when directorysearch is true. The list listens
 * on the group list. On any change callback it stores the new list and posts the caller's runnable
 * to the UI thread, without rebuilding its rows.
 */
package com.telderen.osmc.Lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupList extends ArrayList<Map<String, String>> implements RespondingArrayList.Listener{

	private static final long serialVersionUID = 1L;
	RespondingArrayList groups;
	private Activity baseActivity = null;
	private Runnable mUpdateDisplayRunnable;
	
	/**
	 * Map key under which each row's icon constant is stored; its value is the string png.
	 */
	private static final String GROUPTYPE = "png";
	private static final String GROUPNAME = "GROUPNAME";

	public GroupList(Activity baseActivity, RespondingArrayList groups,
			Runnable mUpdateDisplayRunnable, boolean directorysearch) {
		
		this.baseActivity = baseActivity;
		this.groups = groups;
		this.groups.addListener(this);
		
		this.mUpdateDisplayRunnable = mUpdateDisplayRunnable;
		
			Map<String, String> curGroupMap = new HashMap<String, String>();
			// The same variable is reused below for the group rows, which all share one icon
			// constant that differs from the all-contacts row's.
			String groupType = "2130837566";
			curGroupMap.put(GROUPTYPE, groupType);
			curGroupMap.put(GROUPNAME, baseActivity.getResources()
					.getString(R.string.AllContacts));
			this.add(curGroupMap);

		// With no groups the list holds only the all-contacts and phone rows, plus the directory
		// row when requested; three groups give five rows, or six with directory search.
		if (this.groups.getCount() > 0) {
			groupType = "2130837565";
			for (int i = 0; i < this.groups.getCount(); i++) {
				ContactGroup64 group = (ContactGroup64) this.groups
						.elementAtIndex(i);
				Map<String, String> groupMap = new HashMap<String, String>();
				groupMap.put(GROUPTYPE, groupType);
				groupMap.put(GROUPNAME, group.getName());
				this.add(groupMap);
				
			}
		}

			curGroupMap = new HashMap<String, String>();
			curGroupMap.put(GROUPTYPE, "2130837623");
			curGroupMap.put(GROUPNAME, baseActivity.getResources().getString(
					R.string.PhoneAddressBook));
			this.add(curGroupMap);

			if (directorysearch) {
				curGroupMap = new HashMap<String, String>();
				curGroupMap.put(GROUPTYPE, "2130837630");
				curGroupMap.put(GROUPNAME, baseActivity.getResources()
						.getString(R.string.FindContactListTab));
				this.add(curGroupMap);
			}
			
			LogToFile.write(Log.INFO, "GroupActivity", "GroupList created successfully");
	}

	public RespondingArrayList getGroups() {
		return groups;
	}

	@Override
	public void onDataUpdated(RespondingArrayList list) {
		this.groups = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

	@Override
	public void onItemAdded(int index, Object object, RespondingArrayList list) {
		this.groups = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

	@Override
	public void onItemModified(int index, Object object, RespondingArrayList list) {
		this.groups = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}

	@Override
	public void onItemRemoved(int index, Object object, RespondingArrayList list) {
		this.groups = list;
		baseActivity.runOnUiThread(mUpdateDisplayRunnable);
	}
}
