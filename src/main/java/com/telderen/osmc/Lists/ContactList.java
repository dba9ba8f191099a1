/*
 * Turns contacts into display rows of presence icon, name and voice-device icon, filtered by a
 * group name. It keeps three parallel lists: its own rows, the caller's selection flags and
 * tempcontacts, the contact objects actually shown, so row i, flag i and tempcontacts element i
 * describe the same contact. The constructor clears itself and the selection list before filling
 * them. Unless built as the complete list, it registers as a listener on the contacts. Every
 * listener callback stores the new list and posts the caller's runnable to the UI thread without
 * rebuilding the rows.
 */
package com.telderen.osmc.Lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContactList extends ArrayList<HashMap<String, String>> implements
		RespondingArrayList.Listener {

    private static final long serialVersionUID = 1L;
	private RespondingArrayList contacts = null;
	/**
	 * Contacts in the same order as the rows; getTempContacts exposes it so a row position can be
	 * mapped back to its contact.
	 */
	private RespondingArrayList tempcontacts = null;
	/**
	 * When true, every contact is listed, those in the named group start selected, and no listener
	 * is registered on the contacts.
	 */
	private boolean completelist=false;
	private Activity baseActivity = null;
    ArrayList<Boolean> selection;

	final Lock lock = new ReentrantLock();

	private static final String STATUS = "STATUS";
	private static final String CONTACTNAME = "CONTACTNAME";
	private static final String DEVICESTATUS = "DEVICESTATUS";

	private Runnable mUpdateDisplayRunnable;
	
	public ContactList(Activity baseActivity,
			RespondingArrayList contacts, String groupname, ArrayList<Boolean> selection, Runnable mUpdateDisplayRunnable, boolean completelist ) {
		try {
			this.mUpdateDisplayRunnable = mUpdateDisplayRunnable;
			
			tempcontacts = new RespondingArrayList();
			this.contacts = contacts;
            this.selection = selection;
            this.completelist = completelist;
			
			this.baseActivity = baseActivity;
			if (!this.completelist) {
				this.contacts.addListener(this);
			}
			
			this.clear();
			
			this.selection.clear();
			tempcontacts.clear();
			
			HashMap<String, String> map = new HashMap<String, String>();
			Vector<ContactGroup64> groups = new Vector<ContactGroup64>();

			// The name Default matches ignoring case and lists every contact unselected, whatever
			// completelist is.
			if ("Default".equalsIgnoreCase(groupname)) {
				for (int i = 0; i < this.contacts.getCount(); i++) {
					addUsers(map, i, false);
				}
			} else if (groupname != null && !completelist) {
				for (int i = 0; i < this.contacts.getCount(); i++) {
					groups = LocalUser
							.getLoggedInUser().getGroupsForContact(
									(BasicContact64) this.contacts
											.elementAtIndex(i));
					if (groups.size() > 0) {
						for (ContactGroup64 g : groups) {
							if (g.getName().equalsIgnoreCase(groupname)) {
								addUsers(map, i, false);
							}
						}
					}
				}
				

			} else if (completelist) {
				for (int i=0; i< this.contacts.getCount(); i++){
				    groups = LocalUser
                            .getLoggedInUser().getGroupsForContact(
                                    (BasicContact64) this.contacts
                                            .elementAtIndex(i));
                    if (groups.size()>0){
                    	for (ContactGroup64 g:groups){
                    		if (g.getName().equalsIgnoreCase(groupname)){
                    			addUsers(map, i, true);
                    		} else {
                    			addUsers(map, i, false);
                    		}
                    	}
                    } else {
                    	addUsers(map, i, false);
                    }
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogToFile.write(Log.ERROR, "ContactList-Constructor", ex.getMessage());
		}

	}
	
	public RespondingArrayList getTempContacts(){
		return tempcontacts;
	}

	/**
	 * Appends one row, its contact to tempcontacts and the given flag to selection, keeping the
	 * three lists aligned; the map argument is replaced by a fresh map, so each row is a separate
	 * object.
	 */
	private void addUsers(HashMap<String, String> map, int i, boolean selected) {
		map = new HashMap<String, String>();

		// Feature flag 5 decides whether real presence and device states are shown or both are
		// forced to 0.
		if (LocalUser.getLoggedInUser().isFeatureEnabled(5) == true) {
			
			String icon = PresenceStatus64_Android
					.getIcon(((BasicContact64) contacts
							.elementAtIndex(i)).getPresenceState(),
							LocalUser.getLoggedInUser().getDeploymentMode());
			map.put(STATUS, icon);
			map.put(CONTACTNAME, ((BasicContact64) contacts.elementAtIndex(i))
					.getDisplayName());
			
			String deviceStatusIcon = PresenceMediaStatus64_Android.MediaStatus
					.getIcon(((BasicContact64) contacts.elementAtIndex(i))
							.getVoiceDeviceStatus());
			map.put(DEVICESTATUS, deviceStatusIcon);
			tempcontacts.add((BasicContact64)contacts.elementAtIndex(i));
			this.add(map);
            this.selection.add(selected);
		} else {
			// Without the presence feature every contact is shown with state 0
			String icon = PresenceStatus64_Android
					.getIcon(0, LocalUser
							.getLoggedInUser().getDeploymentMode());
			map.put(STATUS, icon);
			map.put(CONTACTNAME, ((BasicContact64) contacts.elementAtIndex(i))
					.getDisplayName());
			
			// The device state is likewise taken as 0, so every contact gets the same device icon.
			String deviceStatusIcon = PresenceMediaStatus64_Android.MediaStatus
					.getIcon(0);
			map.put(DEVICESTATUS, deviceStatusIcon);
			tempcontacts.add((BasicContact64)contacts.elementAtIndex(i));
			this.add(map);
            this.selection.add(selected);
		}
	}

	public RespondingArrayList getContacts() {
		return contacts;
	}

	@Override
	public void onDataUpdated(RespondingArrayList list) {
		// Only the stored reference changes; rows, selection and tempcontacts stay as built, and
		// the display update runs later on the UI thread.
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
