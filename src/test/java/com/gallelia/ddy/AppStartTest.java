/*
 * Launches WelcomeActivity through Robolectric and checks both answers to the privacy dialog. No
 * harness is started here, so accepting runs the real start path and ends at the gate's refusal
 * toast. Both tests expect the activity to be finishing.
 */
package com.gallelia.ddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The app's own start: privacy consent, then the secure-config gate, which refuses without its hidden config. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void consentLeadsToTheSecureConfigGate() {
        // setup() drives the activity through its lifecycle to resumed, and the privacy dialog is
        // expected to show during that.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.btn_ok).performClick();
        // Runs the work the click posted to the main looper, so the toast and the finish are in
        // place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("应用初始化异常，请重启!", HomeJobs.latestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingConsentCloses() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This is asserted without idling the looper, so the cancel click itself must finish the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
