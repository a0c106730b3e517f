package com.jaldevex.leqingshenghuo.object;

/** Where the shops tab is to open. */
public class ShopMappingObject extends MappingObject {

	/**
	 * Created once with the class. Its levels stay null until a shortcut sets them.
	 */
	private static final ShopMappingObject sInstance = new ShopMappingObject();

	public static ShopMappingObject getInstance() {
		return sInstance;
	}
}
