/*
 * Defines the city table's name and columns and creates the table the first time a per-city
 * database file is opened. An upgrade drops the table, losing all its rows, and recreates it
 * empty.
 */
package com.synero.module.weather.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synero.module.framework.utils.AppCenter;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String ID = "_id";
	public static final String CITY_TABLE = "citytable";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_PINGYIN = "pinyin";
	public static final String CITY_FIRSTLETTER = "firstletter";

	public static final int DATABASE_VERSION = 1;
	/**
	 * The file name is prefixed with the configured city id, read once when this class loads, so a
	 * later change to that id does not switch files.
	 */
	public static final String DATABASE_NAME = AppCenter.INSTANCE.appConfig().getCityId()+"city.db";

	private static final String DATABASE_CREATE =
		"create table if not exists " + CITY_TABLE
		+ "( " + ID + " integer primary key autoincrement, "

		+ CITY_ID + " text not null, "

		+ CITY_NAME + " text not null, "

		+ CITY_PINGYIN + " text,"

		+ CITY_FIRSTLETTER + " text not null " + ");";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION triggers this, and every stored city must then be saved again.
		db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);
		onCreate(db);
	}
}
