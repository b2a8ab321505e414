/*
 * Keeps key material in static fields that init fills and every later encode, decode and sign call
 * reads. init must succeed before any of them, and a later successful init replaces the keys for
 * all callers. A new Cipher or Mac is created on each call, so calls share no mutable crypto
 * objects.
 */
package com.zalrezo.ddy.cjencrypt;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密入口：init 通过 SecureConfigManager 取得 DES key/iv 与签名密钥，encode/decode/sign 使用它们。
 * 未初始化成功时各方法抛出异常，由调用方捕获。
 */
public class EncryptUtils {

    private static byte[] sDesKey;
    private static byte[] sDesIv;
    private static String[] sSignKeys;

    public static boolean init(Context context, String channel) {
        SecureConfigManager manager = SecureConfigManager.getInstance(context);
        // Whether the manager's init fails or it still reports not initialized, the fields are
        // left as they were and false is returned.
        if (!manager.init(channel) || !manager.isInitialized()) {
            return false;
        }
        sDesKey = manager.getDesKey();
        sDesIv = manager.getDesIv();
        sSignKeys = manager.getSignKeys();
        // This check leaves out the sign keys, so init can return true while sign still throws
        // because no keys were loaded.
        return sDesKey != null && sDesIv != null;
    }

    /**
     * DES/CBC 加密，结果 Base64
     */
    public static String encode(String data) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decode(String data) throws Exception {
        // Input that is not valid Base64, or whose padding is wrong, makes decode or doFinal
        // throw, and the exception reaches the caller.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * 用第 index 个签名密钥对 data 做 HmacSHA256，结果小写十六进制
     */
    public static String sign(String data, int index) throws Exception {
        if (sSignKeys == null || index < 0 || index >= sSignKeys.length) {
            throw new IllegalStateException("sign key " + index + " not loaded");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(sSignKeys[index].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps the leading zero, so each of the 32 HMAC bytes becomes exactly two
            // characters and the result is 64 characters long.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode) throws Exception {
        if (sDesKey == null || sDesIv == null) {
            throw new IllegalStateException("EncryptUtils not initialized");
        }
        // A new Cipher is built for each call because a Cipher holds state and is not thread-safe.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(sDesKey, "DES"), new IvParameterSpec(sDesIv));
        return cipher;
    }
}
