/*
 * Opens the batch screen with the preset phones, unticks one card-type option in the filter
 * dialog, and checks both the grid and the saved FilterState. names reads the remarks shown in the
 * grid, and option finds a dialog row by its option text.
 */
package com.gallelia.ddy.ui.change;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.change.bean.FilterState;
import com.gallelia.ddy.ui.change.view.OptionCheckView;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Filter the device list: the batch screen's filter button, its bottom dialog, OK. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFilterJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("device-filter");

    @Before
    public void setUp() throws Exception {
        HomeJobs.loadPreset();
        // 首次进入的批量操作说明已看过
        SPUtils.getInstance().put("SHOWED_BATCH_TIP", true);
    }

    @Test
    public void untickingACardTypeHidesItsPhones() throws Exception {
        BatchActivity batch = HomeJobs.launch(BatchActivity.class);
        // Waits for all three phones before filtering.
        idle(() -> names(batch).size() == 3);

        batch.findViewById(R.id.filterBtn).performClick();
        Dialog dialog = HomeJobs.dialog();
        // Unticking VIP must leave only 云手机2 in the grid and save the single card name GVIP.
        option(dialog, "VIP").performClick();
        dialog.findViewById(R.id.okBtn).performClick();

        idle(() -> names(batch).size() == 1);
        assertEquals(Collections.singletonList("云手机2"), names(batch));
        assertEquals(Collections.singleton("GVIP"), FilterState.load().cardNames);
        assertFalse(dialog.isShowing());
    }

    /** The row of the filter dialog's option with this name. */
    private static View option(Dialog dialog, String name) {
        // Scans every OptionCheckView in the dialog's decor view and returns its parent row, the
        // view that gets tapped; throws AssertionError when no option has this text.
        for (OptionCheckView option : HomeJobs.all(dialog.getWindow().getDecorView(), OptionCheckView.class)) {
            if (name.equals(option.getText())) {
                return (View) option.getParent();
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** The remarks the batch grid shows. */
    private static List<String> names(BatchActivity batch) {
        List<String> names = new ArrayList<>();
        // Collects only tv_order_name texts, in layout order, skipping each cell's other
        // TextViews.
        for (TextView name : HomeJobs.all(batch.findViewById(R.id.recycler_item), TextView.class)) {
            if (name.getId() == R.id.tv_order_name) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
