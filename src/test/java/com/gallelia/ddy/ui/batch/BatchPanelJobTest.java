package com.gallelia.ddy.ui.batch;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stub.backend.OrderRoutes;
import stub.backend.StorageRoutes;
import stub.device.CloudPhoneStandIn;

/** The batch-management screen (BatchActivity): a grid of the group's phones, pick some, run a panel function. */
@RunWith(RobolectricTestRunner.class)
public class BatchPanelJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-batch-panel");
    /**
     * Account's phones as the backend lists them in setUp; index 0, 1 and 2 are read alongside the
     * cards remarked 云手机1, 云手机2 and 云手机3, and their fields are polled for changes made while the
     * screen runs.
     */
    private List<OrderRoutes.Phone> phones;
    /**
     * Filled only by twoPhones and read by onBoth; JUnit builds a new instance per test, so it
     * starts empty, and with an empty list allMatch is true, so onBoth would return at once.
     */
    private final List<CloudPhoneStandIn> devices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        phones = home.harness.server.orders.phones(home.ucid);
        HomeJobs.loadPreset();
        // 首次进入的批量操作说明已看过
        SPUtils.getInstance().put("SHOWED_BATCH_TIP", true);
    }

    /**
     * Launches the screen and waits until the third phone's card is in the grid, taken as the sign
     * that the list has loaded.
     */
    private BatchActivity open() throws Exception {
        BatchActivity activity = HomeJobs.launch(BatchActivity.class);
        idle(() -> card(activity, "云手机3") != null);
        return activity;
    }

    /** The grid cell showing this phone's remark. */
    private static View card(BatchActivity activity, String remark) {
        // Finds the remark text view inside the grid, then climbs parents until reaching the
        // grid's direct child, the tappable cell; yields null when no remark matches, which open()
        // relies on while polling.
        View grid = activity.findViewById(R.id.recycler_item);
        View cell = HomeJobs.withText(grid, R.id.tv_order_name, remark);
        while (cell != null && cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    @Test
    public void rebootingPickedPhonesRestartsTheRunningOnes() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机1").performClick();
        card(activity, "云手机3").performClick();
        activity.findViewById(R.id.layout_reboot).performClick();
        // The confirm dialog has to be accepted before anything reaches the phones.
        HomeJobs.dialog().findViewById(R.id.tv_positive).performClick();

        // Only the first phone's status is awaited; the second, not picked, keeps 2, and the
        // third, though picked, keeps -4.
        idle(() -> phones.get(0).OrderStatus == 5);
        assertEquals(2, phones.get(1).OrderStatus);
        assertEquals(-4, phones.get(2).OrderStatus);
    }

    @Test
    public void resettingPickedPhonesResetsTheRunningOnes() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机2").performClick();
        activity.findViewById(R.id.layout_reset).performClick();
        HomeJobs.dialog().findViewById(R.id.tv_positive).performClick();

        idle(() -> phones.get(1).OrderStatus == 7);
        assertEquals(2, phones.get(0).OrderStatus);
    }

    @Test
    public void copyingPutsThePickedIdsOnTheClipboard() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机1").performClick();
        card(activity, "云手机3").performClick();
        // 第一次点"更多"展开功能列表，按钮变成"复制"
        activity.findViewById(R.id.layout_more_or_copy).performClick();
        // The second tap on the same view is the copy action.
        activity.findViewById(R.id.layout_more_or_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Expected text is one line per picked phone in grid order, each OrderId(PhoneName) then a
        // newline; for example ids 11 and 13 with names A and C give "11(A)\n13(C)\n".
        assertEquals(phones.get(0).OrderId + "(" + phones.get(0).PhoneName + ")\n" + phones.get(2).OrderId + "(" + phones.get(2).PhoneName + ")\n", copied);
        assertEquals(activity.getString(R.string.batch_manage_notice_copy), HomeJobs.latestToast());
    }

    @Test
    public void markingPickedPhonesAsCommonSavesThemForQuickAccess() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机2").performClick();
        activity.findViewById(R.id.layout_set_common).performClick();

        // The stored list holds the id as a string, here only the second phone's.
        assertEquals(Arrays.asList(String.valueOf(phones.get(1).OrderId)), SharepreferenceUtils.getArray("quick_access_common"));
        assertEquals("设置成功", HomeJobs.latestToast());

        card(activity, "云手机2").performClick();
        card(activity, "云手机2").performClick();
        activity.findViewById(R.id.layout_cancel_common).performClick();

        assertTrue(SharepreferenceUtils.getArray("quick_access_common").isEmpty());
        assertEquals("取消成功", HomeJobs.latestToast());
    }

    @Test
    public void withoutAPickNoFunctionRuns() throws Exception {
        BatchActivity activity = open();

        // No card is picked, so the reboot tap must only show the hint toast and the first phone
        // keeps status 2.
        activity.findViewById(R.id.layout_reboot).performClick();

        assertEquals(activity.getString(R.string.tip_first_select_device), HomeJobs.latestToast());
        assertEquals(2, phones.get(0).OrderStatus);
    }

    @Test
    public void aPhoneUnderRiskProtectionAsksForVerification() throws Exception {
        // Risk fields are set before open() so the list the screen loads carries them.
        phones.get(0).IsRiskProtection = true;
        phones.get(0).VerifyAgainUrl = "http://127.0.0.1/verify";
        BatchActivity activity = open();

        card(activity, "云手机1").performClick();
        activity.findViewById(R.id.layout_reboot).performClick();
        HomeJobs.dialog().findViewById(R.id.tv_positive).performClick();

        // VerifyTipDialog's static showing check is polled, and the phone's status must stay 2.
        idle(VerifyTipDialog::isDlgShowing);
        assertEquals(2, phones.get(0).OrderStatus);
    }

    @Test
    public void homeAndRecentKeysReachEveryPickedPhone() throws Exception {
        for (CloudPhoneStandIn device : twoPhones()) {
            device.install("com.example.game", "游戏", false);
            device.launch("com.example.game");
        }
        BatchActivity activity = pickBoth();

        activity.findViewById(R.id.layout_home).performClick();
        onBoth(d -> CloudPhoneStandIn.LAUNCHER.equals(d.foreground()));

        activity.findViewById(R.id.layout_switch_app).performClick();
        onBoth(d -> CloudPhoneStandIn.RECENTS.equals(d.foreground()));
    }

    @Test
    public void anUploadedApkIsInstalledOnThePickedPhones() throws Exception {
        // the APK in the account's cloud storage, which the phones fetch it from
        home.harness.server.storage.add(home.ucid, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");
        // The return value is not needed: the call still fills devices, which onBoth reads.
        twoPhones();
        BatchActivity activity = pickBoth();

        // 更多 -> 安装: the apps in cloud storage
        activity.findViewById(R.id.layout_more_or_copy).performClick();
        activity.findViewById(R.id.layout_install).performClick();
        operate(activity, "Game");
        // The install action must select the tab labelled 安装 in the app panel.
        assertEquals("安装", selectedTab(activity));

        onBoth(d -> d.apps().stream().anyMatch(a -> a.packageName.equals("com.example.game")));
        // The first recorded install task must name the first picked phone and the APK's package.
        StorageRoutes.InstallTask task = home.harness.server.storage.installTasks(home.ucid).get(0);
        assertEquals(phones.get(0).OrderId, task.OrderID);
        assertEquals("com.example.game", task.AppPackage);
    }

    @Test
    public void uninstallOpensItsOwnTab() throws Exception {
        BatchActivity activity = open();
        card(activity, "云手机1").performClick();

        activity.findViewById(R.id.layout_uninstall).performClick();

        assertEquals("卸载", selectedTab(activity));
        // Besides the tab, the app panel layout itself must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_batch_app).getVisibility());
    }

    @Test
    public void anAppIsStartedStoppedAndUninstalledOnThePickedPhones() throws Exception {
        for (CloudPhoneStandIn device : twoPhones()) {
            device.install("com.example.game", "游戏", false);
            // The system app is the one expected to remain after the uninstall step below.
            device.install("com.android.settings", "设置", true);
        }
        BatchActivity activity = pickBoth();
        TabLayout tabs = activity.findViewById(R.id.tablayout);

        // 更多 -> 启动: the phones' own apps
        activity.findViewById(R.id.layout_more_or_copy).performClick();
        activity.findViewById(R.id.layout_run_app).performClick();
        operate(activity, "游戏");
        onBoth(d -> d.running().contains("com.example.game"));

        // Tab index 3 is used for stopping: after operating there, nothing runs on either phone.
        tabs.getTabAt(3).select();
        operate(activity, "游戏");
        onBoth(d -> d.running().isEmpty());

        // the system app stays
        tabs.getTabAt(1).select();
        // Tab index 1 uninstalls: afterwards only the system app is expected on each phone.
        operate(activity, "游戏");
        onBoth(d -> d.apps().size() == 1 && d.apps().get(0).isSystem);
    }

    @Test
    public void clearingBackgroundAppsStopsWhatRunsOnThePickedPhones() throws Exception {
        for (CloudPhoneStandIn device : twoPhones()) {
            device.install("com.example.game", "游戏", false);
            device.install("com.example.music", "音乐", false);
            // Both apps are launched on each phone; clearing must leave the running list empty on
            // both.
            device.launch("com.example.game");
            device.launch("com.example.music");
        }
        BatchActivity activity = pickBoth();

        activity.findViewById(R.id.layout_more_or_copy).performClick();
        activity.findViewById(R.id.layout_clear_bg).performClick();

        onBoth(d -> d.running().isEmpty());
    }

    private static String selectedTab(BatchActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Reads the label of the selected tab; String.valueOf turns a null label into the text
        // "null".
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    /** Phone stand-ins put behind the account's two running phones (stopped after the test). */
    private List<CloudPhoneStandIn> twoPhones() throws Exception {
        for (int i = 0; i < 2; i++) {
            CloudPhoneStandIn device = home.device();
            devices.add(device);
            home.harness.server.orders.attach(phones.get(i), device);
        }
        return devices;
    }

    /** Runs the app until both phones are in that state. */
    private void onBoth(Predicate<CloudPhoneStandIn> state) throws Exception {
        idle(() -> devices.stream().allMatch(state));
    }

    /** The batch screen with the two running phones picked. */
    private BatchActivity pickBoth() throws Exception {
        BatchActivity activity = open();
        card(activity, "云手机1").performClick();
        card(activity, "云手机2").performClick();
        return activity;
    }

    /** Waits for the panel's app list to show this app, then taps its row's operation. */
    private static void operate(BatchActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_application);
        // idleFor keeps the app running until the label appears and returns it; the operation
        // button is looked up under the label's direct parent, so both must sit in the same row
        // layout.
        View label = HomeJobs.idleFor(() -> HomeJobs.withText(list, R.id.tv_app_name, name));
        ((View) label.getParent()).findViewById(R.id.layout_app_operator).performClick();
    }
}
