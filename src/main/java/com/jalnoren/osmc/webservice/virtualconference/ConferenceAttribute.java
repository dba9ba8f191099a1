/*
 * Models a conference's settings as a property bag whose fields are defined by one descriptor
 * table and read or written by name through the SoapSerializable base class. The static block
 * builds that table once, and getDescriptor hands it out by version. Each typed accessor below
 * names one entry of the table, boxing primitives or building Vectors where the entry's type asks
 * for them. An instance is either built empty and filled by setters, or decoded from a Base64
 * string through the second constructor. The nested Binary class yields blank instances.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class ConferenceAttribute extends SoapSerializable
{
    /**
     * Holds one descriptor per supported version; only index 0 exists, and the entries' numeric
     * indexes 0 to 14 match their positions in the array.
     */
    static SoapSerializableDescriptor[] descriptors;
    static
    {
        descriptors = new SoapSerializableDescriptor[]
        {
            new SoapSerializableDescriptor(0x4016, 0x0000,
                new SoapPropertyInfo[]
                {
                    new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("adhoc", PropertyInfo.BOOLEAN_CLASS, 1),
                    new SoapPropertyInfo("title", PropertyInfo.STRING_CLASS, 2),
                    new SoapPropertyInfo("creator", PropertyInfo.STRING_CLASS, 3),
                    new SoapPropertyInfo("leaderActivationEnabled", PropertyInfo.BOOLEAN_CLASS, 4),
                    new SoapPropertyInfo("startTimeInUTC", PropertyInfo.STRING_CLASS, 5),
                    new SoapPropertyInfo("duration", PropertyInfo.INTEGER_CLASS, 6),
                    new SoapPropertyInfo("count", PropertyInfo.INTEGER_CLASS, 7),
                    new SoapPropertyInfo("isLocked", PropertyInfo.BOOLEAN_CLASS, 8),
                    new SoapPropertyInfo("sourceId", PropertyInfo.STRING_CLASS, 9),
                    new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 10),
                    new SoapPropertyInfo("resourceURL", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.STRING_CLASS), 11),
                    new SoapPropertyInfo("vccType", PropertyInfo.INTEGER_CLASS, 12),
                    new SoapPropertyInfo("repeatType", SoapSerializable.class, 13),
                    new SoapPropertyInfo("preventEmailNotification", PropertyInfo.BOOLEAN_CLASS, 14),
                }
            ),
        };
    }

    /**
     * Indexes the array directly, so any version other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public SoapSerializableDescriptor getDescriptor(int version)
    {
        return descriptors[version];
    }

    public ConferenceAttribute()
    {
    }

    /**
     * Hands the encoded string and version to the base class's setBinary64, so the object is
     * populated from the string rather than by setters.
     */
    public ConferenceAttribute(String b64, int version)
    {
        super.setBinary64(b64, version);
    }

    public void setAdhoc(boolean adhoc)
    {
        // The descriptor types "adhoc" as a boolean, so the primitive is boxed before it is
        // stored.
        setPropertyByName("adhoc", new Boolean(adhoc));
    }

    public boolean isAdhoc()
    {
        return getBooleanPropertyByNameNE("adhoc");
    }

    public void setStartTimeInUTC(String time)
    {
        setPropertyByName("startTimeInUTC", time);
    }

    public String getStartTimeInUTC()
    {
        return getStringPropertyByName("startTimeInUTC");
    }

    public void setTitle(String title)
    {
        setPropertyByName("title", title);
    }

    public String getTitle()
    {
        return getStringPropertyByName("title");
    }

    public void setDescription(String description)
    {
        setPropertyByName("description", description);
    }

    public String getDescription()
    {
        return getStringPropertyByName("description");
    }

    public void setCreator(String creator)
    {
        setPropertyByName("creator", creator);
    }

    public String getCreator()
    {
        return getStringPropertyByName("creator");
    }

    public void setLeaderActivationEnabled(boolean enabled)
    {
        setPropertyByName("leaderActivationEnabled", new Boolean(enabled));
    }

    public boolean isLeaderActivationEnabled()
    {
        return getBooleanPropertyByNameNE("leaderActivationEnabled");
    }

    public int getVccType()
    {
        return getIntPropertyByNameNE("vccType", 0);
    }

    public void setMessage(int[] type)
    {
        // Copies the array into a Vector of boxed Integers, matching the integer element type of
        // the "message" entry; a null array throws NullPointerException at type.length, and an
        // empty array stores an empty Vector rather than null.
        Vector v = new Vector();
        for(int i = 0, n = type.length; i < n; i++)
            v.addElement(new Integer(type[i]));
        setMessage(v);
    }

    public void setMessage(Vector vec)
    {
        setPropertyByName("message", vec);
    }

    public Vector getMessage()
    {
        return getVectorPropertyByName("message");
    }

    /**
     * "resourceURL" is a vector of strings: the URL is stored as its only entry, and a null URL
     * removes the property.
     */
    public void setResourceURL(String url)
    {
        // The Vector is built even for a null URL, but it is then dropped and null is stored
        // instead.
        Vector v = new Vector();
        v.addElement(url);
        setPropertyByName("resourceURL", url != null ? v : null);
    }

    /**
     * Returns the first URL of the vector, or null when there is none.
     */
    public String getResourceURL()
    {
        Vector v = getVectorPropertyByName("resourceURL");
        // The size check keeps elementAt(0) from throwing on an empty Vector, and the cast to
        // String matches the string element type declared for "resourceURL".
        return (v != null && v.size() > 0) ? (String)v.elementAt(0) : null;
    }

    public static class Binary extends SoapSerializableBinary
    {
        /**
         * Returns a new, empty instance from the no-argument constructor.
         */
        public SoapSerializable createInstance()
        {
            return new ConferenceAttribute();
        }
    }
}
