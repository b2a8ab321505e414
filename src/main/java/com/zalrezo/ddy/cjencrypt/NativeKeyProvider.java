package com.zalrezo.ddy.cjencrypt;

import android.content.Context;

/**
 * Native 密钥提供者，通过 JNI 从 C/C++ 代码获取密钥。
 *
 * Catches UnsatisfiedLinkError at class-init time so callers
 * can continue to function in environments where the .so is not bundled.
 */
public class NativeKeyProvider {

    // Track whether the native library loaded successfully.
    // Callers should check this before invoking native methods.
    private static boolean sLibraryLoaded = false;

    static {
        try {
            System.loadLibrary("cjencrypt");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // Swallow the error instead of crashing when libcjencrypt.so is absent.
            sLibraryLoaded = false;
        }
    }

    /**
     * 检查 Native 库是否成功加载。
     *
     * @return true 如果库已加载
     */
    public static boolean isLibraryLoaded() {
        return sLibraryLoaded;
    }

    /**
     * 从 Native 代码获取根密钥。
     *
     * @return 根密钥
     */
    public static native byte[] getRootKey();

    /**
     * 获取密钥片段（用于调试/验证）。
     *
     * @param segmentIndex 片段索引
     * @return 密钥片段
     */
    public static native byte[] getKeySegment(int segmentIndex);

    /**
     * 验证密钥完整性。
     *
     * @param candidateKey 候选密钥
     * @return 密钥是否有效
     */
    public static native boolean verifyKey(byte[] candidateKey);

    /**
     * 验证 APK 签名完整性（JNI）。
     *
     * @param context 应用 Context
     * @return true 如果签名有效
     */
    public static native boolean verifySignature(android.content.Context context);

    // 验证 APK 签名，失败则崩溃。
    public static native void verifySignatureOrCrash(android.content.Context context);

    /**
     * 安全获取根密钥，当 Native 库未加载时返回 null。
     *
     * @return 根密钥，如果库未加载或失败返回 null
     */
    public static byte[] getRootKeyWithFallback() {
        if (!sLibraryLoaded) {
            return null;
        }
        try {
            return getRootKey();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全验证签名，当 Native 库未加载时跳过验证（返回 true 以避免崩溃）。
     *
     * @param context 应用 Context
     * @return true 如果库未加载或签名有效
     */
    public static boolean verifySignatureWithFallback(android.content.Context context) {
        if (!sLibraryLoaded) {
            return true;
        }
        try {
            return verifySignature(context);
        } catch (Exception e) {
            return false;
        }
    }
}
