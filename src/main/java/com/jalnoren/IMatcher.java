/*
 * Equality tests without ordering: the shared matchers unbox Integer and Boolean values or compare
 * Strings ignoring case, and each casts both arguments, so other types throw ClassCastException
 * and a null first argument throws NullPointerException.
 */
package com.jalnoren;

public interface IMatcher
{
    boolean match(Object objectA, Object objectB);

    IMatcher IntegerMatcher = new IMatcher()
    {
        public boolean match(Object objectA, Object objectB)
        {
            return ((Integer)objectA).intValue() == ((Integer)objectB).intValue();
        }
    };

    IMatcher BooleanMatcher = new IMatcher()
    {
        public boolean match(Object objectA, Object objectB)
        {
            return ((Boolean)objectA).booleanValue() == ((Boolean)objectB).booleanValue();
        }
    };

    IMatcher StringMatcher = new IMatcher()
    {
        public boolean match(Object objectA, Object objectB)
        {
            return ((String)objectA).equalsIgnoreCase((String)objectB);
        }
    };
}
