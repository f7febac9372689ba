/*
 * Drives one SDK payment under Robolectric by acting as the merchant activity, Android's activity
 * starter, the browser and the user. start calls an SDK entry from MerchantActivity, builds the
 * UmfPayActivity it asked for, and calls settle. settle pumps the main looper, answers activities
 * the SDK starts, and gives each newly shown WebView to Browser.open. It stops when the SDK
 * finishes or waits with no progress dialog. Each tap finds a view through shown, clicks it and
 * settles again, so a step always ends quiet. start must run before settle or any tap.
 */
package com.evrera.pay.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.plugin.UmfPayment;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.unionpay.uppay.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.Browser;
import stubs.OutsideApps;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device around the SDK under Robolectric: the merchant's activity starts the SDK,
 * Android starts the activities asked for and hands results back, the browser stand-in loads web
 * pages, and a user reads the screens and taps.
 */
public class Merchant {

    public final MerchantActivity activity;
    /**
     * Null until start sees the SDK asked for; finished treats null as finished.
     */
    public UmfPayActivity sdk;
    /** Whether web pages are loaded by the browser stand-in as they are shown. */
    public boolean browse = true;
    /** The pages that the browser stand-in loaded, by url. */
    public final List<String> browsed = new ArrayList<>();
    /** The activities that the SDK started for a result. */
    public final List<Intent> opened = new ArrayList<>();
    /**
     * The start that the merchant activity made; its intent is matched again when the SDK's result
     * is handed back to the merchant.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Keys of WebViews already given to the browser, made from the view's identity hash plus its
     * url, so a view is loaded again only once its url changes.
     */
    private final Set<String> loaded = new HashSet<>();

