/*
 * Builds an encrypted request from a parameter map. prepare() joins the non-empty params into a
 * GBK URL-encoded query string and encrypts it with a fresh AES key. It then builds headers
 * carrying that key RSA-encrypted, plus encrypted device info, an encrypted header JSON and an
 * encrypted SHA-1 sign. prepare() must run before getHeaders, getBody or getEncodedKey, which
 * otherwise return null. HttpResponseParser later uses the kept key to decrypt the reply.
 */
package com.evrera.pay.http;

import android.text.TextUtils;

import com.evrera.pay.code.AppConstants;
import com.evrera.pay.util.AesUtil;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.CryptoUtil;
import com.evrera.pay.util.DeviceInfo;
import com.evrera.pay.util.MyJson;
import com.evrera.pay.util.StringUtil;
import com.evrera.pay.util.UmfLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 报文加密
 */
public class EncryptedRequestBuilder {
	
	private static final String TAG = EncryptedRequestBuilder.class.getSimpleName();
	
	/**
	 * Set by prepare(); it is null before that call or when buildHeaders failed.
	 */
	private Map headers;
	private String body;
	/**
	 * The third field of the encryptPayload result. buildHeaders encrypts every header value with
	 * it, and HttpResponseParser uses it to decrypt sessionId, sign and body.
	 */
	private String encodedKey;
	private Map params;

	public EncryptedRequestBuilder(Map params) {
		this.params = params;
	}

	/**
	 * 构建要请求数据
	 * @return
	 */
	public final boolean prepare() {

		String plainRequestBody = buildQueryString();
		String encryptedData = encryptPayload(plainRequestBody);
		// The split expects the three values given to joinFields, in that order: encrypted key,
		// encrypted body, key. Any other count throws IllegalArgumentException instead of
		// returning false.
		String[] split = encryptedData.split("\\|");
		if (split.length != 3) {
			throw new IllegalArgumentException("secret data split error . encodeData : " + encryptedData);
		}

		Map headerParams = new HashMap();
		// Param keys are renamed for the header JSON: terminalId becomes termId and clientVersion
		// becomes version. funCode is fixed here whatever request is being sent.
		headerParams.put("rpid", params.get("rpid"));
		headerParams.put("termId", params.get("terminalId"));
		headerParams.put("userId", params.get("userId"));
		headerParams.put("version", params.get("clientVersion"));
		headerParams.put("funCode", "10020001");

		// encodedKey must be assigned before buildHeaders runs, because that method encrypts with
		// it.
		encodedKey = split[2];
		headers = buildHeaders(headerParams);
		body = "secretData=" + split[1];
		// Only headers can be null here, since buildHeaders returns null on any exception; body
		// always starts with the "secretData=" prefix.
		if (headers == null || body == null) {
			UmfLog.debug(TAG, "HTTP请求参数处理异常");
			UmfLog.debug(TAG, "HTTP Header : " + headers);
			UmfLog.debug(TAG, "HTTP Body   : " + body);
			return false;
		}

		return true;
	}

	/**
	 * 获取请求数据Header
	 * @return
	 */
	public final Map getHeaders() {
		return headers;
	}

	/**
	 * 获取请求数据Body
	 * @return
	 */
	public final String getBody() {
		return body;
	}

	/**
	 * 获取随机密钥
	 * @return
	 */
	public final String getEncodedKey(){
		return encodedKey;
	}

