/*
 * Opens the app's ORMLite SQLite database and makes sure the APK download table and the
 * ClipboardBean table exist. Creation and upgrade both go through createTables, which only creates
 * missing tables.
 */
package com.gallelia.ddy.ui.update.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.gallelia.ddy.db.ClipboardBean;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.zalrezo.ddy.base.utils.CLog;

import java.sql.SQLException;

/**
 * app 的 ORMLite 数据库：apk 下载记录与剪贴板槽位。
 * 通过 OpenHelperManager.getHelper(context, DDYOrmLiteOpenHelper.class) 获取。
 */
public class DDYOrmLiteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DDYOrmLiteOpenHelper";
    private static final String DATABASE_NAME = "ddy_ormlite.db";
    /**
     * Raising this number makes SQLite call onUpgrade on existing installs, which only adds new
     * tables. Column changes to existing tables are not applied.
     */
    private static final int DATABASE_VERSION = 1;

    public DDYOrmLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 只补建缺少的表，已有数据保留
        createTables(connectionSource);
    }

    /**
     * Both tables are created in one try block, so a failure on the first also skips the second.
     * The error is only logged, and later DAO calls may then fail.
     */
    private void createTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ApkDownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ClipboardBean.class);
        } catch (SQLException e) {
            CLog.e(TAG, "create tables failed: " + e.getMessage());
        }
    }
}
