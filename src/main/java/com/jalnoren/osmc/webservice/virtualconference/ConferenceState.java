/*
 * Declares the layout of a conference's runtime state: actual start and end times as strings, a
 * participant count, and the participants as a vector whose elements are typed only as
 * SoapSerializable. It has no typed accessors; instances come empty, from a Base64 string, or from
 * the nested Binary factory.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ConferenceState extends SoapSerializable
{
    static SoapSerializableDescriptor[] descriptors;
    static
    {
        descriptors = new SoapSerializableDescriptor[]
        {
            new SoapSerializableDescriptor(0x4017, 0x0000,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo("actualStartTimeInUTC", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("actualEndTimeInUTC", PropertyInfo.STRING_CLASS, 1),
                    new SoapPropertyInfo("actualNumberOfParticipants", PropertyInfo.INTEGER_CLASS, 2),
                    new SoapPropertyInfo("actualParticipants", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 3),
                }
            ),
        };
    }

    /**
     * Version must be 0, the only index in the array.
     */
    public SoapSerializableDescriptor getDescriptor(int version)
    {
        return descriptors[version];
    }

    public ConferenceState()
    {
    }

    public ConferenceState(String b64, int version)
    {
        super.setBinary64(b64, version);
    }

    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance()
        {
            return new ConferenceState();
        }
    }
}