	/**
	 * 构建request body
	 * @return
	 */
    private String buildQueryString() {
        StringBuffer pairs = new StringBuffer();
        try {
        	UmfLog.debug(TAG, "[HTTP] Request Url :https://pay.example/wfPay/bussinessApi");
        	UmfLog.debug(TAG, "[HTTP]:请求参数 Json :" + MyJson.mapToString(params));
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> param : set) {
                String key = param.getKey();
                String value = param.getValue();
                // Null or empty values are left out of the query entirely, so {a=1, b=""} yields
                // "a=1" with no "b=".
                if (!TextUtils.isEmpty(value)) {
                    String encode = URLEncoder.encode(value, "GBK");
                    // The "&" goes in only before the second and later pairs. Pair order follows
                    // the map's iteration order.
                    if (!TextUtils.isEmpty(pairs)) {
                        pairs.append("&");
                    }
                    pairs.append(key).append("=").append(encode);
                    UmfLog.debug(TAG, "[HTTP]:请求参数明文 == " + key + ":" + encode);
                } else {
                    UmfLog.debug(TAG, "[HTTP]:请求参数明文 == " + key + ":" + value + " //未添加到请求字段");
                }
            }
        } catch (UnsupportedEncodingException e) { //should never occur
            UmfLog.e(TAG, e.getMessage(), e);
            // On an encoding failure the empty string is returned, and encryptPayload then
            // encrypts that empty body.
            return "";
        }
        return pairs.toString();
    }

    /**
     * 客户端数据加密
	 * @param requestBody
	 * @return
	 */
	private static String encryptPayload(String requestBody) {
		try {
			// A new AES key is generated on every call, so each request and its response share a
			// key of their own.
			String aesKey = AesUtil.generateKey();
			String encryptedBody = AesUtil.encrypt(requestBody, aesKey);
			String aesKeyEncrypt = CryptoUtil.encryptWithStoredKey(aesKey);
			return CryptoUtil.joinFields(aesKeyEncrypt, encryptedBody, aesKey);
		} catch (Exception e) {
			UmfLog.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 报文头构建
	 * @param headerParams
	 * @return
	 */
	private Map buildHeaders(Map headerParams) {
		try {
			Map<String, String> headers = new HashMap<>();
			// The key id comes from the stored "txcaid" setting and falls back to
			// AppConstants.DEFAULT_KEY_ID when it is empty. HttpResponseParser clears that setting
			// after a failed sign check, so the next request uses the default.
			String keyId = CaHelper.readSetting("txcaid");
			if(TextUtils.isEmpty(keyId)) {
				keyId = AppConstants.DEFAULT_KEY_ID;
			}

			//16位随机数
			String randomNum = CryptoUtil.randomDigits(16);
			//使用AES算法，密钥已被确定，对随机数进行加密
			String aesRandom = AesUtil.encrypt(randomNum, encodedKey);

			//请求Json AES密码+随机密钥
			String rsaEncryptedKey = CryptoUtil.encryptWithRsa(encodedKey, CaHelper.loadPublicKey());

			//终端信息
			StringBuffer equInfo = new StringBuffer();
			// Four device fields are joined with "||", and each null becomes empty, so the field
			// count stays four even when an id is unavailable.
			equInfo.append(StringUtil.nullToEmpty(DeviceInfo.getUniqueDeviceId()));
			equInfo.append("||").append(StringUtil.nullToEmpty(DeviceInfo.getAndroidId()));
			equInfo.append("||").append(StringUtil.nullToEmpty(DeviceInfo.getImei()));
			equInfo.append("||").append(StringUtil.nullToEmpty(DeviceInfo.getMacAddress()));

			//使用AES算法，对终端信息进行加密
			String aesEquInfo = AesUtil.encrypt(equInfo.toString(), encodedKey);

			//对请求Json进行AES加密
			String safeChick = MyJson.mapToString(headerParams);
			String aesSafeChick = AesUtil.encrypt(safeChick, encodedKey);

			//拼接请求字段和请求Json, SHA1后进行AES加密
			String keyAndFields = keyId + encodedKey + equInfo + safeChick + randomNum;
			String signHash = CryptoUtil.sha1(keyAndFields);
			String sign = AesUtil.encrypt(signHash, encodedKey);

			UmfLog.debug(TAG, "[HTTP]:header参数明文== keyId::" + keyId);
			UmfLog.debug(TAG, "[HTTP]:header参数明文== randomNum::" + randomNum);
			UmfLog.debug(TAG, "[HTTP]:header参数明文== ssfe::" + rsaEncryptedKey);
			UmfLog.debug(TAG, "[HTTP]:header参数明文== equInfo::" + equInfo);
			UmfLog.debug(TAG, "[HTTP]:header参数明文== safeChick::" + safeChick);
			UmfLog.debug(TAG, "[HTTP]:header参数明文== sign::" + signHash);

			headers.put("keyId", keyId);
			headers.put("randomNum", aesRandom);
			headers.put("equInfo", aesEquInfo);
			headers.put("ssfe", rsaEncryptedKey);
			headers.put("safeChick", aesSafeChick);
			headers.put("sign", sign);
			return headers;
		} catch (Exception e) {
			UmfLog.e(TAG, e.getMessage(), e);
		}
		return null;
	}

}
