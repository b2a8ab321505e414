/*
 * Checks the feedback screen's submit flow against the stub server's MyRoutes. setUp loads the
 * preset and launches the screen before each test, and chooseType picks a type through the
 * dialog's list and confirms that the label shows it. One test submits and checks the single
 * stored entry's account, type and text, then waits for the text field to clear and checks the
 * toast. The other test tracks the submit button's enabled state as the type and text change.
 */
package com.gallelia.ddy.ui.my.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.MyRoutes;

/** Feedback screen: choose a question type, write the text, submit. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-feedback-1");
    private FeedBackActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeJobs.loadPreset();
        activity = HomeJobs.launch(FeedBackActivity.class);
    }

    @Test
    public void sendsFeedback() throws Exception {
        chooseType("充值与计费");
        ((EditText) activity.findViewById(R.id.activity_feed_back_edt_content)).setText("续费后时长没有增加");
        activity.findViewById(R.id.activity_feed_back_txt_submit).performClick();

        // Waits for the first stored entry; the checks below read only index 0.
        idleFor(() -> home.harness.server.my.feedbacks().size() == 1);
        MyRoutes.Feedback sent = home.harness.server.my.feedbacks().get(0);
        assertEquals(home.ucid, sent.ucid);
        assertEquals("充值与计费", sent.type);
        assertEquals("续费后时长没有增加", sent.content);
        EditText content = activity.findViewById(R.id.activity_feed_back_edt_content);
        // Waiting for the cleared field means the toast is checked only after the screen has
        // handled the submission.
        idleFor(() -> content.getText().length() == 0);
        assertEquals("提交成功，感谢您的反馈", HomeJobs.latestToast());
    }

    @Test
    public void submitNeedsBothATypeAndText() throws Exception {
        View submit = activity.findViewById(R.id.activity_feed_back_txt_submit);
        EditText content = activity.findViewById(R.id.activity_feed_back_edt_content);

        content.setText("没有选择类型");
        // With text but no type chosen, the button stays disabled.
        assertFalse(submit.isEnabled());
        chooseType("其他");
        // Choosing a type while text is present enables the button.
        assertTrue(submit.isEnabled());
        content.setText("   ");
        // Whitespace-only text disables it again, so blank text counts as empty.
        assertFalse(submit.isEnabled());
    }

    /** Opens the type dialog and taps the row with the given type. */
    private void chooseType(String type) throws Exception {
        activity.findViewById(R.id.activity_feed_back_txt_question_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_feed_back_type_rcy);
        // HomeJobs.row finds the list row whose type label shows this text.
        HomeJobs.row(types, R.id.item_feed_back_dialog_rcy_view_txt_question_type, type).performClick();
        // Confirms that the choice reached the screen's label before the caller goes on.
        assertEquals(type, ((TextView) activity.findViewById(R.id.activity_feed_back_txt_question_type)).getText().toString());
    }
}
