package com.gallelia.ddy.ui.ysj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.AppRoutes;
import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;
import stub.qq.QQClient;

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
        // 设备上没有装 QQ
        QQClient.install(null, null, null);
        app = harness.server.app;
        return harness;
    }

    /**
     * A test's stand-in and account, as a JUnit rule: before each test start() and the login of the
     * stand-in's account of this name (none if null), after it finish() and the stop of its phone stand-ins.
     */
    public static final class Session extends ExternalResource {
        private final String name;
        private final List<CloudPhoneStandIn> devices = new ArrayList<>();
        public AppHarness harness;
        /** The UCID of the logged-in account. */
        public String ucid;

        public Session(String name) {
            this.name = name;
        }

        /** A phone stand-in for this test. */
        public CloudPhoneStandIn device() throws IOException {
            CloudPhoneStandIn device = new CloudPhoneStandIn();
            devices.add(device);
            return device;
        }

        /** The account's phone at this place in its order list (three phones: running, running, expired). */
        public OrderRoutes.Phone phone(int index) {
            return harness.server.orders.phones(ucid).get(index);
        }

        /** The app's next run, over a new stand-in: finish(), then what comes before each test. */
        public void restart() throws Exception {
            finish(harness);
            before();
        }

        @Override
        protected void before() throws Exception {
            harness = start();
            if (name != null) {
                ucid = login(name);
            }
        }

        @Override
        protected void after() {
            finish(harness);
            for (CloudPhoneStandIn device : devices) {
                device.stop();
            }
        }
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
        OrderDetailDialog.dissmissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        harness.stop();
    }

    /** Opens a screen the way the app starts it, and remembers it for finish(). */
    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** Opens a screen with the Intent its opener built, and remembers it for finish(). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** Opens a screen as launch() does, its window shown as well (its lists lay their rows out). */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup().visible()).get();
    }

    /** The next screen of this type that the activity started (the ones it started before it are passed over), or null. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Remembers a screen for finish(), which destroys it. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /** The screen comes back to the front (onPause, then onResume), as when the screen above it closes. */
    public static void resume(Activity activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is destroyed, as when the user leaves it for good. */
    public static void destroy(Activity activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Logs the stand-in's account of this name in through the app's login model; returns its UCID. */
    public static String login(String name) throws Exception {
        return AppHarness.current().login(name);
    }

    /** What WelcomeActivity.init does after the gate: request the preset, then wait for it to be stored. */
    public static void loadPreset() throws Exception {
        EventBus.getDefault().removeStickyEvent(MyEvent.finishGetPreset.class);
        PresetManger.getInstance().sendGetRequest();
        idle(() -> EventBus.getDefault().getStickyEvent(MyEvent.finishGetPreset.class) != null);
    }

    /** Preset, then the main screen on its first tab (the cloud-phone home), until the list has arrived. */
    public static MainActivity openHome() throws Exception {
        loadPreset();
        MainActivity activity = launch(MainActivity.class);
        idle(() -> ((TextView) activity.findViewById(R.id.view_ysj_indext_txt_order_num)).getText().length() > 0);
        return activity;
    }

    /** The home, then a tap on its "my" tab's entry (button). */
    public static MainActivity tapMy(int button) throws Exception {
        MainActivity main = openHome();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        HomeJobs.<View>idleFor(() -> main.findViewById(button)).performClick();
        return main;
    }

    /** tapMy, then the screen of this type that the tap starts, opened. */
    public static <T extends Activity> T fromMy(int button, Class<T> type) throws Exception {
        MainActivity main = tapMy(button);
        return launch(type, idleFor(() -> started(main, type)));
    }

    /** The home's "+" toolbox, then its entry with this label. */
    public static void tool(MainActivity main, int label) throws Exception {
        main.findViewById(R.id.index_head_add).performClick();
        row(dialog().findViewById(R.id.recyclerView), R.id.tool_item_name, main.getString(label)).performClick();
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void idle(Callable<Boolean> done) throws Exception {
        AppHarness.await(done, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on (frames, list layout, are posted with a delay), until
     * the value is there (not null, not false; at most 15 s); returns it.
     */
    public static <T> T idleFor(Callable<T> value) throws Exception {
        return AppHarness.await(value, 20);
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

    /** The card's "more" button, until the device sheet (OrderDetailDialog) shows that phone. */
    public static OrderDetailDialog sheet(Activity activity, String remark) throws Exception {
        card(activity, remark).findViewById(R.id.index_more_btn).performClick();
        idle(() -> OrderDetailDialog.sOrderDeatilDialog != null && OrderDetailDialog.sOrderDeatilDialog.isShowing()
                && remark.equals(text(OrderDetailDialog.sOrderDeatilDialog.getView(), R.id.index_devices_text_edit)));
        return OrderDetailDialog.sOrderDeatilDialog;
    }

    /** The row of the list whose text view (id) shows this label, once it is laid out (scrolled to if need be). */
    public static View row(RecyclerView list, int id, String label) throws Exception {
        View[] row = new View[1];
        int[] next = {0};
        idle(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), id, label) != null) {
                    row[0] = list.getChildAt(i);
                }
            }
            if (row[0] == null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Lays the view out at a phone screen's size (a tab's pages get no layout pass of their own here). */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The text view with this id under root that shows this text, or null. */
    public static TextView withText(View root, int id, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getId() == id && text.equals(view.getText().toString())) {
                return view;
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

    /** The texts of every toast shown so far in this test (the app's toasts carry their text in a custom view). */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            texts.add(message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog dialog() throws Exception {
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The showing dialog of this type, once there is one (other pop-ups may show meanwhile). */
    public static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        return idleFor(() -> shown(type));
    }

    /** The showing dialog of this type, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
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
