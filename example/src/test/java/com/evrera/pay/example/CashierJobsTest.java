/*
 * Checks the cashier opened through startPay, against the gateway that MerchantApplication set up.
 * Each test opens the cashier for a merchant and customer pair and taps rows and buttons. It then
 * asserts on the screen texts, the urls the browser loaded, the parameters the gateway last
 * received, and the code and result code the merchant got. The last test builds the result page
 * alone in an UmfPayActivity to check what it shows and returns.
 */
package com.evrera.pay.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrera.pay.R;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.plugin.UmfResultPage;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.view.IPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.OutsideApps;

import static com.evrera.pay.example.PaymentJobsTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier: its list, paying from it, the Alipay help page, and the result page. */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {

    /**
     * A fresh Merchant for each test; a test that needs a second session makes its own.
     */
    private final Merchant merchant = new Merchant();

    private Merchant open(String merId, String merCustId) {
        // WeChat is installed before the SDK opens, so every cashier here sees the app present.
        OutsideApps.installWechat(RuntimeEnvironment.getApplication());
        // request(null) leaves the channel null for the cashier to choose; only merId and
        // merCustId vary between tests.
        UmfRequest request = request(null);
        request.merId = merId;
        request.merCustId = merCustId;
        return merchant.start("startPay", request);
    }

    private void assertResult(int resultCode, String code) {
        assertEquals(code, merchant.activity.code());
        assertEquals(Integer.valueOf(resultCode), merchant.activity.resultCode);
    }

    @Test
    public void listShowsAmountChannelsTwoCardsOtherCardsAndMoreWays() {
        // For M100 and C100 the list shows two saved cards, with the third only on the cards page,
        // and Samsung Pay only on the more page.
        List<String> screen = open("M100", "C100").screen();
        assertTrue(screen.contains("去支付 123.45元"));
        assertTrue(screen.contains("微信支付") && screen.contains("支付宝支付") && !screen.contains("三星支付"));
        assertTrue(screen.contains("（尾号1234）") && screen.contains("（尾号5678）") && !screen.contains("（尾号9012）"));
        assertTrue(screen.contains("其他银行卡支付") && screen.contains("更多支付方式"));

        // The first row's icon comes from the adapter, built the same way collect makes rows.
        ListView list = (ListView) merchant.sdk.getWindow().getDecorView().findViewWithTag("tag_list_view1");
        ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewWithTag("tag_icon");
        assertEquals(R.drawable.umf_icon_wechat, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noProductsEndsWith0403AndAFailedQueryWith0402() {
        open("M200", "C100");
        // M200 has no products, so the SDK ends at once with result code 1 and 0403; M999 fails
        // the order query and gets 0402.
        assertResult(1, "0403");
        Merchant unknown = new Merchant();
        UmfRequest request = request(null);
        request.merId = "M999";
        unknown.start("startPay", request);
        assertEquals("0402", unknown.activity.code());
    }

    @Test
    public void closeEndsCancelled() {
        open("M100", "C100").tapToolbar();
        // Closing the list counts as a cancel: RESULT_CANCELED with 000300.
        assertResult(Activity.RESULT_CANCELED, "000300");
    }

    @Test
    public void aChannelIsPaidThroughTheGateway() {
        open("M100", "C100").tapRow("wx");
        // The pay button sends the wx choice to the gateway as funCode 500004, and WeChat then
        // refuses to pay, which ends as 020400.
        merchant.tap("去支付");
        assertEquals("500004", MerchantApplication.gateway.lastParams().get("funCode"));
        assertEquals("WEIXIN_PAY_ANDROID", MerchantApplication.gateway.lastParams().get("productId"));
        assertResult(Activity.RESULT_CANCELED, "020400");
    }

    @Test
    public void aSavedCardIsPaidWithItsAgreementId() {
        open("M100", "C100").tapRow("5678");
        merchant.tap("去支付");
        // The card ending 5678 pays with agreement P1002 in the loaded page's url, and the
        // trailing & shows the parameter ends there.
        assertTrue(merchant.browsed.get(0).contains("pAgreementId=P1002&"));
        assertResult(Activity.RESULT_CANCELED, "010400");
    }

    @Test
    public void addCardOpensTheH5CashierWithoutAnAgreement() {
        open("M100", "C999").tapRow("add");
        // Adding a card loads the page with an empty pAgreementId, shown by the & right after the
        // equals sign.
        assertTrue(merchant.browsed.get(0).contains("pAgreementId=&"));
        assertResult(Activity.RESULT_CANCELED, "010400");
    }

    @Test
    public void otherCardsPageListsEveryCardAndGoesBack() {
        open("M100", "C100").tapRow("cards");
        List<String> cards = merchant.screen();
        // The cards page has its own title, the third card and an add row; back returns to the
        // list, and paying from the cards page without picking a card sends P1001.
        assertTrue(cards.contains("选择支付方式2") && cards.contains("（尾号9012）") && cards.contains("添加新银行卡"));
        merchant.back();
        assertTrue(merchant.screen().contains("选择支付方式"));
        merchant.tapRow("cards");
        merchant.tap("去支付");
        assertTrue(merchant.browsed.get(0).contains("pAgreementId=P1001&"));
    }

    @Test
    public void moreWaysListsAllProducts() {
        open("M100", "C100").tapRow("more");
        List<String> screen = merchant.screen();
        assertTrue(screen.contains("三星支付"));
        // The more page lists Samsung Pay and no longer offers its own entry.
        assertFalse(screen.contains("更多支付方式"));
    }

    private void openAlipayHelp() {
        // Choosing Alipay and paying from the list shows a help page with the done and cancel
        // buttons instead of leaving the SDK.
        open("M100", "C100").tapRow("alipay");
        merchant.tap("去支付");
        assertTrue(merchant.screen().contains("支付完成"));
    }

    @Test
    public void alipayHelpDoneReturns040000() {
        openAlipayHelp();
        merchant.tap("支付完成");
        // Done ends with RESULT_OK and 040000.
        assertResult(Activity.RESULT_OK, "040000");
    }

    @Test
    public void alipayHelpCancelGoesBackToTheList() {
        openAlipayHelp();
        merchant.tap("取消");
        // Cancel keeps the SDK open and goes back to the list with its pay button.
        assertFalse(merchant.finished());
        assertTrue(merchant.screen().contains("去支付 123.45元"));
    }

    @Test
    public void alipayHelpCloseAndBackReturn010416() {
        openAlipayHelp();
        merchant.tapToolbar();
        assertResult(Activity.RESULT_CANCELED, "010416");

        // A second Merchant checks that the back key on the help page gives the same 010416 as the
        // close icon.
        Merchant back = new Merchant();
        UmfRequest request = request(null);
        back.start("startPay", request).tapRow("alipay");
        back.tap("去支付");
        back.back();
        assertEquals("010416", back.activity.code());
    }

    @Test
    public void resultPageShowsTheOrderAndReturnsItsResult() {
        // The page extra makes UmfPayActivity show UmfResultPage directly, without any payment.
        Intent start = new Intent().putExtra("page", UmfResultPage.class.getName());
        UmfPayActivity host = Robolectric.buildActivity(UmfPayActivity.class, start).setup().get();
        IPage page = host.getPageController().getCurrentPage();
        UmfOrder order = new UmfOrder();
        // orderAmount is in cents: 12345 shows as 123.45元.
        order.orderAmount = "12345";
        order.tradeNo = "T42";
        // A wx failure with code 0400: the page shows 支付失败 and the fail image, and its back view
        // returns 020400 with result code 1.
        Intent fail = DicConstants.getIntentForCode("wx", "0400", null);
        ((UmfResultPage) page).setUpdateView(order, fail);
        List<String> texts = Merchant.texts(host);
        assertTrue(texts.contains("123.45元") && texts.contains("支付失败") && texts.contains("T42"));
        Drawable state = ((ImageView) host.getWindow().getDecorView().findViewWithTag(UmfResultPage.tag_img)).getBackground();
        assertEquals(R.drawable.umf_fail, shadowOf(state).getCreatedFromResId());

        // The back view is found by its tag 返回.
        host.getWindow().getDecorView().findViewWithTag("返回").performClick();
        assertTrue(host.isFinishing());
        assertEquals(1, shadowOf(host).getResultCode());
        assertEquals("020400", shadowOf(host).getResultIntent().getStringExtra("code"));
    }
}
