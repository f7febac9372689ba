package com.evrera.pay.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明Dialog
 */
public final class TransparentDialog extends Dialog {

	public TransparentDialog(Context context, int themeResId) {
		super(context, themeResId);
		requestWindowFeature(1);
		Window mywindow = getWindow();
		mywindow.setGravity(17);
		mywindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.height = -2;
		lp.width = -1;
		mywindow.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}
}
