/*
 * Checks the nickname row of the profile screen opened from the my tab's head. One test edits the
 * name in the amend dialog and waits until the screen, the stub server and a toast all show the
 * new name. The other turns the server's ModifyNickName function switch off before opening the
 * screen and expects the row to be gone.
 */
package com.gallelia.ddy.ui.my.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idleFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Profile screen ("my" tab head): change the nickname (logging out is LogoutJobTest's). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-nick-1");

    @Test
    public void changesTheNickname() throws Exception {
        PersonalCenterActivity activity = HomeJobs.fromMy(R.id.view_my_lla_head, PersonalCenterActivity.class);

        activity.findViewById(R.id.activity_personal_center_rla_nick_name_set).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText name = dialog.findViewById(R.id.dialog_amend_nick_edit_name);
        // the account keeps its default nickname, which the my tab shows (and passes on) as its phone number
        assertEquals(LoginManager.getInstance().getInfo().PhoneNumber, name.getText().toString());
        name.setText("新名字");
        // The label is not updated at once, so the check below polls it.
        dialog.findViewById(R.id.dialog_amend_nick_txt_ok).performClick();

        TextView shown = activity.findViewById(R.id.activity_personal_center_txt_nick_name_set);
        idleFor(() -> "新名字".equals(shown.getText().toString()));
        // The server's stored nickname for this account must match as well, not just the label on
        // screen.
        assertEquals("新名字", home.harness.server.my.nickName(home.ucid));
        assertEquals("昵称修改成功", HomeJobs.latestToast());
    }

    @Test
    public void nicknameRowIsHiddenWhenThePresetTurnsItOff() throws Exception {
        // Set before the screen opens, because the check below reads the row's visibility right
        // after launch.
        home.harness.server.app.functionSwitch.put("ModifyNickName", false);
        PersonalCenterActivity activity = HomeJobs.fromMy(R.id.view_my_lla_head, PersonalCenterActivity.class);

        // GONE rather than INVISIBLE, so the row takes up no space in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_personal_center_rla_nick_name_set).getVisibility());
    }
}
