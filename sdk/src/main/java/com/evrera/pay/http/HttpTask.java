/*
 * Runs one payment-service HTTP call on a background thread and hands the outcome to a callback on
 * the main thread. doInBackground merges the request's params with fixed app, device and
 * key-version fields, passes them to EncryptedRequestBuilder for headers and body, posts them with
 * postJson, and lets HttpResponseParser turn the reply into a decrypted JSON map. The three
 * failure branches build an HttpResponse with a null result and code 1000 or 1002, and
 * onPostExecute chooses the failure callback by checking for that null result. Each instance
 * carries exactly one request and one callback.
 */
package com.evrera.pay.http;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.evrera.pay.code.AppConstants;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.ConfigCache;
import com.evrera.pay.util.CryptoUtil;
import com.evrera.pay.util.DeviceInfo;
import com.evrera.pay.util.MyJson;
import com.evrera.pay.util.PackageUtil;
import com.evrera.pay.util.RootChecker;
import com.evrera.pay.util.StreamCloser;
import com.evrera.pay.util.StringUtil;
import com.evrera.pay.util.UmfLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The varargs params of execute are ignored; doInBackground reads only the request field set in
 * the constructor.
 */
public class HttpTask extends AsyncTask<Object, Integer, HttpResponse> {

    private static final String logTag = HttpTask.class.getSimpleName();

    // Callback
    private UmfHttpCallback callback;

    // Request
    private HttpRequest request;

