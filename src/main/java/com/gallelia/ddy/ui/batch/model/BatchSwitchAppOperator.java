/*
 * Binds the recent-apps key code to BatchAndroidKeyOperator for the selected devices; the key code
 * is all this class adds.
 */
package com.gallelia.ddy.ui.batch.model;

import android.view.KeyEvent;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

/**
 * 批量最近任务键
 */
public class BatchSwitchAppOperator extends BatchAndroidKeyOperator {

    public BatchSwitchAppOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList, KeyEvent.KEYCODE_APP_SWITCH);
    }
}
