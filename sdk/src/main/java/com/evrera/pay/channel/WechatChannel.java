/*
 * Starts a WeChat payment through the WeChat OpenSDK and reports the outcome to the hosting
 * UmfPayActivity. requestPay sends a "Protocol_Wechat" request through UmfHttpManager, and
 * requestInitPay goes through CaHelper; both pass this object as the callback. doHttpSuccess sends
 * a successful response to startPayFromResponse, which parses the JSON "payInfo" into a PayInfo
 * and calls pay. pay builds a PayReq and hands it to IWXAPI.sendReq. Before that send, pay stores
 * a WechatResultHandler in the static pendingHandler, so only one WeChat payment can be tracked at
 * a time.
 */
package com.evrera.pay.channel;

import android.content.Intent;
import android.os.Handler;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.http.HttpRequest;
import com.evrera.pay.http.HttpResponse;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.http.UmfHttpManager;
import com.evrera.pay.model.PayInfo;
import com.evrera.pay.model.PayModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.ConfigCache;
import com.evrera.pay.util.MyJson;
import com.evrera.pay.util.UmfLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 */
public class WechatChannel extends BaseChannel implements UmfHttpCallback {
    /**
     * Not final and package-visible because WechatResultHandler logs under the same tag.
     */
    static String TAG = WechatChannel.class.getSimpleName();

    public WechatChannel(UmfPayActivity umfPayActivity) {
        super(umfPayActivity);
    }

    /**
     * Set by pay() and cleared when WeChat cannot be started or by WechatResultHandler after it
     * delivers a result, so null means no WeChat payment is awaiting its result.
     */
    public static Handler pendingHandler = null;


    /**
     * 开始支付
     */
    @Override
    public void pay(PayModel payModel) {
        // The handler is created before sendReq so that pendingHandler is already set by the time
        // a result can come back; the handler keeps this channel so it can call doCallback.
        pendingHandler = new WechatResultHandler(this);
        // The cast needs payModel to be a PayInfo; any other PayModel subtype throws
        // ClassCastException.
        PayInfo payInfo = (PayInfo) payModel;
        ConfigCache.putValue("WXAPI",payInfo.getAppId());
        IWXAPI api = WXAPIFactory.createWXAPI(this.getActivity(), null);
        // The app is registered with the same app id that is placed in req.appId below.
        api.registerApp(payInfo.getAppId());
        PayReq req = new PayReq();
        req.appId = payInfo.getAppId();
        req.partnerId = payInfo.getPartnerId();
        req.prepayId = payInfo.getPrepayId();  //预支付交易会话ID
        req.packageValue = payInfo.getPackageValue();  //扩展字段
        req.nonceStr = payInfo.getNonceStr();      //随机字符串
        req.timeStamp = payInfo.getTimeStamp();    //时间戳
        req.sign = payInfo.getSign();              //签名
        UmfLog.i(TAG,"=============[微信支付] start==================");
        UmfLog.i(TAG, "[微信支付] 支付要素：" + payModel.toString());
        // A false result only means the request could not be handed to WeChat; the payment outcome
        // itself is reported later by WechatResultHandler.
        boolean sendReq = api.sendReq(req);
        UmfLog.i(TAG, "[微信支付] 启动结果：" + sendReq);
        if (!sendReq) {
            // Cleared so that no payment looks pending after a failed start.
            pendingHandler = null;
            HashMap map = new HashMap();
            map.put("errCode", "");
            map.put("errStr", "sendReq false");
            // With channel "wx", getChannelCode gives "02", so the "code" extra is "02" + "0400" =
            // "020400", and channel_data carries errStr "sendReq false".
            doCallback(DicConstants.getIntentForCode("wx", DicConstants.RESULT_FAIL, map));
        }
    }


