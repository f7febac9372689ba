/*
 * Parses the JSON reply to a request built by EncryptedRequestBuilder. parse() hex-decodes plain
 * fields as GBK text and decrypts sessionId and sign with the request's AES key. It then either
 * stores a new certificate, or checks the SHA-1 of body plus randomNum against the sign and, for
 * code "0000", decrypts the body. After parse(), getDecryptedBody holds the decrypted body or
 * null, and a failed sign check also clears the stored key id and certificate file.
 */
package com.evrera.pay.http;

import android.text.TextUtils;

import com.evrera.pay.util.AesUtil;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.CryptoUtil;
import com.evrera.pay.util.UmfLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Http响应处理
 */
public class HttpResponseParser {

    private static final String TAG = HttpResponseParser.class.getSimpleName();
    /**
     * The builder must already have run prepare(), because its encoded key is used to decrypt
     * sessionId, sign and body.
     */
    private EncryptedRequestBuilder encoder;
    private String resultCode;
    private String responseText;
    private String decryptedBody;

    public HttpResponseParser(EncryptedRequestBuilder encoder, String responseText) {
        this.encoder = encoder;
        this.responseText = responseText;
    }

    public final boolean parse() {
        // Null or empty text returns false without setting the result fields.
        if (TextUtils.isEmpty(responseText)) return false;
        JSONTokener tokener = new JSONTokener(responseText);
        try {
            JSONObject jRoot = new JSONObject(tokener);
            String retCode = null;
            String retMsg = null;
            String body = null;              //encBody
            String sessionId = null;
            String randomNum = null;
            String sign = null;
            String certId = null;
            if (jRoot.has("retCode")) {
                retCode = decodeField(jRoot.getString("retCode"));
            }
            if (jRoot.has("retMsg")) {
                retMsg = decodeField(jRoot.getString("retMsg"));
            }
            if (jRoot.has("body")) {
                // body and randomNum stay as the received hex text. The sign check hashes them in
                // that form, and body is decrypted only after the check passes.
                body = jRoot.getString("body");
            }
            if (jRoot.has("sessionId")) {
                sessionId = decryptWithKey(encoder.getEncodedKey(), jRoot.getString("sessionId"));
            }
            if (jRoot.has("randomNum")) {
                randomNum = jRoot.getString("randomNum");
            }
            if (jRoot.has("sign")) {
                sign = decryptWithKey(encoder.getEncodedKey(), jRoot.getString("sign"));
            }
            if (jRoot.has("certId")) {
                certId = decodeField(jRoot.getString("certId"));
            }
            //判断状态码
            if ("00160120".equals(retCode)) { // 证书更新
                UmfLog.i(TAG, "CA证书需要更新");
                CaHelper caHelper = new CaHelper();
                // 校验证书
                if (CaHelper.verifyCert(body)) { // 校验通过
                    // 存储证书
                    caHelper.saveCert(body, certId);
                } else { // 校验失败
                    UmfLog.i(TAG, "CA证书失效或者验证失败 certId : " + certId);
                }
                setResult(retCode, retMsg, null);
            } else {
                //签名验签
                boolean ok = false;
                // body, randomNum and sign must all be non-empty; if any one is missing, the check
                // counts as failed.
                if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(randomNum) && !TextUtils.isEmpty(sign)) {
                    // The comparison ignores case, so a digest in upper- or lower-case hex matches
                    // the decrypted sign either way.
                    ok = CryptoUtil.sha1(body + randomNum).equalsIgnoreCase(sign);
                }

                if (!ok) {
                    UmfLog.debug(TAG, "[HTTP Response]: 数据解析错误");
                    //验签失败, 清除本地CA信息
                    CaHelper.saveSetting("txcaid", "");
                    File file = CaHelper.getCertFile("tx.cert.crt");
                    if (file.exists()) {
                        UmfLog.debug("CaHelper", "删除tx.cert.crt成功");
                        file.delete();
                    }
                    retMsg = "数据解析错误";
                    retCode = "400";
                    body = null;
                    setResult(retCode, retMsg, body);
                } else {
                    // When the sign passes but the code is not "0000", resultCode and
                    // decryptedBody keep their earlier values (null on a fresh parser), so parse()
                    // returns false.
                    if ("0000".equals(retCode)) {
                        String decryptBody = decryptWithKey(encoder.getEncodedKey(), body);
                        setResult(retCode, retMsg, decryptBody);
                    }
                }
            }
            UmfLog.i(TAG, "[HTTP Response] body : " + decryptedBody);
        } catch (Exception e) {
            UmfLog.e(TAG, e.getMessage(), e);
            // Any JSON, hex or decryption error sets code "400" with no body and returns false.
            setResult("400", "[HTTP Response] 数据解析错误", null);
            return false;
        }
        return "0000".equals(resultCode);
    }

    public final String getDecryptedBody() {
        return decryptedBody;
    }

    private void setResult(String code, String msg, String body) {
        resultCode = code;
        decryptedBody = body;
    }

    /**
     * 解密
     */
    private static String decryptWithKey(String key, String hexData)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                    IllegalBlockSizeException, NoSuchPaddingException {
        // The hex text is turned into bytes and then AES-decrypted; note that AesUtil.decrypt
        // takes the key as its first argument.
        return AesUtil.decrypt(key, CryptoUtil.hexToBytes(hexData));
    }

    /**
     * Decodes hex to bytes and reads them as GBK text; for example "3030" gives bytes 0x30 0x30,
     * which read as "00". Empty input gives "".
     */
    private static String decodeField(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return "";
        }

        try {
            return new String(CryptoUtil.hexToBytes(hexStr), "GBK");
        } catch (UnsupportedEncodingException e) {
            UmfLog.e(TAG, e.getMessage(), e);
        }

        return "";
    }

}
