// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * A SOAP 1.1 envelope: the transport asks it for the request bytes and hands it the reply.
 */
public abstract class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Returns the request envelope as UTF-8 bytes. */
	public abstract byte[] write();

	/** Reads the reply envelope. */
	public abstract void parse(InputStream in) throws IOException;
}
