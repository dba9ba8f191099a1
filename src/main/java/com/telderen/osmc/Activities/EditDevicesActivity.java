/*
 * Shows the logged-in user's devices as an expandable list. The first group holds the top-level
 * devices, followed by one group per named device list. onCreate and refresh walk the user's
 * device list in the same way and fill three index-aligned structures: group titles, child display
 * names, and the Device objects at the same group/child positions. Clicks and view binding use
 * those positions to find the device again. Changes reported by the device list or by LocalUser
 * call refresh, which moves to the UI thread, rebuilds the structures and notifies the observers
 * the adapter stored in this activity. A child click stores its device in a static field read by
 * getDevice before the edit dialog opens, and a DELETE result rebuilds the list.
 */
package com.telderen.osmc.Activities;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.telderen.osmc.Dialogs.EditDeviceDialog;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EditDevicesActivity extends ExpandableListActivity
		implements RespondingArrayList.Listener, LocalUser.Listener {

	
	/**
	 * The adapter puts its data set observers here instead of in the base adapter, so
	 * notifyObservers is the only path by which the list views learn of a rebuild; every access
	 * holds this list's lock.
	 */
	private final ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	
	/**
	 * Compared with the result code in onActivityResult, where EDIT has no case, so an edit result
	 * causes no rebuild.
	 */
	public static final int EDIT=1;
	public static final int DELETE=2;
	public static final int PREFER=3;
	
	private RespondingArrayList devices=null;
	
	/**
	 * Set by onChildClick and read through getDevice; being static, it is shared by all instances
	 * and nothing here clears it.
	 */
	private static Device device=null;
	
	private final static String PREF_NAME = "OSMC-Content";

	private SharedPreferences settings = null;
    /**
     * The one key used in every map: group titles, child names and Device entries alike, matching
     * the from arrays handed to the adapter.
     */
    private static final String GROUPNAME = "GROUPNAME";
    /**
     * Id of the placeholder Device made for a named list whose members are not a Vector;
     * isChildSelectable and bindView test for it.
     */
    private static final String DUMMY_DEVICE_ID = "-1";

    /**
     * groupData, childData and tempDeviceList stay aligned by index: entry g of the latter two
     * belongs to group g, and child c matches in both. Example: elements [A, list L holding B and
     * C, D] give groups ["Devices", L], children [[A, D], [B, C]].
     */
    private ArrayList<HashMap<String,String>> groupData;

    private ArrayList<ArrayList<HashMap<String,String>>> childData;

	private ArrayList<ArrayList<HashMap<String,Device>>> tempDeviceList;

	private Drawable favorite;
	
	private Resources res;

	private MyExpandableListAdapter mAdapter;
		
	private void updateDisplay() {
		notifyObservers();
	}

	/**
	 * Holding the lock means an observer registered or removed meanwhile waits until every current
	 * observer has been told.
	 */
	public void notifyObservers() {
		synchronized (observers) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
				
			}
		}
	}
	    
	/**
	 * Builds the first snapshot, registers this activity with the device list and with LocalUser,
	 * then installs the adapter; an exception is only logged, and one thrown before setListAdapter
	 * leaves the screen without an adapter.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.SelectDevice);
		try {
			LogToFile.write(Log.INFO, "EditDeviceDialog", "Creation started");
			setContentView(R.layout.contactlist_layout);
			settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			// LocalUser keeps this reference until onDestroy sets it back to null.
			LocalUser.setEditDialog(this);
			res = getResources();
			favorite = res
					.getDrawable(R.drawable.sg_favourites_32x32_32);
            HashMap<String, String> curGroupMap;

			devices = LocalUser.getLoggedInUser()
					.getDeviceList();
			// From here on, added, removed or modified items call refresh.
			devices.addListener(this);
            ArrayList<HashMap<String,String>> children;
			ArrayList<HashMap<String,Device>> deviceMaps;
            HashMap<String,Device> curDeviceMap = new HashMap<String,Device>();

			curGroupMap=new HashMap<String,String>();
		 	// Group 0 is always the top-level devices under the Devices title, even if it ends up
		 	// with no children.
		 	curGroupMap.put(GROUPNAME, res.getString(R.string.Devices));
 	 	
		 	groupData= new ArrayList<HashMap<String,String>>();
		 	groupData .add(curGroupMap);

		 	childData= new ArrayList<ArrayList<HashMap<String,String>>>();
		
		 	tempDeviceList= new ArrayList<ArrayList<HashMap<String,Device>>>();
		 	
		 	Vector<NamedDeviceList> groups= new Vector<NamedDeviceList>();
		 	
			children=  new ArrayList<HashMap<String,String>>();
			deviceMaps=  new ArrayList<HashMap<String,Device>>();
			curDeviceMap = new HashMap<String,Device>();
			
			// First pass: top-level Device entries go straight into group 0, while NamedDeviceList
			// entries are only collected so their groups follow group 0 in list order; null
			// devices and other element types are skipped.
			for(int i=0; i< devices.getCount(); i++) {
				
				if (devices.elementAtIndex(i) instanceof Device) {
					Device device = (Device)devices.elementAtIndex(i);
					
					if (device!=null) {
						
						curDeviceMap=new HashMap<String,Device>();
						curDeviceMap.put(GROUPNAME, device);
						
						HashMap<String, String> curChildMap = new HashMap<String,String>();
					 	curChildMap.put(GROUPNAME, (new Device_Android(device)).getDisplayName(this));
					 	
					 	children.add(curChildMap);
					 	deviceMaps.add(curDeviceMap);
						
					} 
					
				} else if (devices.elementAtIndex(i) instanceof NamedDeviceList) {
						groups.add((NamedDeviceList)devices.elementAtIndex(i));
				}
			}
			
			// Group 0's lists are added before any named group's, which keeps childData and
			// tempDeviceList aligned with groupData.
			tempDeviceList.add(deviceMaps);
			childData.add(children);
			
			// Each non-null named list adds exactly one header, one children list and one device
			// list, so the three stay the same length.
			for (NamedDeviceList ndl: groups) {
				
				if (ndl!=null) {

					children = new ArrayList<HashMap<String,String>>();
					deviceMaps = new ArrayList<HashMap<String,Device>>();
 	 				String name=ndl.getDisplayName();
 	 			
 	 				curGroupMap=new HashMap<String,String>();
                    curGroupMap.put(GROUPNAME, name);
 	 			
                    groupData .add(curGroupMap);
 	 			
                    Vector<Device> devices_in_group = new Vector<Device>();
        	 	
                    // Only a Vector is read as the member list; any other result, including null
                    // since instanceof is false for null, yields one placeholder child instead.
                    if (ndl.getDevices() instanceof Vector<?>) {
                    	devices_in_group = (Vector<Device>) ndl.getDevices();
                    
                    	for (Device device: devices_in_group) {
							
							HashMap<String, String> curChildMap = new HashMap<String,String>();
							{
 							 	curChildMap.put(GROUPNAME, (new Device_Android(device)).getDisplayName(this));
							 	curDeviceMap=new HashMap<String,Device>();
							 	curDeviceMap.put(GROUPNAME, device);
							 	
							 	deviceMaps.add(curDeviceMap);
							 	children.add(curChildMap);
						
							}

						}
                    	childData.add(children);
                    	tempDeviceList.add(deviceMaps);
                    } else {
                    	
						// The placeholder's empty name is never shown: bindView writes the
						// empty-device-list text in red, and isChildSelectable returns false for
						// it.
						HashMap<String, String> curChildMap = new HashMap<String,String>();
                    	curDeviceMap=new HashMap<String,Device>();
					 	curChildMap.put(GROUPNAME, "");
					 	deviceMaps.add(curDeviceMap);
					 	Device device = new Device();

					 	// we use a dummy with no underlying base service for this //
					 	
					 	device.setId(DUMMY_DEVICE_ID);
	
					 	curDeviceMap.put(GROUPNAME, device);
					 	children.add(curChildMap);

					 	childData.add(children);
					 	tempDeviceList.add(deviceMaps);
                    	
                    }
 	 			
                }
 	 		}

			// The data lists are passed by reference, so refresh can clear and refill groupData
			// and childData in place. Child rows are bound by the subclass, which takes the first
			// child id as text and the last two as icons.
			mAdapter = new MyExpandableListAdapter(this, groupData, R.layout.contactlist_group_layout,
                    new String[] { GROUPNAME }, new int[] { R.id.groupText, R.id.ivStatus, R.id.ivActivity },
                    childData,R.layout.contactlist_child, new String[] {  GROUPNAME },
                    new int[] {R.id.contactText, R.id.ivStatus, R.id.ivActivity });
			
			this.setListAdapter(mAdapter);
			// With the autorefresh preference on (off by default), a device list refresh is
			// requested as soon as the screen is built.
			if (settings.getBoolean("autorefresh", false))
 				LocalUser.getLoggedInUser().refreshDeviceList();

			LogToFile.write(Log.INFO, "EditDeviceDialog", "Activity created successfully");
	    } catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "EditDevicesActivity-onCreate", e.getMessage());
		}
		
	}
	
	public void onBackPressed ( ) {
	    super.onBackPressed(); // No, this is not a recursive call.
	    finish(); // Close the activity
	}
	
	public void onDestroy() {
		super.onDestroy();
		// The device list and LocalUser outlive this screen, so both registrations of onCreate end here.
		if (devices != null) {
			devices.removeListener(this);
		}
		LocalUser.setEditDialog(null);
	}

	public void onResume() {
		super.onResume();

		try {
			LogToFile.write(Log.INFO, "EditDevicesActivity", "resume started");			
			// finish does not leave the method, so the success line is still logged when the user
			// is gone.
			if (LocalUser.getLoggedInUser()==null) {
				LogToFile.write(Log.WARN, "EditDevicesActivity", "reference of local user lost");			
				finish();
				
			}
			LogToFile.write(Log.INFO, "EditDevicesActivity", "resume succeeded");			
			
		} catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "EditDevicesActivity-onResume", e.getMessage());
		}
		
	}

	/**
	 * The reduced menu is used only when a user is logged in and has device list management
	 * disabled; otherwise the full menu is inflated.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    if (LocalUser.getLoggedInUser()!=null
	    		&& LocalUser.getLoggedInUser().isPID_DISABLE_DeviceListMgmt())
	    	    inflater.inflate(R.menu.devices_pd_disabled_menu, menu);
	    	else
	    		inflater.inflate(R.menu.devices_menu, menu);
	    	
	    return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    	case R.id.newDevice:
	    		Intent intent = new Intent(getBaseContext(), EditDeviceDialog.class);
	    		// The newDevice extra marks a new device; request code 0 is the same as for a
	    		// click and is not checked on return.
	    		intent.putExtra("newDevice", true);
	    		
	            startActivityForResult(intent, 0);
	            // falls through to refresh the device list
	    	case R.id.refresh:
				LocalUser.getLoggedInUser().refreshDeviceList();
				break;
	    	default:
	            return false;
	    }
		// Handled items also return false.
		return false;
	}
	
	/**
	 * Rebuilds the same three structures as onCreate from the current device list, then notifies
	 * the observers.
	 */
	public void refresh() {
		
		// The replies call this on the request thread; the lists the adapter reads are rebuilt on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				public void run() {
					refresh();
				}
			});
			return;
		}
		try {
	        HashMap<String, String> curGroupMap;

			devices = LocalUser.getLoggedInUser()
					.getDeviceList();
            ArrayList<HashMap<String,String>> children;
			ArrayList<HashMap<String,Device>> deviceMaps;
            HashMap<String,Device> curDeviceMap = new HashMap<String,Device>();

			curGroupMap=new HashMap<String,String>();
		 	curGroupMap.put(GROUPNAME, res.getString(R.string.Devices));
 	 	
		 	// Cleared in place rather than replaced, because the adapter holds these same list
		 	// objects.
		 	groupData.clear();
		 	groupData .add(curGroupMap);

		 	childData.clear();
		
		 	// A new object works here because the adapter reads tempDeviceList through the
		 	// activity's field on every call.
		 	tempDeviceList= new ArrayList<ArrayList<HashMap<String,Device>>>();
		 	
		 	Vector<NamedDeviceList> groups= new Vector<NamedDeviceList>();
		 	
			children=  new ArrayList<HashMap<String,String>>();
			deviceMaps=  new ArrayList<HashMap<String,Device>>();
			curDeviceMap = new HashMap<String,Device>();
			
			for(int i=0; i< devices.getCount(); i++) {
				
				if (devices.elementAtIndex(i) instanceof Device) {
					Device device = (Device)devices.elementAtIndex(i);
					
					if (device!=null) {
						
						curDeviceMap=new HashMap<String,Device>();
						curDeviceMap.put(GROUPNAME, device);
						
						HashMap<String, String> curChildMap = new HashMap<String,String>();
					 	curChildMap.put(GROUPNAME, (new Device_Android(device)).getDisplayName(this));
					 	
					 	children.add(curChildMap);
					 	deviceMaps.add(curDeviceMap);
						
					} 
					
				} else if (devices.elementAtIndex(i) instanceof NamedDeviceList) {
						groups.add((NamedDeviceList)devices.elementAtIndex(i));
				}
			}
			
			tempDeviceList.add(deviceMaps);
			childData.add(children);
			
			for (NamedDeviceList ndl: groups) {
				
				if (ndl!=null) {

					children = new ArrayList<HashMap<String,String>>();
					deviceMaps = new ArrayList<HashMap<String,Device>>();
 	 				String name=ndl.getDisplayName();
 	 			
 	 				curGroupMap=new HashMap<String,String>();
                    curGroupMap.put(GROUPNAME, name);
 	 			
                    groupData .add(curGroupMap);
 	 			
                    Vector<Device> devices_in_group = new Vector<Device>();
        	 	
                    if (ndl.getDevices() instanceof Vector<?>) {
                    	devices_in_group = (Vector<Device>) ndl.getDevices();
                    
                    	for (Device device: devices_in_group) {
							
							HashMap<String, String> curChildMap = new HashMap<String,String>();
							{
 							 	curChildMap.put(GROUPNAME, (new Device_Android(device)).getDisplayName(this));
							 	curDeviceMap=new HashMap<String,Device>();
							 	curDeviceMap.put(GROUPNAME, device);
							 	
							 	deviceMaps.add(curDeviceMap);
							 	children.add(curChildMap);
						
							}

						}
                    	childData.add(children);
                    	tempDeviceList.add(deviceMaps);
                    } else {
                    	
						HashMap<String, String> curChildMap = new HashMap<String,String>();
                    	curDeviceMap=new HashMap<String,Device>();
					 	curChildMap.put(GROUPNAME, "");
					 	deviceMaps.add(curDeviceMap);
					 	Device device = new Device();

					 	// we use a dummy with no underlying base service for this //
					 	
					 	device.setId(DUMMY_DEVICE_ID);
	
					 	curDeviceMap.put(GROUPNAME, device);
					 	children.add(curChildMap);

					 	childData.add(children);
					 	tempDeviceList.add(deviceMaps);
                    	
                    }
 	 			
                }
 	 		}
			
			// The observers are list views; this runs on the UI thread, so they are told at once.
			runOnUiThread(mUpdateDisplayRunnable);

	    } catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "EditDevicesActivity-updateDisplay", e.getMessage());
		}
		
		
	}
	
	/**
	 * Built once and reused for every notification posted by refresh.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};
	


	/**
	 * The request code is ignored; both launches use 0.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	  super.onActivityResult(requestCode, resultCode, data);
	  // EditDeviceDialog returns its code (DELETE) as the result code
	  switch (resultCode) {
	  // Only a result with result code DELETE triggers a rebuild. PREFER is accepted and ignored.
	  case DELETE:
		  refresh();
		  break;
	  case PREFER:
		  
		  
		  break;  
	  }
	}
	
		   /**
		    * Positions are checked against tempDeviceList first, so a click on a position the last
		    * rebuild removed does nothing, yet it still counts as handled. The dialog intent
		    * carries no extras; the clicked device is reachable only through getDevice, and it is
		    * stored even when no action is allowed.
		    */
		   @Override
		   public boolean onChildClick(ExpandableListView   parent, View  v, int groupPosition, int childPosition, long id) { 
		      synchronized (parent){
			       
			       try {

			    	   if (tempDeviceList.size()>groupPosition) {
			    		   if (tempDeviceList.get(groupPosition).size()>childPosition) {
			    			   device = tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME);
			    			   
							   if (device!=null) 
					    		   if (device.isDeletable() || device.isEditable() || device.isPreferable()) {

			    					   Intent intent = new Intent(getBaseContext(), EditDeviceDialog.class);
			    		
			    					   startActivityForResult(intent, 0);

					    		   } 
			    		   }
			    	   }
			    	   
			    	   
			       } catch (Exception e) {
						e.printStackTrace();
						LogToFile.write(Log.ERROR, "EditDevices-onChildClick", e.getMessage());
				   }

			       return true;
		      }
		   }

		/**
		 * Every change to the device list leads to a full rebuild, whatever the index or item.
		 */
		@Override
		public void onItemAdded(int startIndex, Object item, RespondingArrayList list) {
		  refresh();
		}

		@Override
		public void onItemRemoved(int startIndex, Object item, RespondingArrayList list) {
		  refresh();
		}

		@Override
		public void onItemModified(int startIndex, Object item, RespondingArrayList list) {
		  refresh();
		}

		/**
		 * A bulk data update causes no rebuild.
		 */
		@Override
		public void onDataUpdated(RespondingArrayList list) {
		}

		/**
		 * Called through LocalUser.Listener when the user's data changes; rebuilds from that
		 * user's current device list.
		 */
		@Override
		public void onUserDataChanged() {
			
			refresh();
			
		}

		/**
		 * Returns the device of the latest child click, or null before any click has found one.
		 */
		public static Device getDevice() {
			return device;
		}
		
		/**
		 * Keeps its own references to the child data and mappings because child rows are bound by
		 * this class's bindView; group rows use the base binding and then reset one icon.
		 */
		public class MyExpandableListAdapter extends SimpleExpandableListAdapter {

	        private List<? extends List<? extends Map<String, ?>>> mChildData;
	        private String[] mChildFrom;
	        private int[] mChildTo;


	        public MyExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData,
	                int expandedGroupLayout, String[] groupFrom, int[] groupTo,
	                List<? extends List<? extends Map<String, ?>>> childData,
	                int childLayout, String[] childFrom, int[] childTo) {
	            super(context, groupData, expandedGroupLayout, groupFrom, groupTo, childData,
	                    childLayout, childFrom, childTo);

	            mChildData = childData;
	            mChildFrom = childFrom;
	            mChildTo = childTo;
	        }

	        /**
	         * Example: the placeholder with id "-1" gives false, a real device gives true, and a
	         * missing Device entry gives false.
	         */
	        @Override
	        public boolean isChildSelectable(int groupPosition, int childPosition) {
      	        Boolean b = false;
      	        Device device = tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME);
	            
      	        if (device!=null)
					b=!device.getId().contentEquals(DUMMY_DEVICE_ID);

      	        return b ;
	        }

			public View getGroupView(int groupPosition, boolean isExpanded,
					android.view.View convertView,
					android.view.ViewGroup parent) {
				
				// Once any group data exists, the header's ImageView01 is set to the empty icon on
				// every call.
				View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);

				try {
		
					if (tempDeviceList!=null) {
						if (tempDeviceList.size()>0) {
					
							ImageView iv = (ImageView) v.findViewById(R.id.ImageView01);
					  
							if (iv!=null)
								iv.setImageDrawable(res.getDrawable(R.drawable.empty_32x32_32));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "EditDevicesActivity-isChildSelectable", e.getMessage());
				}
	            
				return v;
				
	        }

	        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                View convertView, ViewGroup parent)
	        {
	            // A recycled view is rebound in place; if binding fails, the error is logged and
	            // the view is returned with whatever it showed before.
	            synchronized (parent){
	        	View v;
	            if (convertView == null) {
	                v = newChildView(isLastChild, parent);
	            } else {
	                v = convertView;
	            }
	            
	            try {
	            	 bindView(v, mChildData.get(groupPosition).get(childPosition), mChildFrom, mChildTo, 
	            			 groupPosition, childPosition);
	            } catch (Exception e) {
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "EditDevicesActivity-getChildView", e.getMessage());
				}
	           
	            return v;
	            }
	        }
	        
	        /**
	         * The list views' observers go into the activity's list, so only notifyObservers
	         * reaches them and the base adapter's own notification does not.
	         */
	        public void registerDataSetObserver(DataSetObserver observer) {
	        	synchronized (observers) {
	        		observers.add(observer);
	        	}
	        }

	        public void unregisterDataSetObserver(DataSetObserver observer) {
	        	synchronized (observers) {
	        		observers.remove(observer);
	        	}
	        }


	        private void bindView(View view, Map<String, ?> data, String[] from, int[] to
	                ,int groupPosition, int childPosition) {
	            // With to = {contactText, ivStatus, ivActivity}, len becomes 3 - 2 = 1, so only
	            // to[0] gets text, to[1] gets the type icon and to[2] is always blanked.
	            int len = to.length;
	            
	            try {
	            	len=len-2; // n-2 mapping to the textfields ..

	            	// Worked out before the loop; if the child's Device entry is null this line
	            	// throws and the row is left as it was, with only a log entry.
	            	boolean	dummy=tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME).getId().contentEquals(DUMMY_DEVICE_ID);

	                for (int i = 0; i < len; i++) {
	                	
	                    TextView v = (TextView)view.findViewById(to[i]);
		            		// Real devices show their display name in grey (#aaaaaa); the
		            		// placeholder shows the empty-device-list string in red.
		            		if (v != null && tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME)!=null && !dummy) {
		                        v.setText((new Device_Android(tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME))).getDisplayName(EditDevicesActivity.this));
		                		
                                v.setTextColor(Color.parseColor("#aaaaaa"));
		            		
		            		} else if (dummy) {
			                    v.setText(R.string.empty_device_list);
			                    v.setTextColor(Color.RED);
		            		}
	                }
	                
	                // A real device gets its type icon; the placeholder gets the empty icon.
	                ImageView typeIcon = (ImageView)view.findViewById(to[1]);

	            		if (typeIcon!=null && tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME)!=null && !dummy) {
		                	typeIcon.setImageResource((new Device_Android(tempDeviceList.get(groupPosition).get(childPosition).get(GROUPNAME))).getTypeIcon());
		        		} else {
	                		typeIcon.setImageDrawable(res.getDrawable(R.drawable.empty_32x32_32));
	                		
	                	}
	                
	                ImageView activityIcon = (ImageView)view.findViewById(to[2]);

	                if (activityIcon!=null) {
	                	
	            		activityIcon.setImageDrawable(res.getDrawable(R.drawable.empty_32x32_32));
	                }
	                
	            } catch (Exception e) {
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "EditDevicesActivity-bindView", e.getMessage());
				}
	        }
		}
}
