// Stand-ins for the outside apps, which are not rebuilt: the Alipay app and WeChat as packages
// installed on the Robolectric device. The Alipay app answers alipays:// links and, like a billing
// stand-in, returns unpaid (RESULT_CANCELED) to the activity that opened it.
package stubs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Registers fake Alipay and WeChat packages with Robolectric's package manager, so lookups for
 * them succeed. WeChat gets no activities, and Alipay gets only one activity, for alipays view
 * links, unlike the real apps, which declare many.
 */
public final class OutsideApps {

    public static final String ALIPAY = "com.eg.android.AlipayGphone";
    public static final String WECHAT = "com.tencent.mm";

    private OutsideApps() {
    }

    public static void installAlipay(Context context) {
        ShadowPackageManager packageManager = install(context, ALIPAY);
        ComponentName scheme = new ComponentName(ALIPAY, ALIPAY + ".SchemeActivity");
        packageManager.addActivityIfNotPresent(scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        try {
            packageManager.addIntentFilterForActivity(scheme, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void installWechat(Context context) {
        install(context, WECHAT);
    }

    /** The Alipay app, opened by the activity for a result with this intent, returns to it unpaid. */
    public static void returnFromAlipay(Activity activity, Intent opened) {
        Shadows.shadowOf(activity).receiveResult(opened, Activity.RESULT_CANCELED, null);
    }

    private static ShadowPackageManager install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Signed, but by the stand-in, not by the real app's maker.
        info.signatures = new Signature[] {new Signature(packageName.getBytes())};
        ShadowPackageManager packageManager = Shadows.shadowOf(context.getPackageManager());
        packageManager.installPackage(info);
        return packageManager;
    }
}
