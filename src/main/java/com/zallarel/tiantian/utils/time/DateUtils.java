/*
 * Extends the commons-lang DateUtils with two conversions between a Date and its epoch
 * milliseconds, through getTime and the Date constructor.
 */
package com.zallarel.tiantian.utils.time;

import java.util.Date;

/**
 * 日期工具, isSameDay/addDays/toCalendar 来自 commons-lang
 */
public class DateUtils extends org.apache.commons.lang.time.DateUtils {

	public static long miliSecondsFrom1970(Date date) {
		return date.getTime();
	}

	public static Date dateFromMiliSecondsSince1970(long miliSeconds) {
		return new Date(miliSeconds);
	}
}
