/*
 * A dialog for picking the user's presence status. It asks PresenceStatus64_Android for the state
 * array of the user's deployment mode and fills five or six fixed rows with each state's icon and
 * text. It checks the radio for the current status, and a tap on a row sets that status and closes
 * the dialog. The states array is shared by setListItems, getPosition and the click listener: row
 * N and radio N correspond to states[N-1].
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

public class StatusDialog extends Dialog {
	
	/**
	 * Stays null until onCreate finds a logged-in user.
	 */
	private int[] states = null;
	
	public StatusDialog(Context context) {
		super(context);
	}
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.SelectContactState);
		setContentView(R.layout.statusdialog_layout);
		
		if(LocalUser.getLoggedInUser()!=null) {
			states = PresenceStatus64_Android.getPresenceStates(LocalUser.getLoggedInUser().getDeploymentMode());
		}
		
		// With no user, no states or fewer than five states, the rows keep their layout defaults
		// and get no click listeners.
		if(this.states == null || states.length<=4 || LocalUser.getLoggedInUser()==null) {		
		}
		else {
			setListItems();
		}
	}
	
	/**
	 * Returns the index of the first state equal to the given one. If nothing matches, the result
	 * is 4 (the last row) when exactly five states exist and -1 when there are six, and the switch
	 * in setListItems sends -1 to the first radio.
	 */
	private int getPosition(int state) {
		
		if(state == states[0]) return 0;
		else if(state == states[1]) return 1;
		else if(state == states[2]) return 2;
		else if(state == states[3]) return 3;
		else if(state == states[4]) return 4;
		else if(states.length > 5 && state == states[5]) return 5;
		else if(states.length ==5) return 4;
		else return -1;
	}
	private void setListItems() {
		try{
			int state = LocalUser.getLoggedInUser().getPresenceStatus(); 
			// The raw status is mapped through getMapping so it can be compared with the values in
			// states.
			state = PresenceStatus64_Android.getMapping(state, LocalUser.getLoggedInUser().getDeploymentMode());
			
			
			ImageView imageView = null;
			TextView textView = null;
			int index = getPosition(state);
			
			int textres = PresenceStatus64_Android.getPresenceStatusString(states[0], LocalUser.getLoggedInUser().getDeploymentMode());
			String icon = PresenceStatus64_Android.getIcon(states[0], LocalUser.getLoggedInUser().getDeploymentMode());
			imageView = (ImageView)findViewById(R.id.ImageView01);
			// getIcon returns a string that is parsed to an int for setImageResource. A
			// non-numeric value throws, and the catch at the end stops filling the remaining rows.
			imageView.setImageResource(Integer.parseInt(icon));
			textView = (TextView)findViewById(R.id.TextView01);
			textView.setText(textres);	

			
			textres = PresenceStatus64_Android.getPresenceStatusString(states[1], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[1], LocalUser.getLoggedInUser().getDeploymentMode());
			imageView = (ImageView)findViewById(R.id.ImageView03);
			imageView.setImageResource(Integer.parseInt(icon));
			textView = (TextView)findViewById(R.id.TextView02);
			textView.setText(textres);	

			
			textres = PresenceStatus64_Android.getPresenceStatusString(states[2], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[2], LocalUser.getLoggedInUser().getDeploymentMode());
			imageView = (ImageView)findViewById(R.id.ImageView05);
			imageView.setImageResource(Integer.parseInt(icon));
			textView = (TextView)findViewById(R.id.TextView03);
			textView.setText(textres);	

			
			textres = PresenceStatus64_Android.getPresenceStatusString(states[3], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[3], LocalUser.getLoggedInUser().getDeploymentMode());
			imageView = (ImageView)findViewById(R.id.ImageView07);
			imageView.setImageResource(Integer.parseInt(icon));
			textView = (TextView)findViewById(R.id.TextView04);
			textView.setText(textres);	

			
			textres = PresenceStatus64_Android.getPresenceStatusString(states[4], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[4], LocalUser.getLoggedInUser().getDeploymentMode());
			imageView = (ImageView)findViewById(R.id.ImageView09);
			imageView.setImageResource(Integer.parseInt(icon));
			textView = (TextView)findViewById(R.id.TextView05);
			textView.setText(textres);	
			
			// The sixth row is filled only when more than five states exist, and otherwise it is
			// hidden.
			if(states.length > 5) {
				textres = PresenceStatus64_Android.getPresenceStatusString(states[5], LocalUser.getLoggedInUser().getDeploymentMode());
				icon = PresenceStatus64_Android.getIcon(states[5], LocalUser.getLoggedInUser().getDeploymentMode());
				imageView = (ImageView)findViewById(R.id.ImageView11);
				imageView.setImageResource(Integer.parseInt(icon));
				textView = (TextView)findViewById(R.id.TextView06);
				textView.setText(textres);	
			}
			else {
				TableRow row = (TableRow)findViewById(R.id.TableRow06);
				row.setVisibility(View.GONE);
			}
			
			switch(index){
			case 0:
				((RadioButton)findViewById(R.id.RadioButton01)).setChecked(true);
			break;
			
			case 1:
				((RadioButton)findViewById(R.id.RadioButton02)).setChecked(true);
			break;
			
			case 2:
				((RadioButton)findViewById(R.id.RadioButton03)).setChecked(true);
			break;
			
			case 3:
				((RadioButton)findViewById(R.id.RadioButton04)).setChecked(true);
			break;
			
			case 4:
				((RadioButton)findViewById(R.id.RadioButton05)).setChecked(true);
			break;
			
			case 5:
				((RadioButton)findViewById(R.id.RadioButton06)).setChecked(true);
			break;
			
			default:
				((RadioButton)findViewById(R.id.RadioButton01)).setChecked(true);
			break;
			}
			
			// One listener serves every row and tells them apart by view id.
			OnClickListener ol = new OnClickListener();
			findViewById(R.id.TableRow01).setOnClickListener(ol);     
			findViewById(R.id.TableRow02).setOnClickListener(ol);        
			findViewById(R.id.TableRow03).setOnClickListener(ol);     
			findViewById(R.id.TableRow04).setOnClickListener(ol);       
			findViewById(R.id.TableRow05).setOnClickListener(ol);   
			if(states.length > 5) {
				findViewById(R.id.TableRow06).setOnClickListener(ol);   
			}	

		}catch(Exception e) {
			// Any exception is only logged, so views set before it keep their values and later
			// ones stay at layout defaults.
			LogToFile.write(Log.ERROR, "StatusDialog.SetListItems", e.getMessage());
		}
	}
	
	private class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v)
		{
			// TableRow06 gets this listener only when six states exist, so reading states[5] stays
			// within range.
			if(states != null && states.length >=5 ) {
				switch(v.getId())
				{
					case R.id.TableRow01:
						((RadioButton)findViewById(R.id.RadioButton01)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[0]);
					break;
						
					case R.id.TableRow02:
						((RadioButton)findViewById(R.id.RadioButton02)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[1]);
					break;
					
					case R.id.TableRow03:
						((RadioButton)findViewById(R.id.RadioButton03)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[2]);
					break;
						
					case R.id.TableRow04:
						((RadioButton)findViewById(R.id.RadioButton04)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[3]);
					break;
					
					case R.id.TableRow05:
						((RadioButton)findViewById(R.id.RadioButton05)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[4]);
					break;
					
					case R.id.TableRow06:
						((RadioButton)findViewById(R.id.RadioButton06)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[5]);
					break;
					
					default:
					break;
				}
			}
			// Closes the dialog on every tap, including when the guard fails or the id matches no
			// row.
			cancel();
		}
	}
}
