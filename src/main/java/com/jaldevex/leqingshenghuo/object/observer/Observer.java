package com.jaldevex.leqingshenghuo.object.observer;

import java.util.ArrayList;

/** Told of a pick: the picked item, and the names of the attributes still unchosen. */
public interface Observer {
	/**
	 * observerble is the picked SupplyDetailOptionsItemObject; message is empty once every
	 * attribute has a choice.
	 */
	void update(Object observerble, ArrayList<String> message);
}
