/*
 * Chooses between older and newer Android view and drawable calls by API level.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * 兼容性处理相关  <br>
 */
public class UmfCompatUtil {
	
	public static void setBackground(View view, Drawable drawable) {
		// setBackground is used from API 17 up; API 16 and below take setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);	
		} else {
			view.setBackgroundDrawable(drawable);	
		}
	}
	
	public static Drawable getDrawable(Context context, int res) {
		// The themed getDrawable runs only above LOLLIPOP, that is, from API 22.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			return context.getResources().getDrawable(res, context.getTheme());	
		} else {
			return context.getResources().getDrawable(res);	
		}
	}
}
