/*
 * Shows one contact group, or every contact, as a list and lets the user open, call, edit or
 * delete entries, remove several at once, or mark contacts to add to or drop from a group.
 * updateDisplay calls refresh, which rebuilds three index-aligned lists in ContactList: the row
 * maps, the BasicContact64 entries (getTempContacts) and the selection flags. MySimpleAdapter then
 * draws rows from those lists. A ReentrantLock is held by refresh, onListItemClick and getView.
 * onCreate stores this instance and its runnables in static fields of WebService and LocalUser,
 * and onDestroy clears them only while they still point here.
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

import com.telderen.osmc.Dialogs.CallContactDialog;
import com.telderen.osmc.Dialogs.ContactDialog;
import com.telderen.osmc.Dialogs.SelectDeviceDialog;
import com.telderen.osmc.Dialogs.StatusDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.ContactList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as the logged-in user's listener in onCreate, so onUserDataChanged is called back
 * when that user's data changes.
 */
@SuppressWarnings("unused")
public class ContactGroupActivity extends ListActivity implements LocalUser.Listener
{
	/**
	 * Item ids for the context menu, offset from Menu.FIRST so each is distinct.
	 * onContextItemSelected switches on them.
	 */
	public static final int OPEN = Menu.FIRST;
	public static final int CALL = Menu.FIRST + 1;
	public static final int EDIT = Menu.FIRST + 2;
	public static final int DELETE = Menu.FIRST + 3;
	public static final int MOVETO = Menu.FIRST + 4;
	public static final int ADD = Menu.FIRST + 5;
	
	/**
	 * Keys of each row map built by addDefaultUser. STATUS and DEVICESTATUS hold icon resource ids
	 * as decimal strings, because bindView reads them back with Integer.parseInt. bindView uses
	 * the same key spellings as literals.
	 */
	private static final String CONTACTNAME = "CONTACTNAME";
	private static final String STATUS = "STATUS";
	private static final String DEVICESTATUS = "DEVICESTATUS";
	
	/**
	 * The row maps, plus the parallel BasicContact64 list returned by getTempContacts. Row i in
	 * one list is contact i in the other.
	 */
	private ContactList contacts;
	private MySimpleAdapter mSchedule;
	private ContactDialog contactDialog;
	/**
	 * One flag per row, at the same index as the rows and temp contacts. refresh clears it and
	 * refills it, one false for each added row.
	 */
	private ArrayList<Boolean> selection;
	private boolean multiselect = false;
	/**
	 * Group name from the intent. A case-insensitive match of "Default" lists every contact, any
	 * other name lists that group's members, and null lists nothing.
	 */
	private String group = "Default";
	/**
	 * 0 means the all-contacts view. A value n > 0 addresses group list index n - 1. It is -1 when
	 * the intent has no "position" extra.
	 */
	private int groupposition;
	private Handler mHandler = null;
	@SuppressWarnings("unused")
	private String status = "";
	/**
	 * Complete-list mode: a tap toggles a pending membership change instead of opening the
	 * contact.
	 */
	private boolean completelist = false;
	private SharedPreferences settings = null;
	private LocalUser localUser = null;
	private StatusDialog statusDialog = null;
	/**
	 * Created only in complete-list mode. Maps a row position to the membership that row should
	 * have when AddRemove is applied.
	 */
	private Map<Integer, Boolean> addRemoveList = null;
	
	/**
	 * Serialises rebuilding rows (refresh), handling taps and binding views (getView), so the
	 * index-aligned lists are not read halfway through a rebuild.
	 */
	private final Lock lock = new ReentrantLock(); 
    
	private static final String PREF_NAME = "OSMC-Content";
	/**
	 * Result codes passed to setResult before finishing, for the More and Journal menu items.
	 */
	private static final int RESULTMOREACTIVITY = -2;
	private static final int RESULTJOURNALACTIVITY = 3;
	
	private ImageButton statusButton = null;
	private ImageButton deviceButton = null;
	private TextView tv = null;
	private TextView statusTv = null;
	
	/**
	 * Recomputed by setHeaderWidth from Helpers.calcTextfieldWidth. 210 holds only until that
	 * first call.
	 */
	private int headerwidth = 210;
	
	/**
	 * Static, so it is shared by every instance. The CALL context item stores the chosen contact
	 * here before starting CallContactDialog, and getContact reads it back.
	 */
	private static BasicContact64 contact = null;

	public static void setContact(BasicContact64 newcontact)
	{
		contact = newcontact;
	}
	
