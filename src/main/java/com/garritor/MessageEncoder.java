/*
 * Turns client requests into framed binary packets: each build method assembles a small JSON
 * object and passes its text to buildPacket, which puts a big-endian message type and byte length
 * in front of it. A builder returns null instead of throwing when a required argument is null or
 * org.json raises JSONException, so callers must check for null before sending. Several builders
 * share the connId plus instanceList layout and differ only in the type code and the fields of
 * each entry.
 */
package com.garritor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.smart.base.InstanceInfo;
import com.smart.sdk.StreamConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端协议编码器
 * 负责将业务数据编码为二进制协议包
 */
public class MessageEncoder {
    
    /**
     * 构建基础数据包
     * 格式: 消息类型(4字节) + 长度(4字节) + 数据内容
     * @param messageType 消息类型
     * @param data 数据内容（JSON格式）
     * @return 二进制数据包
     */
    public static byte[] buildPacket(int messageType, String data) {
        // The length written below counts UTF-8 bytes, not characters; one Chinese character adds
        // 3 bytes. data must be non-null.
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        
        // Sized exactly to header plus payload, so array() below returns the full packet with no
        // slack; for "{}" that is 10 bytes: 4 type bytes, 00 00 00 02, then the two braces.
        ByteBuffer buffer = ByteBuffer.allocate(8 + dataBytes.length);
        // ByteBuffer starts big-endian anyway; this line fixes network byte order for both header
        // ints.
        buffer.order(ByteOrder.BIG_ENDIAN);
        
        // 写入消息类型
        buffer.putInt(messageType);
        
        // 写入长度
        buffer.putInt(dataBytes.length);
        
        // 写入数据内容
        buffer.put(dataBytes);
        
        return buffer.array();
    }
    
