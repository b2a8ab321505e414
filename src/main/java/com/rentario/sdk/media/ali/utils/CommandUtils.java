/*
 * Parses command strings into JSON and dispatches recognized commands to a CommandListener
 * callback; parse and handling errors are logged rather than thrown.
 */
package com.rentario.sdk.media.ali.utils;

import android.util.Log;

import org.json.JSONObject;

public class CommandUtils {

    public interface CommandListener {
        void onCameraAuthorize(String traceId);
        void onRotation(int rotation);
        void onUnknownCommand(String command);
    }


    public static void parseCommand(String commandJson,CommandListener listener) {

        try {

            // Removes one leading "data:" prefix if present, so "data:
            // {"cmd":"rotation","value":90}" parses the same as the bare JSON.
            String cleanJson = commandJson.replaceFirst("^data:", "").trim();
            JSONObject json = new JSONObject(cleanJson);
            // "action" wins over "cmd" when both exist; JSON with neither key is dropped silently.
            if (json.has("action")) {
                String action = json.getString("action");

                handleCommand(action, json,listener);
            } else if (json.has("cmd")) {
                String cmd = json.getString("cmd");

                handleCommand(cmd, json,listener);
            }
        } catch (Exception e) {
            Log.e("CommandUtils", "解析失败: " + commandJson, e);
        }
    }

    private static void handleCommand(String command, JSONObject json,CommandListener listener) {

        // Example: rotation with value 90 calls onRotation(90). A missing trace_id or value
        // throws, is logged, and no callback fires.
        if (listener == null) return;
        try {
            switch (command) {
                case "authorizeCamera":
                    listener.onCameraAuthorize(json.getString("trace_id"));
                    break;
                case "rotation":
                    int rotation = json.getInt("value");
                    listener.onRotation(rotation);
                    break;
                default:
                    listener.onUnknownCommand(command);
            }
        } catch (Exception e) {
            Log.e("handleCommand", "失败: ", e);
        }
    }
}
