/*
 * Resets, in one batch, the selected orders whose OrderStatus is 2, and reports the batch through
 * the timeout base class. execute walks selectedList on an io thread and emits each matching
 * order. On the main thread, each emitted order gets a requestOrderReset call with the login UCID
 * and token, and the end of the walk calls executeSuccess. The subscription is registered with
 * addDisposable, so the base class's 60-second timeout can dispose it, and the isTimeOut flag it
 * sets stops the walk early.
 */
package com.gallelia.ddy.ui.batch.model;

import com.base.download.util.Log;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.SafeVerifyResponse;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量重置
 */
public class BatchResetOperator extends BatchTimeoutOperator {
    public BatchResetOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<OrderInfoRespone>() {
            @Override
            public void subscribe(ObservableEmitter<OrderInfoRespone> e) throws Exception {
                // Example: statuses [2, 1, 2] emit the first and third orders and skip the second.
                // Once the timeout flag is set, no further orders are emitted even if the list has
                // more.
                for (OrderInfoRespone orderInfoRespone : selectedList) {
                    if(isTimeOut.get()){
                        break;
                    }
                    // 只重置状态为 2 的订单
                    if(orderInfoRespone.OrderStatus != 2){
                        continue;
                    }

                    e.onNext(orderInfoRespone);
                }
                // onComplete arrives after every matching order has been emitted, so
                // executeSuccess runs once the reset requests are dispatched, not when their
                // callbacks report back.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<OrderInfoRespone>() {
                    @Override
                    public void accept(final OrderInfoRespone orderInfoRespone) throws Exception {
                        Log.i("BatchResetOperator", orderInfoRespone.OrderId + " executed");
                        // Each request is sent on its own, and a success only logs, so individual
                        // results do not change the batch outcome that executeSuccess reports.
                        DdyOrderHelper.getInstance()
                                .requestOrderReset(orderInfoRespone.OrderId, LoginManager.getInstance()
                                        .getUCID(), "", LoginManager.getInstance().getUserToken(), new DdyOrderContract.DataCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        CLog.i(BatchResetOperator.class
                                                .getSimpleName(), "重置成功！" + orderInfoRespone.OrderId);
                                    }

                                    @Override
                                    public void onFailData(DdyOrderErrorConstants constants, String err, Object o) {
                                        CLog.e(BatchResetOperator.class
                                                .getSimpleName(), "重置失败！");

                                        // A failure whose payload is a SafeVerifyResponse is
                                        // forwarded as MyEvent.VerifyFailed with the error
                                        // constant's value, so an EventBus subscriber can run the
                                        // risk check; any other failure is only logged.
                                        if(o != null && o instanceof SafeVerifyResponse){
                                            // 需要做风险验证
                                            SafeVerifyResponse safeVerifyResponse = (SafeVerifyResponse)o;
                                            EventBus.getDefault().post(new MyEvent.VerifyFailed(constants.value(), safeVerifyResponse));
                                        }
                                    }
                                });
                    }
                });

        // Registering here is what lets the base class's timeout dispose this subscription and
        // drop any orders not yet delivered.
        addDisposable(disposable);
    }
}
