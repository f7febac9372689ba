/*
 * Holds configuration values in a static in-memory map shared by the whole process. Values set
 * through putValue are read back by the typed getters, which return "" or null when a key is
 * absent.
 */
package com.evrera.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项的内存缓存 <br>
 */
public final class ConfigCache {
	
	private static Map store = new HashMap(); // 内存变量
	
	/** 协议号 */
	public static String getProtocolVersion() {
		return "1";
	}
	
	/** H5 支付回调地址 */
	public static String getH5PayReturnUrl() {			
		if (store.containsKey("upayH5PayRetUrl")) {
			return (String) store.get("upayH5PayRetUrl");
		} else {
			return "";
		}
	}
	
	/** 微信支付 appid */
	public static String getWxApiId() {			
		return (String) store.get("WXAPI");
	}
	
	@SuppressWarnings("unchecked")
	public static String putValue(String strKey, String strValue) {		
		return (String)store.put(strKey, strValue);	
	}
}
