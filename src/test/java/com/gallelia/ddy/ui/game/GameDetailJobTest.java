package com.gallelia.ddy.ui.game;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.utils.MD5Util;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.ExtendRoutes;

/** View a game's details: a game of the discovery tab opens its detail from the stand-in; a game gone from it shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-game-detail");

    /** The game's row on the discovery tab, tapped: its detail screen. */
    private static GameDetailActivity open(ExtendRoutes.Game game) throws Exception {
        MainActivity main = GameDiscoveryJobTest.tapGame(game.GameName);
        // Launching from the queued intent keeps the gameId extra the row put in.
        return HomeJobs.launch(GameDetailActivity.class, HomeJobs.started(main, GameDetailActivity.class));
    }

    @Test
    public void theDetailShowsTheGame() throws Exception {
        ExtendRoutes.Game game = home.harness.server.extend.addGame(home.harness.server.extend.addGroup("策略"), "Castle Siege", "C", "com.example.castle");
        // One intro image, so the picture list below holds exactly one item.
        game.introImgs.add(home.harness.server.url() + "/DiscoveryGame/Img/1.png");
        GameDetailActivity activity = open(game);

        idle(() -> "Castle Siege".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("Castle Siege summary", text(activity.getWindow().getDecorView(), R.id.tv_summary));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_picture)).getAdapter().getItemCount());
        assertEquals("1.0", text(activity.getWindow().getDecorView(), R.id.tv_version_name));
        assertEquals("2026-01-01", text(activity.getWindow().getDecorView(), R.id.tv_update_date));
    }

    @Test
    public void downloadingFetchesTheApkAndOffersToInstall() throws Exception {
        ExtendRoutes.Game game = home.harness.server.extend.addGame(home.harness.server.extend.addGroup("策略"), "Castle Siege", "C", "com.example.castle");
        GameDetailActivity activity = open(game);
        idle(() -> "Castle Siege".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));

        // The first tap on the progress button starts the download and raises a toast naming the
        // game.
        activity.findViewById(R.id.progressbutton).performClick();

        assertEquals(String.format(activity.getString(R.string.format_game_start_download), "Castle Siege"), HomeJobs.latestToast());
        String install = activity.getString(R.string.game_play_game_item_btn_install);
        // The button's label turns to the install string once the download has finished.
        idle(() -> install.equals(text(activity.getWindow().getDecorView(), R.id.progressbutton)));
        File apk = new File(activity.getExternalFilesDir(""), MD5Util.MD5(game.DownloadUrl) + ".apk");
        assertEquals("APK of com.example.castle", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        idle(() -> home.harness.server.extend.stats.contains("Castle Siege:0"));

        // 安装: the APK goes to the system installer through utilcodex's file provider
        activity.findViewById(R.id.progressbutton).performClick();

        // The installer is looked up on the application's shadow rather than the activity's.
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The content URI uses the file provider's authority and the external_files_path root,
        // with the same MD5-based file name.
        assertEquals("content://com.zalrezo.ddyun.utilcode.fileprovider/external_files_path/"
                + MD5Util.MD5(game.DownloadUrl) + ".apk", installer.getData().toString());
    }

    @Test
    public void aGameWithoutDownloadAddressIsNotDownloaded() throws Exception {
        ExtendRoutes.Game game = home.harness.server.extend.addGame(home.harness.server.extend.addGroup("策略"), "Castle Siege", "C", "com.example.castle");
        // An empty download address: the tap is expected to end at the empty-download-url toast.
        game.DownloadUrl = "";
        GameDetailActivity activity = open(game);
        idle(() -> "Castle Siege".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));

        activity.findViewById(R.id.progressbutton).performClick();

        assertEquals(activity.getString(R.string.empty_download_url), HomeJobs.latestToast());
    }

    @Test
    public void aGameGoneFromTheCatalogueShowsTheServerMessage() throws Exception {
        ExtendRoutes.Game game = home.harness.server.extend.addGame(home.harness.server.extend.addGroup("策略"), "Castle Siege", "C", "com.example.castle");
        MainActivity main = GameDiscoveryJobTest.tapGame(game.GameName);
        // The intent is taken before it is launched, so the game can change in between.
        Intent detail = HomeJobs.started(main, GameDetailActivity.class);
        // the catalogue no longer knows the listed game by its id when the detail asks for it
        game.ID = "999";
        HomeJobs.launch(GameDetailActivity.class, detail);

        idle(() -> "游戏不存在".equals(HomeJobs.latestToast()));
    }
}
