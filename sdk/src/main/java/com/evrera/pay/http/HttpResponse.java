/*
 * Carries the outcome of one call: return code, message, result map and the request that produced
 * it. Success is decided by the return code alone.
 */
package com.evrera.pay.http;

import java.util.Map;

/**
 * HTTP响应参数 结果
 */
public class HttpResponse {

    private String retCode;
    private String retMsg;
    private Map result;
    private HttpRequest request;

    /**
     * 结果是否成功
     * @return
     */
    public boolean isSuccess(){
        // Only the exact string "0000" counts as success; null or any other code is a failure, and
        // ActivityHttpCallback then shows retMsg as a toast.
        return "0000".equals(retCode);
    }
    /**
     * 返回码
     * @return
     */
    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    /**
     * 返回信息
     * @return
     */
    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * 响应结果
     * @return
     */
    public Map getResult() {
        return result;
    }

    public void setResult(Map result) {
        this.result = result;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }
}
