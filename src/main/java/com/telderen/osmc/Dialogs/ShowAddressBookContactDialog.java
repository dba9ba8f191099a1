/*
 * Shows one Contact in a dialog: its name, an email row only when an email exists, and one added
 * table row per phone type with its number. setContact has to be called before the dialog is
 * created, because onCreate reads the contact. An owner activity has to be set too, because its
 * display metrics give the size unit. setTextVisibility walks the phone types and numbers by a
 * shared index and appends the rows after the static ones.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.Contact;
import com.telderen.osmc.R;

import java.util.ArrayList;

public class ShowAddressBookContactDialog extends Dialog {
	private Contact contact;
	private String name, email;
	private TableLayout tl;
	/**
	 * Pixel unit taken from screen density in onCreate. Type labels get a minimum width of twice
	 * this value.
	 */
	private int size = 0; 
	
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public ShowAddressBookContactDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addressbook_contact_dialog);
		
        DisplayMetrics metrics = new DisplayMetrics();
        getOwnerActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Floors density times 28. At density 1.5 this gives 42, so type labels are at least 84
        // pixels wide.
        size = (int) Math.floor(metrics.density * 28);
        
		tl = (TableLayout)this.findViewById(R.id.myTableLayout);
		name = contact.getName();
		email = contact.getEmail();
		setTitle(name);
		((TextView)findViewById(R.id.TextView01)).setText(this.getContext().getResources().getString(R.string.Name)+":");
		((TextView)findViewById(R.id.contactNameText)).setText(name);
		// A null or empty email hides the whole email row.
		if(email==null||email.isEmpty())
		{
			((TableRow)findViewById(R.id.TableRow02)).setVisibility(View.GONE);
		}
		else
		{
			((TextView)findViewById(R.id.TextView02)).setText(this.getContext().getResources().getString(R.string.BusinessEMail)+":");
			((TextView)findViewById(R.id.eMailText)).setText(email);
		}
		setTextVisibility();
	}


	private void setTextVisibility()
	{
		// getPhoneTypes and getPhoneNumbers are read as parallel lists, with the number for
		// types[i] at index i.
		ArrayList<String> types = contact.getPhoneTypes();
		int i=0;
		for(String s: types)
		{
			TableRow tr =new TableRow(this.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			tr.setLayoutParams(params);
			TextView typeView = new TextView(this.getContext());
			TextView numberView = new TextView(this.getContext());
			
			// Each type is compared case-insensitively with the localized type names, and the
			// matching name gets a colon appended. A type that matches none still adds a row, but
			// both views stay empty.
			if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_car)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_car)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}
			else if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_Company_Main)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_Company_Main)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}
			else if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_home)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_home)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}				
			else if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_main)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_main)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}
			else if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_mobile)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_mobile)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}
			else if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_work)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_work)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}
			else if(s.equalsIgnoreCase(this.getContext().getResources().getString(R.string.type_work_mobile)))
			{
				typeView.setText(this.getContext().getResources().getString(R.string.type_work_mobile)+":");
				numberView.setText(contact.getPhoneNumbers().get(i));
			}
			
			typeView.setVisibility(View.VISIBLE);
			typeView.setTextSize(16);
			typeView.setMinimumWidth(size*2);
			typeView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			typeView.setPadding(4,4,4,0);		
	    	typeView.setTextColor(Color.rgb(11,44,77));

			numberView.setVisibility(View.VISIBLE);
			numberView.setTextSize(16);
			numberView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			numberView.setPadding(4,4,4,0);		
			numberView.setTextColor(Color.BLACK);
			
			
			tr.setVisibility(View.VISIBLE);
			tr.addView(typeView);
			tr.addView(numberView);
			tr.setBackgroundResource(R.drawable.groupbarbackground);
		    
			// Each row goes at the end of the table, after the name and email rows.
			tl.addView(tr,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// i advances for every type, matched or not, so numbers stay aligned with their types.
			i++;
		}
	}
}
