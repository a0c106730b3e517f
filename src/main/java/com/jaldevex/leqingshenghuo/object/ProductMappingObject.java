package com.jaldevex.leqingshenghuo.object;

/** Where the goods (supply/demand) tab is to open. */
public class ProductMappingObject extends MappingObject {

	/**
	 * Created once with the class. Its levels stay null until a shortcut sets them.
	 */
	private static final ProductMappingObject sInstance = new ProductMappingObject();

	public static ProductMappingObject getInstance() {
		return sInstance;
	}
}
