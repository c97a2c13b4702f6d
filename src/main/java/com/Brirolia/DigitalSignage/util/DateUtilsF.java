/*
 * Converts between times of day, instants and zone-shifted calendars for the schedule code.
 * Colon-separated time strings become second counts through toLong and toInteger, and
 * compStringDates compares those counts. toStringDate and toDBStringDate format hours, minutes and
 * seconds back into text, the latter quoted for SQL. The zone helpers shift the instant itself by
 * a zone's offset rather than only changing the zone.
 */
package com.Brirolia.DigitalSignage.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateUtilsF {
	/**
	 * Moves the instant back by the calendar zone's offset at that instant; for a zone two hours
	 * ahead, 7,200,000 ms are subtracted while the zone stays the same.
	 */
	public static Calendar convertTimeToUtc(Calendar calendar) {
		TimeZone timeZone = calendar.getTimeZone();
		int gmtOffset = timeZone.getOffset(calendar.getTimeInMillis());

		GregorianCalendar date = new GregorianCalendar(calendar.getTimeZone());
		date.setTimeInMillis(calendar.getTimeInMillis());
		date.add(Calendar.MILLISECOND, -gmtOffset);
		return date;
	}

	/**
	 * Moves the instant forward by the named zone's offset; an unknown ID makes
	 * TimeZone.getTimeZone return GMT, so the shift is zero.
	 */
	public static Calendar convertTimeToLocal(String timeZone, Calendar calendar) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		int gmtOffset = tz.getOffset(calendar.getTimeInMillis());

		GregorianCalendar date = new GregorianCalendar(tz);
		date.setTimeInMillis(calendar.getTimeInMillis());
		date.add(Calendar.MILLISECOND, gmtOffset);
		return date;
	}

	public static Calendar convertTimeToLocal(TimeZone tz, Calendar calendar) {
		int gmtOffset = tz.getOffset(calendar.getTimeInMillis());

		GregorianCalendar date = new GregorianCalendar(tz);
		date.setTimeInMillis(calendar.getTimeInMillis());
		date.add(Calendar.MILLISECOND, gmtOffset);
		return date;
	}
	
	public static long getTimeDifference(TimeZone timezone, Date start, Date end) {
		// -1 signals a missing date, and addTime and the long overload of getTimeDifference read
		// -1 the same way.
		if(start == null || end == null) return -1;
		return end.getTime() - start.getTime();
	}
	public static Date getTimeDifference(TimeZone timezone, Date start, long end) {
		if(start == null || end == -1) return null;
		// Subtracts the millisecond count from start.
		return toDate(start.getTime() - end);
	}
	public static Date addTime(TimeZone timezone, Date start, Date end) {
		if(start == null || end == null) return null;
		
		// start plus (end minus start) equals end, so the result is end shifted back by the zone
		// offset at that moment.
		long diff = end.getTime() - start.getTime();
		long newtimestamp = start.getTime() + diff;
		return new Date(newtimestamp - timezone.getOffset(newtimestamp));
	}
	public static Date addTime(Date start, long end) {
		if(start == null || end == -1)  return null;
		
		long newtimestamp = start.getTime() + end;
		return new Date(newtimestamp);
	}
	
	public static Date getLocalTime(TimeZone timezone, Date start) {
		long timestamp = start.getTime();
		// Shifts the instant back by the zone's offset there, the same direction as
		// convertTimeToUtc.
		return new Date(timestamp-timezone.getOffset(timestamp));
	}
	
	public static String toNumberString(String dateTime) {
		return String.valueOf(toLong(dateTime));
	}

	/**
	 * Splits on colons: "01:02:03" gives 3723, "02:03" gives 123 and "7" gives 7. Any empty part
	 * or any other part count gives 0, and non-digits throw NumberFormatException.
	 */
	public static long toInteger(String dateTime) {
		long time = 0;
		if(dateTime != null) {
			String[] times = dateTime.split(":");
			if(times == null || times.length == 0) return time;
			time = 0;
			if(times.length == 3 && !times[0].equals("") && !times[1].equals("") && !times[2].equals("")) {
				time = (Integer.parseInt(times[0]) * 60 * 60) + (Integer.parseInt(times[1]) * 60) + (Integer.parseInt(times[2]));
			} else if (times.length == 2 && !times[0].equals("") && !times[1].equals("")) {
				time = (Integer.parseInt(times[0]) * 60) + (Integer.parseInt(times[1]));
			} else if (times.length == 1 && !times[0].equals("")) {
				time = (Integer.parseInt(times[0]));
			} 
		}
		
		return time;
	}
	/**
	 * Follows the same rules as toInteger but parses each part as long.
	 */
	public static long toLong(String dateTime) {
		long time = 0;
		if(dateTime != null) {
			String[] times = dateTime.split(":");
			if(times == null || times.length == 0) return time;
			time = 0;
			if(times.length == 3 && !times[0].equals("") && !times[1].equals("") && !times[2].equals("")) {
				time = (Long.parseLong(times[0]) * 60 * 60) + (Long.parseLong(times[1]) * 60) + (Long.parseLong(times[2]));
			} else if (times.length == 2 && !times[0].equals("") && !times[1].equals("")) {
				time = (Long.parseLong(times[0]) * 60) + (Long.parseLong(times[1]));
			} else if (times.length == 1 && !times[0].equals("")) {
				time = (Long.parseLong(times[0]));
			} 
		}
		
		return time;
	}
	public static int compStringDates(String StringDate1, String StringDate2) {
		long dateLong1 = DateUtilsF.toLong(StringDate1);
		long dateLong2 = DateUtilsF.toLong(StringDate2);
		// Orders descending, returning -1 when the first time is later; for example, "10:00"
		// against "09:00" gives -1.
		if(dateLong1 > dateLong2)
			return -1;
		else if(dateLong1 < dateLong2)
			return 1;
		return 0;
		
	}
	public static long toLong(Date dateTime) {
		return dateTime.getTime();
	}

public static Date toDate(String dateTime) {
	Date converted = null;
	try {
        // Only hour, minute and second are parsed, so the other fields keep the formatter's
        // defaults in the default zone; a parse failure is logged and null is returned.
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        converted = parser.parse(dateTime);
    }catch (ParseException ex){
        Logger.getLogger(DateUtilsF.class.getName()).log(Level.SEVERE, null, ex);
    }
    return converted;
}
public static Date toDate(long dateTime) {
   return new Date(dateTime);
}

public static String toStringDate(long date)  {
	// Treats date as a duration in ms. For 3725000: 3725 s gives hour 1 and a remainder of 125, so
	// min is 2 and sec is 5, printed " 1:02:05", with hours space-padded to two places.
	long updatetime = date / 1000;
	int hour = (int) (updatetime / (60*60));
	int min = (int) ((updatetime % (60*60)));
	int sec = min % 60;
	min = min / 60;
	return String.format("%2d:%02d:%02d", hour, min,sec);
}
public static String toStringDate(Date date)  {
	// Reads the fields in the default time zone through the deprecated Date getters.
	return String.format("%2d:%02d:%02d", date.getHours(), date.getMinutes(),date.getSeconds());
}
public static String toDBStringDate(Date date) {
	// Wraps the same text in single quotes so it can be placed directly into SQL.
	return String.format("'%2d:%02d:%02d'", date.getHours(), date.getMinutes(),date.getSeconds());
}

public static String getStringDayFromDOM(Date date) {
	// Returns the day of the month, space-padded to two characters.
	return String.format("%2d", date.getDate());
}
}
