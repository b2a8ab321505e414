/*
 * Presents the login screen. The constructor registers the presenter with the view and builds the
 * model from the view's context and its next step. requestLoginEvent assembles a LoginRequestInfo
 * from the credentials, the remember and add-login flags, and two values read from preferences. It
 * sends that request without a listener, so the model handles the reply itself. The QQ login,
 * WeChat token and user-saving calls go straight to the model; wxLogin does nothing.
 * loginBulletinInfo passes bulletin data to the view only on code 1.
 */
package com.gallelia.ddy.ui.login.presenter;

import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.login.bean.request.LoginRequestInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.contract.LoginActivityContract;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.umeng.bean.QQUserInfo;
import com.gallelia.ddy.umeng.bean.WXUserInfo;

public class LoginActivityPresenter implements LoginActivityContract.IPresenter {

	private LoginActivityContract.IView mIView;
	private LoginActivityModel mImodel;

	public LoginActivityPresenter(LoginActivityContract.IView mIView) {
		this.mIView = mIView;
		// setPresenter runs before mImodel is assigned, so the model is still null if the view
		// calls back into the presenter from there.
		this.mIView.setPresenter(this);
		this.mImodel = new LoginActivityModel(mIView.getContext(), mIView.getNextStep());
	}

	@Override
	public void start() {

	}

	@Override
	public void destory() {
		// The null check lets destory run safely even if construction failed before the model was
		// created.
		if (null != mImodel) {
			mImodel.destory();
		}

	}

	/**
	 * 发送请求进行登录
	 *
	 * @param password
	 * @param addLogin
	 */
	@Override
	public void requestLoginEvent(String telphone, String password, boolean addLogin, int accountflag) {
		LoginRequestInfo mInfo = new LoginRequestInfo();
		mInfo.rememberType = accountflag;
		mInfo.PhoneNumber = telphone;
		mInfo.PassWord = password;
		mInfo.IsAddLogin = addLogin;
		// A value that was never stored defaults to 0L, so the server gets 0 on a first login;
		// BulletinId likewise defaults to 0.
		mInfo.LastReadTime = MySharepreferenceUtil.getSharePreLong(mIView.getContext(), "share_name_file",
				"notice_message_read_last_time", 0L);
		mInfo.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);
		mImodel.requestLoginToSer(mInfo);
	}

	@Override
	public void wxLogin(WXUserInfo info) {
	}

	@Override
	public void qqLogin(QQUserInfo info) {
		mImodel.loginQQThirdStart(mIView.getContext(), info);
	}

	@Override
	public void getWxTokenInfo(String code, String APP_KEY, String APP_SECRET) {
		// The model takes the key and secret before the code, which is a different order from this
		// method's parameters.
		mImodel.requestWxToken(APP_KEY, APP_SECRET, code);
	}

	@Override
	public void saveLoginUserInfo(UserInfo userInfo) {
		mImodel.saveLoginUserInfo(userInfo);
	}

	@Override
	public void loginBulletinInfo() {
		mImodel.requestLoginBulletinInfo(new IUIDataListener() {
			@Override
			public void uiDataSuccess(Object o) {
				BaseResultWrapper result = (BaseResultWrapper) o;
				// A non-success reply, or a null one, is dropped without telling the view.
				if (result != null && result.code == 1) {
					mIView.loginBulletinInfo((BulletinListInfo) result.data);
				}
			}

			@Override
			public void uiDataError(Exception e) {
				e.printStackTrace();
			}
		});
	}


}
