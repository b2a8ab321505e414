/*
 * Defines the restore task list page: the presenter cancels or deletes tasks by id, while the list
 * data reaches the two tab fragments through CloneEvent.
 */
package com.gallelia.ddy.ui.clone.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;

/**
 * 云还原任务列表接口，列表数据通过 CloneEvent 分发给两个页签
 */
public interface CloneLogListContract {

    interface IView extends IBaseView<IPresenter> {
    }

    interface IPresenter extends IBasePresenter {

        /**
         * 撤销还原任务
         * @param taskId
         */
        void cancelCloneRestore(String taskId);

        /**
         * 删除还原记录
         * @param taskId
         */
        void deleteCloneRestore(String taskId);
    }
}
