package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
	private PayPluginPage fragment;

	CloseClickListener(PayPluginPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Finishes the whole host activity, not only this page.
		this.fragment.getActivity().finish();
	}
}
