/*
 * Formats epoch milliseconds as a year-month-day string in the device's default time zone, so the
 * same instant can give different days in different zones.
 */
package com.eldero.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConvert {

	/**
	 * 毫秒时间转为日期
	 */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
