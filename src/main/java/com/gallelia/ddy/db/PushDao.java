/*
 * Stores received push messages in SQLite through PushSQLiteHelper, keyed by messageId. Insert,
 * delete and the two queries each open a database from the shared static helper and close it
 * before returning. isExist combines the query with an insert or delete, turning a messageId's
 * presence on or off per call. The cached database fields are only read by closeDB.
 */
package com.gallelia.ddy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.PushInfo;

import java.util.ArrayList;
import java.util.List;

public class PushDao {
    private static PushSQLiteHelper pushHelper;
    private static final String TAG = "PushDao";

    /**
     * The helper field is static, so each new PushDao replaces the helper every instance uses.
     */
    public PushDao() {
        pushHelper = new PushSQLiteHelper(BaseApplication.getInstance());
    }

    // 向数据库中添加PushInfo
    public void insertPushInfo(PushInfo pushInfo) {
        SQLiteDatabase database = pushHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PushSQLiteHelper.pushTitle, pushInfo.pushTitle);
        cv.put(PushSQLiteHelper.pushContent, pushInfo.pushContent);
        cv.put(PushSQLiteHelper.title, pushInfo.title);
        cv.put(PushSQLiteHelper.url, pushInfo.url);
        cv.put(PushSQLiteHelper.messageId, pushInfo.messageId);
        cv.put(PushSQLiteHelper.messageTime, pushInfo.messageTime);
        cv.put(PushSQLiteHelper.ShowRedPoint, pushInfo.ShowRedPoint);
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, so
        // the logged rowID is the only sign of a failed insert.
        long rowID = database.insert(PushSQLiteHelper.TABLE_NAME, null, cv);
        Log.e(TAG, "insertPushInfo: rowID= " + rowID);
        database.close();
    }

    /**
     * Cached handle read only by closeDB; the CRUD methods open their own database from the helper
     * instead.
     */
    private SQLiteDatabase writableDatabase;
    private SQLiteDatabase getWritableDatabase(){
        if (writableDatabase == null) {
            writableDatabase= pushHelper.getWritableDatabase();
        }
        return writableDatabase;
    }
    // 通过PushInfo中的messageId删除一个对象
    public void deletePushInfo(PushInfo pushInfo) {
        // Removes every row whose messageId equals the given one, using a bound argument so the id
        // needs no escaping.
        SQLiteDatabase database = pushHelper.getWritableDatabase();
        int affectedRows = database.delete(PushSQLiteHelper.TABLE_NAME,
                PushSQLiteHelper.messageId + " = ?",
                new String[]{pushInfo.messageId});
        Log.e(TAG, "insertPushInfo: affected= " + affectedRows);
        database.close();
    }


    // 通过messageId查询
    public PushInfo queryPushInfoByMessageId(String messageId) {
        // Returns null when no row matches; with duplicate messageIds only the first row the
        // cursor yields is mapped.
        SQLiteDatabase database = pushHelper.getReadableDatabase();
        Cursor cursor = database.query(PushSQLiteHelper.TABLE_NAME,
                null,
                PushSQLiteHelper.messageId + " = ?",
                new String[] {messageId},
                null,
                null,
                null);
        PushInfo pushInfo = null;
        if (cursor == null) {
            return pushInfo;
        }
        if (cursor.moveToNext()) {
            pushInfo = new PushInfo();
            pushInfo.pushTitle = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.pushTitle));
            pushInfo.pushContent = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.pushContent));
            pushInfo.title = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.title));
            pushInfo.url = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.url));
            pushInfo.messageId = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.messageId));
            pushInfo.messageTime = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.messageTime));
            pushInfo.ShowRedPoint = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.ShowRedPoint));
        }
        // Both the cursor and the database are closed before returning, so the returned PushInfo
        // holds copied strings only.
        cursor.close();
        database.close();
        return pushInfo;
    }

    private SQLiteDatabase readableDatabase;
    private SQLiteDatabase getReadableDatabase() {
        if (readableDatabase == null) {
            readableDatabase = pushHelper.getReadableDatabase();
        }
        return readableDatabase;
    }

    // 查询全部的数据
    public List<PushInfo> queryAll() {
        SQLiteDatabase database = pushHelper.getReadableDatabase();
        List<PushInfo> pushInfoList = new ArrayList<>();
        Cursor cursor = database.query(PushSQLiteHelper.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.pushTitle = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.pushTitle));
            pushInfo.pushContent = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.pushContent));
            pushInfo.title = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.title));
            pushInfo.url = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.url));
            pushInfo.messageId = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.messageId));
            pushInfo.messageTime = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.messageTime));
            pushInfo.ShowRedPoint = cursor.getString(cursor.getColumnIndexOrThrow(PushSQLiteHelper.ShowRedPoint));
            pushInfoList.add(pushInfo);
        }
        cursor.close();
        database.close();
        return pushInfoList;
    }

    /**
     * Toggles the message's presence and reports the state before the call: the first call for id
     * "a" inserts it and returns false, the next deletes it and returns true. An empty or null
     * messageId returns false without touching the database.
     */
    public boolean isExist(PushInfo pushInfo) {
        boolean isExist = false;
        if( TextUtils.isEmpty(pushInfo.messageId)){
            return false;
        }
        PushInfo push = queryPushInfoByMessageId(pushInfo.messageId);
        Log.e("sql", "isExist: " + pushInfo.messageId);
        if (push != null) {
            isExist = true;
        }
        if (isExist) {
            deletePushInfo(pushInfo);
        }else {
            insertPushInfo(pushInfo);
        }
        return isExist;
    }



    /**
     * Closes only the two cached handles, and only when they exist and are still open.
     */
    public void closeDB() {
        if(writableDatabase!=null && writableDatabase.isOpen())
            writableDatabase.close();
        if(readableDatabase!=null && readableDatabase.isOpen())
            readableDatabase.close();

    }

}
