/*
 * Holds a code/msg/data response and re-serializes it into a normalized JSON string. setData must
 * run before getJson, which otherwise returns null. When data arrived as a string holding JSON, it
 * is parsed so the output nests a real object or array instead of a quoted string.
 */
package com.zalrezo.ddy.net.bean.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 带信封的返回：data 可能是一段 JSON 文本，setData() 把它展开后由 getJson() 给出 {code, msg, data}
 */
public class BaseDataResult implements NoProGuard {
    @SerializedName(value = "code", alternate = "Code")
    public Integer code;
    @SerializedName(value = "msg", alternate = "Msg")
    public String msg;
    @SerializedName(value = "data", alternate = "Data")
    public JsonElement data;

    private String json;

    public void setData() {
        JsonElement value = data;
        // Example: a data string "{"a":1}" becomes the object {"a":1}, while a plain string such
        // as "ok" stays a string.
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            String text = value.getAsString().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                // Malformed JSON text here throws a JsonParseException out of setData.
                value = new JsonParser().parse(text);
            }
        }
        JsonObject obj = new JsonObject();
        // Keys are always written in lower case, even when the input used Code, Msg or Data.
        obj.addProperty("code", code);
        obj.addProperty("msg", msg);
        obj.add("data", value);
        json = obj.toString();
    }

    public String getJson() {
        return json;
    }
}
