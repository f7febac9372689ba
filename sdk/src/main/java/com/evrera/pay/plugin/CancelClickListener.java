package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.util.UmfLog;

final class CancelClickListener implements View.OnClickListener {
  private PayPluginPage page;

  CancelClickListener(PayPluginPage pageContext) {
    page = pageContext;
  }

  @Override
  public final void onClick(View view) {
    Intent result_intent = DicConstants.getIntentForCode("alipay", DicConstants.RESULT_SUCCESS, null);
    String code =
        result_intent.getStringExtra("code");
    String subCode =
        result_intent.getStringExtra("msg");
    String channel_key =
        result_intent.getStringExtra("channel");
    String channel_data =
        result_intent.getStringExtra("channel_data");
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] Code        :" + code);
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] Msg         :" + subCode);
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] channelName :" + channel_key);
    UmfLog.i(PayPluginPage.LOG_TAG, "[支付结果] channelData :" + channel_data);

    if (DicConstants.isResultOk(code)) {
      page.getActivity().setResult(Activity.RESULT_OK, result_intent);
    } else {
      page.getActivity().setResult(Activity.RESULT_CANCELED, result_intent);
    }

    if (DicConstants.isResultFinish(code)) {
      page.getActivity().finish();
    }
  }
}
