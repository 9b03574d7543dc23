/*
 * Formats a date as yyyy-MM-dd HH:mm:ss in the default time zone, using a new formatter on each
 * call.
 */
package com.example.ilaw66lawyer.uitl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
