package com.jaldevex.leqingshenghuo.object;

import java.util.ArrayList;

/** Where the shops tab is to open: the menu levels a shortcut asked for (null: the default). */
public class ShopMappingObject {

	private static final ShopMappingObject sInstance = new ShopMappingObject();

	private ArrayList<Integer> levels;

	public static ShopMappingObject getInstance() {
		return sInstance;
	}

	public ArrayList<Integer> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<Integer> levels) {
		this.levels = levels;
	}
}
