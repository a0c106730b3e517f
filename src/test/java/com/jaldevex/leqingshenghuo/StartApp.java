package com.jaldevex.leqingshenghuo;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README: mvn -q test -Dtest=StartApp): runs the stub server,
 * launches the manifest's MAIN/LAUNCHER activity on Robolectric, waits for the home config and prints
 * what the first screen shows: the tab titles and the texts of the home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// This also points Constants.SERVER_URL at the stub server, so it must run before the
		// activity is built.
		TestServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The class comes from the manifest's launch intent, so no activity is named here.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start and resume. The cast holds only while the launcher activity
		// is an ActivityGroup.
		final ActivityGroup app = (ActivityGroup) Robolectric.buildActivity(main, launch).setup().get();
		// A tag on tab_more_text is taken as the sign that the home config has been applied.
		TestServer.waitFor(() -> app.findViewById(R.id.tab_more_text) != null
				&& app.findViewById(R.id.tab_more_text).getTag() != null);
		final View home = app.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
		// The home tab fills in as its own answers arrive: wait until its texts hold still for a second.
		List<String> texts = texts(home, new ArrayList<String>());
		// still restarts on every change, so the loop ends only after 1000 ms with no change at
		// all.
		for (long still = System.currentTimeMillis(); System.currentTimeMillis() - still < 1000; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			List<String> now = texts(home, new ArrayList<String>());
			if (!now.equals(texts)) {
				texts = now;
				still = System.currentTimeMillis();
			}
		}
		System.out.println("Started " + main.getName() + " against the stub server at " + Constants.SERVER_URL);
		System.out.println("Tabs: " + texts(app.findViewById(R.id.tab_buttom_ll), new ArrayList<String>()));
		System.out.println("Home tab:");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	/** The non-empty texts of the shown TextViews under a view, in layout order. */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
