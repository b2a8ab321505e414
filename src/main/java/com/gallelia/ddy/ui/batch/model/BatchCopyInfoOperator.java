/*
 * Copies one line per selected order, in the form OrderId(PhoneName), to the system clipboard. It
 * then shows a toast, posts BatchExecutedSuccessEvent and dismisses the loading dialog, all within
 * execute.
 */
package com.gallelia.ddy.ui.batch.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BatchCopyInfoOperator extends BatchOperator {
    public BatchCopyInfoOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    /**
     * Left empty because execute reports completion itself through the event.
     */
    @Override
    protected void executeSuccess() {

    }

    @Override
    public void execute() {
        StringBuilder stringBuilder=new StringBuilder();

        for (OrderInfoRespone orderInfoRespone : selectedList) {
            stringBuilder.append(String.format("%d(%s)\n", orderInfoRespone.OrderId, orderInfoRespone.PhoneName));
        }
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", stringBuilder.toString()));
        ToastUtils.showShort(R.string.batch_manage_notice_copy);

        EventBus.getDefault().post(new BatchExecutedSuccessEvent());
        CommSmallLoadingDialog.dismissDialog();
    }
}
