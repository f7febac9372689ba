/*
 * Holds what UmfHttpManager sets for one call: server URL, function code, protocol name and
 * parameter map. It has plain accessors and does no validation.
 */
package com.evrera.pay.http;

import java.util.Map;

/**
 * HTTP请求参数
 */
public class HttpRequest {

    private String url;
    private String funCode;
    /**
     * UmfHttpManager sets this to funCode when the caller gives an empty protocol.
     */
    private String protocol;
    private Map params;

    /**
     * 请求地址
     * @return
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 交易代码
     * @return
     */
    public String getFunCode() {
        return funCode;
    }

    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    /**
     * 请求参数
     * @return
     */
    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
