package com.jaldevex.leqingshenghuo.object;

import android.content.Context;
import android.database.Cursor;

import com.jaldevex.leqingshenghuo.database.SearKeyDB;

import java.util.ArrayList;

/** The search history as rows of SearKeyDB's table. */
public class SearchHistoryItemObjectDao {

	private final Context mContext;

	public SearchHistoryItemObjectDao(Context context) {
		mContext = context;
	}

	/** Every saved search, newest first. */
	public ArrayList<SearchHistoryItemObject> getHistoryList() {
		ArrayList<SearchHistoryItemObject> list = new ArrayList<SearchHistoryItemObject>();
		SearKeyDB helper = new SearKeyDB(mContext);
		try {
			Cursor cursor = helper.getReadableDatabase().query(SearKeyDB.TABLE,
					new String[] { SearKeyDB.COLUMN_ID, SearKeyDB.COLUMN_CONTENT }, null, null, null, null,
					SearKeyDB.COLUMN_ID + " DESC");
			try {
				while (cursor.moveToNext()) {
					list.add(new SearchHistoryItemObject(cursor.getInt(0), cursor.getString(1)));
				}
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}

	public void del(int id) {
		SearKeyDB helper = new SearKeyDB(mContext);
		try {
			helper.getWritableDatabase().delete(SearKeyDB.TABLE, SearKeyDB.COLUMN_ID + " = ?",
					new String[] { String.valueOf(id) });
		} finally {
			helper.close();
		}
	}
}
