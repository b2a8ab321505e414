/*
 * Static helpers that start activities or send intents: the main screen with a tab and extras, the
 * guide screens, an external browser, a simple web view, a push-message broadcast limited to this
 * app's package, and a payment deep link. Most take a Context and start the target directly. The
 * browser and payment helpers catch their own exceptions.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.JpushOrderInfo;
import com.gallelia.ddy.tools.constans.BroadConstants;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.other.ui.SimpleWebViewActivity;
import com.gallelia.ddy.ui.welcome.activity.FirstGuideActivity;
import com.gallelia.ddy.ui.welcome.activity.NewUserGuideActivity;

import java.net.URLEncoder;

public class IntentUtils {
    /**
     * Opens the main screen at the given tab without extras.
     */
    public static void toMainActivity(Context context, int position) {
        toMainActivity(context,position,null);
    }

    public static void toMainActivity(Context context,int positon,Bundle data){
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing main screen to the front and clears the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tableat", positon);
        if (data != null){
            // Each value is read with getString, so only String extras carry over; other types
            // arrive as null.
            for (String key : data.keySet()){
                intent.putExtra(key, data.getString(key));
            }
        }
        context.startActivity(intent);
    }

    public static void toNewUserGuide(Context context){
        Intent intent = new Intent(context, NewUserGuideActivity.class);
        context.startActivity(intent);
    }
    public static void toFirstGui(Context context){
        Intent intent = new Intent(context, FirstGuideActivity.class);
        context.startActivity(intent);
    }
	/**
	 * 打开外网浏览器
	 */
	public static void toOutOfBrowser1(Context context, String url, int kType) {
		try {
			String lowerUrl = "";
			if(!TextUtils.isEmpty(url)){
				lowerUrl = url.toLowerCase() ;
			}
			if (url != null && (lowerUrl.startsWith("http") ||  lowerUrl.startsWith("https"))) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK lets this start from a non-activity Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
            // The main screen opens even when no browser was launched.
            if (kType == 1){// kType 为 1 时再打开首页
                IntentUtils.toMainActivity(context, 0);
            }
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void toTemporary(Context context, String title,
								   String jumpParameter, int tDetalis) {

		Intent intent = new Intent(context, SimpleWebViewActivity.class);
		intent.putExtra("TO_HTML5_WHERE", tDetalis);
		intent.putExtra("TO_HTML5_TITLT", title);
		intent.putExtra("TO_HTML5_URL", jumpParameter);
		context.startActivity(intent);
	}

	/**
	 * 发送消息推送的广播
     */
	public static void sendPushMsg(JpushOrderInfo jpushOrderInfo){
		Intent intent = new Intent(BroadConstants.BROADCAST_ACTION_PUSH_ACTION);
		// Limiting the broadcast to this package keeps other apps from receiving the push payload.
		intent.setPackage(BaseApplication.getInstance().getPackageName());
		intent.putExtra("broadcast_action_push_action_msg", jpushOrderInfo);
		BaseApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 支付宝支付跳转
     */
	public static void toAliPay(Context context,String url){
		try {
			// Appends a thirdPartSchema query parameter holding this app's URL-encoded return
			// scheme. It assumes url already has a query string, since it joins with "&".
			Uri uri = Uri.parse(url + "&thirdPartSchema=" + URLEncoder.encode
					("duoduoyunkg://payentry/", "UTF-8"));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
