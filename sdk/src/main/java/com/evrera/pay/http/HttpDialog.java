/*
 * Keeps one process-wide progress dialog. getInstance returns a singleton and rebinds it to the
 * latest context through a weak reference. showProgress closes any open dialog and builds a
 * spinner on a rounded, semi-transparent background, and dismissProgress closes it. Because the
 * instance is shared, a dismiss from any caller closes a dialog opened by another.
 */
package com.evrera.pay.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrera.pay.util.KeyboardUtil;
import com.evrera.pay.util.UmfCompatUtil;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.util.ViewUtil;

import java.lang.ref.WeakReference;

public class HttpDialog {

    private static final String TAG = HttpDialog.class.getSimpleName();
    private static HttpDialog instance;
    private Dialog dialog;
    /**
     * Held weakly so the singleton does not keep an activity alive; get() returns null once the
     * context has been collected.
     */
    private WeakReference<Context> context;

    public static HttpDialog getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDialog();
        }
        // Every call replaces the stored context, so showProgress always uses whichever context
        // was passed most recently.
        instance.context = new WeakReference<Context>(context);
        return instance;
    }

    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean cancelable) {
        Context context = this.context.get();
        if(context instanceof Activity) {
            // The keyboard is hidden only when the context is an Activity.
            KeyboardUtil.hideKeyboard((Activity) context);
        }
        // The previous dialog is closed first, so this instance never has more than one dialog
        // showing.
        dismissProgress();

        dialog = new TransparentDialog(context, -1);
        dialog.setCancelable(cancelable);
        // The dialog is shown before its content exists; the layout built below is installed
        // afterwards through the window's setContentView.
        dialog.show();
        LayoutParams outerLpar = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        Window window = dialog.getWindow();
        // The eight radii are the x and y radius of each of the four corners, all 4dp.
        Drawable drawable = new ShapeDrawable(new RoundRectShape(new float[] { ViewUtil.dip2px(4.0F),
                ViewUtil.dip2px(4.0F), ViewUtil.dip2px(4.0F), ViewUtil.dip2px(4.0F), ViewUtil.dip2px(4.0F),
                ViewUtil.dip2px(4.0F), ViewUtil.dip2px(4.0F), ViewUtil.dip2px(4.0F) }, null, null));
        ((ShapeDrawable) drawable).setPadding(ViewUtil.dip2px(20.0F), ViewUtil.dip2px(20.0F),
                ViewUtil.dip2px(20.0F), ViewUtil.dip2px(20.0F));
        // An alpha of 170 out of 255 makes the rounded background about two-thirds opaque.
        drawable.setAlpha(170);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout contentView = new RelativeLayout(context);
        UmfCompatUtil.setBackground(contentView, drawable);
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams pbLpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pbLpar.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.addView(progressBar, pbLpar);
        LinearLayout.LayoutParams lpar = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpar.gravity = Gravity.CENTER;
        layout.addView(contentView, lpar);

        window.setContentView(layout, outerLpar);
    }

    public void dismissProgress() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared even when the dialog was no longer showing, and an exception
            // from dismiss is only logged.
            dialog = null;
        }catch (Exception e){
            UmfLog.e(TAG, e.getMessage());
        }
    }

}
