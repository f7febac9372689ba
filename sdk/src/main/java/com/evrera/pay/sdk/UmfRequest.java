/*
 * Plain serializable holder for the fields of a payment request. All fields are public strings,
 * the amount included, and nothing is checked here.
 */
package com.evrera.pay.sdk;

import java.io.Serializable;

/**
 * 支付请求参数, 以 "data" 传给 UmfPayActivity
 */
public class UmfRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 支付渠道: upay, wx, samsung, alipay
     */
    public String channel;
    public String merId;
    /**
     * 会员号
     */
    public String merCustId;
    public String tradeNo;
    /**
     * 金额, 单位分
     */
    public String amount;
    public String amountType;
    public String sign;
}
