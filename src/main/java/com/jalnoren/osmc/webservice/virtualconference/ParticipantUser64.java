/*
 * Declares the layout of a participant record: four string properties for an id, a device id and
 * start and end times, in one version-0 descriptor. It has no typed accessors and, unlike the
 * other classes here, no nested Binary factory, so instances come from the empty constructor or
 * are decoded from a Base64 string.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ParticipantUser64 extends SoapSerializable
{
    static SoapSerializableDescriptor[] descriptors;
    static
    {
        descriptors = new SoapSerializableDescriptor[]
        {
            new SoapSerializableDescriptor(0x4022, 0x0000,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("deviceId", PropertyInfo.STRING_CLASS, 1),
                    new SoapPropertyInfo("startTimeInUTC", PropertyInfo.STRING_CLASS, 2),
                    new SoapPropertyInfo("endTimeInUTC", PropertyInfo.STRING_CLASS, 3),
                }
            ),
        };
    }

    /**
     * Only version 0 exists; any other index throws ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version)
    {
        return descriptors[version];
    }

    public ParticipantUser64()
    {
    }

    public ParticipantUser64(String b64, int version)
    {
        super.setBinary64(b64, version);
    }
}
