/*
 * Checks that the tabs follow the DiscoverTab switch and that Back pressed twice leaves the app.
 * The switch is set in HomeJobs.app.functionSwitch before openHome, so it is in place when the
 * main screen builds its tabs.
 */
package com.gallelia.ddy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.fragment.TabMyFragment;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Navigate the main screen tabs and leave the app with Back pressed twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-tabs");

    @Test
    public void withoutTheDiscoverTabTheThirdTabIsMy() throws Exception {
        // With DiscoverTab off there are three tabs, so index 2 is the My tab.
        HomeJobs.app.functionSwitch.put("DiscoverTab", false);
        MainActivity activity = HomeJobs.openHome();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());

        tabs.getTabAt(2).select();
        // idle with a condition that is always true just runs the pending looper work, so the tab
        // change reaches the fragments.
        HomeJobs.idle(() -> true);

        Fragment my = activity.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT_TAG");
        assertTrue(my instanceof TabMyFragment);
        assertTrue(my.isVisible());
        // Tabs show and hide fragments rather than replace them: the home fragment stays added but
        // hidden, while the manage fragment was never added and is null.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("YSJ_FRAGMENT_TAG").isHidden());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("MANAGE_FRAGMENT_TAG"));
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity activity = HomeJobs.openHome();

        activity.onBackPressed();
        // The first Back only shows the exit toast and leaves the activity running.
        assertEquals(activity.getString(R.string.common_message_exit_app), HomeJobs.latestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving the app also writes "end" to the uploadStatus preference.
        assertEquals("end", SharepreferenceUtils.getSharedPreferencesToString("uploadStatus", ""));
    }
}
