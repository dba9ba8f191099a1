/*
 * Logout event whose id is set to ObjectType.LogoutEvent on construction.
 */
package com.jalnoren.osmc.webservice.osmc;

/*
 * DTO for LogoutEvent
 */

public class LogoutEvent extends Event {

	
    public LogoutEvent() 
    {
    	setEventId(ObjectType.LogoutEvent);
    }
    

    public void setData(int eventId, byte[] value) {
    	// Overwrites the constructor's id with the one passed in.
    	this.setEventId(eventId);
        setPropertyByName("data", value);
    }
    
}
