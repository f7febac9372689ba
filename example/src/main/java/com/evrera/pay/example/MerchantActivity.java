/*
 * Keeps the SDK's answer for callers to read. onActivityResult stores the result code and data for
 * UmfPay.REQUEST_CODE only and prints the code, message and channel extras; code reads the code
 * extra back.
 */
package com.evrera.pay.example;

import android.app.Activity;
import android.content.Intent;

import com.evrera.pay.sdk.UmfPay;

/**
 * The merchant's activity: receives the SDK's result and prints it.
 */
public class MerchantActivity extends Activity {

    /**
     * Both stay null until a result for UmfPay.REQUEST_CODE arrives; Merchant.settle checks result
     * so it hands the result over only once.
     */
    public Integer resultCode;
    public Intent result;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UmfPay.REQUEST_CODE) {
            return;
        }
        this.resultCode = resultCode;
        this.result = data;
        System.out.println("result: resultCode=" + resultCode
                + " code=" + data.getStringExtra(UmfPay.RESULT_CODE)
                + " msg=" + data.getStringExtra(UmfPay.RESULT_MSG)
                + " channel=" + data.getStringExtra(UmfPay.RESULT_CHANNEL_NAME)
                + " channel_data=" + data.getStringExtra(UmfPay.RESULT_CHANNEL_DATA));
    }

    public String code() {
        // Null while no result has come.
        return result == null ? null : result.getStringExtra(UmfPay.RESULT_CODE);
    }
}
