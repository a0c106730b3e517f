/*
 * Shows the notices in the shared list layout. An InfolistAdapter_13 in info mode is given the
 * "getnotices" action and the list view, then asked to load.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.newview.es.InfolistAdapter_13;

/** 通知公告: the notices ("getnotices"), listed as the news are. */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_list_activity);
		((TextView) findViewById(R.id.ec_title)).setText("通知公告");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		InfolistAdapter_13 adapter = new InfolistAdapter_13(InfolistAdapter_13.ITEM_TYPE.INFO_TYPE, this, "getnotices");
		// The list view is set before loadData, the same order UnionActivity uses.
		adapter.setListView((ListView) findViewById(R.id.list));
		adapter.loadData();
	}
}
