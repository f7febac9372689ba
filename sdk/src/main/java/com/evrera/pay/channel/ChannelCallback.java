/*
 * Callback through which a payment channel hands its result Intent back.
 */
package com.evrera.pay.channel;

import android.content.Intent;

/**
 * 支付渠道结果回调
 */
public interface ChannelCallback {

	void handleIntent(Intent intent);
}
