/*
 * Static string helpers; nullToEmpty returns its argument, or an empty string for null.
 */
package com.evrera.pay.util;

/**
 * 字符串辅助工具类
 * 
 */
public class StringUtil {
	static final String logTag = StringUtil.class.getSimpleName();

	private StringUtil() {
	}

	/**
	 * null 转换成 空字符串
	 */
	public static String nullToEmpty(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}
}
