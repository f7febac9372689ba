/*
 * Channel payment data for Alipay: only the pay URL, kept as given.
 */
package com.evrera.pay.model;

public final class AlipayModel extends PayModel {
	private String payUrl;

	public final String getPayUrl() {
		return payUrl;
	}

	public final void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
