/*
 * Implements the HTTP callback for screens of UmfPayActivity. Both filters return false. On a
 * server-reported or transport failure it hides the shared progress dialog and shows the response
 * message as a short toast, unless the activity is already gone.
 */
package com.evrera.pay.http;

import android.widget.Toast;

import com.evrera.pay.code.UmfContext;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.UmfLog;

/**
 * Activity基类处理
 */
public class ActivityHttpCallback implements UmfHttpCallback {

	private static final String TAG = ActivityHttpCallback.class.getSimpleName();

	private UmfPayActivity activity;

	public ActivityHttpCallback(UmfPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean httpCallPreFilter(HttpRequest request) {
		return false;
	}

	@Override
	public boolean httpCallAfterFilter(HttpResponse response) {
		return false;
	}

	@Override
	public boolean doHttpSuccess(String protocol, HttpRequest request, HttpResponse response) {
		// A null or finishing activity means the screen is no longer there, so the callback only
		// logs and returns without touching the dialog or showing a toast.
		if (activity == null || activity.isFinish()) {
			UmfLog.debug(TAG, "warring : doHttpSuccess activity finished :" + response);
			return false;
		}
		// 失败
		if (!response.isSuccess()) {
			HttpDialog.getInstance(activity).dismissProgress();
			// The toast uses the application-wide context from UmfContext, not the activity, so it
			// does not depend on the screen's window.
			Toast.makeText(UmfContext.getInstance(), response.getRetMsg(), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public boolean doHttpFailed(HttpResponse response) {
		if (activity == null || activity.isFinish()) {
			UmfLog.debug(TAG, "warring : doHttpFailed activity finished :" + response);
			return false;
		}
		HttpDialog.getInstance(activity).dismissProgress();
		// 失败
		Toast.makeText(UmfContext.getInstance(), response.getRetMsg(), Toast.LENGTH_SHORT).show();
		return false;
	}

}
