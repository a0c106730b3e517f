package com.jaldevex.leqingshenghuo.object;

import java.util.ArrayList;

/** Where the nearby goods tab is to open: the menu levels a shortcut asked for (null: the default). */
public class LBSmappingObject {

	private static final LBSmappingObject sInstance = new LBSmappingObject();

	private ArrayList<Integer> levels;

	public static LBSmappingObject getInstance() {
		return sInstance;
	}

	public ArrayList<Integer> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<Integer> levels) {
		this.levels = levels;
	}
}
