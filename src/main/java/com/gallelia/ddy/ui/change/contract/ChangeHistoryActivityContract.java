package com.gallelia.ddy.ui.change.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.change.bean.response.ChangeDeviceRecordResponse;

/**
 * 换机记录页面的约定
 */
public interface ChangeHistoryActivityContract {

    interface IView extends IBaseView<IPresenter> {
        /**
         * 一页换机记录加载成功
         */
        void requestSuccess(ChangeDeviceRecordResponse response);

        /**
         * 换机记录加载失败
         */
        void requestListFail();

        /**
         * 记录删除成功
         *
         * @param recordId     被删除的记录id
         * @param dataPosition 记录在列表中的位置
         */
        void deleteSuccess(long recordId, int dataPosition);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 加载换机记录，lastRecordId 为上一页最后一条记录的id，首页传 0
         */
        void mindChangeDeviceRecord(long lastRecordId);

        /**
         * 删除换机记录
         *
         * @param isDelete     true 按 OpType 1（删除）提交，false 按 OpType 0 提交
         * @param recordId     记录id
         * @param dataPosition 记录在列表中的位置
         */
        void deleteMindChangeDeviceRecord(boolean isDelete, long recordId, int dataPosition);
    }
}
