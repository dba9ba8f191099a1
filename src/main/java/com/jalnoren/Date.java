package com.jalnoren;

/**
 * Calendar fields are derived once from milliseconds since the Unix epoch. No time zone is
 * applied, so every field is in UTC. Only Initialize recomputes them.
 */
public class Date {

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
	 * Splits the timestamp into fields. For example, 45296000 ms is 45296 s, giving second 56,
	 * minute 34 and hourOfDay 12, hence hour 0 and am_pm 1.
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
	    // Adding 2440588, the Julian day number of the epoch, turns whole days since the epoch
	    // into a Julian day number. The offset 32044 and the steps below are the standard integer
	    // conversion to Gregorian day, month and year. For value 0 they yield year 1970, month 1,
	    // day 1.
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
	public Date() {

		// retrieve current date
		java.util.Date currentDate = new java.util.Date();

		// initialize internal fields
		Initialize(currentDate.getTime());
	}

	
	/** create a date structure with the current date and time
	 *  with and offest in minutes. The offset can be both in past and future direction.
	 */
	public Date(int offsetInMinutesFromNow)
	{
		// retrieve current date
		java.util.Date currentDate = new java.util.Date();

		// initialize internal fields
		Initialize(currentDate.getTime());
		
		// Widened to long before multiplying: 40000 minutes is 2400000000 ms, past the int range.
		long offsetInMillisecondsFromNow = (long)offsetInMinutesFromNow * (long)60000;

		// add offset and reinitialialize internal fields
		this.Initialize(this.value += offsetInMillisecondsFromNow);
	}
	
	/** create a date structure from a timestamp value
	 */
	public Date(long value)
	{
		this.Initialize(value);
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

	/**
	 * lc must not be null. The pattern comes from lc under "ShortDate", with "M/d/Y" passed as the
	 * default.
	 */
	public String getDateString(ILocalization lc)
	{
//		localizable string
		return getString_Fast(lc.getLocalized("ShortDate", "M/d/Y"));
	}

	public String getTimeString(ILocalization lc)
	{
//		localizable string
		return this.getString_Fast(lc.getLocalized("ShortTime", "h:m:s x"));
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
				// Any other character, letters included, is copied as is with width 1. There is no
				// escape for field letters.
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
			// For example, 'y' with year 1970 keeps "70", while 'Y' pads year 5 to "0005". 'x'
			// always yields exactly two characters.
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
	static Date getCurrentDate()
	{
	   java.util.Date currentTime = new java.util.Date();

	   return new Date(currentTime.getTime());
	}

	/** returns whether this date is on the current day
	 */
	public boolean isToday()
	{
		return isSameDate(Date.getCurrentDate());
	}
	
	/** returns whether this date is on the same day of the given date
	 */
	public boolean isSameDate(Date test)
	{
		// Compares the UTC calendar day only; time of day is ignored.
		return (this.year==test.year && this.month==test.month && this.day==test.day);
	}
	
	/** return value whether value of timestamp is bigger/smaller than specified date
	 */
	public int compareTo(Date value)
	{
		int retval = 0;
		// Compares the timestamps directly and returns only -1, 0 or 1. value must not be null.
		if (this.value>value.value)
			retval = 1;
		else
		if (this.value<value.value)
			retval = -1;
		
		return retval;
	}
	
}
