/*
 * Fills a fixed screen once on create: the shared title bar's text, the version name read through
 * the application class, the title bar's person button hidden and its back button finishing the
 * activity.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;

/** 关于我们: the app's name, its version and the about text. */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_about);
		((TextView) findViewById(R.id.ec_title)).setText("关于我们");
		((TextView) findViewById(R.id.about_version)).setText("版本 "
				+ WiseSiteApplication.getVersionName(this));
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
