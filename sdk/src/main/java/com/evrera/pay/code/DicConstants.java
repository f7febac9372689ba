/*
 * Holds the four-digit result codes and their messages, the registry of payment channels keyed by
 * short name, and the bank logo file names. getIntentForCode puts the channel's two-digit code in
 * front of a result code, which is why the isResult checks compare only from the third character
 * on. All maps are public static fields, filled once in the static initializer.
 */
package com.evrera.pay.code;

import android.content.Intent;

import com.evrera.pay.channel.AlipayChannel;
import com.evrera.pay.channel.SamsungChannel;
import com.evrera.pay.channel.UpayChannel;
import com.evrera.pay.channel.WechatChannel;
import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.util.MyJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DicConstants {

    public static final String RESULT_SUCCESS = "0000";
    public static final String RESULT_FAIL = "0400";
    /**
     * RESULT_CANCEL and RESULT_unknown have no entry in resultCodeDic, so getResultMsgForCode
     * returns null for them and the "msg" extra is null.
     */
    public static final String RESULT_CANCEL = "0300";
    public static final String RESULT_unknown = "0999";

    public static final String RESULT_ERROR_CODE_PARAM = "0401";
    public static final String RESULT_ERROR_CODE_INIT = "0402";
    public static final String RESULT_ERROR_CODE_ChannelEmpty = "0403";
    public static final String RESULT_ERROR_CODE_StartApp = "0406";
    public static final String RESULT_ERROR_CODE_UserCancel = "0416";

    public static Map resultCodeDic;

    public static Map channelModelDic;

    /**
     * These fields are not final, but channelModelDic captures their values during class
     * initialisation, so a later reassignment does not change the registry.
     */
    public static String ProductId_Upay = "upay";
    public static String ProductId_WECHAT = "WEIXIN_PAY_ANDROID";
    public static String ProductId_SAMSUNG = "SAMSUNG_PAY";
    public static String ProductId_Alipay = "ALIPAY_PAY_ANDROID";


    public static Map bankImgDic;

    static {
        // Each key is one of the RESULT_ constants above, so a lookup needs the bare four-digit
        // code, not the six-digit prefixed one.
        DicConstants.resultCodeDic = new HashMap();
        DicConstants.resultCodeDic.put(RESULT_SUCCESS, "支付完成");
        DicConstants.resultCodeDic.put(RESULT_FAIL, "支付失败");
        DicConstants.resultCodeDic.put(RESULT_ERROR_CODE_PARAM, "参数无效");
        DicConstants.resultCodeDic.put(RESULT_ERROR_CODE_INIT, "查单失败");
        DicConstants.resultCodeDic.put(RESULT_ERROR_CODE_ChannelEmpty, "无可用支付通道");
        DicConstants.resultCodeDic.put(RESULT_ERROR_CODE_StartApp, "启动支付方式失败");
        DicConstants.resultCodeDic.put(RESULT_ERROR_CODE_UserCancel, "用户取消");

        DicConstants.channelModelDic = new HashMap();
        DicConstants.channelModelDic.put("upay", new ChannelModel("upay",
                "01",
                "收银台",
                ProductId_Upay,
                UpayChannel.class.getName(),
                null
                , null));

        DicConstants.channelModelDic.put("wx", new ChannelModel("wx",
                "02",
                "微信支付",
                ProductId_WECHAT,
                WechatChannel.class.getName(),
                "com.tencent.mm.opensdk.openapi.WXAPIFactory",
                "com.tencent.mm"));


        DicConstants.channelModelDic.put("samsung", new ChannelModel("samsung",
                "03",
                "三星支付",
                ProductId_SAMSUNG,
                SamsungChannel.class.getName(),
                "com.unionpay.UPPayAssistEx",
                null));

        DicConstants.channelModelDic.put("alipay", new ChannelModel("alipay",
                "04",
                "支付宝支付",
                ProductId_Alipay,
                AlipayChannel.class.getName(),
                null
                , null));


        // Keys are matched as exact strings, so "B0014" and "B014" are different keys; a key that
        // is not listed gets the fallback in getBankImg.
        DicConstants.bankImgDic = new HashMap();
        DicConstants.bankImgDic.put("B001", "umf_logo_bank_rl_b001.png");
        DicConstants.bankImgDic.put("B002", "umf_logo_bank_rl_b002.png");
        DicConstants.bankImgDic.put("B004", "umf_logo_bank_rl_b004.png");
        DicConstants.bankImgDic.put("B0014", "umf_logo_bank_rl_b014.png");
        DicConstants.bankImgDic.put("B0010", "umf_logo_bank_rl_b010.png");
        DicConstants.bankImgDic.put("B009", "umf_logo_bank_rl_b009.png");
        DicConstants.bankImgDic.put("B003", "umf_logo_bank_rl_b003.png");
        DicConstants.bankImgDic.put("B015", "umf_logo_bank_rl_b015.png");
        DicConstants.bankImgDic.put("B005", "umf_logo_bank_rl_b005.png");
        DicConstants.bankImgDic.put("B006", "umf_logo_bank_rl_b006.png");
        DicConstants.bankImgDic.put("B041", "umf_logo_bank_rl_b041.png");
        DicConstants.bankImgDic.put("B012", "umf_logo_bank_rl_b012.png");
        DicConstants.bankImgDic.put("B008", "umf_logo_bank_rl_b008.png");
        DicConstants.bankImgDic.put("B011", "umf_logo_bank_rl_b011.png");
        DicConstants.bankImgDic.put("B007", "umf_logo_bank_rl_b007.png");

    }

    public static String getResultMsgForCode(String code) {
        // Returns null for any code that is not a key, such as a prefixed "020400" or
        // RESULT_CANCEL.
        return (String) DicConstants.resultCodeDic.get(code);
    }


    /**
     * channelName may be null; a null or unknown name gives the prefix "00". "channel_data"
     * is added only when map is non-null, and becomes "" if serialisation returns null.
     */
    public static Intent getIntentForCode(String channelName, String code, Map map) {
        Intent intent = new Intent();
        intent.putExtra("channel", channelName);
        intent.putExtra("code", DicConstants.getChannelCode(channelName) + code);
        intent.putExtra("msg", DicConstants.getResultMsgForCode(code));
        if (map != null) {
            String channelData = MyJson.mapToString(map);
            if (channelData == null)
                channelData = "";
            intent.putExtra("channel_data", channelData);
        }

        return intent;
    }


    public static boolean isResultFail(String code) {
        // The code must be non-null and at least two characters long: null throws
        // NullPointerException and a one-character code throws StringIndexOutOfBoundsException.
        // "020400" gives "0400" and returns true, but a bare "0400" gives "00" and returns false.
        return RESULT_FAIL.equals(code.subSequence(2, code.length()).toString());
    }

    public static boolean isResultOk(String code) {
        return RESULT_SUCCESS.equals(code.subSequence(2, code.length()).toString());
    }

    public static boolean isResultCancel(String code) {
        return RESULT_CANCEL.equals(code.subSequence(2, code.length()).toString());
    }

    public static boolean isResultFinish(String code) {
        // Returns true for every input, including null.
        return true;
    }


    /**
     * Linear scan by name. A null channelName matches nothing because equals(null) is false, so it
     * returns "00". HashMap order doesn't matter because the names are unique.
     */
    public static String getChannelCode(String channelName) {
        ChannelModel found = null;
        Iterator iter = channelModelDic.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ChannelModel tmpModel = (ChannelModel) entry.getValue();
            if (tmpModel.getName().equals(channelName)) {
                found = tmpModel;
                break;
            }
        }
        if (found != null)
            return found.getCode();
        return "00";
    }


    public static ChannelModel createChannelModelFromProductId(String productId) {
        // The first entry whose product id equals productId is passed to
        // ChannelModel.createChannelModel. If nothing matches, null is returned, and a null
        // productId never matches.
        Iterator iter = channelModelDic.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ChannelModel tmpModel = (ChannelModel) entry.getValue();
            if (tmpModel.getProductId().equals(productId)) {
                return ChannelModel.createChannelModel(tmpModel);
            }
        }
        return null;
    }


    public static ChannelModel createChannelModelFromName(String name) {
        // The search works the same way as createChannelModelFromProductId, but it compares names.
        // An unknown or null name returns null.
        Iterator iter = channelModelDic.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ChannelModel tmpModel = (ChannelModel) entry.getValue();
            if (tmpModel.getName().equals(name)) {
                return ChannelModel.createChannelModel(tmpModel);
            }
        }
        return null;
    }


    public static String getBankImg(String bankKey) {
        // A null key is also handled, because containsKey(null) is false for this map, so the
        // fallback logo is returned.
        if (DicConstants.bankImgDic.containsKey(bankKey)) {
            return (String) DicConstants.bankImgDic.get(bankKey);
        } else {
            return "umf_logo_bank_rl_other.png";
        }
    }

    public static String getBankAccTypeStr(String bankAccType) {
        // Only the exact string "0" maps to the first label; any other value, including null or
        // "", gets the second.
        if ("0".equals(bankAccType)) {
            return "储蓄卡";
        } else {
            return "信用卡";
        }

    }
}
