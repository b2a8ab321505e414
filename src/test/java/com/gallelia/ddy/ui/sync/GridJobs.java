package com.gallelia.ddy.ui.sync;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the home multi-window grid jobs (after HomeJobs.start and a saved login). */
public final class GridJobs {

    private GridJobs() {
    }

    /**
     * Home -> sync banner "go use" with the sync guide already seen, until the three tiles are laid
     * out. Storage permission is granted, as the grid asks for it before a tap acts.
     */
    public static MainActivity openGrid(String ucid) throws Exception {
        SPUtils.getInstance().put("sync_onboarding_shown_" + ucid, true, true);
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = HomeJobs.openHome();
        activity.findViewById(R.id.sync_banner_go_use).performClick();
        RecyclerView tiles = activity.findViewById(R.id.recycler_item);
        frames(() -> tiles.getAdapter().getItemCount() == 3 && laidOut(activity, tiles));
        return activity;
    }

    /**
     * Whether the tiles are laid out. A window Robolectric keeps hidden (it happens after other
     * tests in the same JVM) gets no layout pass of its own, so the decor view is laid out here at
     * its size, as a shown window would be.
     */
    private static boolean laidOut(Activity activity, RecyclerView tiles) {
        View decor = activity.getWindow().getDecorView();
        if (tiles.getChildCount() < 3 && decor.getWindowVisibility() != View.VISIBLE && decor.getWidth() > 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        }
        return tiles.getChildCount() == 3;
    }

    /** openGrid, then the multi-select button and a tap on each tile with these remarks. */
    public static MainActivity pickInGrid(String ucid, String... remarks) throws Exception {
        MainActivity activity = openGrid(ucid);
        activity.findViewById(R.id.multiSelectBtn).performClick();
        frames(() -> true);
        for (String remark : remarks) {
            tile(activity, remark).performClick();
            frames(() -> true);
        }
        return activity;
    }

    /** The grid tile showing this remark. */
    public static View tile(Activity activity, String remark) {
        RecyclerView tiles = activity.findViewById(R.id.recycler_item);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (remark.equals(HomeJobs.text(tiles.getChildAt(i), R.id.tv_order_name))) {
                return tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + remark);
    }

    /** The next screen the activity starts, waited for. */
    public static Intent awaitNextActivity(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        frames(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Like HomeJobs.idle, but lets the main looper's clock run a frame at a time, so pending layout
     * passes (which wait for the next frame) happen too (at most 15 s).
     */
    public static void frames(Callable<Boolean> done) throws Exception {
        AppHarness.await(done, 16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
