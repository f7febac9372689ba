/*
 * Converts between dp and pixels and resolves resource ids by name, all through the global
 * UmfContext.
 */
package com.evrera.pay.util;

import android.content.Context;

import com.evrera.pay.code.UmfContext;

/**
 * View操作相关
 */
public class ViewUtil {
	
	private final static String logTag = ViewUtil.class.getSimpleName();

	private ViewUtil() {
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		Context context = UmfContext.getInstance();
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values; for example, 10dp at density 2.75
		// gives 27.5 + 0.5, so 28px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		Context context = UmfContext.getInstance();
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int getResourcesId(String name, String type) {
		Context context = UmfContext.getInstance();
		// getIdentifier returns 0 when no resource matches the name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
