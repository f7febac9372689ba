/*
 * Order data for one payment, built from a UmfRequest, with a check that the required fields are
 * present.
 */
package com.evrera.pay.model;

import android.text.TextUtils;

import com.evrera.pay.sdk.UmfRequest;

public class UmfOrder {
    public String tradeNo;
    public String merId;
    /**
     * 会员号
     */
    public String merCustId;
    public String orderAmount;
    /**
     * 默认 01
     */
    public String amtType = "01";
    public String sign;
    /**
     * 订单的协议流水号
     */
    public String pAgreementId;


    /**
     * Only tradeNo, merId, sign and orderAmount are required; merCustId, amtType and pAgreementId
     * may be empty.
     */
    public boolean isValid(){
        if(TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(merId) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderAmount)){
            return false;
        }
        return true;
    }

    /**
     * amtType is overwritten by request.amountType even when that is null, so the "01" default
     * holds only for orders built directly. pAgreementId is not set here.
     */
    public static UmfOrder createOrder(UmfRequest request){
        UmfOrder order = new UmfOrder();
        order.merId = request.merId;
        order.merCustId = request.merCustId;
        order.tradeNo = request.tradeNo;
        order.orderAmount = request.amount;
        order.amtType = request.amountType;
        order.sign = request.sign;
        return order;
    }
}
