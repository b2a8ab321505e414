/*
 * Hosts a web page inside a toolbar screen and also serves as the WeChat SDK's callback target for
 * payments. Callers start it through toWXPayEntryActivity, which packs the url, title, origin
 * code, optional SDK bean and a launch token; initData checks that token before loading the url
 * into DDYWebView. Pages drive the toolbar and navigation through EventBus events:
 * SetNavigationBar stores a WebTitleInfo that both setTitleAction and onBackPressed read, while
 * other events reload the page, inject script or close the screen. Payment results arrive through
 * onResp or onActivityResult, and a success loads a static result url with the order id appended.
 * Close paths that go through finish pick where the user lands next.
 */
package com.zalrezo.ddyun.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.weixin.WXModel;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.WebActionInfo;
import com.gallelia.ddy.bean.WebTitleInfo;
import com.gallelia.ddy.lxpay.ThirdWXPay;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.menum.E_WebActionInfoType;
import com.gallelia.ddy.pay.WXPay;
import com.gallelia.ddy.tools.base.activity.BaseToolbarActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.face.activity.FaceEnterActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.FeedBackActivity;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.widget.helper.ToolbarFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

public class WXPayEntryActivity extends BaseToolbarActivity implements IWXAPIEventHandler
{
    public static final String TAG = "WXPayEntryActivity";

    /**
     * Intent key for the launch token and also the preferences key under which launchToken keeps
     * it, so both sides read the same name.
     */
    private static final String EXTRA_LAUNCH_TOKEN = "launch_token";

    private TextView abTitle;
    private LinearLayout ll_root;
    private DDYWebView mDDYWebView;

    private TextView mRightMenu;
    private ImageView mRightIvMenu;
    private ImageView mImgBack;
    /**
     * Title taken from the launching intent; onBackPressed reuses it when the left item reloads a
     * page.
     */
    private String mTitleStr;
    /**
     * Last title layout parsed from the page's SetNavigationBar event; null until a page sends
     * one, in which case back just walks web history.
     */
    private WebTitleInfo webTitleInfo;
    /**
     * Kept from the FaceVerify event so toFaceVerify can read its verify type and user token.
     */
    private MyEvent.FaceVerify faceVerify;


    /**
     * Origin code from the "where" extra, -1 when absent; finish sends codes 1 and 2 to the main
     * screen.
     */
    private int comefrom;
    /**
     * Optional SDK bean; when present and the origin is not 1 or 2, finish hands it to
     * OrderManager.backOrder.
     */
    private MWYSdkBean mwySdkBean;

    /**
     * Builds the launch intent. The token is fetched (and created if needed) here, before
     * startActivity, so the copy stored in preferences already exists when initData compares
     * against it.
     */
    public static void toWXPayEntryActivity(Context mContext, String url, String title, int where,
                                            MWYSdkBean mwySdkBean)
    {
        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(EXTRA_LAUNCH_TOKEN, launchToken());
        intent.putExtra("title", title);
        intent.putExtra("where", where);
        // The bean is only added when given, so the four-argument overload leaves the extra absent
        // and initData reads null for it.
        if(null != mwySdkBean)
        {
            intent.putExtra(MWYSdkBean.class.getName(), mwySdkBean);
        }

        mContext.startActivity(intent);
    }

    /**
     * The app's own launches carry this token, kept in the app's preferences so that a page
     * restored after the process was killed still loads its url.
     */
    private static String launchToken()
    {
        // Reuses the stored token if one exists; only the first call ever generates a UUID, so
        // every later launch and every check in initData sees the same value.
        String token = SPUtils.getInstance().getString(EXTRA_LAUNCH_TOKEN);
        if(TextUtils.isEmpty(token))
        {
            token = UUID.randomUUID().toString();
            SPUtils.getInstance().put(EXTRA_LAUNCH_TOKEN, token);
        }
        return token;
    }

    public static void toWXPayEntryActivity(Context mContext, String url, String title, int where)
    {
        toWXPayEntryActivity(mContext, url, title, where, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pay);

        // Registered before anything else so page events are received from creation on; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);

        Log.e(TAG, "onCreate: 0");
        // The intent is only passed to the WeChat API while logged in; otherwise onResp is never
        // called for it.
        if(LoginManager.getInstance().isLogin())
        {
            // handleIntent reads the SDK result carried by the intent and, with this activity as
            // handler, calls back into onReq or onResp.
            WXModel.getInstance().getWxapi(this).handleIntent(getIntent(), this);
        }


        Log.e(TAG, "onCreate: 1");
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Same routing as in onCreate, for results that arrive while this activity is already
        // running.
        if(LoginManager.getInstance().isLogin())
        {
            WXModel.getInstance().getWxapi(this).handleIntent(intent, this);
        }
    }

