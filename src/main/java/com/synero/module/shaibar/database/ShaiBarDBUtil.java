/*
 * Stores comment rows and thread ids in the local SQLite database built by ShaiBarDatabaseHelper,
 * and reports whether a given comment_id or thread_id is already stored. Every method takes the
 * database from the shared helper, does one insert or one query, and closes the database before
 * returning. No connection stays open between calls.
 */
package com.synero.module.shaibar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ShaiBarDBUtil {
    public ShaiBarDatabaseHelper sqLiteOpenHelper;

    public ShaiBarDBUtil(Context context) {
        sqLiteOpenHelper = new ShaiBarDatabaseHelper(context);
    }

    /**
     * 添加数据
     */
    public long addData(String comment_id, String top_pid, String pid, String content) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null argument is left out of the ContentValues, so its column stays NULL in the stored
        // row.
        if (comment_id != null) {
            values.put("comment_id", comment_id);
        }
        if (top_pid != null) {
            values.put("top_pid", top_pid);
        }
        if (pid != null) {
            values.put("pid", pid);
        }
        if (content != null) {
            values.put("content", content);
        }
        // insert returns the new row id, or -1 when the insert fails.
        long value = db.insert(ShaiBarDatabaseHelper.TABLE_COMMENT, null, values);
        db.close();
        return value;
    }

    /**
     * 添加数据thread_id
     */
    public long addListData(String thread_id) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (thread_id != null) {
            values.put("thread_id", thread_id);
        }
        long value = db.insert(ShaiBarDatabaseHelper.TABLE_LIST, null, values);
        db.close();
        return value;
    }

    /**
     * 查询comment_id数据
     */
    public boolean findByComent_id(String comment_id) {
        boolean isExist = false;
        // A null id never touches the database and returns false.
        if (comment_id != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(ShaiBarDatabaseHelper.TABLE_COMMENT, null, "comment_id=?", new String[]{comment_id}, null, null, null);
            // moveToNext is true only when at least one matching row exists; duplicate rows still
            // give true.
            isExist = cursor.moveToNext();
            cursor.close();
            db.close();
        }
        return isExist;
    }

    /**
     * 查询thread_id数据
     */
    public boolean findByThread_id(String thread_id) {
        boolean isExist = false;
        if (thread_id != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(ShaiBarDatabaseHelper.TABLE_LIST, null, "thread_id=?", new String[]{thread_id}, null, null, null);
            isExist = cursor.moveToNext();
            cursor.close();
            db.close();
        }
        return isExist;
    }

}
