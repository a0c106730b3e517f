package com.jaldevex.leqingshenghuo.object;

/** Where the news tab is to open. */
public class NewsMappingObject extends MappingObject {

	/**
	 * Created once with the class. Its levels stay null until a shortcut sets them.
	 */
	private static final NewsMappingObject sInstance = new NewsMappingObject();

	public static NewsMappingObject getInstance() {
		return sInstance;
	}
}
