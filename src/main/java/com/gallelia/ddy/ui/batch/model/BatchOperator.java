/*
 * Base for batch actions on a set of selected orders. Subclasses act on selectedList in execute
 * and finish in executeSuccess. They can use the shared helpers to show a success toast and close
 * the global loading dialog.
 */
package com.gallelia.ddy.ui.batch.model;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;

import java.util.List;

/**
 * 批量操作基类：持有选中的设备，子类实现具体操作
 */
public abstract class BatchOperator {

    /**
     * 选中的设备，由调用方传入，不做拷贝
     */
    protected final List<OrderInfoRespone> selectedList;

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * when execute runs.
     */
    public BatchOperator(List<OrderInfoRespone> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * 执行批量操作
     */
    public abstract void execute();

    /**
     * 执行完成
     */
    protected abstract void executeSuccess();

    /**
     * 提示执行成功
     */
    protected void toastSuccess() {
        ToastUtils.showShort("操作成功");
    }

    /**
     * 关闭加载弹窗
     */
    protected void dismissDialog() {
        CommSmallLoadingDialog.dismissDialog();
    }
}
