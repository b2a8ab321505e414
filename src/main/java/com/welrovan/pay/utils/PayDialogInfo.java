/*
 * Starts a WeChat or Alipay payment from an activity and holds the state its callbacks share.
 * unifiedH5Pay checks tradeType and tokenId, then hands the request to wxWapPays or zfbWapPays.
 * Each of these names the trade, wraps this dialog and the request in a callback and submits it
 * through OrderService. The callbacks reach the activity through the static accessors and wrap the
 * request in showLoading and dismissMyLoading. Before opening the payment page they call
 * isPayAppSigned, which picks a fixed certificate string by payType and compares it with the
 * installed package's certificates.
 */
package com.welrovan.pay.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.Toast;

import com.welrovan.pay.MainApplication;
import com.welrovan.pay.ProgressInfoDialog;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.service.OrderService;

import java.util.List;

public class PayDialogInfo extends Dialog {
	private Activity activity;
	/**
	 * Created lazily by showLoading and dropped by dismissMyLoading, so at most one progress
	 * dialog is held at a time.
	 */
	protected ProgressDialog loadingDialog = null;// 页面数据加载提示
	/**
	 * showLoading returns without showing anything while this flag keeps its initial false value.
	 */
	protected boolean isResumed = false;
	private ProgressInfoDialog progressInfoDialog;
	private RequestMsg msg;

	public RequestMsg getMsg() {
		return msg;
	}

	public void setMsg(RequestMsg msg) {
		this.msg = msg;
	}

