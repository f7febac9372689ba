/*
 * On click, hands the page's stored resultIntent to returnPayResult; the secondary result listener
 * does exactly the same.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

final class ResultPrimaryClickListener implements OnClickListener {
	private UmfResultPage page;

	ResultPrimaryClickListener(UmfResultPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		this.page.returnPayResult(this.page.resultIntent);
	}
}
