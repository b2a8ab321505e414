/*
 * Defines the migration plan manager: the presenter creates, renames, deletes, cancels and
 * restores plans, and the view shows the plan list, reacts to a submitted restore and supplies a
 * Context.
 */
package com.gallelia.ddy.ui.clone.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.clone.bean.request.BackupCloneRequest;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;

import java.util.List;

/**
 * 迁移方案管理接口
 */
public interface CloneManagerContract {

    interface IView extends IBaseView<IPresenter> {

        /**
         * 显示迁移方案列表
         * @param response
         */
        void setClonePlan(List<ClonePlanResponse> response);

        /**
         * 云还原提交成功
         */
        void cloneRestoreResult();

        /**
         * The presenter needs this Context to open risk verification when a create or restore
         * reply asks for it.
         */
        Context getContext();
    }

    /**
     * Every operation here is asynchronous, and its result reaches the view only through
     * setClonePlan, cloneRestoreResult or a toast.
     */
    interface IPresenter extends IBasePresenter {

        /**
         * 创建迁移方案（备份云机）
         * @param request
         */
        void createClone(BackupCloneRequest request);

        /**
         * 重命名迁移方案
         * @param planId
         * @param planName
         */
        void renameClone(long planId, String planName);

        /**
         * 删除迁移方案
         * @param planId
         */
        void deleteClone(long planId);

        /**
         * 取消创建迁移方案
         * @param planId
         */
        void cancelClone(long planId);

        /**
         * 把迁移方案还原到选中的云机
         * @param planId
         * @param orderIds
         */
        void cloneRestore(long planId, List<Long> orderIds);
    }
}
