package com.evrera.pay.plugin;

import android.content.Intent;

import com.evrera.pay.channel.ChannelCallback;

final class ChannelResultCallback implements ChannelCallback {
	private PayPluginPage fragment;

	ChannelResultCallback(PayPluginPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleIntent(Intent data) {
		// For "alipay" only one boolean is passed on: whether the code contains "0406". Any other
		// channel forwards the whole intent.
		String channel = data.getStringExtra("channel");
		if ("alipay".equals(channel)) {
			PayPluginPage.slideToPayResultPage(this.fragment,
					data.getStringExtra("code").contains("0406"));
		} else {
			PayPluginPage.handlePayResult(this.fragment, data);
		}
	}
}
