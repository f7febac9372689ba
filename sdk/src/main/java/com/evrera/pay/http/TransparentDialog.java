/*
 * A dialog with no title and a transparent window that is centred, full width and wrap-content
 * high, and that stays open on outside touches. HttpDialog draws its own rounded background inside
 * it.
 */
package com.evrera.pay.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明Dialog
 */
public final class TransparentDialog extends Dialog {

	public TransparentDialog(Context context, int themeResId) {
		super(context, themeResId);
		// requestWindowFeature only takes effect before content is set, which is why it is called
		// in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}
}
