/*
 * Shows an error's toString text as a long toast on the activity behind a ZfbPayCallback's dialog;
 * ZfbPayCallback.onError posts it to the UI thread.
 */
package com.welrovan.pay.utils;

import android.widget.Toast;

final  class ErrorToastRunnable implements  Runnable{
    private ZfbPayCallback listener;
    private final  Object message;

    ErrorToastRunnable(ZfbPayCallback listener,Object message){
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(PayDialogInfo.getActivity(ZfbPayCallback.getDialogInfo(listener)), this.message.toString(), Toast.LENGTH_LONG).show();
    }
}
