/*
 * Turns request objects into strings for web page URLs. toWebParams joins the map from the
 * inherited toMapPrames into an encoded query string. toWebParamsFroData signs a JSON text with
 * key index 0 and returns the text together with its signature.
 */
package com.gallelia.ddy.bean.request.base;

import com.zalrezo.ddy.cjencrypt.EncryptUtils;
import com.zalrezo.ddy.net.bean.base.BaseHttpReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * app 的请求封装：表单参数见 BaseHttpReq.toMapPrames，另外提供网页地址用的参数串与签名
 */
public class BaseHttpRequest extends BaseHttpReq {

    private static final String CHARSET = "UTF-8";
    // 网页签名使用的密钥序号
    private static final int WEB_SIGN_INDEX = 0;

    /**
     * 请求对象转成 url 参数串：key1=value1&key2=value2（空字段不输出，值做 url 编码）
     */
    public String toWebParams(Object request) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : toMapPrames(request).entrySet()) {
            // The separator goes before every pair except the first; for example, {a=1, b=x y}
            // gives a=1&b=x+y.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), CHARSET));
        }
        return sb.toString();
    }

    /**
     * 给网页的签名参数串：data 为 JSON 文本，结果为 data=...&sign=...
     * 签名密钥未加载时 EncryptUtils.sign 抛出异常，由调用方捕获
     */
    public String toWebParamsFroData(String data, BaseRequestValueInfo info) throws Exception {
        String sign = EncryptUtils.sign(data, WEB_SIGN_INDEX);
        // Only data is URL-encoded; the signature is appended exactly as EncryptUtils returns it.
        return "data=" + URLEncoder.encode(data, CHARSET) + "&sign=" + sign;
    }
}
