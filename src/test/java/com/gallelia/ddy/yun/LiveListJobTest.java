package com.gallelia.ddy.yun;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.clone.CloneJobs;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveListView;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** The live screen's list (the floating ball's "more"): switch to another phone, change the picture quality, open an exported file. */
@RunWith(RobolectricTestRunner.class)
public class LiveListJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("live-list");
    private List<OrderRoutes.Phone> phones;
    private CloudPhoneStandIn device;
    private HuaWeiLiveActivity live;

    @Before
    public void setUp() throws Exception {
        phones = home.harness.server.orders.phones(home.ucid);
        // 灵异云机的替身 SDK 会像连上一样回报，控制通道连到云机替身，悬浮球随之出现
        device = home.device();
        for (OrderRoutes.Phone phone : phones) {
            phone.YunDeviceType = 7;
            home.harness.server.orders.attach(phone, device);
        }
        // 在首页点云手机1的画面进入云机（会话的 presenter 在事件总线上，HomeJobs.finish 销毁界面时才注销）
        live = HomeJobs.launch(HuaWeiLiveActivity.class, LiveJobs.start(phones.get(0), device));
        // The list button only shows after the session has connected and the controls have
        // replaced the loading view.
        LiveJobs.idle(() -> live.findViewById(R.id.iv_list) != null);
        live.findViewById(R.id.iv_list).performClick();
    }

    @Test
    public void tappingAnotherPhoneSwitchesTheSessionToIt() throws Exception {
        OrderRoutes.Phone other = phones.get(1);
        View root = live.getWindow().getDecorView();
        // Rows are matched by the phone's OrderId shown as text, and the row appears once the list
        // has loaded the account's phones.
        LiveJobs.idle(() -> CloneJobs.row(root, String.valueOf(other.OrderId)) != null);

        CloneJobs.row(root, String.valueOf(other.OrderId)).performClick();

        // The switch is complete when the live screen's SDK bean carries the other phone's
        // OrderId. OrderManager's current order must then match it too.
        LiveJobs.idle(() -> live.getSdkBean().OrderId == other.OrderId);
        assertEquals(other.OrderId, OrderManager.getInstance().orderInfos.OrderId);
        // The list view is looked up by the tag equal to its class's simple name, and it is gone
        // once the switch closes it.
        assertEquals(null, live.getWindow().getDecorView().findViewWithTag(HWLiveListView.class.getSimpleName()));
    }

    @Test
    public void choosingFluentSwitchesTheQuality() throws Exception {
        // The clarity button opens the quality choices, where rate360 is the fluent entry.
        live.findViewById(R.id.iv_clarity_txt).performClick();
        TextView fluent = live.findViewById(R.id.rate360);
        assertEquals(View.VISIBLE, fluent.getVisibility());

        fluent.performClick();

        assertEquals("已切换至流畅", HomeJobs.latestToast());
        // The choice is stored under "lasted_video_rate" and also applied to OrderManager's
        // quality config.
        assertEquals(QualityDefinition.Fluent.value, SPUtils.getInstance().getString("lasted_video_rate"));
        assertEquals(QualityDefinition.Fluent.clarity, OrderManager.getInstance().getQualityCfg().Clarity);
    }

    @Test
    public void anExportedFileOpensFromTheTransferList() throws Exception {
        // 云机上的文件；手机有外部存储，用户已允许访问所有文件
        device.putFile("/sdcard/Download/notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
        // The export needs external storage and the all-files permission, or it cannot write the
        // file.
        ShadowEnvironment.addExternalDir("external");
        shadowOf(live.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        // 导出：文件 -> Download -> notes.txt -> 导出，随后打开传输列表
        live.findViewById(R.id.left_export_file).performClick();
        ((TabLayout) live.findViewById(R.id.tab_export)).getTabAt(1).select();
        View root = live.getWindow().getDecorView();
        HomeJobs.<View>idleFor(() -> CloneJobs.row(root, "Download")).performClick();
        HomeJobs.<View>idleFor(() -> CloneJobs.row(root, "notes.txt")).performClick();
        live.findViewById(R.id.manage_btn_upload).performClick();
        File exported = new File(DownloadUtil.getDefaultSaveDir(), "notes.txt");
        // The download runs in the background, so the test polls until the file exists.
        LiveJobs.idle(exported::exists);
        assertEquals("hello", new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));

        // 已完成：打开导出的文件
        ((TabLayout) live.findViewById(R.id.tab_export_list)).getTabAt(1).select();
        LiveJobs.idle(() -> CloneJobs.inRow(root, R.id.manage_done_file_open, "notes.txt") != null);
        CloneJobs.inRow(root, R.id.manage_done_file_open, "notes.txt").performClick();

        // The file opens through a chooser whose wrapped intent is a VIEW of the file-provider
        // content URI, not a file path.
        Intent chooser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.zalrezo.ddyun.fileProvider/ddy_download/notes.txt", view.getData().toString());
    }
}
