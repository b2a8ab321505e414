package com.gallelia.ddy.ui.ysj.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;

import android.widget.TextView;

import com.gallelia.ddy.ui.ysj.HomeJobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read system messages: MyMessageActivity (the message centre's system row) lists them from App/UserMsgs. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("system-messages");

    @Test
    public void theListShowsTheAccountsSystemMessages() throws Exception {
        home.harness.server.my.addSystemMsg(home.ucid, "系统通知", "您的云手机已续费成功", "2026-01-03 09:00:00");

        // 消息中心的"系统消息"一行打开的界面
        MyMessageActivity messages = HomeJobs.launch(MyMessageActivity.class);

        idle(() -> shows(messages, "您的云手机已续费成功"));
    }

    private static boolean shows(MyMessageActivity activity, String text) {
        for (TextView view : HomeJobs.all(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && view.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
