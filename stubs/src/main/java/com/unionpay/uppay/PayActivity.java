// Stand-in for UnionPay's pay activity, which is not served. Like a billing stand-in it answers
// unpaid: pay_result "fail", unless a test's own call to setAnswer gives another answer; a null
// answer leaves as the back key does, with no result intent.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String answer = "fail";

    public static void setAnswer(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (answer != null) {
            Intent result = new Intent();
            result.putExtra("pay_result", answer);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
