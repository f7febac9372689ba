/*
 * Acts on the item selected in whichever adapter backs the visible page: the add-card flag starts
 * payment on channel "upay" with no extra data, and a ChannelModel is paid through
 * payWithChannelModel.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrera.pay.model.ChannelModel;

final class SelectionClickListener implements OnClickListener {
	private PayPluginPage page;

	SelectionClickListener(PayPluginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		Object tag;
		// The selection comes from the adapter behind whichever page is showing.
		if (this.page.pageOne.getVisibility() == View.VISIBLE) {
			tag = this.page.channelAdapter.getSelectedItem();
		} else {
			tag = this.page.cardAdapter.getSelectedItem();
		}
		// Other string tags and values of any other type, including null, do nothing.
		if (tag instanceof String) {
			if ("Flag_Add_Card".equals(tag)) {
				PayPluginPage.payWithChannel(this.page, "upay", null);
			}
			return;
		}
		if (tag instanceof ChannelModel) {
			PayPluginPage.payWithChannelModel(this.page, (ChannelModel) tag);
			return;
		}
	}
}
