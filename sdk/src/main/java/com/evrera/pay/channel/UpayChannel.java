/*
 * Runs the Upay path through an in-app cashier page. requestPay or requestInitPay shows a progress
 * dialog and sends an agreement query. doHttpSuccess reads a URL from the reply, and pay opens it
 * in a CashierPage pushed onto the activity's page controller. The channel registers itself as
 * that page's ChannelCallback and passes each intent on to its own callback, so the page's result
 * reaches whoever set up this channel.
 */
package com.evrera.pay.channel;

import android.content.Intent;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.http.HttpRequest;
import com.evrera.pay.http.HttpResponse;
import com.evrera.pay.http.UrlQueryParser;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.model.PayModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.model.UpayModel;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.ConfigCache;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.view.CashierPage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UpayChannel extends BaseChannel implements ChannelCallback,
		UmfHttpCallback {

	private static final String logTag = UpayChannel.class.getSimpleName();
	/**
	 * Tag for the query sent by requestInitPay. doHttpSuccess and doHttpFailed compare against it
	 * to apply the init error handling.
	 */
	private String protocol = "Protocol_Pay";

	public UpayChannel(UmfPayActivity activity) {
		super(activity);
	}

	@Override
	public void pay(PayModel paymodel) {
		UpayModel model = (UpayModel) paymodel;
		CashierPage page = new CashierPage(this.getActivity());
		this.getActivity().getPageController().pushPage(page);
		String url = model.getUrl();
		page.loadUrl(url);
		page.setChannelCallback(this);
	}

	@Override
	public void requestPay(UmfOrder order) {
		super.requestPay(order);
		HttpDialog.getInstance(getActivity()).showProgress(false);
		// Uses the order's pAgreementId and the tag Protocol_Upay, whose reply doHttpSuccess
		// routes to payFromResponse.
		CaHelper.requestAgreementQuery(order, order.pAgreementId, this,
				"Protocol_Upay");
	}

	@Override
	public void requestInitPay(UmfOrder order) {
		super.requestInitPay(order);
		HttpDialog.getInstance(getActivity()).showProgress(false);
		CaHelper.requestAgreementQuery(order, null, this, this.protocol);
	}

	@Override
	public void handleIntent(Intent intent) {
		if (this.getChannelCallback() != null) {
			this.getChannelCallback().handleIntent(intent);
		}
	}

	private void payFromResponse(HttpResponse httpResponse)
			throws UnsupportedEncodingException {
		Map<?, ?> result = httpResponse.getResult();
		String url = (String) result.get("url");
		url = URLDecoder.decode(url, "utf-8");
		Map<String, String[]> parseParams = new HashMap<String, String[]>();
		UrlQueryParser.parseQuery(parseParams, url, "utf-8");
		String[] retUrls = parseParams.get("retUrl");
		// Only the first retUrl value is kept, stored in ConfigCache under upayH5PayRetUrl. With
		// no retUrl, the cache is left unchanged.
		if (retUrls != null && retUrls.length > 0) {
			ConfigCache.putValue("upayH5PayRetUrl",
					retUrls[0]);
		}
		UmfLog.i(logTag, "=============[Upay支付]==================");
		UmfLog.i(logTag, "Umpay Url : " + url);
		UpayModel upayModel = new UpayModel();
		upayModel.setUrl(url);
		pay(upayModel);
	}

	public boolean doHttpSuccess(String protocol, HttpRequest request,
			HttpResponse httpResponse) {
		if (getActivity().isFinish()) {
			return super.doHttpSuccess(protocol, request, httpResponse);
		}
		HttpDialog.getInstance(getActivity()).dismissProgress();
		// For Protocol_Upay, an UnsupportedEncodingException is logged and the reply falls through
		// to the base helper, as does a non-success reply.
		if ("Protocol_Upay".equals(protocol)) {
			if (httpResponse.isSuccess()) {
				try {
					payFromResponse(httpResponse);
					return true;
				} catch (UnsupportedEncodingException e) {
					UmfLog.e(logTag, e.getMessage(), e);
				}
			}
		} else if (this.protocol.equals(protocol)) {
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
		// Only failures of the init query are handled here; others, including Protocol_Upay
		// failures, go to the base helper.
		if (this.protocol.equals(httpResponse.getRequest().getProtocol())) {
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
		return "upay";
	}
}
