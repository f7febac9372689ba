/*
 * Reports root when the build tags contain test-keys or any listed su path exists. Checking stops
 * at the first hit, and Build.TAGS may be null.
 */
package com.evrera.pay.util;

import android.os.Build;

import java.io.File;

/**
 * 检查设备是否已 root
 */
public final class RootChecker {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su" };

	private RootChecker() {
	}

	public static boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
