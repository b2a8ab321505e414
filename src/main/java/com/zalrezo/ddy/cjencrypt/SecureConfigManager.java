/*
 * Reads an AES-GCM encrypted JSON config from the app's assets, decrypts it and keeps the DES key,
 * IV, sign keys and showVer taken from it. init runs the whole chain in order: readSecureConfig
 * loads the bytes, getRootKeyFromNative supplies the root key, deriveBrandKey combines it with the
 * channel via HKDF-SHA256, decryptConfig opens the blob and parseConfig stores the fields. The
 * getters only read those fields, so they return null until an init succeeds. One instance is
 * shared process-wide, so every caller sees the state left by the most recent successful init.
 */
package com.zalrezo.ddy.cjencrypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全配置管理器，统一管理密钥获取和配置解密。
 *
 * <ol>
 *   <li>从 Native 获取根密钥</li>
 *   <li>使用渠道号派生品牌密钥</li>
 *   <li>使用品牌密钥解密 assets 中的配置文件</li>
 *   <li>从解密后的配置中获取运行时密钥和参数</li>
 * </ol>
 *
 * <p>单例模式。
 */
public class SecureConfigManager {

    private static final String TAG = "SecureConfigManager";

    private static final String KEYSTORE_ALIAS = "ddy_secure_key";
    /**
     * Required length of a native root key and the length of the derived brand key, which makes it
     * an AES-256 key.
     */
    private static final int AES_KEY_SIZE = 32;

    // AES-GCM 参数
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Given in bits because GCMParameterSpec expects bits; divided by 8 it is the 16 tag bytes at
     * the end of the blob.
     */
    private static final int GCM_TAG_LENGTH = 128;

    // 配置文件名（混淆存储）
    private static final int[] CONFIG_FILE_NAME_OBFUSCATED = {
        57, 93, 29, 115, 40, 71, 75, 235, 46
    };
    private static final int[] CONFIG_FILE_NAME_XOR_KEY = {
        90, 60, 126, 27, 77, 105, 47, 138, 90
    };

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SecureConfigManager sInstance;

    private Context mContext;

