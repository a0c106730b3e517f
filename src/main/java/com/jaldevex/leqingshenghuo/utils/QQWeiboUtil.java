package com.jaldevex.leqingshenghuo.utils;

import android.content.Context;
import android.util.Base64;

import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/** Posts to the microblog service (Constants.WEIBO_URL). */
public class QQWeiboUtil {

	/**
	 * Posts text, with the cached picture of imgUrl when there is one, as JSON {"content", "pic"
	 * (base64)}. Returns the service's "ret": 0 when posted; the HTTP status when it is not 200, -1
	 * when the service cannot be reached, -2 when its answer cannot be read. Blocks: call it off
	 * the main thread.
	 */
	public static int sendQQWeibo(Context context, String text, String imgUrl) {
		// WEIBO_URL is read on every call, so a change to it takes effect on the next post.
		String url = Constants.WEIBO_URL != null ? Constants.WEIBO_URL : Constants.SERVER_URL + "weibo";
		String body;
		try {
			JSONObject json = new JSONObject();
			json.put("content", text);
			if (!Util.isEmpty(imgUrl)) {
				// Only the cached file is sent. A picture not yet downloaded is left out, and the
				// text is still posted.
				File img = ImageLoader.getInstance().getImgPath(imgUrl);
				if (img.exists()) {
					ByteArrayOutputStream pic = new ByteArrayOutputStream();
					// The whole picture is held in memory, and base64 makes it about a third
					// larger.
					Util.copy(new FileInputStream(img), pic, null);
					// NO_WRAP keeps the value on one line, with no line breaks.
					json.put("pic", Base64.encodeToString(pic.toByteArray(), Base64.NO_WRAP));
				}
			}
			HttpURLConnection conn = ProtocolManager.post(url, json.toString());
			try {
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					return status;
				}
				body = ProtocolManager.read(conn.getInputStream());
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
			// An answer with no "ret" field also gives -2.
			return new JSONObject(body).getInt("ret");
		} catch (org.json.JSONException e) {
			return -2;
		}
	}
}
