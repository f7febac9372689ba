/*
 * Channel payment data for Samsung Pay: only the tn string.
 */
package com.evrera.pay.model;

public final class SamsungPayModel extends PayModel {
	private String tn;

	public final String getTn() {
		return tn;
	}

	public final void setTn(String tn) {
		this.tn = tn;
	}
}
