/*
 * Payment page that reads the request from the host Activity's "data" extra, builds and validates
 * an order, starts the matching payment channel, and turns the channel's result intent into the
 * Activity's result. Any setup failure finishes the Activity with RESULT_FIRST_USER and the
 * parameter error code. The channel gets forwarded onActivityResult calls and a PageIntentCallback
 * built with this page; onPayResult sets the result and finishes only for codes DicConstants marks
 * as final.
 */
package com.evrera.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrera.pay.channel.BaseChannel;
import com.evrera.pay.channel.ChannelFactory;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.util.UmfLog;

/**
 * 支付页面
 *
 */
public class PaymentPage extends BasePage {

	static final String logTag = PaymentPage.class.getSimpleName();

	private BaseChannel channel;

	public PaymentPage(UmfPayActivity activity) {
		super(activity);
	}

	public View createContentView() {
		// A plain empty View; the page adds no visible content of its own.
		return new View(getActivity());
	}

	public void onHostContentView() {
		UmfPayActivity activity = getActivity();
		// The "data" extra must hold a UmfRequest. A missing one ends with RESULT_ERROR_CODE_PARAM.
		UmfRequest request = (UmfRequest) activity.getIntent().getSerializableExtra("data");
		if (request == null) {// 如果请求参数为空
			UmfLog.e(logTag, "[初始化]检测参数为空");
			this.finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_PARAM);
			return;
		}

		UmfOrder order = UmfOrder.createOrder(request);// 构建UMF订单
		if (!order.isValid()) {// 如果参数合法性检测没通过，则回调错误码
			UmfLog.e(logTag, "[初始化]检测参数无效");
			this.finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_PARAM);
			return;
		}

		// An unsupported channel gives null and is reported as RESULT_ERROR_CODE_PARAM.
		channel = ChannelFactory.createChannel(activity, request.channel);// 创建支付渠道
		if (channel != null) {
			channel.setChannelCallback(new PageIntentCallback(this));
			Intent intent = DicConstants.getIntentForCode(null, DicConstants.RESULT_CANCEL, null);
			// Preset to cancelled, so finishing without a channel result reports cancellation.
			activity.setResult(Activity.RESULT_CANCELED, intent);// 预设结果为取消
			channel.requestInitPay(order);
		} else {
			UmfLog.e(logTag, "[初始化]当前通道不支持, Channel : " + request.channel);
			finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_PARAM);
			return;
		}
	}

	/**
	 * The result is set before finish so it is delivered; the intent carries the code under "code"
	 * and its text under "msg".
	 */
	private void finishWithResult(int resultCode, String code) {
		String msg = DicConstants.getResultMsgForCode(code);// 获取错误message
		Intent intent = new Intent();
		intent.putExtra("msg", msg);
		intent.putExtra("code", code);
		getActivity().setResult(resultCode, intent);
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The channel is null when setup failed or has not run, so results are dropped then.
		if (channel != null) {
			channel.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 处理支付渠道回调的支付结果, 并按结果码设置Activity的返回结果
	 */
	void onPayResult(Intent intent) {
		String code = intent.getStringExtra("code");
		String msg = intent.getStringExtra("msg");
		String channelName = intent.getStringExtra("channel");
		String channelData = intent.getStringExtra("channel_data");
		UmfLog.i(logTag, "[支付结果] Code        :" + code);
		UmfLog.i(logTag, "[支付结果] Msg         :" + msg);
		UmfLog.i(logTag, "[支付结果] channelName :" + channelName);
		UmfLog.i(logTag, "[支付结果] channelData :" + channelData);
		// The incoming intent is returned whole, so the caller receives code, msg, channel and
		// channel_data as sent. Success maps to RESULT_OK, cancel to RESULT_CANCELED, anything
		// else to RESULT_FIRST_USER.
		if (DicConstants.isResultOk(code)) {
			getActivity().setResult(Activity.RESULT_OK, intent);
		} else if (DicConstants.isResultCancel(code)) {
			getActivity().setResult(Activity.RESULT_CANCELED, intent);
		} else {
			getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
		}
		// For non-final codes the Activity stays open with this result set, and a later
		// onPayResult may replace it before the Activity finishes.
		if (DicConstants.isResultFinish(code)) {
			getActivity().finish();
		}
	}

}
