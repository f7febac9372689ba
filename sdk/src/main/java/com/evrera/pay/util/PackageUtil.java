/*
 * Queries the host app and the device through the PackageManager of the global UmfContext: the
 * signing-key modulus, version code and name, installed packages, permissions and class
 * availability. Lookup failures are logged and turned into null, 0, "" or false instead of being
 * thrown.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.evrera.pay.code.UmfContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 检查包是否安装 ClassForName 获取版本的几个小方法<br>
 * 
 */
public class PackageUtil {

	private final static String logTag = PackageUtil.class.getSimpleName();

	private PackageUtil() {
	}

	public static String getSigningModulus() {
		try {
			Context context = UmfContext.getInstance();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream in = new ByteArrayInputStream(pi.signatures[0].toByteArray());
			X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
			// The modulus is cut from the key's toString text, which comes in two layouts:
			// "modulus=..." ending at a comma, or "modulus: ..." ending at a newline, and the
			// branch below handles the first. Only the first signature is read.
			String s = cert.getPublicKey().toString();
			if (s.indexOf("modulus: ") < 0)
				return s.substring(s.indexOf("modulus=") + 8, s.indexOf(","));

			return s.substring(s.indexOf("modulus: ") + 9, s.indexOf("\n", s.indexOf("modulus:")));
		} catch (CertificateException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		} catch (NameNotFoundException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}
		// Reached when the certificate cannot be parsed or the package is not found.
		return null;
	}

	public static boolean hasPermission(String permission) {
		// The check runs only above API level M, from API 24 on; at M and below every permission
		// is reported as granted.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			if (UmfContext.getInstance().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Stays 0 when the package info cannot be found.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			Context context = UmfContext.getInstance();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		String strCode = String.valueOf(versionCode);
		// Codes longer than eight digits keep only their last eight; for example, 1234567890
		// becomes 34567890.
		if (strCode.length() > 8) {
			versionCode = Integer.valueOf(strCode.substring(strCode.length() - 8, strCode.length()));
		}
		return versionCode;
	}

	public static String getVersionName() {
		String versionName = "";
		try {
			Context context = UmfContext.getInstance();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {

		}
		return versionName;
	}

	public static boolean isPackageInstalled(String packageName) {
		try {
			Context context = UmfContext.getInstance();
			PackageManager pm = context.getPackageManager();
			// NameNotFoundException is the normal not-installed path and gives false.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null) {
				return true;
			} else {
				return false;
			}
		} catch (NameNotFoundException e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return false;
		}
	}
}
