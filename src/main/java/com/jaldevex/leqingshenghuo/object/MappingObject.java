package com.jaldevex.leqingshenghuo.object;

import java.util.ArrayList;

/**
 * Where a tab is to open: the menu levels and the detail id a shortcut asked for (null levels:
 * the tab's own default). Each tab has its own singleton.
 */
public class MappingObject {

	/**
	 * Kept as given, not copied.
	 */
	private ArrayList<Integer> levels;
	/**
	 * 0 until set.
	 */
	private int detailID;

	public ArrayList<Integer> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<Integer> levels) {
		this.levels = levels;
	}

	public void setDetailID(int detailID) {
		this.detailID = detailID;
	}
}
