package com.jaldevex.leqingshenghuo.object;

/** One saved search: its row id and text. */
public class SearchHistoryItemObject {

	/**
	 * The _id of the row in SearKeyDB's table, where a higher id means saved later.
	 */
	private final int id;
	private final String content;

	public SearchHistoryItemObject(int id, String content) {
		this.id = id;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
