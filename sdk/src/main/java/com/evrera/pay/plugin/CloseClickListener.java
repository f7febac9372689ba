/*
 * Finishes the activity that hosts the given PayPluginPage whenever the attached view is clicked.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
	private PayPluginPage page;

	CloseClickListener(PayPluginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		this.page.getActivity().finish();
	}
}
