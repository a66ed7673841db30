/*
 * Date helpers built on Calendar and SimpleDateFormat with the China locale. They format the
 * current time for list refresh labels, shift a date by any calendar field, convert between
 * strings and dates, and count days between two millisecond times.
 */
package com.zendetro.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 当前时间的描述（列表刷新时间）
	 */
	public static String getTimeDescription() {
		return getStringByFormat(new Date(), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 日期偏移：calendarField 如 Calendar.DATE，offset 为偏移量
	 */
	public static Date getDateByOffset(Date date, int calendarField, int offset) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, offset);
		return c.getTime();
	}

	/**
	 * 日期按格式转字符串
	 */
	public static String getStringByFormat(Date date, String format) {
		// A new formatter is created on every call, so no SimpleDateFormat instance is shared
		// between callers.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 字符串按格式转日期（"yyyy-MM-dd" 也接受 "2016-5-3"），解析失败返回null
	 */
	public static Date getDateByFormat(String strDate, String format) {
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 两个日期相差的天数（date1 - date2，四舍五入以跨过夏令时）
	 */
	public static int getOffectDay(long date1, long date2) {
		// Divides by one day in milliseconds and rounds; for example, 23 hours gives 0.958, which
		// becomes 1, and 36 hours gives 1.5, which becomes 2. The result is negative when date1 is
		// earlier.
		return (int) Math.round((date1 - date2) / (24.0 * 60 * 60 * 1000));
	}
}
