/*
 * Checks the first-launch privacy prompt shown by WelcomeActivity. setUp loads the preset, so an
 * agreement page address exists, and stores the agreement flag as false, so the prompt is due. The
 * test follows the agreement link and checks that the prompt survives both Back and the link
 * visit. It also checks that nothing is recorded as agreed.
 */
package com.gallelia.ddy.ui.dialog.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.view.PrivacyDialog;
import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Accept the privacy policy on first launch: read the agreement, the prompt stays until answered. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Before
    public void setUp() throws Exception {
        // 启动时已拿到的预设里有协议页地址
        HomeJobs.loadPreset();
        // Forcing the stored flag to false gives every run the not-yet-agreed state that the test
        // expects.
        SharepreferenceUtils.setSharePreferencesToBoolean("privacy_is_agree", false);
    }

    @After
    public void tearDown() {
        PrivacyDialog.dissmissDialog();
    }

    @Test
    public void theAgreementLinkOpensItsPageAndBackKeepsThePrompt() throws Exception {
        WelcomeActivity welcome = HomeJobs.launch(WelcomeActivity.class);
        // The prompt is shown during launch, so it is the latest dialog Robolectric recorded.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);

        privacy.onBackPressed();
        assertTrue(privacy.isShowing());

        TextView tip = privacy.findViewById(R.id.app_notice_pop_info_detail);
        // The notice text carries its links as ClickableSpans, and the first one is taken as the
        // agreement link, which the url check below confirms.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        links[0].onClick(tip);

        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(WXPayEntryActivity.class.getName(), page.getComponent().getClassName());
        // The agreement opens in WXPayEntryActivity with the preset's page address as its url
        // extra.
        assertEquals(PresetManger.getInstance().getAgreeMentPage(), page.getStringExtra("url"));
        assertTrue(privacy.isShowing());
        // Reading with default false: the flag must still be false after the link visit, since
        // only an answer records agreement.
        assertFalse(SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree", false));
    }
}
