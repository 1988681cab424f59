/*
 * Formats millisecond timestamps as short Chinese labels: a relative day name, a date or date
 * span, or a time span with weekdays. Day comparisons go through DateUtils.isSameDay. The static
 * formatters are shared by every call, and the time-range method sets the zone of the time-of-day
 * formatter on each call.
 */
package unnamed;

import com.zallarel.tiantian.utils.time.DateUtils;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateTextUtils {
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * Keyed 1 to 7 to match Calendar.DAY_OF_WEEK, where Calendar.SUNDAY is 1.
	 */
	private static SparseArray<String> weekDayNames = new SparseArray<String>(7);
    static {
        weekDayNames.put(1, "日");
        weekDayNames.put(2, "一");
        weekDayNames.put(3, "二");
        weekDayNames.put(4, "三");
        weekDayNames.put(5, "四");
        weekDayNames.put(6, "五");
        weekDayNames.put(7, "六");
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    
	/**
	 * 获取系统当前时间，并格式化后返回友好型时间字符串
	 */
	public static String getHumanReadableDate(long time) {
		// Compares against now. The same day gives the today label and the day before now gives
		// the yesterday label. Every other day, including future ones, is formatted as MM.dd in
		// the default zone.
		Date current_date = new Date(System.currentTimeMillis());
		Date date = new Date(time);

		if (DateUtils.isSameDay(current_date, date)) {
			return "今天";
		} else if (DateUtils.isSameDay(date, DateUtils.addDays(current_date, -1))) {
			return "昨天";
		} else {
            return monthDayFormat.format(date);
		}
   	}
    

    /**
     * Gives a single yyyy.MM.dd date when both times fall on the same day, and otherwise "start -
     * end" in that format.
     */
    public static String getHumanReadableDateRange(long time1, long time2) {
        Date startDate = new Date(time1);
        Date endDate = new Date(time2);

        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(startDate));

        if (!DateUtils.isSameDay(startDate, endDate)) {
            sb.append(" - ");
            sb.append(dateFormat.format(endDate));
        }
        return sb.toString();
    }

    public static String getHumanReadableTimeRange(long time1, long time2) {
        // Uses Asia/Shanghai when no zone is given.
        return getHumanReadableTimeRange(time1, time2, "Asia/Shanghai");
    }

    /**
     * Builds "M-D周X" and the start's HH:mm, then " 到 ". The end's M-D周X is added only when the end
     * falls on a different day, and the end's HH:mm comes last. Both parts are computed in the
     * given zone, and an unknown zone ID makes TimeZone.getTimeZone fall back to GMT.
     */
    public static String getHumanReadableTimeRange(long time1, long time2, String timeZone) {
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        timeFormat.setTimeZone(tz);

        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(time1);
        Date startDate = c.getTime();

        c.setTimeInMillis(time2);
        Date endDate = c.getTime();

        c.setTime(startDate);
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH is 0-based, so January prints as 1; month and day are not zero-padded.
        sb.append(c.get(Calendar.MONTH) + 1);
        sb.append("-");
        sb.append(c.get(Calendar.DAY_OF_MONTH));

        int weekDay = c.get(Calendar.DAY_OF_WEEK);  
        sb.append("周" + getHumanReadableWeekDay(weekDay));
        sb.append(timeFormat.format(startDate));
       
        sb.append(" 到 ");
        c.setTime(endDate);
        weekDay = c.get(Calendar.DAY_OF_WEEK); 
        // A separate calendar holds the start, because c now holds the end and the two are
        // compared.
        Calendar startCal = Calendar.getInstance(tz);
        startCal.setTime(startDate);
        if (!DateUtils.isSameDay(startCal, c)) {
        	sb.append(c.get(Calendar.MONTH) + 1);
            sb.append("-");
            sb.append(c.get(Calendar.DAY_OF_MONTH));
            sb.append("周" + getHumanReadableWeekDay(weekDay));
        }
        sb.append(timeFormat.format(endDate));
        return sb.toString();
    }

    /**
     * Keys outside 1 to 7 return null.
     */
    public static String getHumanReadableWeekDay(int weekDay) {
        return weekDayNames.get(weekDay);
    }

    
    
}
