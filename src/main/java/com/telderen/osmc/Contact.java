/*
 * Holds an address-book entry whose phone numbers and types are parallel lists. The constructor
 * keeps the given list objects, and the getters return those same objects, so later changes a
 * caller makes to them show through here.
 */
package com.telderen.osmc;

import java.util.ArrayList;

/**
 * An entry of the phone's address book. phoneTypes[i] names the type of phoneNumbers[i].
 */
public class Contact {
	private ArrayList<String> phoneNumbers;
	private ArrayList<String> phoneTypes;
	private String name;
	private String email;

	public Contact(ArrayList<String> phoneNumbers, ArrayList<String> phoneTypes, String name, String email) {
		this.phoneNumbers = phoneNumbers;
		this.phoneTypes = phoneTypes;
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public ArrayList<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public ArrayList<String> getPhoneTypes() {
		return phoneTypes;
	}
}
