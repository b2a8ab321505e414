package com.gallelia.ddy.ui.my.activity;

import static com.gallelia.ddy.ui.my.activity.MyTabTestSupport.idle;
import static com.gallelia.ddy.ui.my.activity.MyTabTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.MyRoutes;

/** Feedback screen: choose a question type, write the text, submit. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest {

    private static final String UCID = "ucid-feedback-1";
    private AppHarness harness;
    private MyRoutes my;
    private FeedBackActivity activity;

    @Before
    public void setUp() throws Exception {
        MyTabTestSupport.freshEventBus();
        harness = AppHarness.start();
        my = MyRoutes.install(harness.server);
        MyTabTestSupport.login(UCID);
        MyTabTestSupport.preset(false, "云手机操作,充值与计费,其他");
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void sendsFeedback() throws Exception {
        chooseType("充值与计费");
        ((EditText) activity.findViewById(R.id.activity_feed_back_edt_content)).setText("续费后时长没有增加");
        activity.findViewById(R.id.activity_feed_back_txt_submit).performClick();

        idle(() -> my.feedbacks().size() == 1);
        MyRoutes.Feedback sent = my.feedbacks().get(0);
        assertEquals(UCID, sent.ucid);
        assertEquals("充值与计费", sent.type);
        assertEquals("续费后时长没有增加", sent.content);
        EditText content = activity.findViewById(R.id.activity_feed_back_edt_content);
        idle(() -> content.getText().length() == 0);
        assertEquals("提交成功，感谢您的反馈", MyTabTestSupport.toast());
    }

    @Test
    public void submitNeedsBothATypeAndText() throws Exception {
        View submit = activity.findViewById(R.id.activity_feed_back_txt_submit);
        EditText content = activity.findViewById(R.id.activity_feed_back_edt_content);

        content.setText("没有选择类型");
        assertFalse(submit.isEnabled());
        chooseType("其他");
        assertTrue(submit.isEnabled());
        content.setText("   ");
        assertFalse(submit.isEnabled());
    }

    /** Opens the type dialog and taps the row with the given type. */
    private void chooseType(String type) throws Exception {
        activity.findViewById(R.id.activity_feed_back_txt_question_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_feed_back_type_rcy);
        View row = idleFor(() -> {
            for (int i = 0; i < types.getChildCount(); i++) {
                TextView label = types.getChildAt(i).findViewById(R.id.item_feed_back_dialog_rcy_view_txt_question_type);
                if (type.equals(label.getText().toString())) return types.getChildAt(i);
            }
            return null;
        });
        row.performClick();
        assertEquals(type, ((TextView) activity.findViewById(R.id.activity_feed_back_txt_question_type)).getText().toString());
    }
}
