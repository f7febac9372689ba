/*
 * Receives WeChat's callback intent and has the WeChat SDK decode it into onReq or onResp. An
 * answer goes to WechatChannel.pendingHandler as a message with what 0 and the response as obj.
 * The activity then finishes, so each answer closes it.
 */
package com.evrera.pay.example.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.evrera.pay.channel.WechatChannel;
import com.evrera.pay.example.MerchantApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The merchant's WeChat pay entry: WeChat opens it with its answer, which goes on to the SDK.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, MerchantApplication.WECHAT_APP_ID).handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored; only pay answers are passed on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (WechatChannel.pendingHandler != null) {
            // With no pending handler the answer is dropped, but the activity still finishes.
            Message.obtain(WechatChannel.pendingHandler, 0, resp).sendToTarget();
        }
        finish();
    }
}
