/*
 * Thin wrappers that turn app, broadcast and firmware requests into named DeviceCommand requests
 * against a control address and token the caller supplies. Each method builds the command's data
 * string, sends it, and reports connection, close or timeout failures as DDE_App_Net_Failure.
 * Replies and failures reach the callback on the main thread through DeviceCommand.
 */
package com.zalrezo.ddysdk.device.command;

import com.google.gson.Gson;
import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按控制地址直接操作云机的应用、广播与固件指令
 */
public class DeviceAppModule implements NoProGuard {

    /**
     * Shared Gson instance that serializes command data to JSON.
     */
    private static final Gson GSON = new Gson();

    /**
     * Identity parser that hands the reply data string to the callback as is. It keeps no state,
     * so the string-returning commands share one instance.
     */
    private static final DeviceCommand.Parser<String> STRING_PARSER = new DeviceCommand.Parser<String>() {
        @Override
        public String parse(String data) {
            return data;
        }
    };

    /**
     * 在云机内发送广播（am broadcast -a action --es key value）
     */
    public void requestAmBroadcast(String host, String action, String key, String value, String antiControlToken, DdyDeviceCommandContract.Callback<String> callback) {
        // LinkedHashMap keeps the JSON keys in the order action, key, value, e.g.
        // {"action":"a","key":"k","value":"v"}. Gson omits null values by default, so a null key
        // or value drops that field.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("action", action);
        data.put("key", key);
        data.put("value", value);
        DeviceCommand.request(host, antiControlToken, "amBroadcast", GSON.toJson(data), STRING_PARSER, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 清理云机后台应用；packageNames 为要清理的应用，空表示全部
     */
    public void requestClearApps(String host, List<String> packageNames, String antiControlToken, DdyDeviceCommandContract.Callback<String> callback) {
        // The list is sent as a JSON array such as ["a","b"]. Gson turns a null list into the
        // string "null".
        DeviceCommand.request(host, antiControlToken, "clearApps", GSON.toJson(packageNames), STRING_PARSER, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 云机固件版本
     */
    public void getFirmwareVersion(String host, String antiControlToken, DdyDeviceCommandContract.Callback<String> callback) {
        DeviceCommand.request(host, antiControlToken, "getFirmwareVersion", "", STRING_PARSER, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 下发固件升级脚本地址，云机接受时为 true
     */
    public void setFirmwareUpdateShell(String host, String antiControlToken, String scriptUrl, DdyDeviceCommandContract.Callback<Boolean> callback) {
        // The script address is sent as the raw data string, not as JSON. The reply goes through
        // the boolean parser held by DdyDeviceCommandHelper.
        DeviceCommand.request(host, antiControlToken, "setFirmwareUpdateShell", scriptUrl, DdyDeviceCommandHelper.BOOLEAN_PARSER, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }
}
