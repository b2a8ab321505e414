/*
 * Sends a "setProp" command to the device at a given control address and token, with the property
 * map serialized by Gson into a JSON object. The reply data goes to the callback unchanged, and
 * connection, close or timeout failures come back as DDE_Tool_Run_Failue.
 */
package com.zalrezo.ddysdk.device.command;

import com.google.gson.Gson;
import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

import java.util.Map;

/**
 * 按控制地址直接操作云机的工具指令
 */
public class DeviceToolModule implements NoProGuard {

    private static final Gson GSON = new Gson();

    /**
     * 设置云机系统属性
     *
     * @param host             云机控制地址 ip:port
     * @param antiControlToken 控制令牌
     * @param props            属性名 -> 值
     */
    public void setPropDevice(String host, String antiControlToken, Map<String, String> props, DdyDeviceCommandContract.Callback<String> callback) {
        // A map of one property to "1" is sent as {"name":"1"}; Gson turns a null map into the
        // string "null".
        DeviceCommand.request(host, antiControlToken, "setProp", GSON.toJson(props),
                new DeviceCommand.Parser<String>() {
                    @Override
                    public String parse(String data) {
                        return data;
                    }
                }, DdyDeviceErrorConstants.DDE_Tool_Run_Failue, callback);
    }
}
