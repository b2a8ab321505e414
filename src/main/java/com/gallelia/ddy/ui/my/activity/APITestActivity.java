/*
 * Shows the activity_apitest layout and, when testApps runs, posts to the AppMarket/Apps path
 * under the API base URL with parameters built from a RequestApps value. The HTTP helper is
 * created on the first call and kept in a field, so later calls reuse it. Each call installs a new
 * listener on the helper before sending. Responses are parsed as BaseResultWrapper<UserInfo>
 * through the TypeToken, and both thrown and reported errors end in a printed stack trace.
 */
package com.gallelia.ddy.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddyun.R;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;

public class APITestActivity extends Activity {
    /**
     * Request value whose field becomes a request parameter through BaseHttpRequest.toMapPrames;
     * testApps always sends it with LastUpdateTimestamp set to 1.
     */
    class RequestApps extends BaseRequestValueInfo {
        public int LastUpdateTimestamp;
    }
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelper;

    public static void toAPITestActivity(Context context) {
        Intent intent = new Intent(context, APITestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apitest);
    }

    /**
     * Takes a View, the shape of a click handler. Any exception while building or sending the
     * request is caught below, so a failure never reaches the caller.
     */
    public void testApps(View view) {
        try {
            if (httpHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseResultWrapper<UserInfo> at runtime, so the helper knows what to parse the
                // response into.
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(new TypeToken<BaseResultWrapper<UserInfo>>() {
                });
            }
            BaseHttpRequest httpRequest = new BaseHttpRequest();
            RequestApps value=new RequestApps();
            value.LastUpdateTimestamp=1;

            // The listener is replaced on every call; only the one set most recently receives the
            // result of this send.
            httpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object response) {
                    // The response arrives as Object and is cast to the raw wrapper. The null
                    // check skips reading the code when nothing was parsed.
                    BaseResultWrapper data=(BaseResultWrapper) response;
                    if (data!=null){
                        int code=data.code;
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    e.printStackTrace();
                }
            });
            // The URL is the API base plus "AppMarket/Apps". The timeout comes from the shared
            // MyValues setting.
            httpHelper.sendPostRequest(DomainUtils.getApiBaseHttpUrl()+"AppMarket/Apps", httpRequest.toMapPrames(value), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
