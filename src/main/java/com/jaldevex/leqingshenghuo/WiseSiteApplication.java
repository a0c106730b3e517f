package com.jaldevex.leqingshenghuo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.mapapi.BMapManager;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The application: holds the home configuration for every screen, the registered activities that
 * exit() finishes, and the map manager.
 */
public class WiseSiteApplication extends Application {

	/**
	 * Set in onCreate, so getContext() returns null only before the application has been created.
	 */
	private static WiseSiteApplication sInstance;

	private HomeResult mHomeResult;
	/** Weakly held, so a finished activity is not kept alive by its registration. */
	private final Set<Activity> mActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	private BMapManager mBMapMan;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static WiseSiteApplication getContext() {
		return sInstance;
	}

	public HomeResult getHomeResult() {
		return mHomeResult;
	}

	public void setHomeResult(HomeResult homeResult) {
		mHomeResult = homeResult;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Finishes every registered activity that is still open. */
	public void exit() {
		// Iterates over a copy, so the loop does not depend on the live weak set staying unchanged
		// while activities finish.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			// An activity that is already finishing is left alone.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied so a later exit() does not touch these activities again.
		mActivities.clear();
	}

	public BMapManager getBMapMan() {
		return mBMapMan;
	}

	/**
	 * Each call creates and starts a new manager; getBMapMan() returns null until the first call.
	 */
	public void initMapManager() {
		mBMapMan = new BMapManager(this);
		mBMapMan.start();
	}

	/** The installed version name, "" when the package cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The theme number as text. */
	public String getWiseTheme() {
		return getString(R.string.wise_theme);
	}
}
