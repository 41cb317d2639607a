/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern, in the default locale and time zone.
 */
package com.teltetec.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 将毫秒时间转换为指定格式的日期字符串
	 */
	public static String transferLongToDate(String format, long millis) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}
}
