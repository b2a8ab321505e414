/*
 * Puts the home into list mode by saving LIST_VIEW as main_show_type before each test, then drives
 * the phone list. Typing into the search box filters rows by remark. Tapping a row opens the renew
 * page for an expired phone or refuses a faulty one with a toast. The list helper waits until
 * three rows are laid out, and remarks collects the remark texts of the visible rows. Taps go
 * through tap, which synthesises a down and up touch pair, because rows report taps through the
 * list's gesture detector.
 */
package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.main.MainActivity;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Browse and search cloud phones as a list: the home in list mode, its search box and row taps. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-browse");

    /**
     * The saved mode must be in place before openHome, which reads it.
     */
    @Before
    public void setUp() throws Exception {
        // 上次选择的是列表模式
        SPUtils.getInstance().put("main_show_type", Constants.LIST_VIEW);
    }

    @Test
    public void searchKeepsOnlyMatchingPhones() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        RecyclerView list = list(activity);

        ((EditText) activity.findViewById(R.id.index_search_order)).setText("机2");

        // The remarks must equal exactly [云手机2], so any row left over fails the wait. Of 云手机1 to
        // 云手机3, only 云手机2 contains "机2".
        idle(() -> remarks(list).equals(java.util.Arrays.asList("云手机2")));
    }

    @Test
    public void tappingAnExpiredPhoneOpensTheRenewPage() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        RecyclerView list = list(activity);

        tap(list, HomeJobs.row(list, R.id.index_devices_text_edit, "云手机3"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        // The renew page is recognised by the key MonthCardRenewPage appearing anywhere in the
        // intent's URI form.
        assertTrue(next.toUri(0).contains("MonthCardRenewPage"));
    }

    @Test
    public void tappingAFaultyPhoneIsRefused() throws Exception {
        // Phone 0 (云手机1) is set to status 6 before the home loads, so its row arrives already
        // faulty.
        home.phone(0).OrderStatus = 6;
        MainActivity activity = HomeJobs.openHome();
        RecyclerView list = list(activity);

        tap(list, HomeJobs.row(list, R.id.index_devices_text_edit, "云手机1"));

        assertEquals("设备异常无法操作，请切回预览模式", HomeJobs.latestToast());
    }

    /** The home's phone list, once it shows the three phones. */
    private static RecyclerView list(MainActivity activity) throws Exception {
        // Takes the first RecyclerView found inside the list container.
        RecyclerView list = HomeJobs.all(activity.findViewById(R.id.index_list_recyclerView), RecyclerView.class).get(0);
        // Waits for three remark rows so callers see a fully loaded list.
        idle(() -> remarks(list).size() == 3);
        return list;
    }

    /** A finger tap on the row: the list reports row taps through its gesture detector. */
    private static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the row's parent, the list itself. The row's centre
        // therefore lands in the list's own coordinates, which is what dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down at the same point, which reads as a short tap
        // rather than a drag.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Both events come from the MotionEvent pool and are returned to it once they have been
        // dispatched.
        down.recycle();
        up.recycle();
    }

    private static List<String> remarks(RecyclerView list) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a remark view are skipped, so only phone rows are counted.
            View remark = list.getChildAt(i).findViewById(R.id.index_devices_text_edit);
            if (remark != null) {
                found.add(text(remark, R.id.index_devices_text_edit));
            }
        }
        return found;
    }
}
