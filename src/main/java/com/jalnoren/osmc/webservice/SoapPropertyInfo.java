/*
 * Extends the ksoap2 property description with a byte field ID and a mandatory flag. The
 * constructors set both, so each entry of a descriptor carries them alongside its name and type.
 */
package com.jalnoren.osmc.webservice;

import org.ksoap2.serialization.PropertyInfo;

public class SoapPropertyInfo extends PropertyInfo
{
    byte fieldID;
    boolean mandatory;
    
    public SoapPropertyInfo()
    {
    }
    
    public SoapPropertyInfo( String name, Class type, int fieldID )
    {
        super( name, type );
        // The int is narrowed to a byte, so IDs above 127 wrap around; for example, 200 is stored
        // as -56.
        this.fieldID   = (byte) fieldID;
        this.mandatory = true;
    }

    public SoapPropertyInfo( String name, Class type, int fieldID, boolean mandatory )
    {
        super( name, type );
        this.fieldID   = (byte) fieldID;
        this.mandatory = mandatory;
    }
    
    public SoapPropertyInfo( String name, Class type, PropertyInfo elementType, int fieldID )
    {
        super( name, type, false, elementType );
        this.fieldID   = (byte) fieldID;
        this.mandatory = true;
    }
    
    public void setFieldID( byte id )
    {
        fieldID = id;
    }

    public byte getFieldID()
    {
        return fieldID;
    }
    
    public boolean getMandatory()
    {
        return mandatory;
    }
}
