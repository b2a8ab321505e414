/*
 * Connects a payment web page to the native payment SDKs: page calls go to ThirdWXPay, ZfbPay,
 * WXPay or WXModel's mini program payment. It also reports device capabilities and, on a reported
 * success, posts a refresh event for WXPayEntryActivity. The IWXAPI is fetched once in the
 * constructor and reused by checkMobile. clickOneTime is shared by both third-party entry points
 * and throttles them.
 */
package com.zalrezo.ddyun.wxapi.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.weixin.WXModel;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.CocUtil;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.lxpay.ThirdWXPay;
import com.gallelia.ddy.pay.WXPay;
import com.gallelia.ddy.pay.ZfbPay;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.dialog.view.PayFinishDialog;
import com.gallelia.ddy.ui.update.model.DownloadModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描    述：app提供给JS调用原生代码
 */
public class PayJsCallAndroid {
	public static final String PAY_JS_CALL_ANDROID = "VipPayJsCallAndroid";
	private Context mContext;
	/**
	 * Obtained once at construction from WXModel, so checkMobile needs no Context lookup.
	 */
	private IWXAPI api;

	/**
	 * Time of the last accepted third-party payment call, in epoch milliseconds. Starting at 0
	 * lets the first call through.
	 */
	private long clickOneTime = 0;

	public PayJsCallAndroid(Context context) {
		this.mContext = context;
		api = WXModel.getInstance().getWxapi(mContext);

	}

	@JavascriptInterface
	public void thirdZFBPay(String pay, String price, String packageJs) {
		handleWelrovanPay(pay, price, packageJs);
	}

	@JavascriptInterface
	public void thirdWXPay(String pay, String price, String packageJs) {
		handleWelrovanPay(pay, price, packageJs);
	}

	/**
	 * Both thirdZFBPay and thirdWXPay come here and share one 2000 ms window. A call at 10000
	 * runs, one at 11500 is dropped (gap 1500), and one at 12001 runs. A gap of exactly 2000 is
	 * also dropped because the test is strictly greater. The cast requires an Activity context.
	 */
	private void handleWelrovanPay(String pay, String price, String packageJs) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - clickOneTime > 2000) {
			clickOneTime = currentTime;
			new ThirdWXPay((Activity) mContext).handlePay(pay, price, packageJs);
		}
	}

	/**
	 * 判断 app是否已经安装
	 *
	 * @param packageName
	 * @return true:已经安装 false：未安装
	 */
	@JavascriptInterface
	public boolean isInstallApp(String packageName) {
		CLog.d(JsCallAndroid.class.getSimpleName(), "isInstallApp");
		return AppUtils.isAppInstalled(packageName);
	}

	/**
	 * action对应h5支付的state
	 * state   == 1  ：成功
	 */
	@JavascriptInterface
	public void welrovanPayState(int state, String payUrl) {
		// Only state 1 posts the refresh event with payUrl; every other state is ignored.
		if (state == 1) {
			EventBus.getDefault().post(new WXPayEntryActivity.WebRefreshEvent(payUrl));
		}
	}

	@JavascriptInterface
	public String checkMobile() {

		// Reports three values as one JSON string: whether WeChat is installed, the SDK level, and
		// whether the device looks like an emulator. Returns "" only if building the JSON throws.
		boolean isInstallWX = api.isWXAppInstalled();
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		try {
			JSONObject jsonArray = new JSONObject();
			jsonArray.put("isInstallWX", isInstallWX);
			jsonArray.put("sdkVersion", sdkVersion);
			jsonArray.put("isEmulator", CocUtil.isEmulator(BaseApplication.getInstance()));
			return jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@JavascriptInterface
	public boolean isSupportZFBWAP() {
		// This method and the next two are fixed capability flags that always tell the page the
		// feature is available.
		return true;
	}

	@JavascriptInterface
	public boolean isSupportLcard() {
		return true;
	}

	@JavascriptInterface
	public boolean isSupportMiniProgram() {
		return true;
	}

	/**
	 * 判断是否支持或实现新版的支付宝SDK
	 *
	 * @return true：支持并实现新版的支付宝SDK false：不支持或未实现新版的支付宝SDK
	 */
	@JavascriptInterface
	public boolean isNewZFBSdk() {
		CLog.d(PayJsCallAndroid.class.getSimpleName(), "isNewZFBSdk");
		return true;
	}

	/**
	 * SGB支付成功
	 */
	@JavascriptInterface
	public void paySGBSuccess() {
		CLog.d(PayJsCallAndroid.class.getSimpleName(), "paySGBSuccess:" + 0);
	}

	/**
	 * 微信小程序支付
	 */
	@JavascriptInterface
	public void miniProgramPay(String orderInfo, String sign, int miniType) {
		WXModel.getInstance().miniProgramPay(mContext, orderInfo, sign, miniType);
	}

	/**
	 * 支付宝支付
	 */
	@JavascriptInterface
	public void pay(String orderInfo, String sign) {
		// The cast requires an Activity context; WXPay below has the same requirement.
		new ZfbPay().pay((Activity) mContext, orderInfo, sign);
	}

	/**
	 * 微信支付支付
	 */
	@JavascriptInterface
	public void wxPay(String orderInfo, String sign) {
		new WXPay((Activity) mContext).wxPay(orderInfo, sign);
	}

	/**
	 * 显示支付完成回执弹窗
	 */
	@JavascriptInterface
	public void showPayFinishDialog(int ordersType) {
		CLog.d(JsCallAndroid.class.getSimpleName(), "JS调用显示支付完成回执弹窗");
		PayFinishDialog.showDialog(mContext).bingData(ordersType);
	}

	/**
	 * 跳转到下载
	 *
	 * @param principal 下载地址
	 */
	@JavascriptInterface
	public void down(String principal) {
		// An empty address is skipped; any other is opened with ACTION_VIEW by whatever app
		// handles the URI.
		if (!TextUtils.isEmpty(principal)) {
			Uri uri = Uri.parse(principal);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		}
	}

	//跳转到主界面
	@JavascriptInterface
	public void watchDevice() {
		IntentUtils.toMainActivity(mContext, 0);
	}

	//下载更新
	@JavascriptInterface
	public void file(String path, String name) {
		// The download starts only when path is non-empty; name is passed through unchecked.
		if (!TextUtils.isEmpty(path)) {
			DownloadModel.loadFile(path, name);
		}
	}

	// 支付宝小程序支付
	@JavascriptInterface
	public void aliPayMiniProgram(String path) {
		IntentUtils.toAliPay(mContext, path);
	}

	// 微信小程序支付
	@JavascriptInterface
	public void wxPayMiniProgram(String orderInfo, String sign, int miniType) {
		// Behaves exactly like miniProgramPay, offered under a second name for the page.
		miniProgramPay(orderInfo, sign, miniType);
	}
}
