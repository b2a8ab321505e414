/*
 * Keeps per-order screen-recording state in the "screenrecord" SPUtils store and sends start or
 * pause commands for a device over a ControlSocket. init registers a ucid and an order, storing
 * the order key as false, meaning not finished. Start and Pause act only on orders that init
 * registered and that are not yet marked finished. Both go through ScreenRecord, which opens a
 * socket and sends a "screenrecord" command. A response whose data has finish true sets the order
 * key to true, and every later Start or Pause for that order is then skipped.
 */
package com.gallelia.ddy.tools.utils;

import android.util.Log;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;

public class LiveControlScreenRecordHelper
{
    /*
     init 初始化一些数据
     */
    public static void init(String ucid, boolean needRecord, long orderId)
    {
        // Does nothing unless recording is wanted, so an order never registered here stays
        // invisible to Start and Pause.
        if (!needRecord)
        {
            Log.i("screenrecord", "needrecord " + needRecord);
            return;
        }
        //只允许初始化一次，第二次调将被忽略
        if (SPUtils.getInstance("screenrecord").getBoolean("ucid" + ucid)) return;
        if (SPUtils.getInstance("screenrecord").getBoolean("orderid" + String.valueOf(orderId))) return;

        SPUtils.getInstance("screenrecord").put("ucid" + ucid, true);
        // The value false marks the order as registered but unfinished; Start and Pause test for
        // the key with contains, so this entry is what lets them run.
        SPUtils.getInstance("screenrecord").put("orderid" + String.valueOf(orderId), false);
    }

    public static void Start(long orderId, MWYSdkBean sdkBean)
    {
        if (!SPUtils.getInstance("screenrecord").contains("orderid" + String.valueOf(orderId)))
        {
            Log.d("screenrecord", "Start pass " + String.valueOf(orderId));
            return;
        }
        if (SPUtils.getInstance("screenrecord").getBoolean("orderid" + String.valueOf(orderId)))
        {
            Log.d("screenrecord", "Start pass " + String.valueOf(orderId) + " ,because it was done.");
            return;
        }
        // isPlay true asks the device to start recording; Pause sends the same command with play
        // false.
        ScreenRecord(sdkBean, orderId, true);
    }

    public static void Pause(long orderId, MWYSdkBean sdkBean)
    {
        if (!SPUtils.getInstance("screenrecord").contains("orderid" + String.valueOf(orderId)))
        {
            Log.d("screenrecord", "Pause pass " + String.valueOf(orderId));
            return;
        }
        if (SPUtils.getInstance("screenrecord").getBoolean("orderid" + String.valueOf(orderId)))
        {
            Log.d("screenrecord", "Pause pass " + String.valueOf(orderId) + " ,because it was done.");
            return;
        }

        ScreenRecord(sdkBean, orderId, false);
    }

    private static void ScreenRecord(MWYSdkBean sdkBean, long orderId, boolean isPlay)
    {
        // The finished flag is checked again right before a socket is opened, since a response may
        // have set it after the caller's own check.
        if (SPUtils.getInstance("screenrecord").getBoolean("orderid" + String.valueOf(orderId)))
        {
            LogUtils.dTag("screenrecord", "was finished orderid=" + orderId);
            return;
        }

        if (sdkBean == null)
        {
            LogUtils.dTag("screenrecord", "cannot find MWYSdkBean");
            return;
        }

        // Each call opens a new ControlSocket to the sdkBean's DeviceHost with its
        // AntiControlToken; the callbacks capture sdkBean, orderId and isPlay.
        new ControlSocket(sdkBean.DeviceHost, sdkBean.AntiControlToken, new IControlSocketListener.OnCommandResponseInfoMessageListener()
        {
            @Override
            public void onConnected(final ControlSocket socket)
            {

                socket.disablePendingTimeout();
                // The JSON carries the device's PhoneName as phoneid, the play flag, a fixed
                // maxseconds of 600, the current epoch milliseconds as time, and startagain false;
                // with isPlay true it contains "play":true.
                String msg = String.format("{\"command\":\"screenrecord\",\"phoneid\":\"%s\",\"play\":%s,\"maxseconds\":%d,\"time\":%s,\"startagain\":false}", sdkBean.PhoneName, String.valueOf(isPlay), 600, String.valueOf(System.currentTimeMillis()));
                Log.i("screenrecord", msg);
                socket.sendMsg("screenrecord", msg);
            }

            @Override
            public void onMessage(CommandResponseInfo cmdResponse, ControlSocket socket)
            {
                // Responses to other commands are ignored and leave the socket open.
                if (!cmdResponse.command.equals("screenrecord")) return;

                try
                {

                    // A payload that fails to parse is only logged, and the socket is still closed
                    // below; only finish is read from it.
                    ResponeData data = GsonUtils.fromJson(cmdResponse.data, ResponeData.class);
                    boolean finish = data.isFinish();
                    if (finish) SPUtils.getInstance("screenrecord").put("orderid" + String.valueOf(orderId), true);
                }
                catch (Exception e)
                {
                    Log.e("screenrecord", "onMessage " + e.getMessage());
                }

                socket.close();
            }

            @Override
            public void onSended(ControlSocket socket)
            {
            }

            @Override
            public void onFailure(ControlSocket socket, String msg)
            {
                Log.e("screenrecord", "onFailure " + msg);
            }

            @Override
            public void onClosed(String reason)
            {
            }
        });
    }

    /**
     * Gson target for a screenrecord response payload; finish true marks the order as done, and
     * msg is not read in this class.
     */
    public class ResponeData
    {
        private boolean finish;
        private String msg;

        public boolean isFinish()
        {
            return finish;
        }

        public void setFinish(boolean finish)
        {
            this.finish = finish;
        }

        public String getMsg()
        {
            return msg;
        }

        public void setMsg(String msg)
        {
            this.msg = msg;
        }
    }
}
