/*
 * Handles the result page's pay-done button by reporting a successful alipay result to the host
 * activity. It runs the same steps as PayPluginPage.handlePayResult, but on an intent it builds
 * itself.
 */
package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.util.UmfLog;

final class CancelClickListener implements View.OnClickListener {
  private PayPluginPage page;

  CancelClickListener(PayPluginPage page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    // The intent is built here from the fixed success code rather than taken from a channel, and
    // the extras read below come back out of it.
    Intent resultIntent = DicConstants.getIntentForCode("alipay", DicConstants.RESULT_SUCCESS, null);
    String code =
        resultIntent.getStringExtra("code");
    String msg =
        resultIntent.getStringExtra("msg");
    String channelName =
        resultIntent.getStringExtra("channel");
    String channelData =
        resultIntent.getStringExtra("channel_data");
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] Code        :" + code);
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] Msg         :" + msg);
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] channelName :" + channelName);
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] channelData :" + channelData);

    // RESULT_OK is set only when the code counts as ok, and the intent goes back either way. The
    // activity finishes only for codes that isResultFinish accepts; for any other code the page
    // stays open.
    if (DicConstants.isResultOk(code)) {
      page.getActivity().setResult(Activity.RESULT_OK, resultIntent);
    } else {
      page.getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
    }

    if (DicConstants.isResultFinish(code)) {
      page.getActivity().finish();
    }
  }
}
