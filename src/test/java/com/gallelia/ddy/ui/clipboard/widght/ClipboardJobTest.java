package com.gallelia.ddy.ui.clipboard.widght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.db.ClipboardDao;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.LiveJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.device.CloudPhoneStandIn;

/** The clipboard in a live session: saved text pasted into the phone (more -> clipboard), and the phone's copies arriving here. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-clipboard");
    private CloudPhoneStandIn device;
    private ActivityController<HuaWeiLiveActivity> live;

    @Before
    public void setUp() throws Exception {
        device = home.device();
        // Stored slots are cleared so the first slot starts empty and the non-empty count starts
        // at zero.
        ClipboardDao.getInstance().clearData();
        live = LiveJobs.connected(home.phone(0), device);
    }

    @After
    public void tearDown() {
        // Only the latest dialog is checked and closed when still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The live screen's "more" popup, its clipboard entry, and the dialog's first slot. */
    private ClipboardLayout openFirstSlot() throws Exception {
        LiveJobs.more(live).findViewById(R.id.layout_clipboard_bd).performClick();
        Dialog dialog = HomeJobs.dialog();
        // Fails when the popup opens any other dialog type or the dialog has no rows.
        assertTrue(dialog instanceof ClipboardDialog);
        List<ClipboardLayout> rows = HomeJobs.all(dialog.getWindow().getDecorView(), ClipboardLayout.class);
        assertTrue(!rows.isEmpty());
        return rows.get(0);
    }

    @Test
    public void savedTextIsSentToPhoneClipboard() throws Exception {
        ClipboardLayout slot = openFirstSlot();
        ClipboardEditText text = slot.findViewById(R.id.et_content);

        // edit: focus the slot, type, tap the save button (ends editing and stores the slot)
        text.requestFocus();
        text.setText("账号 abc123");
        // While editing, the first tap on iv_operate saves: the non-empty count becomes 1 and the
        // pager label shows the format filled with 1.
        slot.findViewById(R.id.iv_operate).performClick();
        assertEquals(1, ClipboardDao.getInstance().getNotEmptyContentSize());
        assertEquals(String.format(BaseApplication.getInstance().getString(R.string.format_clipboard_selected), 1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pager_index)).getText().toString());

        // send
        slot.findViewById(R.id.iv_operate).performClick();

        HomeJobs.idle(() -> "账号 abc123".equals(device.clipboard));
        HomeJobs.idle(() -> "复制成功，去云机内粘贴".equals(HomeJobs.latestToast()));
    }

    @Test
    public void emptySlotIsNotSent() throws Exception {
        // Tapping iv_operate on an untouched slot must toast the empty-content text and leave the
        // phone's clipboard as it was.
        openFirstSlot().findViewById(R.id.iv_operate).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.empty_content), HomeJobs.latestToast());
        assertEquals("", device.clipboard);
    }

    @Test
    public void textCopiedOnThePhoneComesToThisPhone() throws Exception {
        device.request("copyClipBoard", "验证码 8841");

        ClipboardManager clipboard = (ClipboardManager) live.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // hasPrimaryClip guards the polls that run before any clip arrives; contentEquals compares
        // with the clip's CharSequence directly.
        HomeJobs.idle(() -> clipboard.hasPrimaryClip()
                && "验证码 8841".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
