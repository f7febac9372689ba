package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrera.pay.code.DicConstants;

final class UpayHelpClickListener implements OnClickListener {
	private PayPluginPage page;

	UpayHelpClickListener(PayPluginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		// Passes the page the intent built for channel "upay" with RESULT_ERROR_CODE_UserCancel.
		PayPluginPage.handlePayResult(this.page,
				DicConstants.getIntentForCode("upay", DicConstants.RESULT_ERROR_CODE_UserCancel, null));
	}
}
