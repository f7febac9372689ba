/*
 * Shows the outcome of a payment and passes it back to the calling activity. createContentView
 * builds a toolbar, a white result block with a status image, amount and message, an order-number
 * row and a return button, and keeps the tree in contentView. setUpdateView later finds those
 * views by their tag constants and fills them from the order and the result intent, which it saves
 * in resultIntent, so it must run after createContentView. returnPayResult turns the intent's code
 * into an activity result code and closes the activity only when the code counts as final.
 */
package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.UmfCompatUtil;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.values.ColorValues;
import com.evrera.pay.view.BasePage;
import com.evrera.pay.view.UmfToolbar;

/**
 * 支付结果页面
 */
public class UmfResultPage extends BasePage {

    static final String RESULT_TAG = UmfResultPage.class.getSimpleName();

    public UmfResultPage(UmfPayActivity activity) {
        super(activity);
    }

    @Override
    public View createContentView() {
        LinearLayout root = new LinearLayout(this.getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ColorValues.bg);
        //toolbar
        toolbar = new UmfToolbar(this.getActivity());
        toolbar.setText("收银台");
        toolbar.setNavigationOnClickListener(new ResultSecondaryClickListener(this));
        //主内容界面
        LinearLayout pageLayout = new LinearLayout(this.getActivity());
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        //结果
        LinearLayout llResultArea = new LinearLayout(this.getActivity());
        llResultArea.setOrientation(LinearLayout.VERTICAL);
        llResultArea.setBackgroundColor(Color.WHITE);
        llResultArea.setGravity(Gravity.CENTER);
        llResultArea.setPadding(0, ViewUtil.dip2px(25), 0, ViewUtil.dip2px(30));
        ImageView img = new ImageView(this.getActivity());
        // Tagged views are looked up again in setUpdateView, so each tag constant must stay unique
        // within this page.
        img.setTag(tag_img);
        TextView tvAmount = new TextView(this.getActivity());
        // Placeholder text shown until setUpdateView writes the real amount and message.
        tvAmount.setText("-元");
        tvAmount.setGravity(Gravity.CENTER);
        tvAmount.setTextColor(Color.BLACK);
        tvAmount.setTextSize(20.0f);
        tvAmount.setTag(tag_amount);
        tvAmount.setPadding(0, ViewUtil.dip2px(15), 0, 0);
        TextView tvState = new TextView(this.getActivity());
        tvState.setText("-");
        tvState.setGravity(Gravity.CENTER);
        tvState.setTextColor(Color.BLACK);
        tvState.setTag(tag_state);
        tvState.setPadding(0, ViewUtil.dip2px(5), 0, 0);
        llResultArea.addView(img, new ViewGroup.LayoutParams(ViewUtil.dip2px(50), ViewUtil.dip2px(50)));
        llResultArea.addView(tvAmount);
        llResultArea.addView(tvState);
        //明细信息
        LinearLayout llInfoArea = new LinearLayout(this.getActivity());
        llInfoArea.setOrientation(LinearLayout.VERTICAL);
        llInfoArea.setBackgroundColor(Color.WHITE);
        llInfoArea.setPadding(ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15));
        //订单编号行
        LinearLayout llOrderCodeCell = new LinearLayout(this.getActivity());
        llOrderCodeCell.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvOrderCodeLabel = new TextView(this.getActivity());
        tvOrderCodeLabel.setText("订单编号:");
        tvOrderCodeLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // With a weight of 0.5 each, the label and the value split the row evenly.
        tvOrderCodeLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        TextView tvOrderCodeValue = new TextView(this.getActivity());
        tvOrderCodeValue.setText("-");
        tvOrderCodeValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Both cells wrap their text and carry the same weight, so only the space left after each
        // text's own width is shared equally; a long order number makes its cell wider.
        tvOrderCodeValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        tvOrderCodeValue.setTag(tag_tradeNo);
        llOrderCodeCell.addView(tvOrderCodeLabel);
        llOrderCodeCell.addView(tvOrderCodeValue);
        llInfoArea.addView(llOrderCodeCell);
        //返回按钮
        Button btn = new Button(this.getActivity());
        btn.setBackgroundColor(AmountFormatter.getThemeColor());
        btn.setText("返回");
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(16.0f);
        //设置按钮样式
        StateListDrawable bg = new StateListDrawable();
        // Eight radii, an x and y pair for each of the four corners, all 4dp.
        float[] outerR = new float[]{ViewUtil.dip2px(4), ViewUtil.dip2px(4),
                ViewUtil.dip2px(4), ViewUtil.dip2px(4), ViewUtil.dip2px(4), ViewUtil.dip2px(4),
                ViewUtil.dip2px(4), ViewUtil.dip2px(4)};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable dpress = new ShapeDrawable(rr);
        // Both drawables share one shape but each has its own Paint, so they can take different
        // colours.
        ShapeDrawable dnormal = new ShapeDrawable(rr);
        dnormal.getPaint().setColor(AmountFormatter.getThemeColor());
        dpress.getPaint().setColor(PluginResources.darkenColor(AmountFormatter.getThemeColor()));
        // A state list uses the first entry whose states match, so the pressed entry must come
        // before the empty set, which matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, dpress);//按下的背景
        bg.addState(new int[]{}, dnormal);//正常的背景
        btn.setBackgroundDrawable(bg);
        LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnlp.setMargins(ViewUtil.dip2px(15), ViewUtil.dip2px(10), ViewUtil.dip2px(15), ViewUtil.dip2px(10));
        btn.setPadding(0, ViewUtil.dip2px(10), 0, ViewUtil.dip2px(10));
        btn.setLayoutParams(btnlp);
        btn.setTag("返回");
        //绑定点击事件
        btn.setOnClickListener(new ResultPrimaryClickListener(this));
        //各部分布局装入主界面
        pageLayout.addView(llResultArea);
        pageLayout.addView(llInfoArea);
        pageLayout.addView(btn);
        ((ViewGroup.MarginLayoutParams) llInfoArea.getLayoutParams()).setMargins(0, ViewUtil.dip2px(20), 0, ViewUtil.dip2px(20));
        //装入根布局
        root.addView(toolbar);
        root.addView(pageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Kept for setUpdateView, which searches this tree for the tagged views.
        contentView = root;
        return root;
    }

