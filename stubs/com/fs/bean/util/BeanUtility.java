// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.util;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Stand-in for the framework's bean helpers: string, date and SQL helpers that the library calls.
 */
public class BeanUtility {

	public BeanUtility() {
	}

	public static String[] split(String s, String regex) {
		return s.split(regex);
	}

	public static String replaceAll(String s, String regex, String replacement) {
		return s.replaceAll(regex, replacement);
	}

	public static Date getCurrentDate() {
		return new Date(System.currentTimeMillis());
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * the first "-" part of a yyyy-MM-dd text, the year
	 */
	public static int getDateFromDMY(String s) {
		return Integer.parseInt(split(s, "-")[0]);
	}

	/**
	 * the second "-" part of a yyyy-MM-dd text, the month
	 */
	public static int getMonthFromDMY(String s) {
		return Integer.parseInt(split(s, "-")[1]);
	}

	/**
	 * puts each comma separated item in single quotes, for an SQL IN list
	 */
	public static String getFilterQoute(String s) {
		String[] items = split(s, ",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) sb.append(",");
			sb.append("'").append(items[i].trim()).append("'");
		}
		return sb.toString();
	}

	public Date parseSQLDate(String s) {
		if (s == null || s.equals("")) return null;
		return Date.valueOf(s);
	}
}
