/*
 * Passes KeyEvent.KEYCODE_BACK as the key code to BatchAndroidKeyOperator for the selected orders,
 * and adds no behavior of its own.
 */
package com.gallelia.ddy.ui.batch.model;

import android.view.KeyEvent;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

/**
 * 批量返回键
 */
public class BatchBackOperator extends BatchAndroidKeyOperator {

    public BatchBackOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList, KeyEvent.KEYCODE_BACK);
    }
}
