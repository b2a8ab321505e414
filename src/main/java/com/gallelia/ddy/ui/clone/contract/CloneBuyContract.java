/*
 * Defines the plan purchase screen; the presenter uses only the base lifecycle and pushes a plan
 * list whose first entry is the new-purchase item.
 */
package com.gallelia.ddy.ui.clone.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;

import java.util.List;

/**
 * 购买迁移方案接口
 */
public interface CloneBuyContract {

    interface IView extends IBaseView<IPresenter> {

        /**
         * 显示可购买（续费）的迁移方案，第一项为新购
         * @param response
         */
        void setClonePlan(List<ClonePlanResponse> response);
    }

    interface IPresenter extends IBasePresenter {
    }
}
