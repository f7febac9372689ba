// Stand-in for UnionPay's SDK class UPPayAssistEx, which is not served: only the member that
// SamsungChannel calls. It starts the given pay activity for a result, as the SDK starts its own.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static int startSamsungPay(Activity activity, Class payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
