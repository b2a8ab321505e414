/*
 * Issues the three bulletin POST requests, each through its own lazily created ActivityHttpHelper
 * typed to its response wrapper. Each call builds a request object, binds the caller's listener to
 * that helper, converts the request to a parameter map with BaseHttpRequest and posts it to a
 * HttpConstants address with the shared post timeout from MyValues. Any exception during this
 * setup is caught and only printed, and nothing is reported to the listener from here.
 */
package com.gallelia.ddy.ui.message.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.message.bean.BulletinListResponeInfo;
import com.gallelia.ddy.ui.message.bean.BulletinPopInfoResponeInfo;

/**
 * 公告相关请求：公告列表、设置已读、弹出公告（请求对象创建时已带上登录用户的UCID与UserToken）
 */
public class BulletinMsgModel {

    private ActivityHttpHelper<BaseResultWrapper<BulletinListResponeInfo>> listHelper;
    private ActivityHttpHelper<BaseResultWrapper<Object>> readHelper;
    private ActivityHttpHelper<BaseResultWrapper<BulletinPopInfoResponeInfo>> popInfoHelper;

    /**
     * 公告列表
     *
     * @param msgType 消息类型，0为全部
     */
    public void requestBulletinList(int msgType, IUIDataListener listener) {
        try {
            // The helper is built on first use and kept; the anonymous TypeToken subclass
            // preserves the generic wrapper type so the response parses into
            // BulletinListResponeInfo.
            if (listHelper == null) {
                listHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<BulletinListResponeInfo>>() {
                });
            }
            // A fresh request object per call means no MsgType value carries over between calls.
            BulletinListRequest request = new BulletinListRequest();
            request.MsgType = msgType;
            listHelper.UpdateUIDataListener(listener);
            listHelper.sendPostRequest(new HttpConstants().BULLETIN_LIST, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置公告已读，listener可为null（不关心结果）
     */
    public void requestBulletinRead(int bulletinId, IUIDataListener listener) {
        try {
            if (readHelper == null) {
                readHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<Object>>() {
                });
            }
            BulletinReadRequest request = new BulletinReadRequest();
            request.BulletinId = bulletinId;
            readHelper.UpdateUIDataListener(listener);
            readHelper.sendPostRequest(new HttpConstants().BULLETIN_READ, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要弹出的公告
     */
    public void requestBulletinPopInfo(IUIDataListener listener) {
        try {
            if (popInfoHelper == null) {
                popInfoHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<BulletinPopInfoResponeInfo>>() {
                });
            }
            // The popup request needs no field beyond the base request, so a plain
            // BaseRequestValueInfo is sent.
            BaseRequestValueInfo request = new BaseRequestValueInfo();
            popInfoHelper.UpdateUIDataListener(listener);
            popInfoHelper.sendPostRequest(new HttpConstants().BULLETIN_POP_INFO, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公告列表请求
     */
    public static class BulletinListRequest extends BaseRequestValueInfo {
        public int MsgType;//消息类型，0为全部
    }

    /**
     * 公告已读请求
     */
    public static class BulletinReadRequest extends BaseRequestValueInfo {
        public int BulletinId;//公告id
    }
}
