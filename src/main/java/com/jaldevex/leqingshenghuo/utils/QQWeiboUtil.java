package com.jaldevex.leqingshenghuo.utils;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts to the microblog service (Constants.WEIBO_URL). */
public class QQWeiboUtil {

	/**
	 * Posts text, with the cached picture of imgUrl when there is one, as JSON {"content", "pic"
	 * (base64)}. Returns the service's "ret": 0 when posted; the HTTP status when it is not 200, -1
	 * when the service cannot be reached, -2 when its answer cannot be read. Blocks: call it off
	 * the main thread.
	 */
	public static int sendQQWeibo(Context context, String text, String imgUrl) {
		String url = Constants.WEIBO_URL != null ? Constants.WEIBO_URL : Constants.SERVER_URL + "weibo";
		String body;
		try {
			JSONObject json = new JSONObject();
			json.put("content", text);
			if (!Util.isEmpty(imgUrl)) {
				File img = ImageLoader.getInstance().getImgPath(imgUrl);
				if (img.exists()) {
					json.put("pic", Base64.encodeToString(readAll(new FileInputStream(img)), Base64.NO_WRAP));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try {
				OutputStream out = conn.getOutputStream();
				out.write(json.toString().getBytes("UTF-8"));
				out.close();
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					return status;
				}
				body = new String(readAll(conn.getInputStream()), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.w("QQWeiboUtil", "cannot post to " + url, e);
			return -1;
		} catch (org.json.JSONException e) {
			return -2;
		}
		try {
			return new JSONObject(body).getInt("ret");
		} catch (org.json.JSONException e) {
			return -2;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		try {
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return buf.toByteArray();
	}
}
