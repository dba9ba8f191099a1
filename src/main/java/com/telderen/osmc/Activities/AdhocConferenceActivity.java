/*
 * Lets the user check contacts from the logged-in user's contact list and start an ad hoc
 * conference with them. The row maps in AdhocConfernceList are rebuilt by refresh from the
 * contacts, using two lists indexed by row: selection holds the checked state and the static
 * dialin holds a chosen Phone64 or a string marker. MySimpleAdapter binds each row, taking the
 * checkbox from selection and the rest from the map. Tapping toggles a row, long-pressing a
 * checked row with no device opens the callout number picker, and the start menu item gathers
 * participants and devices. onCreate registers this screen in static LocalUser and WebService
 * hooks, and onDestroy releases them.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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

import com.telderen.osmc.Dialogs.SelectCalloutNumberDialog;
import com.telderen.osmc.Dialogs.SelectDeviceDialog;
import com.telderen.osmc.Dialogs.StatusDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.AdhocConfernceList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Phone64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdhocConferenceActivity extends ListActivity implements LocalUser.Listener {

	private AdhocConfernceList contacts;
	private MySimpleAdapter mSchedule;
	private static final String STATUS = "STATUS";
	private static final String CONTACTNAME = "CONTACTNAME";
	private static final String DEVICESTATUS = "DEVICESTATUS";
	private static final String DIALIN = "DIALIN";
	/**
	 * One Boolean per contact row: true when the row is checked for the conference.
	 */
	private ArrayList<Boolean> selection;
	/**
	 * Per row: a Phone64 picked for the callout, "" once the row has been rebuilt or needs no
	 * device, or "reset" after the row was unchecked. It is static and can be replaced through
	 * setDialin.
	 */
	private static ArrayList<Object> dialin = null;
	/**
	 * Shared by onListItemClick and MySimpleAdapter.getView, so a toggle and a row bind never run
	 * at the same time.
	 */
	final Lock myLock = new ReentrantLock();
	private Handler mHandler = null;
	LocalUser localUser = null;
	private ImageButton statusButton = null;
	private ImageButton deviceButton = null;
	private TextView tv = null;
	private TextView statusTv = null;
	private StatusDialog statusDialog = null;
	private String status = "";
	/**
	 * Only a starting value; setHeaderWidth overwrites it from Helpers.calcTextfieldWidth.
	 */
	private int headerwidth = 210;
	private Vector<BasicContact64> conferenceParticipants=null;
	private Vector<Phone64> destinationDevices=null;
	/**
	 * Set in onCreateContextMenu together with longClickposition and read back through the static
	 * getters; longClickposition stays -1 until the first long-press.
	 */
	private static BasicContact64 contact=null;
	private static int longClickposition = -1;
	
	public static void setDialin(ArrayList<Object> dialinnew){
		dialin = dialinnew;
	}
	
	public static ArrayList<Object> getDialin() {
		return dialin;
	}

	public static int getLongClickposition() {
		return longClickposition;
	}

	public static BasicContact64 getContact() {
		return contact;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Posted through WebService as mUpdateStaus; refreshes the status text and device text of the
	 * header and, when both buttons exist, the presence icons.
	 */
	private void updateStatus() {
		
		this.statusTv.setText(this.status);
		this.statusTv.invalidate();
		this.tv.setText(Helpers.getDeviceText(this));
		this.tv.invalidate();
		// statusButton is only assigned when feature 5 is enabled, so presence icons are skipped
		// when either button is missing.
		if (this.statusButton != null && this.deviceButton != null) {
			this.setPresenceStatus();
		}
	}

	private final Runnable mUpdateStaus = new Runnable() {
		public void run() {
			updateStatus();
		}

	};

	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};

	/**
	 * refresh rebuilds the row maps inside this.contacts first; the adapter reads those maps, so
	 * the notify has to come after it.
	 */
	private void updateDisplay() {
		try {
			this.refresh(this.localUser.getContactList());
			this.mSchedule.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "AdhocConferenceActivity-updateDisplay", e.getMessage());
		}
	}
	
	public void setPresenceStatus() {
		Helpers.setPresenceStatus(this.statusButton, this.deviceButton);
	}

	private void updateDisplayIcon() {
		this.setPresenceStatus();
	}

	/**
	 * Posted from onUserDataChanged, which may arrive off the UI thread, so the icons are only
	 * changed on the UI thread.
	 */
	private final Runnable mUpdateDisplayIcon = new Runnable() {
		public void run() {
			updateDisplayIcon();
		}
	};

	/**
	 * Registered with LocalUser in onCreate; it shows the logged-in user's error message only when
	 * both the error and its message are set.
	 */
	private final Runnable mCreateError = new Runnable() {
		
		public void run() {
			createAlert();
		}

		private void createAlert() {
			try {
				if(LocalUser.getLoggedInUser().getError() != null && LocalUser.getLoggedInUser().getError().getMessage() != null){
					AlertDialog.Builder builder = new AlertDialog.Builder(AdhocConferenceActivity.this);
					builder.setMessage(LocalUser.getLoggedInUser().getError().getMessage()).setCancelable(false).setPositiveButton(R.string.Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "AdhocConferenceActivity-createAlert", e.getMessage());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();
		this.selection = new ArrayList<Boolean>();
		// A fresh list is created on each onCreate and handed to AdhocConfernceList, so marks from
		// an earlier screen don't carry over.
		dialin = new ArrayList<Object>();
		
		try {
			LogToFile.write(Log.INFO, "AdhocConferenceActivity",
					"create AdhocConference Activity");

			localUser = LocalUser.getLoggedInUser();
			localUser.setListener(this);
			this.conferenceParticipants = new Vector<BasicContact64>();
			this.destinationDevices = new Vector<Phone64>();
			setTitle(R.string.CreateConference);
			this.contacts = new AdhocConfernceList(this, LocalUser.getLoggedInUser()
					.getContactList(), this.selection, dialin);
			// The to array holds one more id than from has keys, the checkbox, which bindView
			// fills from selection rather than from the row map.
			this.mSchedule = new MySimpleAdapter(this, this.contacts, R.layout.adhoc_conference_layout,
					new String[] { STATUS, CONTACTNAME, DEVICESTATUS, DIALIN },
					new int[] { R.id.ImageView01, R.id.TextView01,
							R.id.ImageView02, R.id.ImageView03, R.id.CheckBox01 });
			setContentView(R.layout.header_layout);
			// Without feature 5 the status button stays unwired and statusButton stays null.
			if (localUser.isFeatureEnabled(5)) {
				this.statusButton = (ImageButton) findViewById(R.id.StatusImageButton);
				if (statusButton != null) {
					this.statusButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							if ((statusDialog == null || !statusDialog.isShowing()) && LocalUser.getLoggedInUser() != null) {
								statusDialog = new StatusDialog(AdhocConferenceActivity.this);
								statusDialog.setOwnerActivity(AdhocConferenceActivity.this);
								statusDialog.show();
							}
						}
					});
				}
			}

			// The device button opens SelectDeviceDialog with request code 4, which
			// onActivityResult doesn't handle, so nothing is redrawn when that dialog returns.
			this.deviceButton = (ImageButton) findViewById(R.id.DeviceImageButton);
			if (deviceButton != null) {
				this.deviceButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						Intent i = new Intent(AdhocConferenceActivity.this, SelectDeviceDialog.class);
						startActivityForResult(i, 4);
					}
				});
			}
			this.tv = (TextView) findViewById(R.id.textHeader);
			this.tv.setText(Helpers.getDeviceText(this));
			this.statusTv = (TextView) findViewById(R.id.statusTextView);
			this.setPresenceStatus();
			
			this.setHeaderWidth();
			this.setListAdapter(this.mSchedule);
			// These are static fields, so whichever screen registers last receives the WebService
			// header updates and the error runnable. onDestroy clears them while they still name
			// this screen.
			WebService.currentactivity = this;
			WebService.mHandler = this.mHandler;
			WebService.mUpdateDisplayRunnable = AdhocConferenceActivity.this.mUpdateStaus;
			LocalUser.setGroupactivity(this);
			LocalUser.setmCreateError(mCreateError);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			this.registerForContextMenu(getListView());
		
			LogToFile.write(Log.INFO, "AdhocConferenceActivity", "AdhocConference created");
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "Exception", e.getMessage());
		}
	}

	/**
	 * The same width is applied through all four setters to both header text views, so the header
	 * text and status text line up whatever their content.
	 */
	private void setHeaderWidth() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Orientation is only logged; the width comes entirely from Helpers.calcTextfieldWidth.
		int orientation = getWindowManager().getDefaultDisplay().getOrientation();
		LogToFile.write(Log.DEBUG, "header", "orientation: " + orientation);
		this.headerwidth = Helpers.calcTextfieldWidth(this, false);
		LogToFile.write(Log.DEBUG, "header", "width: " + this.headerwidth);
		this.tv.setWidth(this.headerwidth);
		this.tv.setMaxWidth(this.headerwidth);
		this.tv.setMinWidth(this.headerwidth);
		this.tv.setMinimumWidth(this.headerwidth);
		this.statusTv.setWidth(this.headerwidth);
		this.statusTv.setMaxWidth(this.headerwidth);
		this.statusTv.setMinWidth(this.headerwidth);
		this.statusTv.setMinimumWidth(this.headerwidth);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets go of the hooks set in onCreate, unless another screen has set its own since.
		if (localUser != null && localUser.getListener() == this) {
			localUser.setListener(null);
		}
		if (WebService.currentactivity == this) {
			WebService.currentactivity = null;
			WebService.mHandler = null;
			WebService.mUpdateDisplayRunnable = null;
		}
		if (LocalUser.getGroupactivity() == this) {
			LocalUser.setGroupactivity(null);
			LocalUser.setmCreateError(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogToFile.write(Log.INFO, "AdhocConferenceActivity",
				"resume started");
		if(LocalUser.getLoggedInUser() == null){
			LogToFile.write(Log.WARN, "AdhocConferenceActivity", "reference of local user lost");
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The width depends on the screen size, so it is recomputed and both header views redrawn
		// after a configuration change.
		this.setHeaderWidth();
		this.tv.invalidate();
		this.statusTv.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int state, Intent data) {

		super.onActivityResult(requestCode, state, data);
		switch (requestCode) {
		// Code 2 is the callout number picker started from the context menu; redrawing lets
		// refresh turn the row's new dialin entry into an icon.
		case 2:
			this.runOnUiThread(mUpdateDisplayRunnable);
			break;
		}
	}
	/**
	 * Used as a long-press hook that opens no menu of its own: it stores the pressed row and
	 * contact in static fields and opens the picker with request code 2.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
	        ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    try{
	    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    	longClickposition = info.position;
	    	// Only a checked row whose dialin entry is the empty marker gets a picker. A row that
	    	// already holds a Phone64, or is still unchecked, is left as it is.
	    	if(this.selection.get(longClickposition) && (dialin.get(longClickposition) instanceof String && dialin.get(longClickposition)=="")){
	    		contact = (BasicContact64)this.localUser.getContactList().elementAtIndex(longClickposition);
	    		if(contact != null && longClickposition>=0){
	    			Intent intent = new Intent(this, SelectCalloutNumberDialog.class);
	    			startActivityForResult(intent, 2);
	    		}
	    	}
	    }
	    catch(Exception e){
	    	LogToFile.write(Log.ERROR, "CONTEXTMENU", e.getMessage());
	    }
	    
 	}
	
	// Rebuilds the row maps; dial-in icons are stored as drawable resource ids
	private void refresh(final RespondingArrayList contacts) {
		try {
			for (int i = 0; i < contacts.getCount(); i++) {
				// A "reset" row, after being unchecked, gets the first icon id when the contact
				// has phone communications and the second when it has none, and its marker drops
				// back to "".
				if (dialin.get(i) instanceof String && dialin.get(i)=="reset") {
					HashMap<String, String> map = new HashMap<String, String>();
					final String icon1 = PresenceStatus64_Android.getIcon(
							((BasicContact64) contacts.elementAtIndex(i))
									.getPresenceState(), LocalUser
									.getLoggedInUser().getDeploymentMode());
					map.put(STATUS, icon1);
	
					map.put(CONTACTNAME, ((BasicContact64) contacts.elementAtIndex(i)).getDisplayName());
					final String icon2 = PresenceMediaStatus64_Android.MediaStatus
							.getIcon(((BasicContact64) contacts.elementAtIndex(i)).getVoiceDeviceStatus());
					map.put(DEVICESTATUS, icon2);
					String icon3;
					Vector comm = ((BasicContact64) this.contacts.getContacts().elementAtIndex(i)).getPhoneCommunications();
					if (comm != null && comm.size() > 0) {
						icon3 = "2130837616";
						map.put(DIALIN, icon3);
					} else {
						map.put(DIALIN, "2130837615");
					}
					dialin.set(i, "");
					if(this.contacts.size()>i)
						this.contacts.set(i, map);
				}else {
					// Rows with the empty marker are skipped and keep their current map; any other
					// entry, such as a picked Phone64, is rebuilt below.
					if(!(dialin.get(i) instanceof String) || (dialin.get(i) instanceof String && dialin.get(i) != "")) {
						HashMap<String, String> map = new HashMap<String, String>();
						final String icon1 = PresenceStatus64_Android.getIcon(
								((BasicContact64) contacts.elementAtIndex(i))
										.getPresenceState(), LocalUser
										.getLoggedInUser().getDeploymentMode());
						map.put(STATUS, icon1);
		
						map.put(CONTACTNAME, ((BasicContact64) contacts.elementAtIndex(i)).getDisplayName());
						final String icon2 = PresenceMediaStatus64_Android.MediaStatus
								.getIcon(((BasicContact64) contacts.elementAtIndex(i)).getVoiceDeviceStatus());
						map.put(DEVICESTATUS, icon2);
						// Only a real picked device gets the first icon id; a CallInDummy,
						// including this class's subclass, gets the second one.
						if (dialin.get(i) != "" && !(dialin.get(i) instanceof Phone64.CallInDummy)) {
							String icon3 = "2130837616";
							map.put(DIALIN, icon3);
							if(this.contacts.size()>i)
								this.contacts.set(i, map);
						} else {
							map.put(DIALIN, "2130837615");
							if(this.contacts.size()>i)
								this.contacts.set(i, map);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "Exception", e.getMessage());
		}
	}


	@Override
	protected void onListItemClick(final ListView l, final View v, final int position,
			final long id) {
		this.myLock.lock();
		LogToFile.write(Log.INFO, "AdhocConferenceActivity",
				"ListItem click started");
		
		try {
			// Position must fall inside both selection and the contact list; outside that, the tap
			// just triggers a redraw.
			if (position >= 0 && position < this.selection.size() && position < this.contacts.getContacts().getCount()) {
				if(!this.selection.get(position)) {
					this.selection.set(position, !this.selection.get(position));
				} else {
					if(this.selection.get(position)) {
						this.selection.set(position, !this.selection.get(position));
						dialin.set(position, "reset");
					}
				}
			}
			this.runOnUiThread(mUpdateDisplayRunnable);
			LogToFile.write(Log.INFO, "AdhocConferenceActivity",
				"ListItem click succeeded");
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "AdhocConferenceActivity",
					e.getMessage());
		}
		this.myLock.unlock();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.adhoc_conference_menu, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		boolean handled = false;
	    switch (item.getItemId()) {
	    case R.id.startConference:
	    	// Example: selection [true, false, true], dialin [Phone64 p, "", ""], and contact 2
	    	// with no phones gives participants [c0, c2] and devices [p, CallInDummy]. A picked
	    	// device is used first, then the contact's first phone, then a dial-in placeholder.
	    	for(int i=0;i<dialin.size();i++){
	    		if(this.selection.get(i)){
	    			if(this.contacts.getContacts().getCount()>i)
	    				conferenceParticipants.add((BasicContact64)this.contacts.getContacts().elementAtIndex(i));
	    			if(dialin.size()>i && dialin.get(i)!=null && dialin.get(i) instanceof Phone64){
	    				this.destinationDevices.add((Phone64)dialin.get(i));
	    			} else {
	    				if(this.contacts.getContacts().getCount()>i){
		    				Vector comm = ((BasicContact64) this.contacts.getContacts().elementAtIndex(i)).getPhoneCommunications();
		    				if(comm != null && comm.size()>0 && comm.get(0) instanceof Phone64){
		    					this.destinationDevices.add((Phone64)comm.get(0));
		    				}else {
		    					CallInDummy cd = new CallInDummy();
		    					this.destinationDevices.add(cd);
		    				}
	    				}
	    			}
	    		}
	    	}
		    // With nothing checked the conference isn't started and the screen stays open; the
		    // item still counts as handled.
		    if(conferenceParticipants.size()>0){
		    	String title = this.getResources().getString(R.string.DefaultAdhocConferenceTitle);
		    	String description = this.getResources().getString(R.string.DefaultAdhocConferenceDescription);
		    	this.localUser.startContactConference(this.conferenceParticipants, title, description, null, this.localUser.getPreferredDevice(), this.destinationDevices);		    
		    	this.finish();
		    }
		    handled = true;
	    	break;
	    default:
	        break;
	    }
	    return handled;
	}

	/**
	 * LocalUser.Listener callback; the icon update is posted to the UI thread because the views
	 * may only be changed there.
	 */
	public void onUserDataChanged() {
		this.runOnUiThread(mUpdateDisplayIcon);
	}

	
    /**
     * A placeholder device for a participant with no usable phone, named "DialIn"; refresh treats
     * it like no pick when choosing the dial-in icon.
     */
    public static class CallInDummy extends Phone64.CallInDummy {
    	public String getName(){
    		return "DialIn";
    	}
    }
	
	/**
	 * An adapter that inflates rows itself and binds them by position in to[], so it can set image
	 * resources parsed from the row map's strings and fill the checkbox from selection.
	 */
	private class MySimpleAdapter extends SimpleAdapter {

	    public MySimpleAdapter(Context context,
	            List<? extends Map<String, ?>> data, int resource, String[] from,
	            int[] to) {
	       super(context, data, resource, from, to);
	       this.data = data;
	       this.mTo = to;
	       this.mHolders = new WeakHashMap<View, View[]>();
	    }

	    @Override
		public long getItemId(final int position) {
	        return position;
	    }

	    @Override
		public boolean isEnabled(final int position) {
	      // Rows past the end of the row map list are shown disabled and can't be tapped.
	      return position < AdhocConferenceActivity.this.contacts.size();
	    }

	    /**
	     * Holder views are cached per row view; the weak keys let the entries go once the adapter
	     * stops using a row view.
	     */
	    private final WeakHashMap<View, View[]> mHolders;

	    private List<? extends Map<String, ?>> data;

	    private int[] mTo;

	    private void bindView(final int position, final View view) {
	       try {
	           final Map dataSet = this.data.get(position);
	           if (dataSet == null)
	               return;

	           // The holder is found through the row view, so the view must come from getView,
	           // which registers each view it inflates.
	           final View[] holder = this.mHolders.get(view);

	           // Bind each view of the row
	           final int[] to = this.mTo;
	           final int count = to.length;
	           for (int i = 0; i < count; i++) {
	               final View v = holder[i];
	               if (v == null) {
	                   throw new IllegalStateException(
	                           "Illegal State Exceptiob cant be bound by this Adapter");
	               }

				// Slots 0, 2 and 3 hold drawable ids kept as strings; a value that isn't numeric
				// makes parseInt throw, and the catch leaves the rest of the row unbound.
				if (i == 0 && v instanceof ImageView) {
					((ImageView) v).setImageResource(Integer.parseInt(this.data.get(position).get(STATUS).toString()));
				} else if (i == 1 && v instanceof TextView) {
					((TextView) v).setText(this.data.get(position).get(CONTACTNAME).toString());
				} else if (i == 2 && v instanceof ImageView) {
					((ImageView) v).setImageResource(Integer.parseInt(this.data.get(position).get(DEVICESTATUS).toString()));
				} else if (i == 3 && v instanceof ImageView) {
					((ImageView) v).setImageResource(Integer.parseInt(this.data.get(position).get(DIALIN).toString()));
				} else if (i == 4 && v instanceof CheckBox) {
					((CheckBox) v).setVisibility(View.VISIBLE);
					// The checkbox shows selection for rows it covers; the check there makes get
					// safe, and outside it the box keeps the state left by its last use.
					if (position >= 0 && position < AdhocConferenceActivity.this.selection.size()) {
						if (AdhocConferenceActivity.this.selection.size() > position) {
							if (AdhocConferenceActivity.this.selection.get(position))
								((CheckBox) v).setChecked(true);
							else
								((CheckBox) v).setChecked(false);
						}
					} else if (AdhocConferenceActivity.this.selection.size() > position) {
						((CheckBox) v).setChecked(false);
					}
	           }
	           }
	       } catch (Exception e) {
	           e.printStackTrace();
	           LogToFile.write(Log.ERROR, "AdhocConferenceActivity-BINDVIEW", e.getMessage());
	       }
	    }

	    public View	getView(int position, View convertView, ViewGroup parent) {
	       View v = null;
	       AdhocConferenceActivity.this.myLock.lock();
	       try {
	           // still create a new view:
	           if (convertView == null) {
	               LayoutInflater vi = (LayoutInflater)AdhocConferenceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	               v = vi.inflate(R.layout.adhoc_conference_layout, null);

	               final int[] to = this.mTo;
	               final int count = to.length;
	               final View[] holder = new View[count];

	               for (int i = 0; i < count; i++) {
	                   holder[i] = v.findViewById(to[i]);
	               }

	               this.mHolders.put(v, holder);
	           } else {
	               v = convertView;
	           }
	           // bind view:
	           this.bindView(position, v);
	       } catch (Exception e) {
	           e.printStackTrace();
	           LogToFile.write(Log.ERROR, "AdhocConfernceActivity-GETVIEW", e.getMessage());
	       }
	       AdhocConferenceActivity.this.myLock.unlock();
	       return v;
	    }
	}
}
