/*
 * Formats epoch-millisecond times as Chinese display text: weekday characters, today/yesterday
 * labels, date ranges, clock-time ranges in a chosen time zone, "minutes ago" style text and
 * day/hour/minute durations. The formatters are static SimpleDateFormat instances shared by all
 * callers. Day comparisons go through DateUtils.isSameDay. friendlyTime falls back to
 * getHumanReadableDate, and the time-range method uses getHumanReadableWeekDay for its weekday
 * characters.
 */
package com.zallarel.tiantian.utils.time;

import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间处理帮助类
 */
public abstract class TimeUtils {

	/**
	 * Keys 1 to 7 follow Calendar.DAY_OF_WEEK, where Sunday is 1, so 1 maps to 日 and 7 to 六.
	 */
	private static SparseArray<String> numberToChineseWeekOfDay = new SparseArray<>(7);

	static {
		numberToChineseWeekOfDay.put(1, "日");
		numberToChineseWeekOfDay.put(2, "一");
		numberToChineseWeekOfDay.put(3, "二");
		numberToChineseWeekOfDay.put(4, "三");
		numberToChineseWeekOfDay.put(5, "四");
		numberToChineseWeekOfDay.put(6, "五");
		numberToChineseWeekOfDay.put(7, "六");
	}

	/**
	 * 将周几的数字转成中文字符
	 * 
	 * @param weekDay
	 * @return
	 */
	public static String getHumanReadableWeekDay(int weekDay) {
		// Any number outside 1 to 7 returns null from the SparseArray.
		return numberToChineseWeekOfDay.get(weekDay);
	}

	/**
	 * 日期格式 例如: 06.16
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM.dd", Locale.getDefault());

	/**
	 * 获取给定时间毫秒数的对用户友好的可读意义, 例如: 今天, 昨天, 05.03
	 * 
	 * @param millis
	 *            毫秒数
	 * @return
	 */
	public static String getHumanReadableDate(long millis) {
		Date current = new Date(System.currentTimeMillis());
		Date time = new Date(millis);

		// Today is checked first, then the day before today via addDays(current, -1); anything
		// else, including future days, falls through to the MM.dd form.
		if (DateUtils.isSameDay(current, time)) {
			return "今天";
		} else if (DateUtils.isSameDay(time, DateUtils.addDays(current, -1))) {
			return "昨天";
		} else {
			return DATE_FORMAT.format(time);
		}
	}

	private static final SimpleDateFormat Full_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

	/**
	 * 获取日期段的显示, 例如: 2015.05.03 - 2015.05.04, 同一天只显示一个日期
	 * 
	 * @param startMillis
	 *            开始时间毫秒数
	 * @param endMillis
	 *            结束时间毫秒数
	 * @return
	 */
	public static String getHumanReadableDateRange(long startMillis, long endMillis) {
		Date startTime = new Date(startMillis);
		Date endTime = new Date(endMillis);
		StringBuilder sb = new StringBuilder();
		sb.append(Full_DATE_FORMAT.format(startTime));
		// When both times fall on the same day, only the start date is shown.
		if (!DateUtils.isSameDay(startTime, endTime)) {
			sb.append(" - ");
			sb.append(Full_DATE_FORMAT.format(endTime));
		}
		return sb.toString();
	}