    public Merchant() {
        // The merchant app is installed signed, as on a device.
        Context app = RuntimeEnvironment.getApplication();
        // The merchant package gets the certificate in the /merchant.cer resource as its
        // signature, and this must happen before the merchant activity is built.
        try (InputStream cert = Merchant.class.getResourceAsStream("/merchant.cer")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(cert.readAllBytes())};
        } catch (IOException e) {
            // A failed read stops construction, so no Merchant runs without the signature in
            // place.
            throw new IllegalStateException(e);
        }
        // setup takes the activity through create, start and resume, so it can start activities
        // for results at once.
        activity = Robolectric.buildActivity(MerchantActivity.class).setup().get();
    }

    /** The merchant's call: entry "startPay" opens the cashier, any other UmfPay.pay. */
    public Merchant start(String entry, UmfRequest request) {
        if ("startPay".equals(entry)) {
            UmfPayment.startPay(activity, request);
        } else {
            UmfPay.pay(activity, request);
        }
        // Only the next recorded start is read; if the SDK's guards started nothing, sdk stays
        // null and settle is not run.
        started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            // The SDK activity is built from the very intent the merchant started, so the extras
            // the SDK wrote reach it unchanged.
            sdk = Robolectric.buildActivity(UmfPayActivity.class, started.intent).setup().get();
            settle();
        }
        return this;
    }

    /** Runs the SDK until it waits for the user or finishes, and hands a result to the merchant. */
    public void settle() {
        // A 30000 ms wall-clock limit, so a wait that never ends, such as a progress dialog that
        // stays up, fails with an exception instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each round runs every queued main-thread task first, then checks in order: finished,
            // started activity, new page, progress dialog.
            shadowOf(Looper.getMainLooper()).idle();
            if (sdk.isFinishing()) {
                // The merchant is given the result only once; a later settle on a finished SDK
                // finds result set and skips the hand-back.
                if (activity.result == null) {
                    // receiveResult matches started.intent against the recorded starts to find the
                    // request code, so onActivityResult sees UmfPay.REQUEST_CODE.
                    shadowOf(activity).receiveResult(started.intent, shadowOf(sdk).getResultCode(),
                            shadowOf(sdk).getResultIntent());
                }
                return;
            }
            ShadowActivity.IntentForResult next = shadowOf(sdk).getNextStartedActivityForResult();
            if (next != null) {
                open(next);
                // Answering may queue more work, so the loop idles again before it looks for pages
                // or dialogs.
                continue;
            }
            // With browse false no page is loaded, which lets a caller keep a page waiting and
            // call settle later, as payThenLoseTheGateway does.
            WebView page = browse ? newPage() : null;
            if (page != null) {
                browsed.add(page.getUrl());
                System.out.println("browser: " + page.getUrl());
                Browser.open(page);
                continue;
            }
            Dialog progress = ShadowDialog.getLatestDialog();
            // Nothing started, no new page and no dialog showing means the SDK waits for the user,
            // so control goes back to the caller.
            if (progress == null || !progress.isShowing()) {
                return;
            }
            try {
                // While the progress dialog shows, a short sleep lets work on other threads finish
                // and post back to the main looper before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("the SDK did not answer in time");
    }

    /**
     * Records the intent, then answers as the target app would. A PayActivity start is built and
     * its result passed straight back to the SDK. An Alipay package goes to
     * OutsideApps.returnFromAlipay. Any other intent gets no answer.
     */
    private void open(ShadowActivity.IntentForResult next) {
        opened.add(next.intent);
        ComponentName component = next.intent.getComponent();
        if (component != null && PayActivity.class.getName().equals(component.getClassName())) {
            Activity pay = Robolectric.buildActivity(PayActivity.class, next.intent).setup().get();
            shadowOf(sdk).receiveResult(next.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        } else if (OutsideApps.ALIPAY.equals(next.intent.getPackage())) {
            OutsideApps.returnFromAlipay(sdk, next.intent);
        }
    }

    /**
     * Scans the roots of all windows, not only the SDK's, so WebViews in dialogs are found too. It
     * returns the first shown WebView with a url whose key is new. A view with a null url is
     * skipped without being recorded, so it is found once its url is set.
     */
    private WebView newPage() {
        for (View root : windows()) {
            for (View view : views(root)) {
                if (view instanceof WebView && view.isShown()) {
                    WebView web = (WebView) view;
                    // Example: one view first at a cashier url and later at another url gives two
                    // keys and is loaded twice; two views at the same url differ by identity hash.
                    String key = System.identityHashCode(web) + web.getUrl();
                    if (web.getUrl() != null && loaded.add(key)) {
                        return web;
                    }
                }
            }
        }
        return null;
    }

    /**
     * One root view per name that WindowManagerGlobal reports, in that order.
     */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            roots.add(windows.getRootView(name));
        }
        return roots;
    }

    /**
     * Depth first, parent before children, hidden views included; newPage filters them with
     * isShown.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.addAll(views(group.getChildAt(i)));
            }
        }
        return all;
    }

    /** The views on the SDK's screen; a list shows all its rows, as the user scrolls it. */
    private List<View> shown() {
        return shown(sdk);
    }

    private static List<View> shown(Activity activity) {
        List<View> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        return shown;
    }

    /**
     * Unlike views, a ListView's rows are made through its adapter with getView(i, null, list), so
     * rows off screen are listed too, and its own children are not walked. Other groups skip any
     * child that is not VISIBLE, together with everything under it.
     */
    private static void collect(View view, List<View> shown) {
        shown.add(view);
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // The adapter is read again each round; a list without an adapter adds only itself.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), shown);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    collect(group.getChildAt(i), shown);
                }
            }
        }
    }

    /** The texts that the SDK's screen shows. */
    public List<String> screen() {
        return texts(sdk);
    }

    /** The texts that an activity's screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(activity)) {
            // Empty texts are dropped, so icons and blank labels never appear in screen().
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Taps a row of the cashier list: a channel name (wx, alipay, samsung, upay), a saved card's
     * last digits, "add", "more" or "cards".
     */
    public void tapRow(String row) {
        // A ChannelModel tag whose data is a Map is a saved card and matches on bankAccountLast;
        // any other ChannelModel matches on getName. Plain tags match the fixed flags for add,
        // more and cards. A match without a click listener is passed over and the search goes on.
        for (View view : shown()) {
            Object tag = view.getTag();
            boolean match;
            if (tag instanceof ChannelModel) {
                ChannelModel model = (ChannelModel) tag;
                match = model.data instanceof Map ? row.equals(((Map) model.data).get("bankAccountLast"))
                        : row.equals(model.getName());
            } else {
                match = ("add".equals(row) && "Flag_Add_Card".equals(tag))
                        || ("more".equals(row) && "Flag_More_Pay".equals(tag))
                        || ("cards".equals(row) && "Flag_More_Card".equals(tag));
            }
            if (match && view.hasOnClickListeners()) {
                view.performClick();
                settle();
                return;
            }
        }
        // The message lists the screen's texts, so a wrong row name shows what was there.
        throw new IllegalArgumentException("no row " + row + " on the screen " + screen());
    }

    /** Taps the shown button or text that starts with this text. */
    public void tap(String text) {
        for (View view : shown()) {
            // The first TextView in walk order whose text starts with the argument is clicked, so
            // "去支付" matches the button "去支付 123.45元"; Button extends TextView, so buttons are
            // found the same way.
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no " + text + " on the screen " + screen());
    }

    /** Taps the shown toolbar's close or back icon. */
    public void tapToolbar() {
        for (View view : shown()) {
            // Either tag counts, so the close icon and the back view are tapped the same way.
            if ("tag_toolbar".equals(view.getTag()) || "tag_backView".equals(view.getTag())) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no toolbar on the screen " + screen());
    }

    public void back() {
        // The back key goes straight to the SDK activity, and settle then runs whatever it set
        // off.
        sdk.onBackPressed();
        settle();
    }

    public boolean finished() {
        // True before any SDK activity exists, so callers stop tapping when start opened nothing.
        return sdk == null || sdk.isFinishing();
    }
}
