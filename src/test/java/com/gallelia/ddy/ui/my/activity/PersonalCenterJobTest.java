package com.gallelia.ddy.ui.my.activity;

import static com.gallelia.ddy.ui.my.activity.MyTabTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.MyRoutes;

/** Profile screen ("my" tab head): change the nickname, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobTest {

    private static final String UCID = "ucid-nick-1";
    private AppHarness harness;
    private MyRoutes my;

    @Before
    public void setUp() throws Exception {
        MyTabTestSupport.freshEventBus();
        harness = AppHarness.start();
        my = MyRoutes.install(harness.server);
        MyTabTestSupport.login(UCID);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void changesTheNickname() throws Exception {
        MyTabTestSupport.preset(true, null);
        PersonalCenterActivity activity = open("老名字");

        activity.findViewById(R.id.activity_personal_center_rla_nick_name_set).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText name = dialog.findViewById(R.id.dialog_amend_nick_edit_name);
        assertEquals("老名字", name.getText().toString());
        name.setText("新名字");
        dialog.findViewById(R.id.dialog_amend_nick_txt_ok).performClick();

        TextView shown = activity.findViewById(R.id.activity_personal_center_txt_nick_name_set);
        idle(() -> "新名字".equals(shown.getText().toString()));
        assertEquals("新名字", my.nickName(UCID));
        assertEquals("昵称修改成功", MyTabTestSupport.toast());
    }

    @Test
    public void nicknameRowIsHiddenWhenThePresetTurnsItOff() throws Exception {
        MyTabTestSupport.preset(false, null);
        PersonalCenterActivity activity = open("老名字");

        assertEquals(View.GONE, activity.findViewById(R.id.activity_personal_center_rla_nick_name_set).getVisibility());
    }

    @Test
    public void logsOut() {
        MyTabTestSupport.preset(true, null);
        PersonalCenterActivity activity = open("老名字");

        activity.findViewById(R.id.activity_personal_center_txt_logout).performClick();

        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals("", LoginManager.getInstance().getUCID());
        assertTrue(activity.isFinishing());
    }

    /** As MyView opens it: avatar and the shown nickname as extras. */
    private static PersonalCenterActivity open(String nickName) {
        Intent intent = new Intent(BaseApplication.getInstance(), PersonalCenterActivity.class);
        intent.putExtra("avatar", "");
        intent.putExtra("nickName", nickName);
        return Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
    }
}
