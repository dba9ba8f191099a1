/*
 * Holds the fixed schema of one serializable type at one version: a numeric object type, the
 * version number and the ordered property list that the subclasses' getDescriptor methods return.
 */
package com.jalnoren.osmc.webservice;

public class SoapSerializableDescriptor
{
    int objectType = 0;
    int version    = 0;
    SoapPropertyInfo[] propertyInfos;
    
    public SoapSerializableDescriptor( int objectType, int version, SoapPropertyInfo[] propertyInfos )
    {
        this.objectType    = objectType;
        this.version       = version;
        this.propertyInfos = propertyInfos;
    }
    
    public int getObjectType()
    {
        return objectType;
    }
    
    public SoapPropertyInfo[] getPropertyInfos()
    {
        return propertyInfos;
    }
    
    public int getVersion()
    {
        return version;
    }
}
