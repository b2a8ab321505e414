/*
 * Declares the view, presenter and model contracts for one screen; it contains no behaviour of its
 * own. The view exposes screen-level handles (context, activity, intent, root layout, media
 * container, rotation sensor) and UI actions such as switching media, showing a dialog and
 * closing. The presenter exposes key handling, quality, frame-rate and order data. The model
 * issues two receipt requests whose results come back through an IUIDataListener.
 */
package com.gallelia.ddy.yun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrezo.ddy.media.bean.OrderReceiptRequestInfo;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.tools.utils.RotateSensor;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;

public interface HuaWeiLiveActivityConstract {
    /**
     * Binding IBaseView to IPresenter ties each view implementation to this contract's presenter
     * type.
     */
    interface IView extends IBaseView<IPresenter> {

        /**
         * The boolean tells the implementation whether to reset the surface view while switching
         * to the given bean.
         */
        void changMedia(MWYSdkBean mwySdkBean, boolean IsResetSurfaceView);

        void showLongTimeDialog(final INetWorkCallBack iNetWorkCallBack);

        void close(int closeType);

        void setIsInstallShortcut(boolean is);

        Context getCurrentContext();

        Activity getCurrentActivity();

        RelativeLayout getRootView();

        RotateSensor getRotateSensor();

        Intent getCurrentIntent();

        ViewGroup getMediaPlayerLayout();
    }

    /**
     * The presenter receives its root layout through setRootView rather than from
     * IView.getRootView, so the two can be wired separately.
     */
    interface IPresenter extends IBasePresenter {
        void doKeyEvent(int type);

        void initSendClipboard();

        void setManualExit(boolean is);

        QualityDefinition getQualityDefinition();

        void logCloseMsg(String msg);

        MWYSdkBean getSdkBean();

        void setRootView(RelativeLayout rlvRootview);

        int getFrameRate();

        OrderInfoRespone getOrderInfo();

        void refreshOrder();
    }

    /**
     * Both requests take the same request object and report asynchronously through the listener,
     * not through a return value.
     */
    interface IModel {
        void requestOrderReceiptType(IUIDataListener iuiDataListener, OrderReceiptRequestInfo mOrderReceiptRequestInfo);

        void requestErrorReceiptType(IUIDataListener iuiDataListener, OrderReceiptRequestInfo mOrderReceiptRequestInfo);
    }
}
