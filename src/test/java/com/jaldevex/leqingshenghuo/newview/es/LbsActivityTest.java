/*
 * Drives the nearby tab screen, LbsActivity_13, under Robolectric against the test server, with
 * the location client given a fixed position before each launch. setUp starts the server and
 * stores its home config in the application; the screen builds its category tabs and small ads
 * from that config. open sets the position, builds the activity and waits for the first tab to be
 * checked and for the first replies. The helpers reach into the category RadioGroup, the wrapped
 * list adapter, the footer and the city label, and pull sends a drag gesture. tearDown stops the
 * ad slide thread and resets the position to fixed coordinates.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.protocol.action.HomeAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.LbsAreaActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The nearby tab against the stub server, the location stand-in set per test. */
@RunWith(RobolectricTestRunner.class)
public class LbsActivityTest {

	/**
	 * Kept so a test can drive the rest of the lifecycle (pause, stop, destroy) after open has
	 * built the screen.
	 */
	private ActivityController<LbsActivity_13> screen;
	private LbsActivity_13 activity;
	/**
	 * The screen's pull-to-refresh list, looked up by open; adapter, row and footer all read
	 * through it.
	 */
	private PullRefenceList list;

	@Before
	public void setUp() {
		// The server has to be up before the next line fetches the home config from it.
		TestServer.start();
		// The config is fetched synchronously and put in the application before any screen is
		// built; with null the ad strip stays GONE, as opensAndClosesWithoutAHomeConfig shows.
		WiseSiteApplication.getContext().setHomeResult(
				TestServer.submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype")).result);
	}

	@After
	public void tearDown() {
		// The null checks cover tests that never called open and screens that never started the
		// slide thread; interrupting it keeps that thread from running on into the next test.
		if (activity != null && activity.mSlidAdvThread != null) {
			activity.mSlidAdvThread.interrupt();
		}
		// Runs after every test, including those that moved to Beijing, so a test that builds the
		// screen without open still starts from these coordinates.
		LocationClient.setPosition(22.543096, 114.057865, "深圳市");
	}

	/** Opens the tab at a position and waits for the tabs and both first loads of the list. */
	private void open(double lat, double lon, String city) {
		// Set before the activity is built so its first location reading already sees this
		// position.
		LocationClient.setPosition(lat, lon, city);
		screen = Robolectric.buildActivity(LbsActivity_13.class).setup();
		activity = screen.get();
		list = (PullRefenceList) activity.findViewById(R.id.listview);
		// The tabs are added asynchronously, so the test waits for at least one tab and for the
		// first to be checked before it touches the list.
		TestServer.waitFor(() -> tabs().getChildCount() > 0 && ((RadioButton) tabs().getChildAt(0)).isChecked());
		settle();
	}

	/** Lets the answers of requests already sent arrive. */
	private void settle() {
		try {
			// A fixed 500 ms wait for replies already requested; where a specific row count is
			// expected the tests use TestServer.waitFor instead.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// An interrupt fails the test rather than silently cutting the wait short.
			throw new AssertionError(e);
		}
		// Runs the main-looper tasks that the replies posted, so the adapter is updated before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private RadioGroup tabs() {
		// The RadioGroup is the first child of classify_ll; the cast fails if the layout puts
		// something else first.
		return (RadioGroup) ((LinearLayout) activity.findViewById(R.id.classify_ll)).getChildAt(0);
	}

	private LbsListAdapter_13 adapter() {
		// The list has a footer, so its adapter is a HeaderViewListAdapter; counts read here are
		// the screen's own rows, without the footer.
		return (LbsListAdapter_13) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private View row(int i) {
		// Builds a new row view for position i on each call, so assertions see the adapter's
		// current data and not a recycled view.
		return adapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View footer() {
		// The footer is the last position of the wrapping adapter; once the footer is removed this
		// returns the last data row instead.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private String city() {
		return ((TextView) activity.findViewById(R.id.lbs_city)).getText().toString();
	}

	private void pull() {
		// All events share one down time t and step their event times by 1 ms, so the list sees
		// one continuous gesture.
		long t = SystemClock.uptimeMillis();
		// Y positions in pixels; the finger moves 500 px down from where it went down.
		int[] ys = { 0, 20, 100, 300, 500 };
		for (int i = 0; i < ys.length; i++) {
			// Index 0 is the ACTION_DOWN and the other four are ACTION_MOVE, all at x 10.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		// Releasing at y 500 ends the drag; the callers then check that page one was loaded again.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 10, 500, 0));
		settle();
	}

	@Test
	public void nearbyGoodsListTwoARowWithDistanceAndPriceAndOpenDetails() {
		// At this position the rows show distances to Shenzhen entries.
		open(22.548, 114.119, "深圳市");
		String[] names = { "全部", "美食", "购物", "生活服务" };
		assertEquals(names.length, tabs().getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((RadioButton) tabs().getChildAt(i)).getText().toString());
		}
		// Five rows, each pairing two goods: the left half uses the plain ids and the right half
		// the ids ending in 2.
		assertEquals(5, adapter().getCount());
		View first = row(0);
		assertEquals("全屋开荒保洁", text(first, R.id.lbs_item_tv));
		// The two halves of row 0 show both distance formats at this position: 103.0m for the left
		// good and 6.096km for the right one.
		assertEquals("103.0m", text(first, R.id.lbs_item_distance));
		assertEquals("6.096km", text(first, R.id.lbs_item_distance2));
		View mixed = row(2);
		// Row 2 pairs a good without a price, whose price view is INVISIBLE rather than GONE, with
		// a good priced at ￥38.00.
		assertEquals(View.INVISIBLE, mixed.findViewById(R.id.lbs_item_price).getVisibility());
		assertEquals(View.VISIBLE, mixed.findViewById(R.id.lbs_item_price2).getVisibility());
		assertEquals("￥38.00", text(mixed, R.id.lbs_item_price2));

		// Clicking the right half starts the detail screen with that good as the serialized
		// info.entry extra.
		mixed.findViewById(R.id.lbs_item_ll2).performClick();
		// getNextStartedActivity removes the intent it returns, so a later call sees the next
		// started screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SupplyDetailsActivity_13.class.getName(), next.getComponent().getClassName());
		assertEquals("潮汕手打牛肉丸 500g", ((BussnissItem) next.getSerializableExtra("info.entry")).title);
	}

	@Test
	public void footerAppendsNextPageEmptyPageHidesItAndPullRefreshesPageOne() {
		open(22.543096, 114.057865, "深圳市");
		// One footer view is attached while more pages may follow.
		assertEquals(1, list.getFooterViewsCount());
		// The footer asks for page 2, which adds one row, so 5 rows become 6.
		footer().performClick();
		TestServer.waitFor(() -> adapter().getCount() == 6);
		assertEquals("北京烤鸭 真空装", text(row(5), R.id.lbs_item_tv2));
		tabs().getChildAt(3).performClick(); // 生活服务, then 全部 again: the footer asks for page 2
		// Switching to the fourth category loads it from page one, which holds a single row.
		TestServer.waitFor(() -> adapter().getCount() == 1);
		tabs().getChildAt(0).performClick();
		// Back on 全部, page one is loaded again (5 rows), and the next footer click asks for page 2
		// again rather than continuing from the earlier paging.
		TestServer.waitFor(() -> adapter().getCount() == 5);
		footer().performClick();
		TestServer.waitFor(() -> adapter().getCount() == 6);
		// Page 3 comes back empty: the count stays at 6 and the footer is removed, so there is no
		// count change to wait for and a fixed settle is used.
		footer().performClick();
		settle();
		assertEquals(6, adapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		// With the footer gone a pull still reloads page one and drops back to 5 rows.
		pull();
		assertEquals(5, adapter().getCount());
	}

	@Test
	public void firstFixAsksToSwitchCitySwitchLoadsThatCityCancelKeepsNationwide() {
		// A Beijing position while the city label reads 全国 makes the screen ask whether to switch
		// city.
		open(39.9042, 116.4074, "北京市");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要切换到当前城市？", shadowOf(dialog).getMessage().toString());
		// Declining keeps 全国; the first row then shows a Beijing entry with 更远 in place of a
		// distance.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("全国", city());
		View first = row(0);
		assertEquals("北京烤鸭 真空装", text(first, R.id.lbs_item_tv));
		assertEquals("更远", text(first, R.id.lbs_item_distance2));
		assertEquals(5, adapter().getCount());

		// Called by hand to stop the slide thread and reset the position before a second screen is
		// opened in the same test.
		tearDown();
		open(39.9042, 116.4074, "北京市");
		// Accepting switches the label to 北京市 and reloads the list, which then holds one row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> adapter().getCount() == 1);
		assertEquals("北京市", city());
		assertEquals("北京烤鸭 真空装", text(row(0), R.id.lbs_item_tv));
	}

	@Test
	public void pickedCityLoadsTheCheckedCategoryNothingPickedKeepsTheCity() {
		open(39.9042, 116.4074, "北京市");
		// select_city starts the area picker, whose result comes back to this tab.
		activity.findViewById(R.id.select_city).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(LbsAreaActivity.class.getName(), pick.getComponent().getClassName());

		// The picker is built from the recorded intent, so it runs with the same extras it would
		// get when started by the tab.
		Activity area = Robolectric.buildActivity(LbsAreaActivity.class, pick).setup().get();
		ListView cities = (ListView) area.findViewById(R.id.area_list);
		assertEquals("北京市", cities.getAdapter().getItem(0));
		// Choosing row 0 sets RESULT_OK with the city's id in the cityId extra.
		cities.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		Intent data = shadowOf(area).getResultIntent();
		assertEquals("110100", data.getStringExtra("cityId"));

		// Handing the picker's result back to the tab reloads the list for Beijing.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
		TestServer.waitFor(() -> adapter().getCount() == 1);
		assertEquals("北京市", city());

		// A canceled pick without data leaves the city as it was, so the pull reloads the same
		// single Beijing row.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		pull();
		assertEquals(1, adapter().getCount());
		assertEquals("北京烤鸭 真空装", text(row(0), R.id.lbs_item_tv));

		tabs().getChildAt(3).performClick(); // 生活服务: none in Beijing
		TestServer.waitFor(() -> adapter().getCount() == 0);
		// Picking Shenzhen while the empty fourth category is checked reloads that category, not
		// 全部; its one row is a Shenzhen entry.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityId", "440300").putExtra("cityName", "深圳市"));
		TestServer.waitFor(() -> adapter().getCount() > 0);
		assertEquals(1, adapter().getCount());
		assertEquals("全屋开荒保洁", text(row(0), R.id.lbs_item_tv));
	}

	@Test
	public void smallAdsRotateWithTheirDotsTapOpensUrlPersonOpensLoginAndStopWhenClosed() throws InterruptedException {
		open(22.543096, 114.057865, "深圳市");
		// The small ad strip; its first child is the row of dots, one per ad.
		final LinearLayout ad = (LinearLayout) activity.findViewById(R.id.adv_small);
		assertEquals(View.VISIBLE, ad.getVisibility());
		LinearLayout dots = (LinearLayout) ad.getChildAt(0);
		assertEquals(2, dots.getChildCount());
		// The strip's tag is first set when the slide timer shows an ad, so this waits for the
		// first tick.
		TestServer.waitFor(() -> ad.getTag() != null);
		// The current ad's dot uses sc_circle_green and the others fc_circle_bt3.
		assertEquals(R.drawable.sc_circle_green, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.fc_circle_bt3, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		final Object firstAd = ad.getTag();
		// Waits for the tag to become another object, which is the next slide; the green dot then
		// moves to index 1.
		TestServer.waitFor(() -> ad.getTag() != firstAd);
		assertEquals(R.drawable.sc_circle_green, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		// Tapping the strip opens the current ad's url in WebViewActivity.
		ad.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/lbs/home", web.getStringExtra("url"));

		activity.findViewById(R.id.ec_personal).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Kept aside so the thread can be joined after the screen is destroyed.
		Thread slide = activity.mSlidAdvThread;
		screen.pause().stop().destroy();
		// join waits at most 1 s; isAlive being false shows destroy stopped the timer.
		slide.join(1000);
		assertFalse(slide.isAlive());
	}

	@Test
	public void aCityPickedBeforeTheFirstFixWaitsForIt() {
		// Only create runs, so the screen has no location reading yet when the city is picked.
		screen = Robolectric.buildActivity(LbsActivity_13.class).create();
		activity = screen.get();
		list = (PullRefenceList) activity.findViewById(R.id.listview);
		activity.findViewById(R.id.select_city).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityId", "110100").putExtra("cityName", "北京市"));
		// The label changes at once, before any load has run.
		assertEquals("北京市", city());
		// Finishing the lifecycle starts the loads; the wait passes once tabs and adapter exist
		// and the adapter holds 5 rows.
		screen.start().postCreate(null).resume().visible();
		TestServer.waitFor(() -> tabs() != null && list.getAdapter() != null && adapter().getCount() == 5);
	}

	@Test
	public void opensAndClosesWithoutAHomeConfig() {
		// Without a home config the ad strip is GONE and the screen still goes through pause, stop
		// and destroy without throwing.
		WiseSiteApplication.getContext().setHomeResult(null);
		screen = Robolectric.buildActivity(LbsActivity_13.class).setup();
		assertEquals(View.GONE, screen.get().findViewById(R.id.adv_small).getVisibility());
		screen.pause().stop().destroy();
	}

}
