/*
 * Runs the example from the command line by handing its arguments to a JUnit run of this class, so
 * that RobolectricTestRunner sets up Android first. run takes the first word as the entry and the
 * rest as key=value pairs, and builds a UmfRequest. It installs the Alipay and WeChat apps, then
 * drives a Merchant: start, each listed row, the pay button, then done, cancel or close. After
 * each step it prints the screen while the SDK is open.
 */
package com.evrera.pay.example;

import com.evrera.pay.sdk.UmfRequest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The example: plays the merchant app under Robolectric, with its input on the command line:
 * pay channel=upay|wx|samsung|alipay merId=.. merCustId=.. tradeNo=.. amount=.. sign=..
 * startPay merId=.. merCustId=.. tradeNo=.. amount=.. sign=.. row=wx|alipay|samsung|DIGITS|add|more|cards button=done|cancel|close
 * (row may name several rows to tap in turn, comma-separated: row=more,samsung)
 * Missing input is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantMain {

    public static void main(String[] args) {
        // A system property carries the arguments into the test, because JUnitCore passes nothing
        // to a test method.
        System.setProperty("example.args", String.join(" ", args));
        Result result = new JUnitCore().run(MerchantMain.class);
        for (Failure failure : result.getFailures()) {
            // IllegalArgumentException comes from the Merchant taps when a named row or text is
            // missing, so only its message is printed; any other failure prints its whole trace.
            System.out.println(failure.getException() instanceof IllegalArgumentException
                    ? failure.getMessage() : failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // Example: "startPay merId=M1 row=more,samsung" gives the entry "startPay" and the input
        // {merId=M1, row=more,samsung}. No arguments at all give one empty word, so start takes
        // the UmfPay.pay path.
        String[] words = System.getProperty("example.args", "").trim().split("\\s+");
        Map<String, String> input = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            // eq > 0 drops words with no key, such as "x" or "=x"; a repeated key keeps its last
            // value.
            if (eq > 0) {
                input.put(words[i].substring(0, eq), words[i].substring(eq + 1));
            }
        }
        UmfRequest request = new UmfRequest();
        request.channel = value(input, "channel");
        request.merId = value(input, "merId");
        request.merCustId = value(input, "merCustId");
        request.tradeNo = value(input, "tradeNo");
        request.amount = value(input, "amount");
        request.amountType = "01";
        request.sign = value(input, "sign");
        stubs.OutsideApps.installAlipay(org.robolectric.RuntimeEnvironment.getApplication());
        stubs.OutsideApps.installWechat(org.robolectric.RuntimeEnvironment.getApplication());

        Merchant merchant = new Merchant().start(words[0], request);
        print(merchant);
        String rows = value(input, "row");
        // A missing row gives one empty piece, which the isEmpty test skips; tapping stops as soon
        // as the SDK has finished.
        for (String row : rows.split(",")) {
            if (!row.isEmpty() && !merchant.finished()) {
                merchant.tapRow(row);
                print(merchant);
            }
        }
        // The pay button is tapped only after a row was given and only if the screen still shows
        // it, so a row that already left the list is not followed by a failing tap.
        if (!rows.isEmpty() && !merchant.finished() && merchant.screen().toString().contains("去支付")) {
            merchant.tap("去支付");
            print(merchant);
        }
        String button = value(input, "button");
        if (!merchant.finished() && !button.isEmpty()) {
            if ("close".equals(button)) {
                merchant.tapToolbar();
            } else {
                // Any value other than close and done taps the cancel text.
                merchant.tap("done".equals(button) ? "支付完成" : "取消");
            }
            print(merchant);
        }
        // A null sdk means the guards opened nothing; a null result means the SDK is still waiting
        // for the user.
        if (merchant.sdk == null) {
            System.out.println("the SDK opened nothing");
        } else if (merchant.activity.result == null) {
            System.out.println("the SDK is still open");
        }
    }

    private static String value(Map<String, String> input, String key) {
        return input.containsKey(key) ? input.get(key) : "";
    }

    private static void print(Merchant merchant) {
        if (!merchant.finished()) {
            System.out.println("screen: " + merchant.screen());
        }
    }
}
