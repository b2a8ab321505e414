package com.gallelia.ddy.yun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveProfessionView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.ProfessionMorePopupWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** Shared steps of the live-session jobs: the live screen of a phone, started from its home card. */
public final class LiveJobs {

    private LiveJobs() {
    }

    /**
     * Puts the phone stand-in behind the order, opens the home and taps the card's screen; returns the
     * intent the start answer opens the live screen with.
     */
    public static Intent start(OrderRoutes.Phone order, CloudPhoneStandIn phone) throws Exception {
        AppHarness.current().server.orders.attach(order, phone);
        // the user turned off the "not on Wi-Fi" warning
        SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", false);
        MainActivity main = HomeJobs.openHome();
        HomeJobs.card(main, order.OrderRemark).findViewById(R.id.index_img).performClick();
        Intent[] live = new Intent[1];
        HomeJobs.idle(() -> (live[0] = HomeJobs.started(main, HuaWeiLiveActivity.class)) != null);
        return live[0];
    }

    /**
     * The live screen opened from the card and resumed, but not setup(): that also runs the main looper,
     * which delivers the video failure (WebRTC does not load here) and ends the session; here it is
     * still loading. HomeJobs.finish destroys it.
     */
    public static HuaWeiLiveActivity loading(OrderRoutes.Phone order, CloudPhoneStandIn phone) throws Exception {
        return HomeJobs.track(Robolectric.buildActivity(HuaWeiLiveActivity.class, start(order, phone))
                .create().start().postCreate(null).resume()).get();
    }

    /**
     * The live screen of a Lingyi phone (YunDeviceType 7, whose streaming SDK stand-in connects; WebRTC
     * does not load here), once connected: its loading has given way to the controls. HomeJobs.finish destroys it.
     */
    public static ActivityController<HuaWeiLiveActivity> connected(OrderRoutes.Phone order, CloudPhoneStandIn phone) throws Exception {
        order.YunDeviceType = 7;
        // the user keeps the professional controls shown
        SharepreferenceUtils.setSharePreferencesToBoolean("PROFESSION_VIEW_SHOW_OR_HIDE", true);
        ActivityController<HuaWeiLiveActivity> live = HomeJobs.track(Robolectric.buildActivity(HuaWeiLiveActivity.class, start(order, phone)).setup());
        idle(() -> !HomeJobs.all(live.get().getWindow().getDecorView(), HWLiveProfessionView.class).isEmpty());
        return live;
    }

    /** Taps "more" on the professional controls; returns the popup's content once it shows. */
    public static View more(ActivityController<HuaWeiLiveActivity> live) throws Exception {
        HomeJobs.all(live.get().getWindow().getDecorView(), HWLiveProfessionView.class).get(0)
                .findViewById(R.id.layout_more).performClick();
        HomeJobs.idle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ProfessionMorePopupWindow);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Runs the main looper, its clock included (the session and the lists post their steps with delays),
     * until the condition holds, and one step more (what a shown row posts).
     */
    public static void idle(Callable<Boolean> done) throws Exception {
        AppHarness.await(done, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the firmware check that the live screen of a YunDeviceType 2 phone
     * starts has handled its last answer, and returns its result; a test waits for it so that no
     * answer of the check reaches the screen after finish() has destroyed it.
     */
    public static MyEvent.NotifyFirmware firmwareChecked() throws Exception {
        idle(() -> EventBus.getDefault().getStickyEvent(MyEvent.NotifyFirmware.class) != null);
        return EventBus.getDefault().getStickyEvent(MyEvent.NotifyFirmware.class);
    }

    /** Whether the app has sent the phone the device command of that name. */
    public static boolean sent(CloudPhoneStandIn phone, String command) {
        return phone.received().stream().anyMatch(m -> isCommand(new JsonParser().parse(m).getAsJsonObject(), command));
    }

    /** Whether the message is the device command of that name. */
    public static boolean isCommand(JsonObject m, String command) {
        return m.has("data") && m.get("data").isJsonObject() && m.getAsJsonObject("data").has("command")
                && command.equals(m.getAsJsonObject("data").get("command").getAsString());
    }
}
