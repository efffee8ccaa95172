/*
 * Defines and opens the shaibar.db SQLite database at version 1, with two tables: comment_table
 * holds a comment id, two parent ids and content, and list_table holds thread ids. onCreate drops
 * both tables before creating them. onUpgrade only logs, so a version bump leaves the existing
 * tables as they are.
 */
package com.synero.module.shaibar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShaiBarDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "shaibar.db";
    private static final int DATABASE_VERSION = 1;
    private final String TAG = "ShaiBarDatabaseHelper";
    public static final String TABLE_COMMENT = "comment_table";
    public static final String TABLE_LIST = "list_table";
    /**
     * 创建表的sql语句
     */
    private final String CREATE_COMMENT_TABLE_SQL = " CREATE TABLE IF NOT EXISTS " + TABLE_COMMENT +
            " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
            "comment_id TEXT, top_pid TEXT, pid TEXT," +
            "content TEXT)";

    /**
     * Both tables use an autoincrement _id as primary key, and no other column has a uniqueness
     * rule, so the same id can be stored more than once.
     */
    private final String CREATE_LIST_TABLE_SQL = " CREATE TABLE IF NOT EXISTS " + TABLE_LIST +
            " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
            "thread_id TEXT)";


    public ShaiBarDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public ShaiBarDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means creation always starts from empty tables.
        deleteTable(db);
        db.execSQL(CREATE_COMMENT_TABLE_SQL);
        db.execSQL(CREATE_LIST_TABLE_SQL);
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "onUpgrade");
    }

    private void deleteTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
    }

}
