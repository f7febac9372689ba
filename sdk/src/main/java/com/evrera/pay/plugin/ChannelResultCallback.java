package com.evrera.pay.plugin;

import android.content.Intent;

import com.evrera.pay.channel.ChannelCallback;
import com.evrera.pay.code.DicConstants;

final class ChannelResultCallback implements ChannelCallback {
	private PayPluginPage page;

	ChannelResultCallback(PayPluginPage page) {
		this.page = page;
	}

	@Override
	public final void handleIntent(Intent data) {
		// For "alipay" only one boolean is passed on: whether the code contains
		// RESULT_ERROR_CODE_StartApp. Any other channel forwards the whole intent.
		String channel = data.getStringExtra("channel");
		if ("alipay".equals(channel)) {
			PayPluginPage.slideToPayResultPage(this.page,
					data.getStringExtra("code").contains(DicConstants.RESULT_ERROR_CODE_StartApp));
		} else {
			PayPluginPage.handlePayResult(this.page, data);
		}
	}
}