    @Override
    public void initView()
    {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        // The web view is created in code rather than inflated and fills the root layout.
        mDDYWebView = new DDYWebView(this);
        ll_root.addView(mDDYWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initDataBeforView()
    {


    }

    @Override
    public void initData()
    {
        String url = getIntent().getStringExtra("url");
        // A url is only loaded when the intent's token equals the stored one; an intent built
        // elsewhere without it, or with a different value, makes url null before it reaches the
        // web view.
        if(!launchToken().equals(getIntent().getStringExtra(EXTRA_LAUNCH_TOKEN)))
        {
            url = null;
        }
        mTitleStr = getIntent().getStringExtra("title");
        // Defaults to -1 when the extra is missing, which matches neither case that finish treats
        // specially.
        comefrom = getIntent().getIntExtra("where", -1);
        mwySdkBean = getIntent().getParcelableExtra(MWYSdkBean.class.getName());

        // abTitle is assigned in initToolbarFunction, so that must already have run; an empty
        // title keeps whatever the layout shows.
        if(!TextUtils.isEmpty(mTitleStr))
        {
            abTitle.setText(mTitleStr);
        }
        try
        {
            // Failures while starting the page are only printed, leaving an empty screen rather
            // than a crash.
            mDDYWebView.init(url, mTitleStr, null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener()
    {

    }

    @Override
    protected int getToolbarInflateLayout()
    {
        return R.layout.ab_normal_toolbar_layout;
    }

    @Override
    protected void initToolbarFunction()
    {
        ToolbarFactory.initLeftBackFinishToolbar(this, "");
        // These views live in the toolbar layout from getToolbarInflateLayout; setTitleAction
        // later shows, hides and rewires them.
        mImgBack = (ImageView) toolbar.findViewById(R.id.ab_iv_back);
        mRightMenu = (TextView) toolbar.findViewById(R.id.ad_tv_right_menu);
        mRightIvMenu = (ImageView) toolbar.findViewById(R.id.ad_iv_right_menu);
        abTitle = (TextView) findViewById(R.id.ab_tv_title);
        mImgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key is routed through onBackPressed and consumed, so web history and
        // the page's left item rules apply to it too.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // With no page-supplied left item, back steps through web history and closes the screen
        // only at the first page.
        if(webTitleInfo != null && webTitleInfo.leftItem != null)
        {
            // Type 100 behaves like the default: go back in history, close when none is left.
            if(webTitleInfo.leftItem.type == 100)
            {
                if(mDDYWebView.canGoBack())
                {
                    mDDYWebView.goBack();
                }
                else
                {
                    finish();
                }
            }
            else if(webTitleInfo.leftItem.type == 103)
            {
                if(mDDYWebView.canGoBack())
                {
                    mDDYWebView.goBack();
                }
                else
                {
                    // Type 103 posts a sticky coupon-count event just before closing, so a screen
                    // that registers later still receives it.
                    EventBus.getDefault().postSticky(new MyEvent.getCouponCount());
                    finish();
                }
            }
            else if(webTitleInfo.leftItem.type == 101)
            {
                // Type 101 closes at once, ignoring any web history.
                finish();
                return;
            }
            else if(webTitleInfo.leftItem.type == 102)
            {
                // Type 102 loads the left item's action url in place instead of going back,
                // keeping the original title.
                mDDYWebView.init(webTitleInfo.leftItem.action, mTitleStr, null);
                return;
            }
            else
            {
                if(mDDYWebView.canGoBack())
                {
                    mDDYWebView.goBack();
                }
                else
                {
                    finish();
                }
            }
        }
        else
        {
            if(mDDYWebView.canGoBack())
            {
                mDDYWebView.goBack();
            }
            else
            {
                finish();
            }
        }
    }


    @Override
    public void finish()
    {
        // Every path that calls finish ends here; origins 1 and 2 open the main screen, and any
        // other origin hands back the SDK bean, if one was passed, to the order manager.
        if(comefrom == 1 || comefrom == 2)
        {
            IntentUtils.toMainActivity(this,0);
        }else{
            if(mwySdkBean != null)
            {
                OrderManager.getInstance().backOrder(this, mwySdkBean);
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the login manager's temporary info whenever this page closes.
        LoginManager.getInstance().setmTmpInfo(null);
        EventBus.getDefault().unregister(this);
        // Posted after unregistering, so this activity does not receive its own destroy event.
        EventBus.getDefault().post(new MyEvent.OnWebDestroyEvent());
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }

    @Override
    public void onResp(BaseResp resp)
    {
        Log.i("WXPayEntryActivity", "111:" + resp.errCode);
        // 5: WeChat pay response
        if(resp.getType() == 5)
        {
            switch (resp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    // The appended url is written back into the static WXPay.url, so later reads
                    // of that field see it with the query; e.g. base ".../result" and order id
                    // "88" give ".../result?OrderId=88".
                    WXPay.url = WXPay.url + "?OrderId=" + WXPay.UCOrderId;
                    mDDYWebView.loadUrl(WXPay.url);
                    break;
                // A user cancel stays silent; every other error code shows a toast that includes
                // the code.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                default:
                    ToastUtils.showLong("支付失败，请稍后重试或使用其他方式支付(" + resp.errCode + ")");
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This request code with an OK result goes to the base class only; every other result is
        // read as a third-party pay result below.
        if(resultCode == Activity.RESULT_OK && requestCode == 10103)
        {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // No data means nothing to report, so no toast is shown.
        if(data == null)
        {
            return;
        }


        // Only a "resultCode" extra equal to "success", ignoring case, counts as paid; a missing
        // or other value shows the unpaid toast.
        String message = data.getExtras().getString("resultCode");
        Log.e(TAG, "onActivityResult: " + message + " " + data.getExtras().getString("myorderno") + " " + data.getExtras().getString("orderno"));
        if(!TextUtils.isEmpty(message) && message.equalsIgnoreCase("success"))
        {
            // Like onResp, the order id query is written back into the static success url before
            // loading it.
            ThirdWXPay.successUrl = ThirdWXPay.successUrl + "?OrderId=" + ThirdWXPay.UCOrderId;
            mDDYWebView.loadUrl(ThirdWXPay.successUrl);
            CLog.i(WXPayEntryActivity.class.getSimpleName(), "支付成功");
        }
        else
        {
            ToastUtils.showLong("未支付");
            CLog.i(WXPayEntryActivity.class.getSimpleName(), "未支付");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.JsTitleAmend myEventTitleAmend)
    {
        // An empty title from the page leaves the current one in place.
        String title = myEventTitleAmend.title;
        if(!TextUtils.isEmpty(title))
        {
            abTitle.setText(title);
        }
    }

    /**
     * A finished login closes this page through finish, so its return routing still applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent loginSuccessEvent)
    {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FinishWXPayEntryActivity finishWXPayEntryActivity)
    {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.SetNavigationBar navigationBar)
    {
        String titleStr = navigationBar.titleStr;
        if(TextUtils.isEmpty(navigationBar.titleStr))
        {
            return;
        }
        CLog.d(WXPayEntryActivity.class.getSimpleName(), "js返回调用标题内容:" + titleStr);
        // The parsed result becomes the shared webTitleInfo, which onBackPressed also consults for
        // its left item type.
        webTitleInfo = JsonUtil.parsData(titleStr, WebTitleInfo.class);
        setTitleAction(webTitleInfo);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebRefreshEvent webRefreshEvent)
    {
        // A null or empty url reloads the current page; any other url replaces it.
        if(TextUtils.isEmpty(webRefreshEvent.getUrl()))
        {
            mDDYWebView.reload();
        }
        else
        {
            mDDYWebView.loadUrl(webRefreshEvent.getUrl());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ExtendSelectedOrders extendSelectedOrders)
    {
        // The order ids are serialized to JSON and passed as a double-quoted string argument to
        // the page's GetOrderIds function.
        String strFromManager = JsonUtil.objectToString(extendSelectedOrders.orderIDs);
        mDDYWebView.loadUrl(String.format("javascript:GetOrderIds(\"%s\")", strFromManager));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FaceVerify event)
    {
        // Events for other screens are ignored; only those whose strFrom equals this TAG open face
        // verification.
        if(TextUtils.equals(TAG, event.strFrom))
        {
            this.faceVerify = event;
            toFaceVerify();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FaceVerifySuccess event)
    {
        // Only successes tagged with this TAG ask the page to open its customer service view.
        if(TextUtils.equals(TAG, event.strFrom))
        {
            mDDYWebView.loadUrl("javascript:showCustomerService()");
        }
    }


    private void toFaceVerify()
    {
        // TAG is passed as the origin, matching the filter the FaceVerifySuccess handler applies.
        FaceEnterActivity.toActivity(this, faceVerify.verifyType, TAG, faceVerify.UserToken);
    }

    public void setTitleAction(final WebTitleInfo titleInfo)
    {
        // Posted to the UI thread since the toolbar views may only be changed there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(titleInfo == null)
                {
                    return;
                }
                abTitle.setText(webTitleInfo.title + "");
                // The right side is hidden when there is no right item or when it has neither text
                // nor image.
                if(webTitleInfo.rightItem == null ||
                        (TextUtils.isEmpty(webTitleInfo.rightItem.title) && TextUtils.isEmpty(webTitleInfo.rightItem.img)))
                {
                    mRightMenu.setVisibility(View.GONE);
                    mRightIvMenu.setVisibility(View.GONE);
                }
                else
                {
                    if(webTitleInfo.rightItem.isText)
                    {
                        mRightIvMenu.setVisibility(View.GONE);
                        setTitleButtonAction(mRightMenu, webTitleInfo.rightItem);
                    }
                    else
                    {
                        mRightMenu.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightIvMenu.getLayoutParams();
                        // A size is used only if both width and height are non-zero; e.g. width 30
                        // and height 0 fall back to 46 by 46 dp.
                        if(webTitleInfo.rightItem.width != 0 && webTitleInfo.rightItem.height != 0)
                        {
                            layoutParams.width = ConvertUtils.dp2px(webTitleInfo.rightItem.width);
                            layoutParams.height = ConvertUtils.dp2px(webTitleInfo.rightItem.height);
                        }
                        else
                        {
                            layoutParams.width = ConvertUtils.dp2px(46);
                            layoutParams.height = ConvertUtils.dp2px(46);
                        }

                        setTitleButtonAction(mRightIvMenu, webTitleInfo.rightItem);
                    }
                }
                // The left item always controls the back image; a null left item hides it via
                // setTitleButtonAction.
                setTitleButtonAction(mImgBack, webTitleInfo.leftItem);
            }
        });
    }

    /**
     * 设置按钮
     */
    private void setTitleButtonAction(View view, final WebActionInfo webActionInfo)
    {
        // A null action hides the view; otherwise the view is made visible and gets behavior from
        // the action type.
        if(webActionInfo != null)
        {
            if(webActionInfo.isText && view instanceof TextView)
            {
                TextView btn = (TextView) view;
                String temp = "";
                // This title text is swapped for a string resource; any other title is shown as
                // given.
                if(TextUtils.equals("兑换码", webActionInfo.title))
                {
                    temp = getString(R.string.gift_bag_code);
                }
                else
                {
                    temp = webActionInfo.title;
                }
                btn.setText(temp);
            }
            // The image is only loaded for non-text items with an image url, and the view is cast
            // to ImageView for that.
            if(!webActionInfo.isText && !StringUtils.isEmpty(webActionInfo.img))
            {
                GlideManager.glide(this, (ImageView) view, webActionInfo.img);

            }
            view.setVisibility(View.VISIBLE);
            if(webActionInfo.type == E_WebActionInfoType.E_APPOINT_URL.getIntValue())
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDDYWebView.init(webActionInfo.action, "", null);
                    }
                });
            }
            else if(webActionInfo.type == E_WebActionInfoType.E_FINISH.getIntValue())
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
            }
            else if(webActionInfo.type == E_WebActionInfoType.E_GO_BACK.getIntValue())
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBackPressed();
                    }
                });
            }
            else if(webActionInfo.type == E_WebActionInfoType.E_WEB_METHOD.getIntValue())
            {
                // This type runs the script right away while the title is being applied, with no
                // click listener attached.
                mDDYWebView.loadUrl("javascript:" + webActionInfo.action);
            }
            else if(webActionInfo.type == E_WebActionInfoType.E_EACH_DIALOG.getIntValue())
            {
                // Only this action value gets a listener here; others of this type keep whatever
                // listener the view had before.
                if(webActionInfo.action.equalsIgnoreCase("kqdhm"))
                {
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            UmengStatisticalManager.onEvent(WXPayEntryActivity.this, "30003");
                            // The dialog needs a logged-in user, so otherwise the login screen
                            // opens instead.
                            if(LoginManager.getInstance().isLogin())
                            {
                                ExchangeCardDialog.showDialog(WXPayEntryActivity.this);
                            }
                            else
                            {
                                LoginActivity.toLoginActivity(WXPayEntryActivity.this);
                            }
                        }
                    });
                }
            }
            else if(webActionInfo.type == E_WebActionInfoType.E_TO_ACTIVITY.getIntValue())
            {//这里无JS
                // Likewise only this action value is handled, opening feedback when logged in and
                // login otherwise.
                if(webActionInfo.action.equalsIgnoreCase("YJFK"))
                {
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(LoginManager.getInstance().isLogin())
                            {
                                FeedBackActivity.toFeedBackActivity(WXPayEntryActivity.this);
                            }
                            else
                            {
                                LoginActivity.toLoginActivity(WXPayEntryActivity.this);
                            }
                        }
                    });

                }
            }
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Event that other screens post to make this page reload itself or load a new url, as the
     * matching handler does.
     */
    public static class WebRefreshEvent
    {
        private String url;

        public WebRefreshEvent(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }
}
