/*
 * Declares the two sides of a sync-session screen. The view supplies Android context, activity,
 * intent and a media player container, shows toasts, and receives events about the master device:
 * connecting, switching, going offline, failing to load and first frame. It also receives slave
 * state text and order status lists. The presenter is driven by the view: it starts and destroys
 * the session, switches master, forwards key codes, pauses, queries order status, and exposes the
 * master id and the slave and full address lists.
 */
package com.gallelia.ddy.ui.sync.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;

import java.util.List;

public interface SyncSessionContract extends NoProGuard {

    interface IView extends NoProGuard {

        Context getCurrentContext();

        Activity getCurrentActivity();

        Intent getCurrentIntent();

        ViewGroup getMediaPlayerLayout();

        void showToast(String text);

        void onMasterConnected();

        void onMasterSwitched(long newMasterOrderId);

        void onMasterSwitchFail();

        void onOrderStatusUpdate(List<OrderInfoRespone> orderStatusList);

        void onMasterOffline();

        void onSlaveStateChanged(long orderId, String stateDesc);

        void onMasterLoadFail(String errorMsg);

        void onMasterFirstFrame();
    }


    interface IPresenter extends NoProGuard {

        void start();

        void switchMaster(SyncControlAddr target);

        void doKeyEvent(int keyCode);

        void queryOrderStatusNow();

        void setPaused(boolean paused);

        void destroy();

        long getMasterOrderId();

        List<SyncControlAddr> getSlaveAddrs();

        List<SyncControlAddr> getAllAddrs();
    }
}
