package com.gallelia.ddy.ui.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.activity.MyMessageActivity;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.MyRoutes;

/** Message centre ("my" tab envelope): read the bulletins of the account. */
@RunWith(RobolectricTestRunner.class)
public class MessageIndexJobTest {

    private static final String UCID = "ucid-msg-1";
    private AppHarness harness;
    private MyRoutes my;

    @Before
    public void setUp() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        harness = AppHarness.start();
        my = MyRoutes.install(harness.server);
        // a saved login, stored the way LoginActivityModel.saveLoginUserInfo stores it
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 700002;
        user.AutoLoginToken = "token-msg";
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void opensAMessageAndMarksItRead() throws Exception {
        MyRoutes.Bulletin bulletin = my.addBulletin(1, "维护公告", "<p>今晚维护</p>", "2026-01-02 10:00:00", "2099-01-01 00:00:00");
        my.addSystemMsg(UCID, "系统通知", "<b>欢迎</b>", "2026-01-03 09:00:00");
        MessageIndexActivity activity = Robolectric.buildActivity(MessageIndexActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycle_msg_index);
        View row = idleFor(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null);
        assertEquals("维护公告", ((TextView) row.findViewById(R.id.text_msg_item_title)).getText().toString());
        assertEquals("系统通知", ((TextView) activity.findViewById(R.id.message_sys_title)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.text_msg_sys_count)).getText().toString());

        row.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActActivity.class.getName(), next.getComponent().getClassName());
        idle(() -> my.isRead(UCID, bulletin.BulletinId));
    }

    @Test
    public void anExpiredMessageDoesNotOpen() throws Exception {
        my.addBulletin(1, "旧活动", "<p>已结束</p>", "2025-01-02 10:00:00", "2025-02-01 00:00:00");
        MessageIndexActivity activity = Robolectric.buildActivity(MessageIndexActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycle_msg_index);
        idleFor(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null).performClick();

        assertEquals(activity.getString(R.string.text_message_overdue),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void systemRowOpensTheSystemMessages() throws Exception {
        my.addSystemMsg(UCID, "系统通知", "<b>欢迎</b>", "2026-01-03 09:00:00");
        MessageIndexActivity activity = Robolectric.buildActivity(MessageIndexActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.text_msg_sys_count);
        idle(() -> count.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.view_msg_system).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, next).setup().get();
        messages.findViewById(R.id.activity_my_message_img_go_back).performClick();
        assertTrue(messages.isFinishing());
    }

    private static void idle(Callable<Boolean> done) throws Exception {
        idleFor(() -> done.call() ? Boolean.TRUE : null);
    }

    private static <T> T idleFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T result;
        while ((result = value.call()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // frames (list layout) are posted with a delay, so the main looper's clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return result;
    }
}
