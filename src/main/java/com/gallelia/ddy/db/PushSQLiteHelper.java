/*
 * Defines the push message database, its single table and the column names PushDao reads and
 * writes. The table is created on first open, and any version change rebuilds it from scratch.
 */
package com.gallelia.ddy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "push.db"; //数据库名
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    private static final int DB_VERSION = 2; //数据库版本

    public static final String TABLE_NAME = "pushInfo_tb"; //表名
    public static final String pushTitle = "pushTitle";
    public static final String pushContent = "pushContent";
    public static final String title = "title";
    public static final String url = "url";
    public static final String messageId = "messageId";
    public static final String messageTime = "messageTime";
    public static final String ShowRedPoint = "ShowRedPoint";

    public PushSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, and messageId and messageTime are NOT NULL, so rows lacking either
        // are rejected; messageId is not declared unique, so duplicate ids can be stored.
        db.execSQL("create table if not exists " +
                TABLE_NAME + " (" +
                "_id integer primary key autoincrement," +
                pushTitle + " text," +
                pushContent + " text," +
                title + " text," +
                url + " text," +
                messageId + " text" + " not null," +
                messageTime + " text" + " not null," +
                ShowRedPoint + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       // Dropping and recreating discards every stored push on any version change; there is no
       // migration of old rows.
       db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


}
