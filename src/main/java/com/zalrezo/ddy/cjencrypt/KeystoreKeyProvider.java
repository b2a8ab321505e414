/*
 * Supplies a 32-byte root key through a lazily created singleton. Its constructor opens the
 * AndroidKeyStore once and records success in a flag, which every public method except
 * isHardwareBacked checks before touching the store. getOrCreateRootKey returns the encoded key
 * stored under one fixed alias, or falls to generateRootKey. On API 23+ that creates an AES-256
 * GCM key under the alias; otherwise, or on any failure, it returns 32 SecureRandom bytes that
 * this code never stores. importKey writes caller bytes under the same alias, and hasKey,
 * deleteKey and isHardwareBacked all query that alias.
 */
package com.zalrezo.ddy.cjencrypt;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Log;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Android Keystore 密钥提供者
 * 用于生成和管理 256 bit 根密钥
 * API 23 及以上使用 AndroidKeyStore 生成，API 23 以下回退到 SecureRandom 生成
 */
public class KeystoreKeyProvider {
    
    private static final String TAG = "KeystoreKeyProvider";
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * Generation, import, lookup and deletion all share this one alias, so at most one root key
     * entry exists, and importing overwrites a generated key.
     */
    private static final String KEYSTORE_ALIAS = "ddy_root_key_alias";
    
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile KeystoreKeyProvider sInstance;
    private KeyStore mKeyStore;
    /**
     * Stays false for the life of the singleton if loading failed, because the constructor runs
     * only once and nothing retries it.
     */
    private boolean mIsInitialized = false;
    
    private KeystoreKeyProvider() {
        try {
            // 初始化 KeyStore
            mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            // A KeyStore must be loaded before use; AndroidKeyStore takes no input stream, so null
            // is passed.
            mKeyStore.load(null);
            mIsInitialized = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize Keystore", e);
            // The exception is swallowed and the instance is still created, so callers learn of
            // the failure only through null or false results.
            mIsInitialized = false;
        }
    }
    
