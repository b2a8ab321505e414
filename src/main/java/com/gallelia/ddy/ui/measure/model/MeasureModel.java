/*
 * Runs two network checks for the measure screen: it posts a network-check report through a lazily
 * created HTTP helper whose results go to the caller's IUIDataListener, and it probes a
 * "host:port" string on a new background thread. The probe pings the host, takes the round-trip
 * figures from the ping summary, then opens a telnet connection to the port and reports through
 * ImListener, either with onSuccess or with an onImFail code. destory stops the HTTP helper's
 * request; it does not touch probe threads.
 */
package com.gallelia.ddy.ui.measure.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ShellUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.measure.bean.NetworkCheckRequestInfo;
import com.gallelia.ddy.ui.measure.contract.MeasureContract;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.net.telnet.TelnetClient;

public class MeasureModel implements MeasureContract.IModel
{
    /**
     * Created on the first postNetworkCheck call and reused after that, so later calls only
     * replace its UI listener.
     */
    private ActivityHttpHelper<BaseResultWrapper<Integer>> httpHelper_check;

    @Override
    public void postNetworkCheck(NetworkCheckRequestInfo reportRequestInfo,IUIDataListener iuiDataListener)
    {
        try
        {
            if (httpHelper_check == null)
            {
                // The anonymous TypeToken subclass keeps the generic type
                // BaseResultWrapper<Integer> at runtime, so Gson can parse the response into it.
                TypeToken<BaseResultWrapper<Integer>> typeToken = new TypeToken<BaseResultWrapper<Integer>>()
                {
                };
                httpHelper_check = new ActivityHttpHelper<>(typeToken);
            }

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is replaced on each call, so responses go to the listener from the most
            // recent call.
            httpHelper_check.UpdateUIDataListener(iuiDataListener);
            HttpConstants httpConstants = new HttpConstants();
            // Any exception thrown while building or sending the request is only printed by the
            // catch below, which does not call the listener itself.
            httpHelper_check.sendPostRequest(httpConstants.APP_DEVICE_NETWORK_CHECK, baseHttpRequest.toMapPrames(reportRequestInfo), MyValues.getInstance().getPostTimeOut()); //调取网络
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void checkTelNet(String host,final ImListener imListener)
    {
        if (!StringUtils.isEmpty(host))
        {
            String[] split = host.split(":");
            // The wrapper forwards each callback unchanged, so callbacks arrive on the new thread
            // and not on the caller's.
            Thread thread = new Thread(new TelnetTask(split[0], Integer.parseInt(split[1]), new ImListener()
            {
                @Override
                public void onImFail(int what)
                {
                    imListener.onImFail(what);
                }

                @Override
                public void onSuccess(String result)
                {
                    imListener.onSuccess(result);

                }
            }));
            thread.start();
        }else {
            // Code 0 is used when StringUtils.isEmpty reports the host as empty; TelnetTask uses
            // codes 1 and 2.
            imListener.onImFail(0);
        }

    }

    public void destory()
    {
        if (httpHelper_check != null)
        {
            httpHelper_check.stopRequest();
        }
    }

    /**
     * Runs the system ping with 2 packets, 0.5 s apart, with a 64-byte payload, and returns its
     * stdout lines joined by "\n". On IOException or interruption it returns whatever was read so
     * far, which may be "".
     */
    private static String ping(String ip)
    {
        StringBuilder output = new StringBuilder();
        Process process = null;
        try
        {
            process = new ProcessBuilder("ping", "-c", "2", "-i", "0.5", "-s", "64", "-f", ip).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (output.length() > 0)
                    output.append("\n");
                output.append(line);
            }
            reader.close();
            // Waits only after stdout reaches end of stream, so the read loop does not block on an
            // unread pipe.
            process.waitFor();
        } catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
        } finally
        {
            // The process is destroyed on every path, including after a failed read.
            if (process != null)
                process.destroy();
        }
        return output.toString();
    }

    /**
     * Non-static so that run can call the outer ping; checkTelNet creates one instance per call
     * and runs it on its own thread.
     */
    private class TelnetTask implements Runnable
    {
        private String       ip;
        private int          port;
        private ImListener listener;

        public TelnetTask(String ip, int port, ImListener listener)
        {
            this.ip = ip;
            this.port = port;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            TelnetClient telnet = new TelnetClient();
            boolean isSucess = false;
            String[]  ip_time=null;
            // The ping finishes before the telnet attempt starts, so this thread blocks for the
            // whole ping first.
            String successMsg = ping(ip);
            if (successMsg.contains("min/avg/max/mdev"))
            {
                isSucess = true;
                int indexOf = successMsg.indexOf("min/avg/max/mdev");
                if (indexOf >= 0)
                {
                    // Example: "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" yields "
                    // 1.1/2.2/3.3/0.4", which splits into [" 1.1","2.2","3.3","0.4"], so index 2
                    // is the max time.
                    String substring = successMsg.substring(indexOf);
                    // values between "=" and " ms", separated by "/"
                    ip_time = substring.substring(substring.indexOf("=") + 1, substring.indexOf("ms") - 1).split("/");
                }
            }
            try
            {
                // With an empty ip no connect is attempted and isConnected stays false, so neither
                // branch below reports.
                if (!TextUtils.isEmpty(ip))
                    telnet.connect(ip, port);
                // When connected, the result is fail code 1 if the ping had no summary line, and
                // otherwise onSuccess with figure index 2.
                if (telnet.isConnected())
                {
                    if (!isSucess)
                    {
                        listener.onImFail(1);
                    }else {
                        if (ip_time!=null&&ip_time.length!=0){
                            listener.onSuccess(ip_time[2]);
                            }
                        }
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                // When the telnet connect throws, the result is code 1 if the ping also failed,
                // and code 2 if only the telnet step failed.
                if (!isSucess)
                {
                    listener.onImFail(1);
                } else
                {
                    listener.onImFail(2);
                }
            }finally
            {
                try
                {
                    // Disconnect runs on every path so the client's socket is released.
                    telnet.disconnect();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
