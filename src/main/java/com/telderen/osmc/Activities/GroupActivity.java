/*
 * Shows the signed-in user's contact groups as a list and sends each tapped row to the matching
 * screen. refresh rebuilds the rows in a fixed order: an all-contacts row, one row per group, the
 * phone address book, and a find-contact row only when the server's facade version is above R1.6.
 * onClick handlers map a row's position back to that order. The activity places itself, its
 * Handler and its update Runnables in static fields of WebService and LocalUser. Before opening
 * some child screens it clears the WebService fields, and onResume sets them again. One
 * ReentrantLock is shared by list rebuilding, row drawing, clicks and context-menu creation, and
 * logout finishes either on the Logout callback or when an 80-second timer runs out.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Dialogs.FindContactDialog;
import com.telderen.osmc.Dialogs.GroupDialog;
import com.telderen.osmc.Dialogs.SelectDeviceDialog;
import com.telderen.osmc.Dialogs.StatusDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.GroupList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.telderen.osmc.WebService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GroupActivity extends ListActivity implements WebService.Listener, LocalUser.Listener
{
	/**
	 * Keys of each row map; the adapter built in onCreate binds the GROUPTYPE value to the
	 * GroupType view and the GROUPNAME value to the GroupName view.
	 */
	private static final String GROUPTYPE = "png";
	private static final String GROUPNAME = "GROUPNAME";
	/**
	 * Item ids added in onCreateContextMenu and matched again in onContextItemSelected.
	 */
	public static final int EDIT = 1;
	public static final int DELETE = 2;
	public static final int MOVETO = 3;
	/**
	 * Result codes read in onActivityResult: -2 reopens MoreActivity, and 3 opens JournalActivity
	 * when the "journal" extra is true.
	 */
	private final static int RESULTMOREACTIVITY = -2;
	private final static int RESULTJOURNALACTIVITY = 3;
	/**
	 * Row maps shown by the list; refresh rebuilds them and MySimpleAdapter.getCount reads their
	 * size directly.
	 */
	private GroupList groups;
	private SimpleAdapter mSchedule;
	private Handler mHandler = null;
	private GroupDialog groupdialog = null;
	/**
	 * Only reaches the screen when updateStatus runs.
	 */
	private String status = "";
	/**
	 * Becomes true once logout cleanup has run; after that the quit dialog's Yes button does
	 * nothing.
	 */
	private boolean finish = false;
	private LocalUser localUser = null;
	private StatusDialog	statusDialog = null;
	private FindContactDialog findContactDialog = null;
	/**
	 * Computed once in onCreate; decides whether refresh adds the find-contact row and whether a
	 * click on that row opens the search dialog.
	 */
	private boolean directysearch = false;

	private static final String PREF_NAME = "OSMC-Content";
	private SharedPreferences settings = null;
	/**
	 * Fallback task and timer from logout; the Logout callback or the next logout cancels the
	 * timer.
	 */
	private TimerTask timeout = null;
	private Timer timer = null;
	private ImageButton statusButton = null;
	private ImageButton deviceButton = null;
	private TextView tv = null;
	private TextView statusTv = null;
	private RespondingArrayList groupList = null;
	/**
	 * Replaced by Helpers.calcTextfieldWidth in setHeaderWidth before it is applied to any view.
	 */
	private int headerwidth = 210;

	/**
	 * Only stores the text; it appears when updateStatus next runs, which is through
	 * mUpdateStatus, the Runnable handed to WebService.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * Writes the status and device text into the header. Any exception, a null header view
	 * included, is printed and otherwise ignored.
	 */
	private void updateStatus()
	{
		try 
		{
			statusTv.setText(status);
			statusTv.invalidate();

			tv.setText(Helpers.getDeviceText(this));
			tv.invalidate();
			// statusButton stays null when the status feature is off, and then the presence icons
			// are not updated here.
			if (statusButton != null && deviceButton != null)
			{
				setPresenceStatus();
			}		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}  

	/**
	 * Run through mUpdateDisplayRunnable; rebuilds the rows from groups.getGroups() and then tells
	 * the adapter so the ListView redraws.
	 */
	private void updateDisplay() 
	{
		// Get Updated GroupList from LocalUser-> real Data-> Update Grouplist
		refresh(groups.getGroups());
		//Refresh
		if (mSchedule != null)
			mSchedule.notifyDataSetChanged();	
	}

	private void upDateStatusIcon()
	{
		setPresenceStatus();
	}

	/**
	 * Shared by refresh, MySimpleAdapter.getView, onListItemClick and onCreateContextMenu, so rows
	 * are not cleared while they are read or drawn; being reentrant, one thread may take it again
	 * while holding it.
	 */
	final Lock lock = new ReentrantLock();
	/**
	 * True when the starting intent carries a true "login" extra, which triggers a first list load
	 * in onCreate.
	 */
	private boolean login = false;

	/**
	 * Takes the number between the first "R" and the next dot as major and the number up to the
	 * following dot as minor; true only above 1.6. For "4.3.0/R1.6.1/R1.6" the R is at 6 and the
	 * dots at 8 and 10, giving 1 and 6, so false. "R1.7.0" gives true, while "R2.0" gives false
	 * because a second dot after the R is required.
	 */
	private boolean isDirectorySearchAvailable()
	{
		boolean available = true;
		String serverVersion = "";
		// facadeversion to check
		serverVersion = LocalUser.getLoggedInUser().getFacadeVersionString();
		try 
		{	
			// e.g. 4.3.0/R1.6.1/R1.6
			int serverIndexMajor1 = serverVersion.indexOf("R");
			int serverIndexMajor2 = serverVersion.indexOf(".", serverIndexMajor1);
			int serverIndexMinor = serverVersion.indexOf(".", serverIndexMajor2+1);
			// If there is no R, or a dot is missing after the R part, indexOf returns -1 and the
			// ordering checks fail, so the result is false. A null version string ends in the
			// generic catch, which also gives false.
			if ((0 <= serverIndexMajor1) && (serverIndexMajor1 < serverIndexMajor2) && 
					(serverIndexMajor2 < serverVersion.length()) &&
					(serverIndexMinor < serverVersion.length()) &&
					(serverIndexMajor2 < serverIndexMinor)) // valid version
			{
				String serverVersionMajor = serverVersion.substring(serverIndexMajor1+1, serverIndexMajor2);
				String serverVersionMinor = serverVersion.substring(serverIndexMajor2+1, serverIndexMinor);
				int vserverMajor =  Integer.parseInt(serverVersionMajor);
				int vserverMinor = Integer.parseInt(serverVersionMinor);
				// Parsed as ints, so "R1.10.0" counts as minor 10 and passes, where a string
				// compare would not.
				if (vserverMajor > 1 || (vserverMajor == 1 && vserverMinor > 6))
				{
					available = true;
				}
				else
				{
					available = false;
				}
			}
			else
			{
				available = false;
			}
		} 
		catch (IndexOutOfBoundsException e) 
		{
			e.printStackTrace();
			available = false;
		}
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
			available = false;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			available = false;
		}	
		return available;
	}


	/**
	 * Called when the Activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// With no logged-in user nothing is set up and no content view is set; onResume then
			// sends the user to LoginActivity.
			if (LocalUser.getLoggedInUser() != null) {
				settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				this.mHandler = new Handler();
				// Must be known before GroupList is built, which receives it, and before refresh
				// reads it.
				this.directysearch = isDirectorySearchAvailable();
				localUser = LocalUser.getLoggedInUser();
				this.localUser.setListener(this);

				// Initialize and create the Grouplist 
				groupList = LocalUser.getLoggedInUser().getGroupList();

				// mUpdateDisplayRunnable is a field initializer, so it is already set when
				// onCreate runs.
				groups = new GroupList(this, groupList, mUpdateDisplayRunnable, directysearch);
				mSchedule = new MySimpleAdapter(this,
						groups, 
						R.layout.group_child_layout,
						new String[] {GROUPTYPE, GROUPNAME}, 
						new int[] {R.id.GroupType, R.id.GroupName});

				LogToFile.write(Log.INFO,"GroupActivity", "ListAdapter created successfully");

				// Must come before the findViewById calls below, which search this layout.
				setContentView(R.layout.header_layout);
				// Registers this activity so service results reach it: WebService gets
				// mUpdateStatus to refresh the header, and LocalUser gets mCreateError to show its
				// errors.
				WebService.SetGroupActivity(this);
				registerForContextMenu(this.getListView());
				WebService.currentactivity = this; 
				WebService.mHandler = this.mHandler;
				WebService.mUpdateDisplayRunnable = mUpdateStatus;
				LocalUser.setGroupactivity(this);
				LocalUser.setmCreateError(mCreateError);

				// Status button only when the feature is enabled
				if (localUser.isFeatureEnabled(5)) 
				{
					statusButton = (ImageButton) findViewById(R.id.StatusImageButton);
					if (statusButton != null) 
					{
						statusButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A new status dialog opens only when none is showing and a user
								// is still logged in, so repeated taps do not stack dialogs.
								if ((GroupActivity.this.statusDialog == null || !GroupActivity.this.statusDialog.isShowing()) && LocalUser.getLoggedInUser() != null)		    	
								{
									GroupActivity.this.statusDialog = new StatusDialog(GroupActivity.this);
									GroupActivity.this.statusDialog.setOwnerActivity(GroupActivity.this);
									GroupActivity.this.statusDialog.show();
								}
							}
						});
					}
				}

				// Set the deviceimagebutton
				deviceButton = (ImageButton) findViewById(R.id.DeviceImageButton);
				if (deviceButton != null) 
				{
					deviceButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(GroupActivity.this,
									SelectDeviceDialog.class);
							// Request code 4 makes onActivityResult clear LocalUser's edit dialog
							// when the device screen returns.
							startActivityForResult(i, 4);
						}
					});
				}

				// Set the textfield for Devicetext
				tv = (TextView) findViewById(R.id.textHeader);

				// Set the textfield for Statustext
				statusTv = (TextView) findViewById(R.id.statusTextView);
				
				setPresenceStatus();

				// Runs after tv and statusTv are looked up, since setHeaderWidth skips null views.
				setHeaderWidth();

				setListAdapter(mSchedule);

				login = this.getIntent().getBooleanExtra("login", false);

				// Right after login the contact and group lists are loaded from the server.
				if (login){
					localUser.refreshContactList();
					localUser.refreshGroupList();
				}
				LogToFile.write(Log.INFO, "GroupActivity", "onCreate Successful");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The orientation is only logged. Setting all four width properties pins both header views to
	 * exactly the computed width.
	 */
	private void setHeaderWidth() 
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		         
		int orientation = getWindowManager().getDefaultDisplay().getOrientation();
		LogToFile.write(Log.DEBUG, "header", "orientation: "+ orientation);
		headerwidth = Helpers.calcTextfieldWidth(this,false);
		LogToFile.write(Log.DEBUG, "header", "width: "+ headerwidth);
		if (tv != null)
		{
			tv.setWidth(headerwidth);
			tv.setMaxWidth(headerwidth);
			tv.setMinWidth(headerwidth);
			tv.setMinimumWidth(headerwidth);
		}
		if (statusTv != null)
		{
			statusTv.setWidth(headerwidth);
			statusTv.setMaxWidth(headerwidth);
			statusTv.setMinWidth(headerwidth);
			statusTv.setMinimumWidth(headerwidth);
		}
	}

	public void setPresenceStatus() 
	{
		// Either button may be null here; statusButton is null when the status feature is off.
		Helpers.setPresenceStatus(statusButton, deviceButton);
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		// Rows map to targets: 0 is all contacts, 1..n are groups at index position-1, n+1 is the
		// phone address book, and n+2 is the find dialog when enabled. With n=3, rows 1-3 are
		// groups, 4 is the address book and 5 is find contact. The WebService fields are cleared
		// on every click, even one that matches no branch; onResume sets them again.
		this.lock.lock();
		LogToFile.write(Log.INFO, "GroupActivity", "List item clicked");
		// remove service responsibility
		WebService.currentactivity = null;
		WebService.mHandler = null;
		WebService.mUpdateDisplayRunnable = null;
		Intent contactgroup = new Intent(this, ContactGroupActivity.class);

		try 
		{
			int groupposition = position;
			if (position > 0 && groupposition <= localUser.getGroupList().getCount()) 
			{
					// Contacts are refreshed before the group screen opens.
					localUser.refreshContactList();
					contactgroup.putExtra("groupname", ((ContactGroup64) (localUser.getGroupList().elementAtIndex(groupposition - 1))).getName());
					contactgroup.putExtra("position", groupposition);
					// set group name and getContacts for selected group
					contactgroup.putExtra("completelist", false);
					startActivityForResult(contactgroup, 3);
			} 
			else if (position == 0) 
			{
				// "All Contacts"
				contactgroup.putExtra("groupname", "Default");
				contactgroup.putExtra("position", 0);
				// set group name and getContacts for selected group
				contactgroup.putExtra("completelist", false);
				startActivityForResult(contactgroup, 3);
			}
			else if (groupposition == (localUser.getGroupList().getCount() + 1)) 
			{
				// Open the phone addressbook
				Intent i = new Intent(getBaseContext(), PhoneAddressBook.class);
				startActivityForResult(i, 2);
			}
			else if (this.directysearch && groupposition == (localUser.getGroupList().getCount() + 2) && ((findContactDialog == null || !findContactDialog.isShowing())))
			{
				// find contact from server 
				findContactDialog = new FindContactDialog(this);
				findContactDialog.setOwnerActivity(this);
				findContactDialog.show();
				if (findContactDialog.getButtonOK() != null)
				{
					findContactDialog.getButtonOK().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							// search for contacts
							String input = findContactDialog.getInput().getText().toString();
							if (input != null && input.length() > 0 )
							{
								localUser.cleanFoundContactsList();
								if (findContactDialog.isGlobalsearch())
								{	
									localUser.findContacts(input, 20, 0);
								}
								else
								{
									localUser.localSearch(input, localUser.getContactList());
								}
								runOnUiThread(startDirectorySearch);
								findContactDialog.cancel();
							}
						}
					});
				}
			}
			LogToFile.write(Log.INFO, "GroupActivity", "List item clicked successfully");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-onListItemClick",
					e.getMessage());
		}
		finally{
			// Released in finally, so an exception while opening a screen cannot leave the list
			// locked.
			this.lock.unlock();
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Result codes are checked before the request code, so a result of 3 takes the journal
		// branch whatever was requested. Request code 2 is used for both MoreActivity and
		// PhoneAddressBook, and a true "logout" extra starts logout.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULTJOURNALACTIVITY) 
		{
			if (data != null) 
			{
				boolean journal = data.getBooleanExtra("journal", false);
				if (journal) 
				{
					// Start the JournalActivity
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent(GroupActivity.this, JournalActivity.class);
							startActivityForResult(intent, 0);

						}
					});
				}
			}		
		} 
		else if (requestCode == 2) 
		{
			if (data != null) 
			{
				boolean logout = data.getBooleanExtra("logout", false);
				if (logout) 
				{
					logout();
				}
			}
		} 
		else if (resultCode == RESULTMOREACTIVITY) 
		{
			Intent intent = new Intent(this, MoreActivity.class);
			startActivityForResult(intent, 2);
		}
		// A separate if, so it also runs after any branch above.
		if (requestCode == 4)
		{
			LocalUser.setEditDialog(null);
		}
	}

	/**
	 * mUpdateDisplayRunnable is handed to GroupList, mUpdateStatus to WebService, and
	 * mUpdateStatusIcon is run from onUserDataChanged.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};

	private final Runnable mUpdateStatus = new Runnable() {
		public void run() {
			updateStatus();
		}
	};

	private final Runnable mUpdateStatusIcon = new Runnable() {
		public void run() {
			upDateStatusIcon();
		}
	};

	/**
	 * Public; the find dialog's OK handler posts it. Request code 4 makes onActivityResult clear
	 * LocalUser's edit dialog when the search screen returns.
	 */
	public final Runnable startDirectorySearch = new Runnable() {
		public void run() {
			Intent contactgroup = new Intent(GroupActivity.this, DirectorySearchActivity.class);	
			contactgroup.putExtra("groupname", 
					getResources().getString(R.string.SearchResult));
			contactgroup.putExtra("completelist", false);
			startActivityForResult(contactgroup, 4);
		}
	};

	/**
	 * Handed to LocalUser in onCreate and onResume. It shows LocalUser's error message in an alert
	 * that cannot be dismissed by back, and nothing when the error or its message is null.
	 */
	private final Runnable mCreateError = new Runnable() {
		public void run() {
			createAlert();
		}

		// Shows the error of the local user, if there is one
		private void createAlert()
		{
			try
			{
				if (localUser.getError() != null && localUser.getError().getMessage() != null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(GroupActivity.this);
					builder.setMessage(localUser.getError().getMessage()).setCancelable(false)
					.setPositiveButton(R.string.Cancel, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};


	/**
	 * Clears and rebuilds groups under the lock, in the order onListItemClick and the context menu
	 * rely on. Drawable ids are stored as numeric strings, which SimpleAdapter turns into image
	 * resources. An empty list still gives all contacts and address book rows. A null list throws
	 * after the first row, leaving only the all-contacts row.
	 */
	private void refresh(RespondingArrayList list)
	{
		this.lock.lock();

		try 
		{
			groups.clear();

			Map<String, String> curGroupMap = new HashMap<String, String>();
			String temp = String.valueOf(R.drawable.groupicon);
			curGroupMap.put(GROUPTYPE, temp);
			curGroupMap.put(GROUPNAME, this.getResources().getString(
					R.string.AllContacts));
			groups.add(curGroupMap);

			if (list.getCount() > 0) 
			{
				// The first row has the plain group icon; every group row shares the labelled one.
				temp = String.valueOf(R.drawable.groupiconwithlabel);
				for (int i = 0; i < list.getCount(); i++) 
				{
					ContactGroup64 group = (ContactGroup64) list.elementAtIndex(i);
					curGroupMap = new HashMap<String, String>();
					curGroupMap.put(GROUPTYPE, temp);
					curGroupMap.put(GROUPNAME, group.getName());
					groups.add(curGroupMap);
				}
			}

			curGroupMap = new HashMap<String, String>();
			temp = String.valueOf(R.drawable.phoneaddressbookicon);
			curGroupMap.put(GROUPTYPE, temp);
			curGroupMap.put(GROUPNAME, this.getResources().getString(
					R.string.PhoneAddressBook));
			groups.add(curGroupMap);


			if (directysearch)
			{

				curGroupMap = new HashMap<String, String>();
				temp = String.valueOf(R.drawable.findcontacticon);
				curGroupMap.put(GROUPTYPE, temp);
				curGroupMap.put(GROUPNAME, this.getResources().getString(
						R.string.FindContactListTab));
				groups.add(curGroupMap);
			}

			LogToFile.write(Log.INFO,"GroupActivity", "Grouplist refreshed successfully");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-onRefresh",
					e.getMessage());
		}
		finally
		{
			this.lock.unlock();
		}
	}

	/**
	 * getItem and getItemId return the position itself rather than the row map, and getCount reads
	 * groups directly.
	 */
	private class MySimpleAdapter extends SimpleAdapter {

		@Override
		public boolean isEnabled(int position) 
		{
			// Reports the row as disabled if the base check throws.
			boolean enabled = false;
			try 
			{
				enabled = super.isEnabled(position);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return enabled;
		}

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) 
		{
			super(context, data, resource, from, to);

		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public int getCount() 
		{
			return GroupActivity.this.groups.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// Holds the lock so refresh cannot clear groups while a row is bound. If binding
			// throws, convertView is returned unchanged, which can be null.
			GroupActivity.this.lock.lock();
			try 
			{
				v = super.getView(position, convertView, parent);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR,"GroupActivity-getView",e.getMessage());
			}
			finally
			{
				GroupActivity.this.lock.unlock();
			}
			return v;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);	    	
		// The header width depends on the screen, so it is recomputed when the configuration
		// changes.
		setHeaderWidth();
		tv.invalidate();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		try
		{
			LogToFile.write(Log.INFO, "GroupActivity", "resume started");
			// Re-registers with WebService and LocalUser, because clicks and menus clear the
			// WebService fields before opening child screens. The "autorefresh" preference then
			// reloads all data on every resume.
			if(LocalUser.getLoggedInUser() != null)
			{
				localUser = LocalUser.getLoggedInUser();
				WebService.Initialize();
				this.localUser.setListener(this);
				this.localUser.refreshUserPresenceStatus();

				WebService.currentactivity = this;
				WebService.mHandler = this.mHandler;
				WebService.mUpdateDisplayRunnable = mUpdateStatus;
				LocalUser.setGroupactivity(this);
				LocalUser.setmCreateError(mCreateError);

				if(settings.getBoolean("autorefresh", false) && LocalUser.getLoggedInUser() != null)
				{
					doRefresh();
				}
				LogToFile.write(Log.INFO, "GroupActivity", "resume succeeded");
			}
			else
			{
				// Without a logged-in user, all WebService state is torn down, LoginActivity is
				// started and this activity finishes.
				LogToFile.write(Log.WARN, "GroupActivity", "reference of local user lost");
				WebService.currentactivity = null;
				WebService.mHandler = null;
				WebService.mUpdateDisplayRunnable = null;
				WebService.StopRequestThread();
				WebService.setHttpTransport(null);
				WebService.setLogout(false);
				WebService.SetGroupActivity(null);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-onResume",
					e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Creating Menu from xml
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		this.lock.lock();
		try 
		{

			// Only group rows 1..n get menu items; the all-contacts, address book and find rows
			// get none.
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			// Editing of groups of contactgroups
			if (info.position > 0
					&& info.position <= localUser.getGroupList().getCount()) 
			{
				menu.add(0, EDIT, 0, this.getString(R.string.Edit));
				menu.add(0, DELETE, 0, this.getString(R.string.Delete));
				menu.add(0, MOVETO, 0, this.getString(R.string.MoveContactToGroup));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			this.lock.unlock();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		if (item != null && item.getMenuInfo() != null) 
		{
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			// Subtracts the all-contacts row to get the group index; row 2 is group 1.
			int position = info.position - 1;
			// the user clicked on edit
			if (item.getItemId() == EDIT) 
			{
				if (position >= 0	&& position < localUser.getGroupList().getCount()) 
				{
					if ((groupdialog == null || !groupdialog.isShowing()))
					{
						groupdialog = new GroupDialog(this);
						groupdialog.setOwnerActivity(this);
						groupdialog.setEditGroup(true);
						groupdialog.setGroup((ContactGroup64) localUser.getGroupList().elementAtIndex(position));
						groupdialog.show();
					}
				}
			} 
			else if (item.getItemId() == DELETE) 
			{
				// the user clicked the Delete button of the dialog.
				if (position < localUser.getGroupList().getCount()) 
				{
					// Deletes the group and its association with the contacts
					localUser.removeGroup((ContactGroup64) localUser.getGroupList().elementAtIndex(position));
				}
			} 
			else if (item.getItemId() == MOVETO) 
			{
				// remove service responsibility
				WebService.currentactivity = null;
				WebService.mHandler = null;
				WebService.mUpdateDisplayRunnable = null;
				Intent contactgroup = new Intent(this, ContactGroupActivity.class);
				int groupposition = info.position;
				// set group name and getContacts for selected group
				if (groupposition >= 1 && groupposition <= localUser.getGroupList().getCount()) 
				{
					contactgroup.putExtra("groupname", ((ContactGroup64) (localUser.getGroupList().elementAtIndex(groupposition - 1))).getName());
					contactgroup.putExtra("position", groupposition);
					contactgroup.putExtra("completelist", true);
				}
				startActivityForResult(contactgroup, 0);
			}
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.More: 
		{	
			// Open the more menu
			Intent intent = new Intent(getBaseContext(), MoreActivity.class);
			intent.putExtra("logout", false);
			startActivityForResult(intent, 2);
			break;
		}
		case R.id.startConference: 
		{
			break;
		}
		case R.id.refresh: 
		{
			doRefresh();
			break;
		}
		case R.id.newGroup: 
		{
			if ((groupdialog == null || !groupdialog.isShowing())) 
			{
				groupdialog = new GroupDialog(this);
				groupdialog.setOwnerActivity(this);
				groupdialog.show();
			}

			break;
		}
		case R.id.Journal_List: 
		{
			WebService.currentactivity = null;
			WebService.mHandler = null;
			WebService.mUpdateDisplayRunnable = null;
			// remove service responsibility
			Intent intent = new Intent(getBaseContext(), JournalActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
		default: 
		{
			// Unknown ids return false so the base menu handling still applies.
			result = false;
			break;	
		}
		}
		return result;
	}

	/**
	 * Runs the five refreshes only while both the static logged-in user and this activity's
	 * localUser are set.
	 */
	private void doRefresh() 
	{
		if (LocalUser.getLoggedInUser() != null && this.localUser != null)
		{
			localUser.refreshGroupList();
			localUser.refreshContactList();
			localUser.refreshUserData();
			localUser.refreshDeviceList();
			localUser.refreshUserPresenceStatus();
		}
	}

	public void showConfirmDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ReallyQuitApplication).setCancelable(false)
		.setPositiveButton(R.string.Yes, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{
				try {
					// Yes cancels pending and current requests. With a user logged in it goes
					// through logout() and its server round trip; otherwise it clears state
					// directly and finishes.
					if (!finish) 
					{
						WebService.setLogout(true);
						WebService.cancelPendingRequests();
						WebService.cancelCurrentCall();	
						if (LocalUser.getLoggedInUser() != null && localUser != null) 
						{
							logout();
						} 
						else 
						{
							if (LocalUser.loggedInUser != null) 
							{
								LocalUser.loggedInUser.loginInfo = null;
								LocalUser.loggedInUser = null;
							}
							WebService.currentactivity = null;
							WebService.mHandler = null;
							WebService.mUpdateDisplayRunnable = null;
							WebService.StopRequestThread();
							WebService.setHttpTransport(null);
							WebService.setLogout(false);
							WebService.SetGroupActivity(null);
							finish = true;
							LogToFile.write(Log.INFO, "GroupActivity", "Logged out successfully");
							GroupActivity.this.finish();
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "GroupActivity-onClick", e.getMessage());
				}
			}
		})
		.setNegativeButton(R.string.No, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void logout() 
	{
		try 
		{
			// This task runs after 80000 ms (80 seconds) on the Timer's thread if the Logout
			// callback has not cancelled the timer. It repeats the same cleanup and finishes the
			// activity.
			timeout = new TimerTask() {
				public void run() {
					if (LocalUser.loggedInUser != null) {
						LocalUser.loggedInUser.loginInfo = null;
						LocalUser.loggedInUser = null;
					}
					WebService.currentactivity = null;
					WebService.mHandler = null;
					WebService.mUpdateDisplayRunnable = null;
					WebService.StopRequestThread();
					WebService.setHttpTransport(null);
					WebService.setLogout(false);
					WebService.SetGroupActivity(null);
					finish = true;
					if(timer !=null) {timer.cancel();}
					LogToFile.write(Log.INFO, "GroupActivity", "Logged out successfully");
					GroupActivity.this.finish();
				}
			};
			// Any earlier timer is cancelled, so only one fallback is pending, and it is scheduled
			// before LocalUser.logout so it is in place even if the callback comes quickly.
			if(timer != null) {timer.cancel();}
			timer = new Timer();
			timer.schedule(timeout, 80000);
			LocalUser.logout(this);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-logout",	e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		this.showConfirmDialog();
	}

	public void invokeLater(Runnable runnable)
	{
		// Runs the Runnable at once on the caller's thread; nothing is posted.
		runnable.run();
	}

	@Override
	public void onServiceCallFinished(int eventID, Object result, Object context) 
	{
		switch (eventID) 
		{
		// Only Logout is handled. Cleanup matches the timer task and cancels that timer. It reads
		// LocalUser.loggedInUser directly, so a null there throws and is only logged.
		case WebService.ServiceCallbackID.Logout: 
		{
			if (localUser != null) 
			{
				try 
				{
					LocalUser.loggedInUser.loginInfo = null;
					LocalUser.loggedInUser = null;
					WebService.currentactivity = null;
					WebService.mHandler = null;
					WebService.mUpdateDisplayRunnable = null;
					WebService.StopRequestThread();
					WebService.setHttpTransport(null);
					WebService.setLogout(false);
					WebService.SetGroupActivity(null);
					if(timer != null) {timer.cancel();}
					finish = true;	
					LogToFile.write(Log.INFO, "GroupActivity", "Logged out successfully");
					GroupActivity.this.finish();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "GroupActivity-onServiceCallFinished", e.getMessage());
				}
			}
			break;
		}
		default:
		{

		}
		}
	}

	@Override
	public void onUserDataChanged() {
		// Moves the icon update onto the UI thread, since the buttons may only be changed there.
		runOnUiThread(mUpdateStatusIcon);
	}

}
