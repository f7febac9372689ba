/*
 * Reads device identifiers (IMEI, IMSI, Wi-Fi MAC, ANDROID_ID), the screen size and a terminal
 * number from the Android system services of the SDK's shared context. The IMEI, IMSI and MAC
 * getters catch failures, log them and substitute a fixed placeholder, so only getAndroidId can
 * come back empty or null. getUniqueDeviceId hashes the identifiers together with a random UUID
 * once and stores the result through CaHelper, so later calls return the stored value;
 * getTerminalId derives its value from another stored setting.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evrera.pay.code.UmfContext;

import java.util.Random;
import java.util.UUID;

/**
 * 设备相关信息
 */
public final class DeviceInfo {
	private static final String logTag = DeviceInfo.class.getSimpleName();

	private DeviceInfo() {
	}

	/**
	 * 获取用户自定义生成的设备号(IMEI+MAC+ANDROID_ID+UUID的SHA1摘要)
	 */
	public static String getUniqueDeviceId() {
		// A new ID is generated only when the stored value is empty; the UUID keeps generated IDs
		// apart even when the hardware IDs are placeholders. If sha1 fails it yields "", which is
		// stored and so regenerated on the next call.
		String deviceId = CaHelper.readSetting("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			String uuid = UUID.randomUUID().toString().replaceAll("-", "");
			// Colons are stripped from the MAC so only its hex digits enter the hash.
			deviceId = CryptoUtil.sha1(getImei() + getMacAddress().replace(":", "") + getAndroidId() + uuid);// 生成自定义设备号
			UmfLog.i(logTag, "生成自定义设备号:" + deviceId);
			CaHelper.saveSetting("deviceId", deviceId);
		}
		return deviceId;
	}

	/**
	 * 查询IMEI
	 */
	public static String getImei() {
		Context context = UmfContext.getInstance();
		String imei = "";
		try {
			// Without READ_PHONE_STATE the service is not queried and the placeholder is returned.
			if (PackageUtil.hasPermission("android.permission.READ_PHONE_STATE")) {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = manager.getDeviceId();
			}
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage());
		}
		if (TextUtils.isEmpty(imei)) {
			imei = "000000000000000";
		}
		return imei;
	}

	/**
	 * SIM卡关联的IMSI码;
	 */
	public static String getImsi() {
		Context context = UmfContext.getInstance();
		String imsi = "";
		try {
			// No permission check is made here; a SecurityException or a null manager lands in the
			// catch and the placeholder is used.
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = manager.getSubscriberId();
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage());
		}
		if (TextUtils.isEmpty(imsi)) {
			imsi = "000000000000000";
		}
		return imsi;
	}

	/**
	 * 查询MAC地址
	 */
	public static String getMacAddress() {
		String mac = "";
		try {
			if (PackageUtil.hasPermission("android.permission.ACCESS_WIFI_STATE")) {
				WifiManager wifi = (WifiManager) UmfContext.getInstance().getSystemService(Context.WIFI_SERVICE);
				// A null WifiManager or missing connection info leaves mac empty, which takes the
				// placeholder below.
				if (wifi != null && wifi.getConnectionInfo() != null) {
					WifiInfo info = wifi.getConnectionInfo();
					mac = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage());
		}
		if (TextUtils.isEmpty(mac)) {
			mac = "00:00:00:00:00:00";
		}
		return mac;
	}

	/**
	 * 获取ANDROID_ID
	 * 
	 * @see android.provider.Settings.Secure.ANDROID_ID
	 */
	public static String getAndroidId() {
		try {
			// The provider may return null; only exceptions are turned into an empty string.
			return Settings.Secure.getString(UmfContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return "";
		}
	}

	/**
	 * 获取终端号
	 * <p>
	 * 已保存的终端号(至少10位)取末10位转为36进制, 左侧补0至7位; 否则为"ZZZ"加4位随机字符(0-9, A-Z)
	 * </p>
	 */
	public static String getTerminalId() {
		String terminalId = CaHelper.readSetting("terminalId");
		// Fewer than 10 characters, or none, takes the random branch; that value is not saved, so
		// each call yields a new "ZZZ"-prefixed ID.
		if (TextUtils.isEmpty(terminalId) || terminalId.length() < 10) {
			Random rand = new Random();
			StringBuffer randString = new StringBuffer(4);
			String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			for (int i = 0; i < 4; i++) {
				char ch = chars.charAt(rand.nextInt(chars.length()));
				randString.append(ch);
			}
			terminalId = "ZZZ" + randString.toString();
		} else {
			int length = terminalId.length();
			// Ten decimal digits stay below 36^7, so the base-36 form has at most seven characters
			// and the padding count is never negative. For the tail 1234567890, Long.toString
			// gives "kf12oi" (lowercase), padded to "0kf12oi". A non-digit tail throws
			// NumberFormatException out of this method.
			long lo = Long.parseLong(terminalId.substring(length - 10, length)); // 末10位转36进制(7位)
			String temp = Long.toString(lo, 36);
			int targetLength = 7;
			String sourceString = temp != null ? temp : "";
			StringBuffer zeros = new StringBuffer();
			int theLength = sourceString.length();
			int diff = targetLength - theLength;
			for (int i = 0; i < diff; i++) {
				zeros.append("0");
			}
			terminalId = zeros.toString() + sourceString;
		}
		return terminalId;
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static String getScreenResolution() {
		Context context = UmfContext.getInstance();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// HONEYCOMB_MR2 is API 13, where Display.getSize first appears; older devices use getWidth
		// and getHeight. Either way the result reads like "1080x1920".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			return display.getWidth() + "x" + display.getHeight();
		} else {
			Point point = new Point();
			display.getSize(point);
			return point.x + "x" + point.y;
		}
	}

}
