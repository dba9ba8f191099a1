/*
 * Login reply record kept as named SOAP properties. Ten entries, indexed 0 to 9, hold the token,
 * client flavor, facade version, expiry, message, update flag, deployment mode, user id, a vector
 * of permission strings and zOSVR. Each setter boxes its value and stores it by name, and each
 * getter reads it back, passing a fallback for the numbers. ClientFlavor holds the int codes used
 * for clientFlavor, and Binary hands out empty instances. The first descriptor argument, 36866, is
 * the same one LoginInfo passes.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

/*
 * DTO for ExtendedLoginInfo
 */

public class ExtendedLoginInfo extends SoapSerializable {
    static {
        SoapSerializableDescriptor[] sd = {
            new SoapSerializableDescriptor(36866, 0,
                new SoapPropertyInfo[] {
                    new SoapPropertyInfo("token", PropertyInfo.STRING_CLASS, 0),
                    new SoapPropertyInfo("clientFlavor", PropertyInfo.INTEGER_CLASS, 1),
                    new SoapPropertyInfo("facadeVersion", PropertyInfo.STRING_CLASS, 2),
                    new SoapPropertyInfo("daysUntilExpiration", PropertyInfo.LONG_CLASS, 3),
                    new SoapPropertyInfo("message", PropertyInfo.STRING_CLASS, 4),
                    new SoapPropertyInfo("clientMustUpdate", PropertyInfo.BOOLEAN_CLASS, 5),
                    new SoapPropertyInfo("deploymentMode", PropertyInfo.INTEGER_CLASS, 6),
                    new SoapPropertyInfo("symphoniaUserId", PropertyInfo.STRING_CLASS, 7),
                    new SoapPropertyInfo("permissions", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.STRING_CLASS), 8),
                    new SoapPropertyInfo("zOSVR", PropertyInfo.STRING_CLASS, 9)                   
            })
        };
        // Runs before the declaration of descriptors further down. That declaration has no
        // initializer, so the array set here survives; adding "= null" there would overwrite it,
        // because static parts run in textual order.
        descriptors = sd;
    }

    //*-- Methods --*--//

    public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
        // Only index 0 exists.
        return descriptors[descriptorVersion];
    }



    public ExtendedLoginInfo() {
        // A new object starts with an empty token and flavor Invalid (0), so both properties are
        // set before any other call.
        setToken("");
        setClientFlavor(ClientFlavor.Invalid);
    }

    public ExtendedLoginInfo(String binary64, int descriptorVersion) {
        super.setBinary64(binary64, descriptorVersion);
    }


    public void setToken(String value) {
        setPropertyByName("token", value);
    }



    public String getToken() {
        return getStringPropertyByName("token");
    }



    public void setClientFlavor(int value) {
        setPropertyByName("clientFlavor", new Integer(value));
    }



    public int getClientFlavor() {
        return getIntPropertyByNameNE("clientFlavor", ClientFlavor.Invalid);
    }

    
    public void setLatestClientVersion(String version) {
        // "latestClientVersion" is not among the names listed in this class's descriptor.
        setPropertyByName("latestClientVersion", version);
    }

    public String getLatestClientVersion() {
        return getStringPropertyByName("latestClientVersion");
    }

    
    public void setFacadeVersion(String value) {
        setPropertyByName("facadeVersion", value);
    }



    public String getFacadeVersion() {
        return getStringPropertyByName("facadeVersion");
    }



    public void setDaysUntilExpiration(int value) {
        // Widens the int to a Long to match the LONG_CLASS entry.
        setPropertyByName("daysUntilExpiration", new Long(value));
    }



    public long getDaysUntilExpiration() {
        // -1 is the fallback handed to the base-class reader.
        long def = -1;
        return getLongPropertyByNameNE("daysUntilExpiration", def);
    }



    public void setMessage(String value) {
        setPropertyByName("message", value);
    }



    public String getMessage() {
        return getStringPropertyByName("message");
    }



    public void setClientMustUpdate(boolean value) {
        setPropertyByName("clientMustUpdate", new Boolean(value));
    }



    public boolean isClientMustUpdate() {
        return getBooleanPropertyByNameNE("clientMustUpdate");
    }



    public void setDeploymentMode(int value) {
        setPropertyByName("deploymentMode", new Integer(value));
    }



    public int getDeploymentMode() {
        int def = 0;
        return getIntPropertyByNameNE("deploymentMode", def);
    }



    public void setSymphoniaUserId(String value) {
        setPropertyByName("symphoniaUserId", value);
    }



    public String getSymphoniaUserId() {
        return getStringPropertyByName("symphoniaUserId");
    }

    public void setPermissions(Vector permissions) {
        setPropertyByName("permissions", permissions);
    }
    
    public Vector getPermissions() {
    	Object permissions = getPropertyByName("permissions");
    	// Yields null both when the stored value is null and when it is anything other than a
    	// Vector.
    	return permissions instanceof Vector ? (Vector)permissions : null;
    }

    public void setOSMOData(String osmoData) {
        // The OSMO data is stored under the property name zOSVR, index 9.
        setPropertyByName("zOSVR", osmoData);
    }
    
    public String getOSMOData() {
        return getStringPropertyByName("zOSVR");
    }

    static SoapSerializableDescriptor[] descriptors;

    //*-- Inner Class(es) --*//

    /**
     * ClientFlavor (enum)
     */

    public static class ClientFlavor {

        static {
            // These assignments run before the field declarations below, which carry no
            // initializers. Giving those fields initializers would reset these values, since
            // static parts run in textual order.
            Invalid = 0;
            Essential = 1;
            Professional = 2;
            Team = 3;
        }

        public static int Invalid;
        public static int Essential;
        public static int Professional;
        public static int Team;
}


    public static class Binary extends SoapSerializableBinary {

        public SoapSerializable createInstance() {
            return new ExtendedLoginInfo();
        }

    }


}
