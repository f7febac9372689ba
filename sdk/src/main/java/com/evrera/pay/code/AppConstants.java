/*
 * Shared SDK constants; serverUrl alone is not final, so the gateway address can be replaced at
 * run time.
 */
package com.evrera.pay.code;

public class AppConstants {

	/**
	 * files 目录下的缓存目录, 保存通讯证书
	 */
	public static final String FILES_SUB_DIR = "umfpay";
	public static final String cacheDir = FILES_SUB_DIR;

	public static final String DEFAULT_KEY_ID = "0001";
	public static final String SECRET_ID = "umfsdk";

	/**
	 * 支付网关地址
	 */
	public static String serverUrl = "https://pay.example/wfPay/bussinessApi";
}