    /**
     * 构建登录数据包
     * @param sdkVersion SDK版本
     * @return 二进制数据包
     */
    public static byte[] buildLoginPacket(String sdkVersion) {
        JSONObject json = new JSONObject();
        try {
            // Sent as the JSON number 2, not as a string.
            json.put("clientType", 2);
            json.put("sdkVersion", sdkVersion);
            
            return buildPacket(1001, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * 构建断开连接数据包
     * @param connId 连接ID
     * @return 二进制数据包
     */
    public static byte[] buildDisconnectPacket(String connId) {
        if (connId == null) {
            return null;
        }
        
        JSONObject json = new JSONObject();
        try {
            json.put("connId", connId);
            return buildPacket(1013, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 构建释放实例数据包
     * @param connId 连接ID
     * @param instanceNos 实例编号列表
     * @return 二进制数据包
     */
    public static byte[] buildReleaseInstancesPacket(String connId, List<String> instanceNos) {
        if (connId == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("connId", connId);

            JSONArray instArray = new JSONArray();
            // instanceNos must be non-null because only connId is checked; unlike the subscribe
            // builders, an empty list is accepted and sends "instanceList":[].
            for (int i = 0; i < instanceNos.size(); i++) {
                String instanceNo = instanceNos.get(i);
                JSONObject inst = new JSONObject();
                // On Android's org.json, putting a null value removes the key, so a null entry
                // becomes an empty object {}.
                inst.put("instanceNo", instanceNo);
                instArray.put(inst);
            }

            json.put("instanceList", instArray);

            return buildPacket(1020, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * 构建订阅实例数据包
     * @param connId 连接ID
     * @param instanceNos 实例编号列表
     * @return 二进制数据包
     */
    public static byte[] buildSubscribeInstancesPacket(String connId, List<String> instanceNos) {
        // Rejects an empty list as well, so a subscribe packet is never built with no instances.
        if (connId == null || instanceNos == null || instanceNos.isEmpty()) {
            return null;
        }
        
        try {
            JSONObject json = new JSONObject();
            json.put("connId", connId);
            
            JSONArray instArray = new JSONArray();
            for (int i = 0; i < instanceNos.size(); i++) {
                JSONObject inst = new JSONObject();
                inst.put("instanceNo", instanceNos.get(i));
                instArray.put(inst);
            }
            json.put("instanceList", instArray);
            
            return buildPacket(1007, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * 构建取消订阅实例数据包
     * @param connId 连接ID
     * @param instanceNos 实例编号列表
     * @return 二进制数据包
     */
    public static byte[] buildUnsubscribeInstancesPacket(String connId, List<String> instanceNos) {
        if (connId == null || instanceNos == null || instanceNos.isEmpty()) {
            return null;
        }
        
        try {
            JSONObject json = new JSONObject();
            json.put("connId", connId);
            
            JSONArray instArray = new JSONArray();
            for (int i = 0; i < instanceNos.size(); i++) {
                JSONObject inst = new JSONObject();
                inst.put("instanceNo", instanceNos.get(i));
                instArray.put(inst);
            }
            json.put("instanceList", instArray);
            
            return buildPacket(1009, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * 构建心跳数据包
     * @param json 原始JSON对象，会自动添加时间戳字段
     * @return 二进制数据包
     */
    public static byte[] buildHeartbeatPacket(JSONObject json) {
        try {
            // Writes into the caller's object and overwrites any earlier "ts", so reusing one
            // JSONObject for every heartbeat stamps each send with the current time; json must be
            // non-null.
            json.put("ts", System.currentTimeMillis());
            return buildPacket(1003, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * 构建视频流配置协议包
     * @param connId 连接ID
     * @param instances 实例列表
     * @param streamConfig 视频流配置
     * @return 二进制数据包
     */
    public static byte[] buildStreamConfPacket(String connId, List<InstanceInfo> instances, StreamConfig streamConfig) {
        // An empty instance list passes this check and yields "instanceList":[].
        if (connId == null || instances == null || streamConfig == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("connId", connId);
            json.put("mainInstanceNo", streamConfig.getMainInstanceNo());

            JSONArray instArray = new JSONArray();
            // Every element must be non-null; each entry carries uid, sessionId and instanceNo,
            // the same shape buildInstanceListPacket emits.
            for (int i = 0; i < instances.size(); i++) {
                InstanceInfo instInfo = instances.get(i);
                JSONObject inst = new JSONObject();
                inst.put("uid", instInfo.getUid());
                inst.put("sessionId", instInfo.getSessionId());
                inst.put("instanceNo", instInfo.getInstanceNo());
                instArray.put(inst);
            }
            json.put("instanceList", instArray);

            // Only width and height go into streamConf; the main instance number is placed at the
            // top level instead.
            JSONObject streamConf = new JSONObject();
            streamConf.put("width", streamConfig.getWidth());
            streamConf.put("height", streamConfig.getHeight());

            json.put("streamConf", streamConf);

            return buildPacket(1005, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 构建客户端实例列表同步数据包
     * @param connId 连接ID
     * @param instances 实例列表
     * @return 二进制数据包
     */
    public static byte[] buildInstanceListPacket(String connId, List<InstanceInfo> instances) {
        if (connId == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("connId", connId);

            JSONArray instArray = new JSONArray();
            // instances must be non-null here, since only connId is checked above.
            for (int i = 0; i < instances.size(); i++) {
                InstanceInfo instInfo = instances.get(i);
                JSONObject inst = new JSONObject();
                inst.put("uid", instInfo.getUid());
                inst.put("sessionId", instInfo.getSessionId());
                inst.put("instanceNo", instInfo.getInstanceNo());
                instArray.put(inst);
            }
            json.put("instanceList", instArray);

            return buildPacket(1018, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 构建主实例切换请求数据包
     * @param connId 连接ID
     * @param newMainInstanceNo 新主实例编号
     * @return 二进制数据包
     */
    public static byte[] buildSwitchMainPacket(String connId, String newMainInstanceNo) {
        if (connId == null || newMainInstanceNo == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("connId", connId);
            json.put("newMainInstanceNo", newMainInstanceNo);

            return buildPacket(1016, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 构建关闭连接数据包
     * @param connId 连接ID
     * @return 二进制数据包
     */
    public static byte[] buildCloseConnPacket(String connId) {
        if (connId == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("connId", connId);
            return buildPacket(1011, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
