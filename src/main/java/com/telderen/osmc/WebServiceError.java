/*
 * Error value holding a message; getMessage prefers a non-null message from the attached
 * exception, otherwise the stored one.
 */
package com.telderen.osmc;

import com.jalnoren.osmc.OSMCException_Android;

public class WebServiceError {
	String message;
	OSMCException_Android osmcException;
	
	public WebServiceError( String message ) {
		this.message = message;
	}
	
	public String getMessage() {
		if(osmcException != null) {
			String message = osmcException.getMessage();
			if(message != null)
				return message;
		}
		
		return message;
	}
	
	public int getCode() {
		return 0;
	}
}
