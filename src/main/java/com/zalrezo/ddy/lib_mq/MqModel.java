/*
 * Process-wide singleton around ChatClient for customer-service chat, holding only the application
 * Context. It initialises the client with the app key, asks for a user's unread message count, and
 * signs a user in under a custom id before opening a conversation. Every result arrives through a
 * ChatClient callback: the unread count is handed to IMqCallBack, and a no-agent reply shows a
 * long toast.
 */
package com.zalrezo.ddy.lib_mq;

import android.content.Context;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.jzwh.pptdj.inf.mq.IMqCallBack;

import java.util.Map;

import stub.chat.ChatClient;

/**
 * 美洽客服
 */
public class MqModel {

    private static final String TAG = "MqModel";
    private static final String APP_KEY = "YOUR_MQ_APP_KEY";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile MqModel mInstance;
    private final Context mContext;

    private MqModel(Context context) {
        // Keeps the application Context rather than the caller's, so the singleton never holds on
        // to an Activity; only the first caller's context is used.
        mContext = context.getApplicationContext();
    }

    public static MqModel getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MqModel.class) {
                if (mInstance == null) {
                    mInstance = new MqModel(context);
                }
            }
        }
        return mInstance;
    }

    public void initMeiqiaSDK() {
        ChatClient.getInstance(mContext).init(APP_KEY, new ChatClient.InitCallback() {
            @Override
            public void onSuccess(String clientId) {
                CLog.i(TAG, "美洽初始化成功:" + clientId);
            }
        });
    }

    /**
     * 查询该用户的客服未读消息数
     */
    public void getUnReadMsg(String customisedId, final IMqCallBack callBack) {
        ChatClient.getInstance(mContext).getUnreadCount(customisedId, new ChatClient.UnreadCallback() {
            @Override
            public void onSuccess(int count) {
                // With a null callback the count is dropped.
                if (callBack != null) {
                    callBack.UnReadMsg(count);
                }
            }
        });
    }

    /**
     * 以自定义id上线并打开客服对话
     *
     * @param commonInfo 保存到顾客资料的信息
     * @param info       本次对话带给客服的信息
     */
    public void customisedIdOnline(String customisedId, Map<String, String> commonInfo, Map<String, String> info) {
        ChatClient client = ChatClient.getInstance(mContext);
        client.setClientInfo(customisedId, commonInfo);
        client.openConversation(mContext, customisedId, info, new ChatClient.ConversationCallback() {
            @Override
            public void onNoAgent() {
                ToastUtils.showLong("客服暂不在线，请稍后再试");
            }
        });
    }
}
