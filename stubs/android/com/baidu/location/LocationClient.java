// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
// serves, in place of the device's location service: after requestLocation() on a started client
// it hands a fix at a settable position (default Shenzhen) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static double sLatitude = 22.543096;
	private static double sLongitude = 114.057865;
	private static String sCity = "深圳市";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	/** Where the next fixes are: the device's position for every client. */
	public static void setPosition(double latitude, double longitude, String city) {
		sLatitude = latitude;
		sLongitude = longitude;
		sCity = city;
	}

	public void setAK(String key) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 0 when a fix is on its way, 1 when the client is not started (as the SDK answers). */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		final BDLocation location = new BDLocation(sLatitude, sLongitude, sCity);
		mHandler.post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
