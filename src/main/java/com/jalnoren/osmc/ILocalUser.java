/*
 * Gives the data classes the logged-in user's id, email address, locale and time zone, and looks
 * up contacts and conferences by communication address, Symphonia user id or conference id.
 */
package com.jalnoren.osmc;

import com.jalnoren.TimeZone;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

/**
 * The logged-in user, as the data classes see it.
 */
public interface ILocalUser
{
    String getSymphoniaUserId();

    String getEMailAddress();

    String getDefaultLocale();

    TimeZone getCurrenTimeZone();

    BasicContact64 getContactByCommunicationAddress(String address);

    BasicContact64[] getContactsBySymphoniaUserId(String symphoniaUserId);

    VirtualConference getConferenceByConferenceId(String conferenceId);
}
