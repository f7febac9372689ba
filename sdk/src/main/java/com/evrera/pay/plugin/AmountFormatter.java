/*
 * Converts an integer amount in cents, given as text, into a two-decimal display string:
 * formatAmount passes it to centsToYuan, which places the decimal point by hand, then reparses and
 * reformats it. Empty or unparsable input is logged and yields an empty string.
 */
package com.evrera.pay.plugin;

import android.text.TextUtils;

import com.evrera.pay.util.UmfLog;
import com.evrera.pay.values.ColorValues;

import java.text.DecimalFormat;

public class AmountFormatter {
	private static final String logTag = AmountFormatter.class.getSimpleName();

	public static int getThemeColor() {
		return ColorValues.default_theme_color;
	}

	public static String formatAmount(String amount, boolean removeZero) {
		if (TextUtils.isEmpty(amount)) {
			return "";
		}
		try {
			// If this returns "", the parse below throws NumberFormatException, which is caught
			// and also yields "".
			String yuanStr = centsToYuan(amount);
			// The flag is not used; two decimals are always shown.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			return decimalFormat.format(Double.parseDouble(yuanStr));
		} catch (NumberFormatException e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return "";
		}
	}

	private static String centsToYuan(String cents) {
		boolean negative = false;
		long m = 0;
		try {
			if (cents.charAt(0) == '+') {
				cents = cents.substring(1);
			}
			m = Long.parseLong(cents);
			if (m < 0) {
				negative = true;
				m = Math.abs(m);
			}
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return "";
		}
		// The sign is removed before the point is placed, so short values are padded: "5" gives
		// "0.05", "-42" gives "-0.42", "1234" gives "12.34".
		String str = Long.toString(m);
		int len = str.length();
		if (len == 1) {
			if (negative) {
				return "-0.0" + str;
			} else {
				return "0.0" + str;
			}
		} else if (len == 2) {
			if (negative) {
				return "-0." + str;
			} else {
				return "0." + str;
			}
		} else {
			if (negative) {
				return "-" + str.substring(0, len - 2) + "."
						+ str.substring(len - 2);
			} else {
				return str.substring(0, len - 2) + "."
						+ str.substring(len - 2);
			}
		}
	}
}
