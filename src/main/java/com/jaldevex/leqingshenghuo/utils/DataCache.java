package com.jaldevex.leqingshenghuo.utils;

import java.util.HashMap;
import java.util.Map;

/** Values kept in memory for the life of the process (e.g. the logged-in user under "isLogined"). */
public class DataCache {

	private static final DataCache sInstance = new DataCache();

	/**
	 * Only the synchronized get and put touch this map, so it is guarded by this object's lock.
	 */
	private final Map<String, Object> mValues = new HashMap<String, Object>();

	public static DataCache getInstance() {
		return sInstance;
	}

	public synchronized Object get(String key) {
		// null both for a key never put and for a key put with null.
		return mValues.get(key);
	}

	public synchronized void put(String key, Object value) {
		mValues.put(key, value);
	}
}
