/*
 * Fires the 30 second timeout set by AlipayChannel.pay. If no result has been reported yet, it
 * marks one as handled, stops the WebView, closes the dialog and popup, and reports
 * RESULT_ERROR_CODE_StartApp.
 */
package com.evrera.pay.channel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;

final class AlipayTimeoutHandler extends Handler {
	private AlipayChannel alipayChannel;

	AlipayTimeoutHandler(AlipayChannel alipayChannel) {
		this.alipayChannel = alipayChannel;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!alipayChannel.resultHandled) {
			alipayChannel.resultHandled = true;
			alipayChannel.webView.stopLoading();
			HttpDialog.getInstance(alipayChannel.getActivity())
					.dismissProgress();
			AlipayChannel.dismissPopup();
			Intent intent = DicConstants.getIntentForCode(
					alipayChannel.getName(), DicConstants.RESULT_ERROR_CODE_StartApp, null);
			alipayChannel.doCallback(intent);
		}
	}
}
