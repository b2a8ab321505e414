/*
 * Keeps a list of saved account token records, keyed by RealUCID, in one encrypted
 * shared-preferences string and caches it in memory. The constructor loads the list through
 * getAllAccount before any other method runs, so the other methods can use accountInfos directly.
 * Every change (add, update with isSave, remove) serializes the whole list to JSON, encrypts it
 * through encString and writes it back under the same key. Reading reverses this through decString
 * and Gson.
 */
package com.gallelia.ddy.tools.utils;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.cjencrypt.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.ui.my.bean.AccountTokenInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 账号管理
 */

public class AccountTokenUtils {

    /**
     * In-memory cache shared by all methods; getAllAccount hands out this same list, so changes a
     * caller makes to it affect the cache but are not written until one of the save paths runs.
     */
    private List<AccountTokenInfo> accountInfos;

    public List<AccountTokenInfo> getAllAccount() {

        // Loads from storage only on first use. The stored string is decrypted first, and an empty
        // or undecryptable value reaches Gson as "".
        if (accountInfos == null) {
            accountInfos = GsonUtils.fromJson(decString(SharepreferenceUtils.getSharedPreferencesToString("account_token_info_list", "")), new TypeToken<List<AccountTokenInfo>>() {

            }.getType());
        }

        // If nothing was stored or parsing gave null, an empty list is used, so callers never
        // receive null.
        if (accountInfos == null) {
            accountInfos = new ArrayList<>();
        }

        return accountInfos;
    }

    /**
     * 保存账号
     */
    public void putAccount(AccountTokenInfo account) {
        // Runs the update without saving, so a new record is appended at the end and the list is
        // written only once, by the line below.
        if (!updateAccount(account, false)) {
            accountInfos.add(account);
        }
        saveAccountList();
    }

    /**
     * 更新账号
     */
    public boolean updateAccount(AccountTokenInfo account, boolean isSave) {
        boolean bOk = false;
        // Only the first record with a matching RealUCID gets the incoming fields through copy;
        // later duplicates are left untouched.
        for (AccountTokenInfo accountInfoItem : accountInfos) {
            if (accountInfoItem.RealUCID == account.RealUCID) {
                accountInfoItem.copy(account);
                bOk = true;
                break;
            }
        }
        // When isSave is false the change stays in memory only, as putAccount relies on to avoid a
        // double write.
        if (isSave) {
            saveAccountList();
        }
        return bOk;
    }

    /**
     * 是否有当前账号
     */
    public boolean hasAccount(long RealUCID) {
        for (AccountTokenInfo accountInfoItem : accountInfos) {
            if (accountInfoItem.RealUCID == RealUCID) {
                return true;
            }
        }
        return false;
    }


    /**
     * 移除账号
     */
    public void removeAccount(AccountTokenInfo account) {
        removeAccount(accountInfos, account);
        saveAccountList();
    }

    /**
     * Removes only the first record whose RealUCID matches and then stops; works on any list
     * passed in, not just the cache.
     */
    public static void removeAccount(List<AccountTokenInfo> accounts, AccountTokenInfo account) {
        for (Iterator<AccountTokenInfo> it = accounts.iterator(); it.hasNext(); ) {
            AccountTokenInfo s = it.next();
            if (s.RealUCID == account.RealUCID) {
                it.remove();
                break;
            }
        }
    }

    private void saveAccountList() {
        // An empty list is stored as "" rather than an encrypted "[]", which getAllAccount reads
        // back as an empty list.
        SharepreferenceUtils.setSharedPreferencesToString("account_token_info_list", !Utils.isCollectionEmpty(accountInfos) ?
                encString(GsonUtils.toJson(accountInfos)) : "");
    }

    /**
     * Empty input, or any exception from the encoder, gives "", so a failed encryption stores the
     * same value as an empty list.
     */
    private String encString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return EncryptUtils.encode(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String decString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return EncryptUtils.decode(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Private so that instances come only from getInstance; loading here means accountInfos is
     * non-null before any other method runs.
     */
    private AccountTokenUtils() {
        getAllAccount();
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees that only one instance is built.
     */
    private static class LazyHolder {
        private static final AccountTokenUtils INSTANCE = new AccountTokenUtils();
    }

    public static com.gallelia.ddy.tools.utils.AccountTokenUtils getInstance() {
        return com.gallelia.ddy.tools.utils.AccountTokenUtils.LazyHolder.INSTANCE;
    }
}
