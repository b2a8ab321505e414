package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.login.JobSupport.next;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.view.CommonConfirmDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.activity.ChangeBindPhoneActivity;
import com.gallelia.ddy.ui.my.activity.ChangePwdActivity;
import com.gallelia.ddy.ui.my.activity.PersonalCenterActivity;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.backend.AccountRoutes;
import stub.backend.ThirdRoutes;

/** The account's own jobs from the personal centre: avatar, bind a phone, change the bound phone, change the password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    /** The phone's gallery (the media store), holding one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the one picture, set by the test before the provider is registered; it is static
         * because Robolectric creates the provider instance itself.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with a single row whose DATA column is the path in picture, whatever
         * uri, projection or selection is asked for; the write methods do nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void editsTheAvatar() throws Exception {
        // The AvatarCustom switch is turned on before anything is opened.
        home.harness.server.app.functionSwitch.put("AvatarCustom", true);
        String ucid = home.harness.login("erin");
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "head.jpg");
        // A few bytes are enough here: the test checks the upload's outcome, not the image.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        Gallery.picture = picture.getPath();
        // Registered under the media authority, so MediaStore queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Storage write permission is granted up front for the picture flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalCenterActivity center = center();

        click(center, R.id.activity_personal_center_rimg_head);
        // The head tap shows a popup whose content is a GridView of the gallery's pictures;
        // position 0 is the one row Gallery returns.
        GridView pictures = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pictures.performItemClick(null, 0, 0);

        waitFor(() -> HomeJobs.toasts().contains("头像修改成功"));
        String avatar = home.harness.server.accounts.account(LoginManager.getInstance().getInfo().PhoneNumber).Avatar;
        assertTrue(avatar.startsWith(home.harness.server.url()));
        // A fresh login must bring back the same avatar and the same UCID.
        home.harness.login("erin");
        assertEquals(avatar, LoginManager.getInstance().getInfo().Avatar);
        assertEquals(ucid, LoginManager.getInstance().getUCID());
    }

    @Test
    public void bindsAPhone() throws Exception {
        ThirdRoutes third = home.harness.server.accounts.third;
        // An account linked to the QQ user carol; the test logs in through QQ.
        AccountRoutes.Account account = third.addLinkedAccount(ThirdRoutes.QQ, third.qqUser("carol"));
        JobSupport.qqLogin("carol", account);
        PersonalCenterActivity center = center();

        click(center, R.id.activity_personal_center_txt_phone_number_binding);
        PhoneBindActivity bind = next(center, PhoneBindActivity.class);
        type(bind, R.id.activity_phone_bind_edt_phone_number, "13600136001");
        click(bind, R.id.login_verifi_view_txt_send_verificatio_code);
        waitFor(() -> home.harness.server.accounts.lastSmsCode("13600136001") != null);
        type(bind, R.id.login_verifi_view_edt_verificatio_code, home.harness.server.accounts.lastSmsCode("13600136001"));
        click(bind, R.id.activity_phone_bind_txt_bound);

        waitFor(bind::isFinishing);
        assertEquals("13600136001", account.PhoneNumber);
        assertEquals("13600136001", ((TextView) center.findViewById(R.id.activity_personal_center_txt_phone_number)).getText().toString());
        assertTrue(LoginManager.getInstance().isBindPhone());
    }

    @Test
    public void changesTheBoundPhone() throws Exception {
        String ucid = home.harness.login("dave");
        String old = LoginManager.getInstance().getInfo().PhoneNumber;
        PersonalCenterActivity center = center();
        click(center, R.id.view_change_bind);
        ChangeBindPhoneActivity change = next(center, ChangeBindPhoneActivity.class);

        click(change, R.id.text_old_get);
        waitFor(() -> home.harness.server.accounts.lastSmsCode(old) != null);
        type(change, R.id.et_old_verify, home.harness.server.accounts.lastSmsCode(old));
        // until the send's answer arrives "next" only asks for a code first (a toast): tap again, as a user would
        waitFor(() -> {
            int toasts = HomeJobs.toasts().size();
            // Each pass counts toasts, taps next and stops when the tap raised no new toast.
            click(change, R.id.text_next);
            return HomeJobs.toasts().size() == toasts;
        });
        // The old-number step is done once its view is hidden.
        waitFor(() -> change.findViewById(R.id.view_old_verify).getVisibility() == View.GONE);
        type(change, R.id.et_new_phone, "13600136002");
        click(change, R.id.text_new_get);
        waitFor(() -> home.harness.server.accounts.lastSmsCode("13600136002") != null);
        type(change, R.id.et_new_verify, home.harness.server.accounts.lastSmsCode("13600136002"));
        // until the answer to the send arrives a tap only asks for a code first: tap again, as a user would
        waitFor(() -> {
            click(change, R.id.text_change_phone);
            return HomeJobs.shown(CommonConfirmDialog.class) != null;
        });
        HomeJobs.shown(CommonConfirmDialog.class).findViewById(R.id.text_confirm).performClick();

        waitFor(() -> HomeJobs.toasts().contains("换绑成功请重新登录"));
        // The account under the new number keeps the original UCID, and the app logs out.
        assertEquals(ucid, home.harness.server.accounts.account("13600136002").UCID);
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changesThePasswordBySms() throws Exception {
        home.harness.login("frank");
        AccountRoutes.Account account = home.harness.server.accounts.account(LoginManager.getInstance().getInfo().PhoneNumber);
        PersonalCenterActivity center = center();
        click(center, R.id.view_change_password);
        ChangePwdActivity change = next(center, ChangePwdActivity.class);

        click(change, R.id.text_sms_get);
        waitFor(() -> home.harness.server.accounts.lastSmsCode(account.PhoneNumber) != null);
        // A wrong code first: the server refuses it, and the session stays logged in.
        type(change, R.id.edit_sms_verify, "0000000");
        type(change, R.id.edit_new_pwd, "newpass99");
        type(change, R.id.edit_new_pwd_confirm, "newpass99");
        // the button is enabled once the send's answer is in
        waitFor(() -> change.findViewById(R.id.text_change_pwd).isEnabled());
        click(change, R.id.text_change_pwd);
        waitFor(() -> HomeJobs.toasts().contains("验证码错误"));
        assertTrue(LoginManager.getInstance().isLogin());

        type(change, R.id.edit_sms_verify, home.harness.server.accounts.lastSmsCode(account.PhoneNumber));
        click(change, R.id.text_change_pwd);
        waitFor(() -> HomeJobs.toasts().contains("密码修改成功请重新登录"));
        assertEquals("newpass99", account.PassWord);
        assertFalse(LoginManager.getInstance().isLogin());
    }

    /** The personal centre, from the head of the main screen's my tab. */
    private static PersonalCenterActivity center() throws Exception {
        // Opens the my tab, taps its head and returns the PersonalCenterActivity that tap starts.
        MainActivity main = JobSupport.myTab();
        click(main, R.id.view_my_lla_head);
        return next(main, PersonalCenterActivity.class);
    }
}
