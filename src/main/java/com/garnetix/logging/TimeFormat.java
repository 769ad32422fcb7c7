/*
 * Returns the current local time as MM-dd HH:mm:ss, without a year, using a new formatter on each
 * call.
 */
package com.garnetix.logging;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/**
 * 时间格式化类
 */

public class TimeFormat {

	@SuppressLint("SimpleDateFormat")
	public static String formatNow() {
		long dt = System.currentTimeMillis();
		return (new SimpleDateFormat("MM-dd HH:mm:ss").format(dt));
	}

}
