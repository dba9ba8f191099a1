/*
 * A list activity that lets the logged-in user choose a preferred device or a named device list.
 * onCreate walks the user's device list and keeps Device entries and non-empty NamedDeviceList
 * entries. For each kept entry it fills three parallel lists at the same index: the display row,
 * the backing object and the radio selection state. The adapter draws each row and checks its
 * radio button from the selection list; tapping a row sets the preference on the user and closes
 * the activity.
 */
package com.telderen.osmc.Dialogs;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.webservice.user.Device_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDeviceDialog extends ListActivity {

	private static final String TYPE = "TYPE";
	private static final String DEVICENAME = "DEVICENAME";
	
	
	public static final int EDIT = 1;
	public static final int DELETE=2;
	public static final int PREFER=3;
	
	/**
	 * Row data for the adapter: a drawable resource id as text under TYPE and the display name
	 * under DEVICENAME.
	 */
	private ArrayList<HashMap<String,String>> childData;
	private RespondingArrayList devices = null;
	/**
	 * Radio state for each row, indexed the same way as childData and tempDeviceList.
	 */
	private ArrayList<Boolean> selction;

	private MySimpleAdapter mAdapter;
	
	/**
	 * The backing object for each row under the key DEVICENAME, so a click position can be turned
	 * back into a Device or NamedDeviceList.
	 */
	private ArrayList<HashMap<String,SoapSerializable>> tempDeviceList;  	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SelectDevice); 
        try{
        	LogToFile.write(Log.INFO, "SelectDeviceDialog","Create Dialog");
	        
	        selction = new ArrayList<Boolean>();
	        
	        HashMap<String,String> curItem;
	        HashMap<String,SoapSerializable> curDeviceMap;
	        childData = new ArrayList<HashMap<String,String>>();
	        tempDeviceList = new ArrayList<HashMap<String,SoapSerializable>>();
	        devices = LocalUser.getLoggedInUser().getDeviceList();
	        
	        // Entries of neither type, null devices and empty named lists get no row, so row
	        // positions can differ from indices in devices.
	        for(int i =0; i < devices.getCount();i++){
	        	if(devices.elementAtIndex(i) instanceof Device){
	        		Device device=(Device) devices.elementAtIndex(i);
		        	
		        	if(device!=null){
		        		curDeviceMap = new HashMap<String,SoapSerializable>();
		        		curDeviceMap.put(DEVICENAME,device);
		        		curItem = new HashMap<String,String>();
		        		
		        		curItem.put(TYPE,new Device_Android(device).getTypeIcon()+"");
		                curItem.put(DEVICENAME,new Device_Android(device).getDisplayName(this));
		                // A device's preferred flag marks it as selected only while the user has
		                // no preferred named list.
		                if((device.isPreferred()) && ((LocalUser.getLoggedInUser()).getPreferredDeviceList()==null)){
		        			selction.add(true);
		        		}else{
		        			selction.add(false);
		        		}
		        		
		        		tempDeviceList.add(curDeviceMap);
		        		childData.add(curItem);
		        	}
	        	}else if(devices.elementAtIndex(i) instanceof NamedDeviceList){
	        	    if(((NamedDeviceList) devices.elementAtIndex(i)).getItemCount()>0){
    	        		curDeviceMap = new HashMap<String,SoapSerializable>();
    	        		curDeviceMap.put(DEVICENAME,(NamedDeviceList) devices.elementAtIndex(i));
    	        		curItem = new HashMap<String,String>();
    	        		
    	        		curItem.put(TYPE, ""+R.drawable.opened_category_icon);
    	        		curItem.put(DEVICENAME,((NamedDeviceList) devices.elementAtIndex(i)).getDisplayName());
    	        		// The lists are compared by reference, so only the exact list object held
    	        		// as the user's preference is marked.
    	        		if((LocalUser.getLoggedInUser()).getPreferredDeviceList()==devices.elementAtIndex(i)){
    	        			selction.add(true);
    	        		}else{
    	        			selction.add(false);
    	        		}
    	        		
    	        		tempDeviceList.add(curDeviceMap);
    	        		childData.add(curItem);
	        	    }
	            }
	        }
	        
	        
	        // SimpleAdapter binds the TYPE text to the ImageView by parsing it as a resource id,
	        // which is why the icon ids are stored as strings.
	        mAdapter = new MySimpleAdapter(this , childData,
                    R.layout.devicelist_layout,
                    new String[] { DEVICENAME,TYPE },
                    new int[] {R.id.DEVICE, R.id.ImageView01 });
	 
			// Binding to the new collection
	        setListAdapter(mAdapter);
        	LogToFile.write(Log.INFO, "SelectDeviceDialog","Dialog created successfully");
        }catch(Exception e){
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR, "SelectDeviceDialog-OnCreate",e.getMessage());
        }
		
    }
	    	
                
                
           
     
	private class MySimpleAdapter extends SimpleAdapter{

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		/**
		 * Returns the position itself rather than the row map; the row's object is looked up in
		 * tempDeviceList instead.
		 */
		public Object getItem(int position){
			return position;
			
		}
		
		public long getItemId(int position){
			return position;
			
		}
		@Override
		public boolean isEnabled(int position) {
			boolean ret = false;
			try{		
				ret = super.isEnabled(position);
			}catch(Exception e){
				e.printStackTrace();
			}
			return ret;
			}
		
		@Override
		public boolean areAllItemsEnabled() {
			boolean ret = false;
			try{		
				ret = super.areAllItemsEnabled();
			}catch(Exception e){
				e.printStackTrace();
			}
			return ret;
			}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			try{
		        v = super.getView(position, convertView, parent);
		        // Views are recycled across rows, so the radio is both set and cleared here, not
		        // only checked.
		        if( position < selction.size() && v != null)
		    	{
		            if(selction.get(position)){
		            	((RadioButton)v.findViewById(R.id.RadioButton01)).setChecked(true);
		            }else{
		            	((RadioButton)v.findViewById(R.id.RadioButton01)).setChecked(false);
		            }
		            
		        }
			}catch(Exception e){
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "SelectDeviceDialog-getView", e.getMessage());
			}
	        return v;    
	    }
	}
	  protected void onListItemClick(ListView l, View v, int position, long id) {
		  synchronized(v){
			  try{
				  if(position >= 0 && position < tempDeviceList.size()){
					  // The rows skip some entries of devices, so the row's item comes from tempDeviceList.
					  SoapSerializable item = tempDeviceList.get(position).get(DEVICENAME);
					  // A device that is not preferable is not stored as the preference, yet its
					  // radio is still checked and the activity still finishes.
					  if(item instanceof Device && ((Device)item).isPreferable()){
						  (LocalUser.getLoggedInUser()).setPreferredDevice((Device)item);
					  }else if(item instanceof NamedDeviceList){
						  (LocalUser.getLoggedInUser()).setPreferredNamedDeviceList((NamedDeviceList)item);
					  }
					  ((RadioButton)v.findViewById(R.id.RadioButton01)).setChecked(true);
                  }
				  // Finishes on each tap, including positions outside the row range, unless
				  // something above throws.
				  finish();
			  }catch(Exception e){
				  e.printStackTrace();
				  LogToFile.write(Log.ERROR, "SelectDeviceDialog-onListItemClick", e.getMessage());
			  }
		  }
		}
	  
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	        return false;
	    }
	  
	  /**
	   * Leaving the foreground ends the activity, so the list is rebuilt the next time it is
	   * opened.
	   */
	  public void onStop(){
		  super.onStop();
		  finish();  
	  }
	  
	  
}
