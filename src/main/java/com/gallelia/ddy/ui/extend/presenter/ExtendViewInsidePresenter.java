/*
 * Loads one page of products for one service component and passes it to the inside view. load
 * forwards ComponentID and CurrentPage to ExtendViewModel.requestComponentProducts. A response
 * code of 1 hands resultWrapper.data to iView.success. Any other code shows the server message, if
 * there is one, as a toast and does not notify the view.
 */
package com.gallelia.ddy.ui.extend.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;
import com.gallelia.ddy.ui.extend.contract.ExtendViewInsideContract;
import com.gallelia.ddy.ui.extend.model.ExtendViewModel;

public class ExtendViewInsidePresenter implements ExtendViewInsideContract.IPresenter {

    private ExtendViewInsideContract.IView iView;

    private ExtendViewModel model;

    public ExtendViewInsidePresenter(ExtendViewInsideContract.IView iView) {
        this.iView = iView;
        // Each presenter creates its own model, so the product-list helper is not shared with
        // other presenters.
        model = new ExtendViewModel();
    }

    @Override
    public void load(final int ComponentID, final int CurrentPage) {
        model.requestComponentProducts(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<RepDDYComponentProduct> resultWrapper = (BaseResultWrapper) o;
                if (resultWrapper != null && 1 == resultWrapper.code) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "扩展服务组件商品列表接口请请求成功！");
                    // data is passed on as received and may be null; handling that is left to the
                    // view.
                    iView.success(resultWrapper.data);
                } else {
                    LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展服务组件商品列表接口请求异常！");
                    if( resultWrapper != null && !TextUtils.isEmpty(resultWrapper.msg)){
                        ToastUtils.showLong(resultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Network errors are only logged; the view gets no callback.
                LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展服务组件商品列表接口请求异常！");
            }
        }, ComponentID, CurrentPage);
    }
}
