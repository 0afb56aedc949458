/*
 * Parses server timestamps and turns the gap between two of them into a short relative label,
 * falling back to the raw text when either fails to parse.
 */
package com.dalralio.playingshangzhi.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具，服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public final class DateUtils {

	/** 服务器时间格式 */
	private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
	}

	/**
	 * 按格式解析时间，为空或解析失败时返回null
	 */
	public static Date parse(String text, String pattern) {
		if (StringUtils.isEmpty(text))
			return null;
		try {
			// Each call builds its own SimpleDateFormat, so none is shared between threads.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式显示当前时间
	 */
	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return formatNow(SERVER_PATTERN);
	}

	/**
	 * 以now为准显示time距今多久：刚刚、x分钟前、x小时前、x天前，30天以上显示日期
	 */
	public static String formatTimeDiff(String now, String time) {
		Date nowDate = parse(now, SERVER_PATTERN);
		Date date = parse(time, SERVER_PATTERN);
		if (nowDate == null || date == null)
			return time == null ? "" : time;

		// Whole minutes, truncated: 3 h 59 min gives 239, shown as 3小时前 since 239 / 60 is 3. A
		// time later than now gives a negative count and 刚刚.
		long minutes = (nowDate.getTime() - date.getTime()) / (60 * 1000);
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return (minutes / 60) + "小时前";
		if (minutes < 30 * 24 * 60)
			return (minutes / (24 * 60)) + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
