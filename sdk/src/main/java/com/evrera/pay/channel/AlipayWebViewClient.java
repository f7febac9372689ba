package com.evrera.pay.channel;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.util.UmfLog;

final class AlipayWebViewClient extends WebViewClient {
	private AlipayChannel alipayChannel;

	AlipayWebViewClient(AlipayChannel alipayChannel) {
		this.alipayChannel = alipayChannel;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		UmfLog.i(AlipayChannel.logTag, "shouldOverrideUrlLoading url:" + url);
		// 拦截支付宝唤起链接, 交给支付宝客户端处理
		if (url.indexOf("alipays://") == 0) {
			if (!alipayChannel.resultHandled) {
				alipayChannel.resultHandled = true;
				alipayChannel.cancelTimeout();
				HttpDialog.getInstance(alipayChannel.getActivity()).dismissProgress();
				AlipayChannel.dismissPopup();
				// If no activity can take the link, the failure is reported at once with
				// RESULT_ERROR_CODE_StartApp.
				if (!alipayChannel.openAlipayScheme(url)) {
					Intent intent = DicConstants.getIntentForCode(
							alipayChannel.getName(),
							DicConstants.RESULT_ERROR_CODE_StartApp, null);
					alipayChannel.doCallback(intent);
				}
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (!alipayChannel.resultHandled) {
			alipayChannel.resultHandled = true;
			alipayChannel.cancelTimeout();
			HttpDialog.getInstance(alipayChannel.getActivity()).dismissProgress();
			AlipayChannel.dismissPopup();
			Intent intent = DicConstants.getIntentForCode(
					alipayChannel.getName(), DicConstants.RESULT_FAIL, null);
			alipayChannel.doCallback(intent);
		}
	}
}
