/*
 * Builds one row of the payment channel list in code: a leading icon, a stretching text block with
 * a main and a secondary label, and a trailing indicator icon, all inside one horizontal layout
 * wrapped by this frame. Each child gets a string tag at construction, and the setters find it
 * again with findViewWithTag, so the four tags must stay distinct. Clicks and the row tag go on
 * the inner layout returned by getRootView, not on the frame itself.
 */
package com.evrera.pay.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrera.pay.util.UmfCompatUtil;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.values.ColorValues;

/**
 * 支付渠道选择列表项视图
 */
public final class ChannelItemView extends FrameLayout {

    //标示前景图标的tag
    private static final String tag_icon = "tag_icon";
    //标示主标题的tag
    private static final String tag_label = "tag_label";
    //标示副标题的tag
    private static final String tag_sublabel = "tag_sublabel";
    //标示尾部指示器的tag
    private static final String tag_indicatoricon = "tag_indicatoricon";

    //根容器引用
    private View rootLayout;

    public ChannelItemView(Context context) {
        super(context);
        LinearLayout llcell = new LinearLayout(getContext());
        llcell.setGravity(Gravity.CENTER_VERTICAL);
        llcell.setPadding(
                ViewUtil.dip2px(15),
                ViewUtil.dip2px(15),
                ViewUtil.dip2px(15),
                ViewUtil.dip2px(15)
        );
        // Only the pressed state has a drawable, so the row shows the press colour while touched
        // and has no background otherwise.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(
                new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ColorValues.cell_press_background)
        );
        UmfCompatUtil.setBackground(llcell, bg);

        //前景
        ImageView imgIcon = new ImageView(getContext());
        imgIcon.setTag(tag_icon);
        //文本
        LinearLayout llText = new LinearLayout(getContext());
        LinearLayout.LayoutParams llTextParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Weight 1 lets the text block take the space left between the two icons, which keeps the
        // indicator at the right edge.
        llTextParam.weight = 1;
        llTextParam.setMargins(
                ViewUtil.dip2px(10),
                ViewUtil.dip2px(0),
                ViewUtil.dip2px(10),
                ViewUtil.dip2px(0)
        );
        TextView tvLabel = new TextView(getContext());
        tvLabel.setTextSize(16);
        tvLabel.setTextColor(Color.BLACK);
        tvLabel.setTag(tag_label);
        TextView tvSubLabel = new TextView(getContext());
        tvSubLabel.setTag(tag_sublabel);
        llText.addView(tvLabel);
        llText.addView(tvSubLabel);
        //尾图标
        ImageView imgIndicator = new ImageView(getContext());
        imgIndicator.setTag(tag_indicatoricon);
        //图标
        llcell.addView(imgIcon, ViewUtil.dip2px(15), ViewUtil.dip2px(15));
        llcell.addView(llText, llTextParam);
        llcell.addView(imgIndicator, ViewUtil.dip2px(16), ViewUtil.dip2px(16));
        this.rootLayout = llcell;
        this.addView(rootLayout);
    }

    //修改前景图标
    public final void setIcon(Drawable icon) {
        ImageView imgIcon = (ImageView) findViewWithTag(tag_icon);
        imgIcon.setImageDrawable(icon);
    }

    //修改主标题
    public final void setLabel(String label) {
        TextView lb = (TextView) findViewWithTag(tag_label);
        lb.setText(label);
    }

    //修改副标题
    public final void setSubLabel(String subLabel) {
        TextView lb = (TextView) findViewWithTag(tag_sublabel);
        lb.setText(subLabel);
    }

    //修改尾部指示图标
    public final void setIndicatorIcon(Drawable icon) {
        ImageView imgindicator = (ImageView) findViewWithTag(tag_indicatoricon);
        imgindicator.setImageDrawable(icon);
    }

    //设置项的被点击事件
    public final void setItemClickListener(OnClickListener listener) {
        // Set on the inner layout, the same view that ChannelAdapter tags with the row's data, so
        // the listener's view argument carries that data as its tag.
        rootLayout.setOnClickListener(listener);
    }

    //获取本项根视图的引用
    public final View getRootView() {
        return rootLayout;
    }

    //修改图标的尺寸
    public final void setIconSize(int w, int h) {
        ImageView imgIcon = (ImageView) findViewWithTag(tag_icon);
        ViewGroup.LayoutParams llp = imgIcon.getLayoutParams();
        llp.width = w;
        llp.height = h;
        // Changing width and height on the existing params takes effect only once requestLayout
        // asks for a new measure pass.
        imgIcon.requestLayout();
    }

    /**
     * 设置标题的文字颜色
     *
     * @param color 文字颜色
     */
    public final void setLabelColor(int color) {
        TextView tvLabel = (TextView) findViewWithTag(tag_label);
        tvLabel.setTextColor(color);
    }
}
