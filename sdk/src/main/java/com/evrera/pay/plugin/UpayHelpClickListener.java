package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrera.pay.code.DicConstants;

final class UpayHelpClickListener implements OnClickListener {
	private PayPluginPage fragment;

	UpayHelpClickListener(PayPluginPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Passes the page the intent built for channel "upay" with RESULT_ERROR_CODE_UserCancel.
		PayPluginPage.handlePayResult(this.fragment,
				DicConstants.getIntentForCode("upay", DicConstants.RESULT_ERROR_CODE_UserCancel, null));
	}
}
