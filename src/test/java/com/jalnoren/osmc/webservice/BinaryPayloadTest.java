/*
 * Round-trips webservice objects through their binary payloads and checks that the properties come
 * back: the exact base64 bytes of a login info, a group with an id object and a vector of ids, a
 * contact read with descriptor version 1, a clone's modified state, and a conference attribute
 * holding a nested repeat object.
 */
package com.jalnoren.osmc.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttributeRepeat;

import java.util.Vector;

import org.junit.Test;

public class BinaryPayloadTest
{
	/**
	 * Builds an id object whose contactId property is the given text; getId reads it back in the
	 * checks.
	 */
	private static ContactId64 id(String value)
	{
		ContactId64 id = new ContactId64();
		id.setPropertyByName("contactId", value);
		return id;
	}

	@Test
	public void loginInfoIsWrittenInTheWireFormatAndReadBack()
	{
		LoginInfo info = new LoginInfo();
		info.setToken("tok1");
		info.setClientFlavor(2);
		info.setFacadeVersion("V6.0R2.3.4");
		info.setSymphoniaUserId("alice");
		// count 4; field 0 "tok1"; field 1 int 2; field 2 "V6.0R2.3.4"; field 7 "alice"
		LoginInfo.Binary binary = (LoginInfo.Binary) info.getBinaryObject(false, 0);
		// The base64 fixes the exact bytes, so any change of field numbers, order or encoding
		// fails here, before the read-back checks.
		assertEquals("BAAAAAAEdG9rMQEAAAACAgAAAApWNi4wUjIuMy40BwAAAAVhbGljZQ==", binary.getData64());

		LoginInfo back = (LoginInfo) binary.createObject();
		assertEquals("tok1", back.getToken());
		assertEquals(2, back.getClientFlavor());
		assertEquals("V6.0R2.3.4", back.getFacadeVersion());
		assertEquals("alice", back.getSymphoniaUserId());
	}

	@Test
	public void nestedObjectsAndVectorsComeBack()
	{
		ContactGroup64 group = new ContactGroup64();
		group.setId(id("g1"));
		group.setPropertyByName("name", "Friends");
		Vector members = new Vector();
		members.addElement(id("c1"));
		members.addElement(id("c2"));
		group.setPropertyByName("contactIds", members);

		// The group goes to its Binary form and back; its id and the two member ids must come back
		// as ContactId64 objects.
		ContactGroup64 back = (ContactGroup64) ((ContactGroup64.Binary) group.getBinaryObject(false, 0)).createObject();
		assertEquals("g1", back.getId().getId());
		assertEquals("Friends", back.getName());
		assertEquals(2, back.getContactIDs().size());
		// elementAt(1) being c2 shows that the vector keeps its order.
		assertEquals("c2", ((ContactId64) back.getContactIDs().elementAt(1)).getId());
	}

	@Test
	public void aPayloadIsReadWithTheDescriptorOfItsVersion()
	{
		// version 1 of a contact has the image at field 9 and moves the later fields up by one
		BasicContact64 contact = new BasicContact64();
		((SoapSerializable) contact).setDescriptorVersion(1);
		contact.setLastName("Miller");
		contact.setPropertyByName("image", "portrait");
		contact.setPropertyByName("description", "Sales");

		// Reading with the same version 1 must map the image and the field moved up after it back
		// to their names.
		BasicContact64 back = new BasicContact64(contact.getBinary64(), 1);
		assertEquals("Miller", back.getLastName());
		assertEquals("portrait", back.getStringPropertyByName("image"));
		assertEquals("Sales", back.getStringPropertyByName("description"));
	}

	@Test
	public void anEditedCopyIsModified()
	{
		BasicContact64 contact = new BasicContact64();
		contact.setLastName("Miller");
		BasicContact64 copy = (BasicContact64) contact.cloneSoapSerializable();
		// A fresh clone compares as unmodified with its source; changing one field then makes
		// isModified true.
		assertFalse(copy.isModified(contact));

		copy.setLastName("Smith");
		assertTrue(copy.isModified(contact));
	}

	@Test
	public void aConferenceAttributeKeepsItsRepeatAndResourceURL()
	{
		ConferenceAttributeRepeat repeat = new ConferenceAttributeRepeat();
		repeat.setIntPropertyByName("interval", 2);
		ConferenceAttribute attribute = new ConferenceAttribute();
		attribute.setTitle("Weekly");
		attribute.setPropertyByName("repeatType", repeat);
		attribute.setResourceURL("http://host/room");

		ConferenceAttribute back = (ConferenceAttribute) ((ConferenceAttribute.Binary) attribute.getBinaryObject(false, 0)).createObject();
		assertEquals("Weekly", back.getTitle());
		assertEquals("http://host/room", back.getResourceURL());
		ConferenceAttributeRepeat backRepeat = (ConferenceAttributeRepeat) back.getPropertyByName("repeatType");
		// With default 0, a lost interval would read 0, so 2 shows that the nested repeat came
		// back.
		assertEquals(2, backRepeat.getIntPropertyByNameNE("interval", 0));
		// The repeat's own Binary must also rebuild a ConferenceAttributeRepeat.
		assertTrue(((ConferenceAttributeRepeat.Binary) repeat.getBinaryObject(false, 0)).createObject() instanceof ConferenceAttributeRepeat);
	}
}
