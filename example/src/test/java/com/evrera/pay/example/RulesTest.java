/*
 * Robolectric unit tests that pin the SDK's lookup tables, code formats, parsing and page stack to
 * literal expected values. The helpers are called directly, so a changed table or format fails
 * with the exact value. Two tests depend on state set inside the test itself: the channel list
 * changes once OutsideApps.installWechat has run, and DeviceInfo reads the terminalId that
 * CaHelper.saveSetting stored just before.
 */
package com.evrera.pay.example;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.UrlQueryParser;
import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.plugin.AmountFormatter;
import com.evrera.pay.plugin.PluginResources;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.ChannelUtil;
import com.evrera.pay.util.DeviceInfo;
import com.evrera.pay.view.BasePage;
import com.evrera.pay.view.PageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.OutsideApps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void resultCodesCarryTheChannelPrefixAndTheirMessage() {
        Map data = new HashMap();
        data.put("retCode", "0400");
        // A result code is a two-digit channel prefix plus the four-digit result: wx gives 02 and
        // RESULT_FAIL 0400, so 020400. channel_data is the data map written as JSON.
        Intent intent = DicConstants.getIntentForCode("wx", DicConstants.RESULT_FAIL, data);
        assertEquals("020400", intent.getStringExtra("code"));
        assertEquals("支付失败", intent.getStringExtra("msg"));
        assertEquals("{\"retCode\":\"0400\"}", intent.getStringExtra("channel_data"));
        // A null channel gives prefix 00; the cancel result carries no msg, and null data leaves
        // out channel_data entirely.
        Intent unknown = DicConstants.getIntentForCode(null, DicConstants.RESULT_CANCEL, null);
        assertEquals("000300", unknown.getStringExtra("code"));
        assertNull(unknown.getStringExtra("msg"));
        assertFalse(unknown.hasExtra("channel_data"));
        assertEquals("用户取消", DicConstants.getResultMsgForCode("0416"));

        // isResultOk wants the six-digit form; the bare 0000 is rejected even though 010000 ends
        // in it.
        assertTrue(DicConstants.isResultOk("010000"));
        assertFalse(DicConstants.isResultOk("0000"));
        assertTrue(DicConstants.isResultFail("040400"));
        assertTrue(DicConstants.isResultCancel("030300"));
        // The last four digits decide: 030400 ends in the fail code 0400, so it is not a cancel.
        assertFalse(DicConstants.isResultCancel("030400"));
    }

    @Test
    public void channelAndBankLookups() {
        assertEquals("03", DicConstants.getChannelCode("samsung"));
        // Product ids and channel names are separate keys: SAMSUNG_PAY maps to samsung, an unknown
        // id gives null, and unionpay is not a known name.
        assertEquals("samsung", DicConstants.createChannelModelFromProductId("SAMSUNG_PAY").getName());
        assertNull(DicConstants.createChannelModelFromProductId("NOPE"));
        assertNull(DicConstants.createChannelModelFromName("unionpay"));
        // A bank code in the image table gets its own logo; B999 is not in it and falls back to
        // the other logo.
        assertEquals("umf_logo_bank_rl_b003.png", DicConstants.getBankImg("B003"));
        assertEquals("umf_logo_bank_rl_other.png", DicConstants.getBankImg("B999"));
        assertEquals("储蓄卡", DicConstants.getBankAccTypeStr("0"));
        assertEquals("信用卡", DicConstants.getBankAccTypeStr(null));
    }

    @Test
    public void amountsInCentsAreShownInYuan() {
        // Cents become yuan with two decimals: 12345 is 123.45, 5 pads to 0.05, 50 keeps 0.50, a
        // minus stays and a plus is dropped.
        assertEquals("123.45", AmountFormatter.formatAmount("12345", true));
        assertEquals("0.05", AmountFormatter.formatAmount("5", true));
        assertEquals("0.50", AmountFormatter.formatAmount("50", true));
        assertEquals("-1.23", AmountFormatter.formatAmount("-123", true));
        assertEquals("1.00", AmountFormatter.formatAmount("+100", true));
        // Empty input, or input with a non-digit, gives an empty string rather than an exception.
        assertEquals("", AmountFormatter.formatAmount("", true));
        assertEquals("", AmountFormatter.formatAmount("12a", true));
    }

    private static List<String> names(List<ChannelModel> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelModel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    @Test
    public void productIdsBecomeTheChannelsThatCanRun() {
        String ids = "H5_DEBIT_PAY,WEIXIN_PAY_ANDROID,H5_CREDIT_PAY,SAMSUNG_PAY,NOPE";
        // Without WeChat only upay and samsung come back: both H5 products yield one upay,
        // WEIXIN_PAY_ANDROID is left out and NOPE is dropped.
        assertEquals(List.of("upay", "samsung"), names(ChannelUtil.getChannelsFromProductId(ids)));
        OutsideApps.installWechat(RuntimeEnvironment.getApplication());
        // After the install wx appears between them, in the order the ids are listed.
        assertEquals(List.of("upay", "wx", "samsung"), names(ChannelUtil.getChannelsFromProductId(ids)));
        assertTrue(ChannelUtil.getChannelsFromProductId("").isEmpty());
        assertFalse(ChannelUtil.isLibSupport(new ChannelModel("x", "09", "x", "X", null, "no.such.Lib", null)));
    }

    @Test
    public void queriesAreDecodedIntoRepeatedValues() throws Exception {
        Map<String, String[]> params = new HashMap<>();
        // Repeated keys keep all their values in order, %20 and + both decode to a space, only the
        // first = splits key from value, and a bare key with no = is not stored.
        UrlQueryParser.parseQuery(params, "a=1&b=x%20y+z&a=2&k=u=v&retUrl=http%3A%2F%2Fh%2Fr&c", "utf-8");
        assertArrayEquals(new String[] {"1", "2"}, params.get("a"));
        assertArrayEquals(new String[] {"x y z"}, params.get("b"));
        assertArrayEquals(new String[] {"u=v"}, params.get("k"));
        assertArrayEquals(new String[] {"http://h/r"}, params.get("retUrl"));
        assertFalse(params.containsKey("c"));
    }

    @Test
    public void anOrderNeedsTradeNoMerIdSignAndAmount() {
        // Each case starts from a fresh valid order and clears one field: merCustId may be
        // missing, but an empty sign, null amount, empty merId or null tradeNo each make it
        // invalid.
        UmfOrder order = UmfOrder.createOrder(PaymentJobsTest.request("upay"));
        order.merCustId = null;
        assertTrue(order.isValid());
        order.sign = "";
        assertFalse(order.isValid());
        order = UmfOrder.createOrder(PaymentJobsTest.request("upay"));
        order.orderAmount = null;
        assertFalse(order.isValid());
        order = UmfOrder.createOrder(PaymentJobsTest.request("upay"));
        order.merId = "";
        assertFalse(order.isValid());
        order = UmfOrder.createOrder(PaymentJobsTest.request("upay"));
        order.tradeNo = null;
        assertFalse(order.isValid());
    }

    @Test
    public void terminalIdIsTheStoredIdInBase36OrARandomOne() {
        // The expected 0kf12oi is 1234567890, the stored digits after the leading 99, written in
        // base 36 (kf12oi) and padded with one 0 to seven characters.
        CaHelper.saveSetting("terminalId", "991234567890");
        assertEquals("0kf12oi", DeviceInfo.getTerminalId());
        // For the stored value 123 the id is random instead: ZZZ followed by four digits or
        // capitals.
        CaHelper.saveSetting("terminalId", "123");
        assertTrue(DeviceInfo.getTerminalId().matches("ZZZ[0-9A-Z]{4}"));
    }

    /**
     * Minimal page whose content view is made once and kept, so the test can check what the
     * controller attached.
     */
    static class Page extends BasePage {
        final View view;

        Page(UmfPayActivity activity) {
            super(activity);
            view = new View(activity);
        }

        public View createContentView() {
            return view;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    @Test
    public void pagesArePushedAndPoppedWithTheirViews() {
        UmfPayActivity activity = Robolectric.buildActivity(UmfPayActivity.class).get();
        PageController controller = new PageController(activity);
        Page first = new Page(activity);
        Page second = new Page(activity);
        Page third = new Page(activity);
        controller.pushPage(first);
        controller.pushPage(second);
        controller.pushPage(third);
        // Popping the middle page removes only it and its view, and popping a page never pushed
        // changes nothing. This leaves third on top, with the first and third views in push order.
        controller.popPage(second);
        controller.popPage(new Page(activity));
        FrameLayout root = (FrameLayout) controller.getRootView();
        assertSame(third, controller.getCurrentPage());
        assertEquals(2, root.getChildCount());
        assertSame(first.view, root.getChildAt(0));
        assertSame(third.view, root.getChildAt(1));
        controller.popPage(third);
        controller.popPage(first);
        assertNull(controller.getCurrentPage());
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void everyDrawableTheScreensNameIsPackaged() {
        // Names appear with and without .png, and loadDrawable must find both forms.
        // getBankImg(null) adds the fallback logo, and the next line adds every bank logo.
        List<String> names = new ArrayList<>(List.of("umf_icon_select_cards", "umf_right_direction_arrow.png",
                "umf_icon_more_ways", "umf_icon_samsung", "umf_icon_wechat", "umf_icon_alipay",
                "umf_icon_channal_selected", "umf_icon_close.png", "umf_back.png", "umf_success", "umf_fail",
                DicConstants.getBankImg(null)));
        names.addAll(DicConstants.bankImgDic.values());
        for (String name : names) {
            assertNotNull(name, PluginResources.loadDrawable(name));
        }
    }
}
