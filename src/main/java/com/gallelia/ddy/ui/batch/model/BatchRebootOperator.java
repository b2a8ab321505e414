/*
 * Reboots the selected running devices. execute emits each order whose OrderStatus is 2 on an io
 * thread until isTimeOut is set. On the main thread it issues one reboot request per order through
 * DdyOrderHelper with the logged-in user's UCID and token. Successes are logged, and a failure
 * carrying a SafeVerifyResponse is posted on EventBus as MyEvent.VerifyFailed.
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

public class BatchRebootOperator extends BatchTimeoutOperator{
    public BatchRebootOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<OrderInfoRespone>() {
            @Override
            public void subscribe(ObservableEmitter<OrderInfoRespone> emitter) throws Exception {
                // The loop runs on an io thread and stops at the first check that finds the
                // timeout set; orders not yet reached are never emitted.
                for (OrderInfoRespone infoRespone : selectedList) {
                    if (isTimeOut.get()){//如果超时，则直接退出循环
                        break;
                    }
                    // Orders with any other status are skipped without a request.
                    if (infoRespone.OrderStatus != 2) {
                        continue;
                    }
                    emitter.onNext(infoRespone);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread after the last reboot request has been issued,
                        // not after the replies arrive.
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<OrderInfoRespone>() {
                    @Override
                    public void accept(final OrderInfoRespone orderInfoRespone) throws Exception {
                        Log.i("BatchRebootOperator",orderInfoRespone.OrderId+" executed");
                        // Requests are independent: a failure for one order does not stop requests
                        // for the rest.
                        DdyOrderHelper.getInstance().requestOrderReboot(orderInfoRespone.OrderId, LoginManager.getInstance().getUCID(), "", LoginManager.getInstance().getUserToken(), new DdyOrderContract.DataCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                CLog.i(BatchRebootOperator.class.getSimpleName(), "重启成功！" + orderInfoRespone.OrderId);
                            }

                            @Override
                            public void onFailData(DdyOrderErrorConstants ddyOrderErrorConstants, String msg, Object o) {
                                // Only a SafeVerifyResponse payload leads to an event, which
                                // carries the error constant's value; other failures are dropped
                                // without notice.
                                if (o != null && o instanceof SafeVerifyResponse) {
                                    EventBus.getDefault().post(new MyEvent.VerifyFailed(ddyOrderErrorConstants.value(), (SafeVerifyResponse) o));
                                }
                            }
                        });
                    }

                });
        addDisposable(subscribe);
    }

}
