/*
 * JavaScript is turned on, and the id from the extra "sss" is appended to
 * Constants.VIDEO_PLAYER_URL, so the player page for that video loads inside this screen.
 */
package com.jaldevex.leqingshenghuo.detail;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.utils.Constants;

/** Plays the video of id "sss" in the player page. */
public class NewsYoukuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_youku);
		WebView webView = (WebView) findViewById(R.id.youku_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps the player page's navigation inside this web view instead of
		// passing it to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constants.VIDEO_PLAYER_URL + getIntent().getStringExtra("sss"));
	}
}
