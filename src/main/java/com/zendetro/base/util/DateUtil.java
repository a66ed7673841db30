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
	 * 两个时间相差的天数（date1 - date2，按日历日计）
	 */
	public static int getOffectDay(long date1, long date2) {
		long day = 24L * 60 * 60 * 1000;
		return (int) Math.round((double) (startOfDay(date1) - startOfDay(date2)) / day);
	}

	private static long startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
