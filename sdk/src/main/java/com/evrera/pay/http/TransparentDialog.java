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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window mywindow = getWindow();
		mywindow.setGravity(Gravity.CENTER);
		mywindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		mywindow.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}
}
