package com.jalnoren;

/**
 * Same fields and rules as Date: UTC calendar fields from milliseconds since the epoch. An extra
 * constructor takes the timestamp from a Date.
 */
public class Date_Android {

	long value;
	int year;
	int month;
	int day;
	int hourOfDay;
	int hour;
	int minute;
	int second;
	int am_pm;
	
	/**
	 * For example, 45296000 ms gives second 56, minute 34 and hourOfDay 12, hence hour 0 and am_pm
	 * 1.
	 */
	private void Initialize(long value)
	{
		this.value = value;
		
		long temp = this.value;
		temp /= 1000;
		second = (int) (temp % 60);		temp /= 60;
		minute = (int) (temp % 60);		temp /= 60;
		hourOfDay = (int) (temp % 24);	temp /= 24;	

		if (hourOfDay>=12)
		{
			hour = hourOfDay-12;
			am_pm = 1;
		}
		else
		{
			hour = hourOfDay;
			am_pm = 0;
		}
		
		// convert the day number to DAY-MON-YEAR format
	    long tmp_u1, tmp_u2, tmp_u3;
	    long tmp_daynum;
	    // 2440588 is the Julian day number of the epoch. The offset 32044 and the steps below are
	    // the standard integer conversion to Gregorian day, month and year. Value 0 yields year
	    // 1970, month 1, day 1.
	    tmp_daynum =     2440588 + ( this.value / 86400000L ) + 32044;
	    tmp_u1       =   (4*tmp_daynum + 3) / 146097;
	    tmp_u2       =   tmp_daynum - (146097 * tmp_u1)/4;
	    tmp_u3       =   (4*tmp_u2 + 3) / 1461;
	    tmp_u2       =   tmp_u2 - (1461*tmp_u3) / 4;
	    tmp_daynum   =   (5*tmp_u2+2)/153;
	    day  =   (int) (tmp_u2 - (153*tmp_daynum + 2)/5 + 1);
	    month=  (int) (tmp_daynum + 3 - 12*(tmp_daynum/10));
	    year =   (int) (100*tmp_u1 + tmp_u3 - 4800 + tmp_daynum/10);
	}
	
	/** create a date object with the current date and time
	 */
	public Date_Android() {

		// retrieve current date
		java.util.Date currentDate = new java.util.Date();

		// initialize internal fields
		Initialize(currentDate.getTime());
	}

	
	/** create a date structure with the current date and time
	 *  with and offest in minutes. The offset can be both in past and future direction.
	 */
	public Date_Android(int offsetInMinutesFromNow)
	{
		// retrieve current date
		java.util.Date currentDate = new java.util.Date();

		// initialize internal fields
		Initialize(currentDate.getTime());
		
		// Widened to long before multiplying, since 40000 minutes is 2400000000 ms, beyond int.
		long offsetInMillisecondsFromNow = (long)offsetInMinutesFromNow * (long)60000;

		// add offset and reinitialialize internal fields
		this.Initialize(this.value += offsetInMillisecondsFromNow);
	}
	
	/** create a date structure from a timestamp value
	 */
	public Date_Android(long value)
	{
		this.Initialize(value);
	}

	/**
	 * Keeps the Date passed in. The fields here are recomputed from its timestamp, not copied from
	 * it.
	 */
	private Date mDate;
	/** create a date structure from a date time */
	public Date_Android(Date date)
	{
		// date must not be null.
		this.mDate = date;
		
		this.value = this.mDate.getValue();
		
		// These steps repeat Initialize and must stay identical, or this object could differ from
		// one built from the same timestamp.
		long temp = this.value;
		temp /= 1000;
		second = (int) (temp % 60);		temp /= 60;
		minute = (int) (temp % 60);		temp /= 60;
		hourOfDay = (int) (temp % 24);	temp /= 24;	

		if (hourOfDay>=12)
		{
			hour = hourOfDay-12;
			am_pm = 1;
		}
		else
		{
			hour = hourOfDay;
			am_pm = 0;
		}
		
		// convert the day number to DAY-MON-YEAR format
	    long tmp_u1, tmp_u2, tmp_u3;
	    long tmp_daynum;
	    tmp_daynum =     2440588 + ( this.value / 86400000L ) + 32044;
	    tmp_u1       =   (4*tmp_daynum + 3) / 146097;
	    tmp_u2       =   tmp_daynum - (146097 * tmp_u1)/4;
	    tmp_u3       =   (4*tmp_u2 + 3) / 1461;
	    tmp_u2       =   tmp_u2 - (1461*tmp_u3) / 4;
	    tmp_daynum   =   (5*tmp_u2+2)/153;
	    day  =   (int) (tmp_u2 - (153*tmp_daynum + 2)/5 + 1);
	    month=  (int) (tmp_daynum + 3 - 12*(tmp_daynum/10));
	    year =   (int) (100*tmp_u1 + tmp_u3 - 4800 + tmp_daynum/10);
	}
	
