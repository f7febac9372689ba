/*
 * Hides the soft keyboard for an Activity by walking its view tree depth first from the decor view
 * until a view attached to a window is found, then asking InputMethodManager to hide input for
 * that window's token. The search stops at the first attached view, so at most one hide request is
 * made.
 */
package com.evrera.pay.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 折叠键盘工具类
 */
public class KeyboardUtil {
	private static final String logTag = KeyboardUtil.class.getSimpleName();

	private KeyboardUtil() {
	}

	/**
	 * 折叠键盘
	 * 
	 * @param activity
	 *            Activity
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getWindow().getDecorView();
		hideKeyboardInView(view);
	}

	/**
	 * 折叠键盘
	 * 
	 * @param view
	 *            要折叠的View
	 */
	private static boolean hideKeyboardInView(View view) {
		try {
			IBinder token = view.getWindowToken();
			if (token != null) {
				Context context = view.getContext();
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Returns whether the keyboard was hidden; this result ends the search even when
				// it is false.
				return inputManager.hideSoftInputFromWindow(token, 0);
			}
			// Only a detached view's children are searched, and a true from any child stops the
			// loop.
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; index++) {
					View child = viewGroup.getChildAt(index);
					boolean success = hideKeyboardInView(child);
					if (success) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// 出现异常时记录日志并返回false
			UmfLog.e(logTag, e.getMessage(), e);
		}
		return false;
	}

}
