package com.melvivik.android.gutenberg.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/*
 * How to use PSNDate:
 * To get the current date formatted as "MMMM d yyyy": getCurrentDate();
 * To get a *Date* object from a formatted server date string: getDateFromServerString(aDate);
 * To get some string in the product format: getFormattedDate(Date, format)
 * To format a time given in ms: getFormattedDate(long, format)
 * 
 */
public class PSNDate {
	static String patternMMMMDDYYYY = "MMMM d yyyy";
	/*
	 * Also used by PSJSON for marshalling dates.
	 */
	static public String patternServer = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	
	/**
	 * Uses the default locale and time zone, so month names and the day follow the device
	 * settings.
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		return new SimpleDateFormat(patternMMMMDDYYYY).format(date);
	}

	public static String getFormattedDate(Date aDate, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		return aDate == null ? "":sdf.format(aDate);

	}
	
	public static String getFormattedDate(long time, String pattern) {
		Date date = new Date();
		date.setTime(time);
		return PSNDate.getFormattedDate(date, pattern);
	}
	
	/**
	 * Parses in the default time zone, unlike getDateFromServerString which parses as UTC, so the
	 * two can differ by the device offset. A null input throws instead of returning "".
	 */
	public static String getFormattedDate(String aServerDate, String pattern) {
		Date date = new Date();
		try {
			SimpleDateFormat format = new SimpleDateFormat(patternServer);
			date = format.parse(aServerDate);
		} catch (ParseException e) {
			Log.e("PSNDate", e.getMessage());
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
	
	/**
	 * Returns null for a null or unparseable string.
	 */
	public static Date getDateFromServerString(String aServerString) {
		if (aServerString == null) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(patternServer);
			format.setTimeZone(TimeZone.getTimeZone("UTC")); // server dates are in UTC.
			return format.parse(aServerString);
		} catch (ParseException e) {
			Log.e("PSNDate", e.getMessage());
			return null;
		}
	}
}
