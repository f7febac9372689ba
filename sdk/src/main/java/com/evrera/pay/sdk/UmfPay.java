/*
 * Serves as the public entry point of the payment SDK. init stores the application in UmfContext,
 * and it must run before pay. pay only logs and returns if init has not run or the channel is
 * empty; otherwise it starts UmfPayActivity for a result, passing the request and the name of the
 * page class to show. The setters change the global log flag and a value kept in ConfigCache.
 */
package com.evrera.pay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.evrera.pay.code.UmfContext;
import com.evrera.pay.util.ConfigCache;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.view.PaymentPage;

/**
 * 支付入口类
 *
 */
public class UmfPay {

    private static final String TAG = UmfPay.class.getSimpleName();

    /**
     * The caller compares this value with requestCode in its own onActivityResult to recognise the
     * payment result.
     */
    public static final int REQUEST_CODE = 6568;

    public static final String RESULT_CODE = "code";
    public static final String RESULT_MSG = "msg";

    public static final String RESULT_CHANNEL_NAME = "channel";

    public static final String RESULT_CHANNEL_DATA = "channel_data";

    /**
     * 银联
     */
    public static final String CHANNEL_UPAY = "upay";
    /**
     * 三星
     */
    public static final String CHANNEL_SAMSUNG = "samsung";
    /**
     * 微信
     */
    public static final String CHANNEL_WECHAT = "wx";

    /**
     * 支付宝渠道码
     */
    public static final String CHANNEL_ALIPAY = "alipay";


    /**
     * 支付入口
     *
     * @param activity 活动页面
     * @param request  [传入参数]
     */
    public static void pay(Activity activity, UmfRequest request) {

        // A null instance means init() has not been called yet.
        if (UmfContext.getInstance() == null) {
            UmfLog.e(TAG, "启动支付插件失败 : 未初始化. ");
            UmfLog.e(TAG, "请调用初始化方法 : UmfPay.init()");
            return;
        }

        if (TextUtils.isEmpty(request.channel)) {
            UmfLog.e(TAG, "启动支付插件失败 : channel 为空. ");
            return;
        }

        // The request travels as an intent extra, so UmfRequest must be Serializable or
        // Parcelable. The page name lets UmfPayActivity create PaymentPage by reflection.
        Intent intent = new Intent(activity, UmfPayActivity.class);
        intent.putExtra("data", request);
        intent.putExtra("page", PaymentPage.class.getName());
        activity.startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * 在调用程序Application中调用,进行init
     *
     * @param application 应用
     */
    public static void init(Application application) {
        //初始化后，在任何地方可以调用UmfContext.getInstance()来获取Context实例
        UmfContext.init(application);
    }

    /**
     * 设置调试
     *
     * @param debug true 是Debug 生产请设置false
     */
    public static void setDebug(boolean debug) {
        // A static flag, so the change affects all logging after this call.
        UmfLog.DEBUG = debug;
    }

    /**
     * 设置 微信 APPID
     *
     * @param wechatAppId 微信APPID
     */
    public static void setWeChatAppId(String wechatAppId) {
        ConfigCache.putValue("WXAPI", wechatAppId);
    }


}