	/**
	 * Only stores the text. It appears when updateStatus runs, through mUpdateStatus posted on the
	 * handler given to WebService.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	/**
	 * Touches views, so it must run on the UI thread. The icons are updated only when both buttons
	 * exist; statusButton stays null unless feature 5 is enabled.
	 */
	private void updateStatus()
	{
		statusTv.setText(status);
		statusTv.invalidate();
		tv.setText(Helpers.getDeviceText(this));
		tv.invalidate();
		
		if(statusButton != null && deviceButton != null)
		{
			setPresenceStatus();
		}
		
		
	}
	/**
	 * Handed to WebService in onCreate as its display-update runnable.
	 */
	private final Runnable mUpdateStatus = new Runnable() {
		public void run() {
			updateStatus();
			}
	};
	
	/**
	 * Redraws the existing rows without rebuilding data. Used after selection flags change.
	 */
	private void updateSelection()
	{
		if (mSchedule != null) {
			mSchedule.notifyDataSetChanged();
		}
	}
	
	private final Runnable mUpdateSelection = new Runnable() {
		public void run() {
			updateSelection();
			}
	};
    
    /**
     * Rebuilds every row from ContactList's full contact list for the current group, then redraws.
     * Once onDestroy nulls mSchedule, a late call does nothing. Exceptions are logged and
     * swallowed.
     */
    private void updateDisplay() {
        try {
        	if (mSchedule != null) {
				// refresh clears and refills the selection field itself, whatever is passed as its
				// last argument.
				refresh(contacts.getContacts(), group, null);
				mSchedule.notifyDataSetChanged();
			}
        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "ContactGroupActivity-updateDisplay", e.getMessage());
        }
    }
    
    /**
     * Given to ContactList in onCreate.
     */
    private final Runnable mUpdateDisplayRunnable = new Runnable() {
        public void run() {
            updateDisplay();
        }
    };

    public void setPresenceStatus()
    {
    	Helpers.setPresenceStatus(statusButton, deviceButton);
    }
    
    private void updateDisplayIcon()
    {       
            setPresenceStatus();
    }
    
    /**
     * Posted from onUserDataChanged so only the presence icons are redrawn, not the rows.
     */
    private final Runnable mUpdateDisplayIcon = new Runnable() {
        public void run() {
            updateDisplayIcon();
        }
    };

    
    /**
     * Registered with LocalUser in onCreate. Shows the logged-in user's error message in a dialog
     * that cannot be cancelled by back press; its single button closes it. Nothing is shown when
     * the error or its message is null.
     */
    private final  Runnable mCreateError = new Runnable() {
        public void run() {
            createAlert();
        }
        
        private void createAlert() {
            try {
                    if (LocalUser.getLoggedInUser().getError() != null && LocalUser.getLoggedInUser().getError().getMessage() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ContactGroupActivity.this);
                            builder.setMessage(LocalUser.getLoggedInUser().getError().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                            }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
                    LogToFile.write(Log.ERROR, "ContactGroupActivity-createAlert", e.getMessage());
            }
        }
};


	/**
	 * Order matters: the listener is set and the intent read first, then ContactList and the
	 * adapter are built before the layout. The static hooks come next, then the header views are
	 * looked up and the adapter attached. Everything runs in one try block, so an exception is
	 * logged and the rest of the setup is skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();
		selection = new ArrayList<Boolean>();
		try
		{
            settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			localUser = LocalUser.getLoggedInUser();
			localUser.setListener(this);
			
			// With a group name and position > 0 the title is the group name. Position 0 gives the
			// all-contacts string. Any other case keeps the default title.
			group = getIntent().getStringExtra("groupname");
			groupposition = getIntent().getIntExtra("position",-1);
			
			if(group != null && groupposition > 0)
			{
				setTitle(group);
			}
			else if(groupposition == 0)
			{
				setTitle(getResources().getString(R.string.AllContacts)); 
			}
			completelist = getIntent().getBooleanExtra("completelist", false);
			// The same selection list instance is passed in, so the activity and ContactList share
			// it.
			contacts = new ContactList(this, LocalUser.getLoggedInUser().getContactList(),group, selection, mUpdateDisplayRunnable, completelist);
			// from has three keys but to has four ids. The adapter binds views by index, and index
			// 3, the check box, is driven by selection rather than by a map key.
			mSchedule = new MySimpleAdapter(this, contacts, R.layout.contactlist_child, new String[] { "STATUS", "CONTACTNAME", "DEVICESTATUS" }, new int[] { R.id.ivStatus, R.id.contactText, R.id.ivActivity, R.id.CheckBox01 });
            
            setContentView(R.layout.header_layout);
            // Lets WebService post mUpdateStatus on this activity's handler. onDestroy clears
            // these fields only if they still refer to this instance.
            WebService.currentactivity = this;
            WebService.mHandler = mHandler;
            WebService.mUpdateDisplayRunnable = mUpdateStatus;
            
            LocalUser.setGroupactivity(this);
        	LocalUser.setmCreateError(mCreateError);
            
            // The status button is looked up and wired only with feature 5 enabled. Otherwise
            // statusButton stays null and updateStatus() skips the icon update.
            if(localUser.isFeatureEnabled(5))
            {
            	 statusButton = (ImageButton) findViewById(R.id.StatusImageButton);
                
            	if(statusButton != null)
            	{
            		statusButton.setOnClickListener(new View.OnClickListener() {
    			
            			
            			public void onClick(View v) {
            				if ((statusDialog == null || !statusDialog.isShowing()) && LocalUser.getLoggedInUser() != null) {
            					statusDialog = new StatusDialog(ContactGroupActivity.this);
            					statusDialog.setOwnerActivity(ContactGroupActivity.this);
            					statusDialog.show();
            				}
            			}
            		});
            	}
            }
            
            // Starts SelectDeviceDialog as an activity with request code 4.
            deviceButton = (ImageButton) findViewById(R.id.DeviceImageButton);
            if(deviceButton != null)
            {
            	deviceButton.setOnClickListener(new View.OnClickListener() {
            	
            	
            		public void onClick(View v) {
            			Intent i = new Intent(ContactGroupActivity.this, SelectDeviceDialog.class );
						startActivityForResult(i, 4);
            		}
            	}); 
            }
            
            tv = (TextView) findViewById(R.id.textHeader);
            tv.setText(Helpers.getDeviceText(this));
            
            statusTv = (TextView) findViewById(R.id.statusTextView);
            setPresenceStatus();
            // setHeaderWidth sizes tv and statusTv, so it must follow their lookup.
            setHeaderWidth();
            setListAdapter(mSchedule);
        
		    // The map exists only in complete-list mode. onListItemClick, bindView and
		    // addRemoveContacts read it only on paths guarded by completelist.
		    if (completelist == true) {
			    addRemoveList = new HashMap<Integer, Boolean>();
		    }
        
            
		    // Auto refresh runs only outside complete-list mode and only when the "autorefresh"
		    // preference is true.
		    if (completelist != true && settings.getBoolean("autorefresh", false)) {
		    	doRefresh();
		    }
		
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			registerForContextMenu(getListView());   
			
		}
		catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ContactGroupActivity-onCreate", e.getMessage());
		}
	}
	
	/**
	 * Dismisses any open contact dialog before the activity goes away. contacts and mSchedule are
	 * nulled at the end, so updateDisplay and updateSelection skip their work if a runnable
	 * arrives after this point.
	 */
	@Override
	public void onDestroy()
	{
		if(contactDialog != null)
		{
			contactDialog.dismiss();
		}
		super.onDestroy();
		setListAdapter(null);
		// Lets go of the hooks set in onCreate, unless another screen has set its own since.
		if (contacts != null)
		{
			// Detaches ContactList from the contact list it was listening to.
			contacts.getContacts().removeListener(contacts);
		}
		if (localUser != null && localUser.getListener() == this)
		{
			localUser.setListener(null);
		}
		if (WebService.currentactivity == this)
		{
			WebService.currentactivity = null;
			WebService.mHandler = null;
			WebService.mUpdateDisplayRunnable = null;
		}
		if (LocalUser.getGroupactivity() == this)
		{
			LocalUser.setGroupactivity(null);
			LocalUser.setmCreateError(null);
		}
		contacts = null;
		mSchedule = null;
		
		
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Clamps to the row count. With 5 rows, a super position of 7 becomes 0, while -1 (no
	 * selection) is returned unchanged.
	 */
	@Override
	public int getSelectedItemPosition() 
	{
		int pos = super.getSelectedItemPosition();
		
		if(pos >= contacts.size())
		{
			pos = 0;
		}

		return pos;
	}
	
	/**
	 * Under the lock, empties the temp contacts, rows and selection, then appends matching
	 * contacts in list order. Every contact matches for "Default". Otherwise a contact is added
	 * once for each of its groups whose name equals group, ignoring case. An exception is logged,
	 * leaves the rows filled up to that point, and the lock is still released in finally.
	 */
	@SuppressWarnings("unchecked")
	private void refresh(RespondingArrayList list, String group, ArrayList<Boolean> selection)
	{
		lock.lock();
		
		try 
		{
			LogToFile.write(Log.INFO, "ContactGroupActivity", "ContactGroup refresh started");
			
			contacts.getTempContacts().clear();
			
			contacts.clear();
			this.selection.clear();
			
			
			HashMap<String,String> map = new HashMap<String, String>();
			Vector<ContactGroup64> v = new Vector<ContactGroup64>();
			
			
			// A null group leaves all three lists empty.
			if(group != null)
			{
				if(group.equalsIgnoreCase("Default"))
				{
					for(int i = 0;i < list.getCount();i++)
					{
						addDefaultUser(list, i, map, false);
					}
				}	
				else
				{
					for(int i = 0;i < list.getCount();i++)
					{
						// Groups are looked up per contact through the logged-in user.
						v = LocalUser.getLoggedInUser().getGroupsForContact((BasicContact64)list.elementAtIndex(i));
						
						if(v.size() > 0)
						{
							for(ContactGroup64 g : v)
							{
								if(g.getName().equalsIgnoreCase(group))
								{
									addDefaultUser(list, i, map,false);
								}
							}
						}
					}	
				}
			}
			
			LogToFile.write(Log.INFO, "ContactGroupActivity", "ContactGroup refresh successfully");
		}
		catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ContactGroupActivity-onRefresh", e.getMessage());
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Appends one row for element i: the contact to the temp contacts, the flag to selection and
	 * the map to the rows. Appending in this order keeps the three lists index-aligned. With
	 * feature 5, the icons come from the contact's presence state and voice device status. Without
	 * it, every row gets the icons for state 0.
	 */
	private void addDefaultUser(RespondingArrayList list, int i,
			HashMap<String, String> map, boolean selected) {
		
		HashMap<String, String> map1 = new HashMap<String,String>();
    
		String icon;
				
		if(LocalUser.getLoggedInUser().isFeatureEnabled(5))
		{
			icon = PresenceStatus64_Android.getIcon(((BasicContact64)list.elementAtIndex(i)).getPresenceState(),LocalUser.getLoggedInUser().getDeploymentMode());
			map1.put(STATUS, icon);
			map1.put(CONTACTNAME, ((BasicContact64)list.elementAtIndex(i)).getDisplayName());
			
			icon = PresenceMediaStatus64_Android.MediaStatus.getIcon(((BasicContact64)list.elementAtIndex(i)).getVoiceDeviceStatus());
						
			map1.put(DEVICESTATUS, icon);
			contacts.getTempContacts().add((BasicContact64)list.elementAtIndex(i));
			this.selection.add(selected);
			
			contacts.add(map1);
		}
		else
		{
			icon = PresenceStatus64_Android.getIcon(0,LocalUser.getLoggedInUser().getDeploymentMode());
			map1.put(STATUS, icon);
			map1.put(CONTACTNAME, ((BasicContact64)list.elementAtIndex(i)).getDisplayName());

			icon = PresenceMediaStatus64_Android.MediaStatus.getIcon(0);
						
			map1.put(DEVICESTATUS, icon);
			
			contacts.getTempContacts().add((BasicContact64)list.elementAtIndex(i));
			this.selection.add(selected);
			contacts.add(map1);
		}
	}

	
	/**
	 * Multi-select takes precedence, then complete-list mode, and only otherwise does a tap open
	 * the contact. In complete-list mode, the first tap on a row seeds the pending state as the
	 * opposite of its selection flag, and later taps flip that pending value. For example, row 2
	 * with flag false becomes pending true, then false on the next tap.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		lock.lock();
		
		try
		{
			if(multiselect)
			{
				// Bounds check: a tap outside the flags leaves the selection unchanged.
				if(position >= 0 && position < selection.size())
				{
					selection.set(position, !selection.get(position));
					runOnUiThread(mUpdateSelection);
				}
			}
			else if (completelist) {
				if (addRemoveList.isEmpty() || addRemoveList.get(position) == null) {
					addRemoveList.put(position, !selection.get(position));
				} else {
					addRemoveList.put(position, !addRemoveList.get(position));
				}
			}
			else if(position >= 0 && position < contacts.getTempContacts().getCount() && (contactDialog == null || !contactDialog.isShowing()))
			{
				BasicContact64 contact = (BasicContact64)contacts.getTempContacts().elementAtIndex(position);
				contactDialog = new ContactDialog(this);
				contactDialog.setContact(contact);
				contactDialog.setBusinessPhone(contact.getOfficePhoneAddress());
				contactDialog.setCellPhone(contact.getCellPhoneAddress());
				contactDialog.setEmail(contact.getEMail());
				contactDialog.setGivenName(contact.getGivenName());
				contactDialog.setLastName(contact.getLastName());
				contactDialog.setNotice(contact.getFreeFormNote());
				contactDialog.setUserId(contact.getSymphoniaUserId());
                contactDialog.setTimezone(contact.getTimeZone());
                contactDialog.setLocation(contact.getLocation());
				contactDialog.setGroup(group);
				contactDialog.setGroupposition(groupposition);
				// A tap shows the edit button, whereas the context-menu OPEN path leaves it unset.
				contactDialog.setEditButtonVisible(true);
				contactDialog.setOwnerActivity(this);
				contactDialog.show();
			}
			
			runOnUiThread(mUpdateSelection);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ContactGroupActivity-onListItemClick", e.getMessage());
		}
		
		lock.unlock();
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
        // Item visibility is adjusted each time in onPrepareOptionsMenu.
        inflater.inflate(R.menu.contacts_menu, menu);
        
        return true;
	}
   
	 @Override
         public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	 {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 // The clicked row's position arrives later through the item's AdapterContextMenuInfo.
		 menu.add(0, OPEN, 0, getString(R.string.Open));
		 menu.add(0, CALL, 0, getString(R.string.Call));
		 menu.add(0, EDIT, 0, getString(R.string.Edit));
		 menu.add(0, DELETE, 0, getString(R.string.Delete));
	 }
	 
	 /**
	  * Complete-list mode hides multi-select and refresh; every other mode hides add/remove.
	  * Remove-contacts is visible only while multi-select is on. Start-conference is always
	  * hidden.
	  */
	 @Override
	  public boolean onPrepareOptionsMenu(Menu menu) 
	 {
		if (completelist) {
			MenuItem multi = menu.findItem(R.id.multiSelection);
			if(multi != null)
			{
				multi.setVisible(false);
			}
			MenuItem refresh = menu.findItem(R.id.refresh);
			if(refresh != null)
			{
				refresh.setVisible(false);
			}
		} else {
			MenuItem add = menu.findItem(R.id.AddRemove);
			if (add != null)
			{
				add.setVisible(false);
			}
		}
		
		 if(!multiselect)
		 {
			 MenuItem remove = menu.findItem(R.id.RemoveContacts);
			 
			 if(remove != null)
			 {
				 remove.setVisible(false);
			 }
		 }
		 else
		 {
			 MenuItem remove = menu.findItem(R.id.RemoveContacts);
			 
			 if(remove != null)
			 {
				 remove.setVisible(true);
			 }			 
		 }
		 
		 MenuItem conf = menu.findItem(R.id.startConference);
		 if(conf != null)
		 {
			 conf.setVisible(false);
		 }
		 
		 

		return super.onPrepareOptionsMenu(menu);
	 }
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Header widths come from Helpers.calcTextfieldWidth, so they are recomputed whenever the
		// configuration changes.
		setHeaderWidth();
		 
		 tv.invalidate();
		 statusTv.invalidate();
	}
	
	
    /**
     * Forces both header text views to an exact width by setting width, max, min and minimum to
     * the same value. The orientation is read only for the debug log.
     */
    private void setHeaderWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int orientation = getWindowManager().getDefaultDisplay().getOrientation();
		LogToFile.write(Log.DEBUG, "header", "orientation: " + orientation);
		headerwidth = Helpers.calcTextfieldWidth(this,false);
		LogToFile.write(Log.DEBUG, "header", "width: " + headerwidth);
		tv.setWidth(headerwidth);
		tv.setMaxWidth(headerwidth);
		tv.setMinWidth(headerwidth);
		tv.setMinimumWidth(headerwidth);
		statusTv.setWidth(headerwidth);
		statusTv.setMaxWidth(headerwidth);
		statusTv.setMinWidth(headerwidth);
		statusTv.setMinimumWidth(headerwidth);
		
	}

	/**
	 * The menu position indexes the temp contacts directly. OPEN and EDIT share one path, and EDIT
	 * also makes the dialog editable. They return true only when a dialog was shown.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		if(item != null && item.getMenuInfo() != null)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int position = info.position;
		
			switch(item.getItemId())
			{
				case OPEN:
				case EDIT:
					if(position >= 0 && position < contacts.getTempContacts().getCount() && (contactDialog == null || !contactDialog.isShowing()))
					{
						BasicContact64 contact = (BasicContact64)contacts.getTempContacts().elementAtIndex(position);
						contactDialog = new ContactDialog(this);
						if(item.getItemId() == EDIT)
						{
							contactDialog.setEditable(true);	
						}
						contactDialog.setContact(contact);
						contactDialog.setBusinessPhone(contact.getOfficePhoneAddress());
						contactDialog.setCellPhone(contact.getCellPhoneAddress());
						contactDialog.setEmail(contact.getEMail());
						contactDialog.setGivenName(contact.getGivenName());
						contactDialog.setLastName(contact.getLastName());
						contactDialog.setNotice(contact.getFreeFormNote());
						contactDialog.setUserId(contact.getSymphoniaUserId());
                        contactDialog.setTimezone(contact.getTimeZone());
                        contactDialog.setLocation(contact.getLocation());
						contactDialog.setGroup(group);
						contactDialog.setGroupposition(groupposition);
						contactDialog.setOwnerActivity(this);
						contactDialog.show();
						return true;
					}
					
					return false;
				case CALL:
					if(position >= 0 && position < contacts.getTempContacts().getCount())
					{
						// Assigns the static field rather than a local, so CallContactDialog can
						// read the contact through getContact. The dialog starts only when the
						// office or cell number is non-empty; otherwise an error alert is shown.
						contact = (BasicContact64)contacts.getTempContacts().elementAtIndex(position);
						
						if((contact.getOfficePhoneAddress() != null && !contact.getOfficePhoneAddress().equals("")) || (contact.getCellPhoneAddress() != null && !contact.getCellPhoneAddress().equals("")))
						{
							Intent intent = new Intent(this, CallContactDialog.class);
							startActivityForResult(intent,0);
						}
						else
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(R.string.ThisContactHasNoPhoneCommunications)
							.setTitle(R.string.Error)
							.setCancelable(false)
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							
							if(!alert.isShowing())
							{
								alert.show();
							}
						}
					}
					return true; 
				case DELETE:
					// Position 0 removes the contact entirely. Group position n removes it from
					// group list index n - 1; for example, 3 targets index 2. Out-of-range
					// positions do nothing, and the method still returns true.
					if(groupposition == 0)
					{
						if(position >= 0 && position < contacts.getTempContacts().getCount())
						{
							LocalUser.getLoggedInUser().removeContact((BasicContact64)contacts.getTempContacts().elementAtIndex(position));
						}
					}
					else if(groupposition > 0 && groupposition <= LocalUser.getLoggedInUser().getGroupList().getCount() && position >= 0 && position < contacts.getTempContacts().getCount())
					{
						LocalUser.getLoggedInUser().removeContactFromGroup((BasicContact64)contacts.getTempContacts().elementAtIndex(position), (ContactGroup64)LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupposition - 1));
					}
					return true;
				default:
					return false;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Finishes when the logged-in user or its login info is gone. Otherwise it refreshes the
	 * cached localUser reference.
	 */
	public void onResume()
	{
		super.onResume();
		try
		{
			LogToFile.write(Log.INFO, "ContactGroupActivity", "resume started");
			
			if(LocalUser.getLoggedInUser() == null || LocalUser.loggedInUser.loginInfo == null)
			{
				LogToFile.write(Log.WARN, "ContactGroupActivity", "reference of local user lost");
				finish();
			}
			else
			{
				localUser = LocalUser.getLoggedInUser();
			}
			
			
			
			LogToFile.write(Log.INFO, "ContactGroupActivity", "resume succeeded");
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ContactGroupActivity-onResume", e.getMessage());
			
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return true, except RemoveContacts and unknown ids, which return false.
		boolean rv = true;
		
		switch(item.getItemId())
		{
			 case R.id.Journal_List:
			 {
				// Returns result code 3 with the extra "journal" set to true, then closes.
				Intent i = new Intent();
				i.putExtra("journal", true );
				setResult(RESULTJOURNALACTIVITY, i);
                 finish();
                 break;
			 }
			 
			 case R.id.newContact:  
				 if(!(contactDialog != null && contactDialog.isShowing()))
				 {
					
					 contactDialog = new ContactDialog(this);
					 contactDialog.makeSymphoniaCaontactDialog();
					 contactDialog.setGroup(group);
					 contactDialog.setGroupposition(groupposition);
					 contactDialog.setOwnerActivity(this);
					 contactDialog.show();
				 }
				 
	    		 break;
	    		 
	    	// Applies the pending membership changes, asks for fresh data, and closes this screen.
	    	case R.id.AddRemove:
	    		addRemoveContacts();
	    		doRefresh();
	    		finish();
	    		break;
	    		
	    	 case R.id.refresh:
                 doRefresh();
	            rv = true;
	    		 break;
	    		 
	    	 case R.id.multiSelection:
	    		 // Turning multi-select off clears every flag, so the next multi-select starts
	    		 // empty.
	    		 multiselect = !multiselect;

	    		 if(multiselect == false)
	    		 {
	    			 resetSelection();
	    		 }
	    		 runOnUiThread(mUpdateSelection);
	    		 break;
	    		 
	    	 // Leaves multi-select mode and removes every flagged contact. It deletes them in the
	    	 // all-contacts view, or removes them from group groupposition - 1 in a group view. It
	    	 // then refreshes the group and contact lists and clears the flags.
	    	 case R.id.RemoveContacts:
	    		 {
	    			 multiselect = false;
	    			
	    			 
	    			 if(groupposition == 0)
	    			 {
	    				 for(int i = 0;i < selection.size();i++)
	    				 {
	    					 if(i >= 0 && i < contacts.getTempContacts().getCount() && selection.get(i))
	    					 {
	    						 LocalUser.getLoggedInUser().removeContact((BasicContact64)contacts.getTempContacts().elementAtIndex(i));
	    					 }
	    				 }
	    			 }
	    			 else if(groupposition > 0 && groupposition <= LocalUser.getLoggedInUser().getGroupList().getCount())
	    			 {
	    				 for(int i = 0; i < selection.size();i++)
        				 {
        					 if(selection.get(i))
        					 {
        						 LocalUser.getLoggedInUser().removeContactFromGroup((BasicContact64)contacts.getTempContacts().elementAtIndex(i), (ContactGroup64)LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupposition - 1));
        					 }
        				 }
	    			 }
	    			 LocalUser.getLoggedInUser().refreshGroupList();
	    			 LocalUser.getLoggedInUser().refreshContactList();
	    			 resetSelection();
	    			 rv = false;
		    		 break;
	    		 }
	    		 
	    	 case R.id.More:
	    	 {	    		 
	    		 setResult(RESULTMOREACTIVITY);
	    		 finish();
	    		 break;
	    	 }
	    	 
	    	 default:
	    		 rv = false;
	    		 break;
		}
		
		return rv;
	
	}
	
	/**
	 * Asks the logged-in user to refresh groups, contacts, devices and presence. Does nothing when
	 * localUser is null.
	 */
	private void doRefresh() {
        if (localUser != null) {
            localUser.refreshGroupList();
            localUser.refreshContactList();
            localUser.refreshDeviceList();
            localUser.refreshUserPresenceStatus();
        }
}

	/**
	 * Compares each pending entry with the row's flag and skips positions beyond the rows. Changes
	 * to true are collected and moved to group groupposition - 1 in one call; changes to false are
	 * removed one by one. For example, flags [true, false] with pending {0: false, 1: true}
	 * removes contact 0 and moves contact 1.
	 */
	private void addRemoveContacts() 
	{
		Set<Map.Entry<Integer, Boolean>> set = addRemoveList.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> i = set.iterator();
		Vector<BasicContact64> groupcontacts = new Vector<BasicContact64>();
		
		while(i.hasNext())
		{
			Map.Entry<Integer, Boolean> me = i.next();
			Integer in = me.getKey();
			Boolean value = me.getValue();
			if (selection.size() > in && selection.get(in) != value && contacts.getTempContacts().getCount() > in) { //value changes ?
				if (value) {
					groupcontacts.add(((BasicContact64)contacts.getTempContacts().elementAtIndex(in)));
				} else {
					
					LocalUser.getLoggedInUser().removeContactFromGroup((BasicContact64)contacts.getTempContacts().elementAtIndex(in), (ContactGroup64)LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupposition - 1));
				}
			}
		}
		if (groupcontacts.size() > 0 ){
			LocalUser.getLoggedInUser().moveContactsToGroup(groupcontacts, (ContactGroup64)LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupposition - 1));
		}
	}

	/**
	 * Sets each flag to false but keeps the list size, so indices stay aligned with the rows.
	 */
	private void resetSelection()
	{
		synchronized (selection) {
			for(int i = 0; i < this.selection.size(); i++)
			{
				 selection.set(i, false);
			}
		}
	}
	

	
	/**
	 * Listener callback. runOnUiThread ensures the icon update runs on the UI thread.
	 */
	public void onUserDataChanged() 
	{
		
			
		runOnUiThread(mUpdateDisplayIcon);	
				
			
	}
	
	/**
	 * Returns the contact stored last by CALL or setContact, or null if none has been stored.
	 */
	public static BasicContact64 getContact()
	{
	    return contact;
	}
	
	
	
	/**
	 * Replaces SimpleAdapter's binding with its own view holder. For each row view it caches the
	 * subviews in the order of the to ids. The WeakHashMap lets entries go once a row view is no
	 * longer referenced.
	 */
	private class MySimpleAdapter extends SimpleAdapter {

		private int[] mTo;
	    private List<? extends Map<String, ?>> data;
	    private final WeakHashMap<View, View[]> mHolders;
	    public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			
			this.data = data;
			mTo = to;
		    //intialize hashmap
		    mHolders = new WeakHashMap<View, View[]>();

		}
	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public long getItemId(final int position) {
	        // The id is simply the row position.
	        return position;
	    }
	    /**
	     * {@inheritDoc}
	     */
	    @SuppressWarnings("unchecked")
	    @Override
	    public boolean isEnabled(final int position) {
	    	// A row is enabled only while its position lies inside the current row data.
	    	return position < data.size();
	    }
	    /**
	     * Binds the status icon, the contact name, the device status icon and
	     * the selection check box of one row.
	     * 
	     * @param position
	     * @param view
	     */
	    @SuppressWarnings("unchecked")
	    private void bindView(final int position, final View view) {
	        try {
	            // A null map for this position leaves the view as it was.
	            final Map dataSet = data.get(position);
	            if (dataSet == null) {
	                return;
	            }
	            // The holder cached by getView for this view, in the same order as mTo.
	            final View[] holder = mHolders.get(view);
	            final int[] to = mTo;
	            final int count = to.length;

	            for (int i = 0; i < count; i++) {
	                final View v = holder[i];
	                if (v == null) {
	                    throw new IllegalStateException(
	                            " cant be bound by this Adapter");
	                }
	                
	                // Index 0 is the status icon, 1 the name, 2 the device icon and 3 the check
	                // box. Each is bound only if the view has the expected type.
	                if (i == 0 && v instanceof ImageView) {
	                	((ImageView)v).setImageResource(Integer.parseInt(data.get(position).get("STATUS").toString()));
	                } else if (i == 1 && v instanceof TextView) {
	                	
	                	
	                    
	                	((TextView)v).setWidth(Helpers.calcTextfieldWidth(ContactGroupActivity.this,false));
	                	
	                	((TextView)v).setText(data.get(position).get("CONTACTNAME").toString());
	                } else if (i == 2 && v instanceof ImageView) {
	                	((ImageView)v).setImageResource(Integer.parseInt(data.get(position).get("DEVICESTATUS").toString()));
	                } else if (i == 3 && v instanceof CheckBox) { 
	                	// In multi-select the box is visible and mirrors the flag; otherwise it is
	                	// hidden and unchecked.
	                	if (position >= 0 && position < selection.size()) {
	                		
	                		if(multiselect)
		                	{
		                		if(selection.size() > position)
		                		{
		                			if(selection.get(position)) {
		                				((CheckBox) v).setVisibility(View.VISIBLE); 
		                				((CheckBox) v).setChecked(true);
		                			} else {
		                				((CheckBox) v).setVisibility(View.VISIBLE);
		                				((CheckBox) v).setChecked(false);
		                			}
		                		}
		                		
		                	}
		                	else if(selection.size() > position)
		                	{
		                		((CheckBox) v).setVisibility(View.GONE); 
		                		((CheckBox) v).setChecked(false);
		                	}
	                	}
	                	
	                	
	                	// Complete-list mode then shows the box from the flag, and a pending entry
	                	// overrides it. For example, flag true with pending false shows unchecked.
	                	if (completelist == true) {
	                		if (position >= 0 && selection.size() > position) {
			                	if (selection.get(position)) {
				                	   ((CheckBox) v).setVisibility(View.VISIBLE); 
				                	   ((CheckBox) v).setChecked(true);
			                	   } else {
			                		((CheckBox) v).setVisibility(View.VISIBLE);
			                		((CheckBox) v).setChecked(false);
			                	}
		                	}
	                		
	                		if (!addRemoveList.isEmpty()) {
	                			if (addRemoveList.get(position) != null && addRemoveList.get(position) == true ) {
	                				((CheckBox) v).setVisibility(View.VISIBLE); 
		                			((CheckBox) v).setChecked(true);
	                			} else if (addRemoveList.get(position) != null && addRemoveList.get(position) != true) {
	                				((CheckBox) v).setVisibility(View.VISIBLE); 
		                			((CheckBox) v).setChecked(false);
	                			}
	                		}
	                	}
	                }
	                
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	            LogToFile.write(Log.ERROR, "ContactGroupActivity-bindView", e.getMessage());
	        }
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public View getView(final int position, final View convertView,
				final ViewGroup parent) {
	    	
	    	// Holds the lock while inflating or reusing a row and binding it. A new row is
	    	// inflated with no parent, and its subviews are cached under it. A reused view keeps
	    	// the holder cached when it was created.
	    	lock.lock();
	    	
	        View v = null;
	        try {
	            if (convertView == null) {
	                final LayoutInflater vi = (LayoutInflater) ContactGroupActivity.this
	                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.contactlist_child, null);
	                final int[] to = mTo;

	                final int count = to.length;
	                final View[] holder = new View[count];

	                for (int i = 0; i < count; i++) {
	                    holder[i] = v.findViewById(to[i]);
	                }

	                mHolders.put(v, holder);

	            } else {
	                v = convertView;
	            }
	            bindView(position, v);

	        } catch (Exception e) {
	            e.printStackTrace();
	            LogToFile.write(Log.ERROR, "ContactGroupActivity-getView", e.getMessage());
	        }
	        
	        lock.unlock();
	        
	        // Null if inflation threw before v was set.
	        return v;

	    }

	}

	

}
