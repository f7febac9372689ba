/*
 * Callback for one HTTP request: two filter hooks and separate success and failure handlers, each
 * returning a boolean.
 */
package com.evrera.pay.http;

/**
 * 消息回调处理
 */
public interface UmfHttpCallback {
    boolean httpCallPreFilter(HttpRequest request);

    boolean httpCallAfterFilter(HttpResponse response);

    boolean doHttpSuccess(String protocol, HttpRequest request, HttpResponse response);

    boolean doHttpFailed(HttpResponse response);
}
