/*
 * Opens QQWeiboActivity from the 腾讯微博 row, passing it the app's share text from resources and an
 * image url.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;

/** 官方微博: 腾讯微博 opens QQWeiboActivity with the app's share text. */
public class MicroBlogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_microblog);
		((TextView) findViewById(R.id.ec_title)).setText("官方微博");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.microblog_qq).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new activity is started on each tap; this screen stays beneath it, so back
				// returns here.
				Intent intent = new Intent(MicroBlogActivity.this, QQWeiboActivity.class);
				intent.putExtra("shareStr", getString(R.string.microblog_share));
				intent.putExtra("imgUrl", "");
				startActivity(intent);
			}
		});
	}
}
