/*
 * Abstract base for events held as SOAP properties: eventId, data and eventIndex sit in the base
 * class's property set under the names in the single version-0 descriptor, while eventSubId is a
 * plain field outside it. Subclasses supply setData, which EventContainer.getEvent calls to fill a
 * freshly created event.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

/*
 * DTO for Event
 */

public abstract class Event extends SoapSerializable {
	
	/** Map used in getEventProperty calls */
	protected Hashtable properties = new Hashtable();

    /**
     * Kept only in this object and not among the descriptor's properties, so
     * EventContainer.setEvent does not copy it.
     */
    protected int eventSubId;

    static SoapSerializableDescriptor[] descriptors;

    static {
        SoapSerializableDescriptor[] sd = {
            new SoapSerializableDescriptor(36870, 0,
                new SoapPropertyInfo[] {
                    new SoapPropertyInfo("eventId", PropertyInfo.INTEGER_CLASS, 0),
                    new SoapPropertyInfo("data", byte[].class, 1),
                    new SoapPropertyInfo("eventIndex", PropertyInfo.INTEGER_CLASS, 2)
                })
        };
        descriptors = sd;
    }

    public Event() {
        super();
        eventSubId = 0;
    }


    public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
        // Only index 0 exists; any other descriptorVersion throws ArrayIndexOutOfBoundsException.
        return descriptors[descriptorVersion];
    }

    public Object getEventProperty(String key) {
        // Hashtable.get returns null for an absent key and throws NullPointerException for a null
        // key.
        return properties.get(key);
    }


    public void setEventId(int value) {
        setPropertyByName("eventId", new Integer(value));
    }

    public void setEventSubId(int value) {
        eventSubId = value;
    }

    public int getEventId() {
        return getIntPropertyByNameNE("eventId", 0);
    }

    public int getEventSubId() {
        return eventSubId;
    }


    /**
     * Takes the event id along with the bytes so a subclass can set both; EventContainer.getEvent
     * passes the container's stored id here.
     */
    public abstract void setData(int eventId, byte[] value);



    public byte[] getData() {
        return getByteArrayPropertyByName("data");
    }



    public void setEventIndex(int value) {
        setPropertyByName("eventIndex", new Integer(value));
    }



    public int getEventIndex() {
        // Falls back to -1, unlike getEventId's 0.
        return getIntPropertyByNameNE("eventIndex", -1);
    }

}
