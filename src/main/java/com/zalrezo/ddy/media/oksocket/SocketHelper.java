/*
 * Parses host and port out of control-channel addresses and serializes every control request into
 * one shared envelope. Both address getters first run stripAddress to drop the scheme, path and
 * query. They then split on the last colon, treating a bracketed host as IPv6. Each request
 * builder fills a payload, either a ControlRequest or a command/data pair, and passes it to
 * getRequestJson. That method wraps the payload with the type and token and serializes it through
 * one shared Gson with HTML escaping off, so characters such as <, > and = stay literal in
 * commands.
 */
package com.zalrezo.ddy.media.oksocket;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.bean.socket.ControlRequest;
import com.zalrezo.ddy.media.constant.ConstantValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 控制通道的地址解析和消息拼装。
 * 每条请求为 {"type":请求类型,"token":控制令牌,"data":内容}，请求类型见 ConstantValue：
 * 1 触控通道（data 为 ControlRequest），2 指令，3 输入法，5 语音，999 心跳。
 * 指令类请求的 data 为 {"command":指令名,"data":参数}。
 */
public class SocketHelper {

    /**
     * Shared by all builders and exposed through gson(). Gson instances are thread-safe, so one
     * static copy serves concurrent callers.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private SocketHelper() {
    }

    /**
     * "ip:port"、"tcp://ip:port/xx" 取出主机；没有端口时原样返回主机部分
     */
    public static String getSocketIP(String address) {
        String host = stripAddress(address);
        if (host == null) {
            return null;
        }
        // The last colon is used so only the port is split off. The index > 0 check below keeps a
        // string that starts with a colon whole.
        int index = host.lastIndexOf(':');
        // IPv6 如 [::1]:80
        if (host.startsWith("[")) {
            // The end > 0 check covers a missing ']'. In that case the bracketed text is returned
            // as it is, with no bracket removed.
            int end = host.indexOf(']');
            return end > 0 ? host.substring(1, end) : host;
        }
        return index > 0 ? host.substring(0, index) : host;
    }

    /**
     * 取出端口，没有或无法解析时返回 -1
     */
    public static int getSocketPort(String address) {
        String host = stripAddress(address);
        if (host == null) {
            return -1;
        }
        int index = host.lastIndexOf(':');
        // Returns -1 when there is no colon, when the colon is last ("host:"), or when the last
        // colon sits inside IPv6 brackets. For example, "[::1]" has its last colon at 2 and ']' at
        // 4, so it has no port, while "[::1]:80" gives 80.
        if (index < 0 || index == host.length() - 1 || (host.startsWith("[") && index < host.indexOf(']'))) {
            return -1;
        }
        // Non-numeric text after the colon, such as "host:abc", is caught and mapped to -1 instead
        // of throwing.
        try {
            return Integer.parseInt(host.substring(index + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 去掉协议头和路径，只留 host[:port] */
    private static String stripAddress(String address) {
        if (address == null) {
            return null;
        }
        String s = address.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        // Cutting at the first '/' drops the path and any query behind it. The '?' cut below
        // handles a query with no path, as in "h:1?y".
        int path = s.indexOf('/');
        if (path >= 0) {
            s = s.substring(0, path);
        }
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        return s;
    }

    /**
     * 触控通道请求
     */
    public static String getControlRequestJson(ControlRequest request, String antiControlToken) {
        return getRequestJson(ConstantValue.REQUEST_TYPE_TOUCH, request, antiControlToken);
    }

    /**
     * 触控事件
     *
     * @param count  触控点个数
     * @param action 动作（MotionEvent 的 DOWN/UP/MOVE）
     * @param index  触发动作的手指
     */
    public static String getTouchEventJson(int count, int action, int index, List<TouchPoint> points, String antiControlToken) {
        // count, index and points are copied in independently, so the caller keeps count
        // consistent with the size of points. type is fixed to CONTROL_TYPE_TOUCH and status
        // carries the action.
        ControlRequest request = new ControlRequest();
        request.type = ConstantValue.CONTROL_TYPE_TOUCH;
        request.count = count;
        request.index = index;
        request.status = action;
        request.points = points;
        return getControlRequestJson(request, antiControlToken);
    }

    /**
     * 指令请求（类型 2）
     */
    public static String getCommandRequestMsgJson(String command, String data, String antiControlToken) {
        // Delegates with REQUEST_TYPE_AID as the request type.
        return getCommandRequestMsgJson(command, data, ConstantValue.REQUEST_TYPE_AID, antiControlToken);
    }

    /**
     * 指定请求类型的指令请求，如 3 输入法、5 语音
     */
    public static String getCommandRequestMsgJson(String command, String data, int type, String antiControlToken) {
        // data is a plain String, so it is serialized as a JSON string rather than parsed. A JSON
        // parameter therefore arrives as escaped text inside the envelope.
        CommandData commandData = new CommandData();
        commandData.command = command;
        commandData.data = data;
        return getRequestJson(type, commandData, antiControlToken);
    }

    static String getPulseJson(String antiControlToken) {
        // The heartbeat has null data. Gson omits null fields by default, so the body holds only
        // type and token.
        return getRequestJson(ConstantValue.REQUEST_TYPE_NO_EXIST_HEART, null, antiControlToken);
    }

    static String getRequestJson(int type, Object data, String antiControlToken) {
        RequestMsg msg = new RequestMsg();
        msg.type = type;
        msg.token = antiControlToken;
        msg.data = data;
        return GSON.toJson(msg);
    }

    static Gson gson() {
        return GSON;
    }

    /**
     * Its field names are the envelope keys type, token and data on the wire. Renaming any of them
     * changes the message format.
     */
    private static class RequestMsg implements NoProGuard {
        int type;
        String token;
        Object data;
    }

    /**
     * Serialized as {"command":...,"data":...} inside the envelope's data field.
     */
    private static class CommandData implements NoProGuard {
        String command;
        String data;
    }
}
