/*
 * Drives the settings screen reached from the "my" tab under Robolectric. Each test starts from
 * the SettingActivity opened in setUp, clicks one row, and checks the dialog, stored value or
 * started activity that follows. The session rule supplies the fake server, and whether a release
 * has been published on it decides which update dialog appears. The last two tests launch a screen
 * a second time to show that a choice outlives the instance where it was made.
 */
package com.gallelia.ddy.ui.my.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.update.view.VersionLatestDialog;
import com.gallelia.ddy.ui.update.view.VersionUpdateDialog;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the "my" tab: check for an app update, the no-Wi-Fi warning, the about page, the floating ball choices. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * As a rule it is in place before setUp, which opens settings through this session.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-setting-1");
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every test gets a new SettingActivity, reached through the my tab's settings image.
        activity = HomeJobs.fromMy(R.id.view_my_img_setting, SettingActivity.class);
    }

    @Test
    public void upToDateAppShowsTheLatestVersionDialog() throws Exception {
        activity.findViewById(R.id.checkUpdateRL).performClick();

        // The supplier answers null until the newest dialog is a VersionLatestDialog, so any
        // dialog of another type shown first is passed over.
        Dialog dialog = idleFor(() -> ShadowDialog.getLatestDialog() instanceof VersionLatestDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        // No release has been published here, so the dialog shows the build's own version, ending
        // in 1951.
        assertEquals("版本号：2.3.6.1951", ((TextView) dialog.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // A release with code 1960 is above the 1951 shown when the app is up to date, and that is
        // what turns the check into an update offer.
        home.harness.server.promo.publishRelease(1960, "2.4.0", 1, "新版本", "apk");
        activity.findViewById(R.id.checkUpdateRL).performClick();

        Dialog dialog = idleFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noWifiWarningCanBeTurnedOff() {
        androidx.appcompat.widget.SwitchCompat warn = activity.findViewById(R.id.noWiFiWarnCheckBox);
        // The switch starts on, matching the true default used when the stored value is read
        // below.
        assertTrue(warn.isChecked());

        warn.performClick();

        // The read falls back to true when nothing is stored, so false can only come from the
        // click having written it.
        assertFalse(com.zalrezo.ddy.base.utils.SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true));
        // the next visit of the settings shows the stored choice
        SettingActivity again = HomeJobs.launch(SettingActivity.class);
        // A fresh instance must take its switch state from the stored value, not from the first
        // screen's view.
        assertFalse(((androidx.appcompat.widget.SwitchCompat) again.findViewById(R.id.noWiFiWarnCheckBox)).isChecked());
    }

    @Test
    public void aboutShowsTheVersion() {
        activity.findViewById(R.id.aboutUsRL).performClick();
        // Under Robolectric the click only records the intent; the screen is launched from it by
        // hand below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AboutActivity about = HomeJobs.launch(AboutActivity.class, next);
        // The about page shows the version without the trailing 1951 that the update dialog
        // includes.
        assertEquals("当前版本：2.3.6", ((TextView) about.findViewById(R.id.versionTxtV)).getText().toString());
    }

    @Test
    public void adsorptionAndHideChoicesAreStoredAndShownAgain() {
        activity.findViewById(R.id.yun_phone_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        YunPhoneSettingActivity screen = HomeJobs.launch(YunPhoneSettingActivity.class, next);

        screen.findViewById(R.id.radio_adsorption_2).performClick();
        screen.findViewById(R.id.radio_hide_half).performClick();

        // Both choices land as the value 2 in the shared LiveControlUtls instance.
        assertEquals(2, LiveControlUtls.getInstance().getAdsorptionType());
        assertEquals(2, LiveControlUtls.getInstance().getHideType());
        // The same intent is launched again, so any checked radio must be restored from the stored
        // values.
        YunPhoneSettingActivity again = HomeJobs.launch(YunPhoneSettingActivity.class, next);
        assertTrue(((RadioButton) again.findViewById(R.id.radio_adsorption_2)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radio_hide_half)).isChecked());
    }
}
