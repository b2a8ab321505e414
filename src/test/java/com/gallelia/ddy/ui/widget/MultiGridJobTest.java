/*
 * Exercises the home's multi-window grid (HomeMultiView) for a logged-in user with three stub
 * phones. Most tests enter the grid through GridJobs.openGrid and tap tiles found by their remark.
 * They check what each tile's order state leads to: a running phone opens OrderDetailDialog, 云手机3
 * opens the renew page, and status 6 gives a refusal toast. Two other tests drive the grid's own
 * filter dialog and the sync banner's go-use path. GridJobs.frames waits for the RecyclerView's
 * data and layout to settle before tiles are counted.
 */
package com.gallelia.ddy.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.sync.GridJobs;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Switch the home to the multi-window grid (sync banner "go use") and preview the phones there;
 * the first switch per user opens the sync onboarding guide, later ones do not.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiGridJobTest {

    /**
     * home.ucid is the user whose phones fill the grid. It also appears in the per-user onboarding
     * flag key.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-grid");

    @Test
    public void tappingARunningTileOpensItsDetailSheet() throws Exception {
        MainActivity activity = GridJobs.openGrid(home.ucid);

        // Tiles are found by the stub phones' default remarks, 云手机1 to 云手机3.
        GridJobs.tile(activity, "云手机1").performClick();

        Dialog detail = HomeJobs.dialog();
        // Running-phone path: the tap opens the order detail sheet as a dialog.
        assertTrue(detail instanceof OrderDetailDialog);
    }

    @Test
    public void tappingAnExpiredTileOpensTheRenewPage() throws Exception {
        MainActivity activity = GridJobs.openGrid(home.ucid);

        GridJobs.tile(activity, "云手机3").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        // The renew page is WXPayEntryActivity titled "充值续费".
        assertEquals("充值续费", next.getStringExtra("title"));
        // 续费页地址来自预置配置（参数签名在安全配置门后为空）
        assertTrue(next.getStringExtra("url").startsWith(PresetManger.getInstance().getH5Pageinfo().MonthCardRenewPage));
    }

    @Test
    public void tappingAFaultyTileIsRefused() throws Exception {
        // The status is changed on the stub phone before openGrid, so the grid loads that phone
        // already in state 6.
        home.phone(1).OrderStatus = 6;
        MainActivity activity = GridJobs.openGrid(home.ucid);
        // The dialog taken here is compared by identity afterwards, which proves the tap opened no
        // new dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        GridJobs.tile(activity, "云手机2").performClick();

        assertEquals("设备异常无法操作，请切回预览模式", HomeJobs.latestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void untickingACardTypeInTheFilterLeavesTheOtherTiles() throws Exception {
        MainActivity activity = GridJobs.openGrid(home.ucid);
        HomeMultiView grid = activity.findViewById(R.id.multiView);

        // the grid's own button: the hidden list view under it has a filterBtn too
        grid.findViewById(R.id.filterBtn).performClick();
        Dialog filter = HomeJobs.dialog();
        // Tapping the "VIP" row unticks that card type before okBtn applies the filter.
        HomeJobs.row(filter.findViewById(R.id.recyclerView), R.id.itemName, "VIP").performClick();
        filter.findViewById(R.id.okBtn).performClick();

        // the two VIP phones (card type 1) go, the GVIP one stays
        RecyclerView tiles = grid.findViewById(R.id.recycler_item);
        // Both the adapter count and the child count must reach 1. That way the check waits for
        // the data change and for the layout pass that drops the two tiles.
        GridJobs.frames(() -> tiles.getAdapter().getItemCount() == 1 && tiles.getChildCount() == 1);
        assertEquals("云手机2", HomeJobs.text(tiles.getChildAt(0), R.id.tv_order_name));
    }

    @Test
    public void goUseShowsThePhonesInTheGridAndTheGuideOnce() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        HomeMultiView grid = activity.findViewById(R.id.multiView);
        // The home opens in another mode, so the grid starts out hidden.
        assertEquals(View.GONE, grid.getVisibility());
        // the banner folds to its fab and unfolds again; only unfolded does it offer "go use"
        View goUse = activity.findViewById(R.id.sync_banner_go_use);
        assertTrue(goUse.isShown());
        activity.findViewById(R.id.sync_banner_collapse).performClick();
        assertFalse(goUse.isShown());
        activity.findViewById(R.id.sync_banner_fab).performClick();
        assertTrue(goUse.isShown());

        goUse.performClick();

        assertEquals(View.VISIBLE, grid.getVisibility());
        // MULTI_VIEW is saved under main_show_type, so the home restores the grid the next time it
        // opens.
        assertEquals(Constants.MULTI_VIEW, SPUtils.getInstance().getInt("main_show_type", -1));
        RecyclerView tiles = grid.findViewById(R.id.recycler_item);
        // All three stub phones appear as tiles.
        GridJobs.frames(() -> tiles.getAdapter().getItemCount() == 3);
        Dialog guide = HomeJobs.dialog();
        // The guide dialog is recognised by its onboarding_btn view.
        assertTrue(guide.findViewById(R.id.onboarding_btn) != null);
        // The shown flag is keyed by user id, so a different user would see the guide again.
        assertTrue(SPUtils.getInstance().getBoolean("sync_onboarding_shown_" + home.ucid, false));
        guide.dismiss();

        // 再次进入多窗：同一用户的引导不再出现
        activity.findViewById(R.id.sync_banner_go_use).performClick();
        // Lets the pending frames run once, so any guide opened by this second switch would now be
        // the latest dialog.
        GridJobs.frames(() -> true);
        assertSame(guide, ShadowDialog.getLatestDialog());
    }
}
