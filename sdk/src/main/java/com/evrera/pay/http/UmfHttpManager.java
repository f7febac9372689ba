/*
 * Entry point for requests. It fills an HttpRequest with the configured server URL, function code,
 * params and protocol, then runs an HttpTask with that request and the callback.
 */
package com.evrera.pay.http;

import android.text.TextUtils;

import com.evrera.pay.code.AppConstants;

import java.util.Map;

public class UmfHttpManager {

    public static void request(String funCode, Map params, UmfHttpCallback callback){
        request(funCode, params, callback, null);
    }

    public static void request(String funCode, Map params, UmfHttpCallback callback, String protocol){
        // A null or empty protocol falls back to funCode, so the three-argument form always uses
        // funCode as the protocol.
        if(TextUtils.isEmpty(protocol)){
            protocol = funCode;
        }
        HttpRequest rp = new HttpRequest();
        rp.setUrl(AppConstants.serverUrl);
        rp.setFunCode(funCode);
        rp.setParams(params);
        rp.setProtocol(protocol);
        new HttpTask(rp, callback).execute();
    }
}
