/*
 * Submits user feedback. load reads the content and type from the view at call time and sends them
 * through FeedBackActivityModel. The shared listener maps a code-1 wrapper to sumbitSuccess, and
 * any other result, including a transport error, to sumbitFailed.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.my.contract.FeedBackActivityContract;
import com.gallelia.ddy.ui.my.model.FeedBackActivityModel;

public class FeedBackActivityPresenter implements FeedBackActivityContract.IPresenter {

    private FeedBackActivityContract.IView mIView;
    private FeedBackActivityModel mModel;

    public FeedBackActivityPresenter(FeedBackActivityContract.IView iView){
        mIView = iView;
        mModel = new FeedBackActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load() {
        // Content and type are read at the moment of the call, so the view must have both filled
        // in before load is invoked.
        mModel.loadToSer(iuiDataListener,mIView.getFeedBackContent(),mIView.getFeedBackType());
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(FeedBackActivityPresenter.class.getSimpleName(),"用户反馈提交成功！");
                mIView.sumbitSuccess(baseResultWrapper.msg);
            }else{
                // A non-success code passes the server's message through as it is, while a null
                // wrapper becomes an empty string.
                mIView.sumbitFailed(baseResultWrapper != null ? baseResultWrapper.msg : "");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(FeedBackActivityPresenter.class.getSimpleName(),"用户反馈提交异常！");
            // Transport exceptions are logged and mapped to a fixed message, so the view cannot
            // tell them apart by content.
            mIView.sumbitFailed("反馈提交失败！");
        }
    };

    @Override
    public void destory() {
        mModel.destory();
    }
}
