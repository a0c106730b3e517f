package com.jaldevex.leqingshenghuo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevex.leqingshenghuo.WiseSiteApplication;

import java.util.ArrayList;

/**
 * The search keys typed so far, one row per key, the most recently saved first. The static calls work on
 * the application's database.
 */
public class SearKeyDB extends SQLiteOpenHelper {

	public static final String TABLE = "searchkey";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CONTENT = "content";

	public SearKeyDB(Context context) {
		// Version 1. Raising it runs onUpgrade, which drops every saved key.
		super(context, "searchkey.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE on content keeps one row per key. AUTOINCREMENT gives each new row an id above
		// every earlier one, so id order is save order.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_CONTENT + " TEXT NOT NULL UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Saves key as the newest; a key saved before keeps its one row, moved to the front. */
	public static void saveKey(String key) {
		// Each call opens and closes its own helper.
		SearKeyDB helper = new SearKeyDB(WiseSiteApplication.getContext());
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Delete, then insert: a repeated key gets a fresh, higher id and sorts first. A plain
			// insert would be rejected by the UNIQUE column.
			db.delete(TABLE, COLUMN_CONTENT + " = ?", new String[] { key });
			ContentValues values = new ContentValues();
			values.put(COLUMN_CONTENT, key);
			db.insert(TABLE, null, values);
		} finally {
			helper.close();
		}
	}

	/** The saved keys that contain text, newest first. */
	public static ArrayList<String> getLikeKey(String text) {
		ArrayList<String> keys = new ArrayList<String>();
		SearKeyDB helper = new SearKeyDB(WiseSiteApplication.getContext());
		try {
			// instr matches the text literally and case-sensitively, so % and _ need no escaping
			// as they would with LIKE.
			Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT " + COLUMN_CONTENT + " FROM " + TABLE
					+ " WHERE instr(" + COLUMN_CONTENT + ", ?) > 0 ORDER BY " + COLUMN_ID + " DESC",
					new String[] { text });
			try {
				while (cursor.moveToNext()) {
					keys.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
		return keys;
	}

	public static void removeKey(String key) {
		SearKeyDB helper = new SearKeyDB(WiseSiteApplication.getContext());
		try {
			helper.getWritableDatabase().delete(TABLE, COLUMN_CONTENT + " = ?", new String[] { key });
		} finally {
			helper.close();
		}
	}
}