	/**
	 * * 加载数据等待进度框
	 *
	 * @param context
	 * @param canback
	 * @param msg
	 */
	public void showLoading(Context context, boolean canback, String msg) {
		// 页面未处于恢复状态时不显示
		if (this.isResumed == false)
			return;

		// The cancelable flag is applied only when the dialog is created, so canback from later
		// calls is ignored until dismissMyLoading clears the field.
		if (null == loadingDialog) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setCancelable(canback);
		}
		loadingDialog.show();
		loadingDialog.setMessage(msg);
	}

	public void dismissMyLoading() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			// Clearing the field makes the next showLoading build a fresh dialog with its own
			// context and cancelable flag.
			loadingDialog = null;
		}
	}

	public PayDialogInfo(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 统一支付接口
	 *
	 */
	public void unifiedH5Pay(final RequestMsg msg) {

		// A null or empty tradeType or tokenId stops the request with a short toast before
		// anything is sent to OrderService.
		if (msg.getTradeType() == null || "".equals(msg.getTradeType())) {
			Toast.makeText(activity, "参数支付类型tradeType不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		if (msg.getTokenId() == null || "".equals(msg.getTokenId())) {
			Toast.makeText(activity, "参数tokenId不能为空",Toast.LENGTH_SHORT).show();
			return;
		}

		// tradeType is matched without regard to case against the two pay constants; any other
		// value only produces a toast.
		if (msg.getTradeType().equalsIgnoreCase(MainApplication.PAY_WX_APP)) {
			wxWapPays(msg);
		} else if (msg.getTradeType().equalsIgnoreCase(MainApplication.PAY_ZFB_APP)) {
			zfbWapPays(msg);
		} else {
			Toast.makeText(activity, "支付类型错误,或者不支持此支付类型",Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * ZFB WAP WAP 支付
	 *
	 */
	public void zfbWapPays(RequestMsg msg) {
		msg.setTradeName("支付宝WAP支付");

		// The callback keeps this dialog and the same msg object, so its onSucceed can write the
		// returned outTradeNo back into this request.
		ZfbPayCallback listener=new ZfbPayCallback(this,msg);
		OrderService.getInstance().zfbWapPay(msg, MainApplication.PAYAPP, listener);

	}
	/**
	 * WX_WAP
	 *
	 */
	public void wxWapPays(RequestMsg msg) {
		msg.setTradeName("微信WAP支付");
		// Like the Alipay path, but the request goes through qqWapPay and the callback's success
		// check targets the com.tencent.mm package.
		WxPayCallback listener=new WxPayCallback(this,msg);
		OrderService.getInstance().qqWapPay(msg, MainApplication.PAYAPP, listener);

	}

	/**
	 * Package-level static accessors let the callbacks and toast runnables reach this dialog's
	 * private fields.
	 */
	static Activity getActivity(PayDialogInfo info) {
		return info.activity;
	}

	static ProgressInfoDialog getProgressInfoDialog(PayDialogInfo info) {
		return info.progressInfoDialog;
	}

	/**
	 * Checks whether the WeChat or Alipay app matching the pay type is installed.
	 *
	 * @param context
	 * @return
	 */
	static boolean isPayAppInstalled(Context context,String payType) {

		// Becomes true once any installed package name equals the one for payType; an unrecognised
		// payType or a null package list leaves it false.
		boolean hasInstallAlipayKel = false;
		PackageManager pm = context.getPackageManager();
		//获取手机上已安装的所有安装包
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

		if(packageInfos != null){

			for (int i = 0; i < packageInfos.size(); i++) {
				if(payType.equalsIgnoreCase(MainApplication.PAY_WX_APP)){
					if(packageInfos.get(i).packageName.equals("com.tencent.mm")){
						hasInstallAlipayKel = true;
						break;
					}
				}else if(payType.equalsIgnoreCase(MainApplication.PAY_ZFB_APP)){
					if(packageInfos.get(i).packageName.equals("com.eg.android.AlipayGphone")){
						hasInstallAlipayKel = true;
						break;
					}
				}
			}
		}
		return hasInstallAlipayKel;
	}

	/**
	 * Checks whether the given package is installed and signed with the expected certificate for the pay type.
	 *
	 * @return
	 */
	static boolean isPayAppSigned(Context context,String payType,String payAppKel) {

		// 通过完成该包名获取签名

		PackageInfo packageInfo ;
		try {
			// GET_SIGNATURES makes the returned info carry the signing certificates; a package
			// that is not installed yields false instead of an exception.
			packageInfo = context.getPackageManager().getPackageInfo(payAppKel, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Signature[] signs = packageInfo.signatures;
		return checkPaySignature(signs,payType);
	}


	/**
	 * Check whether the signature is supported,
	 *
	 * @param signs
	 * @return
	 */
	static boolean checkPaySignature(Signature[] signs,String payType) {

		// payType picks which fixed certificate is accepted; any other value returns false, so a
		// valid signature passes only when payType names the matching app.
		if(payType.equalsIgnoreCase(MainApplication.PAY_WX_APP)){
			return isWxSignature(signs,payType);
		}else if(payType.equalsIgnoreCase(MainApplication.PAY_ZFB_APP)){
			return isAlipaySignature(signs,payType);
		}
		return false;
	}

	/**
	 * 检测APP微信签名
	 * @param signs
	 * @return
	 */
	static boolean isWxSignature(Signature[] signs,String payType){
		// Passes if any one of the certificates, rendered by toCharsString as hex text, equals the
		// fixed string exactly; an empty array returns false.
		for (Signature sign : signs) {
			String text = sign.toCharsString();

			// 微信 签名
			if(text.equals("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499")){
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测APP支付宝签名
	 * @param signs
	 * @return
	 */
	static boolean isAlipaySignature(Signature[] signs,String payType){
		// Same exact-string test as isWxSignature, made against the fixed Alipay certificate
		// string.
		for (Signature sign : signs) {
			String text = sign.toCharsString();

			// 支付宝 签名
			if(text.equals("30820244308201ad02044b28a3c9300d06092a864886f70d01010405003068310b300906035504061302636e3110300e060355040813076265696a696e673110300e060355040713076265696a696e67310f300d060355040a1306616c69706179310f300d060355040b1306616c69706179311330110603550403130a73686971756e2e7368693020170d3039313231363039303932395a180f32303531303131303039303932395a3068310b300906035504061302636e3110300e060355040813076265696a696e673110300e060355040713076265696a696e67310f300d060355040a1306616c69706179310f300d060355040b1306616c69706179311330110603550403130a73686971756e2e73686930819f300d06092a864886f70d010101050003818d0030818902818100b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d6490203010001300d06092a864886f70d010104050003818100b6b5e3854b2d5daaa02d127195d13a1927991176047982feaa3d1625740788296443e9000fe14dfe6701d7e86be06b9282e68d4eff32b19d48555b8a0838a6e146238f048aca986715d7eab0fb445796bbd19360a7721b8d99ba04581af957a290c47302055f813862f3c40b840e95898e72a1de03b6257a1acad4b482cd815c")){
				return true;
			}
		}
		return false;
	}
}