	/** returns the time stamp in milliseconds
	 */
	public long getValue()
	{
		return value;
	}

	public int getYear()
	{
		return year;
	}
	
	/** returns numeric value of month (1-12)
	 */
	public int getMonth()
	{
		return month;
	}

	/** returns day of month
	 */
	public int getDay()
	{
		return day;
	}

	/** return hour of which is formatted with AM_PM
	 */
	public int getHour()
	{
		return hour;
	}

	/** returns hour of day (0-23)
	 */
	public int getHourOfDay()
	{
		return hourOfDay;
	}
	
	public int getMinute()
	{
		return minute;
	}
	
	public int getSecond()
	{
		return second;
	}
	
	/** return whether in AM (=0) or PM (=1)
	 */
	public int getAM_PM()
	{
		return am_pm;
	}

	public String getDateString(ILocalization lc)
	{
		// Always uses the fixed pattern "M/d/Y". For example, year 1970, month 1, day 1 gives
		// "01/01/1970".
		return getString_Fast("M/d/Y");
	}

	public String getTimeString(ILocalization lc)
	{
		// Always uses the fixed pattern "h:m:s x". At 45296000 ms this gives "12:34:56 pm".
		return this.getString_Fast("h:m:s x");
	}

	/** optimized date formatting
	 *  replaces the following formatting characters.
	 *  M = month, d = day, Y = year 4 digits, y = year 2 digits
	 *  H = hourOfDay, h = hour, m = minute, s = second, x=am_pm marker (am/pm)
	 *  each field is padded with zeros or cut to its fixed width.
	 */
	public String getString_Fast(String format)
	{
		String retval = "";
		// format must not be null; an empty format returns "".
		int formatLen = format.length();
		if (formatLen<=0)
			return retval;
		StringBuffer buffer = new StringBuffer();
		
		for (int i=0;i<formatLen;i++)
		{
			char currentChar = format.charAt(i);
			// number of characters used for the date field
			int targetLen = 2;  // default
			String token="";
			switch (currentChar)
			{
				case 'H':	token = Integer.toString(this.hourOfDay);
							break;
				case 'M':	token = Integer.toString(this.month);
							break;
				case 'Y':	token = Integer.toString(this.year);
							targetLen = 4;
							break;
				case 'd':	token = Integer.toString(this.day);
							break;
				case 'h':	{ // simple hour is 12 at twelve o'clock
							  int hour = this.hour;
							  if (hour==0)
								{
								hour = 12;
								}
							  token = Integer.toString(hour); 
							  break;
							}
				case 'm':	token = Integer.toString(this.minute);
							break;
				case 's':	token = Integer.toString(this.second);
							break;
				case 'x':	if (am_pm==0)
								token = "am";
							else
								token = "pm"; 
							break;
				case 'y':	token = Integer.toString(this.year);
							break;
				// Any other character, letters included, is copied as is with width 1, with no
				// escape.
				default:	token = String.valueOf(currentChar);
							targetLen=1;
				        	break;
			}

			// pad with leading zeros
			int missingZchars = targetLen - token.length();
			while (missingZchars>0)
			{
				buffer.append('0');
				missingZchars--;
			}
			// For example, 'y' with year 1970 keeps "70", and 'Y' pads year 5 to "0005".
			if (missingZchars<0)
			{
				// keep only the trailing characters
				token = token.substring(-missingZchars);
			}
			buffer.append(token);
		}
		
		retval = buffer.toString();
		return retval;
	}
	
	/** get current date
	 */
	static Date_Android getCurrentDate()
	{
	   java.util.Date currentTime = new java.util.Date();

	   return new Date_Android(currentTime.getTime());
	}

	/** returns whether this date is on the current day
	 */
	public boolean isToday()
	{
		return isSameDate(Date_Android.getCurrentDate());
	}
	
	/** returns whether this date is on the same day of the given date
	 */
	public boolean isSameDate(Date_Android test)
	{
		// Compares the UTC calendar day only, ignoring time of day.
		return (this.year==test.year && this.month==test.month && this.day==test.day);
	}
	
	/** return value whether value of timestamp is bigger/smaller than specified date
	 */
	public int compareTo(Date_Android value)
	{
		int retval = 0;
		// Returns only -1, 0 or 1 by direct comparison. value must not be null.
		if (this.value>value.value)
			retval = 1;
		else
		if (this.value<value.value)
			retval = -1;
		
		return retval;
	}
	
}
