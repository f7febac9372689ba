/*
 * Common base for the payment channels. It keeps the host UmfPayActivity, the ChannelCallback that
 * receives result intents, and an ActivityHttpCallback built from the activity; every HTTP
 * callback is delegated to that helper by default. Subclasses supply getName and pay, and override
 * requestPay or requestInitPay to start their flow. They override doHttpSuccess or doHttpFailed
 * for their own protocols and fall back to these methods for the rest. The lifecycle hooks are
 * empty, so a subclass overrides only the ones it needs.
 */
package com.evrera.pay.channel;

import android.content.Intent;
import android.os.Bundle;

import com.evrera.pay.http.ActivityHttpCallback;
import com.evrera.pay.http.HttpRequest;
import com.evrera.pay.http.HttpResponse;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.model.PayModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.view.ActivityEvent;

/**
 * 透传层(用于调用第三方SDK)抽象基类<br>
 * <br>
 * 该类继承HTTP回调接口 {@link UmfHttpCallback}
 * @see com.evrera.pay.http.UmfHttpManager
 */
public abstract class BaseChannel implements ActivityEvent, UmfHttpCallback {
	private UmfPayActivity activity;
	private ChannelCallback channelCallback;
	private ActivityHttpCallback httpCallbackHelper;
	
	public BaseChannel(UmfPayActivity activity) {
		this.activity = activity;
		this.httpCallbackHelper = new ActivityHttpCallback(this.activity);
	}
	
	public UmfPayActivity getActivity() {
		return activity;
	}

	public ChannelCallback getChannelCallback() {
		return channelCallback;
	}

	public void setChannelCallback(ChannelCallback channelCallback) {
		this.channelCallback = channelCallback;
	}
	
	/**
	 * With no callback set, the result intent is dropped silently, so setChannelCallback must be
	 * called before a flow can report anything.
	 */
	public void doCallback(Intent data) {
		if(channelCallback != null) {
			channelCallback.handleIntent(data);
		}
	}

	@Override
	public void onHostCreate(Bundle savedInstanceState) {}

	@Override
	public void onHostResume() {}

	@Override
	public void onHostPause() {}

	@Override
	public void onHostDestroy() {}

	@Override
	public boolean onHostBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	public abstract String getName();
	
	public abstract void pay(PayModel paymodel);

	/**
	 * Empty by default, so a channel that does not override it starts nothing.
	 */
	public void requestPay(UmfOrder order){}
	
	public void requestInitPay(UmfOrder order){}
	
	public boolean httpCallPreFilter(HttpRequest httpRequest) {
		return httpCallbackHelper.httpCallPreFilter(httpRequest);
	}

	public boolean httpCallAfterFilter(HttpResponse httpResponse) {
		return httpCallbackHelper.httpCallAfterFilter(httpResponse);
	}

	public boolean doHttpSuccess(String protocol, HttpRequest request, HttpResponse response) {
		return httpCallbackHelper.doHttpSuccess(protocol, request, response);
	}

	public boolean doHttpFailed(HttpResponse response) {
		return httpCallbackHelper.doHttpFailed(response);
	}
	
}
