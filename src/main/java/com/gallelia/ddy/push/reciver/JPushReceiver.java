/*
 * Receives broadcasts, but onReceive has an empty body, so every delivered intent is dropped with
 * no action.
 */
package com.gallelia.ddy.push.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
