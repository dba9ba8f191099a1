/*
 * Lists the logged-in user's rule sets with a radio mark on the active one, followed by one more
 * row that stands for having no rule set, and makes a tapped row the active choice. onCreate and
 * updateDisplay build the same two parallel lists: childData holds one map of TYPE and RULENAME
 * per row for the SimpleAdapter, and selction holds one Boolean per row that getView reads to set
 * the radio button. The activity registers itself as a listener on the rule list. onDataUpdated
 * swaps in the new list and posts updateDisplay to the UI thread, and onDestroy removes the
 * listener again.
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
import com.jalnoren.osmc.webservice.rule.RuleSetRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SelectRuleDialog extends ListActivity implements RespondingArrayList.Listener {
	private static final String TAG = "SelectRuleDialog";

	public static final int EDIT = 1;
	public static final int DELETE = 2;
	public static final int PREFER = 3;
	/**
	 * Keys into each row map. The adapter's from/to arrays pair TYPE with ImageView01 and RULENAME
	 * with RULE, by position.
	 */
	private static final String TYPE = "TYPE";
	private static final String RULENAME = "RULENAME";
	
	private MySimpleAdapter mAdapter;
	/**
	 * The adapter keeps this same list object, so updateDisplay has to clear and refill it rather
	 * than assign a new list.
	 */
	private ArrayList<HashMap<String, String>> childData;
	/**
	 * Holds one entry per childData row in the same order, and getView reads it by position.
	 * updateDisplay replaces it with a fresh list on each refresh.
	 */
	private ArrayList<Boolean> selction;

	/**
	 * Set in onCreate and replaced by each onDataUpdated call.
	 */
	private RespondingArrayList rules = null;
	/**
	 * updateDisplay holds this lock for the whole rebuild.
	 */
	final Lock lock = new ReentrantLock(); 

	
	private class MySimpleAdapter extends SimpleAdapter {


		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the row map.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// If the base check throws, the exception is printed and the row counts as disabled.
			boolean bRet = false;
			try {
				bRet = super.isEnabled(position);
			}catch(Exception e) {e.printStackTrace();}
			return bRet;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// If the base check throws, this returns false.
			boolean bRet = false;
			try {
				bRet = super.areAllItemsEnabled();
			}catch(Exception e) {e.printStackTrace();}
			return bRet;
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			RadioButton rb = null;
			
			try {
				// The base class binds TYPE and RULENAME first, and the radio state is applied
				// afterwards.
				v = super.getView(position, convertView, parent);
				// When selction has fewer entries than there are rows, the radio is left as the
				// inflated or recycled view already had it.
				if(position<selction.size() && v!=null) {				
					if(selction.get(position )== true) {
						rb = (RadioButton) v.findViewById(R.id.Favorite);
						rb.setChecked(true);
					}
					else {
						rb = (RadioButton) v.findViewById(R.id.Favorite);
						rb.setChecked(false);
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, TAG+"-getView", e.getMessage());
			}
			return v;
		}
		
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.RuleDialogTitle);
		try
		{
	        HashMap<String, String> curChildMap = new HashMap<String, String>();
	        childData = new ArrayList<HashMap<String, String>>();

			// If getLoggedInUser returns null, this call throws, and the catch below logs it,
			// leaving the activity without an adapter.
			this.rules = LocalUser.getLoggedInUser().getRuleList();
			rules.addListener(this);
			
			selction = new ArrayList<Boolean>();
			// Only non-null RuleSetRef elements add a row. Any other element adds nothing to
			// childData or selction.
			for(int i = 0; i<rules.getCount(); i++) {
				if(rules.elementAtIndex(i) instanceof RuleSetRef) {
					RuleSetRef ruleset = (RuleSetRef)rules.elementAtIndex(i);
					
					if(ruleset!=null) {
						curChildMap = new HashMap<String, String>();
						// A fixed string that SimpleAdapter binds to ImageView01.
						curChildMap.put(TYPE, "2130837628");
						String ruleName=ruleset.getDisplayName();
						// The internal default name is matched case-insensitively and shown as the
						// localized DefaultRule text instead.
						if(ruleName.equalsIgnoreCase("_$_DefaultRuleSet")){
							ruleName = getResources().getString(R.string.DefaultRule);
						}
						curChildMap.put(RULENAME, ruleName);
							
						// Adding exactly one Boolean next to each added map keeps selction aligned
						// with childData.
						if(ruleset.isActive()) {
							selction.add(true);
						}
						else selction.add(false);
						childData.add(curChildMap);
					}
				}
			}
			
			// The no-rule-set row always comes last. With two rule sets, rows 0 and 1 are the rule
			// sets and row 2 is this entry, checked only when the user has no active rule set.
			curChildMap = new HashMap<String, String>();
			curChildMap.put(TYPE, "2130837512");
			curChildMap.put(RULENAME, getResources().getString(R.string.EmptyRuleSet));
			if( LocalUser.getLoggedInUser().getActiveRuleSet()==null) {
				selction.add(true);
			}else selction.add(false);
			childData.add(curChildMap);
			
			
			// Setup our new adapter
			mAdapter = new MySimpleAdapter(this,
					childData,
					R.layout.rules_element_layout,
					new String[] { TYPE, RULENAME},
					new int[] {R.id.ImageView01, R.id.RULE });

			setListAdapter(mAdapter);
		}catch(Exception e) { 
			e.printStackTrace(); 
			LogToFile.write(Log.ERROR, TAG+"-onCreate",e.getMessage());
		}
	}
	

	/**
	 * Lets onDataUpdated, on whatever thread the list notifies from, hand updateDisplay to the UI
	 * thread.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};
	protected void updateDisplay() {
		this.lock.lock();
		try {

	        HashMap<String, String> curChildMap = new HashMap<String, String>();
	        
	        // refill the list the adapter already holds
	        childData.clear();

			
			// selction gets a new list while childData is cleared in place, so the adapter keeps
			// its reference to childData.
			selction = new ArrayList<Boolean>();
			for(int i = 0; i<rules.getCount(); i++) {
				if(rules.elementAtIndex(i) instanceof RuleSetRef) {
					RuleSetRef ruleset = (RuleSetRef)rules.elementAtIndex(i);
					
					if(ruleset!=null) {
						curChildMap = new HashMap<String, String>();
						curChildMap.put(TYPE, "2130837628");
						
						String ruleName=ruleset.getDisplayName();
						if(ruleName.equalsIgnoreCase("_$_DefaultRuleSet")){
							ruleName = getResources().getString(R.string.DefaultRule);
						}
						curChildMap.put(RULENAME, ruleName);
							
						if(ruleset.isActive()) {
							selction.add(true);
						}
						else selction.add(false);
						childData.add(curChildMap);
					}
				}
			}
			
			curChildMap = new HashMap<String, String>();
			curChildMap.put(TYPE, "2130837512");
			curChildMap.put(RULENAME, getResources().getString(R.string.EmptyRuleSet));
			if( LocalUser.getLoggedInUser().getActiveRuleSet()==null) {
				selction.add(true);
			}else selction.add(false);
			childData.add(curChildMap);


			// mAdapter is null when onCreate threw before creating it.
			if(mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}

		}catch(Exception e) {
			// errors while refreshing are ignored
		}finally {
			// Unlocking in finally releases the lock even when the rebuild throws.
			this.lock.unlock();
		}
	}
	
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		synchronized (v) {
			try
			{

				// Positions below rules.getCount() are used as indexes into rules, and a position
				// equal to the count clears the active rule set. With two rules, tapping position
				// 2 calls setActiveRuleSet(null). A tap on a rule set that is already active
				// changes nothing, and the screen closes in every case that does not throw.
				if(position>=0&&position < this.rules.getCount()) {
					if(this.rules.elementAtIndex(position) instanceof RuleSetRef && ((RuleSetRef)this.rules.elementAtIndex(position)).isActive()==false) {
						LocalUser.getLoggedInUser().setActiveRuleSet((RuleSetRef)this.rules.elementAtIndex(position));
					}
				}
				else if(position==this.rules.getCount()) {
					LocalUser.getLoggedInUser().setActiveRuleSet(null);
				}
				finish();
			}catch(Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR,TAG+"-onListItemClick",e.getMessage());
			}
				
			
		}
	}
	/**
	 * Returning false means no options menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		return false;
	}
	@Override
	public void onDestroy() {
		// The listener added in onCreate goes with the screen.
		if(rules!=null) {
			rules.removeListener(this);
		}
		super.onDestroy();
	}
	public void onResume() {
		super.onResume();
		LogToFile.write(Log.INFO, "SelectRuleActivity","resume started");
		// If the logged-in user is gone when the screen resumes, it closes instead of showing
		// stale rows.
		if(LocalUser.getLoggedInUser()==null) {
			LogToFile.write(Log.WARN, "SelectRuleActivity","reference of local user lost");
			finish();
		}
	}


	@Override
	public void onDataUpdated(RespondingArrayList list) {
		// Stores the list passed by the notifier before the refresh reads it.
		this.rules = list;
		 this.runOnUiThread(mUpdateDisplayRunnable);
	}
	/**
	 * The per-item callbacks do nothing, so the list redraws only through onDataUpdated.
	 */
	@Override
	public void onItemAdded(int index, Object itemObj,
			RespondingArrayList list) {
		
	}

	@Override
	public void onItemModified(int index, Object itemObj,
			RespondingArrayList list) {
		
	}

	@Override
	public void onItemRemoved(int index, Object itemObj,
			RespondingArrayList list) {
		
	}

}
