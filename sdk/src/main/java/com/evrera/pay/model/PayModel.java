package com.evrera.pay.model;

/**
 * 渠道支付要素基类
 */
public abstract class PayModel {
}
