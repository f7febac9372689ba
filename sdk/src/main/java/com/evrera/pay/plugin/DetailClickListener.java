/*
 * On click, has PayPluginPage slide back to page one, passing the held page and its pageTwo.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

final class DetailClickListener implements OnClickListener {
	private PayPluginPage page;

	DetailClickListener(PayPluginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		PayPluginPage.slideBackToPageOne(this.page, this.page.pageTwo);
	}
}
