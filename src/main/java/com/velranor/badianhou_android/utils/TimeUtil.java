/*
 * Formats the current time, or a given millisecond timestamp, as text using DateUtil's pattern
 * constants. Each call builds its own SimpleDateFormat, which uses the device's default time zone.
 */
package com.velranor.badianhou_android.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 时间工具类（当前时间、时间戳、毫秒转日期）
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 获取当前时间，用作图片文件名
	 *
	 * @return e.g. "20240315093012" (yyyyMMddHHmmss)
	 */
	public static String getTime() {
		return new SimpleDateFormat(DateUtil.YMDHMMS).format(new Date());
	}

	/**
	 * 获取当前年份
	 *
	 * @return e.g. "2024"
	 */
	public static String getTimesYear() {
		return new SimpleDateFormat(DateUtil.Y).format(new Date());
	}

	/**
	 * 获取当前时间戳（毫秒），存为缓存时间
	 */
	public static String getTimestamp() {
		// Milliseconds since the epoch as decimal text, for example "1710495012000".
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 毫秒转换为年月日
	 *
	 * @return e.g. "2024-03-15"
	 */
	public static String convertToTimeYMD(long time) {
		// The time argument is milliseconds since the epoch, read in the default time zone.
		return new SimpleDateFormat(DateUtil.Y_M_D).format(new Date(time));
	}

	/**
	 * 毫秒转换为年月日时分
	 *
	 * @return e.g. "2024-03-15 09:30"
	 */
	public static String convertToTime(long time) {
		return new SimpleDateFormat(DateUtil.Y_M_D_H_M).format(new Date(time));
	}
}
