package com.gallelia.ddy.ui.game;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.utils.MD5Util;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.ExtendRoutes;

/** A downloaded game APK is handed to the system installer through utilcodex's file provider. */
@RunWith(RobolectricTestRunner.class)
public class GameInstallJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void installingADownloadedGameOpensTheInstaller() throws Exception {
        ExtendRoutes.Game game = home.harness.server.extend.addGame(home.harness.server.extend.addGroup("策略"), "Castle Siege", "C", "com.example.castle");
        Intent open = new Intent(BaseApplication.getInstance(), GameDetailActivity.class).putExtra("gameId", game.ID);
        GameDetailActivity activity = HomeJobs.launch(GameDetailActivity.class, open);
        idle(() -> "Castle Siege".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));
        activity.findViewById(R.id.progressbutton).performClick();
        String install = activity.getString(R.string.game_play_game_item_btn_install);
        idle(() -> install.equals(text(activity.getWindow().getDecorView(), R.id.progressbutton)));

        activity.findViewById(R.id.progressbutton).performClick();

        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.zalrezo.ddyun.utilcode.fileprovider/external_files_path/"
                + MD5Util.MD5(game.DownloadUrl) + ".apk", installer.getData().toString());
    }
}
