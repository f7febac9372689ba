/*
 * Channel payment data for upay: only a URL, kept as given.
 */
package com.evrera.pay.model;

public final class UpayModel extends PayModel {
	private String url;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
