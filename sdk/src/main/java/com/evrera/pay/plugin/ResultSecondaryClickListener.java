/*
 * On click, hands the held UmfResultPage's resultIntent to its returnPayResult, the same action as
 * the primary listener.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

final class ResultSecondaryClickListener implements OnClickListener {
	private UmfResultPage page;

	ResultSecondaryClickListener(UmfResultPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		this.page.returnPayResult(this.page.resultIntent);
	}
}
