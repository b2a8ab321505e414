package com.gallelia.ddy.ui.ysj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.AppRoutes;

/** Shared steps of the cloud-phone home jobs: a stand-in with the app routes, a saved login, the home screen. */
public final class HomeJobs {

    /** The App/* routes of the stand-in started last. */
    public static AppRoutes app;
    /** Screens opened by the current test, destroyed by finish() so their views leave the event bus. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private HomeJobs() {
    }

    /** Starts the stand-in (orders, storage and the App/* routes) with a clean app state. */
    public static AppHarness start() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        AppHarness harness = AppHarness.start();
        // blankj 的 SPUtils 实例跨测试缓存，清掉上一个测试留下的选择（分组、显示方式）
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
        LoginManager.getInstance().clearUserInfo();
        app = AppRoutes.install(harness.server);
        return harness;
    }

    /** Ends the test: destroys the screens it opened (their views unregister from the event bus), stops the stand-in. */
    public static void finish(AppHarness harness) {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // 已经结束的界面
            }
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
        harness.stop();
    }

    /** Opens a screen the way the app starts it, and remembers it for finish(). */
    public static <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Saves a login for the account the way the app does after a successful login. */
    public static void login(String ucid) {
        UserInfo user = new UserInfo();
        user.UCID = ucid;
        user.RealUCID = 800000 + Math.abs(ucid.hashCode() % 100000);
        user.AutoLoginToken = "auto-" + ucid;
        user.UserToken = "user-" + ucid;
        new LoginActivityModel(BaseApplication.getInstance()).saveLoginUserInfo(user);
    }

    /** What WelcomeActivity.init does after the gate: request the preset, then wait for it to be stored. */
    public static void loadPreset() throws Exception {
        PresetManger.getInstance().sendGetRequest();
        idle(() -> PresetManger.getInstance().getPreset() != null);
    }

    /** Preset, then the main screen on its first tab (the cloud-phone home), until the list has arrived. */
    public static MainActivity openHome() throws Exception {
        loadPreset();
        MainActivity activity = launch(MainActivity.class);
        idle(() -> ((TextView) activity.findViewById(R.id.view_ysj_indext_txt_order_num)).getText().length() > 0);
        return activity;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void idle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home card of the phone with this remark, swiping the card pager through its pages until
     * it shows (a card shows its remark once its detail has arrived); null after 5 s without it.
     */
    public static YSJCloudHomePageView card(Activity activity, String remark) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            YSJCloudHomePageView card = swipeTo(activity, remark);
            if (card != null || System.currentTimeMillis() > end) {
                return card;
            }
            Thread.sleep(20);
        }
    }

    private static YSJCloudHomePageView swipeTo(Activity activity, String remark) {
        shadowOf(Looper.getMainLooper()).idle();
        YSJCloudHomePageView card = loadedCard(activity, remark);
        ViewPager pager = activity.findViewById(R.id.vp_card);
        if (card != null || pager == null || pager.getAdapter() == null) {
            return card;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < pager.getAdapter().getCount() && card == null; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            card = loadedCard(activity, remark);
        }
        if (card == null) {
            pager.setCurrentItem(current, false);
        }
        return card;
    }

    private static YSJCloudHomePageView loadedCard(Activity activity, String remark) {
        for (View view : all(activity.getWindow().getDecorView(), YSJCloudHomePageView.class)) {
            TextView text = view.findViewById(R.id.index_game_dis_txt_remind_remark);
            if (remark.equals(text.getText().toString())) {
                return (YSJCloudHomePageView) view;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String latestToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog dialog() throws Exception {
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(all(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
