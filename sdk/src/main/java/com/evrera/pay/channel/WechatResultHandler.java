/*
 * Converts the BaseResp carried in Message.obj into the SDK's result Intent on the owning
 * WechatChannel, then clears WechatChannel.pendingHandler so that no payment stays pending.
 */
package com.evrera.pay.channel;

import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.util.UmfLog;

import java.util.HashMap;

/**
 * 微信回调
 */
final class WechatResultHandler extends Handler {
    private WechatChannel channel;

    WechatResultHandler(WechatChannel channel) {
        this.channel = channel;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // message.obj must be a BaseResp; any other object throws ClassCastException before the
        // callback and before pendingHandler is cleared.
        BaseResp resp = (BaseResp) message.obj;
        UmfLog.i(WechatChannel.TAG, "[微信支付] 支付结果resultCode ： " + resp.errCode);
        // Failure is the default, so a response of another type, or an errCode other than 0, -1 or
        // -2, is reported as "0400". For example, errCode -3 gives "020400".
        String code = DicConstants.RESULT_FAIL;
        // 微信支付命令类型
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 微信anroid sdk(支付)调用结果状态码 详见类BaseResp
            if (resp.errCode == 0)
                code = DicConstants.RESULT_SUCCESS; // 成功
            else if (resp.errCode == -1)
                code = DicConstants.RESULT_FAIL;  // -1 错误
            else if (resp.errCode == -2)
                code = DicConstants.RESULT_CANCEL; // -2 用户取消
        }
        HashMap channelData = new HashMap();
        // The raw errCode and errStr are passed through in channel_data whatever code was chosen.
        channelData.put("errCode", String.valueOf(resp.errCode));
        channelData.put("errStr", resp.errStr);
        channel.doCallback(DicConstants.getIntentForCode("wx", code, channelData));
        // 完成支付
        WechatChannel.pendingHandler = null;
    }
}
