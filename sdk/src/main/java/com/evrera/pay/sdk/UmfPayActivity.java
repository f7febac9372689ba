/*
 * Hosts SDK pages inside a single activity. It creates a page class by name through reflection,
 * hands the page to a PageController whose root view becomes the content, and forwards lifecycle,
 * back-press and activity-result events to the controller's current page. The page name comes from
 * the "page" extra and falls back to PaymentPage. pageController is assigned only in onCreate,
 * where a failed page construction throws, so the later callbacks assume it is non-null.
 */
package com.evrera.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.evrera.pay.util.ReflectUtil;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.view.IPage;
import com.evrera.pay.view.PageController;
import com.evrera.pay.view.PaymentPage;

public class UmfPayActivity extends Activity {

    private static final String TAG = UmfPayActivity.class.getSimpleName();
    private PageController pageController;
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmfLog.debug(TAG, "onCreate");
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String pageName = getIntent().getStringExtra("page");

        if (TextUtils.isEmpty(pageName)) {
            pageName = PaymentPage.class.getName();
        }

        // The page class needs a constructor that takes a UmfPayActivity, and this activity is
        // passed as the only argument. A null return means construction failed.
        IPage page = (IPage) ReflectUtil.newInstance(pageName, new Object[]{this}, UmfPayActivity.class);
        if (page != null) {
            // 初始化 ContentView
            pageController = new PageController(this);
            // The page is pushed and receives onHostCreate before setContentView, and
            // onHostContentView after it. The page can therefore build its views first and work
            // with the attached layout second. requestWindowFeature above must also come before
            // setContentView.
            pageController.pushPage(page);

            // 调用生命周期
            page.onHostCreate(savedInstanceState);
            // 设置可视化布局
            setContentView(pageController.getRootView());

            page.onHostContentView();
        } else {
            throw new IllegalArgumentException("初始化 page 失败. pageName:" + pageName);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UmfLog.debug(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPage page = pageController.getCurrentPage();
        if (page != null) {
            page.onHostResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPage page = pageController.getCurrentPage();
        if (page != null) {
            page.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finished is set before the page receives onHostDestroy, so isFinish() already returns
        // true during that call.
        finished = true;
        IPage page = pageController.getCurrentPage();
        if (page != null) {
            page.onHostDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        IPage currentPage = pageController.getCurrentPage();
        // The page handles back presses first; the default handling runs only when there is no
        // current page or the page returns false.
        if (currentPage == null || !currentPage.onHostBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IPage page = pageController.getCurrentPage();
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public PageController getPageController() {
        return pageController;
    }

    /**
     * Returns true only once onDestroy has started, which is later than Activity.isFinishing.
     */
    public boolean isFinish() {
        return finished;
    }
}
