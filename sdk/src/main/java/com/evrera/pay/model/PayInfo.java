/*
 * Holds seven payment strings that are written one at a time through setters and read back through
 * getters, with toString joining them all into one multi-line text.
 */
package com.evrera.pay.model;

/**
 * Holds plain strings with no validation; every accessor is final, as is the class.
 */
public final class PayInfo extends PayModel {
	/**
	 * No constructor here sets these fields, so each starts as null and its getter returns null
	 * until the matching setter runs.
	 */
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getNonceStr() {
		return nonceStr;
	}

	public final void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public final String getPackageValue() {
		return packageValue;
	}

	public final void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public final String getPartnerId() {
		return partnerId;
	}

	public final void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public final String getPrepayId() {
		return prepayId;
	}

	public final void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public final String getSign() {
		return sign;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

	public final String getTimeStamp() {
		return timeStamp;
	}

	public final void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * The output includes sign, and every field is printed even when null.
	 */
	@Override
	public final String toString() {
		// Fields print in a different order from their declarations, each as "[label : value" plus
		// a newline with no closing bracket; for example, an unset appId gives "[appid : null".
		return (new StringBuilder("[appid : ")).append(appId).append("\n")
				.append("[prepayid : ").append(prepayId).append("\n")
				.append("[noncestr : ").append(nonceStr).append("\n")
				.append("[packageValue : ").append(packageValue).append("\n")
				.append("[partnerid : ").append(partnerId).append("\n")
				.append("[sign : ").append(sign).append("\n")
				.append("[timestamp : ").append(timeStamp).append("\n")
				.toString();
	}
}
