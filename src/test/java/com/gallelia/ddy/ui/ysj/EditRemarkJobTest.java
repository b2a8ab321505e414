/*
 * Opens the remark dialog from 云手机2's pencil, types a remark and confirms. A plain remark reaches
 * the stub server, then the card, with a success toast. A remark containing angle brackets is
 * refused with the alter_dis toast and leaves the server's remark as it was.
 */
package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.card;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit a cloud phone's remark: the card's pencil opens AlterDisDialog, the new remark is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditRemarkJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-remark");

    @Test
    public void savedRemarkReachesServerAndCard() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        YSJCloudHomePageView card = card(activity, "云手机2");

        card.findViewById(R.id.index_edit_img).performClick();
        Dialog dialog = HomeJobs.dialog();
        ((EditText) dialog.findViewById(R.id.pop_edit_alter_dis_order)).setText("办公手机");
        dialog.findViewById(R.id.pop_ok_alter_dis_order).performClick();

        // Waits on the server first, then on the card, which updates after the save.
        idle(() -> "办公手机".equals(home.phone(1).OrderRemark));
        idle(() -> "办公手机".equals(text(card, R.id.index_game_dis_txt_remind_remark)));
        assertEquals("修改成功", HomeJobs.latestToast());
    }

    @Test
    public void aRemarkWithOtherSymbolsIsRefused() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        YSJCloudHomePageView card = card(activity, "云手机2");

        card.findViewById(R.id.index_edit_img).performClick();
        Dialog dialog = HomeJobs.dialog();
        ((EditText) dialog.findViewById(R.id.pop_edit_alter_dis_order)).setText("<办公>");
        dialog.findViewById(R.id.pop_ok_alter_dis_order).performClick();

        // The refusal is checked right after the click, with no wait, and the server's remark
        // stays unchanged.
        assertEquals(BaseApplication.getInstance().getString(R.string.alter_dis), HomeJobs.latestToast());
        assertEquals("云手机2", home.phone(1).OrderRemark);
        // Closes the dialog with its other button.
        dialog.findViewById(R.id.pop_centen_alter_dis_order).performClick();
    }
}
