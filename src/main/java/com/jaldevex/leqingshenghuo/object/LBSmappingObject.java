package com.jaldevex.leqingshenghuo.object;

/** Where the nearby goods tab is to open. */
public class LBSmappingObject extends MappingObject {

	/**
	 * Created once with the class. Its levels stay null until a shortcut sets them.
	 */
	private static final LBSmappingObject sInstance = new LBSmappingObject();

	public static LBSmappingObject getInstance() {
		return sInstance;
	}
}
