package com.evrera.pay.http;

/**
 * 消息回调处理
 */
public interface UmfHttpCallback {
    boolean httpCallPreFilter(HttpRequest rp);

    boolean httpCallAfterFilter(HttpResponse hr);

    boolean doHttpSuccess(String message, HttpRequest rp, HttpResponse hr);

    boolean doHttpFailed(HttpResponse hr);
}
