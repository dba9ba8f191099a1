// The project's own small stand-in for the kobjects library, written from the project's callers.
package org.kobjects.base64;

/**
 * Base64 through the JDK; decode skips whitespace and line breaks.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data.replaceAll("\\s", ""));
	}
}
