/*
 * Opens the home's game-discovery tab with the DiscoverTab switch on and finds games by their
 * title. openDiscovery sets the switch and selects tab 2. tapGame polls with a layout pass until a
 * GameRecommendItemView with the given title exists, then taps it; GameDetailJobTest reuses it.
 * The tests check the detail intent a tap starts, and that banners alone are enough to show the
 * game pager.
 */
package com.gallelia.ddy.ui.game;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.game.view.GameRecommendItemView;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse the game-discovery tab: with the preset's discovery switch on, tab 2 lists the catalogue's games; a game opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class GameDiscoveryJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-discovery");

    /** The home's discovery tab (the preset, fetched as the home opens, turns it on); returns the home. */
    private static MainActivity openDiscovery() throws Exception {
        // The switch must be set before openHome, because the preset carrying it is fetched as the
        // home opens.
        HomeJobs.app.functionSwitch.put("DiscoverTab", true);
        MainActivity main = HomeJobs.openHome();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        return main;
    }

    /** The discovery tab, then a tap on the game of this name; returns the home. */
    static MainActivity tapGame(String name) throws Exception {
        // Package-private so GameDetailJobTest can reach a game's detail the same way.
        MainActivity main = openDiscovery();
        View decor = main.getWindow().getDecorView();
        idle(() -> {
            HomeJobs.layOut(decor);
            // Polls until the game's row exists; without the layout pass the list has no rows to
            // search.
            return game(decor, name) != null;
        });
        game(decor, name).performClick();
        return main;
    }

    /**
     * Searches every GameRecommendItemView under root for a title equal to name, returning the
     * first match, or null while none exists yet.
     */
    private static GameRecommendItemView game(View root, String name) {
        for (GameRecommendItemView item : HomeJobs.all(root, GameRecommendItemView.class)) {
            if (name.equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aGameOfTheDiscoveryTabOpensItsDetail() throws Exception {
        home.harness.server.extend.addGame(home.harness.server.extend.addGroup("热门"), "Delta Force", "D", "com.example.delta");
        MainActivity main = tapGame("Delta Force");

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("gameId"));
    }

    @Test
    public void bannersShowWithoutAnyGroup() throws Exception {
        // A banner but no group or game: the pager must still appear.
        home.harness.server.extend.addBanner("1", home.harness.server.url() + "/banner/1.png");

        View decor = openDiscovery().getWindow().getDecorView();

        idle(() -> {
            HomeJobs.layOut(decor);
            return decor.findViewById(R.id.vp_game) != null;
        });
    }
}
