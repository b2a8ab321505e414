/*
 * Shows an error's toString text as a long toast on the activity behind a WxPayCallback's dialog;
 * WxPayCallback.onError posts it with runOnUiThread.
 */
package com.welrovan.pay.utils;

import android.widget.Toast;

final  class WxErrorToastRunnable implements  Runnable{
    private WxPayCallback listener;
    private final  Object message;

    WxErrorToastRunnable(WxPayCallback listener,Object message){
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(PayDialogInfo.getActivity(WxPayCallback.getDialogInfo(listener)), this.message.toString(), Toast.LENGTH_LONG).show();
    }
}
