package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.card;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shut down a cloud phone: the card's stop button, confirmed in StopDeviceDialog, ends the phone on the server. */
@RunWith(RobolectricTestRunner.class)
public class StopCloudPhoneJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-stop");

    @Test
    public void confirmingStopShutsThePhoneDown() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        YSJCloudHomePageView card = card(activity, "云手机1");
        // The card only offers stopping once the phone's detail has arrived and its button reads
        // "关机".
        idle(() -> "关机".equals(text(card, R.id.index_start)));
        // The order id is read before the stop so the server's order can be looked up again
        // afterwards.
        long orderId = home.phone(0).OrderId;

        card.findViewById(R.id.index_start).performClick();
        Dialog confirm = HomeJobs.dialog();
        confirm.findViewById(R.id.stop_device_ok).performClick();

        // The server side is polled first; the card's label only changes after the app has had the
        // stop's answer.
        idle(() -> home.harness.server.orders.phone(orderId).OrderStatus == 4);
        idle(() -> "开机".equals(text(card, R.id.index_start)));
    }

    @Test
    public void withoutNetworkTheStopIsNotSent() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        YSJCloudHomePageView card = card(activity, "云手机1");
        idle(() -> "关机".equals(text(card, R.id.index_start)));
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection when the stop is confirmed.
        shadowOf(cm).setActiveNetworkInfo(null);

        card.findViewById(R.id.index_start).performClick();
        HomeJobs.dialog().findViewById(R.id.stop_device_ok).performClick();

        // latestToast() reads the text from the toast's custom view.
        assertEquals(BaseApplication.getInstance().getString(R.string.no_net), HomeJobs.latestToast());
        // Still 2, the value it had before the tap, so no stop reached the server.
        assertEquals(2, home.phone(0).OrderStatus);
    }
}
