/*
 * Stops every app reported by each running device. execute walks selectedList on an io thread,
 * emitting only orders whose OrderStatus is 2 and stopping once isTimeOut is set. Each emitted
 * order goes to requestAppList, which fetches the device's app list, keeps the non-empty package
 * names and hands them to requestClearBackground for a stopApps call. The timeout flag is checked
 * again at each stage because the device replies arrive asynchronously.
 */
package com.gallelia.ddy.ui.batch.model;

import android.text.TextUtils;

import com.base.download.util.Log;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.GsonUtils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BatchClearBackgroundOperator extends BatchTimeoutOperator {

    public BatchClearBackgroundOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<OrderInfoRespone>() {
            @Override
            public void subscribe(ObservableEmitter<OrderInfoRespone> emitter) throws Exception {
                for (OrderInfoRespone infoRespone : selectedList) {
                    if (isTimeOut.get()){//如果超时，则直接退出循环
                        break;
                    }
                    // Only status 2 is processed; for orders with statuses 2, 3, 2, the first and
                    // third are emitted.
                    if (infoRespone.OrderStatus != 2) {
                        continue;
                    }
                    emitter.onNext(infoRespone);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs once the loop has finished emitting, so it does not wait for the
                        // asynchronous app-list or stop replies of any device.
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<OrderInfoRespone>() {
                    @Override
                    public void accept(OrderInfoRespone unusualInfo) {
                        if (isTimeOut.get()) {//如果超时，则直接退出
                            return;
                        }
                        requestAppList(unusualInfo);
                    }
                });
        addDisposable(subscribe);
    }

    private void requestAppList(final OrderInfoRespone orderInfoRespone) {
        if (isTimeOut.get()) {//如果超时，则直接退出
            return;
        }
        Log.i("BatchClearBackgroundOperator",orderInfoRespone.OrderId+"excute");
        DdyDeviceCommandHelper.getInstance().getAppsInfo(orderInfoRespone, new DdyDeviceCommandContract.Callback<List<AppInfo>>() {
            @Override
            public void success(List<AppInfo> response) {
                Log.i("BatchClearBackgroundOperator", orderInfoRespone.OrderId + "getAppsInfo success:");
                // The predicate is true only for apps with a non-empty package name.
                CollectionUtils.filter(response, new CollectionUtils.Predicate<AppInfo>() {
                    @Override
                    public boolean evaluate(AppInfo input) {
                        return !TextUtils.isEmpty(input.packageName);
                    }
                });
                Log.e("accept filter", GsonUtils.toJson(response));
                // Collects the package names in list order; apps a, b and c become the list [a, b,
                // c] passed to stopApps.
                List<String> strings = new ArrayList<>();
                for (AppInfo appInfo : response) {
                    strings.add(appInfo.packageName);
                }
                requestClearBackground(orderInfoRespone, strings);

            }

            @Override
            public void failuer(DdyDeviceErrorConstants status, String message) {
                // A failed app list is only logged: that device gets no stop command and the
                // operator is not told.
                Log.e("BatchClearBackgroundOperator", orderInfoRespone.OrderId + "getAppsInfo failed:" + status.toString() + "," + message);
            }

        });

    }

    private void requestClearBackground(final OrderInfoRespone orderInfoRespone, List<String> strings) {
        // The app list reply may arrive after the timeout, so the flag is checked again before
        // stopping apps.
        if (isTimeOut.get()) {//如果超时，则直接退出
            return;
        }
        DdyDeviceCommandHelper.getInstance().stopApps(orderInfoRespone, strings, new DdyDeviceCommandContract.Callback<Integer>() {
            @Override
            public void success(Integer integer) {
                // Both outcomes are only logged per order, and nothing gathers the results
                // together.
                Log.i("BatchClearBackgroundOperator", orderInfoRespone.OrderId + " success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants status, String message) {
                Log.e("BatchClearBackgroundOperator", orderInfoRespone.OrderId + " failuer:" + status.toString() + "," + message);
            }
        });
    }

}