    /**
     * 界面回调
     * onActivityResult
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmfLog.i(TAG, "WechatChannel onActivityResult");
    }

    /**
     * 请求支付数据
     */
    @Override
    public void requestPay(UmfOrder order) {
        // The progress dialog is dismissed in doHttpSuccess only while the activity is not
        // finished, and in doHttpFailed only for protocol "500003"; all other cases go to
        // BaseChannel.
        HttpDialog.getInstance(this.getActivity()).showProgress(false);
        Map params = new HashMap();
        params.put("productId", DicConstants.ProductId_WECHAT);
        params.put("tradeNo", order.tradeNo);
        params.put("appid", ConfigCache.getWxApiId());
        // The last argument "Protocol_Wechat" is the protocol name that doHttpSuccess matches to
        // start the payment.
        UmfHttpManager.request("500004", params, this, "Protocol_Wechat");
    }

    /**
     * 请求初始化支付数据
     */
    @Override
    public void requestInitPay(UmfOrder order) {
        HttpDialog.getInstance(this.getActivity()).showProgress(false);
        // This channel is the callback, so the reply comes back through doHttpSuccess or
        // doHttpFailed.
        CaHelper.requestOrderStatus(order, DicConstants.ProductId_WECHAT, this);
    }

    /**
     * 调用支付
     */
    private void startPayFromResponse(HttpResponse response) {

        Map result = response.getResult();
        // Expects "payInfo" to be a JSON string; a non-String value throws ClassCastException. In
        // protocol "500003" that exception is caught in doHttpSuccess.
        String payInfoJson = (String) result.get("payInfo");
        Map payInfoMap = MyJson.jsonToMap(payInfoJson);
        PayInfo payInfo = new PayInfo();
        // The JSON keys are lowercase, and each is copied to its setter: for example "prepayid"
        // goes to setPrepayId and "package" goes to setPackageValue.
        payInfo.setAppId((String) payInfoMap.get("appid"));
        payInfo.setNonceStr((String) payInfoMap.get("noncestr"));
        payInfo.setPackageValue((String) payInfoMap.get("package"));
        payInfo.setPartnerId((String) payInfoMap.get("partnerid"));
        payInfo.setPrepayId((String) payInfoMap.get("prepayid"));
        payInfo.setSign((String) payInfoMap.get("sign"));
        payInfo.setTimeStamp((String) payInfoMap.get("timestamp"));
        pay(payInfo);
    }

    /**
     * 回调
     */
    @Override
    public boolean doHttpSuccess(final String protocol, final HttpRequest request , final HttpResponse response) {
        // If the activity has finished, nothing is dismissed or started, and the response goes
        // straight to BaseChannel.
        if (!this.getActivity().isFinish()) {
            HttpDialog.getInstance(this.getActivity()).dismissProgress();
            if ("Protocol_Wechat".equals(protocol)) {
                //微信支付
                if (response.isSuccess()) {
                    this.startPayFromResponse(response);
                    return true;
                }
            } else if ("500003".equals(protocol)) {
                // 查单
                try {
                    if (response.isSuccess()) {
                        this.startPayFromResponse(response); //启动支付
                        return true;
                    }
                } catch (Exception e) {
                    UmfLog.e(TAG, e.getMessage(), e);
                }
                // Reached for an unsuccessful response or a caught exception. channelName is null,
                // so the code is "00" + "0402" = "000402", and the "channel_data" extra is not
                // added.
                doCallback(DicConstants.getIntentForCode(null, DicConstants.RESULT_ERROR_CODE_INIT, null));
                return true;
            }
        }
        // Covers other protocols, an unsuccessful "Protocol_Wechat" response and a finished
        // activity.
        return super.doHttpSuccess(protocol, request, response);
    }

    /**
     * 回调
     */
    @Override
    public boolean doHttpFailed(final HttpResponse response) {
        // Only failures of protocol "500003" are handled here; every other failure, including
        // "Protocol_Wechat", goes unchanged to BaseChannel.
        if ("500003".equals(response.getRequest().getProtocol())) {
            HttpDialog.getInstance(this.getActivity()).dismissProgress();
            doCallback(DicConstants.getIntentForCode(null, DicConstants.RESULT_ERROR_CODE_INIT, null));
            return true;
        }
        return super.doHttpFailed(response);
    }

    @Override
    public String getName() {
        // "wx" is the channelModelDic key that getIntentForCode uses through getChannelCode to
        // give the "02" prefix.
        return "wx";
    }
}
