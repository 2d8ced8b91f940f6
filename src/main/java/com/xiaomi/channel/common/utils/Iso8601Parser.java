/*
 * Parses ISO 8601 timestamps by rewriting the zone part into a form SimpleDateFormat's 'z'
 * accepts.
 */
package com.xiaomi.channel.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Iso8601Parser {
	
	public static Date parseIso8601(final String iso8601) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssz");
		String inputString = null;
		// A trailing Z becomes GMT-00:00; otherwise the last six characters are taken as the
		// offset, so "...T10:00:00+08:00" becomes "...T10:00:00GMT+08:00", and input shorter than
		// six characters throws.
		if (iso8601.endsWith("Z")) {
			inputString = iso8601.substring(0,
					iso8601.length() - 1)
					+ "GMT-00:00";
		} else {
			inputString = iso8601.substring(0,
					iso8601.length() - 6)
					+ "GMT"
					+ iso8601.substring(iso8601.length() - 6,
							iso8601.length());
		}
		Date date = sdf.parse(inputString);
		
		return date;
	}
	
}
