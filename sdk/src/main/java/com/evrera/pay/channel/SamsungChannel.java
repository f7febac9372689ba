/*
 * Runs the Samsung Pay path through the UnionPay library. requestPay or requestInitPay shows a
 * progress dialog and queries the server for the order. doHttpSuccess takes the bankTN value from
 * the reply, and pay hands that transaction number to UPPayAssistEx.startSamsungPay. The library's
 * answer comes back through onActivityResult, which turns pay_result and result_data into a result
 * code sent with doCallback.
 */
package com.evrera.pay.channel;

import android.content.Intent;
import android.text.TextUtils;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.http.HttpRequest;
import com.evrera.pay.http.HttpResponse;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.http.UmfHttpManager;
import com.evrera.pay.model.PayModel;
import com.evrera.pay.model.SamsungPayModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.MyJson;
import com.evrera.pay.util.UmfLog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

public class SamsungChannel extends BaseChannel implements UmfHttpCallback {
	private static final String logTag = SamsungChannel.class.getSimpleName();
	private static final String PAY_MODE = "00";

	public SamsungChannel(UmfPayActivity activity) {
		super(activity);
	}

	@Override
	public void pay(PayModel paymodel) {
		SamsungPayModel model = (SamsungPayModel) paymodel;

		String tn = model.getTn();
		UmfLog.i(logTag, "=============[三星支付] start==================");
		UmfLog.i(logTag, "[三星支付] TN  : " + tn);
		UmfLog.i(logTag, "[三星支付] Mode: " + PAY_MODE);
		UPPayAssistEx.startSamsungPay(getActivity(), PayActivity.class, null,
				null, tn, PAY_MODE);
	}

	@Override
	public void requestPay(UmfOrder order) {
		HttpDialog.getInstance(getActivity()).showProgress(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", DicConstants.ProductId_SAMSUNG);
		params.put("tradeNo", order.tradeNo);
		// The tag Protocol_Samsung is the value doHttpSuccess matches to route this reply to
		// payFromResponse.
		UmfHttpManager.request("500004", params,
				this, "Protocol_Samsung");
	}

	@Override
	public void requestInitPay(UmfOrder order) {
		HttpDialog.getInstance(getActivity()).showProgress(false);
		CaHelper.requestOrderStatus(order, DicConstants.ProductId_SAMSUNG, this);
	}

	private void payFromResponse(HttpResponse httpResponse) {
		Map<?, ?> result = httpResponse.getResult();
		// A missing bankTN gives a null transaction number, which is passed to the library
		// unchanged.
		String tn = (String) result.get("bankTN");
		SamsungPayModel samsungPayModel = new SamsungPayModel();
		samsungPayModel.setTn(tn);
		pay(samsungPayModel);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Starts as RESULT_FAIL, so anything not matched below is reported as a failure, including
		// a missing intent or an unknown pay_result.
		String code = DicConstants.RESULT_FAIL;
		Map<String, Object> retMap = new HashMap<String, Object>();
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		UmfLog.i(logTag, "=============[三星支付] Result==================");
		UmfLog.i(logTag, payResult);
		UmfLog.i(logTag, "===============================================");
		retMap.put("pay_result", payResult);
		// Success needs more than the flag: result_data must parse to a map with a non-empty sign
		// and data. For example, pay_result SUCCESS with result_data {"sign":"s","data":"d"} gives
		// RESULT_SUCCESS, while success with no result_data stays RESULT_FAIL. data is non-null
		// here, because payResult is only non-null when data is.
		if ("success".equalsIgnoreCase(payResult)) {
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				retMap.put("result_data", result);
				Map<String, Object> dataMap = MyJson.jsonToMap(result);

				// A null map from jsonToMap leaves the code at RESULT_FAIL.
				if (dataMap != null) {

					String sign = (String) dataMap.get("sign");
					String payData = (String) dataMap.get("data");

					if (!TextUtils.isEmpty(payData) && !TextUtils.isEmpty(sign)
							&& !TextUtils.isEmpty(PAY_MODE)) {
						code = DicConstants.RESULT_SUCCESS;

					}
				}
			}
		} else if ("fail".equalsIgnoreCase(payResult)) {
			code = DicConstants.RESULT_FAIL;
		} else if ("cancel".equalsIgnoreCase(payResult)) {
			code = DicConstants.RESULT_CANCEL;
		}

		// retMap always carries pay_result, even when it is null, and carries result_data when
		// present, so the receiver gets the raw values whatever the code.
		Intent intent = DicConstants.getIntentForCode(this.getName(), code,
				retMap);
		this.doCallback(intent);
	}

	public boolean doHttpSuccess(String protocol, HttpRequest request,
			HttpResponse httpResponse) {
		// While the host is finishing, the reply goes straight to the base helper.
		if (getActivity().isFinish()) {
			return super.doHttpSuccess(protocol, request, httpResponse);
		}
		HttpDialog.getInstance(getActivity()).dismissProgress();
		if ("Protocol_Samsung".equals(protocol)) {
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
		// Only 500003 failures are handled here; the rest go to the base helper.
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
		return "samsung";
	}
}
