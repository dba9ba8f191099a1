/*
 * Declares the layout of a conference's repeat settings as one version-0 descriptor with nine
 * properties: the repeat type, a count of meetings, days of the week as a vector of integers, an
 * expiration date string, and day, week, month, day-of-year and interval integers. The class has
 * no accessors of its own, so values go in and out only through the base class's by-name methods
 * or the Base64 constructor, and the nested Binary factory yields blank instances.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class ConferenceAttributeRepeat extends SoapSerializable
{
    static SoapSerializableDescriptor[] descriptors;
    static
    {
        descriptors = new SoapSerializableDescriptor[]
        {
            new SoapSerializableDescriptor(0x4025, 0x0000,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo("repeatType", PropertyInfo.INTEGER_CLASS, 0),
                    new SoapPropertyInfo("afterMeetingNumber", PropertyInfo.LONG_CLASS, 1),
                    new SoapPropertyInfo("dayInWeek", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 2),
                    new SoapPropertyInfo("expirationDate", PropertyInfo.STRING_CLASS, 3),
                    new SoapPropertyInfo("dayInMonth", PropertyInfo.INTEGER_CLASS, 4),
                    new SoapPropertyInfo("weekInMonth", PropertyInfo.INTEGER_CLASS, 5),
                    new SoapPropertyInfo("monthInYear", PropertyInfo.INTEGER_CLASS, 6),
                    new SoapPropertyInfo("dayInYear", PropertyInfo.INTEGER_CLASS, 7),
                    new SoapPropertyInfo("interval", PropertyInfo.INTEGER_CLASS, 8),
                }
            ),
        };
    }

    /**
     * Only version 0 is defined; any other value throws ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version)
    {
        return descriptors[version];
    }

    public ConferenceAttributeRepeat()
    {
    }

    public ConferenceAttributeRepeat(String b64, int version)
    {
        super.setBinary64(b64, version);
    }

    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance()
        {
            return new ConferenceAttributeRepeat();
        }
    }
}
