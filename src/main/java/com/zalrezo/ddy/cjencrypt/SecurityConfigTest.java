/*
 * Runs a diagnostic of the key chain whose results go to Logcat only. testKeyRetrieval runs the
 * Keystore, native and config-manager checks in that order. testEncryption separately runs an
 * EncryptUtils encode/decode round trip and a sign call. Nothing is asserted, and each check
 * catches Exception itself, so one failing check does not stop the next.
 */
package com.zalrezo.ddy.cjencrypt;

import android.content.Context;
import android.util.Log;

/**
 * 安全配置测试类。
 * 
 * <p>提供测试方法来验证密钥保护功能是否正常工作。
 * 
 * <p>使用方法：
 * <pre>
 * // 在 Activity 的 onCreate 中调用
 * SecurityConfigTest.testKeyRetrieval(this);
 * </pre>
 */
public class SecurityConfigTest {

    private static final String TAG = "SecurityConfigTest";

    /**
     * 测试密钥获取流程。
     *
     * @param context 应用 Context
     */
    public static void testKeyRetrieval(Context context) {
        Log.i(TAG, "=== 开始测试密钥获取流程 ===");

        // 1. 测试 KeystoreKeyProvider
        testKeystoreProvider();

        // 2. 测试 NativeKeyProvider
        testNativeProvider();

        // 3. 测试 SecureConfigManager
        testSecureConfigManager(context);

        Log.i(TAG, "=== 测试完成 ===");
    }

    /**
     * hasKey and isHardwareBacked are logged before getOrCreateRootKey runs, so they describe the
     * state before that call.
     */
    private static void testKeystoreProvider() {
        Log.i(TAG, "--- 测试 KeystoreKeyProvider ---");

        try {
            KeystoreKeyProvider provider = KeystoreKeyProvider.getInstance();
            Log.i(TAG, "KeystoreKeyProvider 实例获取成功");

            // 检查是否有密钥
            boolean hasKey = provider.hasKey();
            Log.i(TAG, "Keystore 中是否有密钥: " + hasKey);

            // 检查是否硬件级保护
            boolean isHardware = provider.isHardwareBacked();
            Log.i(TAG, "是否硬件级保护: " + isHardware);

            // 创建或获取密钥
            byte[] key = provider.getOrCreateRootKey();
            if (key != null) {
                Log.i(TAG, "成功获取根密钥，长度: " + key.length + " 字节");
            } else {
                Log.w(TAG, "获取根密钥失败");
            }

        } catch (Exception e) {
            Log.e(TAG, "KeystoreKeyProvider 测试失败", e);
        }
    }

    private static void testNativeProvider() {
        Log.i(TAG, "--- 测试 NativeKeyProvider ---");

        try {
            // Native methods are called only when the library loaded. Otherwise they throw
            // UnsatisfiedLinkError, an Error that the catch (Exception) below would not stop.
            boolean nativeLoaded = NativeKeyProvider.isLibraryLoaded();
            Log.i(TAG, "Native 库是否加载: " + nativeLoaded);

            if (nativeLoaded) {
                byte[] nativeKey = NativeKeyProvider.getRootKey();
                if (nativeKey != null) {
                    Log.i(TAG, "从 Native 获取根密钥成功，长度: " + nativeKey.length + " 字节");
                }

                // 测试获取密钥片段
                for (int i = 0; i < 8; i++) {
                    // Probes indices 0 through 7 and logs only non-null segments; an exception on
                    // any index ends the loop and skips the remaining ones.
                    byte[] segment = NativeKeyProvider.getKeySegment(i);
                    if (segment != null) {
                        Log.d(TAG, "密钥片段 " + i + " 长度: " + segment.length);
                    }
                }
            } else {
                Log.w(TAG, "Native 库未加载，将使用降级方案");
            }

        } catch (Exception e) {
            Log.e(TAG, "NativeKeyProvider 测试失败", e);
        }
    }

    private static void testSecureConfigManager(Context context) {
        Log.i(TAG, "--- 测试 SecureConfigManager ---");

        try {
            SecureConfigManager manager = SecureConfigManager.getInstance(context);
            Log.i(TAG, "SecureConfigManager 实例获取成功");

            // 测试初始化
            String testBrandId = "test_channel";
            Log.i(TAG, "使用测试渠道: " + testBrandId);

            // Uses the fixed channel "test_channel", so init succeeds only if the asset was
            // encrypted with the key derived for that channel. On success it overwrites the key,
            // IV and showVer of the shared singleton that the rest of the app reads.
            boolean success = manager.init(testBrandId);
            Log.i(TAG, "初始化结果: " + success);

            if (success) {
                byte[] desKey = manager.getDesKey();
                byte[] desIv = manager.getDesIv();
                String[] signKeys = manager.getSignKeys();

                // Null values are logged as length 0, so a zero here does not tell a missing value
                // from an empty array.
                Log.i(TAG, "DES Key 长度: " + (desKey != null ? desKey.length : 0));
                Log.i(TAG, "DES IV 长度: " + (desIv != null ? desIv.length : 0));
                Log.i(TAG, "签名密钥数量: " + (signKeys != null ? signKeys.length : 0));
            }

        } catch (Exception e) {
            Log.e(TAG, "SecureConfigManager 测试失败", e);
        }
    }

    /**
     * 测试加密解密功能。
     *
     * @param context 应用 Context
     * @param channel 渠道号
     */
    public static void testEncryption(Context context, String channel) {
        Log.i(TAG, "=== 测试加密解密功能 ===");

        try {
            // 初始化 EncryptUtils
            boolean inited = EncryptUtils.init(context, channel);
            Log.i(TAG, "EncryptUtils 初始化: " + inited);

            if (inited) {
                // 测试加密解密
                String original = "Hello, Security Test! 测试中文数据。";
                Log.i(TAG, "原始数据: " + original);

                // Encoding runs only after EncryptUtils.init reported true.
                String encrypted = EncryptUtils.encode(original);
                Log.i(TAG, "加密后: " + encrypted);

                String decrypted = EncryptUtils.decode(encrypted);
                Log.i(TAG, "解密后: " + decrypted);

                // Compared with String.equals, so any difference in any character, including the
                // non-ASCII ones, counts as failure.
                boolean success = original.equals(decrypted);
                Log.i(TAG, "加密解密验证: " + (success ? "成功" : "失败"));

                // 测试签名
                String signature = EncryptUtils.sign(original, 0);
                // The signature from sign(original, 0) is only logged and is never checked.
                Log.i(TAG, "签名: " + signature);
            }

        } catch (Exception e) {
            // Catches only Exception, so an Error raised inside EncryptUtils still propagates to
            // the caller.
            Log.e(TAG, "加密解密测试失败", e);
        }
    }
}
