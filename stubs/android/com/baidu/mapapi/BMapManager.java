// Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi), which no registry serves: the
// map engine's life cycle (start, stop, destroy). No map is drawn by this app.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private boolean mStarted;
	private boolean mDestroyed;

	public BMapManager(Context context) {
	}

	/** true when the engine runs afterwards. */
	public boolean start() {
		if (!mDestroyed) {
			mStarted = true;
		}
		return mStarted;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}

	public void destroy() {
		mStarted = false;
		mDestroyed = true;
	}
}
