/*
 * Checks the container activity that embeds one tab screen at a time through a
 * LocalActivityManager. On start it fetches the home config, stores it in FileCache under
 * "HomeAction", titles and tags its tab buttons from it, and falls back to the cached copy when
 * the server is down. launch builds the container and waits for the more tab's label to carry a
 * tag, which appears once the config is applied. The tests then click tabs, send the broadcasts
 * that jump to a tab with levels, and open the exit dialog.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.ShadowSandboxAuthority;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.object.LBSmappingObject;
import com.jaldevex.leqingshenghuo.object.NewsMappingObject;
import com.jaldevex.leqingshenghuo.object.ProductMappingObject;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.utils.FileCache;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class MainContainerActivity_13Test {

	/**
	 * Tab button ids in on-screen order; SCREENS holds the activity each one shows, at the same
	 * index.
	 */
	private static final int[] TABS = {R.id.tab_home, R.id.tab_catalog, R.id.tab_lbs, R.id.tab_shop, R.id.tab_info, R.id.tab_more};
	private static final Class<?>[] SCREENS = {HomeActivity_13.class, CatalogActivity_13.class, LbsActivity_13.class,
			ShopActivity_13.class, InfoActivity_13.class, MoreActivity_13.class};

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** Launches the container and waits until the tabs carry the sections' ids (set from the home config). */
	private MainContainerActivity_13 launch() {
		final MainContainerActivity_13 a = Robolectric.buildActivity(MainContainerActivity_13.class).setup().get();
		// Both checks are needed: the label may not be inflated yet, and its tag only appears once
		// the config is applied.
		TestServer.waitFor(() -> a.findViewById(R.id.tab_more_text) != null
				&& a.findViewById(R.id.tab_more_text).getTag() != null);
		return a;
	}

	private static Activity current(MainContainerActivity_13 a) {
		// The screen the container currently embeds.
		return a.getLocalActivityManager().getCurrentActivity();
	}

	private static int background(Activity a, int id) {
		// Tab backgrounds are plain ColorDrawables, so their color can be compared with the
		// resource colors.
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void startFetchesCachesTitlesAndFallsBackToCache() {
		MainContainerActivity_13 a = launch();
		// The config the container just cached; the tab titles and tags must match it.
		HomeResult home = (HomeResult) FileCache.getInstance().get("HomeAction");
		assertEquals(home.getNews().getTitle(), ((TextView) a.findViewById(R.id.tab_info_text)).getText().toString());
		assertEquals(home.getMore().getId(), a.findViewById(R.id.tab_more_text).getTag());
		assertTrue(current(a) instanceof HomeActivity_13);

		// Clearing the application's copy and taking the server down leaves the file cache as the
		// only source for the second launch.
		WiseSiteApplication.getContext().setHomeResult(null);
		TestServer.serverDown();
		a = launch();
		// The shop tab's title still comes from the cached config.
		assertEquals(home.getShop().getTitle(), ((TextView) a.findViewById(R.id.tab_shop_text)).getText().toString());
		assertTrue(current(a) instanceof HomeActivity_13);
	}

	@Test
	public void eachTabShowsItsScreenAndRestylesTheTabs() {
		MainContainerActivity_13 a = launch();
		int selected = a.getResources().getColor(R.color.sc_title_color);
		int plain = a.getResources().getColor(R.color.white);
		// Starts at 1 and wraps with i % 6, so each click is checked against the tab clicked just
		// before it (TABS[i - 1]); for example i = 6 clicks TABS[0], the home tab, and checks that
		// TABS[5] turned plain.
		for (int i = 1; i <= TABS.length; i++) {
			int tab = TABS[i % TABS.length];
			a.findViewById(tab).performClick();
			// Lets the container finish swapping screens before they are inspected.
			ShadowLooper.idleMainLooper();
			Activity screen = current(a);
			assertSame(SCREENS[i % TABS.length], screen.getClass());
			// The embedded screen's decor view must be the first child of the container frame.
			assertSame(screen.getWindow().getDecorView(), ((FrameLayout) a.findViewById(R.id.container)).getChildAt(0));
			assertEquals(selected, background(a, tab));
			assertEquals(plain, background(a, TABS[i - 1]));
		}
	}

	private static Activity jump(MainContainerActivity_13 a, String action, int level, int detailId) {
		// levels is a one-element list; detailId travels as a plain int.
		a.sendBroadcast(new Intent(action).putIntegerArrayListExtra("levels", new ArrayList<Integer>(Arrays.asList(level)))
				.putExtra("detailId", detailId));
		// The receiver runs on the main looper, so the looper is idled before the current screen
		// is read.
		ShadowLooper.idleMainLooper();
		return current(a);
	}

	@Test
	public void broadcastsJumpToTheirTabWithLevels() {
		MainContainerActivity_13 a = launch();
		assertTrue(jump(a, "main_catalog", 12, 0) instanceof CatalogActivity_13);
		// Each jump also stores its levels in the mapping singleton of that tab.
		assertEquals(Arrays.asList(12), ProductMappingObject.getInstance().getLevels());
		assertTrue(jump(a, "main_info", 22, 3) instanceof InfoActivity_13);
		assertEquals(Arrays.asList(22), NewsMappingObject.getInstance().getLevels());
		assertTrue(jump(a, "main_lbs", 1, 0) instanceof LbsActivity_13);
		assertEquals(Arrays.asList(1), LBSmappingObject.getInstance().getLevels());
		// The shop and more jumps are checked only for the screen they switch to.
		assertTrue(jump(a, "main_shop", 31, 0) instanceof ShopActivity_13);
		assertTrue(jump(a, "main_more", 0, 0) instanceof MoreActivity_13);
	}

	@Test
	public void backOffersTheExitDialogAndExitFinishesTheScreens() {
		MainContainerActivity_13 a = launch();
		a.findViewById(R.id.tab_shop).performClick();
		Activity shop = current(a);
		// Back is sent to the container, not the embedded shop screen, and brings up the exit
		// dialog.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// 确定 would go on to Runtime.exit: only the application's exit it calls first is run here.
		WiseSiteApplication.getContext().exit();
		// Exit also finishes the embedded screens, as the shop screen shows.
		assertTrue(shop.isFinishing());
	}
}
