/*
 * Dispatches on the clicked view's tag: string flags add a card, show and slide to the card list,
 * or refresh all channels, while a ChannelModel tag becomes the selection in the visible page's
 * adapter.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrera.pay.model.ChannelModel;

final class TagClickListener implements OnClickListener {
	private PayPluginPage page;

	TagClickListener(PayPluginPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof String) {
			String flag = (String) tag;
			if ("Flag_Add_Card".equals(flag)) {
				PayPluginPage.payWithChannel(this.page, "upay", null);
			} else if ("Flag_More_Card".equals(flag)) {
				PayPluginPage.showCardList(this.page);
				PayPluginPage.slideToCardPage(this.page);
			} else if ("Flag_More_Pay".equals(flag)) {
				PayPluginPage.refreshAllChannels(this.page, false);
			} else {
				// Unrecognized string flags throw rather than being ignored.
				throw new IllegalArgumentException("未实现此类型 :" + tag);
			}
		} else if (tag instanceof ChannelModel) {
			if (this.page.pageOne.getVisibility() == View.VISIBLE) {
				this.page.channelAdapter.setSelectedItem(tag);
				// Only the channel page refreshes its submit state after a selection.
				this.page.updateSubmitState();
			} else {
				this.page.cardAdapter.setSelectedItem(tag);
			}
		}
	}
}