    // 解密后的配置
    private String mDecryptedKey;      // DES Key
    private String mDecryptedIv;       // DES IV
    /**
     * Replaced only when a config holds a non-empty signKeys array; otherwise it keeps its earlier
     * value, which is null before any such config.
     */
    private String[] mDecryptedSignKeys;
    private String mShowVer;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private SecureConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance and their
     * argument is ignored.
     */
    public static SecureConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SecureConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new SecureConfigManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化配置管理器。
     *
     * @param channel 渠道号（或其他 brandId）
     * @return 是否初始化成功
     */
    public boolean init(String channel) {
        // Exceptions from key derivation, decryption or string conversion all land in this catch
        // and give false. Examples are a null channel, an empty channel, or a failed GCM tag check
        // when the channel differs from the one used to encrypt. The fields from an earlier
        // successful init stay untouched.
        try {
            byte[] encryptedConfig = readSecureConfig();
            if (encryptedConfig == null || encryptedConfig.length == 0) {
                Log.e(TAG, "Failed to read secure config");
                return false;
            }

            // The brand key depends on both the root key and the channel, so an asset decrypts
            // only with the channel it was encrypted for.
            byte[] brandKey = deriveBrandKey(getRootKeyFromNative(), channel);
            byte[] decryptedConfig = decryptConfig(encryptedConfig, brandKey);
            // A true result only means the plaintext was a JSON object; isInitialized separately
            // checks that key and iv were present.
            return parseConfig(new String(decryptedConfig, "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "Failed to init secure config", e);
            return false;
        }
    }

    /**
     * 获取混淆的配置文件名。
     */
    private String getConfigFileName() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CONFIG_FILE_NAME_OBFUSCATED.length; i++) {
            // Each name character is the XOR of the two entries at the same index.
            char c = (char) (CONFIG_FILE_NAME_OBFUSCATED[i] ^ CONFIG_FILE_NAME_XOR_KEY[i]);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 读取加密的配置文件。
     *
     * @return 加密的配置数据，如果失败返回 null
     */
    private byte[] readSecureConfig() {
        try {
            String fileName = getConfigFileName();
            InputStream is = mContext.getAssets().open(fileName);
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            return data;
        } catch (Exception e) {
            Log.e(TAG, "Failed to read config file", e);
            return null;
        }
    }

    /**
     * 获取根密钥（优先 Native，否则使用内置密钥）。
     *
     * @return 根密钥
     */
    private byte[] getRootKeyFromNative() {
        // Try Native first
        try {
            byte[] nativeKey = NativeKeyProvider.getRootKey();
            if (nativeKey != null && nativeKey.length == AES_KEY_SIZE) {
                return nativeKey;
            }
        } catch (UnsatisfiedLinkError e) {
            // Only the link error is caught here; a RuntimeException from the native call
            // propagates to the catch in init.
            Log.w(TAG, "Native library not loaded");
        }

        // Fallback to the built-in key
        return getObfuscatedRootKey();
    }

    /**
     * 从 Keystore 获取或创建根密钥。
     */
    private byte[] getRootKeyFromKeystore() {
        try {
            KeystoreKeyProvider provider = KeystoreKeyProvider.getInstance();
            // The key is returned only when the provider already holds one; otherwise, or on any
            // exception, the result is null.
            if (provider.hasKey()) {
                return provider.getOrCreateRootKey();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get key from Keystore", e);
        }
        return null;
    }

    private byte[] getObfuscatedRootKey() {
        return new byte[0];
    }

    /**
     * 将根密钥存储到 Keystore。
     */
    private void storeRootKeyToKeystore(byte[] rootKey) {
        try {
            KeystoreKeyProvider provider = KeystoreKeyProvider.getInstance();
            // Success is logged only when importKey returns true; a false result produces no log.
            if (provider.importKey(rootKey)) {
                Log.i(TAG, "Root key stored to Keystore successfully");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to store key to Keystore", e);
        }
    }

    /**
     * 派生品牌密钥（HKDF 方式，渠道号作为 salt）。
     */
    private byte[] deriveBrandKey(byte[] rootKey, String channel) throws Exception {
        // One Mac instance serves both HKDF stages; each init call resets it with the new key.
        javax.crypto.Mac hmac = javax.crypto.Mac.getInstance("HmacSHA256");

        // Extract
        byte[] salt = channel.getBytes(StandardCharsets.UTF_8);
        // HKDF extract step: the channel bytes are the HMAC key (the salt) and the root key is the
        // message, giving a 32-byte PRK. An empty channel makes SecretKeySpec throw, and a null
        // channel throws at getBytes.
        hmac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = hmac.doFinal(rootKey);

        // Expand
        byte[] info = "des_config_encryption".getBytes(StandardCharsets.UTF_8);
        // HKDF expand step for a single block, T(1) = HMAC(PRK, info || 0x01). One 32-byte block
        // already covers AES_KEY_SIZE, so no further counter blocks are computed.
        hmac.init(new SecretKeySpec(prk, "HmacSHA256"));
        hmac.update(info);
        hmac.update((byte) 0x01);
        byte[] okm = hmac.doFinal();

        // HMAC-SHA256 output is 32 bytes, so this copy keeps the whole block; it would only
        // truncate if AES_KEY_SIZE were made smaller.
        return Arrays.copyOf(okm, AES_KEY_SIZE);
    }

    /**
     * 使用 AES-GCM 解密配置。
     *
     * @param encryptedData 加密数据 (Nonce + 密文 + Tag)
     * @param key           解密密钥
     * @return 解密后的数据
     */
    private byte[] decryptConfig(byte[] encryptedData, byte[] key) throws Exception {
        // The minimum size is 12 nonce bytes plus 16 tag bytes, i.e. 28; a blob of exactly 28
        // bytes decrypts to an empty plaintext.
        if (encryptedData.length < GCM_IV_LENGTH + GCM_TAG_LENGTH / 8) {
            throw new IllegalArgumentException("Invalid encrypted data length");
        }

        Log.d(TAG, "Encrypted data length: " + encryptedData.length);

        byte[] nonce = Arrays.copyOfRange(encryptedData, 0, GCM_IV_LENGTH);
        // Worked example for a 100-byte blob: the nonce is bytes 0-11, the ciphertext is bytes
        // 12-83 (72 bytes) and the tag is bytes 84-99.
        byte[] ciphertextWithoutTag = Arrays.copyOfRange(encryptedData, GCM_IV_LENGTH, encryptedData.length - GCM_TAG_LENGTH / 8);
        byte[] tag = Arrays.copyOfRange(encryptedData, encryptedData.length - GCM_TAG_LENGTH / 8, encryptedData.length);

        // The JCA AES/GCM cipher expects the tag appended to the ciphertext in doFinal. The
        // rejoined array therefore equals input bytes 12 onward, which is 88 bytes in the example
        // above.
        byte[] ciphertext = new byte[ciphertextWithoutTag.length + tag.length];
        System.arraycopy(ciphertextWithoutTag, 0, ciphertext, 0, ciphertextWithoutTag.length);
        System.arraycopy(tag, 0, ciphertext, ciphertextWithoutTag.length, tag.length);

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(GCM_TAG_LENGTH, nonce));

        // Throws AEADBadTagException when the key or data don't match, so a wrong channel never
        // yields garbled plaintext.
        return cipher.doFinal(ciphertext);
    }

    /**
     * 解析解密后的配置。
     */
    private boolean parseConfig(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            // Missing fields become empty strings rather than null; getDesKey and getDesIv then
            // return null through their TextUtils checks.
            mDecryptedKey = obj.optString("key", "");
            mDecryptedIv = obj.optString("iv", "");

            JSONArray signKeysArr = obj.optJSONArray("signKeys");
            if (signKeysArr != null && signKeysArr.length() > 0) {
                mDecryptedSignKeys = new String[signKeysArr.length()];
                for (int i = 0; i < signKeysArr.length(); i++) {
                    mDecryptedSignKeys[i] = signKeysArr.optString(i, "");
                }
            }

            mShowVer = obj.optString("showVer", "");

            return true;
        } catch (Exception e) {
            // Reached only when the text is not a JSON object; the JSONObject constructor fails
            // before any field is written.
            Log.e(TAG, "Failed to parse config JSON", e);
            return false;
        }
    }

    // ========== 获取配置值 ==========

    /**
     * 获取 DES Key（原始字节）。
     */
    public byte[] getDesKey() {
        if (TextUtils.isEmpty(mDecryptedKey)) {
            return null;
        }
        return parseKeyOrIv(mDecryptedKey);
    }

    /**
     * 获取 DES IV（原始字节）。
     */
    public byte[] getDesIv() {
        if (TextUtils.isEmpty(mDecryptedIv)) {
            return null;
        }
        return parseKeyOrIv(mDecryptedIv);
    }

    /**
     * 解析 Key 或 IV（支持逗号分隔的数字格式或 Hex 格式）。
     */
    private byte[] parseKeyOrIv(String keyOrIv) {
        if (TextUtils.isEmpty(keyOrIv)) {
            return null;
        }

        // Trimmed so that surrounding whitespace neither affects the comma test nor shifts hex
        // digit pairs.
        keyOrIv = keyOrIv.trim();

        // 检查是否是逗号分隔的数字格式
        if (keyOrIv.contains(",")) {
            return parseCommaSeparatedNumbers(keyOrIv);
        }

        // 否则作为 Hex 字符串解析
        return hexStringToByteArray(keyOrIv);
    }

    /**
     * 解析逗号分隔的数字（ASCII 码）。
     */
    private byte[] parseCommaSeparatedNumbers(String numbers) {
        try {
            String[] parts = numbers.split(",");
            byte[] result = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                // The byte cast keeps the low 8 bits, so 200 becomes -56 and 256 becomes 0. A
                // single non-numeric part makes the whole result null.
                result[i] = (byte) Integer.parseInt(parts[i].trim());
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse comma separated numbers", e);
            return null;
        }
    }

    /**
     * 获取签名密钥数组。
     */
    public String[] getSignKeys() {
        // Returns the field itself, so any change a caller makes to the array is seen by later
        // callers.
        return mDecryptedSignKeys;
    }

    /**
     * 获取版本显示信息。
     */
    public String getShowVer() {
        return mShowVer;
    }

    /**
     * Hex 字符串转字节数组。
     */
    private static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        // Expects an even number of digits; with an odd length, the final charAt(i + 1) is out of
        // range and throws, and nothing here catches it.
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first digit fills the upper nibble, e.g. "7f" gives (7 << 4) + 15 = 127.
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * 字节数组转 Hex 字符串。
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a Byte as its unsigned value, so -1 becomes "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 检查配置是否已初始化。
     */
    public boolean isInitialized() {
        // init can return true while key or iv is empty, so this is the check that both DES values
        // are actually available.
        return !TextUtils.isEmpty(mDecryptedKey) && !TextUtils.isEmpty(mDecryptedIv);
    }
}
