/*
 * Runs at app start: it initialises the SDK in debug mode with the WeChat app id, starts one
 * GatewayServer for the whole process, and points the SDK at it through useGateway. Tests also
 * call useGateway to switch servers and to switch back.
 */
package com.evrera.pay.example;

import android.app.Application;

import com.evrera.pay.code.AppConstants;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.util.CaHelper;

import stubs.GatewayServer;

/**
 * The merchant app's Application: sets the SDK up, and points it at the gateway stand-in.
 */
public class MerchantApplication extends Application {

    public static final String WECHAT_APP_ID = "wx5e1a0f2d8c3b4a97";

    /**
     * Static, so it outlives each test's Application; it is started only while null, so every
     * later onCreate reuses the same server.
     */
    public static GatewayServer gateway;

    @Override
    public void onCreate() {
        super.onCreate();
        UmfPay.init(this);
        UmfPay.setDebug(true);
        UmfPay.setWeChatAppId(WECHAT_APP_ID);
        try {
            if (gateway == null) {
                gateway = GatewayServer.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        useGateway(gateway);
    }

    /** Points the SDK at a gateway: its address, and its certificate kept where CaHelper keeps it. */
    public static void useGateway(GatewayServer server) {
        AppConstants.serverUrl = server.url();
        // The url sends requests to the server, and the server's certificate is saved with
        // GatewayServer.KEY_ID as its id; tests later read that id back as the txcaid setting.
        new CaHelper().saveCert(server.certificateHex(), GatewayServer.KEY_ID);
    }
}
