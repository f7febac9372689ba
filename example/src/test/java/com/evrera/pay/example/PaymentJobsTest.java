/*
 * Checks SDK set-up, the input guards, each channel's direct pay path and the gateway exchange,
 * through a Merchant started with the pay entry. Tests change shared static state:
 * AppConstants.serverUrl, the SDK context, PayActivity's answer and WechatChannel.pendingHandler.
 * pointBackAtGateway therefore restores the gateway and the UnionPay answer after each test.
 * Failures outside the SDK are played by a GatewayServer stopped before or during a payment, a
 * tampered answer, a certificate update and a cut-short kept certificate.
 */
package com.evrera.pay.example;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrera.pay.channel.WechatChannel;
import com.evrera.pay.code.AppConstants;
import com.evrera.pay.code.UmfContext;
import com.evrera.pay.plugin.UmfPayment;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.view.PaymentPage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.PublicKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.GatewayServer;
import stubs.OutsideApps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set-up, guards, direct payment through each channel, and the gateway exchange. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Merchant merchant = new Merchant();
    /**
     * Static, so trade numbers made in the same nanosecond still differ.
     */
    private static int serial;

    @After
    public void pointBackAtGateway() {
        MerchantApplication.useGateway(MerchantApplication.gateway);
        // fail is the answer that the first Samsung case relies on without setting it.
        PayActivity.setAnswer("fail");
    }

    static UmfRequest request(String channel) {
        UmfRequest request = new UmfRequest();
        request.channel = channel;
        request.merId = "M100";
        request.merCustId = "C100";
        // Each request gets its own trade number, so a trade marked paid in one test never affects
        // another.
        request.tradeNo = "T" + System.nanoTime() + "-" + serial++;
        request.amount = "12345";
        request.amountType = "01";
        request.sign = "s1";
        return request;
    }

    /** Pays against a gateway that is gone by the time the browser loads its page. */
    private void payThenLoseTheGateway(String channel) throws Exception {
        GatewayServer gone = GatewayServer.start();
        MerchantApplication.useGateway(gone);
        // browse false keeps the page unloaded through start; the server stops, then settle loads
        // the page against an address that no longer answers.
        merchant.browse = false;
        merchant.start("pay", request(channel));
        gone.stop();
        merchant.browse = true;
        merchant.settle();
    }

    private void assertResult(int resultCode, String code) {
        assertEquals(code, merchant.activity.code());
        assertEquals(Integer.valueOf(resultCode), merchant.activity.resultCode);
    }

    @Test
    public void setUpMakesCacheFolderLogsAndSendsWechatAppId() {
        // UmfPay.init, run by MerchantApplication before the test, has already made the cache
        // folder.
        assertTrue(new File(app.getFilesDir(), AppConstants.cacheDir).isDirectory());
        ShadowLog.clear();
        merchant.start("pay", request("wx"));
        assertEquals(MerchantApplication.WECHAT_APP_ID, MerchantApplication.gateway.lastParams().get("appid"));
        assertFalse(ShadowLog.getLogsForTag("PaymentPage").isEmpty());
    }

    @Test
    public void guardsOpenNothingOrEndWith0401() throws Exception {
        // An empty channel makes pay start nothing at all.
        UmfRequest noChannel = request("");
        UmfPay.pay(merchant.activity, noChannel);
        assertNull(shadowOf(merchant.activity).getNextStartedActivity());

        // Clearing UmfContext.context by reflection plays a call made before init, and neither
        // entry starts anything then; init restores it in finally because later tests share the
        // static.
        Field context = UmfContext.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        try {
            UmfPay.pay(merchant.activity, request("upay"));
            UmfPayment.startPay(merchant.activity, request("upay"));
            assertNull(shadowOf(merchant.activity).getNextStartedActivity());
        } finally {
            UmfPay.init(RuntimeEnvironment.getApplication());
        }

        UmfRequest noTradeNo = request("upay");
        // An empty trade number does open the SDK, which answers result code 1 with 0401 and the
        // message 参数无效.
        noTradeNo.tradeNo = "";
        merchant.start("pay", noTradeNo);
        assertResult(1, "0401");
        assertEquals("参数无效", merchant.activity.result.getStringExtra("msg"));

        // An unknown channel name also ends with 0401.
        Merchant unknown = new Merchant().start("pay", request("unionpay"));
        assertEquals("0401", unknown.activity.code());
    }

    @Test
    public void upayCashierPageEndsByTheReturnUrlsRetCode() {
        merchant.start("pay", request("upay"));
        // The upay page url holds /cashier?, and its return url carries retCode 0400, which the
        // merchant gets as 010400 along with the raw channel data.
        assertTrue(merchant.browsed.get(0).contains("/cashier?"));
        assertResult(1, "010400");
        assertEquals("{\"retCode\":\"0400\"}", merchant.activity.result.getStringExtra("channel_data"));

        UmfRequest paid = request("upay");
        // setPaid makes the gateway report this trade as paid, so the same flow ends with 010000
        // and RESULT_OK.
        MerchantApplication.gateway.setPaid(paid.tradeNo);
        Merchant payer = new Merchant().start("pay", paid);
        assertEquals("010000", payer.activity.code());
        assertEquals(Integer.valueOf(Activity.RESULT_OK), payer.activity.resultCode);
    }

    @Test
    public void upayCashierPageShowsALoadErrorInPlaceOfThePage() throws Exception {
        payThenLoseTheGateway("upay");
        assertFalse(merchant.finished());
        // The load error takes the page's place, leaving only the title and the error text, and
        // closing then gives 000300.
        assertEquals(List.of("收银台", "Connection refused"), merchant.screen());
        merchant.tapToolbar();
        assertResult(Activity.RESULT_CANCELED, "000300");
    }

    @Test
    public void wechatIsAskedToPayAndItsAnswerReachesThePendingHandler() throws Exception {
        OutsideApps.installWechat(app);
        merchant.start("pay", request("wx"));
        // The real WeChat SDK refuses a WeChat whose signature is not WeChat's own.
        assertResult(1, "020400");
        assertEquals("{\"errCode\":\"\",\"errStr\":\"sendReq false\"}", merchant.activity.result.getStringExtra("channel_data"));

        // The handler that pay() makes for WeChat's answer, which WXPayEntryActivity hands on; the
        // refusal dropped it, so it is made again for this channel.
        Object paymentPage = merchant.sdk.getPageController().getCurrentPage();
        Field channel = PaymentPage.class.getDeclaredField("channel");
        channel.setAccessible(true);
        // The handler is built by reflection from the page's channel field, as pay() would build
        // it.
        Constructor<?> answers = Class.forName("com.evrera.pay.channel.WechatResultHandler").getDeclaredConstructor(WechatChannel.class);
        answers.setAccessible(true);
        WechatChannel.pendingHandler = (Handler) answers.newInstance(channel.get(paymentPage));
        PayResp cancel = new PayResp();
        // errCode -2 is the WeChat SDK's user-cancel code; it maps to 020300, and handling the
        // answer clears pendingHandler.
        cancel.errCode = -2;
        Message.obtain(WechatChannel.pendingHandler, 0, cancel).sendToTarget();
        // The message runs on the main looper, so it must be idled before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("020300", shadowOf(merchant.sdk).getResultIntent().getStringExtra("code"));
        assertNull(WechatChannel.pendingHandler);
    }

    @Test
    public void samsungBankTnReachesUnionPayAndItsAnswerIsMapped() {
        merchant.start("pay", request("samsung"));
        // The SDK fetched a bank tn and passed it to PayActivity as the tn extra; with the default
        // fail answer the merchant gets 030400.
        assertFalse(merchant.opened.get(0).getStringExtra("tn").isEmpty());
        assertResult(1, "030400");

        // A cancel answer maps to 030300 with RESULT_CANCELED, and a null answer, for leaving with
        // back, maps to 030400 like a failure.
        PayActivity.setAnswer("cancel");
        Merchant cancelled = new Merchant().start("pay", request("samsung"));
        assertEquals("030300", cancelled.activity.code());
        assertEquals(Integer.valueOf(Activity.RESULT_CANCELED), cancelled.activity.resultCode);

        PayActivity.setAnswer(null);
        Merchant leftWithBack = new Merchant().start("pay", request("samsung"));
        assertEquals("030400", leftWithBack.activity.code());
    }

    @Test
    public void alipayWithoutTheAppEndsWith0406() {
        // Without the Alipay app installed the SDK ends at once with 040406.
        merchant.start("pay", request("alipay"));
        assertResult(1, "040406");
    }

    @Test
    public void alipayLinkOpensTheAppAndItsReturnEndsThePayment() {
        OutsideApps.installAlipay(app);
        merchant.start("pay", request("alipay"));
        assertTrue(merchant.browsed.get(0).contains("/alipay?"));
        assertTrue(merchant.opened.get(0).getDataString().startsWith("alipays://"));
        assertResult(Activity.RESULT_OK, "040000");
    }

    @Test
    public void alipayWithoutALinkIn30sEndsWith0406() {
        OutsideApps.installAlipay(app);
        merchant.browse = false;
        merchant.start("pay", request("alipay"));
        assertNull(merchant.activity.result);
        // With the page never loaded no link ever comes; idling 30 s of looper time reaches the
        // SDK's wait limit, and settle then delivers 040406.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        merchant.settle();
        assertResult(1, "040406");
    }

    @Test
    public void alipayPageLoadErrorEndsWith0400() throws Exception {
        OutsideApps.installAlipay(app);
        // An Alipay page that fails to load ends with 040400 instead of waiting for a link.
        payThenLoseTheGateway("alipay");
        assertResult(1, "040400");
    }

    @Test
    public void failedOrderQueryEndsWith0402() {
        UmfRequest unknownMerchant = request("samsung");
        unknownMerchant.merId = "M999";
        // M999 makes the gateway refuse the order query, which ends as 000402 before any channel
        // runs.
        merchant.start("pay", unknownMerchant);
        assertResult(1, "000402");
    }

    @Test
    public void unreachableGatewayEndsWith0402() throws Exception {
        // A stopped server's url gives a refused connection at the order query, which ends as the
        // same 000402 as a refused query.
        GatewayServer gone = GatewayServer.start();
        gone.stop();
        AppConstants.serverUrl = gone.url();
        merchant.start("pay", request("samsung"));
        assertResult(1, "000402");
    }

    @Test
    public void tamperedAnswerIsRefusedAndDropsTheKeptCertificate() {
        // The tampered answer is refused with 000402, and the kept certificate file and its txcaid
        // setting are both removed.
        MerchantApplication.gateway.tamperNextAnswer();
        merchant.start("pay", request("samsung"));
        assertResult(1, "000402");
        assertFalse(CaHelper.getCertFile("tx.cert.crt").exists());
        assertEquals("", CaHelper.readSetting("txcaid"));
    }

    @Test
    public void partlyWrittenKeptCertificateGivesWayToTheBuiltInCa() throws Exception {
        // The file is deleted first so that loadPublicKey returns the built-in key, then half the
        // file is written back; a cut-short file must give way to that same key.
        File kept = CaHelper.getCertFile("tx.cert.crt");
        byte[] whole = Files.readAllBytes(kept.toPath());
        kept.delete();
        PublicKey builtIn = CaHelper.loadPublicKey();
        Files.write(kept.toPath(), Arrays.copyOf(whole, whole.length / 2));
        assertEquals(builtIn, CaHelper.loadPublicKey());
    }

    @Test
    public void certificateUpdateNotSignedByTheBuiltInCaIsNotKept() throws Exception {
        File kept = CaHelper.getCertFile("tx.cert.crt");
        byte[] before = Files.readAllBytes(kept.toPath());
        // An update whose certificate the built-in CA did not sign leaves the kept file byte for
        // byte and the txcaid setting as they were; the payment still ends 000402, though the SDK
        // did open.
        MerchantApplication.gateway.sendCertificateUpdate("stub-2");
        merchant.start("pay", request("samsung"));
        assertResult(1, "000402");
        assertEquals(GatewayServer.KEY_ID, CaHelper.readSetting("txcaid"));
        assertArrayEquals(before, Files.readAllBytes(kept.toPath()));
        assertNotNull(merchant.sdk);
    }
}
