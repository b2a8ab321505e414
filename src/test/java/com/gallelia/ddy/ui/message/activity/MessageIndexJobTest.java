/*
 * Opens the message centre from the my tab against the stub server's MyRoutes and checks its list,
 * the system-message summary and what tapping rows does. Each test first seeds bulletins or system
 * messages on the server, then open() launches the screen and waits for the list's first row. One
 * test follows a current bulletin to its detail screen, checks that the server records it as read,
 * and then opens the system messages screen. The other test checks that an expired bulletin only
 * shows a toast.
 */
package com.gallelia.ddy.ui.message.activity;

import static com.gallelia.ddy.ui.sync.GridJobs.frames;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.activity.MyMessageActivity;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.MyRoutes;

/** Message centre: the "my" tab's envelope opens the account's bulletins and system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageIndexJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("msg");

    /** The "my" tab's envelope, then the message centre it starts, until its first row shows. */
    private MessageIndexActivity open() throws Exception {
        MessageIndexActivity activity = HomeJobs.fromMy(R.id.view_my_img_msg, MessageIndexActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle_msg_index);
        // The rows arrive after the screen loads, so frames polls until the RecyclerView has a
        // child; callers can then read getChildAt(0) without getting null.
        frames(() -> list.getChildCount() > 0);
        return activity;
    }

    @Test
    public void showsTheMessagesAndMarksAnOpenedOneRead() throws Exception {
        MyRoutes my = home.harness.server.my;
        // Unlike the bulletin in anExpiredMessageDoesNotOpen, this one's later timestamp lies
        // ahead, so tapping it opens the detail screen.
        MyRoutes.Bulletin bulletin = my.addBulletin(1, "维护公告", "<p>今晚维护</p>", "2026-01-02 10:00:00", "2099-01-01 00:00:00");
        my.addSystemMsg(home.ucid, "系统通知", "<b>欢迎</b>", "2026-01-03 09:00:00");
        MessageIndexActivity activity = open();
        View row = ((RecyclerView) activity.findViewById(R.id.recycle_msg_index)).getChildAt(0);
        assertEquals("维护公告", text(row, R.id.text_msg_item_title));
        View root = activity.getWindow().getDecorView();
        // Polled rather than asserted, because the count may not be set yet when the first row
        // appears; the one message seeded above should give 1.
        frames(() -> "1".equals(text(root, R.id.text_msg_sys_count)));
        assertEquals("系统通知", text(root, R.id.message_sys_title));

        row.performClick();
        // getNextStartedActivity removes the intent it returns, so the later read after the system
        // row's click sees only that click's intent.
        assertEquals(MessageActActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The read mark is polled because it reaches the stub server only after the tap.
        frames(() -> my.isRead(home.ucid, bulletin.BulletinId));

        activity.findViewById(R.id.view_msg_system).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());
        // the system messages screen lists the account's system messages
        View messages = HomeJobs.launch(MyMessageActivity.class, next).getWindow().getDecorView();
        // Only shown views count, so text sitting in a hidden view would not satisfy the wait.
        HomeJobs.idle(() -> HomeJobs.all(messages, TextView.class).stream()
                .anyMatch(view -> view.isShown() && view.getText().toString().contains("欢迎")));
    }

    @Test
    public void anExpiredMessageDoesNotOpen() throws Exception {
        // Both timestamps lie in the past, so the bulletin counts as expired.
        home.harness.server.my.addBulletin(1, "旧活动", "<p>已结束</p>", "2025-01-02 10:00:00", "2025-02-01 00:00:00");
        MessageIndexActivity activity = open();

        ((RecyclerView) activity.findViewById(R.id.recycle_msg_index)).getChildAt(0).performClick();

        assertEquals(activity.getString(R.string.text_message_overdue), HomeJobs.latestToast());
        // Null shows that the tap started no screen at all, only the overdue toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
