/*
 * ChannelCallback adapter that forwards each channel result Intent unchanged to onPayResult of the
 * PaymentPage given at construction.
 */
package com.evrera.pay.view;

import android.content.Intent;

import com.evrera.pay.channel.ChannelCallback;

/**
 * 将支付渠道的结果交给支付页面
 */
final class PageIntentCallback implements ChannelCallback {
	private PaymentPage page;

	PageIntentCallback(PaymentPage page) {
		this.page = page;
	}

	@Override
	public final void handleIntent(Intent intent) {
		page.onPayResult(intent);
	}
}
