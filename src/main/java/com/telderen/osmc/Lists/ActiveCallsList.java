package com.telderen.osmc.Lists;

import android.app.Activity;

import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceError;
import com.telderen.osmc.webservice.BComService;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Rows for the user's active calls. The calls are queried once, when the list is created; the call
 * of each row is at the same index in getActiveCalls().
 */
public class ActiveCallsList extends ArrayList<HashMap<String, String>> implements
		WebService.Listener {

	private static final long serialVersionUID = 1L;
	private Activity baseActivity = null;
	private Runnable mUpdateDisplayRunnable;
	private Runnable mShowErrorRunnable;
	private Vector<ActiveCall> activeCalls = new Vector<ActiveCall>();
	private String error = null;

	private static final String ACTIVECALL = "ACTIVECALL";

	public ActiveCallsList(Activity baseActivity, Runnable mUpdateDisplayRunnable, Runnable mShowErrorRunnable) {
		this.baseActivity = baseActivity;
		this.mUpdateDisplayRunnable = mUpdateDisplayRunnable;
		this.mShowErrorRunnable = mShowErrorRunnable;
		BComService.queryActiveCalls(this);
	}

	public Vector<ActiveCall> getActiveCalls() {
		return activeCalls;
	}

	public String getError() {
		return error;
	}

	/**
	 * Called on the request thread. The rows and the calls are replaced together on the UI thread,
	 * where the adapter and the click handler read them.
	 */
	public void onServiceCallFinished(int eventID, Object response, Object context) {
		if (response instanceof WebServiceError) {
			error = ((WebServiceError) response).getMessage();
			baseActivity.runOnUiThread(mShowErrorRunnable);
			return;
		}
		final Vector<ActiveCall> calls = new Vector<ActiveCall>();
		if (response instanceof Vector) {
			Vector resultVector = (Vector) response;
			for (int i = 0; i < resultVector.size(); i++) {
				Object curObject = resultVector.elementAt(i);
				if (curObject instanceof ActiveCall.Binary) {
					curObject = ((ActiveCall.Binary) curObject).createObject();
				}
				if (curObject instanceof ActiveCall) {
					calls.addElement((ActiveCall) curObject);
				}
			}
		}
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				activeCalls = calls;
				clear();
				for (int i = 0; i < calls.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(ACTIVECALL, calls.elementAt(i).getDisplayName());
					add(map);
				}
				mUpdateDisplayRunnable.run();
			}
		});
	}

}
