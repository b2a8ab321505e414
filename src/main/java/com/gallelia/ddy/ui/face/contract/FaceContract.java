/*
 * Defines the view and presenter roles for the face management page. The presenter issues query,
 * enable, disable and delete actions; disable and delete need an SMS code, while query and enable
 * take nothing. The view receives the queried flags, a success boolean for enable and disable, and
 * a callback with no arguments after a delete.
 */
package com.gallelia.ddy.ui.face.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.face.bean.response.FaceInfoResponse;

/**
 * 刷脸管理页面接口规范
 */
public interface FaceContract {

    interface IView {
        /**
         * 显示人脸信息（是否已录入、是否开启免验证）
         */
        void setFaceInfo(FaceInfoResponse response);

        /**
         * 开启人脸验证结果
         */
        void enableFaceResult(boolean isSuccess);

        /**
         * 关闭人脸验证结果
         */
        void disableFaceResult(boolean isSuccess);

        /**
         * 删除人脸信息成功
         */
        void deleteFaceResult();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 查询人脸信息
         */
        void getFaceInfo();

        /**
         * 开启人脸验证
         */
        void enableFace();

        /**
         * 关闭人脸验证
         *
         * @param verifyId 短信验证码
         */
        void disableFace(String verifyId);

        /**
         * 删除人脸信息
         *
         * @param verifyId 短信验证码
         */
        void deleteFace(String verifyId);
    }
}
