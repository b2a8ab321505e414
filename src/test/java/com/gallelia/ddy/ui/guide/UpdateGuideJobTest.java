package com.gallelia.ddy.ui.guide;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallelia.ddy.ui.guide.utils.ProxyVideoCacheManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/** Watch the "what's new" guide after an update: asked for on login, shown once per version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGuideJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-guide");

    @Before
    public void setUp() throws Exception {
        // Clears the whole store, since a version stored as seen would keep the guide from being
        // requested.
        com.blankj.utilcode.util.SPUtils.getInstance("UpdateGuide").clear(true);
        home.harness.server.promo.publishUpdateGuide(Arrays.asList("/guide/1.png", "/guide/2.png"), "/guide/new.mp4");
    }

    @After
    public void tearDown() {
        com.blankj.utilcode.util.SPUtils.getInstance("UpdateGuide").clear(true);
    }

    @Test
    public void theGuideShowsItsPagesThenTheVideo() throws Exception {
        MainActivity main = HomeJobs.openHome();
        HomeJobs.login("ucid-guide");
        Intent intent = idleForGuide(main);

        // 模拟播放器需要知道视频的时长
        String proxyUrl = ProxyVideoCacheManager.getProxy(main).getProxyUrl(home.harness.server.url() + "/guide/new.mp4");
        // The player opens the video through the cache proxy, so the duration is registered under
        // the proxy url, not the server's.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxyUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Built from the home's intent so it carries the guide response extra.
        ActivityController<UpdateGuideActivity> controller = Robolectric.buildActivity(UpdateGuideActivity.class, intent).setup();
        UpdateGuideActivity guide = controller.get();
        View close = guide.findViewById(R.id.iv_close);
        // Close stays hidden until the video has been reached.
        assertEquals(View.GONE, close.getVisibility());
        // Two taps move past the two published pictures; after the second, the play-video layout
        // shows.
        guide.findViewById(R.id.iv_guide).performClick();
        guide.findViewById(R.id.iv_guide).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_play_video).getVisibility());

        guide.findViewById(R.id.layout_play_video).performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(guide.isFinishing());
        // Takes the activity through to destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theGuideIsShownOncePerVersion() throws Exception {
        MainActivity main = HomeJobs.openHome();
        HomeJobs.login("ucid-guide");
        ActivityController<UpdateGuideActivity> controller = Robolectric.buildActivity(UpdateGuideActivity.class, idleForGuide(main)).setup();
        controller.pause().stop().destroy();
        // Count of guide requests after the first showing; the second login must leave it
        // unchanged.
        int asked = home.harness.server.promo.guideRequests;

        HomeJobs.login("ucid-guide");
        // the login's event is handled on the main looper; a request it sent would be in after 300 ms
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idle, wait 300 ms for any request the login sent, then idle again to run whatever came
        // back.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(asked, home.harness.server.promo.guideRequests);
        // No guide intent is started after the second login either.
        assertNull(guideIntent(main));
    }

    private static Intent idleForGuide(MainActivity main) throws Exception {
        // A one-element array, because the lambda can write into a captured array but cannot
        // reassign a local.
        Intent[] found = new Intent[1];
        idle(() -> (found[0] = guideIntent(main)) != null);
        // The intent must carry the parcelable updateGuideResponse extra.
        assertNotNull(found[0].getParcelableExtra("updateGuideResponse"));
        return found[0];
    }

    private static Intent guideIntent(MainActivity main) {
        return HomeJobs.started(main, UpdateGuideActivity.class);
    }
}
