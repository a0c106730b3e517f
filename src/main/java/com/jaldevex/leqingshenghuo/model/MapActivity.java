/*
 * The place is shown as plain text built from intent extras: a colored title, the address, and the
 * latitude and longitude. A back button finishes the screen.
 */
package com.jaldevex.leqingshenghuo.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;

/** A place: its title (in "intent.titlecolor"), address and coordinates. */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.ec_title)).setText("地图");
		TextView title = (TextView) findViewById(R.id.map_title);
		title.setText(intent.getStringExtra("intent.title"));
		// Color.parseColor takes strings such as "#FF0000" and throws IllegalArgumentException for
		// text it cannot read.
		title.setTextColor(Color.parseColor(intent.getStringExtra("intent.titlecolor")));
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		// The header's back button closes the screen, and the person button above is hidden
		// because this screen has no use for it.
		findViewById(R.id.ec_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.map_addr)).setText(intent.getStringExtra("intent.addr"));
		((TextView) findViewById(R.id.map_coord)).setText("纬度:" + intent.getDoubleExtra("info.lat", 0)
				+ "  经度:" + intent.getDoubleExtra("intent.lon", 0));
	}
}
