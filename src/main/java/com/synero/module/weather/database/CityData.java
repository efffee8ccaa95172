/*
 * Stores and looks up cities in the SQLite table defined by DatabaseHelper. saveCitys writes a
 * batch of rows inside a single transaction. getCityId, both getCitys overloads and hasCitys each
 * open a readable database, walk a cursor, and close both before returning. Every method closes
 * the database it opened, so each call reopens it and callers never manage the connection
 * themselves.
 */
package com.synero.module.weather.database;

import static com.synero.module.weather.database.DatabaseHelper.CITY_FIRSTLETTER;
import static com.synero.module.weather.database.DatabaseHelper.CITY_ID;
import static com.synero.module.weather.database.DatabaseHelper.CITY_NAME;
import static com.synero.module.weather.database.DatabaseHelper.CITY_PINGYIN;
import static com.synero.module.weather.database.DatabaseHelper.CITY_TABLE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synero.module.weather.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityData {

	/**
	 * Each method asks this helper for a fresh database handle.
	 */
	private DatabaseHelper mCityDb;

	public CityData(Context context) {
		mCityDb = new DatabaseHelper(context);
	}

	public void saveCitys(List<CityModel> cityModles) {
		SQLiteDatabase dataBase = mCityDb.getWritableDatabase();
		// All rows in the batch commit together, and only once setTransactionSuccessful is
		// reached.
		dataBase.beginTransaction();
		try {
			for(CityModel cityMode : cityModles){
				ContentValues initialValues = new ContentValues();
				initialValues.put(CITY_ID, cityMode.getCityid());
				initialValues.put(CITY_NAME, cityMode.getCityname());
				initialValues.put(CITY_PINGYIN, cityMode.getPinyin());
				initialValues.put(CITY_FIRSTLETTER, cityMode.getFirstletter());
				// Android's insert returns -1 instead of throwing when it rejects a row, for
				// example a null value in a not-null column, so that row is skipped and the rest
				// still commit.
				dataBase.insert(CITY_TABLE, null, initialValues);
			}
			dataBase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dataBase.endTransaction();
			dataBase.close();
		}
	}
	
	public String getCityId(String cityName) {
		String cityId = "";
		SQLiteDatabase dataBase = mCityDb.getReadableDatabase();
		String sql = "SELECT " + CITY_ID + " FROM " + CITY_TABLE + " WHERE " + CITY_NAME + " = ?";
		String[] selectionArgs = new String[] { cityName };
		Cursor cursor = dataBase.rawQuery(sql, selectionArgs);
		// If several rows share the name, the last one's id wins; with no match the initial empty
		// string is returned.
		while (cursor.moveToNext()) {
			cityId = cursor.getString(cursor.getColumnIndex(CITY_ID));
		}
		cursor.close();
		dataBase.close();
		return cityId;

	}

	public ArrayList<CityModel> getCitys(String cityname) {
		ArrayList<CityModel> cityModles = new ArrayList<CityModel>();
		SQLiteDatabase dataBase = mCityDb.getReadableDatabase();
		String sql = "SELECT * FROM " + CITY_TABLE + " WHERE " + CITY_NAME + " like ?" + " or "+ CITY_PINGYIN +" like ?" +" or "+CITY_FIRSTLETTER +" like ?";
		// The same substring pattern is matched against the name, pinyin and first-letter columns,
		// so "bei" finds any city containing "bei" in any of the three; a null argument becomes
		// the pattern "%null%".
		String[] selectionArgs = new String[] { "%" + cityname + "%","%" + cityname + "%","%" + cityname + "%" };
		Cursor cursor = dataBase.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			CityModel cityMode = new CityModel();
			// Only the id and name are copied into each model; pinyin and first letter are not
			// set.
			cityMode.setCityid(cursor.getString(cursor.getColumnIndex(CITY_ID)));
			cityMode.setCityname(cursor.getString(cursor.getColumnIndex(CITY_NAME)));
			cityModles.add(cityMode);
		}
		cursor.close();
		dataBase.close();
		return cityModles;
	}
	
	public ArrayList<CityModel> getCitys() {
		ArrayList<CityModel> cityModles = new ArrayList<CityModel>();
		SQLiteDatabase dataBase = mCityDb.getReadableDatabase();
		String sql = "SELECT * FROM " + CITY_TABLE;
		Cursor cursor = dataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			CityModel cityMode = new CityModel();
			cityMode.setCityid(cursor.getString(cursor.getColumnIndex(CITY_ID)));
			cityMode.setCityname(cursor.getString(cursor.getColumnIndex(CITY_NAME)));
			cityModles.add(cityMode);
		}
		cursor.close();
		dataBase.close();
		return cityModles;
	}
	
	public boolean hasCitys(){
		boolean isFlag = false;
		SQLiteDatabase dataBase = mCityDb.getReadableDatabase();
		String sql = "SELECT * FROM " + CITY_TABLE ;
		String[] selectionArgs = new String[0];
		Cursor cursor = dataBase.rawQuery(sql, selectionArgs);
		// Any row at all makes this true; it counts the full result of a select over the whole
		// table.
		isFlag = cursor.getCount()>0;
		cursor.close();
		dataBase.close();
		return isFlag;
	}
}
