/*
 * Time zone value holding an id, a raw offset in milliseconds and a flag for a fixed
 * daylight-saving rule; getLocalDate shifts a Date by the offset and adds one hour between the
 * second Sunday of March and the first Sunday of November. Zone names are read once from
 * TimeZones.dat through the Resources singleton into a static tree of offset groups holding region
 * groups holding names, which getTimeZoneByName searches and getTimeZones flattens.
 * Resources.setInstance must have run before the tree is first needed.
 */
package com.jalnoren;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

public class TimeZone
{
    public TimeZone(String ID, int offset, boolean useDST)
    {
        this.id = ID;
        this.rawOffset = offset;
        this.useDST = useDST;
    }

    String id;
    int rawOffset;
    boolean useDST;

    public String getID()
    {
        return id;
    }

    public int getRawOffset()
    {
        return rawOffset;
    }

    /**
     * The hour is added whenever useDST is set, whatever the date, so a raw offset of -18000000
     * gives -14400000.
     */
    public int getFullOffset()
    {
        return rawOffset + (useDST ? 3600000 : 0);
    }

    /**
     * The extra hour (3600000) is added only when useDST is set and the date falls inside the
     * window that IsInDST checks.
     */
    public Date getLocalDate(Date date)
    {
        if (useDST && IsInDST(date))
            return new Date(date.getValue() + rawOffset + 3600000L);
        else
            return new Date(date.getValue() + rawOffset);
    }

    /**
     * Both bounds are exclusive, and both are computed from the date's year in the JVM default
     * calendar, not in this zone.
     */
    private boolean IsInDST(Date date)
    {
        long startDST = GetSunday(2, 3, date.year); // second sunday in march
        long endDST = GetSunday(1, 11, date.year); // first sunday in november
        return date.getValue() > startDST && date.getValue() < endDST;
    }

