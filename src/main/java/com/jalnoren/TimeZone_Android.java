/*
 * Subclass of TimeZone that keeps its own copies of the id, offset and DST fields and repeats the
 * base logic for Date_Android values, with the same fixed March-to-November daylight window. Its
 * static methods hide the base ones and read a separate cached tree from TimeZones.dat, built from
 * this class's own nested OffsetGroup and RegionGroup, so the file is read once for each class. It
 * adds a getDefault overload taking a name, and a display name that joins an id with its raw
 * offset.
 */
package com.jalnoren;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

public class TimeZone_Android extends TimeZone
{

    public TimeZone_Android(String ID, int offset, boolean useDST)
    {
    	// super stores the values in the base fields, and the lines after it set the same values
    	// in this class's hiding fields, which the methods here read; inherited base methods such
    	// as getLocalDate(Date) read the base copies.
    	super(ID, offset, useDST);    
        this.id = ID;
        this.rawOffset = offset;
        this.useDST = useDST;
    }

    /**
     * These hide the base class fields of the same names, and both copies hold the constructor's
     * arguments.
     */
    String id;
    int rawOffset;
    boolean useDST;

    public String getID()
    {
        return id;
    }

    @Override
    public int getRawOffset()
    {
        return rawOffset;
    }

    @Override
    public int getFullOffset()
    {
        return rawOffset + (useDST ? 3600000 : 0);
    }

    /**
     * An overload, not an override: it takes Date_Android, so a call whose argument is typed as
     * Date still reaches TimeZone.getLocalDate.
     */
    public Date_Android getLocalDate(Date_Android date)
    {
        if (useDST && IsInDST(date))
            return new Date_Android(date.getValue() + rawOffset + 3600000L);
        else
            return new Date_Android(date.getValue() + rawOffset);
    }

    /**
     * Same window as the base: strictly after 02:00 on the second Sunday of March and before 02:00
     * on the first Sunday of November of date.year, in the JVM default calendar.
     */
    private boolean IsInDST(Date_Android date)
    {
        long startDST = GetSunday(2, 3, date.year); // second sunday in march
        long endDST = GetSunday(1, 11, date.year); // first sunday in november
        return date.getValue() > startDST && date.getValue() < endDST;
    }

    private long GetSunday(int count, int month, int year)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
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
        // For November 2024, day 1 is a Friday, the loop stops on the 3rd, and count 1 adds no
        // weeks.
        cal.set(Calendar.DATE, i + 7 * (count - 1));
        return cal.getTime().getTime();
    }

    public static TimeZone_Android getDefault(boolean useDST)
    {
        java.util.TimeZone systemTimeZone = java.util.TimeZone.getDefault();
        return new TimeZone_Android(systemTimeZone.getID(), systemTimeZone.getRawOffset(), useDST);
    }

    /**
     * The given name becomes the id, but the offset always comes from the system default zone, so
     * getDefault("Asia/Tokyo", false) on a JVM set to UTC has offset 0.
     */
    public static TimeZone_Android getDefault(String timezone, boolean useDST)
    {
        java.util.TimeZone systemTimeZone = java.util.TimeZone.getDefault();
        return new TimeZone_Android(timezone, systemTimeZone.getRawOffset(), useDST);
    }
    
    /**
     * Static, so it hides rather than overrides the base version; the output is the same.
     */
    public static String getOffsetString(int rawOffset)
    {
        boolean negative = false;
        if (rawOffset < 0)
        {
            negative = true;
            rawOffset = -rawOffset;
        }
        int minutes = (rawOffset / 60000) % 60;
        int hours = rawOffset / 3600000;
        String minuteString = String.valueOf(minutes);
        while (minuteString.length() < 2)
            minuteString = "0" + minuteString;
        return "(UTC" + (negative ? "-" : "+") + String.valueOf(hours) + ":" + minuteString + ")";
    }

    /**
     * Searches this class's own tree, so the first call reads the file even if TimeZone has
     * already loaded its copy.
     */
    public static TimeZone_Android getTimeZoneByName(String timeZoneName, boolean useDST)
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
                        String curTimeZoneName =
                            (curRegionGroup.name.length() > 0 ? curRegionGroup.name + "/" : "") +
                            curTimeZone;
                        if (curTimeZoneName.equals(timeZoneName))
                            return new TimeZone_Android(timeZoneName, curOffsetGroup.rawOffset, useDST);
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

    @Override
    public boolean equals(Object obj)
    {
        // Only another TimeZone_Android can be equal; a plain TimeZone gives false here even with
        // the same id.
        if (!(obj instanceof TimeZone_Android))
            return false;
        return id.equalsIgnoreCase(((TimeZone_Android)obj).getID());
    }

    public static TimeZone_Android[] getTimeZones()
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
                        // Each listed zone has useDST false, whatever the data says.
                        IDs.addElement(new TimeZone_Android(curTimeZoneName, curOffsetGroup.rawOffset, false));
                    }
                }
            }
            TimeZone_Android[] timeZones = new TimeZone_Android[IDs.size()];
            IDs.copyInto(timeZones);
            return timeZones;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Uses only the raw offset, never the DST hour: id "Asia/Kolkata" with 19800000 gives 330
     * minutes, 30 after % 60, and 5 hours, so "Asia/Kolkata (UTC+5:30)".
     */
    public static String getTimeZoneDisplayName(TimeZone timeZone)
    {
    	int offset = timeZone.getRawOffset();
        boolean negative = false;
        if (offset < 0)
        {
            negative = true;
            offset = -offset;
        }
        int minutes = (offset / 60000) % 60;
        int hours = offset / 3600000;
        String minuteString = String.valueOf(minutes);
        while (minuteString.length() < 2)
            minuteString = "0" + minuteString;

        return timeZone.getID() + " (UTC" + (negative ? "-" : "+") + String.valueOf(hours) + ":" + minuteString + ")";
    }

    /**
     * Hides TimeZone.OffsetGroup; the tree built below holds these types, which the casts in this
     * class expect.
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
     * Separate from TimeZone's cache: null until getTimeZoneTree here first reads the file.
     */
    static Vector offsetGroups = null;

    public static Vector getTimeZoneTree()
        throws Exception
    {
        if (offsetGroups == null)
        {
            // Needs Resources.setInstance to have run first, since getInstance otherwise returns
            // null.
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
                        byte[] regionNameUTF8 = new byte[reader.readByte()];
                        reader.readFully(regionNameUTF8);
                        RegionGroup curRegionGroup = new RegionGroup();
                        curRegionGroup.name = new String(regionNameUTF8, "UTF-8");
                        curOffsetGroup.regionGroups.addElement(curRegionGroup);
                        int timeZoneCount = reader.readInt();
                        for (int curTimeZoneIndex = 0; curTimeZoneIndex < timeZoneCount; curTimeZoneIndex++)
                        {
                            // Length bytes are signed, so a name can be at most 127 bytes.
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
                // Closed even when a read throws; the exception still propagates, and
                // getTimeZoneByName and getTimeZones catch it and return null.
                reader.close();
            }
        }
        return offsetGroups;
    }
}
