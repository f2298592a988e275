/*
 * Wraps a SQLite database file that is opened writable as soon as the helper is built, and reads
 * rows of the my_fav_list table into string arrays or MyFavListObj lists. The two array queries
 * bind exactly one selection argument, so their selection must hold a single placeholder. After
 * cleanup closes the database, nothing reopens it: the array queries then return empty arrays and
 * the object query returns null.
 */
package com.syvibex.android.wedding_planner.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvibex.android.wedding_planner.module.MyFavListObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DBHelper.
 */
public class DBHelper {
	public static final String DB_NAME = "afinal.db";

	public static final int DB_VERSION = 1;

	private SQLiteDatabase db;

	private DBOpenHelper dbOpenHelper;

	private static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// onCreate creates no tables, so an upgrade leaves the schema unchanged and the
			// queries rely on my_fav_list already existing in the file.
			onCreate(db);
		}
	}

	public DBHelper(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		establishDb();
	}

	private void establishDb() {
		// Opening only when db is null keeps one connection per helper.
		if (this.db == null) {
			this.db = this.dbOpenHelper.getWritableDatabase();
		}
	}

	public String[] queryUserFavList(String strSelection, String strSelectionArgs) {
		if (this.db != null) {
			Cursor cursor = this.db.query("my_fav_list", new String[] {"fav_id" }, strSelection,
				new String[] {strSelectionArgs }, null, null, "city_code");
			// The result array is sized from the cursor count, so each of the nLength rows fills
			// one slot in city_code order; zero rows give an empty array.
			int nLength = cursor.getCount();
			String[] favList = new String[nLength];
			if (nLength > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < nLength; i++) {
					favList[i] = cursor.getString(cursor.getColumnIndex("fav_id"));
					cursor.moveToNext();
				}
			}
			return favList;
		} else {
			return new String[0];
		}
	}

	/**
	 * Closing and nulling db sends later queries down their closed-database branch.
	 */
	public void cleanup() {
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes a still-open database if the helper is collected before cleanup has run.
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
		}
		super.finalize();
	}

	public String[] queryDiffCityCode(String strSelection, String strSelectionArgs) {
		if (this.db != null) {
			// The leading true makes the query DISTINCT, so each city code appears once, sorted
			// ascending; rows with codes B, A, B yield {A, B}.
			Cursor cursor = this.db.query(true, "my_fav_list", new String[] {"city_code" }, strSelection,
				new String[] {strSelectionArgs }, null, null, "city_code", null);
			int nLength = cursor.getCount();
			String[] cityCodeList = new String[nLength];
			if (nLength > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < nLength; i++) {
					cityCodeList[i] = cursor.getString(cursor.getColumnIndex("city_code"));
					cursor.moveToNext();
				}
			}
			return cityCodeList;
		} else {
			return new String[0];
		}
	}

	public List<MyFavListObj> queryUserFavListObj(String[] colums, String strSelection, String[] strSelectionArgs) {
		if (this.db != null) {
			// The caller's column list must include fav_id, fav_isdel, fav_time, update_time and
			// fav_type, because each is looked up by name below and getColumnIndex gives -1 for a
			// missing one.
			Cursor cursor = this.db.query("my_fav_list", colums, strSelection, strSelectionArgs, null, null, null);
			int nLength = cursor.getCount();
			List<MyFavListObj> listObj = new ArrayList<MyFavListObj>();
			if (nLength > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < nLength; i++) {
					MyFavListObj temp = new MyFavListObj();
					temp.setFav_id(cursor.getString(cursor.getColumnIndex("fav_id")));
					temp.setFav_isdel(cursor.getString(cursor.getColumnIndex("fav_isdel")));
					temp.setFav_time(cursor.getString(cursor.getColumnIndex("fav_time")));
					temp.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
					temp.setFav_type(cursor.getString(cursor.getColumnIndex("fav_type")));
					listObj.add(temp);
					cursor.moveToNext();
				}
			}
			return listObj;
		}
		return null;
	}

}