    /**
     * Sets days 1, 2, ... of the month until DAY_OF_WEEK is Sunday, then moves count - 1 weeks on;
     * March 2024 starts on a Friday, so the first Sunday is the 3rd and count 2 gives the 10th.
     */
    private long GetSunday(int count, int month, int year)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // The time fields are all set so the instant is exactly 02:00 instead of keeping the
        // current time's fields.
        cal.set(Calendar.HOUR_OF_DAY, 2);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int i = 0;
        do
        {
            i++;
            cal.set(Calendar.DATE, i);
        }
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        cal.set(Calendar.DATE, i + 7 * (count - 1));
        return cal.getTime().getTime();
    }

    public static TimeZone getDefault(boolean useDST)
    {
        java.util.TimeZone systemTimeZone = java.util.TimeZone.getDefault();
        return new TimeZone(systemTimeZone.getID(), systemTimeZone.getRawOffset(), useDST);
    }

    public static String getOffsetString(int rawOffset)
    {
        boolean negative = false;
        if (rawOffset < 0)
        {
            negative = true;
            rawOffset = -rawOffset;
        }
        // For -16200000 the sign is removed, 16200000 / 60000 is 270 minutes, 270 % 60 is 30 and
        // 16200000 / 3600000 is 4, giving "(UTC-4:30)"; hours are not padded, minutes are padded
        // to two digits.
        int minutes = (rawOffset / 60000) % 60;
        int hours = rawOffset / 3600000;
        String minuteString = String.valueOf(minutes);
        while (minuteString.length() < 2)
            minuteString = "0" + minuteString;
        return "(UTC" + (negative ? "-" : "+") + String.valueOf(hours) + ":" + minuteString + ")";
    }

    /**
     * Returns the first zone whose full name equals the argument exactly, case included, with its
     * group's raw offset; null when nothing matches or the tree cannot be loaded.
     */
    public static TimeZone getTimeZoneByName(String timeZoneName, boolean useDST)
    {
        try
        {
            Vector offsetGroups = getTimeZoneTree();
            int offsetGroupCount = offsetGroups.size();
            for (int curOffsetGroupIndex = 0; curOffsetGroupIndex < offsetGroupCount; curOffsetGroupIndex++)
            {
                OffsetGroup curOffsetGroup = (OffsetGroup)offsetGroups.elementAt(curOffsetGroupIndex);
                Vector regionGroups = curOffsetGroup.regionGroups;
                int regionGroupCount = regionGroups.size();
                for (int curRegionGroupIndex = 0; curRegionGroupIndex < regionGroupCount; curRegionGroupIndex++)
                {
                    RegionGroup curRegionGroup = (RegionGroup)regionGroups.elementAt(curRegionGroupIndex);
                    int timeZoneCount = curRegionGroup.timeZones.size();
                    for (int curTimeZoneIndex = 0; curTimeZoneIndex < timeZoneCount; curTimeZoneIndex++)
                    {
                        String curTimeZone = (String)curRegionGroup.timeZones.elementAt(curTimeZoneIndex);
                        // A region with an empty name adds no prefix, so the full name is the zone
                        // name alone; otherwise it is region/zone.
                        String curTimeZoneName =
                            (curRegionGroup.name.length() > 0 ? curRegionGroup.name + "/" : "") +
                            curTimeZone;
                        if (curTimeZoneName.equals(timeZoneName))
                            return new TimeZone(timeZoneName, curOffsetGroup.rawOffset, useDST);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // return null
        }
        return null;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof TimeZone))
            return false;
        // Only ids are compared, ignoring case; offsets and the DST flag play no part.
        return id.equalsIgnoreCase(((TimeZone)obj).getID());
    }

    /**
     * Flattens the tree, in file order, into zones with useDST false; null when loading fails.
     */
    public static TimeZone[] getTimeZones()
    {
        try
        {
            Vector IDs = new Vector();
            Vector offsetGroups = getTimeZoneTree();
            int offsetGroupCount = offsetGroups.size();
            for (int curOffsetGroupIndex = 0; curOffsetGroupIndex < offsetGroupCount; curOffsetGroupIndex++)
            {
                OffsetGroup curOffsetGroup = (OffsetGroup)offsetGroups.elementAt(curOffsetGroupIndex);
                Vector regionGroups = curOffsetGroup.regionGroups;
                int regionGroupCount = regionGroups.size();
                for (int curRegionGroupIndex = 0; curRegionGroupIndex < regionGroupCount; curRegionGroupIndex++)
                {
                    RegionGroup curRegionGroup = (RegionGroup)regionGroups.elementAt(curRegionGroupIndex);
                    int timeZoneCount = curRegionGroup.timeZones.size();
                    for (int curTimeZoneIndex = 0; curTimeZoneIndex < timeZoneCount; curTimeZoneIndex++)
                    {
                        String curTimeZone = (String)curRegionGroup.timeZones.elementAt(curTimeZoneIndex);
                        String curTimeZoneName =
                            (curRegionGroup.name.length() > 0 ? curRegionGroup.name + "/" : "") +
                            curTimeZone;
                        IDs.addElement(new TimeZone(curTimeZoneName, curOffsetGroup.rawOffset, false));
                    }
                }
            }
            TimeZone[] timeZones = new TimeZone[IDs.size()];
            IDs.copyInto(timeZones);
            return timeZones;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * One raw offset shared by every name in its region groups.
     */
    public static class OffsetGroup
    {
        public int rawOffset;
        public Vector regionGroups = new Vector();
    }

    public static class RegionGroup
    {
        public String name;
        public Vector timeZones = new Vector();
    }

    /**
     * Static cache of the tree; null until getTimeZoneTree first reads it, after which each call
     * returns this same Vector.
     */
    static Vector offsetGroups = null;

    /**
     * The file is big-endian: an int group count, then per group an int raw offset and an int
     * region count; per region a length byte, UTF-8 name bytes and an int zone count; per zone a
     * length byte and UTF-8 name bytes.
     */
    public static Vector getTimeZoneTree()
        throws Exception
    {
        if (offsetGroups == null)
        {
            // The name is appended to the subclass's resource path, and a null stream means the
            // file is absent.
            InputStream inputStream = Resources.getInstance().openInputStream("TimeZones.dat");
            if (inputStream == null)
                throw new Exception("TimeZone description file missing");
            DataInputStream reader = new DataInputStream(inputStream);
            try
            {
                int offsetGroupCount = reader.readInt();
                offsetGroups = new Vector(offsetGroupCount);
                for (int curOffsetGroupIndex = 0; curOffsetGroupIndex < offsetGroupCount; curOffsetGroupIndex++)
                {
                    int rawOffset = reader.readInt();
                    OffsetGroup curOffsetGroup = new OffsetGroup();
                    curOffsetGroup.rawOffset = rawOffset;
                    offsetGroups.addElement(curOffsetGroup);
                    int regionGroupCount = reader.readInt();
                    for (int curRegionGroupIndex = 0; curRegionGroupIndex < regionGroupCount; curRegionGroupIndex++)
                    {
                        // readByte is signed, so a name can be at most 127 bytes long.
                        byte[] regionNameUTF8 = new byte[reader.readByte()];
                        reader.readFully(regionNameUTF8);
                        RegionGroup curRegionGroup = new RegionGroup();
                        curRegionGroup.name = new String(regionNameUTF8, "UTF-8");
                        curOffsetGroup.regionGroups.addElement(curRegionGroup);
                        int timeZoneCount = reader.readInt();
                        for (int curTimeZoneIndex = 0; curTimeZoneIndex < timeZoneCount; curTimeZoneIndex++)
                        {
                            int timeZoneNameLength = reader.readByte();
                            byte[] timeZoneNameUTF8 = new byte[timeZoneNameLength];
                            reader.readFully(timeZoneNameUTF8);
                            curRegionGroup.timeZones.addElement(new String(timeZoneNameUTF8, "UTF-8"));
                        }
                    }
                }
            }
            finally
            {
                // Closing in finally releases the stream even when a read fails; the exception
                // still reaches the caller.
                reader.close();
            }
        }
        return offsetGroups;
    }
}
