package com.gallelia.ddy.ui.ysj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallelia.ddy.ui.main.MainActivity;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Open a home advert: the banner over the cloud-phone home, from the ads of the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdvertJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-advert");

    @Test
    public void theBannerOpensItsPage() throws Exception {
        // The ad is added before init(), so it is among the ads the app loads when it starts.
        home.harness.server.app.addAd(2003, "横幅活动", "NL", home.harness.server.url() + "/H5/Banner");
        home.harness.init();

        MainActivity main = HomeJobs.openHome();
        View banner = main.findViewById(R.id.index_cv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // all() walks the banner's views depth-first, parent before children, so index 0 is the
        // first ImageView in tree order.
        HomeJobs.all(banner, ImageView.class).get(0).performClick();

        // started() passes over screens of other types that the home started earlier; a null here
        // fails the test.
        Intent page = HomeJobs.started(main, WXPayEntryActivity.class);
        assertEquals(home.harness.server.url() + "/H5/Banner", page.getStringExtra("url"));
    }
}
