/*
 * Shows finished restore tasks delivered by SetDoneCloneEvent. The user can expand details, delete
 * a record through the host presenter, or open a dialog listing each device's restore result.
 */
package com.gallelia.ddy.ui.clone.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.clone.adapter.CloneRestoreLogAdapter;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;
import com.gallelia.ddy.ui.clone.contract.CloneLogListContract;
import com.gallelia.ddy.ui.clone.event.CloneEvent;
import com.gallelia.ddy.ui.dialog.view.CloneRestoreDetailDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已结束的云还原任务
 */
public class CloneRestoreDoneFragment extends CloneRestoreFragment {

    @Override
    protected BaseQuickAdapter<CloneRestoreLogResponse, BaseViewHolder> createAdapter() {
        return new CloneRestoreLogAdapter();
    }

    /**
     * The cast is valid because createAdapter returns a CloneRestoreLogAdapter.
     */
    @Override
    protected void extendDetail(String taskId, int position, boolean expand) {
        ((CloneRestoreLogAdapter) adapter).extendDetail(taskId, position, expand);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloneEvent.SetDoneCloneEvent event) {
        showList(event.getList());
    }

    @Override
    protected void onItemAction(View view, CloneRestoreLogResponse item) {
        if (view.getId() == R.id.text_clone_ing_delete) {//删除记录
            CloneLogListContract.IPresenter presenter = getPresenter();
            // Without a log list activity as host there is no presenter, and the deletion is
            // skipped.
            if (presenter != null) {
                presenter.deleteCloneRestore(item.TaskId);
            }
        } else if (view.getId() == R.id.text_clone_ing_detail) {//各云机还原结果
            // Passes the task name and its per-device results straight from the list item to the
            // dialog.
            CloneRestoreDetailDialog.showDialog(getContext(), item.TaskName, item.OrderIds);
        }
    }
}
