/*
 * Shows the logged-in user's presence subscribers in three tables (pending, active and blocked)
 * and lets the user accept, block or reject each one. onCreate builds a row for each entry with
 * the matching status and registers a listener holder on each list. When a list reports an added
 * or removed item, its holder posts a Runnable to the UI thread, which clears that table's rows
 * and rebuilds them under a shared lock. Each row's icons come from createImageViews and are
 * tagged with an Element holding the row kind and list index. A click looks that index up in the
 * user's current list, acts on the entry and asks for both lists to be refreshed.
 */
package com.telderen.osmc.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.collections.RespondingArrayList.Listener;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SubscriptionsActivity extends Activity {
	
	/**
	 * The three tables on the layout: pending is TableLayout01, active is TableLayout02 and
	 * blocked is TableLayout03. The update runnables look them up again before rebuilding.
	 */
	private TableLayout pending        = null;
	private TableLayout active         = null;
	private TableLayout blocked        = null;
	
	/**
	 * Listener holders, one per list. Each keeps the list it currently renders as tempList and
	 * posts its Runnable on an add or remove. They stay null if onCreate throws before reaching
	 * them, which onDestroy checks for.
	 */
	private PendingSubscriptions pendingsubscriptions   = null;
	private ActiveSubscriptions activesubscriptions     = null;
	private BlockedSubscriptions blockedsubscriptions   = null;	
	
	/**
	 * Row height and minimum icon side in pixels, set once in onCreate and read by every row built
	 * afterwards.
	 */
	private int size                         = 0;
	
	/**
	 * Shared by the three update runnables so that only one table rebuild holds it at a time.
	 */
	final Lock lock = new ReentrantLock();
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);	     
		  
		  setContentView(R.layout.subscriptions_dialog_layout);
		  setTitle(R.string.SubscriptionDialogTitle);
		  
		  // Everything below runs in one try block. An exception in any table stops all later
		  // tables and the refresh calls, and is only logged. Examples are a null logged-in user,
		  // or an entry that is not a PresenceSubscriberPermission64 in the pending or blocked
		  // loop.
		  try{
			  DisplayMetrics metrics = new DisplayMetrics();
			  this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			  // Converts 48 density-independent pixels to pixels, rounding down: density 1.5 gives
			  // 72, 0.75 gives 36 and 1.0 gives 48.
			  this.size = (int) Math.floor( 48 * metrics.density);
			  // Constructing the holder registers it as a listener on the accepted list, so later
			  // additions and removals run mUpdateActiveSubscriptions.
			  activesubscriptions = new ActiveSubscriptions(mUpdateActiveSubscriptions,LocalUser.getLoggedInUser().getAcceptedPresenceSubscriptions());
			  pending = (TableLayout) this.findViewById(R.id.TableLayout01);
			  active = (TableLayout) this.findViewById(R.id.TableLayout02);
			  blocked = (TableLayout) this.findViewById(R.id.TableLayout03);
			  		  
			  // Rows are made only for Active entries, but i is the position in the whole list.
			  // The Element tags therefore carry list positions, not row numbers: for a list of A
			  // active, B pending, C active, the two rows get indexes 0 and 2.
			  for(int i = 0;  i < activesubscriptions.getTempList().getCount(); i++) {			
			      TableRow tr = new TableRow(this);
				  tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				  
				  // Entries of any other type are skipped without a row; only the active loop has
				  // this type check.
				  if(activesubscriptions.getTempList().elementAtIndex(i) instanceof PresenceSubscriberPermission64){
    				  PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) activesubscriptions.getTempList().elementAtIndex(i);    
    				  
    				  if(permission.getPermission()==PresenceSubscriberPermission64.PresenceSubscriberStatus.Active){
        				  TextView tv = new TextView(this);
        				  tv.setText(permission.getSubscriber());
        				  tv.setTextSize(12);
        				  tv.setHeight(this.size);
        				  tv.setGravity(Gravity.CENTER);
        				  tv.setPadding(4, 4, 4, 0);
          				  tv.setTextColor(Color.BLACK);
        			      tr.addView(tv);           
        			      tr.setBackgroundResource(R.drawable.groupbarbackground);   			      
        			      // Type 1 marks an active row: accept is hidden, while block and deny are
        			      // shown.
        			      this.createImageViews(i,tr,1);        			     
        			      active.addView(tr, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));    			      
    				  }
				  }
			  }			  

			  // Registers on the pending list. The cast below assumes every entry is a
			  // PresenceSubscriberPermission64.
			  pendingsubscriptions = new PendingSubscriptions(mUpdatePendingSubscriptions,LocalUser.getLoggedInUser().getPendingPresenceSubscriptions());
			  
			  for(int i = 0;  i < pendingsubscriptions.getTempList().getCount(); i++) {			
			    TableRow tr = new TableRow(this);
			    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) pendingsubscriptions.getTempList().elementAtIndex(i);				
			    	  
  			    if(permission.getPermission()==PresenceSubscriberPermission64.PresenceSubscriberStatus.Pending){
    				  TextView tv = new TextView(this);
            		  tv.setText(permission.getSubscriber());
            		  tv.setTextSize(12);
            		  tv.setHeight(this.size);
            		  tv.setGravity(Gravity.CENTER);
            		  tv.setPadding(4, 4, 4, 0);
            		  tv.setTextColor(Color.BLACK);
        			  tr.addView(tv);        			  
        			  tr.setBackgroundResource(R.drawable.groupbarbackground);
        			  // Type 0 marks a pending row: accept, block and deny are all shown.
        			  this.createImageViews(i,tr,0);
        			  pending.addView(tr, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));    			      
    			  }
			    	  
			  }			  		      
			  
		      blockedsubscriptions = new BlockedSubscriptions(mUpdateBlockedSubscriptions,LocalUser.getLoggedInUser().getBlockedPresenceSubscriptions());

			  
		      for(int i = 0;  i < blockedsubscriptions.getTempList().getCount(); i++) {			
			    TableRow tr = new TableRow(this);
			    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) blockedsubscriptions.getTempList().elementAtIndex(i);				
			    	  
			    if(permission.getPermission()==PresenceSubscriberPermission64.PresenceSubscriberStatus.Blocked){
    			  TextView tv = new TextView(this);
        		  tv.setText(permission.getSubscriber());
        		  tv.setTextSize(12);
        		  tv.setHeight(this.size);
        		  tv.setGravity(Gravity.CENTER);
        		  tv.setPadding(4, 4, 4, 0);
        		  tv.setTextColor(Color.BLACK);
			      tr.addView(tv);
			      tr.setBackgroundResource(R.drawable.groupbarbackground);        			     
      			  // Type 2 marks a blocked row: block is hidden, while accept and deny are shown.
      			  this.createImageViews(i,tr,2);
      			  blocked.addView(tr, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT)); 
			    }
			  }	

			  // Runs after all three holders are registered, so any item that a refresh adds to or
			  // removes from these lists reaches a holder and rebuilds its table.
			  LocalUser.getLoggedInUser().refreshSubscriberLists();
			  LocalUser.getLoggedInUser().refreshSubscriptionList();
			  
			 }catch(Exception e){
			     e.printStackTrace();
			     LogToFile.write(Log.ERROR, "SubscriptionsActivity-updateSubscriptions", e.getMessage());
			  }
		  
     }
	 
	
	
	 /**
	  * Appends accept, block and deny icons, in that order, after the name view already in the
	  * row, so a row reads name, accept, block, deny. type is 0 for pending, 1 for active and 2
	  * for blocked, and it decides which icon is hidden. i is the entry's list position, resolved
	  * only when clicked. An exception is logged and leaves the row with whatever icons were
	  * already added.
	  */
	 private void createImageViews(int i,TableRow tr,int type) {	      
		     try {
		  	    ImageView acceptIcon = new ImageView(this);	  	    		
		  	    acceptIcon.setImageDrawable(getResources().getDrawable(R.drawable.accept));
		  	    acceptIcon.setMinimumHeight(this.size);
		  	    acceptIcon.setMinimumWidth(this.size);	      
		  	    
		  	    // One Element serves as the tag of all three icons in the row.
		  	    Element e= new Element(type,i);
		  	    
		  	    acceptIcon.setTag(e);    				  	    
		  	    acceptIcon.setScaleType(ScaleType.FIT_XY);
		  	    // Accept acts on pending (type 0) and blocked (type 2) entries; type 1 has no case
		  	    // because the icon is hidden on active rows. The index is resolved against the
		  	    // user's current list at click time, not the list the row was built from. It
		  	    // therefore names whatever entry sits at that position when clicked.
		  	    acceptIcon.setOnClickListener(new OnClickListener(){
	  	    	 
	  	        @Override
	  	         public void onClick(View v) {
	  	    		 Object tag = v.getTag();
	  	        	
	  	             if(tag instanceof Element){
	  	                 switch (((Element)tag).getType()){
	  	                   case 0:
	  	                	  PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getPendingPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
	  	                	  LocalUser.getLoggedInUser().acceptPresenceSubscription(permission.getSubscriber());
	  	                      break;  	              
	  	                   case 2:
	  	                	  PresenceSubscriberPermission64 permission2 = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getBlockedPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
	  	                	  LocalUser.getLoggedInUser().acceptPresenceSubscription(permission2.getSubscriber());
		                      break;
	  	                 }
	  	              // Both lists are refreshed after any click whose tag is an Element,
	  	              // including a type with no matching case.
	  	              LocalUser.getLoggedInUser().refreshSubscriberLists();
	  	              LocalUser.getLoggedInUser().refreshSubscriptionList();
	  	              
	  	            }		    			
	  	        }	  	      	    
	  	    });
				
		  	switch (type) {
			  case 0: 		  	    	
				  acceptIcon.setPressed(false);
				  acceptIcon.setClickable(true);						
				  break;	
			  case 1: 		  	    	
				  // GONE also takes the icon out of the row's layout, so active rows have one
				  // visible column fewer.
				  acceptIcon.setVisibility(ImageView.GONE);
				  break;	
			  case 2: 		  	    	
				  acceptIcon.setPressed(false);
				  acceptIcon.setClickable(true);
				  break;
		  	}	
		  	tr.addView(acceptIcon);
			   	    
		  	//Add the image icons for handling the users.
		  	ImageView blockIcon = new ImageView(this);
		  	blockIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.block));
		  	blockIcon.setMinimumHeight(this.size);
		  	blockIcon.setMinimumWidth(this.size);
		  	blockIcon.setScaleType(ScaleType.FIT_XY);
		        
		  	// Block acts on pending and active entries. Blocked rows hide this icon, so type 2 has
		  	// no case.
		  	blockIcon.setOnClickListener(new OnClickListener(){
		    	 
		        @Override
		         public void onClick(View v) {
		    		 Object tag = v.getTag();
		    		 
		             if(tag instanceof Element){		            
		                 switch (((Element)tag).getType()){
		                   case 0:
	  	                      PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getPendingPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
		                      LocalUser.getLoggedInUser().blockPresenceSubscription(permission.getSubscriber());
		                      break;
		                   case 1:
		                	  PresenceSubscriberPermission64 permission2 = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getAcceptedPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
		                      LocalUser.getLoggedInUser().blockPresenceSubscription(permission2.getSubscriber());
		                      break;
		                }
		             
		                LocalUser.getLoggedInUser().refreshSubscriberLists();
		                LocalUser.getLoggedInUser().refreshSubscriptionList();
		              }
		        }	  	      	    
		  	 });
		  	// The listener reads the tag only when clicked, so setting it after registering the
		  	// listener still gives the handler its Element.
		  	blockIcon.setTag(e);
		  	switch (type) {
		  	  case 0: 		  	    	
		  		  blockIcon.setPressed(false);
		  		  blockIcon.setClickable(true);						
		  		  break;	
		  	  case 1: 		  	    	
			  	  blockIcon.setPressed(false);
				  blockIcon.setClickable(true);						
				  break;
		  	  case 2: 		  	    	
		  	      // Blocked rows hide block, leaving name, accept and deny.
		  	      blockIcon.setVisibility(ImageView.GONE);
		  		  break;
		  	 }       
		    	 
		  	tr.addView(blockIcon);  	 
		  	//Add the image icons for handling the users.
		  	ImageView denyIcon = new ImageView(this);
		  	// Deny stays visible and clickable for all three types.
		  	switch (type) {
		  	  case 0: 		  	    	
		  		  denyIcon.setPressed(false);
		  		  denyIcon.setClickable(true);						
		  		  break;	
		  	  case 1: 		  	    	
		  	      denyIcon.setPressed(false);
			  	  denyIcon.setClickable(true);						
				  break;
		  	  case 2: 		  	    	
		  		  denyIcon.setPressed(false);
		  		  denyIcon.setClickable(true);						
		  		  break;
		  	}       
		    	  
		  	denyIcon.setTag(e);
		  	denyIcon.setImageDrawable(getResources().getDrawable(R.drawable.deny));
		  	denyIcon.setMinimumHeight(this.size);
		  	denyIcon.setMinimumWidth(this.size);
		  	denyIcon.setScaleType(ScaleType.FIT_XY);
		   	 
		  	// Deny calls rejectPresenceSubscription for all three types, each time looking the
		  	// index up in the list that matches the row's type.
		  	denyIcon.setOnClickListener(new OnClickListener(){
		    	 
		        @Override
		         public void onClick(View v) {
		    		 Object tag = v.getTag();
		    		 
		             if(tag instanceof Element){                 
		                 switch (((Element)tag).getType()){
		                   case 0: 
	  	                	  PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getPendingPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
	  	                      LocalUser.getLoggedInUser().rejectPresenceSubscription(permission.getSubscriber());	                		   		                	  
		                	  break;
		                   case 1:
		                	  PresenceSubscriberPermission64 permission2 = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getAcceptedPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
		                      LocalUser.getLoggedInUser().rejectPresenceSubscription(permission2.getSubscriber());		                		   		                	  
		                	  break;
		                   case 2:
		                	  PresenceSubscriberPermission64 permission3 = (PresenceSubscriberPermission64) LocalUser.getLoggedInUser().getBlockedPresenceSubscriptions().elementAtIndex(((Element)tag).getIndex());
		                      LocalUser.getLoggedInUser().rejectPresenceSubscription(permission3.getSubscriber());	                		   		                	  
		                	  break;
		                }
		                LocalUser.getLoggedInUser().refreshSubscriberLists();
		                LocalUser.getLoggedInUser().refreshSubscriptionList();
		             
		             }	  	      	    
		         }
		    }); 
			 
			tr.addView(denyIcon);	     
		     }catch(Exception e){
		     e.printStackTrace();
		     LogToFile.write(Log.ERROR, "SubscriptionsActivity-updateSubscriptions", e.getMessage());
		  } 	  
	  }	  
	
	/**
	 * Rebuilds the active table. ActiveSubscriptions posts it to the UI thread when an item is
	 * added to or removed from its list.
	 */
	private final Runnable mUpdateActiveSubscriptions = new Runnable() {

	        @Override
	        public void run() {
	        	updateActiveSubscriptions();	        	        	
	         }  

		private void updateActiveSubscriptions() {	           	
			// Takes the activity-wide lock shared with the pending and blocked rebuilds. The
			// unlock in the outer finally runs even when the inner catch has logged an exception.
			final Lock lock = SubscriptionsActivity.this.lock;	
	    	lock.lock();
	    	
	    	try {	           
	           try {	     				
				   active = (TableLayout) findViewById(R.id.TableLayout02);
				   // Keeps the first three children of the table and removes every child after
				   // them before rebuilding.
				   active.removeViews(3, active.getChildCount()-3);
	        	   // Reads the accepted list afresh from the logged-in user rather than using the
	        	   // list the listener callback passed in.
	        	   activesubscriptions.setTempList(LocalUser.getLoggedInUser().getAcceptedPresenceSubscriptions());
	    		   // Each Active entry gets a row with the same name view, background and type-1
	    		   // icons as in onCreate; the views here are created with the application
	    		   // context.
	    		   for(int i = 0;  i < activesubscriptions.getTempList().getCount(); i++) {			
	    			  //Create a table row for every user.
        			  TableRow tr = new TableRow(getApplicationContext());
        			  tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    			  
        			  if(activesubscriptions.getTempList().elementAtIndex(i) instanceof PresenceSubscriberPermission64){
    				      PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) activesubscriptions.getTempList().elementAtIndex(i);				
    				    
        				  if(permission.getPermission()==PresenceSubscriberPermission64.PresenceSubscriberStatus.Active){  	    					    					    
	      				    //Add the Text-view for the user name.
	    				    TextView tv = new TextView(getApplicationContext());
	        				tv.setText(permission.getSubscriber());
	        				tv.setTextSize(12);
	        				tv.setHeight(size);
	        				tv.setGravity(Gravity.CENTER);
	      				    tv.setPadding(4, 4, 4, 0);
	      				    tv.setTextColor(Color.BLACK);
	    				    tr.addView(tv);	
	    					    
	    				    //Add the background image for every active user.
	    					tr.setBackgroundResource(R.drawable.groupbarbackground);	
	    					    
	    					//Add the image icons for handling the users.
	    					createImageViews(i,tr,1);
	    					active.addView(tr, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));    			      	
        				    
        				  }
        			  }	    						    			  	    			  
	    	      }	    		  
	    	}catch(Exception e){
	    		e.printStackTrace();
				LogToFile.write(Log.ERROR, "SubscriptionsActivity-updateSubscriptions", e.getMessage());
			}
	    		
			}finally {
	   			lock.unlock();
	   		}	  			
		}
	};

	
	/**
	 * Rebuilds the blocked table when BlockedSubscriptions reports an add or remove, under the
	 * same shared lock.
	 */
	private final Runnable mUpdateBlockedSubscriptions = new Runnable() {

	    @Override
	    public void run() {
	           	   	updateBlockedSubscriptions();	        	        	
	    }  

	    private void updateBlockedSubscriptions() {	           	
	           final Lock lock = SubscriptionsActivity.this.lock;	
	           lock.lock();
	           	    	
	    	try {	           
	           try {	    	    		
   	    		  // Clears every child after the first three of the table currently held in
   	    		  // blocked, then looks the table up again by id.
   	    		  blocked.removeViews(3, blocked.getChildCount()-3);
   	    		  blocked = (TableLayout) findViewById(R.id.TableLayout03);   	    		  
	    	   	  // Switches the holder to the user's current blocked list, which the loop below
	    	   	  // reads.
	    	   	  blockedsubscriptions.setTempList(LocalUser.getLoggedInUser().getBlockedPresenceSubscriptions());
	                  			   	    			   	    		    	      
	    	   	  for(int i = 0;  i < blockedsubscriptions.getTempList().getCount(); i++) {			
	    				//Create a table row for every user.
	    			    TableRow tr = new TableRow(getApplicationContext());
	    			    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    			    // Casts without a type check. A ClassCastException is caught below and
	    			    // logged, and the table keeps only the rows built so far.
	    			    PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) blockedsubscriptions.getTempList().elementAtIndex(i);				
	    			    	  
	    			    if(permission.getPermission()==PresenceSubscriberPermission64.PresenceSubscriberStatus.Blocked){  
	    			      //Add the Text-view for the user name.
	    				  TextView tv = new TextView(getApplicationContext());
	        			  tv.setText(permission.getSubscriber());
	        			  tv.setTextSize(12);
	        			  tv.setHeight(size);
	        			  tv.setGravity(Gravity.CENTER);
	      			      tv.setPadding(4, 4, 4, 0);
	      			      tv.setTextColor(Color.BLACK);
	    				  tr.addView(tv);	    				  
	    				  
	    				  //Add the background image for every blocked user.
	    				  tr.setBackgroundResource(R.drawable.groupbarbackground);
	    					    
	        		      //Add the image icons for handling the users.
	    				  createImageViews(i,tr,2);
	    				  blocked.addView(tr, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	    			   }
	    			  }	    		  
	    	      }catch(Exception e){
	    	    	  e.printStackTrace();
	    	    	  LogToFile.write(Log.ERROR, "SubscriptionsActivity-updateSubscriptions", e.getMessage());
	    	      }
	    	      	    		
	    		}finally {
	    			lock.unlock();
	    		}	  			
	    }
	};	 
	
	
	/**
	 * Rebuilds the pending table when PendingSubscriptions reports an add or remove, under the
	 * same shared lock.
	 */
	private final Runnable mUpdatePendingSubscriptions = new Runnable() {

		    @Override
		    public void run() {
	           	updatePendingSubscriptions();	        	        	
	        }  

	        private void updatePendingSubscriptions() {	           	
			final Lock lock = SubscriptionsActivity.this.lock;	
	    	lock.lock();	    
	    	try {	           
	           try {
			    	pending = (TableLayout) findViewById(R.id.TableLayout01);	
	    		    // The pending table keeps its first two children, where the other two tables
	    		    // keep three, and drops the rest.
	    		    pending.removeViews(2, pending.getChildCount()-2);
				    pendingsubscriptions.setTempList(LocalUser.getLoggedInUser().getPendingPresenceSubscriptions());
	    					    					    						    			        			    
	    			for(int i = 0;  i < pendingsubscriptions.getTempList().getCount(); i++) {			
	    			  //Create a table row for every user.
	    			  TableRow tr = new TableRow(getApplicationContext());
	    			  tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    			  // As in onCreate, i stays the list position, so a skipped non-Pending entry
	    			  // leaves a gap in the row indexes.
	    			  PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) pendingsubscriptions.getTempList().elementAtIndex(i);				
	    					    			
	    			  if(permission.getPermission()==PresenceSubscriberPermission64.PresenceSubscriberStatus.Pending){  					    					    	    	
	    				 //Add the Text-view for the user names.
	    				 TextView tv = new TextView(getApplicationContext());
	    				 tv.setText(permission.getSubscriber());
	        			 tv.setTextSize(12);
	        			 tv.setHeight(size);
	        			 tv.setGravity(Gravity.CENTER);
	      			     tv.setPadding(4, 4, 4, 0);
	      			     tv.setTextColor(Color.BLACK);
	    			     tr.addView(tv);     	

	    				 //Add background image for pending user.
	    				 tr.setBackgroundResource(R.drawable.groupbarbackground);

	        		     //Add the image icons for accept, block and deny.
		  	             createImageViews(i,tr,0);

				    	 pending.addView(tr, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));	    					    			 
	    			  }
	    		    }		    		   	    		  
	        	}catch(Exception e){
	        	   e.printStackTrace();
	    		   LogToFile.write(Log.ERROR, "SubscriptionsActivity-updateSubscriptions", e.getMessage());
	    		}
	    		
	    		}finally {
	    			lock.unlock();
	    		}	  			
		}
	};
		
	/**
	 * Click tag for a row's icons. type is 0 for pending, 1 for active and 2 for blocked, and
	 * index is the entry's position in the matching list when the row was built. The handlers read
	 * it only through the two getters.
	 */
	private class Element extends Object {		

	    int type  = 0;
	    int index = 0;
	    
	    private Element(int type,int index) {
	    	this.type  = type;
	    	this.index = index;
	    }
	   
	    public int getType() {
	    	return this.type;
	    }
	   
	    public int getIndex() {
	    	return this.index;
	    }

	}
	
	/**
	 * Listens to the accepted-subscriptions list. It registers itself in the constructor; onDestroy
	 * removes it again.
	 */
	private class ActiveSubscriptions implements Listener {

		Runnable r;
		RespondingArrayList tempList;
		
		/**
		 * Stores the Runnable and the list, then registers on the list, so the list passed in must
		 * not be null.
		 */
		private ActiveSubscriptions(Runnable r,RespondingArrayList tempList){
			this.r = r;
			this.tempList = tempList;
			this.tempList.addListener(this);
		}
		
		public RespondingArrayList getTempList() {
			return tempList;
		}

		public void setTempList(RespondingArrayList tempList) {
			this.tempList = tempList;
		}

		@Override
		public void onDataUpdated(RespondingArrayList list) {
			//nothing to do
		}

		@Override
		public void onItemAdded(int index, Object item,RespondingArrayList list){
			// Adopts the list that reported the change and runs the rebuild through runOnUiThread.
			// That runs it at once on the UI thread, or queues it there otherwise, so the table is
			// only touched from the UI thread.
			this.tempList = list;
			runOnUiThread(r);	
		}
		
		@Override
		public void onItemModified(int index, Object item,RespondingArrayList list) {
			//nothing to do
		}

		@Override
		public void onItemRemoved(int index, Object item,
				RespondingArrayList list) {
			// A removal triggers the same full rebuild as an addition.
			this.tempList = list;
		    runOnUiThread(r);								
		}			
	}


	/**
	 * Behaves like ActiveSubscriptions, for the blocked list and mUpdateBlockedSubscriptions.
	 */
	private class BlockedSubscriptions implements Listener {

		Runnable r;
		RespondingArrayList tempList;
		
		private BlockedSubscriptions(Runnable r,RespondingArrayList tempList){
			this.r = r;
			this.tempList = tempList;
			this.tempList.addListener(this);
		}
		
		public RespondingArrayList getTempList() {
			return tempList;
		}

		public void setTempList(RespondingArrayList tempList) {
			this.tempList = tempList;
		}

		@Override
		public void onDataUpdated(RespondingArrayList list) {
			//nothing to do
		}

		@Override
		public void onItemAdded(int index, Object item,RespondingArrayList list){
			this.tempList = list;
			runOnUiThread(r);	
		}
		
		@Override
		public void onItemModified(int index, Object item,RespondingArrayList list) {
			//nothing to do
		}

		@Override
		public void onItemRemoved(int index, Object item,RespondingArrayList list) {
			this.tempList = list;
		    runOnUiThread(r);								
		}			
	}

	/**
	 * Behaves like ActiveSubscriptions, for the pending list and mUpdatePendingSubscriptions.
	 */
	private class PendingSubscriptions implements Listener {

		Runnable r;
		RespondingArrayList tempList;
		
		private PendingSubscriptions(Runnable r,RespondingArrayList tempList){
			this.r = r;
			this.tempList = tempList;
			this.tempList.addListener(this);
		}
		
		public RespondingArrayList getTempList() {
			return tempList;
		}

		public void setTempList(RespondingArrayList tempList) {
			this.tempList = tempList;
		}

		@Override
		public void onDataUpdated(RespondingArrayList list) {
			//nothing to do
		}

		@Override
		public void onItemAdded(int index, Object item,RespondingArrayList list){
			this.tempList = list;
			runOnUiThread(r);	
		}
		
		@Override
		public void onItemModified(int index, Object item,RespondingArrayList list) {
			//nothing to do
		}

		@Override
		public void onItemRemoved(int index, Object item,RespondingArrayList list) {
			this.tempList = list;
		    runOnUiThread(r);								
		}			
	}
		
    @Override
    public void onBackPressed() {
      	 super.onBackPressed();
      	 this.finish();
    }
    
    @Override
    public void onDestroy() {
       super.onDestroy();
       // The lists outlive this screen, so the listeners added in onCreate are removed again.
       if (activesubscriptions != null) {
          // Each holder is removed from the list returned by getTempList, which is the list it
          // last adopted through its constructor, setTempList or a callback.
          activesubscriptions.getTempList().removeListener(activesubscriptions);
       }
       if (pendingsubscriptions != null) {
          pendingsubscriptions.getTempList().removeListener(pendingsubscriptions);
       }
       if (blockedsubscriptions != null) {
          blockedsubscriptions.getTempList().removeListener(blockedsubscriptions);
       }
    }

    @Override
    public void onResume(){
       super.onResume();
       try {
   	      LogToFile.write(Log.INFO, "SubscriptionsActivity","resume started");
			   
   	      // Closes the screen when no user is logged in, since every table, list lookup and click
   	      // handler goes through the logged-in user.
   	      if(LocalUser.getLoggedInUser() == null){
   	    	 LogToFile.write(Log.WARN, "SubscriptionsActivity","reference of local user lost");
	         finish();    		  
		  }			  	  
       }catch(Exception e) {
		 e.printStackTrace();
   		 LogToFile.write(Log.ERROR, "SubscriptionsActivity-onResume", e.getMessage());
   	 }
   }	    

}
