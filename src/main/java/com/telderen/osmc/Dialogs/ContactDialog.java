/*
 * Shows one contact in a dialog of labelled text boxes. The same dialog can edit that contact,
 * create a new contact from typed values, or add a contact by its ID. Callers set the field
 * strings, the contact, the group and the mode flags before the dialog is shown, because onCreate
 * reads them once to fill and wire the layout. The edit button switches the read-only boxes to
 * editable. The OK button compares the boxes with the stored strings and sends an updated copy or
 * a new contact through the logged-in user, then cancels the dialog. In ID mode most boxes are
 * hidden, and the change-mode button reveals the name, phone and email boxes for manual entry.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

public class ContactDialog extends Dialog {
	
	/**
	 * These strings fill the text boxes in onCreate, and editContact compares them with the box
	 * text on OK to detect changes.
	 */
	private String lastname;
	private String givenname;
	private String businessphone;
	private String cellphone;
	private String email;
	private String userID;
	private String timezone;
	private String location;
	private String notice;
	
	/**
	 * The dial listeners read their numbers from this contact, and OK clones it in editable mode,
	 * so it must be non-null when OK is pressed there.
	 */
	private BasicContact64 contact;
	/**
	 * Read by onCreate for the initial state and flipped once by EditListener; while true, OK
	 * sends an update instead of adding a contact.
	 */
	private boolean editable = false;
	/**
	 * Selects the add-by-ID layout in onCreate and the add branches of OKListener.
	 */
	private boolean symphoniaID = false;
	/**
	 * Set by the change-mode button; together with symphoniaID it makes OK build a new contact
	 * from the boxes instead of adding by ID.
	 */
	private boolean externalInput = false;
	/**
	 * Guards ChangeModeListener, so the boxes are revealed and cleared only on the first click.
	 */
	private boolean inputmode = false;
	
	private Button editButton = null;
	private ImageButton dialmobileButton = null;
	private ImageButton dialBusinessButton = null;
	
	/**
	 * A 1-based index into the user's group list; OK uses elementAtIndex(groupposition - 1), so 0
	 * or a group of "default" adds the contact ungrouped.
	 */
	private int groupposition = 0;
	private String group = "default";

	/**
	 * Only true has an effect: it shows the edit button in onCreate, while false leaves the
	 * visibility the layout defines.
	 */
	private boolean editButtonVisible = false;

	/**
	 * Keeps groupposition 0 and group "default", so contacts added from this dialog go ungrouped.
	 */
	public ContactDialog(Context context) {
		super(context);
	}
	/**
	 * Takes the group that a new contact goes to, as setGroupposition and setGroup do.
	 */
	public ContactDialog(Context context, int groupposition, String group){
		super(context);
		this.groupposition = groupposition;
		this.group = group;
	}
	
	public int getGroupposition(){
		return groupposition;
	}
	
	public void setGroupposition(int position){
		groupposition = position;
	}
	
	public String getGroup(){
		return group;
	}
	
	public void setGroup(String group){
		this.group = group;
	}
	public BasicContact64 getContact() {
		return contact;
	}
	/**
	 * The contact is kept by reference; the fields shown come from the separate setters, not from
	 * this object.
	 */
	public void setContact(BasicContact64 contact) {
		
		this.contact = contact;
	}
	/**
	 * Must be called before the dialog is created, since onCreate picks the layout from
	 * symphoniaID.
	 */
	public void makeSymphoniaCaontactDialog(){
		symphoniaID = true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_layout);
		
		try {
			
			// Looked up before either branch because makeSymphoniaIDDialog hides these buttons and
			// makeEditable enables or wires them.
			dialBusinessButton = (ImageButton)findViewById(R.id.dialprivatenumber);
			dialmobileButton = (ImageButton)findViewById(R.id.dialmobilenumber);
			
			if(!symphoniaID){
				
				this.setTitle(lastname+", "+givenname);
				
				((TextView)findViewById(R.id.Lastname)).setText(getContext().getResources().getString(R.string.LastName)+":");
				((EditText)findViewById(R.id.InputLastname)).setText(lastname);
				((TextView)findViewById(R.id.Givenname)).setText(getContext().getResources().getString(R.string.GivenName)+":");
				((EditText)findViewById(R.id.InputGivenname)).setText(givenname);
				((TextView)findViewById(R.id.Businessphone)).setText(getContext().getResources().getString(R.string.BusinessPhone)+":");
				((EditText)findViewById(R.id.InputBusinessphone)).setText(businessphone);
				((TextView)findViewById(R.id.Mobilephone)).setText(getContext().getResources().getString(R.string.CellPhone)+":");
				((EditText)findViewById(R.id.InputMobilephone)).setText(cellphone);
				((TextView)findViewById(R.id.Email)).setText(getContext().getResources().getString(R.string.BusinessEMail)+":");
				((EditText)findViewById(R.id.InputEmail)).setText(email);
				((TextView)findViewById(R.id.UserId)).setText(getContext().getResources().getString(R.string.SymphoniaID)+":");
				((EditText)findViewById(R.id.InputUserId)).setText(userID);
				((TextView)findViewById(R.id.Timezone)).setText(getContext().getResources().getString(R.string.Timezone));
				((EditText)findViewById(R.id.InputTimezone)).setText(timezone);
				((TextView)findViewById(R.id.Location)).setText(getContext().getResources().getString(R.string.Location));
				((EditText)findViewById(R.id.InputLocation)).setText(location);
				((TextView)findViewById(R.id.Notice)).setText(getContext().getResources().getString(R.string.Note));
				((EditText)findViewById(R.id.InputNotice)).setText(notice);

				// Both branches wire OK, since OKListener decides from the flags what to send.
				Button button = (Button)findViewById(R.id.Button01);
			    button.setOnClickListener( new OKListener() );
			    

			    editButton = (Button)findViewById(R.id.Button04);
			    editButton.setOnClickListener(new EditListener());
			    
			    // Only ever made visible here, never hidden.
			    if(editButtonVisible){
			    	editButton.setVisibility(View.VISIBLE);
			    }
			    
			    // Applies the initial state; in read-only mode this also attaches the dial
			    // listeners, which depend on the boxes just filled above.
			    makeEditable(editable);
			} else {
				
				// Hides the other boxes and dial buttons, leaving only the ID box and the
				// change-mode button.
				makeSymphoniaIDDialog();
				this.setTitle(R.string.NewContact);
				
				
			    Button button = (Button)findViewById(R.id.Button01);
			    button.setOnClickListener(new OKListener() );
			    
			}

		} catch (Exception e){
			// Any failure while wiring views is printed and logged, and the dialog stays with
			// whatever was set up before it.
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "ContactDialog", e.getMessage());
		}
	}
	/**
	 * prepare the Dialog for adding new contacts by Symphonia ID or Phone Number
	 */
	private class ChangeModeListener implements View.OnClickListener{

		/**
		 * Acts only on the first click: it reveals empty input boxes and sets externalInput, so OK
		 * then builds a full contact instead of adding by ID.
		 */
		@Override
		public void onClick(View v) {
			
			if(!inputmode){
				displayInputButtons();
				inputmode = true;
				externalInput = true;
			}
			
		}
		
		
	}
	/**
	 * Failures here are logged at debug level only, so onCreate still sets the title and wires OK.
	 */
	private void makeSymphoniaIDDialog() {
		try {
			hideInputButtons();
			
			((EditText)findViewById(R.id.InputUserId)).setEnabled(true);
			
			Button changeModeButton = (Button)findViewById(R.id.Button02);
			changeModeButton.setVisibility(View.VISIBLE);
			changeModeButton.setOnClickListener(new ChangeModeListener());
			
			
			dialBusinessButton.setVisibility(View.GONE);
			dialmobileButton.setVisibility(View.GONE);
			
		} catch (Exception e){
			LogToFile.write(Log.DEBUG, "ContactDialg/SymphoniaID", e.getMessage());
		}
		
	}
	/**
	 * Hides every box and label except the user ID pair, which stays as the only input in ID mode.
	 */
	private void hideInputButtons(){
		((EditText)findViewById(R.id.InputLastname)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputGivenname)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputBusinessphone)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputMobilephone)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputEmail)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputTimezone)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputLocation)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.InputNotice)).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.Lastname)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Givenname)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Businessphone)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Mobilephone)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Email)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Timezone)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Location)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.Notice)).setVisibility(View.GONE);
	}
	/**
	 * Reveals and enables only the name, phone and email boxes; timezone, location and notice stay
	 * hidden.
	 */
	private void displayInputButtons(){

			// Clearing the stored strings to "" makes editContact count every non-empty box as a
			// change, so each typed value reaches the new contact.
			lastname = "";
			givenname = "";
			businessphone = "";
			cellphone = "";
			email = "";
			userID = "";

			((EditText)findViewById(R.id.InputLastname)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.InputGivenname)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.InputBusinessphone)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.InputMobilephone)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.InputEmail)).setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.Lastname)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.Givenname)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.Businessphone)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.Mobilephone)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.Email)).setVisibility(View.VISIBLE);
			
			((EditText)findViewById(R.id.InputLastname)).setEnabled(true);
			((EditText)findViewById(R.id.InputGivenname)).setEnabled(true);
			((EditText)findViewById(R.id.InputBusinessphone)).setEnabled(true);
			((EditText)findViewById(R.id.InputMobilephone)).setEnabled(true);
			((EditText)findViewById(R.id.InputEmail)).setEnabled(true);
			
			((EditText)findViewById(R.id.InputUserId)).setEnabled(true);
			
			// Hiding the button stops the mode from being entered again.
			Button changeModeButton = (Button)findViewById(R.id.Button02);
			changeModeButton.setVisibility(View.GONE);

	}
	/**
	 * makes the contact fields of this dialog editable (true) or read-only (false)
	 */
	private void makeEditable(boolean manual) {
		
		
		// When true, the six contact boxes become editable while timezone, location and notice
		// stay disabled, and both dial buttons are disabled during editing.
		if(manual){
			
			((EditText)findViewById(R.id.InputLastname)).setEnabled(true);
			((EditText)findViewById(R.id.InputLastname)).setFocusable(true);
			((EditText)findViewById(R.id.InputLastname)).setFocusableInTouchMode(true);
			
			((EditText)findViewById(R.id.InputGivenname)).setEnabled(true);
			((EditText)findViewById(R.id.InputGivenname)).setFocusable(true);
			((EditText)findViewById(R.id.InputGivenname)).setFocusableInTouchMode(true);
			
			((EditText)findViewById(R.id.InputBusinessphone)).setEnabled(true);
			((EditText)findViewById(R.id.InputBusinessphone)).setFocusable(true);
			((EditText)findViewById(R.id.InputBusinessphone)).setFocusableInTouchMode(true);
			
			((EditText)findViewById(R.id.InputMobilephone)).setEnabled(true);
			((EditText)findViewById(R.id.InputMobilephone)).setFocusable(true);
			((EditText)findViewById(R.id.InputMobilephone)).setFocusableInTouchMode(true);
			
			((EditText)findViewById(R.id.InputEmail)).setEnabled(true);
			((EditText)findViewById(R.id.InputEmail)).setFocusable(true);
			((EditText)findViewById(R.id.InputEmail)).setFocusableInTouchMode(true);
			
			((EditText)findViewById(R.id.InputUserId)).setEnabled(true);
			((EditText)findViewById(R.id.InputUserId)).setFocusable(true);
			((EditText)findViewById(R.id.InputUserId)).setFocusableInTouchMode(true);
			
			((EditText)findViewById(R.id.InputTimezone)).setEnabled(false);
			((EditText)findViewById(R.id.InputTimezone)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputLocation)).setEnabled(false);
			((EditText)findViewById(R.id.InputLocation)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputNotice)).setEnabled(false);
			((EditText)findViewById(R.id.InputNotice)).setFocusable(false);
			
			// Nothing here re-enables a dial button, so one disabled in edit mode stays disabled.
			if(dialmobileButton != null){
				dialmobileButton.setEnabled(false);
				dialmobileButton.setFocusable(false);
				dialmobileButton.setFocusableInTouchMode(false);
			}
			
			if(dialBusinessButton != null){
				dialBusinessButton.setEnabled(false);
				dialBusinessButton.setFocusable(false);
				dialBusinessButton.setFocusableInTouchMode(false);
			}
			
		} else {
			((EditText)findViewById(R.id.InputLastname)).setEnabled(false);
			((EditText)findViewById(R.id.InputLastname)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputGivenname)).setEnabled(false);
			((EditText)findViewById(R.id.InputGivenname)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputBusinessphone)).setEnabled(false);
			((EditText)findViewById(R.id.InputBusinessphone)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputMobilephone)).setEnabled(false);
			((EditText)findViewById(R.id.InputMobilephone)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputEmail)).setEnabled(false);
			((EditText)findViewById(R.id.InputEmail)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputUserId)).setEnabled(false);
			((EditText)findViewById(R.id.InputUserId)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputTimezone)).setEnabled(false);
			((EditText)findViewById(R.id.InputTimezone)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputLocation)).setEnabled(false);
			((EditText)findViewById(R.id.InputLocation)).setFocusable(false);
			
			((EditText)findViewById(R.id.InputNotice)).setEnabled(false);
			((EditText)findViewById(R.id.InputNotice)).setFocusable(false);
			
			// A dial button gets its listener only if its box has text; for an empty mobile box,
			// for example, the mobile dial button is disabled instead.
			if(dialmobileButton != null){
				
				if(((EditText)findViewById(R.id.InputMobilephone)).getText() != null && ((EditText)findViewById(R.id.InputMobilephone)).getText().length() > 0){
					dialmobileButton.setOnClickListener(new DialMobileListener());
				} else {
					dialmobileButton.setEnabled(false);
					dialmobileButton.setFocusable(false);
					dialmobileButton.setFocusableInTouchMode(false);
				}
			}
			
			if(dialBusinessButton != null){
				
				if(((EditText)findViewById(R.id.InputBusinessphone)).getText() != null && ((EditText)findViewById(R.id.InputBusinessphone)).getText().length() > 0){
					dialBusinessButton.setOnClickListener(new DialBusinessListener());
				} else {
					dialBusinessButton.setEnabled(false);
					dialBusinessButton.setFocusable(false);
					dialBusinessButton.setFocusableInTouchMode(false);
				}
			}
			
		}
		
	}

	/**
	 * Only the initial state is set; calling this after the dialog is created does not change the
	 * boxes.
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
	}
	/**
	 * makes the fields of this dialog editable and disables the edit button
	 */
	private class EditListener implements View.OnClickListener{

		/**
		 * Switches to edit mode once and disables the edit button, so there is no way back to
		 * read-only.
		 */
		@Override
		public void onClick(View v) {
			
			if(!editable){
				makeEditable(true);
				// editable is now true, so OK takes the update branch.
				editable = !editable;
				v.setEnabled(false);
			}
		}
		
	}
	/**
	 * Calls the contact's cell phone address, not the box text, from the logged-in user's
	 * preferred device.
	 */
	private class DialMobileListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Nothing happens without a contact, without a logged-in user, or when the address is
			// null or empty.
			if(contact != null && LocalUser.getLoggedInUser() != null && contact.getCellPhoneAddress() != null && !"".equals(contact.getCellPhoneAddress())){
				LocalUser.getLoggedInUser().callNumber(contact.getCellPhoneAddress(), LocalUser.getLoggedInUser().getPreferredDevice().getAddress());
			}
			
		}
		
		
	}
	
	/**
	 * This listener dials the office phone address that the business phone field
	 * shows.
	 */
	private class DialBusinessListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Like the mobile case, the number comes from the contact object, and an empty office
			// address makes the click do nothing.
			if(contact != null && LocalUser.getLoggedInUser() != null && contact.getOfficePhoneAddress() != null && !"".equals(contact.getOfficePhoneAddress())){
				LocalUser.getLoggedInUser().callNumber(contact.getOfficePhoneAddress(), LocalUser.getLoggedInUser().getPreferredDevice().getAddress());
			}
			
		}
		
		
	}
	/**
	 * This setter and the five after it map null to "", so editContact always compares the box
	 * text against a non-null string.
	 */
	public void setLastName(String _lastname) {
		
		if(_lastname != null){
			lastname = _lastname;
		} else {
			lastname = "";
		}
		
	}
	public void setGivenName(String _givenname) {
		
		if(_givenname != null){
			givenname = _givenname;
		} else {
			givenname = "";
		}
		
	}
	public void setBusinessPhone(String _businessphone) {
		
		if(_businessphone != null){
			businessphone = _businessphone;
		} else {
			businessphone = "";
		}
		
	}
	public void setCellPhone(String  _cellphone) {
		
		if(_cellphone != null){
			cellphone = _cellphone;
		} else {
			cellphone = "";
		}
		
	}
	public void setEmail(String _email) {
		
		if(_email != null){
			 email = _email;
		} else {
			 email = "";
		}
		
	}
	public void setUserId(String _userid) {
		
		if(_userid != null){
			userID = _userid;
		} else {
			userID = "";
		}
		
	}
	
	/**
	 * This setter and the next two store values as given; the three values are only displayed and
	 * are never compared by editContact.
	 */
	public void setTimezone(String _timezone) {
		timezone = _timezone;
	}
	public void setLocation(String _location) {
		location = _location;
	}
	public void setNotice(String _notice) {
		notice = _notice;
	}

    /**
     * set the visible state of this ContactDialogs EditButton
     * @param isVisible true makes the edit button visible when the dialog is created, false leaves it as the layout defines
     */
    public void setEditButtonVisible(boolean isVisible) {
        editButtonVisible = isVisible;
    }

	/**
	 * Branches are checked in order: editable first, then ID mode with manual input, then plain ID
	 * mode; in a plain read-only view nothing is sent.
	 */
	private class OKListener implements android.view.View.OnClickListener {

		public void onClick(View v) {

			// Editable wins even in ID mode, since it is tested first.
			if(editable){
				
				// The copy is sent; the reply compares it with the listed contact and updates that.
				BasicContact64 edited = (BasicContact64) contact.cloneSoapSerializable();
				boolean changed = editContact(edited);
				
				// The update is sent only if at least one box differs from its stored string.
				if(changed){
					
					LocalUser.getLoggedInUser().updateContact(edited);
				}
				
			} else if(symphoniaID && externalInput){
				
				// Only fields whose box differs from "" are set on the new contact, so empty boxes
				// leave it unchanged.
				BasicContact64 newContact = new BasicContact64();
				boolean changed = editContact(newContact);
				
				if(changed){
					
					// For example, groupposition 2 with group "Friends" adds the contact to the
					// group at index 1, while position 0 or "default" adds it ungrouped.
					if(groupposition > 0 && !group.equals("default")){
						ContactGroup64 conGroup = (ContactGroup64)LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupposition -1);

						LocalUser.getLoggedInUser().addContact(newContact, conGroup);
					} else {
						LocalUser.getLoggedInUser().addContact(newContact);
					}
					
				}
				
			} else if(symphoniaID){//add contact by Symphonia ID
				
				// The ID is taken straight from the box; the contact and the other boxes play no
				// part in this branch.
				String enteredId =((EditText)findViewById(R.id.InputUserId)).getText().toString();
				
				if(enteredId != null){
					// Only a non-empty ID containing "@" is added, once: into the group, or ungrouped.
					if(enteredId.length() > 0 && enteredId.contains("@")){
						if(groupposition > 0 && !group.equals("default")){
							ContactGroup64 conGroup = (ContactGroup64)LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupposition -1);

							LocalUser.getLoggedInUser().addSymphoniaContact(enteredId, conGroup);
						} else {
							LocalUser.getLoggedInUser().addSymphoniaContact(enteredId);
						}
					}
		        }
				
			}
			
		    // Runs after every branch, so the dialog closes even when nothing was sent.
		    cancel();
		}

		/**
		 * implements change of the given contacts values
		 * returns true if something was changed else false
		 */
		private boolean editContact(BasicContact64 contactToModity) {
			
			// Names and email compare case-sensitively, while the phones and user ID ignore case;
			// a stored ID "abc@x" against a box "ABC@x" therefore counts as no change.
			boolean changed = false;
			
			String _lastname = ((EditText)findViewById(R.id.InputLastname)).getText().toString();
			if(_lastname != null && !_lastname.equals(lastname)){
				contactToModity.setLastName(_lastname);
				changed = true;
			}
			
			String _givenname = ((EditText)findViewById(R.id.InputGivenname)).getText().toString();
			if(_givenname != null && !_givenname.equals(givenname)){
				contactToModity.setGivenName(_givenname);
				changed = true;
			}
			
			String _businessphone = ((EditText)findViewById(R.id.InputBusinessphone)).getText().toString();
			if(_businessphone != null && !_businessphone.equalsIgnoreCase(businessphone)){
				contactToModity.setOfficePhoneAddress(_businessphone);
				changed = true;
			}
			
			String _mobilephone = ((EditText)findViewById(R.id.InputMobilephone)).getText().toString();
			if(_mobilephone != null && !_mobilephone.equalsIgnoreCase(cellphone)){
				contactToModity.setCellPhoneAddress(_mobilephone);
				changed = true;
			}
			
			String _email = ((EditText)findViewById(R.id.InputEmail)).getText().toString();
			if(_email != null && !_email.equals(email)){
				contactToModity.setOfficeEMailAddress(_email);
				changed = true;
			}
			
			String _userId = ((EditText)findViewById(R.id.InputUserId)).getText().toString();
			if(_userId != null && !_userId.equalsIgnoreCase(userID)){
				contactToModity.setSymphoniaUserId(_userId);
				changed = true;
			}

			((EditText)findViewById(R.id.InputUserId)).setNextFocusDownId(R.id.Button01);

			// true means at least one setter on contactToModity was called.
			return changed;
		}

	}

}
