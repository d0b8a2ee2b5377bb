/*
 * Formats numbers, durations and dates into display strings and parses date strings.
 */
package com.cn.jalnerex.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * 给题的位置添加一个顿号。并在后面添加字符
	 * 
	 * @param postion
	 * @param str
	 * @return
	 */
	public static String subjectpositionAddText(int postion, String str) {
		// Example: (3, "abc") gives "3、abc".
		StringBuffer sb = new StringBuffer();
		sb.append(postion);
		sb.append("、");
		sb.append(str);
		return sb.toString();
	}

	/**
	 * 给题的位置添加斜杠，并在后面添加题目总数
	 * 
	 * @param subjectposition
	 * @param count
	 * @return
	 */
	public static String subjectPositionnAddCount(int subjectposition, int count) {
		// Example: (3, 20) gives "3/20".
		StringBuffer sb = new StringBuffer();
		sb.append(subjectposition);
		sb.append("/");
		sb.append(count);
		return sb.toString();
	}

	/**
	 * 分数后面添加单位
	 * 
	 * @param score
	 * @return
	 */
	public static String ScoreAddUnit(int score, boolean space) {
		// Example: (85, true) gives "85 分"; with false it gives "85分".
		StringBuffer sb = new StringBuffer();
		sb.append(score);
		if (space) {
			sb.append(" ");
		}
		sb.append("分");
		return sb.toString();
	}

	/**
	 * 获取两次时间的差
	 * 
	 * @param stime
	 * @param etime
	 */
	public static long getDifferScore(Date stime, Date etime) {
		// Whole seconds between the dates, truncated by integer division: dates 90,500 ms apart
		// give 90. Either date null gives 0, and etime before stime gives a negative value.
		long score = 0;
		if (null != stime && null != etime) {
			score = (etime.getTime() - stime.getTime()) / 1000;
		}
		return score;
	}

	/**
	 * 将秒转化为字符类型，显示如：X分X秒。
	 * 
	 * @param differTime
	 * @param space
	 *            ：分和秒之间，单位后面是否有空格
	 * @return
	 */
	public static String UseHourTranStr(int differTime, boolean space) {
		// Example: (125, true) gives "2 分5 秒": 125/60 is 2 minutes and 125%60 is 5 seconds, with
		// no zero padding and no hours.
		StringBuffer sb = new StringBuffer();
		sb.append(differTime / 60);
		if (space) {
			sb.append(" ");
		}
		sb.append("分");
		sb.append(differTime % 60);
		if (space) {
			sb.append(" ");
		}
		sb.append("秒");
		return sb.toString();
	}

	/**
	 * 将字符串类型的时间转换为日期类型
	 * 
	 * @param date_str
	 *            需要转换的时间格式字符串
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date strToDate(String date_str) {
		Date date;
		// A new formatter is made on each call so that no SimpleDateFormat is shared, since that
		// class is not thread-safe. Unparsable or null input is caught and returns null.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = df.parse(date_str);
		} catch (Exception ex) {
			date = null;
			AppLog.e("strToDate", "error:" + ex.getMessage());
		}
		return date;
	}

	/**
	 * 将字符串类型的时间转换为日期类型
	 * 
	 * @param date_str
	 *            需要转换的时间格式字符串
	 * @param format_str
	 *            转换的时间格式
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date strToDate(String date_str, String format_str) {
		Date date;
		// An invalid pattern makes this constructor throw IllegalArgumentException outside the
		// try, so the exception reaches the caller instead of returning null.
		SimpleDateFormat df = new SimpleDateFormat(format_str);
		try {
			date = df.parse(date_str);
		} catch (Exception ex) {
			date = null;
			AppLog.e("strToDate", "error:" + ex.getMessage());
		}
		return date;
	}
	
	/**
	 * 将时间，毫秒格式，转换为 h:m:s,也就是  小时:分钟:秒钟
	 * @param time_millis
	 * @return
	 */
	public static String useMillisToStr(long time_millis){
		StringBuffer sb = new StringBuffer();
		// Example: 3,725,000 ms is 3725 s, which gives 5 s and 62 min, so 2 min and 1 h:
		// "01:02:05". Under one hour the hour part is left out, as in "02:05".
		long count_secords = time_millis/1000;
		long secords = count_secords%60;
		long count_minu = count_secords/60;
		long minu = count_minu%60;
		long hours = count_minu/60;
		if(hours>0){
			sb.append(numberToStr(hours));
			sb.append(":");
		}
		sb.append(numberToStr(minu));
		sb.append(":");
		sb.append(numberToStr(secords));
		return sb.toString();
	}
	
	/**
	 * 将数字转换成，安照字符串格式转换,也就是长度为2. 例如：01
	 * @param number
	 * @return
	 */
	private static String numberToStr(long number){
		// Values 0 to 9 get a leading zero; larger values print unchanged, so 100 hours stays
		// "100".
		return number<=9?("0"+String.valueOf(number)):(""+number);
	}
	
}