    public HttpTask(HttpRequest request, UmfHttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Sends paramValue as the POST body and returns the response text only for HTTP 200; any other
     * status or any exception yields null, which doInBackground reports as code 1000. HTTPS
     * connections use a TlsSocketFactory instead of the default socket factory. Caller headers are
     * applied first, so the later Connection, Charset and Content-Type properties replace any
     * caller entries with the same names.
     */
    private static String postJson(String urlPath, Map httpHeads, String paramValue) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        String result = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
                TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
                httpsUrlConnection.setSSLSocketFactory(tlsSocketFactory);
            }
            if (httpHeads != null) {
                for (Object o : httpHeads.entrySet()) {
                    Map.Entry en = (Map.Entry) o;
                    connection.setRequestProperty((String) en.getKey(), (String) en.getValue());
                }
            }
            connection.setRequestMethod("POST");
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(15 * 1000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            out = connection.getOutputStream();
            out.write(paramValue.getBytes());
            out.flush();
            int resultCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resultCode) {
                in = connection.getInputStream();
                // available() is only a hint, so the buffer starts at a minimum of 32 bytes and
                // grows as copyStream writes into it.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(32, in.available()));
                CaHelper.copyStream(in, baos);
                byte[] b = baos.toByteArray();
                result = new String(b);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, leaving result null for the caller to treat
            // as a network error.
            UmfLog.e(logTag, e.getMessage(), e);
        } finally {
            // The finally block runs on success and failure alike, so the streams are closed and
            // the connection released even after a timeout.
            StreamCloser.closeQuietly(out);
            StreamCloser.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static HttpResponse buildResponse(String retCode, String retMsg, Map jsonMap) {
        HttpResponse response = new HttpResponse();
        response.setRetCode(retCode);
        response.setRetMsg(retMsg);
        response.setResult(jsonMap);
        return response;
    }

    @Override
    protected HttpResponse doInBackground(Object... params) {
        // When no key version has been stored, the request reports "0".
        String updateVersionKey = CaHelper.readSetting("UmpverKey");
        if (TextUtils.isEmpty(updateVersionKey)) {
            updateVersionKey = "0";
        }
        HashMap<String, String> data = new HashMap<String, String>();
        // Request params go in first, so any fixed key put afterwards, such as funCode or rpid,
        // overwrites a caller param with the same name.
        data.putAll(request.getParams());
        data.put("funCode", request.getFunCode());

        // 生成 RPID
        StringBuffer sb = new StringBuffer();
        // 服务类型标识
        sb.append("A");
        // 月日标识（36进制）
        sb.append(Long.toString(Long.parseLong(CaHelper.formatNow("MMdd")), 36));
        // 时间戳（无年月日，36进制）
        sb.append(Long.toString(Long.parseLong(CaHelper.formatNow("HHmmssSSS")), 36));
        // 终端ID
        // RPID is "A" + base-36 MMdd + base-36 HHmmssSSS + terminal id. For example, 1225 becomes
        // "y1" and 013005123 becomes "7qqtf". Leading zeros are lost in parseLong, so the parts
        // vary in length and have no separator.
        sb.append(DeviceInfo.getTerminalId());
        String rpid = sb.toString();
        data.put("rpid", rpid);

        // 准备数据
        data.put("appId", "YOUR_APP_ID");
        data.put("secretId", AppConstants.SECRET_ID);
        data.put("clientType", "1");
        data.put("confVersion", "2");
        data.put("channelId", "ump");
        data.put("umpKeyVersion", updateVersionKey);
        data.put("clientVersion", "2");
        data.put("appverCode", String.valueOf(PackageUtil.getVersionCode()));
        data.put("appverName", PackageUtil.getVersionName());
        data.put("appConfigVersion", ConfigCache.getProtocolVersion());
        data.put("imei", DeviceInfo.getImei());
        data.put("imsi", DeviceInfo.getImsi());
        data.put("root", RootChecker.isRooted() ? "1" : "0");
        data.put("systemVersion", Build.VERSION.RELEASE);
        data.put("resolution", DeviceInfo.getScreenResolution());
        data.put("devModel", StringUtil.nullToEmpty(Build.MODEL));
        data.put("manufacturer", StringUtil.nullToEmpty(Build.MANUFACTURER));
        data.put("deviceId", DeviceInfo.getUniqueDeviceId());
        data.put("androidId", DeviceInfo.getAndroidId());

        // wlanmac 去掉冒号分隔符
        data.put("wlanmac", DeviceInfo.getMacAddress().replace(":", ""));

        // 增加客户端MD5
        data.put("clientMD5", CryptoUtil.md5(PackageUtil.getSigningModulus()));

        {
            // When prepare() returns false, nothing is sent and the caller gets code 1002. The
            // same builder instance is later handed to HttpResponseParser along with the reply.
            EncryptedRequestBuilder requestBuilder = new EncryptedRequestBuilder(data);
            if (requestBuilder.prepare()) {

                String url = request.getUrl();
                UmfLog.i(logTag, "[HTTP]   Url     :" + url);
                UmfLog.i(logTag, "[HTTP]   Request :" + data);
                String responseStr = postJson(url, requestBuilder.getHeaders(), requestBuilder.getBody());
                UmfLog.debug(logTag, "[HTTP] responseStr: " + responseStr);
                // A null or empty reply comes from a non-200 status, a timeout or an exception in
                // postJson, and becomes code 1000 with no result map.
                if (TextUtils.isEmpty(responseStr)) {
                    return buildResponse("1000", "网络错误", null);
                }
                HttpResponseParser parser = new HttpResponseParser(requestBuilder, responseStr);
                if (parser.parse()) {
                    String decryptedBody = parser.getDecryptedBody();
                    // retCode and retMsg are read from the decrypted JSON itself, so on this path
                    // the server supplies the codes. The full map is stored as the result, and
                    // that non-null result alone sends onPostExecute down the success path.
                    Map jsonMap = MyJson.jsonToMap(decryptedBody);
                    String retCode = (String) jsonMap.get("retCode");
                    String retMsg = (String) jsonMap.get("retMsg");
                    return buildResponse(retCode, retMsg, jsonMap);
                } else {
                    return buildResponse("1002", "数据错误", null);
                }
            } else {
                // 请求数据错误
                return buildResponse("1002", "请求数据错误", null);
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground. The request is attached first so callbacks can
     * read it. A non-null result goes to httpCallAfterFilter, and doHttpSuccess runs only if the
     * filter returns false; a server retCode signalling an error still arrives here as a non-null
     * result. Exceptions thrown by the callbacks are logged and dropped.
     */
    @Override
    protected void onPostExecute(HttpResponse response) {
        super.onPostExecute(response);
        if (null != callback) {
            try {
                response.setRequest(request);
                if (null != response.getResult()) {
                    // 全局回调过滤未拦截时，走成功回调
                    if (!callback.httpCallAfterFilter(response)) {
                        callback.doHttpSuccess(request.getProtocol(), request, response);
                    }
                } else {
                    // 结果为空，走失败回调
                    callback.doHttpFailed(response);
                }
            } catch (Exception e) {
                UmfLog.e(logTag, e.getMessage(), e);
            }
        }
    }

}
