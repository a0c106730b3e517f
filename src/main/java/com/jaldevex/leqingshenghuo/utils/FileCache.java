package com.jaldevex.leqingshenghuo.utils;

import com.jaldevex.leqingshenghuo.WiseSiteApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Serializable objects kept in files under the app's cache dir, one file per key, so a screen can
 * show its last answer when the server cannot be reached.
 */
public class FileCache {

	private static final String TAG = "FileCache";
	private static final FileCache sInstance = new FileCache();

	public static FileCache getInstance() {
		return sInstance;
	}

	/** The object stored under key, null when there is none or it cannot be read back. */
	public Object get(String key) {
		// Any error in reading, including a stored class that no longer matches its bytes, counts
		// as a missing entry; the file is left in place.
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "unreadable entry " + key, e);
			return null;
		}
	}

	/** Stores value under key; with overwrite false an existing entry is kept. */
	public void put(String key, Serializable value, boolean overwrite) {
		File file = fileOf(key);
		// The exists() check and the write are separate steps, so two callers with overwrite false
		// can both write.
		if (!overwrite && file.exists()) {
			return;
		}
		// The mkdirs result is ignored; if the directory cannot be made, FileOutputStream throws
		// an IOException, which is caught below.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot store " + key, e);
			// A partly written file is removed, so the key reads back as absent.
			file.delete();
		}
	}

	/** The entry's file; the cache dir is looked up each time (it is the running application's). */
	private File fileOf(String key) {
		// The application context must be set before the first get or put.
		File dir = new File(WiseSiteApplication.getContext().getCacheDir(), "filecache");
		try {
			// Encoding makes each key a single file name: "a/b" becomes "a%2Fb", so a key cannot
			// point into a subdirectory.
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always present on the platform.
			throw new IllegalStateException(e);
		}
	}
}
