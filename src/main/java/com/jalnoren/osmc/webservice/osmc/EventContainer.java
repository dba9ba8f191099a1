/*
 * Carries any Event in one generic SOAP shape. setEvent copies an event's id, data and index into
 * this container's properties. getEvent reverses this by asking
 * SoapSerializable.getSerializableInstance for an instance matching the stored eventId, then
 * filling it through Event.setData. The descriptor holds a descriptorVersion property besides the
 * three event fields, and eventSubId is not carried across.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

/*
 * EventContainer
 */

public class EventContainer extends SoapSerializable {
    static SoapSerializableDescriptor[] descriptors;

    static {
        SoapSerializableDescriptor[] sd = {
            new SoapSerializableDescriptor(36869, 0,
                new SoapPropertyInfo[] {
                    new SoapPropertyInfo("eventId", PropertyInfo.INTEGER_CLASS, 0),
                    new SoapPropertyInfo("descriptorVersion", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("data", byte[].class, 2),
                    new SoapPropertyInfo("eventIndex", PropertyInfo.INTEGER_CLASS, 3)
                })
        };
        descriptors = sd;
    }

    //*-- Methods --*--//

    public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
        // Only index 0 exists; other versions throw ArrayIndexOutOfBoundsException.
        return descriptors[descriptorVersion];
    }


    public void setEvent(Event event) {
        setEventId(event.getEventId());
        setData(event.getData());
        setEventIndex(event.getEventIndex());
    }

    public Event getEvent() {
        int eventId = getEventId();
        // The lookup uses descriptor version 0. A result that is not an Event throws
        // ClassCastException, and a null result is returned unchanged.
        Event event = (Event)SoapSerializable.getSerializableInstance(eventId, 0);
        if(event != null) {
            // Passes the stored id so the subclass can set it together with the data; for example,
            // LogoutEvent.setData sets both.
            event.setData(eventId, getData());
            event.setEventIndex(getEventIndex());
        }
        return event;
    }


    public EventContainer() {
    }

    public EventContainer(String binary64, int descriptorVersion) {
        // Fills the properties from the string through the base class's setBinary64.
        super.setBinary64(binary64, descriptorVersion);
    }


    public void setEventId(int value) {
        setPropertyByName("eventId", new Integer(value));
    }



    public int getEventId() {
        return getIntPropertyByNameNE("eventId", 0);
    }



    public void setEventIndex(int value) {
        setPropertyByName("eventIndex", new Integer(value));
    }



    public int getEventIndex() {
        return getIntPropertyByNameNE("eventIndex", -1);
    }



    public void setData(byte[] value) {
        setPropertyByName("data", value);
    }



    public byte[] getData() {
        return getByteArrayPropertyByName("data");
    }



    //*-- Inner Class(es) --*//

    public static class Binary extends SoapSerializableBinary {

        /**
         * Lets SoapSerializableBinary obtain an empty EventContainer.
         */
        public SoapSerializable createInstance() {
            return new EventContainer();
        }

    }


}
