package com.evrera.pay.channel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.http.HttpRequest;
import com.evrera.pay.http.HttpResponse;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.http.UmfHttpManager;
import com.evrera.pay.model.AlipayModel;
import com.evrera.pay.model.PayModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.PackageUtil;
import com.evrera.pay.util.UmfLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlipayChannel extends BaseChannel implements UmfHttpCallback {
	static final String logTag = AlipayChannel.class.getSimpleName();

	volatile boolean resultHandled = false;
	WebView webView;
	/**
	 * Static, so the helper classes reach it through the static dismissPopup. Only one popup
	 * exists at a time, because pay closes any earlier one before creating another.
	 */
	private static PopupWindow popupWindow;
	/**
	 * Built with the default Handler constructor, so its messages run on the looper of the thread
	 * that creates the channel. Only message 0 is used, for the 30 second timeout.
	 */
	private Handler timeoutHandler = new AlipayTimeoutHandler(this);

	public AlipayChannel(UmfPayActivity activity) {
		super(activity);
	}

	@Override
	public void onHostDestroy() {
		// Closing the popup and removing the pending timeout here keeps the timeout from firing
		// and calling back after the host is gone.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		cancelTimeout();
		super.onHostDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UmfLog.i(logTag, "onActivityResult");
		// The request and result codes are not inspected; any call here closes the popup and
		// reports RESULT_SUCCESS.
		dismissPopup();
		Intent intent = DicConstants.getIntentForCode(this.getName(),
				DicConstants.RESULT_SUCCESS, null);
		doCallback(intent);
	}

	final void cancelTimeout() {
		timeoutHandler.removeMessages(0);
	}

	@Override
	public void requestPay(UmfOrder order) {
		// Without the Alipay app package no request is made, and RESULT_ERROR_CODE_StartApp is
		// reported at once.
		if (PackageUtil.isPackageInstalled("com.eg.android.AlipayGphone")) {
			HttpDialog.getInstance(getActivity()).showProgress(false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("productId", DicConstants.ProductId_Alipay);
			params.put("tradeNo", order.tradeNo);
			// The last argument, ProductId_Alipay, is the value doHttpSuccess compares the
			// protocol against to route this reply to payFromResponse.
			UmfHttpManager.request("500004", params, this,
					DicConstants.ProductId_Alipay);
		} else {
			Intent intent = DicConstants.getIntentForCode(this.getName(),
					DicConstants.RESULT_ERROR_CODE_StartApp, null);
			doCallback(intent);
		}
	}

	@Override
	public void requestInitPay(UmfOrder order) {
		if (PackageUtil.isPackageInstalled("com.eg.android.AlipayGphone")) {
			HttpDialog.getInstance(getActivity()).showProgress(false);
			CaHelper.requestOrderStatus(order, DicConstants.ProductId_Alipay,
					this);
		} else {
			Intent intent = DicConstants.getIntentForCode(this.getName(),
					DicConstants.RESULT_ERROR_CODE_StartApp, null);
			doCallback(intent);
		}
	}

	public void pay(PayModel paymodel) {
		// Throws ClassCastException unless the model is an AlipayModel.
		AlipayModel model = (AlipayModel) paymodel;
		final AlipayChannel channel = this;
		webView = new WebView(channel.getActivity());
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AlipayWebViewClient(channel));

		// Any earlier popup is closed first, since reassigning the static field would otherwise
		// lose the reference to it.
		dismissPopup();
		popupWindow = new PopupWindow(getActivity());
		popupWindow.setContentView(webView);
		popupWindow.showAsDropDown(getActivity().getWindow().getDecorView(), 0,
				0);
		// 超时担保
		timeoutHandler.sendEmptyMessageDelayed(0, 30000);
		// 请求url
		webView.loadUrl(model.getPayUrl());
	}

	/**
	 * Returns false when no activity in the Alipay package can view the URL, or when parsing or
	 * launching throws, so the caller can report RESULT_ERROR_CODE_StartApp. Returns true once the
	 * activity is started for result with request code 10006.
	 */
	boolean openAlipayScheme(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.eg.android.AlipayGphone");
			List<ResolveInfo> resolveInfos = getActivity().getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_ALL);
			UmfLog.i(logTag, "com.eg.android.AlipayGphone resolveInfos:"
					+ resolveInfos.size());
			if (resolveInfos.isEmpty()) {
				UmfLog.debug(logTag, "com.eg.android.AlipayGphone resolveInfos is empty");
				return false;
			}
			getActivity().startActivityForResult(intent, 10006);
			return true;
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return false;
		}
	}

	static void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void payFromResponse(HttpResponse httpResponse) {
		Map<?, ?> result = httpResponse.getResult();
		// If bank_payurl is absent, a null URL reaches pay.
		String url = (String) result.get("bank_payurl");
		AlipayModel alipayModel = new AlipayModel();
		alipayModel.setPayUrl(url);
		pay(alipayModel);
	}

	public boolean doHttpSuccess(String protocol, HttpRequest request,
			HttpResponse httpResponse) {
		// When the host activity is finishing, the reply goes to the base helper and the dialog is
		// not touched.
		if (getActivity().isFinish()) {
			return super.doHttpSuccess(protocol, request, httpResponse);
		}
		HttpDialog.getInstance(getActivity()).dismissProgress();
		// A non-success reply for ProductId_Alipay falls through to the base helper.
		if (DicConstants.ProductId_Alipay.equals(protocol)) {
			if (httpResponse.isSuccess()) {
				payFromResponse(httpResponse);
				return true;
			}
		} else if ("500003".equals(protocol)) {
			try {
				if (httpResponse.isSuccess()) {
					payFromResponse(httpResponse);
					return true;
				}
			} catch (Exception e) {
				UmfLog.e(logTag, e.getMessage(), e);
			}
			Intent intent = DicConstants.getIntentForCode(null,
					DicConstants.RESULT_ERROR_CODE_INIT, null);
			doCallback(intent);
			return true;
		}
		return super.doHttpSuccess(protocol, request, httpResponse);
	}

	public boolean doHttpFailed(HttpResponse httpResponse) {
		// Only failures of protocol 500003 are handled here, with RESULT_ERROR_CODE_INIT; other
		// failures go to the base helper.
		if ("500003".equals(httpResponse.getRequest()
				.getProtocol())) {
			HttpDialog.getInstance(getActivity()).dismissProgress();
			Intent intent = DicConstants.getIntentForCode(null,
					DicConstants.RESULT_ERROR_CODE_INIT, null);
			doCallback(intent);
			return true;
		}
		return super.doHttpFailed(httpResponse);
	}

	@Override
	public String getName() {
		return "alipay";
	}
}
