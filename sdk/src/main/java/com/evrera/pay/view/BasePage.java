/*
 * Base for pages shown by UmfPayActivity: it keeps the owning activity, gives empty defaults for
 * the lifecycle hooks, onHostContentView and setUpdateView, and lets a page remove itself through
 * the activity's PageController. onHostBackPressed returns false unless a subclass overrides it.
 */
package com.evrera.pay.view;

import android.content.Intent;
import android.os.Bundle;

import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;

/**
 * 页面基类
 *
 */
public abstract class BasePage implements ActivityEvent, IPage {

	private UmfPayActivity activity;

	public BasePage(UmfPayActivity activity) {
		this.activity = activity;
	}

	public void onHostCreate(Bundle savedInstanceState) {
	}

	public void onHostResume() {
	}

	public void onHostPause() {
	}

	public void onHostDestroy() {
	}

	public boolean onHostBackPressed() {
		return false;
	}

	public UmfPayActivity getActivity() {
		return activity;
	}

	public void onHostContentView() {
	}

	public void setUpdateView(UmfOrder order, Intent data) {
	}

	public void popPage() {
		activity.getPageController().popPage(this);
	}
}
