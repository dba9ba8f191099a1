/*
 * Read-only view of a client info reply. Ten SOAP properties, from newToken to
 * currentTimeZoneUseDST, are declared in one version-0 descriptor. The getters read note, latest
 * version, location, locale, time zones and rules back by name. No setters or binary64 constructor
 * appear here, and Binary supplies an empty instance.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

/*
 * MobileClientInfoCollection
 */

public class MobileClientInfoCollection extends SoapSerializable {
    static SoapSerializableDescriptor[] descriptors;

    static {
        // Each rules element is declared as a SoapSerializable, so getRules yields a Vector of
        // such objects. latestClientVersion is also declared as a generic SoapSerializable, and
        // getLatestClientVersion narrows it to Version.
        SoapSerializableDescriptor[] sd = {
            new SoapSerializableDescriptor(36867, 0,
                new SoapPropertyInfo[] {
                    new SoapPropertyInfo("newToken", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("presenceStatus", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("rules", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 2),
                    new SoapPropertyInfo("latestClientVersion", SoapSerializable.class, 3),
                    new SoapPropertyInfo("note", PropertyInfo.STRING_CLASS, 4),
                    new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 5),
                    new SoapPropertyInfo("currentTimeZone", PropertyInfo.STRING_CLASS, 6),
                    new SoapPropertyInfo("homeTimeZone", PropertyInfo.STRING_CLASS, 7),
                    new SoapPropertyInfo("defaultLocale", PropertyInfo.STRING_CLASS, 8),
                    new SoapPropertyInfo("currentTimeZoneUseDST", PropertyInfo.BOOLEAN_CLASS, 9)
                })
        };
        descriptors = sd;
    }

    //*-- Methods --*--//

    public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
        // Only index 0 exists; other values throw ArrayIndexOutOfBoundsException.
        return descriptors[descriptorVersion];
    }

    

    public String getNote() {
        return getStringPropertyByName("note");
    }



    public Version getLatestClientVersion() {
        Object object = getPropertyByName("latestClientVersion");
        // Returns null rather than throwing when the stored value is null or not a Version.
        return object instanceof Version ? (Version)object : null;
    }

    public String getLocation() {
        return getStringPropertyByName("location");
    }

    public String getDefaultLocale() {
        return getStringPropertyByName("defaultLocale");
    }

    
    public String getCurrentTimeZone() {
    	return getStringPropertyByName("currentTimeZone");
    }

    public boolean getCurrentTimeZoneUseDST() {
    	// Reads the DST flag for the current time zone only; the descriptor has no matching flag
    	// for homeTimeZone.
    	return getBooleanPropertyByNameNE("currentTimeZoneUseDST");
    }
    
    public String getHomeTimeZone() {
    	return getStringPropertyByName("homeTimeZone");
    }
    
    public Vector getRules() {
    	return getVectorPropertyByName("rules");
    }

    //*-- Inner Class(es) --*//

    public static class Binary extends SoapSerializableBinary {

        public SoapSerializable createInstance() {
            return new MobileClientInfoCollection();
        }

    }


}
