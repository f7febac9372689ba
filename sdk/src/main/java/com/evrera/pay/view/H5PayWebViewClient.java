/*
 * Handles wap web payment navigation for a CashierPage: every page start shows loading on the
 * page, and load errors are passed to it. Each URL the web view is about to load is checked
 * against the configured return URL. On a match, the retCode query parameter picks a success or
 * fail result, and the page is popped and called back. All other URLs get the default handling.
 */
package com.evrera.pay.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.util.ConfigCache;
import com.evrera.pay.util.UmfLog;

/**
 * wap 网页支付，webViewClient
 */
public final class H5PayWebViewClient  extends WebViewClient {

	private CashierPage page;

	protected H5PayWebViewClient(CashierPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		UmfLog.i(CashierPage.LOG_TAG,"[onPageStarted]:浏览器信息"+url);
		// This runs on every page start, redirects included, so loading can show several times
		// during one payment.
		this.page.startLoading();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		UmfLog.i(CashierPage.LOG_TAG, "[onPageFinished]:浏览器信息 == "+url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		UmfLog.i(CashierPage.LOG_TAG, "[onReceivedError]:浏览器信息 ==  "+description+"失败信息"+failingUrl);
		this.page.onReceivedError(errorCode, description);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String h5PayRetUrl = ConfigCache.getH5PayReturnUrl();   //网页支付返回地址
		UmfLog.debug(CashierPage.LOG_TAG, "shouldOverrideUrlLoading url:"+url);
		UmfLog.debug(CashierPage.LOG_TAG, "h5PayRetUrl                 :"+h5PayRetUrl);
		// The empty check also keeps isReturnUrl from matching every URL and from reading index -1
		// of an empty retUrl.
		if(!TextUtils.isEmpty(h5PayRetUrl)
				&&isReturnUrl(url, h5PayRetUrl)) {
			//跳转到返回地址时，按retCode关闭页面并回调支付结果
			Uri uri=Uri.parse(url);
			String retcode = uri.getQueryParameter("retCode");
			UmfLog.debug(CashierPage.LOG_TAG, "shouldOverrideUrlLoading H5PayRetUrl retcode:"+retcode);  //交易状态码
			// A missing retCode gives null, which falls to the fail branch.
			if("0000".equals(retcode)) {
				page.popPage();
				this.page.doCallBack(DicConstants.getIntentForCode(this.page.payChannel, DicConstants.RESULT_SUCCESS, this.page.getResultBy(DicConstants.RESULT_SUCCESS)));
			} else {
				page.popPage();
				this.page.doCallBack(DicConstants.getIntentForCode(this.page.payChannel, DicConstants.RESULT_FAIL, this.page.getResultBy(DicConstants.RESULT_FAIL)));
			}
			// Returning true means the web view never loads the return URL itself.
			return true;
		} 
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * This is a prefix match that needs a boundary after the prefix. For example, with retUrl
	 * "x/ret", "x/ret?retCode=0000" matches but "x/return" does not.
	 */
	private static boolean isReturnUrl(String url, String retUrl) {
		if (url == null || !url.startsWith(retUrl)) {
			return false;
		}
		if (url.length() == retUrl.length()) {
			return true;
		}
		char next = url.charAt(retUrl.length());
		// If retUrl already ends in a separator, any continuation counts as a match.
		char last = retUrl.charAt(retUrl.length() - 1);
		return next == '?' || next == '#' || next == '/'
				|| last == '/' || last == '?' || last == '&';
	}

}
