/*
 * Comparison strategy over untyped objects: subclasses supply compare, and equals is true when
 * compare returns zero unless overridden. The three shared instances cast both arguments to
 * Integer, Boolean or String, so other types throw ClassCastException.
 */
package com.jalnoren;

public abstract class IComparer
{
    public abstract int compare(Object objectA, Object objectB);

    public boolean equals(Object objectA, Object objectB)
    {
        return compare(objectA, objectB) == 0;
    }

    public static IComparer IntegerComparer = new IComparer()
    {
        public boolean equals(Object objectA, Object objectB)
        {
            return ((Integer)objectA).intValue() == ((Integer)objectB).intValue();
        }

        public int compare(Object objectA, Object objectB)
        {
            int valueA = ((Integer)objectA).intValue();
            int valueB = ((Integer)objectB).intValue();
            // Chained comparisons return only -1, 0 or 1, and avoid the overflow that subtracting
            // two ints could give.
            return valueA > valueB ? 1 : valueA < valueB ? -1 : 0;
        }
    };

    public static IComparer BooleanComparer = new IComparer()
    {
        public boolean equals(Object objectA, Object objectB)
        {
            return ((Boolean)objectA).booleanValue() == ((Boolean)objectB).booleanValue();
        }

        public int compare(Object objectA, Object objectB)
        {
            boolean valueA = ((Boolean)objectA).booleanValue();
            boolean valueB = ((Boolean)objectB).booleanValue();
            // false orders before true, and equal values give 0.
            return valueA && !valueB ? 1 : valueB && !valueA ? -1 : 0;
        }
    };

    public static IComparer StringComparer = new IComparer()
    {
        public boolean equals(Object objectA, Object objectB)
        {
            // Equality here ignores case, while compare below uses String.compareTo, which is
            // case-sensitive and orders by UTF-16 code unit.
            return ((String)objectA).equalsIgnoreCase((String)objectB);
        }

        public int compare(Object objectA, Object objectB)
        {
            String valueA = (String)objectA;
            String valueB = (String)objectB;
            return valueA.compareTo(valueB);
        }
    };
}
