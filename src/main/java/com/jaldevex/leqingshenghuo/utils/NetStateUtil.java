package com.jaldevex.leqingshenghuo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network state. */
public class NetStateUtil {

	/** Whether a network is connected (or connecting). */
	public static boolean isConnectivityAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available, so a request may still fail.
		return info != null && info.isConnectedOrConnecting();
	}
}
