package com.jaldevex.leqingshenghuo.object;

import java.util.ArrayList;

/**
 * Where the news tab is to open: the menu levels and the detail id a shortcut asked for
 * (null levels: the tab's own default).
 */
public class NewsMappingObject {

	private static final NewsMappingObject sInstance = new NewsMappingObject();

	private ArrayList<Integer> levels;
	private int detailID;

	public static NewsMappingObject getInstance() {
		return sInstance;
	}

	public ArrayList<Integer> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<Integer> levels) {
		this.levels = levels;
	}

	public int getDetailID() {
		return detailID;
	}

	public void setDetailID(int detailID) {
		this.detailID = detailID;
	}
}
