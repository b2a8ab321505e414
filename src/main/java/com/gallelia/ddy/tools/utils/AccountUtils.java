/*
 * Remembers login credentials in two encrypted shared-preferences entries: a list of saved
 * accounts keyed by userName, and a separate current account. Both are cached in fields that the
 * constructor fills, and each write serializes the value to JSON and encrypts it through
 * encString. Reads go through decString and Gson, with empty or failed data replaced by an empty
 * list or a blank placeholder account.
 */
package com.gallelia.ddy.tools.utils;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.cjencrypt.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.ui.login.bean.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 账号管理
 */

public class AccountUtils {

    /**
     * Saved accounts, most recently added first; loaded once and then changed in place.
     */
    private List<AccountInfo> accountInfos;

    /**
     * Cached current account. It is null only after saveCurrentAccount(null), until
     * getCurrentAccount is next called.
     */
    private AccountInfo currentAccount;

    public List<AccountInfo> getAllAccount() {

        if (accountInfos == null) {
            // Reads the stored list only while the cache is null; decryption failure yields "",
            // which leads to the empty-list fallback below.
            accountInfos = GsonUtils.fromJson(decString(SharepreferenceUtils.getSharedPreferencesToString("account_info_list", "")), new TypeToken<List<AccountInfo>>() {
            }.getType());
        }

        if (accountInfos == null) {
            accountInfos = new ArrayList<>();
        }

        return accountInfos;
    }

    /**
     * 保存账号
     */
    public void putAccount(AccountInfo account){
        boolean hasAccount = false;
        for (AccountInfo accountInfoItem:accountInfos){
            // Matches on userName with equals, so a record with a null userName in the list would
            // throw here.
            if(accountInfoItem.userName.equals(account.userName)){
                // For an existing user only the password is replaced; any other fields of the
                // incoming object are ignored.
                accountInfoItem.passWord = account.passWord;
                hasAccount = true;
                break;
            }
        }
        if(!hasAccount){
            // New accounts go to index 0, so the newest login appears first.
            accountInfos.add(0, account);
        }
        saveAccountList();
    }

    /**
     * 移除账号
     */
    public void removeAccount(AccountInfo account){
        for (Iterator<AccountInfo> it = accountInfos.iterator(); it.hasNext();) {
            AccountInfo s = it.next();
            // Removes the first entry with the same userName and stops, then persists the
            // shortened list.
            if (s.userName.equals(account.userName)) {
                it.remove();
                break;
            }
        }
        saveAccountList();
    }


    public AccountInfo getCurrentAccount() {
        if (currentAccount == null) {
            // Loads the current account only when no cached one exists.
            currentAccount = GsonUtils.fromJson(decString(SharepreferenceUtils.getSharedPreferencesToString("account_info_current", "")), AccountInfo.class);
        }
        if(currentAccount == null){
            // The blank placeholder is cached but not saved, so storage stays empty until
            // saveCurrentAccount is called.
            currentAccount = new AccountInfo();
            currentAccount.userName = "";
            currentAccount.passWord = "";
        }
        return currentAccount;
    }

    public void saveCurrentAccount(AccountInfo accountInfo) {
        this.currentAccount = accountInfo;
        // Passing null clears both the cache and the stored entry; the next getCurrentAccount then
        // returns the blank placeholder.
        SharepreferenceUtils.setSharedPreferencesToString("account_info_current", accountInfo !=null ? encString(GsonUtils.toJson(accountInfo)) : "");
    }

    private void saveAccountList(){
        // An empty list is stored as "" instead of encrypted JSON.
        SharepreferenceUtils.setSharedPreferencesToString("account_info_list", !Utils.isCollectionEmpty(accountInfos) ?
                encString(GsonUtils.toJson(accountInfos)) : "");
    }

    /**
     * Returns "" for empty input or when the encoder throws.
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

    /**
     * Returns "" for empty input or when decoding throws, so callers fall back to empty defaults.
     */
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
     * Loads both the list and the current account up front, so putAccount and removeAccount can
     * use accountInfos without a null check.
     */
    private AccountUtils() {
        getAllAccount();
        getCurrentAccount();
    }

    private static class LazyHolder {
        private static final AccountUtils INSTANCE = new AccountUtils();
    }

    public static AccountUtils getInstance() {
        return AccountUtils.LazyHolder.INSTANCE;
    }
}
