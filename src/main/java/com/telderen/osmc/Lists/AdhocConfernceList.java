/*
 * Builds one display row per contact for an ad hoc conference picker, each row a string map of
 * presence icon, display name, voice-device icon and a dial-in marker. For every contact the
 * constructor appends a false flag to the caller's selection list, the row map to itself and an
 * empty string to the caller's dial-in list. When the caller passes empty lists, index i therefore
 * lines up across all three lists and the contact list. An exception stops the loop and is logged,
 * leaving the lists filled only up to the failing contact.
 */
package com.telderen.osmc.Lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdhocConfernceList extends ArrayList<HashMap<String, String>> {

	private static final long serialVersionUID = 1L;
	private RespondingArrayList contacts = null;
	/**
	 * Owned by the caller; the constructor only appends to it, one empty string per contact, and
	 * never clears it.
	 */
	private ArrayList<Object> mDialin = null;
	ArrayList<Boolean> selection;

	final Lock lock = new ReentrantLock();

	private static final String STATUS = "STATUS";
	private static final String CONTACTNAME = "CONTACTNAME";
	private static final String DEVICESTATUS = "DEVICESTATUS";
	private static final String DIALIN = "DIALIN";

	public AdhocConfernceList(Activity baseActivity,
			RespondingArrayList contacts, ArrayList<Boolean> selection, ArrayList<Object> dialin) {
		try {
			this.contacts = contacts;
			this.selection = selection;
			mDialin = dialin;

			for (int i = 0; i < this.contacts.getCount(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String icon = PresenceStatus64_Android
						.getIcon(((BasicContact64) this.contacts
								.elementAtIndex(i)).getPresenceState(),
								LocalUser.getLoggedInUser().getDeploymentMode());
				map.put(STATUS, icon);
				map.put(CONTACTNAME, ((BasicContact64) this.contacts
						.elementAtIndex(i)).getDisplayName());

				String deviceStatusIcon = PresenceMediaStatus64_Android.MediaStatus
						.getIcon(((BasicContact64) this.contacts
								.elementAtIndex(i)).getVoiceDeviceStatus());
				map.put(DEVICESTATUS, deviceStatusIcon);

				Vector communications = ((BasicContact64) this.contacts
						.elementAtIndex(i)).getPhoneCommunications();
				// A contact with at least one phone communication gets one marker constant; a null
				// or empty vector gets the other.
				if (communications != null && communications.size() > 0) {
					map.put(DIALIN, "2130837616");
					
				} else
					map.put(DIALIN, "2130837615");
				this.selection.add(false);
				add(map);
				mDialin.add("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "AdhocConferenceList-constructor", e.getMessage());
		}
	}

	public RespondingArrayList getContacts() {
		return contacts;
	}
}
