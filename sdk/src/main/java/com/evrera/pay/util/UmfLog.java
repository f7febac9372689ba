/*
 * Wraps android.util.Log so that the static DEBUG flag, false by default, turns off all SDK
 * logging at once.
 */
package com.evrera.pay.util;

import android.util.Log;

/**
 * 打印功能相关<br>
 * Pass-through的意义在于DEBUG开关 统一调整调试和正式
 */
public class UmfLog {
	
	public static boolean DEBUG = false;
	public static String customTagPrefix = "u_log";

	private UmfLog() {
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		// Prints nothing even when DEBUG is on.
		if (DEBUG) {
			// 用到的时候 可以打印
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(tag, msg, tr);
		}
	}
}
