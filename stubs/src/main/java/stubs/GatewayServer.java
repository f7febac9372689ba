// Stand-in for the payment gateway, which can't be had here: the JDK's HTTP server on 127.0.0.1,
// on a port chosen at start. It does the SDK's encrypted exchange for real (session key under its
// own RSA key, AES fields, SHA-1 signatures), serves the products and saved cards of
// gateway-data.json, keeps orders in memory by tradeNo, and serves the H5 cashier and the Alipay
// pages. Like a billing stand-in, the cashier answers unpaid unless a test's own call sets the
// order paid.
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class GatewayServer {

    /** The key id under which the SDK keeps this gateway's certificate. */
    public static final String KEY_ID = "stub-1";

    private static final String API_PATH = "/wfPay/bussinessApi";
    private static final String GBK = "GBK";

    private final HttpServer server;
    private final PrivateKey privateKey;
    private final byte[] certificate;
    private final JSONObject data;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final AtomicInteger serial = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private volatile Map<String, String> lastParams;
    private volatile boolean tamperNext;
    private volatile String certificateUpdateId;

    private GatewayServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = GatewayServer.class.getResourceAsStream("/gateway.p12")) {
            keyStore.load(in, "stubpass".toCharArray());
        }
        privateKey = (PrivateKey) keyStore.getKey("gateway", "stubpass".toCharArray());
        certificate = keyStore.getCertificate("gateway").getEncoded();
        try (InputStream in = GatewayServer.class.getResourceAsStream("/gateway-data.json")) {
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(API_PATH, this::handleApi);
        server.createContext("/cashier", this::handleCashier);
        server.createContext("/alipay", this::handleAlipay);
        server.createContext("/return", exchange -> send(exchange, 200, "text/html", "<html><body>支付结果</body></html>"));
    }

    public static GatewayServer start() throws Exception {
        GatewayServer gateway = new GatewayServer();
        gateway.server.start();
        return gateway;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return base() + API_PATH;
    }

    /** The gateway's certificate as hex, the form CaHelper.saveCert keeps. */
    public String certificateHex() {
        return hex(certificate);
    }

    public void setPaid(String tradeNo) {
        paid.add(tradeNo);
    }

    /** The decrypted parameters of the last request. */
    public Map<String, String> lastParams() {
        return lastParams;
    }

    /** The next answer's signature does not match its body. */
    public void tamperNextAnswer() {
        tamperNext = true;
    }

    /** The next answer is a certificate update (00160120) carrying this gateway's certificate. */
    public void sendCertificateUpdate(String certId) {
        certificateUpdateId = certId;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            Headers headers = exchange.getRequestHeaders();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            String key = new String(rsa.doFinal(unhex(headers.getFirst("ssfe"))), GBK);
            String randomNum = aesDecrypt(key, headers.getFirst("randomNum"));
            String equInfo = aesDecrypt(key, headers.getFirst("equInfo"));
            String safeChick = aesDecrypt(key, headers.getFirst("safeChick"));
            String sign = aesDecrypt(key, headers.getFirst("sign"));
            String expected = sha1(headers.getFirst("keyId") + key + equInfo + safeChick + randomNum);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!expected.equalsIgnoreCase(sign) || !body.startsWith("secretData=")) {
                send(exchange, 403, "text/plain", "bad signature");
                return;
            }
            Map<String, String> params = new HashMap<>();
            for (String pair : aesDecrypt(key, body.substring("secretData=".length())).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), GBK));
                }
            }
            lastParams = params;
            send(exchange, 200, "application/json", answer(key, dispatch(params)).toString());
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject answer(String key, JSONObject inner) throws Exception {
        JSONObject root = new JSONObject();
        String updateId = certificateUpdateId;
        if (updateId != null) {
            certificateUpdateId = null;
            root.put("retCode", hex("00160120".getBytes(GBK)));
            root.put("retMsg", hex("证书更新".getBytes(GBK)));
            root.put("body", certificateHex());
            root.put("certId", hex(updateId.getBytes(GBK)));
            return root;
        }
        String body = aesEncrypt(key, inner.toString().getBytes(GBK));
        String randomNum = digits(16);
        String sign = aesEncrypt(key, sha1(body + randomNum).getBytes(GBK));
        if (tamperNext) {
            tamperNext = false;
            randomNum = digits(16);
        }
        root.put("retCode", hex("0000".getBytes(GBK)));
        root.put("retMsg", hex("成功".getBytes(GBK)));
        root.put("body", body);
        root.put("randomNum", randomNum);
        root.put("sign", sign);
        return root;
    }

    private JSONObject dispatch(Map<String, String> params) throws Exception {
        String funCode = params.get("funCode");
        String tradeNo = params.get("tradeNo");
        if ("500000".equals(funCode) || "500003".equals(funCode)) {
            JSONObject merchant = data.getJSONObject("merchants").optJSONObject(String.valueOf(params.get("merIds")));
            if (merchant == null) {
                return result("00060001", "商户不存在");
            }
            Map<String, String> order = new HashMap<>();
            order.put("merId", params.get("merIds"));
            order.put("merCustId", params.get("merCustId"));
            order.put("amount", params.get("orderAmount"));
            orders.put(tradeNo, order);
            if ("500003".equals(funCode)) {
                return payData(params.get("productId"), tradeNo, order, params);
            }
            JSONArray cards = data.getJSONObject("cards").optJSONArray(String.valueOf(params.get("merCustId")));
            return result("0000", "成功")
                    .put("amount", order.get("amount"))
                    .put("productId", merchant.getString("productId"))
                    .put("productList", merchant.getString("productList"))
                    .put("payAgreementList", cards == null ? "[]" : cards.toString());
        }
        if ("500004".equals(funCode)) {
            Map<String, String> order = orders.get(String.valueOf(tradeNo));
            return order == null ? result("00060002", "订单不存在") : payData(params.get("productId"), tradeNo, order, params);
        }
        if ("500005".equals(funCode)) {
            orders.putIfAbsent(String.valueOf(tradeNo), new HashMap<String, String>());
            String pAgreementId = params.get("pAgreementId");
            String cashier = base() + "/cashier?tradeNo=" + URLEncoder.encode(tradeNo, "UTF-8")
                    + "&pAgreementId=" + URLEncoder.encode(pAgreementId == null ? "" : pAgreementId, "UTF-8")
                    + "&retUrl=" + URLEncoder.encode(base() + "/return", "UTF-8");
            return result("0000", "成功").put("url", URLEncoder.encode(cashier, "UTF-8"));
        }
        return result("00060003", "不支持的交易");
    }

    private JSONObject payData(String productId, String tradeNo, Map<String, String> order, Map<String, String> params)
            throws Exception {
        order.put("productId", productId);
        if ("WEIXIN_PAY_ANDROID".equals(productId)) {
            Map<String, String> payInfo = new java.util.TreeMap<>();
            payInfo.put("appid", params.get("appid") == null ? "" : params.get("appid"));
            payInfo.put("partnerid", String.valueOf(order.get("merId")));
            payInfo.put("prepayid", "wx" + tradeNo + serial.incrementAndGet());
            payInfo.put("noncestr", hex(randomBytes(8)));
            payInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payInfo.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> entry : payInfo.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
            payInfo.put("sign", hex(MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(GBK))));
            return result("0000", "成功").put("payInfo", new JSONObject(payInfo).toString());
        }
        if ("SAMSUNG_PAY".equals(productId)) {
            String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%06d", serial.incrementAndGet());
            return result("0000", "成功").put("bankTN", tn);
        }
        if ("ALIPAY_PAY_ANDROID".equals(productId)) {
            return result("0000", "成功").put("bank_payurl", base() + "/alipay?tradeNo=" + URLEncoder.encode(tradeNo, "UTF-8"));
        }
        return result("00060004", "不支持的产品");
    }

    private void handleCashier(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String retCode = paid.contains(query.get("tradeNo")) ? "0000" : "0400";
        send(exchange, 200, "text/html", "<html><body><p>订单 " + query.get("tradeNo") + "</p><a href=\""
                + query.get("retUrl") + "?retCode=" + retCode + "\">返回商户</a></body></html>");
    }

    private void handleAlipay(HttpExchange exchange) throws IOException {
        String tradeNo = query(exchange).get("tradeNo");
        send(exchange, 200, "text/html", "<html><body><a href=\"alipays://platformapi/startapp?tradeNo="
                + URLEncoder.encode(String.valueOf(tradeNo), "UTF-8") + "\">打开支付宝</a></body></html>");
    }

    private static JSONObject result(String retCode, String retMsg) throws Exception {
        return new JSONObject().put("retCode", retCode).put("retMsg", retMsg);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String aesDecrypt(String key, String hexText) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unhex(key), "AES"));
        return new String(aes.doFinal(unhex(hexText)), StandardCharsets.UTF_8);
    }

    private static String aesEncrypt(String key, byte[] plain) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(unhex(key), "AES"));
        return hex(aes.doFinal(plain));
    }

    private static String sha1(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(GBK)));
    }

    private String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
