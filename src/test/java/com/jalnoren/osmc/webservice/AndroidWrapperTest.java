/*
 * Checks the Android wrappers of webservice data: a journal record rebuilt from its base64 binary
 * keeps its created time and formats it for a UTC user, a device wrapper reads and writes through
 * to its Device, and both the Android and the base conference accept null arguments and a user
 * without an id.
 */
package com.jalnoren.osmc.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.TimeZone;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.journal.JournalRecord_Android;
import com.jalnoren.webservice.user.Device_Android;
import com.jalnoren.webservice.virtualconference.VirtualConference_Android;

import org.junit.Test;

public class AndroidWrapperTest
{
	@Test
	public void aJournalRecordDecodedFromItsBinaryKeepsItsCreatedTime()
	{
		JournalRecord record = new JournalRecord();
		// 45296 seconds is 12 h 34 min 56 s after midnight.
		record.setPropertyByName("createdTime", "45296");
		JournalRecord_Android.Binary binary = new JournalRecord_Android.Binary();
		binary.setData64(record.getBinary64(), new Integer(0));
		JournalRecord_Android back = (JournalRecord_Android) binary.createObject();

		// The decoded record reports milliseconds: 45296 × 1000 = 45296000.
		assertEquals(45296000L, back.getCreatedTimeStamp());
		// Only the time zone carries a value here; UTC with offset 0 leaves the time at 12:34:56,
		// which the record shows in twelve-hour form with pm.
		ILocalUser utcUser = new ILocalUser() {
			public String getSymphoniaUserId() { return null; }
			public String getEMailAddress() { return null; }
			public String getDefaultLocale() { return null; }
			public TimeZone getCurrenTimeZone() { return new TimeZone_Android("UTC", 0, false); }
			public BasicContact64 getContactByCommunicationAddress(String address) { return null; }
			public BasicContact64[] getContactsBySymphoniaUserId(String symphoniaUserId) { return null; }
			public VirtualConference getConferenceByConferenceId(String conferenceId) { return null; }
		};
		assertEquals("12:34:56 pm", back.getCreatedTimeString(utcUser, null));
	}

	@Test
	public void aDeviceWrapperReadsAndWritesTheWrappedDevice()
	{
		Device device = new Device();
		device.setId("d1");
		Device_Android wrapper = new Device_Android(device);
		assertEquals("d1", wrapper.getId());

		wrapper.setPreferred(true);
		assertTrue(wrapper.isPreferred());
		assertFalse(wrapper.isDeletable());
		wrapper.setId("d2");
		// The setter writes through: the new id is read from the wrapped Device, not from the
		// wrapper.
		assertEquals("d2", device.getId());
	}

	@Test
	public void conferencesWithoutUsersOrUserIdsAreWalked()
	{
		ConferenceUser alice = new ConferenceUser();
		alice.setUserId("alice");
		alice.setRole(ConferenceUser.Role.Moderator);

		VirtualConference_Android conference = new VirtualConference_Android();
		// Both calls get null arguments before the conference has any users; neither may throw,
		// and the item list stays empty.
		conference.updateUser(alice, null, null);
		conference.initializeItemList(null, null);
		assertEquals(0, conference.getItems().getCount());
		// A user without an id comes before alice, so isModerator must pass over it to find her
		// Moderator role.
		conference.addUser(new ConferenceUser());
		conference.addUser(alice);
		assertTrue(conference.isModerator("alice"));

		// The base VirtualConference must behave the same way.
		VirtualConference base = new VirtualConference();
		base.updateUser(alice, null, null);
		base.initializeItemList(null, null);
		assertEquals(0, base.getItems().getCount());
		base.addUser(new ConferenceUser());
		base.addUser(alice);
		assertTrue(base.isModerator("alice"));
	}
}
