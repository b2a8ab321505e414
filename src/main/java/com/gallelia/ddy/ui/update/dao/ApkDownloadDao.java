/*
 * A single shared access point to the ApkDownloadInfo table. Every method is synchronized on the
 * one instance, so reads and writes from different threads run one at a time. Failures of any kind
 * end in a log line, an empty list or a silent return, so callers get no exception.
 */
package com.gallelia.ddy.ui.update.dao;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * apk 下载记录的读写，数据库出错时只记日志
 */
public class ApkDownloadDao {
    private static final String TAG = "ApkDownloadDao";
    /**
     * Created on first use inside the synchronized getInstance, so only one instance is built.
     */
    private static ApkDownloadDao INSTANCE;
    /**
     * This stays null if getDao failed in the constructor. Each method checks it and then does
     * nothing.
     */
    private Dao<ApkDownloadInfo, String> dao;

    public static synchronized ApkDownloadDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApkDownloadDao();
        }
        return INSTANCE;
    }

    private ApkDownloadDao() {
        try {
            dao = OpenHelperManager.getHelper(Utils.getApp(), DDYOrmLiteOpenHelper.class).getDao(ApkDownloadInfo.class);
        } catch (SQLException e) {
            CLog.e(TAG, "getDao failed: " + e.getMessage());
        }
    }

    /**
     * 按字段值查询，如 {"packageName": 包名}、{"identification": 下载地址}。
     * 没有结果或出错时返回空列表。
     */
    public synchronized List<ApkDownloadInfo> query(Map<String, Object> queryMap) {
        // queryForFieldValuesArgs ANDs together all entries of the map. An empty map, a null map
        // or a SQL error all lead to the empty list below.
        List<ApkDownloadInfo> result = null;
        if (dao != null && queryMap != null) {
            try {
                // 以参数方式传值，地址中的特殊字符不影响查询
                result = dao.queryForFieldValuesArgs(queryMap);
            } catch (SQLException e) {
                CLog.e(TAG, "query failed: " + e.getMessage());
            }
        }
        // Callers can iterate the result without a null check.
        return result != null ? result : new ArrayList<ApkDownloadInfo>();
    }

    /**
     * 保存下载记录，已存在（同一 identification）时更新
     */
    public synchronized void insertOrUpdate(ApkDownloadInfo apkDownloadInfo) {
        // A record without an identification cannot be matched to an existing row, so it is
        // skipped rather than written.
        if (dao == null || apkDownloadInfo == null || apkDownloadInfo.getIdentification() == null) {
            return;
        }
        try {
            dao.createOrUpdate(apkDownloadInfo);
        } catch (SQLException e) {
            CLog.e(TAG, "insertOrUpdate failed: " + e.getMessage());
        }
    }

    public synchronized void delete(ApkDownloadInfo apkDownloadInfo) {
        if (dao == null || apkDownloadInfo == null || apkDownloadInfo.getIdentification() == null) {
            return;
        }
        try {
            // Only the identification is used. Other fields of the passed object play no part in
            // choosing the row.
            dao.deleteById(apkDownloadInfo.getIdentification());
        } catch (SQLException e) {
            CLog.e(TAG, "delete failed: " + e.getMessage());
        }
    }
}
