/*
 * Requests the unfinished tasks described by a caller-built bean and passes the server's reply, a
 * wrapped list of task entries, to a listener. The bean is posted unchanged, with no UCID added.
 * One HTTP helper is created lazily, reused and stopped by destory. This model alone also forwards
 * local exceptions to the listener's error callback.
 */
package com.gallelia.ddy.ui.manage.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.manage.bean.request.UnfinishedTaskRequestInfo;
import com.gallelia.ddy.ui.manage.bean.response.UnfinishedTaskResponeInfo;

import java.util.List;

public class UnfinishedTaskInfoModel {

    /**
     * Null until the first request and then kept, so repeated requests share one helper.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<UnfinishedTaskResponeInfo>>> httpHelper;

    /**
     * 请求未完成的任务
     */
    public void request(UnfinishedTaskRequestInfo infoBean, IUIDataListener listener) {
        try {
            if (httpHelper == null) {
                // The TypeToken captures the generic list type for parsing the reply.
                TypeToken<BaseResultWrapper<List<UnfinishedTaskResponeInfo>>> typeToken =
                        new TypeToken<BaseResultWrapper<List<UnfinishedTaskResponeInfo>>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<List<UnfinishedTaskResponeInfo>>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is replaced on each call; earlier listeners stop receiving results from
            // this helper.
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new HttpConstants().OBS_UN_FINISHED_TASK,
                    baseHttpRequest.toMapPrames(infoBean), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            // The caller is told about failures during setup or sending, in addition to the
            // printed stack trace.
            listener.uiDataError(e);
        }
    }

    /**
     * Stops the helper's active request, and does nothing before any request has been made.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
