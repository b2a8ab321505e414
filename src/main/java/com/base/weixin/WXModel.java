/*
 * Singleton that wraps the WeChat IWXAPI client and sends login, payment, mini-program and share
 * requests through it. The client is static and created lazily by getWxapi or explicitly by init.
 * The login and pay callbacks stored here are read by the entry activities when WeChat returns a
 * result, so a caller sets them before sending a request. Share methods download the image on a
 * new thread, compress a thumbnail and send the request from that thread.
 */
package com.base.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.weixin.menum.EWXShareType;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.ILoginCallback;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.IWX;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.IWXPayCallBack;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.IWXQQBaseModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信的分享/登录
 */
public class WXModel implements IWXQQBaseModel, IWX {

    /**
     * getWxapi passes this value to init when the client has not been created yet; init overwrites
     * it.
     */
    private String appId = "YOUR_WX_APP_ID";
    /**
     * Static and shared; init replaces it on every call, and getWxapi creates it only when it is
     * still null.
     */
    private static IWXAPI wxapi = null;
    public static WXModel mInstances;
    private ILoginCallback loginCallback;
    private IWXPayCallBack iwxPayCallBack;

    public ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    private WXModel() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static WXModel getInstance() {
        if (mInstances == null) {
            synchronized (WXModel.class) {
                if (mInstances == null) {
                    mInstances = new WXModel();
                }
            }
        }
        return mInstances;
    }


    public String getAppId() {
        return appId;
    }

    /**
     * The first call creates and registers the client; later calls return the same one, ignoring
     * the context passed.
     */
    public IWXAPI getWxapi(Context mContext) {
        if (wxapi == null) {
            init(mContext, appId);
        }
        return wxapi;
    }

    @Override
    public void init(Context context, String appId) {
        this.appId = appId;
        // The application context is used, so the client does not keep the calling activity alive.
        wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        wxapi.registerApp(appId);
    }


    @Override
    public IWXPayCallBack getIwxPayCallBack() {
        return iwxPayCallBack;
    }

    @Override
    public void setIwxPayCallBack(IWXPayCallBack iwxPayCallBack) {
        this.iwxPayCallBack = iwxPayCallBack;
    }

    @Override
    public void login(Context context) {
        // send oauth request
        boolean installApp = AppUtils.isAppInstalled("com.tencent.mm");
        if (!installApp) {
            if (loginCallback != null) {
                loginCallback.loginFailed("您还没有安装微信,请先安装微信");
            } else {
                ToastUtils.showLong("您还没有安装微信,请先安装微信");
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The state string is returned in the auth response, letting the receiver match the reply
        // to this request.
        req.scope = "snsapi_userinfo";
        req.state = "sampleapp_auth";
        // The reply comes back through BaseWXEntryActivity.onResp, which forwards it to
        // loginCallback.
        getWxapi(context).sendReq(req);
    }

    @Override
    public void setLoginCallBack(ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }


    @Override
    public void shareWebPage(Context context, String title, String description, String url, String imgurl, int type) {
        // The URL is opened on a new thread because Android forbids network access on the main
        // thread; the share request is then sent from that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try (InputStream in = new URL(imgurl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream can return null for data that is not an image; the overload
                    // below then shares the page without a thumbnail.
                    shareWebPage(context, url, type, bitmap, title, description, imgurl);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void wxPay(Context context, String partnerIds, String prepayIds, String nonceStrs, String timeStamps, String packageValues, String signs) {
        boolean installApp = AppUtils.isAppInstalled("com.tencent.mm");
        // Unlike login, a missing app is reported only by a toast; the pay callback is not told.
        if (!installApp) {
            ToastUtils.showLong("您还没有安装微信,请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        // Only the app id comes from this model; every other field is taken as given by the
        // caller.
        req.appId = appId;
        req.partnerId = partnerIds;
        req.prepayId = prepayIds;
        req.nonceStr = nonceStrs;
        req.timeStamp = timeStamps;
        req.packageValue = packageValues;
        req.sign = signs;
        req.extData = ""; // optional
        getWxapi(context).sendReq(req);
    }

    /**
     * @param context      上下文
     * @param userName     小程序的原始Id
     * @param miniprogramType 正式版:0；测试版:1；预览版:2；
     */
    public void miniProgramPay(Context context, String userName, String path, int miniprogramType) {
        WXLaunchMiniProgram.Req launchMiniProgramRequest = new WXLaunchMiniProgram.Req();
        launchMiniProgramRequest.userName = userName;
        launchMiniProgramRequest.path = path;
        // Per the doc above, 0 is the release build, 1 the test build and 2 the preview build.
        launchMiniProgramRequest.miniprogramType = miniprogramType;
        getWxapi(context).sendReq(launchMiniProgramRequest);
    }


    @Override
    public void shareImage(Context context, String imgUrl, int type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try (InputStream in = new URL(imgUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // When the image cannot be decoded nothing is shared and the caller gets no
                    // notice.
                    if (bitmap != null) {
                        shareImage(context, bitmap, type, imgUrl);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void shareImage(Context context, Bitmap bitmap, int type, String imgUrl) {
        WXImageObject imageObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        // The thumbnail is forced to 200 by 300 pixels whatever the source aspect ratio, then
        // encoded with a 60000 byte target.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 300, true);

        msg.thumbData = bmpToByteArray(thumbBmp, 60000, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Any type other than the session value goes to the timeline.
        if (type == EWXShareType.E_SHARE_SESSION.getValue()) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        getWxapi(context).sendReq(req);
        // Both bitmaps are recycled after sendReq, so neither can be reused by the caller.
        bitmap.recycle();
        thumbBmp.recycle();
    }

    /**
     * 微信分享web页面
     */
    public void shareWebPage(Context context, String wehpageUrl, int type, Bitmap bitmap, String title, String discription, String imgUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wehpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = discription;
        Bitmap thumb = bitmap;
        // The full downloaded bitmap is passed as the thumbnail. With needRecycler true it is
        // recycled inside bmpToByteArray. A URL that gives no image shares the page without one.
        if (thumb != null) {
            msg.thumbData = bmpToByteArray(thumb, 60000, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (type == EWXShareType.E_SHARE_SESSION.getValue()) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        getWxapi(context).sendReq(req);
    }

    /**
     * Encodes as PNG first; while the result exceeds needSize it re-encodes as JPEG at quality
     * 100, 90 and down to 20. After the pass at 20, options becomes 10 and the loop stops, so the
     * result may still be larger than needSize. Example with needSize 60000: PNG gives 150000
     * bytes, JPEG at 100 gives 90000, at 90 gives 55000, and the 55000-byte JPEG is returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final int needSize, boolean needRecycler) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        int options = 100;
        while (output.toByteArray().length > needSize && options != 10) {
            output.reset(); //清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
            options -= 10;
        }

        // Recycling waits until all passes are done, since each pass reads from bmp.
        if (needRecycler) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // The type is followed by the current time in milliseconds, so "img" at 12345 ms gives
        // "img12345"; a null type yields the time alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
