/*
 * Runs WeChat and QQ sign-in through the login screen. The first sign-in meets the not-yet-linked
 * answer: bindPhone confirms the dialog, binds a phone with its SMS code on PhoneBindActivity and
 * waits for the login. After a logout, a second sign-in with the same third-party user must land
 * on the same UCID with no binding step, so the link made by the first bind outlives the logout.
 * weChatAnswers stands in for the WeChat client by calling onResp on the entry activity directly,
 * and QQClient.install makes QQ available only partway through the QQ test.
 */
package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.base.weixin.BaseWXEntryActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.ThirdRoutes;
import stub.qq.QQClient;

/**
 * Log in with WeChat or QQ: the first time the third-party account is bound to a phone (an account's
 * or a new one), later it logs in directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void weChatBindsAnAccountsPhoneFirstThenLogsInDirectly() throws Exception {
        // the phone already has an account: binding logs into it (the SMS code comes from the register endpoint)
        String existing = home.harness.server.accounts.addAccount("13500135001", "abc12345").UCID;
        // Registering a package named com.tencent.mm in the shadow package manager makes the app
        // treat the WeChat client as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = JobSupport.openLogin();
        click(login, R.id.activity_login_img_weixin_longin);
        // wxCode yields the code the server accepts for this user. It is handed to the app as if
        // the user had approved the sign-in.
        weChatAnswers(home.harness.server.accounts.third.wxCode("alice"));
        String ucid = bindPhone(login, "13500135001");
        // Binding the phone of an existing account must log into that account rather than create a
        // new one.
        assertEquals(existing, ucid);

        // Only the local login is dropped. The server keeps the binding, so the next WeChat
        // sign-in skips the bind.
        LoginManager.getInstance().logout(false);
        click(JobSupport.openLogin(), R.id.activity_login_img_weixin_longin);
        weChatAnswers(home.harness.server.accounts.third.wxCode("alice"));
        // No dialog or bind screen is expected this time. The test only waits for the bound UCID
        // to become the logged-in one.
        waitFor(() -> ucid.equals(LoginManager.getInstance().getUCID()));
    }

    @Test
    public void qqBindsAPhoneFirstThenLogsInDirectly() throws Exception {
        LoginActivity login = JobSupport.openLogin();
        click(login, R.id.activity_login_img_qq_longin);
        // Before QQ is installed, the click only shows the not-installed toast and the app stays
        // logged out.
        assertTrue(HomeJobs.toasts().contains("您还没有安装QQ,请先安装QQ"));
        assertFalse(LoginManager.getInstance().isLogin());

        ThirdRoutes.User bob = home.harness.server.accounts.third.qqUser("bob");
        // Installs the QQ client with this user's openid, token and nickname, so the next click
        // completes QQ's side of the sign-in.
        QQClient.install(bob.openid, bob.accessToken, bob.nickname);
        click(login, R.id.activity_login_img_qq_longin);
        String ucid = bindPhone(login, "13500135002");
        // The nickname is the one passed to QQClient.install, which shows that the profile from QQ
        // was stored on login.
        assertEquals("bob", LoginManager.getInstance().getInfo().getNickName());

        LoginManager.getInstance().logout(false);
        // The second QQ sign-in goes through JobSupport.qqLogin with the account bound above, and
        // it must restore the UCID from the first bind.
        JobSupport.qqLogin("bob", home.harness.server.accounts.account("13500135002"));
        assertEquals(ucid, LoginManager.getInstance().getUCID());
    }

    /** What the WeChat SDK hands to the app's WXEntryActivity after the user agrees: the auth result with WeChat's code. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK reports a successful authorisation that carries code, which is the branch that
        // leads to the server's bind-or-login answer.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "sampleapp_auth";
        // The intent names the app's WXEntryActivity class, which is launched as a
        // BaseWXEntryActivity so that onResp can be called on it as the SDK would.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.zalrezo.ddyun.wxapi.WXEntryActivity");
        HomeJobs.launch(BaseWXEntryActivity.class, intent).onResp(resp);
    }

    /** The not-yet-linked answer asks to bind a phone: confirm, bind with the SMS code; returns the logged-in UCID. */
    private String bindPhone(LoginActivity login, String phone) throws Exception {
        // The confirm dialog appears only after the server's answer arrives. Poll until the latest
        // dialog exists and has a btn_ok, so an unrelated dialog without that button does not
        // match.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_ok).performClick();
        // The OK click starts PhoneBindActivity from the login screen, and JobSupport.next takes
        // that started screen.
        PhoneBindActivity bind = JobSupport.next(login, PhoneBindActivity.class);
        type(bind, R.id.activity_phone_bind_edt_phone_number, phone);
        click(bind, R.id.login_verifi_view_txt_send_verificatio_code);
        // The SMS code exists only after the send request reaches the server, so poll for it
        // before typing it.
        waitFor(() -> home.harness.server.accounts.lastSmsCode(phone) != null);
        type(bind, R.id.login_verifi_view_edt_verificatio_code, home.harness.server.accounts.lastSmsCode(phone));
        click(bind, R.id.activity_phone_bind_txt_bound);

        waitFor(() -> LoginManager.getInstance().isLogin());
        // Whether the phone already had an account or got one during the bind, the logged-in UCID
        // must be that account's.
        assertEquals(home.harness.server.accounts.account(phone).UCID, LoginManager.getInstance().getUCID());
        assertTrue(bind.isFinishing());
        return LoginManager.getInstance().getUCID();
    }
}
