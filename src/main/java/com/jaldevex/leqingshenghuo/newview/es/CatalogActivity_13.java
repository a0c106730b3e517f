/*
 * The supply/demand screen is built from the HomeResult held by the application. It has a
 * horizontal row of radio tabs, one per menu, and below them a list that a fresh
 * ShopDetailListAdapter_13 loads for the checked menu. The intent extras "levels", "detailId" and
 * "finish" pick the starting tab and may open SupplyDetailsActivity_13 right away. A
 * "main_catalog" broadcast swaps in its intent and runs init again. Checking a tab reports it
 * through a "flowcount" action, loads its list and scrolls it into view.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 供求: one tab per supply/demand menu, the goods of the checked menu two a row.
 */
public class CatalogActivity_13 extends Activity {

	/**
	 * The receiver is registered in onCreate and unregistered in onDestroy, so broadcasts reach it
	 * only while this activity exists.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("main_catalog".equals(intent.getAction())) {
				// setIntent must come first, because init reads every extra through getIntent().
				setIntent(intent);
				init();
			}
		}
	};

	private void init() {
		HomeResult homeResult = WiseSiteApplication.getContext().getHomeResult();
		// Without the home configuration nothing is built, and the screen keeps its bare layout.
		if (homeResult == null) {
			return;
		}
		((TextView) findViewById(R.id.ec_title)).setText(homeResult.getSupplyDemand().getTitle());
		findViewById(R.id.ec_back).setVisibility(View.GONE);
		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			}
		});
		ArrayList<HomeItem.MenuItem> items = homeResult.getSupplyDemand().getMenus();
		// With no menus there is no tab to check, so the list is never loaded.
		if (items == null || items.isEmpty()) {
			return;
		}
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		int detailId = getIntent().getIntExtra("detailId", 0);
		String finish = getIntent().getStringExtra("finish");
		if (levels != null && !levels.isEmpty()) {
			// The first level's tab is checked and loads its list; a level with no tab gets its
			// list under the first tab.
			int index = homeResult.getSupplyDemand().findIndexById(levels.get(0));
			// When "finish" is non-null the tabs are not rebuilt, and only the detail screen may
			// open.
			if (finish == null) {
				// For example, levels [7] with menu 7 at index 2 checks the third tab, which loads
				// menu 7. If no tab has id 7, index is -1: the first tab is checked, and then menu
				// 7's list is loaded.
				classifyItem(items, Math.max(index, 0));
				if (index < 0) updateListView(levels.get(0));
			}
			if (detailId != 0) {
				Intent intent = new Intent(this, SupplyDetailsActivity_13.class);
				intent.putExtra("intent.id", detailId);
				// When "finish" is "aaa", this screen closes itself before the detail screen
				// starts.
				if ("aaa".equals(finish)) {
					finish();
				}
				startActivity(intent);
			}
		} else {
			// Without levels, the first tab is checked and the first menu's list is loaded.
			classifyItem(items, 0);
			updateListView(items.get(0).getId());
		}
	}

	private void classifyItem(ArrayList<HomeItem.MenuItem> items, int checked) {
		final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		LinearLayout classify_ll = (LinearLayout) findViewById(R.id.classify_ll);
		// The old tabs are removed first, because init runs again on each broadcast and would
		// otherwise add a second row.
		classify_ll.removeAllViews();
		RadioGroup group = new RadioGroup(this);
		group.setOrientation(LinearLayout.HORIZONTAL);
		classify_ll.addView(group);
		for (final HomeItem.MenuItem item : items) {
			final RadioButton radioButton = new RadioButton(this);
			radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color));
			// A transparent button drawable hides the radio circle, leaving the selector
			// background as the whole look of the tab.
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(R.drawable.sc_classify_item_select);
			radioButton.setText(item.getTitle());
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setPadding(25, 20, 25, 23);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the newly checked tab reports, loads and scrolls; the tab being
					// unchecked just gets its plain text color back.
					if (isChecked) {
						radioButton.setTextColor(getResources().getColor(R.color.sc_title_color));
						uploadCount(item.getParentId(), item.getId(), item.getTitle());
						updateListView(item.getId());
						// The scroll leaves the tab one rdo2 dimension in from the left edge. For
						// example, a tab at left 300 px with rdo2 = 40 px scrolls to 260.
						scrollView.smoothScrollTo(buttonView.getLeft() - (int) getResources().getDimension(R.dimen.rdo2), 0);
					} else {
						radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color));
					}
				}
			});
			group.addView(radioButton);
		}
		// performClick checks the chosen tab through the group, which fires its listener and so
		// loads the list. checked must be a valid child index.
		group.getChildAt(checked).performClick();
	}

	private void updateListView(int menuId) {
		ListView listView = (ListView) findViewById(R.id.catalog_listview);
		// A new adapter is made for each menu, so no paging state carries over from the previous
		// tab.
		ShopDetailListAdapter_13 adapter = new ShopDetailListAdapter_13(
				ShopDetailListAdapter_13.BUSINESS_TYPE.SALE_TYPE, this);
		adapter.setListView(listView);
		adapter.setStype(menuId);
		adapter.loadData();
	}

	private void uploadCount(String parent, int id, String title) {
		SoapAction<Integer> countAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
			@Override
			public Integer parseJson(String jsonData) throws Exception {
				// Only the "flag" field of the reply is read.
				return new JSONObject(jsonData).getInt("flag");
			}
		};
		countAction.addJsonParam("ParentId", parent);
		countAction.addJsonParam("TitleId", id);
		countAction.addJsonParam("TitleName", title);
		countAction.addJsonParam("PhoneType", 1);
		countAction.addJsonParam("IpAddress", "");
		countAction.addJsonParam("areaname", "");
		countAction.addJsonParam("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(countAction);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_catalog_13);
		// init runs before the receiver is registered, so the first build always uses the intent
		// that launched this screen.
		init();
		registerReceiver(mBroadcastReceiver, new IntentFilter("main_catalog"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
