/*
 * Wraps one serializable object reference, which is given at construction and can be replaced
 * later through setObject.
 */
package com.jalnoren.osmc.webservice;

public class SoapSerializableListElement
{
    SoapSerializable object;
    
    public SoapSerializableListElement( SoapSerializable object )
    {
        this.object = object;
    }
    
    public void setObject( SoapSerializable object )
    {
        this.object = object;
    }
    
    public SoapSerializable getObject()
    {
        return object;
    }
}
