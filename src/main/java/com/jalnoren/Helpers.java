/*
 * Static helpers for strings and vectors: a null-or-empty test, a shallow copy that turns a null
 * vector into an empty one, the text after the first '@', an address reduced to digits, and left
 * padding.
 */
package com.jalnoren;

import java.util.Vector;

public class Helpers
{
    public static boolean isStringNullOrEmpty(String string)
    {
        return (string == null) || (string.length() == 0);
    }

    public static Vector copyVector(Vector source)
    {
        Vector clone = new Vector();
        if (source != null)
        {
            int elementCount = source.size();
            for (int curElementIndex = 0; curElementIndex < elementCount; curElementIndex++)
                clone.addElement(source.elementAt(curElementIndex));
        }
        return clone;
    }

    public static String getWorkingDomainFromSymphoniaId(String symphoniaId)
    {
        // Everything after the first '@' is returned, so "a@b@c" gives "b@c"; with no '@' the
        // result is null.
        int atIndex = symphoniaId.indexOf('@');
        return atIndex >= 0
            ? symphoniaId.substring(atIndex + 1)
            : null;
    }

    public static String normalizeCommunicationAddress(String address)
    {
        boolean started = false;
        String normalized = "";
        for (int cursor = 0, length = address.length(); cursor < length; cursor++)
        {
            char curChar = address.charAt(cursor);
            // Leading '0' characters are dropped, and any other character, even a non-digit, ends
            // that phase; after it only digits are kept, so "00+1-20" gives "120".
            if (curChar != '0')
                started = true;
            if (started && curChar >= '0' && curChar <= '9')
                normalized += curChar;
        }
        return normalized;
    }

    public static String padStringLeft(String string, int paddedLength, char padCharacter)
    {
        while (string.length() < paddedLength)
            string = padCharacter + string;
        return string;
    }
}
