// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2;

import java.io.IOException;

/**
 * A Fault that the server sent in the reply's Body.
 */
public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
