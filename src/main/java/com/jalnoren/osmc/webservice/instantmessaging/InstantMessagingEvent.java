package com.jalnoren.osmc.webservice.instantmessaging;

import com.jalnoren.osmc.Constants;
import com.jalnoren.osmc.webservice.osmc.Event;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/*
 * DTO for InstantMessagingEvent
 */
public class InstantMessagingEvent extends Event {

    public InstantMessagingEvent()
    {
        super();
    }

    /**
     * The event ids InstantMessaging_IncomingMessage, _SessionStarted and _SessionClosed give the
     * sub ids 1, 2 and 3. The data holds the participant, then the count of remote user ids and
     * the ids, each string written as by writeUTF.
     */
    public void setData(int eventId, byte[] value) {
        this.setEventId(eventId);
        setPropertyByName("data", value);
        setEventSubId(eventId - Constants.EventID.InstantMessaging_IncomingMessage + 1);
        if (value == null)
            return;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(value));
            properties.put("participant", readUTF(dis));
            String[] remoteUserIds = new String[dis.readShort()];
            for (int i = 0; i < remoteUserIds.length; i++)
                remoteUserIds[i] = readUTF(dis);
            properties.put("remoteUserIds", remoteUserIds);
        } catch (IOException e) {
            // A short payload leaves the properties read so far.
        }
    }
}
