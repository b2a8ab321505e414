/*
 * Shows in-progress restore tasks: it receives them through SetDoingCloneEvent on the main thread,
 * expands details through its own adapter, and turns a tap on the cancel button into a cancel call
 * on the host page's presenter.
 */
package com.gallelia.ddy.ui.clone.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.clone.adapter.CloneRestoreIngAdapter;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;
import com.gallelia.ddy.ui.clone.contract.CloneLogListContract;
import com.gallelia.ddy.ui.clone.event.CloneEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进行中的云还原任务
 */
public class CloneRestoreDoingFragment extends CloneRestoreFragment {

    @Override
    protected BaseQuickAdapter<CloneRestoreLogResponse, BaseViewHolder> createAdapter() {
        return new CloneRestoreIngAdapter();
    }

    /**
     * The cast relies on createAdapter having installed a CloneRestoreIngAdapter.
     */
    @Override
    protected void extendDetail(String taskId, int position, boolean expand) {
        ((CloneRestoreIngAdapter) adapter).extendDetail(taskId, position, expand);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloneEvent.SetDoingCloneEvent event) {
        showList(event.getList());
    }

    @Override
    protected void onItemAction(View view, CloneRestoreLogResponse item) {
        if (view.getId() == R.id.text_clone_ing_cancel) {//撤销还原
            CloneLogListContract.IPresenter presenter = getPresenter();
            // The presenter is null when the host is not the log list activity, and then the tap
            // does nothing.
            if (presenter != null) {
                presenter.cancelCloneRestore(item.TaskId);
            }
        }
    }
}
