package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrera.pay.model.ChannelModel;

final class SelectionClickListener implements OnClickListener {
	private PayPluginPage fragment;

	SelectionClickListener(PayPluginPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Object tag;
		// The selection comes from the adapter behind whichever page is showing.
		if (this.fragment.pageOne.getVisibility() == View.VISIBLE) {
			tag = this.fragment.channelAdapter1.getSelectedItem();
		} else {
			tag = this.fragment.channelAdapter2.getSelectedItem();
		}
		ChannelModel tagChannelModel;
		// A String tag other than "Flag_Add_Card" does nothing.
		if (tag instanceof String) {
			if ("Flag_Add_Card".equals((String) tag)) {
				PayPluginPage.payWithChannel(this.fragment, "upay", null);
			}
			return;
		}
		if (tag instanceof ChannelModel) {
			tagChannelModel = (ChannelModel) tag;
			PayPluginPage.payWithChannelModel(this.fragment, tagChannelModel);
			return;
		}
	}
}
