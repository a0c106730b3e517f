/*
 * Lists shops in the shared list layout through a ShopListAdatper_13 in shop mode, which is given
 * the list view and then told to load.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.newview.es.ShopListAdatper_13;

/** 商家联盟: all the shops. */
public class UnionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_list_activity);
		((TextView) findViewById(R.id.ec_title)).setText("商家联盟");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ShopListAdatper_13 adapter = new ShopListAdatper_13(ShopListAdatper_13.ITEM_TYPE.SHOP_TYPE, this);
		// The list view is set before loadData, as in NotificationActivity.
		adapter.setListView((ListView) findViewById(R.id.list));
		adapter.loadData();
	}
}
