package com.jaldevex.leqingshenghuo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.WiseSiteApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Small helpers: text checks, the network state, toasts, view sizes from the screen width, downloads. */
public class Util {

	public static boolean isEmpty(String s) {
		// Whitespace alone is not empty.
		return s == null || s.length() == 0;
	}

	/** Whether a network is connected. */
	public static boolean isOnline(Context context) {
		return NetStateUtil.isConnectivityAvailable(context);
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** A shop icon: a square a quarter of the screen wide. */
	public static void measureSize(Context context, View view) {
		// E.g. a 1080 px wide screen gives 270×270.
		int side = screenWidth(context) / 4;
		setSize(view, side, side);
	}

	/** The bottom tab bar: six tabs, each about as high as a seventh of the screen width. */
	public static void tab_measureSize(Context context, View view) {
		// E.g. a 1080 px wide screen gives a bar 154 px high.
		setSize(view, ViewGroup.LayoutParams.MATCH_PARENT, screenWidth(context) / 7);
	}

	/** A picture in a two-column goods grid: half the screen less its margins, square. */
	public static void theme13_lbs_img_measureSize(Context context, View view) {
		int side = halfColumn(context);
		setSize(view, side, side);
	}

	/** A picture in a two-column news list: half the screen less its margins, 4:3. */
	public static void theme12_info_imgSize(Context context, View view) {
		int width = halfColumn(context);
		// With halfColumn 480: 480×360.
		setSize(view, width, width * 3 / 4);
	}

	/** The headline picture above the news list: the full width, half as high. */
	public static void theme13_infoHeadimg_measureSize(Context context, View view) {
		int width = screenWidth(context);
		setSize(view, width, width / 2);
	}

	/** A shop logo in the two-column shop list: half the screen less its margins, 3:2. */
	public static void theme13_shop_img_measureSize(Context context, View view) {
		int width = halfColumn(context);
		// With halfColumn 480: 480×320.
		setSize(view, width, width * 2 / 3);
	}

	/** The shop picture on the shop's detail page: a square a third of the screen wide. */
	public static void theme13_shopdetail_img_measureSize(Context context, View view) {
		int side = screenWidth(context) / 3;
		setSize(view, side, side);
	}

	/** One of the four shortcut tiles in a row: a quarter of the screen, square. */
	public static void theme20_index_measureSize(Context context, View view) {
		int side = screenWidth(context) / 4;
		setSize(view, side, side);
	}

	/** The icon inside a shortcut tile: half the tile. */
	public static void theme20_indeximg_measureSize(Context context, View view) {
		// E.g. 1080 / 8 = 135, half of a 270 px tile.
		int side = screenWidth(context) / 8;
		setSize(view, side, side);
	}

	/**
	 * Downloads url into the app's files (named after the url's last segment), moving the
	 * dialog's bar as the bytes arrive. Runs on the caller's thread: call it off the main thread.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// getContentLength is -1 when the server sends no length.
			pd.setMax(conn.getContentLength());
			String name = url.substring(url.lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = "download";
			}
			File dir = new File(WiseSiteApplication.getContext().getFilesDir(), "download");
			dir.mkdirs();
			// An existing file with this name is overwritten.
			File file = new File(dir, name);
			copy(conn.getInputStream(), new FileOutputStream(file), pd);
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/** Copies in to out and closes both, moving the dialog's bar (if any) as the bytes pass. */
	public static void copy(InputStream in, OutputStream out, ProgressDialog pd) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int total = 0;
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				total += n;
				if (pd != null) {
					pd.setProgress(total);
				}
			}
		} finally {
			// out is closed first, so its last bytes are flushed before in is closed.
			out.close();
			in.close();
		}
	}

	private static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Half the screen less 10dp of margin on each side of the cell. */
	private static int halfColumn(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 20 dp in all, 10 dp on each side. E.g. 1080 px at density 3 gives 540 − 60 = 480.
		return screenWidth(context) / 2 - (int) (20 * density);
	}

	private static void setSize(View view, int width, int height) {
		// A null view is ignored.
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view not yet added to a parent has no LayoutParams, so plain ones are made.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}
}
