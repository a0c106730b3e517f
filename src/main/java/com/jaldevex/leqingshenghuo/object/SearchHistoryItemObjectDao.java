/*
 * Deletes one saved search by its row id. The helper is closed in finally, so the database closes
 * even when the delete throws.
 */
package com.jaldevex.leqingshenghuo.object;

import android.content.Context;

import com.jaldevex.leqingshenghuo.database.SearKeyDB;

/** The search history as rows of SearKeyDB's table. */
public class SearchHistoryItemObjectDao {

	private final Context mContext;

	public SearchHistoryItemObjectDao(Context context) {
		mContext = context;
	}

	public void del(int id) {
		SearKeyDB helper = new SearKeyDB(mContext);
		try {
			// The id is bound as text, and SQLite compares it against the INTEGER _id column by
			// its numeric value.
			helper.getWritableDatabase().delete(SearKeyDB.TABLE, SearKeyDB.COLUMN_ID + " = ?",
					new String[] { String.valueOf(id) });
		} finally {
			helper.close();
		}
	}
}
