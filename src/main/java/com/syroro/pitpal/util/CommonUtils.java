/*
 * Formats epoch-millisecond strings as month/day and 12-hour time, or returns null when the input
 * cannot be parsed.
 */
package com.syroro.pitpal.util;

import java.text.SimpleDateFormat;

public class CommonUtils {

	private static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");
	
	public static String getFormattedDate(String time){
		String s = null;
		try{
			s = sdf.format(Long.parseLong(time));
		}catch(Exception e){
		}
		return s;
	}
}
