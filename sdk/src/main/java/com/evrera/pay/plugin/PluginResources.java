/*
 * Static helpers for the SDK's drawables and colours: one looks up a drawable by name in the host
 * package through the global UmfContext, the other shades a colour darker for pressed states.
 */
package com.evrera.pay.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.evrera.pay.code.UmfContext;
import com.evrera.pay.util.UmfCompatUtil;
import com.evrera.pay.util.UmfLog;

/**
 * 本地静态资源访问工具
 */
public class PluginResources {

    /**
     * TAG
     */
    private static final String TAG = PluginResources.class.getSimpleName();


    private PluginResources() {
    }

    /**
     * 通过文件名加载资源图片的Drawable
     *
     * @param fileName 文件名，可包含.png
     */
    public static Drawable loadDrawable(String fileName) {
        try {
            //去除文件名后拓展名
            String resName = fileName.replace(".png", "");
            Context context = UmfContext.getInstance();
            int resid = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            return UmfCompatUtil.getDrawable(context, resid);
        } catch (Exception e) {
            UmfLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 在原色彩的基础上加深
     *
     * @param color 要加深的颜色
     * @return 加深后的颜色
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Raises saturation and lowers value by 0.1 each; for example 0.5 and 0.8 become 0.6 and
        // 0.7.
        hsv[1] = hsv[1] + 0.1f;
        hsv[2] = hsv[2] - 0.1f;
        return Color.HSVToColor(hsv);
    }

}
