package com.evrera.pay.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrera.pay.model.ChannelModel;

final class TagClickListener implements OnClickListener {
	private PayPluginPage fragment;

	TagClickListener(PayPluginPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The view's tag picks the action: a flag String or a ChannelModel. Any other tag, null
		// included, is ignored.
		Object tag = v.getTag();
		if (tag instanceof String) {
			String flag = (String) tag;
			if ("Flag_Add_Card".equals(flag)) {
				PayPluginPage.payWithChannel(this.fragment, "upay", null);
			} else if ("Flag_More_Card".equals(flag)) {
				PayPluginPage.showCardList(this.fragment);
				PayPluginPage.slideToCardPage(this.fragment);
			} else if ("Flag_More_Pay".equals(flag)) {
				PayPluginPage.refreshAllChannels(this.fragment, false);
			} else if ("Flag_More_Pay".equals(flag)) {
				PayPluginPage.refreshAllChannels(this.fragment, false);
			} else {
				throw new IllegalArgumentException(new StringBuilder("未实现此类型 :")
						.append(tag).toString());
			}
		} else if (tag instanceof ChannelModel) {
			// Only a selection on the first page refreshes the submit state.
			if (this.fragment.pageOne.getVisibility() == View.VISIBLE) {
				this.fragment.channelAdapter1.setSelectedItem(tag);
				this.fragment.updateSubmitState();
			} else {
				this.fragment.channelAdapter2.setSelectedItem(tag);
			}
		}
	}
}
