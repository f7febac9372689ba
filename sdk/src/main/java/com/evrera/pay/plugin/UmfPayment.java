package com.evrera.pay.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrera.pay.code.UmfContext;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.util.UmfLog;

/**
 * 支付插件<br>
 * 调用startPay()打开内嵌支付页面<br>
 * 可以在{@link Activity#onActivityResult(int, int, Intent)}中接收支付结果<br>
 */
public class UmfPayment {

    /** 该类的日志TAG **/
    private static final String TAG = UmfPayment.class.getSimpleName();

    /**
     * <p>初始化配置信息</p>
     *
     * @param application 主APP的Application
     */
    public static void init(Application application) {
        UmfPay.init(application);
    }

    /**
     * 是否启用调试模式
     *
     * @param flag true启用调试模式
     */
    public static void setDebug(boolean flag) {
        UmfPay.setDebug(flag);
    }

    /**
     * 显示支付界面
     *
     * @param act     支付页面将返回此界面
     * @param request 请求消息体
     */
    public static void pay(Activity act, UmfRequest request) {
        UmfPay.pay(act, request);
    }

    /**
     * 启动支付插件<br>
     * <br>
     * 请在{@link Activity#onActivityResult(int, int, Intent)}中接收支付结果
     *
     * @param act     activity
     * @param request 请求消息体
     */
    public static void startPay(Activity act, UmfRequest request) {
        // Without init() there is no UmfContext, so this only logs and returns; no page opens and
        // the caller's onActivityResult is never called.
        if (UmfContext.getInstance() == null) {
            UmfLog.e(TAG, "启动支付插件失败 : 未初始化. ");
            UmfLog.e(TAG, "请调用初始化方法 : UmfPay.init()");
            return;
        }
        Intent intent = new Intent(act, UmfPayActivity.class);
        intent.putExtra("data", request);
        // The page is passed by class name, so renaming or moving PayPluginPage changes the value
        // sent here.
        intent.putExtra("page", PayPluginPage.class.getName());
        // The result comes back to act.onActivityResult with UmfPay.REQUEST_CODE (6568), so callers
        // should match on that number.
        act.startActivityForResult(intent, UmfPay.REQUEST_CODE);
    }
}