    public static KeystoreKeyProvider getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each constructing one.
        if (sInstance == null) {
            synchronized (KeystoreKeyProvider.class) {
                if (sInstance == null) {
                    sInstance = new KeystoreKeyProvider();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * 获取或创建根密钥
     * @return 密钥字节，如果失败返回null
     */
    public byte[] getOrCreateRootKey() {
        if (!mIsInitialized) {
            Log.w(TAG, "Keystore not initialized, using fallback");
            // Returning null leaves the caller to choose its own fallback.
            return null;
        }
        
        try {
            // 检查密钥是否已存在
            if (mKeyStore.containsAlias(KEYSTORE_ALIAS)) {
                // 获取已存在的密钥
                SecretKey key = (SecretKey) mKeyStore.getKey(KEYSTORE_ALIAS, null);
                if (key != null) {
                    byte[] keyBytes = key.getEncoded();
                    // If the stored key yields no encoded bytes, control falls through to
                    // generateRootKey, which writes a fresh key under the same alias.
                    if (keyBytes != null) {
                        return keyBytes;
                    }
                }
            }
            
            // 生成新密钥
            return generateRootKey();
            
        } catch (UnrecoverableKeyException e) {
            // 密钥损坏，删除后重新生成
            Log.e(TAG, "Failed to recover key, regenerating", e);
            try {
                // The damaged entry is removed first, so the regenerated key takes over the alias.
                mKeyStore.deleteEntry(KEYSTORE_ALIAS);
                return generateRootKey();
            } catch (Exception e2) {
                Log.e(TAG, "Failed to regenerate key", e2);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get or create root key", e);
            return null;
        }
    }

    /**
     * 使用外部字节的 key 将其导入到 AndroidKeystore
     * 约束：导入 key 长度必须为 32 bytes，且 API >= 22 支持导入
     * @param keyBytes 待导入的密钥字节
     * @return boolean 导入是否成功
     */
    public boolean importKey(byte[] keyBytes) {
        // Only exactly 32 bytes (256 bits) pass; a 16-byte AES-128 key fails this check and
        // reaches the error log below.
        if (mIsInitialized && keyBytes != null && keyBytes.length == 32) {
            // 使用 AndroidKeyStore 的 SecretKeyEntry 导入
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKeySpec);

                // On API 23+ the imported key gets the same purposes, GCM mode and no padding as a
                // generated key, so both can serve the same cipher calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // API 23+ 使用 KeyProtection 指定用途
                    KeyProtection protection = new KeyProtection.Builder(
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setUserAuthenticationRequired(false)
                            .build();
                    mKeyStore.setEntry(KEYSTORE_ALIAS, entry, protection);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // API 22 不支持 KeyProtection，直接设置
                    mKeyStore.setEntry(KEYSTORE_ALIAS, entry, null);
                } else {
                    // API < 22 不支持导入
                    Log.w(TAG, "Key import not supported below API 22");
                    return false;
                }

                Log.i(TAG, "Key imported to Keystore successfully");
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Failed to import key to Keystore", e);
                return false;
            }
        }
        Log.e(TAG, "Invalid parameters for key import");
        return false;
    }
    
    /**
     * 生成根密钥
     */
    private byte[] generateRootKey() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
                
                // Randomized encryption is turned off so callers may pass their own GCM IVs
                // instead of having the keystore pick them.
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                        KEYSTORE_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setKeySize(256)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .setUserAuthenticationRequired(false)
                        .build();
                
                keyGenerator.init(spec);
                SecretKey secretKey = keyGenerator.generateKey();
                
                // This is the value getOrCreateRootKey hands back, so the caller receives whatever
                // getEncoded returns here.
                return secretKey.getEncoded();
            }
            // API < 23，回退到随机密钥
            Log.w(TAG, "API < 23, using SecureRandom fallback");
            return generateRandomKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            Log.e(TAG, "Algorithm or provider not available", e);
            // Every failure path ends in generateRandomKey, so this method does not itself report
            // failure with null.
            return generateRandomKey();
        } catch (Exception e) {
            Log.e(TAG, "Failed to generate root key", e);
            return generateRandomKey();
        }
    }
    
    /**
     * 生成随机密钥（fallback）
     */
    private byte[] generateRandomKey() {
        try {
            byte[] key = new byte[32];
            // SHA1PRNG is tried first; if no provider offers it, the catch below uses the platform
            // default SecureRandom, so both paths still fill 32 bytes.
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(key);
            return key;
        } catch (NoSuchAlgorithmException e) {
            // 最后的fallback
            Log.e(TAG, "SHA1PRNG not available", e);
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            return key;
        }
    }
    
    /**
     * 检查密钥是否存在
     */
    public boolean hasKey() {
        if (!mIsInitialized) {
            return false;
        }
        
        try {
            // Reports only whether an entry exists under the alias, not whether its key material
            // can be read.
            return mKeyStore.containsAlias(KEYSTORE_ALIAS);
        } catch (Exception e) {
            Log.e(TAG, "Failed to check key existence", e);
            return false;
        }
    }
    
    /**
     * 删除密钥
     */
    public boolean deleteKey() {
        if (!mIsInitialized) {
            return false;
        }
        
        try {
            if (mKeyStore.containsAlias(KEYSTORE_ALIAS)) {
                mKeyStore.deleteEntry(KEYSTORE_ALIAS);
                return true;
            }
            // False covers three cases: nothing stored under the alias, an unloaded store, or a
            // keystore error.
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Failed to delete key", e);
            return false;
        }
    }
    
    /**
     * 检查是否使用硬件密钥库
     */
    public boolean isHardwareBacked() {
        // Below API 23 this always returns false; above it, true requires an entry under the
        // alias, and from API 28 that entry must also be a SecretKeyEntry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (mKeyStore.containsAlias(KEYSTORE_ALIAS)) {
                    // API 23-27 视为硬件；API 28+ 要求条目为 SecretKeyEntry
                    return Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                            || mKeyStore.getEntry(KEYSTORE_ALIAS, null) instanceof KeyStore.SecretKeyEntry;
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to check hardware backing", e);
            }
        }
        return false;
    }
}
