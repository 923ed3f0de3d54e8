/*
 * Static helpers built on Calendar and SimpleDateFormat that convert between millisecond
 * timestamps, Date objects and pattern strings, find the first or last second of a day chosen by
 * offset, weekday or Date, turn elapsed time into Chinese relative labels, and answer calendar
 * questions about CustomDate values (today, past, current month, month length, first weekday of a
 * month). Each call builds its own Calendar or SimpleDateFormat in the device's default zone,
 * unless a TimeZone parameter is given. The weekday helpers convert a 1 (Monday) to 7 (Sunday)
 * number into a day offset from dayForWeek and pass it to getTimeInMillisForStart or
 * getTimeInMillisForEnd.
 */
package com.velranor.badianhou_android.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.velranor.badianhou_android.view.CustomDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description: 系统时间获取及处理工具类<br>
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Every factor carries an L suffix so the products are computed in long; 30 days is
	 * 2,592,000,000 ms, which would overflow int.
	 */
	public static final long ONE_MINUTE = 60L * 1000L;
	public static final long ONE_HOUR = 60L * 60L * 1000L;
	public static final long ONE_DAY = 24L * 60L * 60L * 1000L;
	/**
	 * A month is a fixed 30 days and a year a fixed 360 days, so the relative-time buckets below
	 * do not follow calendar months.
	 */
	public static final long ONE_MONTH = 30L * 24L * 60L * 60L * 1000L;
	public static final long ONE_YEAR = 360L * 24L * 60L * 60L * 1000L;
	public static final String Y = "yyyy";
	public static final String M_Ds = "MM月dd日";
	public final static String Y_M_Ds = "yyyy年MM月dd日";
	public final static String Y_M_D_H_Ms = "yyyy年MM月dd日HH时mm分";
	public final static String H_Ms = "HH时mm分";
	public final static String Y_M_D_H_M_Ss = "yyyy年MM月dd日HH时mm分ss秒";
	public final static String Y_M_D = "yyyy-MM-dd";
	public final static String YMDHMMS = "yyyyMMddHHmmss";
	public final static String M_D_H_M_S = "MM-dd HH:mm:ss";
	public final static String M_D = "MM-dd";
	public final static String Y_M_D_H_M = "yyyy-MM-dd HH:mm";
	public final static String Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
	public final static String H_M = "HH:mm";
	public final static String H_M_S = "HH:mm:ss";
	/**
	 * Index 0 is Monday and index 6 is Sunday; the array is public and mutable.
	 */
	public static String[] weekName = { "周一", "周二", "周三", "周四", "周五", "周六",
			"周日" };
	
	public final static String M_D_H_M = "MM月dd日HH:mm";
	public final static String Y_M_D_H_MS = "yyyy年MM月dd日  HH:mm";
	public final static String Y_M = "yyyy 年 MM 月";
	// 日期/月/年格式 --> 20/11/2012
	public static final String Y_M_X_G = "dd/MM/yyyy";

	/**
	 * 获得指定格式的日期格式对象
	 * 
	 * @param pattern
	 * @return
	 */
	public static DateFormat getCnDateFormat(String pattern) {
		// Returns a new instance on each call; SimpleDateFormat is not thread-safe, so callers
		// should not share one across threads.
		return new SimpleDateFormat(pattern);
	}

	/**
	 * 某一个时间距离现在的时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTheDaytimeInterval(long time) {
		// The elapsed milliseconds fall into the first bucket that fits, e.g. 90 minutes gives
		// 5,400,000 / 3,600,000 = 1, so "1小时前"; a time in the future gives "时间未知".
		long curTime = System.currentTimeMillis();
		long tempTime = curTime - time;
		String designTime = null;
		if (tempTime < 0) {
			designTime = "时间未知";
		} else if (tempTime < ONE_MINUTE) {
			designTime = "刚刚";
		} else if (tempTime < ONE_HOUR) {
			long tempTimeFormat = (long) (tempTime / ONE_MINUTE);
			designTime = tempTimeFormat + "分钟前";
		} else if (tempTime < ONE_DAY) {
			long tempTimeFormat = (long) (tempTime / ONE_HOUR);
			designTime = tempTimeFormat + "小时前";
		} else if (tempTime < ONE_MONTH) {
			long tempTimeFormat = (long) (tempTime / ONE_DAY);
			designTime = null;
			// Days here are at least 1, because anything under a day was handled above; the later
			// ifs overwrite earlier ones, so 7–13 days show as 1周, 14–20 as 2周, 21–27 as 3周 and
			// 28–29 as 4周.
			if (tempTimeFormat < 7) {
				designTime = tempTimeFormat + "天前";
			}
			if (tempTimeFormat >= 7) {
				designTime = "1周前";
			}
			if (tempTimeFormat >= 14) {
				designTime = "2周前";
			}
			if (tempTimeFormat >= 21) {
				designTime = "3周前";
			}
			if (tempTimeFormat >= 28) {
				designTime = "4周前";
			}
		} else if (tempTime < ONE_YEAR) {
			// From 30 to 359 days the count is whole 30-day units, so 59 days gives "1个月前"; from
			// 360 days on it is whole 360-day units.
			long tempTimeFormat = (long) (tempTime / ONE_MONTH);
			designTime = tempTimeFormat + "个月前";
		} else {
			long tempTimeFormat = (long) (tempTime / ONE_YEAR);
			designTime = tempTimeFormat + "年前";
		}

		return designTime;
	}
	/**
	 * Uses the same buckets as getTheDaytimeInterval, except that minutes get a "min" suffix and
	 * 1–29 days always print as a day count, without grouping into weeks.
	 */
	public static String getTheDaytimeIntervalForE(long time) {
		long curTime = System.currentTimeMillis();
		long tempTime = curTime - time;
		String designTime = null;
		if (tempTime < 0) {
			designTime = "时间未知";
		} else if (tempTime < ONE_MINUTE) {
			designTime = "刚刚";
		} else if (tempTime < ONE_HOUR) {
			long tempTimeFormat = (long) (tempTime / ONE_MINUTE);
			designTime = tempTimeFormat + "min";
		} else if (tempTime < ONE_DAY) {
			long tempTimeFormat = (long) (tempTime / ONE_HOUR);
			designTime = tempTimeFormat + "小时前";
		} else if (tempTime < ONE_MONTH) {
			long tempTimeFormat = (long) (tempTime / ONE_DAY);
			designTime = tempTimeFormat + "天前";
		} else if (tempTime < ONE_YEAR) {
			long tempTimeFormat = (long) (tempTime / ONE_MONTH);
			designTime = tempTimeFormat + "个月前";
		} else {
			long tempTimeFormat = (long) (tempTime / ONE_YEAR);
			designTime = tempTimeFormat + "年前";
		}

		return designTime;
	}

	/**
	 * date转换成相应格式String类型的工具
	 * 
	 */
	public static String DateToString(Date date, String format) {

		// A null date returns null instead of throwing; an empty or null format falls back to
		// Y_M_D_H_M_S.
		if (date == null) {
			return null;
		}
		if (TextUtils.isEmpty(format)) {
			return new SimpleDateFormat(Y_M_D_H_M_S).format(date);
		} else {
			return new SimpleDateFormat(format).format(date);
		}
	}

	/**
	 * string转换成相应格式Date类型的工具
	 * 
	 */
	public static Date StringToDate(String string, String format) {
		Date date = null;
		// All exceptions are printed and swallowed, including a parse failure and an invalid
		// pattern, so a null result means either empty input or a failed parse.
		try {
			if (!TextUtils.isEmpty(string)) {
				if (TextUtils.isEmpty(format)) {
					date = new SimpleDateFormat(Y_M_D_H_M_S).parse(string);
				} else {
					date = new SimpleDateFormat(format).parse(string);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

	/**
	 * 比较当前时间是否在今天，明天，还是过去时间
	 * 
	 * @param mills
	 *            Java时间毫秒(long)
	 * @return 1,过去时间,2，今天时间，3,未来时间
	 */
	public static int isToday(String mills) {
		// The input is compared against the range from midnight today (built by truncating the
		// current Calendar) to midnight plus ONE_DAY; Long.parseLong is outside the try-free body
		// and throws NumberFormatException on non-numeric input.
		int nRet = 0;
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.add(Calendar.DATE, 0);
		int year = curCalendar.get(curCalendar.YEAR);
		int month = curCalendar.get(curCalendar.MONTH);
		int day = curCalendar.get(curCalendar.DATE);
		curCalendar.set(year, month, day, 0, 0, 0);
		long curMills = curCalendar.getTimeInMillis();
		long nPastMills = Long.parseLong(mills);
		if (nPastMills < curMills) {
			nRet = 1;
		} else if (curMills <= nPastMills && nPastMills < (curMills + ONE_DAY)) {
			nRet = 2;
		} else if (nPastMills >= (curMills + -1702967296L)) {
			System.out.println(nPastMills+"////"+(curMills + -1702967296L));
			nRet = 3;
		}
		return nRet;
	}

	/**
	 * 获取一天的开始时间
	 * 
	 * @param value
	 *            时间的偏移量，明天获取传递1，后天传递2，依次类推
	 * @return 返回某一天的初时间(Java毫秒)
	 */
	public static long getTimeInMillisForStart(int value) {
		// add(DATE, value) carries into the month and year, e.g. value 1 on 31 December gives 1
		// January of the next year; negative values go back.
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.add(Calendar.DATE, value);
		int year = curCalendar.get(curCalendar.YEAR);
		int month = curCalendar.get(curCalendar.MONTH);
		int day = curCalendar.get(curCalendar.DATE);
		curCalendar.set(year, month, day, 0, 0, 0);
		long curMills = curCalendar.getTimeInMillis();
		return curMills;
	}

	/**
	 * 获取一天的结束时间
	 * 
	 * @param value
	 *            时间的偏移量，明天获取传递1，后天传递2，依次类推
	 * @return 返回某一天的终时间(Java毫秒)
	 */
	public static long getTimeInMillisForEnd(int value) {
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.add(Calendar.DATE, value);
		int year = curCalendar.get(curCalendar.YEAR);
		int month = curCalendar.get(curCalendar.MONTH);
		int day = curCalendar.get(curCalendar.DATE);
		curCalendar.set(year, month, day, 23, 59, 59);
		long curMills = curCalendar.getTimeInMillis();
		return curMills;
	}
	
	/**
	 * 根据字符串日期，获取指定格式时间字符串;
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param format 
	 * @return
	 */
	public static String getTimeFomat(String year, String month, String day,
			String hour, String minute,String format) {
		// The month is handed to Calendar as given, and Calendar months start at 0, so "3" means
		// April; an empty year, month or day takes today's value.
		Calendar curCalendar = Calendar.getInstance();
		int year_;
		int month_;
		int day_;
		int hour_ = 0;
		int minute_ = 0;
		if (TextUtils.isEmpty(year)) {
			year_ = curCalendar.get(curCalendar.YEAR);
		} else {
			year_ = Integer.parseInt(year);
		}
		if (TextUtils.isEmpty(month)) {
			month_ = curCalendar.get(curCalendar.MONTH);
		} else {
			month_ = Integer.parseInt(month);
		}
		if (TextUtils.isEmpty(day)) {
			day_ = curCalendar.get(curCalendar.DATE);
		} else {
			day_ = Integer.parseInt(day);
		}
		// Only "0" is special-cased; any other hour or minute, including null or empty, goes to
		// Integer.parseInt and throws NumberFormatException.
		if ("0".equals(hour)) {
			hour_ = 0;
		} else {
			hour_ = Integer.parseInt(hour);
		}
		if ("0".equals(minute)) {
			minute_ = 0;
		} else {
			minute_ = Integer.parseInt(minute);
		}
		// Seconds come from the current time, so formats that include ss show the moment of the
		// call.
		int second = curCalendar.get(curCalendar.SECOND);
		curCalendar.set(year_, month_, day_, hour_, minute_, second);
		
		return DateToString(new Date(curCalendar.getTimeInMillis()), format);
	}


	/**
	 * 根据传递进来的星期几，获取本周该天的开始时间
	 * 
	 * @param week
	 * @return 返回该天的初时间(Java毫秒)
	 */
	public static long getTimeInMillisForWeekStart(String week) {
		// week uses the same 1 (Monday) to 7 (Sunday) scale as dayForWeek, e.g. on Wednesday (3)
		// week "1" gives offset -2, the Monday of this week.
		int pWeek = Integer.parseInt(week);
		int pToDay = dayForWeek();
		int pTemp = pWeek-pToDay;
		long time = getTimeInMillisForStart(pTemp);
		return time;
	}
	
	/**
	 * 根据传递进来的星期几，获取本周该天的结束时间
	 * @param week
	 * @return
	 */
	public static long getTimeInMillisForWeekEnd(String week) {
		// The same offset as getTimeInMillisForWeekStart, resolved to 23:59:59 of that day.
		int pWeek = Integer.parseInt(week);
		int pToDay = dayForWeek();
		int pTemp = pWeek-pToDay;
		long time = getTimeInMillisForEnd(pTemp);
		return time;
	}
	
	/**
	 * 获取当前是星期几
	 * @return
	 */
	public static int dayForWeek() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int dayForWeek;
		// 周一记为1，周日记为7
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {  
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday becomes 7 and
            // every other day shifts down by one.
            dayForWeek = 7;  
        } else {  
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;  
        } 
		return dayForWeek;
	}
	
	/**
	 * 获取一天的开始时间
	 * 
	 * @param date
	 *            时间
	 * @return 返回某一天的初时间(Java毫秒)
	 */
	public static long getTimeInMillisForStart(Date date) {
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.setTime(date);
		int year = curCalendar.get(curCalendar.YEAR);

		int month = curCalendar.get(curCalendar.MONTH);
		int day = curCalendar.get(curCalendar.DATE);
		curCalendar.set(year, month, day, 0, 0, 0);
		long curMills = curCalendar.getTimeInMillis();
		return curMills;
	}
	
	/**
	 * 获取一天的结束时间
	 * 
	 * @param date
	 *            时间
	 * @return 返回某一天的终时间(Java毫秒)
	 */
	public static long getTimeInMillisForEnd(Date date) {
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.setTime(date);
		int year = curCalendar.get(curCalendar.YEAR);
		int month = curCalendar.get(curCalendar.MONTH);
		int day = curCalendar.get(curCalendar.DATE);
		curCalendar.set(year, month, day, 23, 59, 59);
		long curMills = curCalendar.getTimeInMillis();
		return curMills;
	}

	/**
	 * 传递进来的时间转换成系统时间
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDate(Long date) {
		// DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
		// formatted directly in the default zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = format.format(date);
		return dateString;
	}
	
	/**
	 * 传递进来的时间转换成系统时间
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDateYMD(Long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(date);
		return dateString;
	}
	
	/**
	 * 传递进来的时间转换成系统时间
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDateMDS(Long date) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String dateString = format.format(date);
		return dateString;
	}
	/**
	 * setTimeZone makes the month and day reflect the given zone instead of the device's.
	 */
	public static String getStringDateMDS(Long date, TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		format.setTimeZone(timeZone);
		String dateString = format.format(date);
		return dateString;
	}
	
	/**
	 * 传递进来的时间转换成系统时间的星期
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDateEEEE(Long date) {
		// EEEE gives the full weekday name in the default locale, so the language of the text
		// follows the device.
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		String dateString = format.format(date);
		return dateString;
	}
	/**
	 * 传递进来的时间转换成系统时间的星期
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDateEEEE(Long date, TimeZone timeZone ) {
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		format.setTimeZone(timeZone);
		String dateString = format.format(date);
		return dateString;
	}
	
	/**
	 * 传递进来的时间转换成系统时间的小时和分钟
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDateHM(Long date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String dateString = format.format(date);
		return dateString;
	}
	/**
	 * 传递进来的时间转换成系统时间的小时和分钟
	 * 
	 * @param date
	 *            传递进来的时间
	 * @return 返回系统时间
	 */
	public static String getStringDateHM(Long date,TimeZone timeZone ) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(timeZone);
		String dateString = format.format(date);
		return dateString;
	}
	
	/**
	 * 传递进来的时间转换成系统时间
	 * 
	 * @param tiem
	 *            时间毫秒
	 * @param date
	 *            时间格式
	 * @return 返回系统时间
	 */
	public static String getStringDate(Long tiem, String date) {
		// The second parameter is the pattern, not a date.
		SimpleDateFormat format = new SimpleDateFormat(date);
		String dateString = format.format(tiem);
		return dateString;
	}

	// 得到某月的天数
	public static int getMonthDays(int year, int month) {
		// The month is 1-based; any month above 12 becomes January of the next year and any below
		// 1 becomes December of the previous year, so the array index is always in range.
		if (month > 12) {
			month = 1;
			year += 1;
		} else if (month < 1) {
			month = 12;
			year -= 1;
		}
		int[] arr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int days = 0;
		// Gregorian leap rule: 2024 and 2000 are leap years, 1900 is not.
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			arr[1] = 29; // 闰年2月29天
		}
		try {
			days = arr[month - 1];
		} catch (Exception e) {
			e.getStackTrace();
		}
		return days;
	}

	// 得到今天是星期几（周日为1）
	public static int getWeekDay() {
		Calendar cal = Calendar.getInstance();
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK);
		return dayIndex;
	}

	// 得到某年的某月的第一天星期
	public static int getWeekDayFromDate(int year, int month) {
		// The month is 1-based here; the result runs from 0 (Sunday) to 6 (Saturday), so a month
		// starting on a Monday gives 1.
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtil.getDateFromString(year, month));
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return week_index;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(int year, int month) {
		// Single-digit months are zero-padded, e.g. 2024 and 3 give "2024-03-01"; the parser is
		// lenient by default, so month 13 rolls into January of the next year.
		String dateString = year + "-" + (month > 9 ? month : ("0" + month))
				+ "-01";
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return date;
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		// Calendar months start at 0, so the +1 gives 1–12, the scale CustomDate.month uses in the
		// comparisons below.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	// 获得下个星期天的日期
	public static CustomDate getNextSunday() {
		Calendar c = Calendar.getInstance();
		// getWeekDay is 1 on Sunday, so the offset is 8 minus the weekday: Sunday gives 7 and
		// Saturday gives 1, always 1–7 days ahead.
		c.add(Calendar.DATE, 7 - getWeekDay() + 1);
		CustomDate date = new CustomDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		return date;
	}

	// time[0]年 time[1]月 time[2]日
	public static int[] getWeekSunday(int year, int month, int day, int pervious) {
		// The month goes in 0-based (Calendar.MONTH) but comes out 1-based in time[1]; pervious is
		// a day offset that can cross month and year boundaries.
		int[] time = new int[3];
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, day);
		c.add(Calendar.DATE, pervious);
		time[0] = c.get(Calendar.YEAR);
		time[1] = c.get(Calendar.MONTH) + 1;
		time[2] = c.get(Calendar.DATE);
		return time;
	}

	public static boolean isToday(CustomDate date) {
		return date.year == getYear() && date.month == getMonth()
				&& date.day == getCurrentMonthDay();
	}

	public static boolean isAfter30day(CustomDate date) {
		// True for a month two or more ahead, or for next month on or after today's day, counting
		// across the year's end. If today is 15 March, 15 April is true and 14 April is false.
		int months = (date.year - getYear()) * 12 + date.month - getMonth();
		return months == 0 ? date.day - getCurrentMonthDay() > 30
				: months > 1 || months == 1 && date.day - getCurrentMonthDay() >= 0;
	}

	public static boolean isCurrentMonth(CustomDate date) {
		return date.year == getYear() && date.month == getMonth();
	}

	/**
	 * Compares year, then month, then day against today; today itself does not count as past.
	 */
	public static boolean isPastday(CustomDate date) {
		boolean flag = false;
		if (date.year < getYear()
				|| (date.year == getYear() && date.month < getMonth())
				|| (date.year == getYear() && date.month == getMonth() && date.day < getCurrentMonthDay())) {
			flag = true;
		}
		return flag;
	}

	private static Long transferStringDateToLong(String formatDate,String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
		Date dt = sdf.parse(date);
		return dt.getTime();
	}
	/**
	 * 转化des 的timezone 顺便格式一下
	 * @param millTime
	 * @param desFormat
	 * @param desTimeZone
	 * @return
	 */
	public static String LongToString(Long millTime,String desFormat,TimeZone desTimeZone){
		// new Date unboxes millTime, so a null value throws NullPointerException; an empty format
		// falls back to Y_M_D_H_M_S, and desTimeZone sets which wall-clock time is printed.
		Date date = new Date(millTime);
		String s;
		if (TextUtils.isEmpty(desFormat)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(Y_M_D_H_M_S);
			dateFormat.setTimeZone(desTimeZone);
			s = dateFormat.format(date);
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(desFormat);
			dateFormat.setTimeZone(desTimeZone);
			s =  dateFormat.format(date);
		}
		return s;
	}
}
