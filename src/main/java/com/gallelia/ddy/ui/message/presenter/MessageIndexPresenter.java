/*
 * Drives the message list: getData asks BulletinMsgModel for bulletins, filters and sorts the
 * returned list in place, then hands the whole response to the view, while any failure leads to
 * setList(null). readMsg reports a bulletin as read and only logs problems, leaving the view
 * untouched. filterSortMsgList is static and works on the list it is given, so the view receives
 * the same list object, already trimmed and ordered.
 */
package com.gallelia.ddy.ui.message.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.message.bean.BulletinListResponeInfo;
import com.gallelia.ddy.ui.message.contract.MessageIndexContract;
import com.gallelia.ddy.ui.message.model.BulletinMsgModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 消息列表：按类型获取公告，设置已读
 */
public class MessageIndexPresenter implements MessageIndexContract.IPresenter {

    private static final String TAG = "MessageIndexPresenter";

    private MessageIndexContract.IView iView;
    private BulletinMsgModel model;

    public MessageIndexPresenter(MessageIndexContract.IView iView) {
        this.iView = iView;
        this.model = new BulletinMsgModel();
    }

    @Override
    public void getData(final int msgType) {
        model.requestBulletinList(msgType, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<BulletinListResponeInfo> wrapper = (BaseResultWrapper<BulletinListResponeInfo>) o;
                // Code 1 is taken as success; a success carrying null data still reaches the view
                // as null, the same as a failure.
                if (wrapper != null && wrapper.code == 1) {
                    if (wrapper.data != null) {
                        filterSortMsgList(msgType, wrapper.data.List);
                    }
                    iView.setList(wrapper.data);
                } else {
                    // A server message is toasted only when present; the view is cleared in either
                    // case.
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    }
                    iView.setList(null);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG, "getData Exception: " + e.getMessage());
                iView.setList(null);
            }
        });
    }

    @Override
    public void readMsg(final int bulletinId) {
        model.requestBulletinRead(bulletinId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                // A missing wrapper or any code other than 1 counts as a failed read and is only
                // logged.
                if (wrapper == null || wrapper.code != 1) {
                    CLog.e(TAG, "readMsg failed, bulletinId:" + bulletinId);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG, "readMsg Exception: " + e.getMessage());
            }
        });
    }

    /**
     * 原地筛选并排序消息：msgType不为0时只保留该类型，按发布时间从新到旧排列
     */
    public static void filterSortMsgList(int msgType, List<BulletinListInfo> list) {
        // Returning early leaves null and empty lists untouched, so the later steps never see a
        // null list.
        if (list == null || list.isEmpty()) {
            return;
        }
        // For example with msgType 4, entries of type 2 and null entries are removed; with the
        // all-type constant nothing is removed, null entries included.
        if (msgType != Constants.MESSAGE_BULLETIN_TYPE_ALL) {
            Iterator<BulletinListInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                BulletinListInfo info = iterator.next();
                if (info == null || info.MsgType != msgType) {
                    iterator.remove();
                }
            }
        }
        // 时间格式为 yyyy-MM-dd HH:mm:ss，按字符串比较即按时间比较
        Collections.sort(list, new Comparator<BulletinListInfo>() {
            @Override
            public int compare(BulletinListInfo o1, BulletinListInfo o2) {
                // Null items or missing times compare as an empty string, which sorts below any
                // real time, so they end up last.
                String t1 = o1 == null || o1.AddTime == null ? "" : o1.AddTime;
                String t2 = o2 == null || o2.AddTime == null ? "" : o2.AddTime;
                // Comparing t2 against t1 reverses natural order, so the later time string comes
                // first.
                return t2.compareTo(t1);
            }
        });
    }
}
