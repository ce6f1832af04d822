/*
 * Converts between date strings and Calendar or Date values, reading loose dates as yyyy-M-d and
 * timestamps as yyyy-MM-dd HH:mm:ss in the default time zone. Every method goes through format and
 * parse, and parse turns an unparseable string into an IllegalArgumentException carrying that
 * string.
 */
package cn.calrevo.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期为 yyyy-MM-dd，时间为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * A new formatter per call, because a SimpleDateFormat instance keeps mutable state and cannot
	 * be shared between threads.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	private static Date parse(String pattern, String str) {
		try {
			return format(pattern).parse(str);
		} catch (ParseException e) {
			throw new IllegalArgumentException(str, e);
		}
	}

	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getFormatDateyyyyMMdd(Calendar calendar) {
		return format("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * 2015-1-5 转为 2015-01-05
	 */
	public static String dateFormat(String date) {
		return format("yyyy-MM-dd").format(parse("yyyy-M-d", date));
	}

	/**
	 * 日期对应的星期
	 */
	public static String getChinaDayOfWeek(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse("yyyy-M-d", date));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKDAYS from Sunday.
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 去掉时间中的星期：2015-01-05 星期一 09:00:00 转为 2015-01-05 09:00:00
	 */
	public static String dateFormatReplaceWeekday(String time) {
		// Keeps the first and last space-separated parts; with no space, the single part appears
		// twice.
		String[] parts = time.split(" ");
		return parts[0] + " " + parts[parts.length - 1];
	}

	/**
	 * 若干小时之后的时间
	 */
	public static String getAfterByHour(String time, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse("yyyy-MM-dd HH:mm:ss", time));
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return format("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}

	/**
	 * 两个时间相差的秒数
	 */
	public static long getDiff(String from, String to) {
		// Positive when to is later; integer division drops partial seconds.
		return (parse("yyyy-MM-dd HH:mm:ss", to).getTime() - parse("yyyy-MM-dd HH:mm:ss", from).getTime()) / 1000;
	}

	/**
	 * 两个时间相差的分钟数
	 */
	public static int getDiffMinutes(String from, String to) {
		// Truncates toward zero: 90 seconds gives 1, and -90 gives -1.
		return (int) (getDiff(from, to) / 60);
	}

	/**
	 * 该时间前一个月的天数（提前一个月提醒）
	 */
	public static int getDaysOfCurMonthBefore(String time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse("yyyy-MM-dd HH:mm:ss", time));
		// Calendar clamps the day: 2015-03-31 minus a month is 2015-02-28, giving 28.
		calendar.add(Calendar.MONTH, -1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 聊天显示的时间：今天只显示时分，今年显示月日，否则显示年月日
	 */
	public static String getShowDateForChat(String time) {
		Date date = parse("yyyy-MM-dd HH:mm:ss", time);
		String now = getCurrentTime();
		// Compares text prefixes with the current time: equal first ten characters mean the same
		// day, equal first four the same year.
		if (time.startsWith(now.substring(0, 10))) {
			return format("HH:mm").format(date);
		} else if (time.startsWith(now.substring(0, 4))) {
			return format("MM-dd HH:mm").format(date);
		}
		return format("yyyy-MM-dd HH:mm").format(date);
	}
}