    public static final String tag_img = "tag_img";
    public static final String tag_amount = "tag_submit1";
    public static final String tag_state = "tag_submit2";
    public static final String tag_dest = "tag_close";
    public static final String tag_tradeNo = "tag_tradeNo";

    private View contentView;
    private UmfToolbar toolbar;
    Intent resultIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setUpdateView(UmfOrder order, Intent data) {
        this.resultIntent = data;
        ImageView img = (ImageView) contentView.findViewWithTag(tag_img);
        TextView tvAmount = (TextView) contentView.findViewWithTag(tag_amount);
        TextView tvState = (TextView) contentView.findViewWithTag(tag_state);
        TextView tvOrderCode = (TextView) contentView.findViewWithTag(tag_tradeNo);
        // data and order must not be null; the code picks the success or failure image, while msg
        // is shown exactly as given.
        String code = data.getStringExtra("code");
        if (DicConstants.isResultOk(code)) {
            UmfCompatUtil.setBackground(img, PluginResources.loadDrawable("umf_success"));
        } else {
            UmfCompatUtil.setBackground(img, PluginResources.loadDrawable("umf_fail"));
        }
        String msg = data.getStringExtra("msg");
        // The formatted orderAmount gets the 元 suffix.
        String money = AmountFormatter.formatAmount(order.orderAmount, true) + "元";
        tvAmount.setText(money);
        tvState.setText(msg);
        tvOrderCode.setText(order.tradeNo);
    }

    /**
     * 将支付结果回传给调用方，结果为结束状态时关闭页面
     */
    void returnPayResult(Intent data) {
        // Only the code decides the outcome; msg, channel and channel_data are logged and passed
        // back unchanged inside the same intent.
        String code = data.getStringExtra("code");
        String msg = data.getStringExtra("msg");
        String channel = data.getStringExtra("channel");
        String channelData = data.getStringExtra("channel_data");
        UmfLog.i(RESULT_TAG, "[支付结果] Code        :" + code);
        UmfLog.i(RESULT_TAG, "[支付结果] Msg         :" + msg);
        UmfLog.i(RESULT_TAG, "[支付结果] channelName :" + channel);
        UmfLog.i(RESULT_TAG, "[支付结果] channelData :" + channelData);
        // A success code maps to RESULT_OK, a cancel code to RESULT_CANCELED, and any other code
        // to RESULT_FIRST_USER.
        if (DicConstants.isResultOk(code)) {
            getActivity().setResult(Activity.RESULT_OK, data);
        } else if (DicConstants.isResultCancel(code)) {
            getActivity().setResult(Activity.RESULT_CANCELED, data);
        } else {
            getActivity().setResult(Activity.RESULT_FIRST_USER, data);
        }
        // When the code is not final the page stays open; the result set above reaches the caller
        // only when the activity finishes, and a later call replaces it.
        if (DicConstants.isResultFinish(code)) {
            getActivity().finish();
        }
    }
}
