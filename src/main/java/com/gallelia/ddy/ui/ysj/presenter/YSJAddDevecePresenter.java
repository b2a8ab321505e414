/*
 * Presenter for an add-device screen that only owns a YSJAddDeveceModel and forwards destory to
 * it; start does nothing.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import com.gallelia.ddy.ui.ysj.contract.YSJaddDeveceContract;
import com.gallelia.ddy.ui.ysj.model.YSJAddDeveceModel;

public class YSJAddDevecePresenter implements YSJaddDeveceContract.IPresenter {

    private YSJaddDeveceContract.IView mIview;
    private YSJAddDeveceModel mModel;

    public YSJAddDevecePresenter(YSJaddDeveceContract.IView iView){
        mIview=iView;
        // The model is created during construction, so destory can call it without a null check.
        initdata();
    }

    private void initdata() {
        mModel=new YSJAddDeveceModel();
    }

    @Override
    public void destory() {
        mModel.destory();
    }

    @Override
    public void start() {
    }
}
