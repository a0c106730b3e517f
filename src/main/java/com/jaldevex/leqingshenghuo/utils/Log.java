/*
 * Each method passes its tag and message to the platform log at the same level, a null message
 * becoming the text "null".
 */
package com.jaldevex.leqingshenghuo.utils;

/** The app's log, handed on to android.util.Log. */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Exception e) {
		android.util.Log.w(tag, String.valueOf(msg), e);
	}
}
