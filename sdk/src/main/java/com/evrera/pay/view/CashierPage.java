/*
 * A BasePage showing the H5 cashier: a toolbar whose navigation button acts as the back key, above
 * a frame where a WebView and a hidden error text take turns. The page passes itself to
 * H5PayWebViewClient. Its public hooks swap the two views, and doCallBack passes a result Intent
 * to the ChannelCallback given to setChannelCallback.
 */
package com.evrera.pay.view;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.evrera.pay.channel.ChannelCallback;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.values.ColorValues;

import java.util.HashMap;
import java.util.Map;

/**
 * 银联 H5 收银台页面
 */
public class CashierPage extends BasePage {

	public static final String LOG_TAG = CashierPage.class.getSimpleName();

	/**
	 * 结果所属的支付渠道
	 */
	String payChannel = "upay";

	/**
	 * Created only in createContentView, so loadUrl, onReceivedError and startLoading must run
	 * after it.
	 */
	private WebView webView;
	private TextView errorView;
	private ChannelCallback channelCallback;

	public CashierPage(UmfPayActivity activity) {
		super(activity);
	}

	public View createContentView() {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(ColorValues.bg);
		UmfToolbar toolbar = new UmfToolbar(getActivity());
		toolbar.setText("收银台");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new H5PayWebViewClient(this));
		errorView = new TextView(getActivity());
		errorView.setVisibility(View.GONE);
		FrameLayout content = new FrameLayout(getActivity());
		content.addView(webView);
		content.addView(errorView);
		root.addView(toolbar);
		root.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		return root;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void setChannelCallback(ChannelCallback channelCallback) {
		this.channelCallback = channelCallback;
	}

	/**
	 * With no callback set, the result Intent is dropped.
	 */
	public void doCallBack(Intent intent) {
		if (channelCallback != null) {
			channelCallback.handleIntent(intent);
		}
	}

	/**
	 * channel_data: 返回地址的 retCode
	 */
	public Map getResultBy(String code) {
		// DicConstants.getIntentForCode writes this map as channel_data JSON, for example
		// {"retCode":"0400"}.
		Map map = new HashMap();
		map.put("retCode", code);
		return map;
	}

	/**
	 * errorCode is not used; only the description is shown, in place of the web view.
	 */
	public void onReceivedError(int errorCode, String description) {
		errorView.setText(description);
		errorView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * Reverses onReceivedError, so a new load shows the web view again.
	 */
	public void startLoading() {
		errorView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
