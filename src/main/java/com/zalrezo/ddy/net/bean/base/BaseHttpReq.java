/*
 * Flattens a request object into string form parameters. It converts the object to a Gson tree and
 * walks the top-level entries.
 */
package com.zalrezo.ddy.net.bean.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * 把请求对象转成表单参数：每个非空字段一项，对象和数组字段以 JSON 文本提交
 */
public class BaseHttpReq implements NoProGuard {

    private static final Gson GSON = new Gson();

    public Map<String, String> toMapPrames(Object request) {
        Map<String, String> map = new HashMap<>();
        if (request == null) {
            return map;
        }
        // Throws IllegalStateException if the request serializes to something other than a JSON
        // object, such as a String or a list.
        JsonObject obj = GSON.toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            // Primitives use their plain text, for example OrderId 12 becomes "12".
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
