package com.yd.yunapp.media.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Reads the DeviceSigner of a type 5 order. An APaaS signer is a JSON object carrying the BgsSdk
 * server token, e.g. {"serverToken":"abc"}; any other signer (the gamebox SDK's plain device
 * token) is not APaaS.
 */
public class ApaasSignerParser {

    private static final String KEY_SERVER_TOKEN = "serverToken";

    /** true when the signer is a JSON object with a "serverToken" key, even an empty one. */
    public static boolean isApaas(String signer) {
        return parse(signer) != null;
    }

    /** The server token, or null when the signer is not APaaS or the token is not a plain value. */
    public static String extractToken(String signer) {
        JsonObject obj = parse(signer);
        if (obj == null) {
            return null;
        }
        JsonElement token = obj.get(KEY_SERVER_TOKEN);
        if (token == null || !token.isJsonPrimitive()) {
            return null;
        }
        return token.getAsString();
    }

    private static JsonObject parse(String signer) {
        if (signer == null || signer.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(signer);
            if (element.isJsonObject() && element.getAsJsonObject().has(KEY_SERVER_TOKEN)) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // 不是 JSON：百度盒子 SDK 的普通设备令牌
        }
        return null;
    }
}
