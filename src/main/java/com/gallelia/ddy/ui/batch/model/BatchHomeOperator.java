/*
 * Binds the Home key code to BatchAndroidKeyOperator for the selected devices; the key code is all
 * this class adds.
 */
package com.gallelia.ddy.ui.batch.model;

import android.view.KeyEvent;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

/**
 * 批量 Home 键
 */
public class BatchHomeOperator extends BatchAndroidKeyOperator {

    public BatchHomeOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList, KeyEvent.KEYCODE_HOME);
    }
}