	// --------------------------时间段转换------------------------------------
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * 返回时间段的格式化显示的时间数值（参数传入的时间段是时区中的时间，显示的是时间数值）
	 * 
	 * @param dtStart
	 *            开始时间
	 * @param dtEnd
	 *            结束时间
	 * @param location
	 *            时区ID
	 * @return 开始时间到结束时间的格式化显示字符串
	 */
	public static String getHumanReadableTimeRange(long dtStart, long dtEnd, String location) {

		TimeZone tz = TimeZone.getTimeZone(location);
		// The shared HH:mm formatter is switched to the requested zone so clock times show that
		// zone's wall time.
		FORMAT.setTimeZone(tz);

		// The calendar uses the same zone, so month, day and weekday are read in that zone rather
		// than the device's.
		Calendar calendar = Calendar.getInstance(tz);

		calendar.setTimeInMillis(dtStart);
		Date startTime = calendar.getTime();
		calendar.setTimeInMillis(dtEnd);
		Date endTime = calendar.getTime();
		// The calendar is reset to the start time because the line above left it holding the end
		// time.
		calendar.setTime(startTime);

		StringBuilder sb = new StringBuilder();

		// Calendar.MONTH counts from 0, hence the +1.
		sb.append(calendar.get(Calendar.MONTH) + 1);
		sb.append("-");
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));

		int startDay = calendar.get(Calendar.DAY_OF_WEEK);

		sb.append("周" + getHumanReadableWeekDay(startDay));

		sb.append(FORMAT.format(startTime));
		sb.append(" 到 ");

		calendar.setTime(endTime);
		int endDay = calendar.get(Calendar.DAY_OF_WEEK);

		Calendar startCalendar = Calendar.getInstance(tz);
		// A separate start calendar is needed because calendar now holds the end time; the end's
		// month-day and weekday are added only when the two fall on different days.
		startCalendar.setTime(startTime);
		if (!DateUtils.isSameDay(startCalendar, calendar)) {
			sb.append(calendar.get(Calendar.MONTH) + 1);
			sb.append("-");
			sb.append(calendar.get(Calendar.DAY_OF_MONTH));
			sb.append("周" + getHumanReadableWeekDay(endDay));
		}

		sb.append(FORMAT.format(endTime));
		return sb.toString();
	}

	/**
	 * 默认上海时间
	 * 
	 * @param dtStart
	 * @param dtEnd
	 * @return
	 */
	public static String getHumanReadableTimeRange(long dtStart, long dtEnd) {
		// Uses the Asia/Shanghai zone.
		return getHumanReadableTimeRange(dtStart, dtEnd, "Asia/Shanghai");
	}

	private static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * 默认格式的时间, 例如: 2015-05-03 12:30:00
	 */
	public static String getDefaultFormatDate(long millis) {
		return DEFAULT_FORMAT.format(new Date(millis));
	}

	/**
	 * 当前时间是否在给定时间段内
	 */
	public static boolean isCurrentTimeBetweenTheTimeBucket(long startMillis, long endMillis) {
		long now = System.currentTimeMillis();
		// Both ends are inclusive.
		return now >= startMillis && now <= endMillis;
	}

	/**
	 * 友好的时间显示, 例如: 刚刚, 5分钟前, 3小时前, 昨天, 05.03
	 */
	public static String friendlyTime(long millis) {
		long diff = System.currentTimeMillis() - millis;
		// Future times give a negative diff and so also show 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Integer division truncates, so a diff of 150000 ms gives "2分钟前".
			return diff / (60 * 1000L) + "分钟前";
		} else if (DateUtils.isSameDay(new Date(), new Date(millis))) {
			// Same-day hours are truncated too: 3 h 50 min ago gives "3小时前". Earlier days go to
			// getHumanReadableDate.
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return getHumanReadableDate(millis);
	}

	/**
	 * 秒数转成 天/小时/分钟 的显示, 例如: 1小时20分钟
	 */
	public static String formatTimeDHMS(float seconds) {
		// Fractional seconds are dropped, and leftover seconds are never shown.
		long total = (long) seconds;
		long days = total / 86400;
		long hours = total % 86400 / 3600;
		// Example: 4830 seconds gives 0 days, 1 hour and 1230 % 3600 / 60 = 20 minutes, so the
		// result is "1小时20分钟".
		long minutes = total % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		// When nothing was appended, as for 30 seconds, the result is "1分钟". A whole 3600 seconds
		// gives "1小时" with no minutes.
		if (minutes > 0 || sb.length() == 0) {
			sb.append(minutes > 0 ? minutes : 1).append("分钟");
		}
		return sb.toString();
	}
}
