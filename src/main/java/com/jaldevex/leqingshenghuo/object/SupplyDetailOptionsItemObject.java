package com.jaldevex.leqingshenghuo.object;

/** One choice of a product attribute: its id and name, and the id of its attribute (tag). */
public class SupplyDetailOptionsItemObject {

	private final String id;
	private final String name;
	private final String tagId;

	/**
	 * tagId ties the choice to its attribute, so picks from different attributes can be told
	 * apart.
	 */
	public SupplyDetailOptionsItemObject(String id, String name, String tagId) {
		this.id = id;
		this.name = name;
		this.tagId = tagId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTagId() {
		return tagId;
	}
}
