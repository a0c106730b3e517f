package com.jaldevex.leqingshenghuo.protocol.base;

import android.os.Handler;
import android.os.Looper;

import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs actions on a background thread and hands their outcome to the action's listener on the
 * main thread: the parsed result, the HTTP status when it is not 200, -1 when the server cannot
 * be reached and -2 when the answer cannot be parsed.
 */
public class ProtocolManager {

	/**
	 * Below every HTTP status, so listeners can tell these apart from a non-200 code.
	 */
	public static final int ERROR_IO = -1;
	public static final int ERROR_PARSE = -2;

	private static ProtocolManager sInstance;

	/**
	 * Each submit runs on a free or new thread, so answers may arrive in any order.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	/**
	 * Every listener call runs on the main thread, where views may be touched.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so that threads calling at once still share one instance.
	 */
	public static synchronized ProtocolManager getProtocolManager() {
		if (sInstance == null) {
			sInstance = new ProtocolManager();
		}
		return sInstance;
	}

	public <T> void submitAction(final SoapAction<T> action) {
		final String url = Constants.SERVER_URL + action.getName();
		// Taken on the caller's thread, so params added after submitting do not reach this
		// request.
		final String params = action.getJsonParams();
		mExecutor.execute(new Runnable() {
			public void run() {
				int code;
				String body;
				try {
					HttpURLConnection conn = post(url, params);
					code = conn.getResponseCode();
					// Only a 200 answer's body is read. Other statuses go to onError unchanged.
					body = code == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : null;
					conn.disconnect();
				} catch (IOException e) {
					deliverError(action, ERROR_IO);
					return;
				}
				if (code != HttpURLConnection.HTTP_OK) {
					deliverError(action, code);
					return;
				}
				final T result;
				try {
					// Any exception from parseJson, checked or not, becomes ERROR_PARSE.
					result = action.parseJson(body);
				} catch (Exception e) {
					deliverError(action, ERROR_PARSE);
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						// The listener is read when this runs, so one set or cleared after
						// submitting is the one used. With none, the outcome is dropped.
						SoapAction.ActionListener<T> listener = action.getActionListener();
						if (listener != null) {
							listener.onSucceed(result);
						}
					}
				});
			}
		});
	}

	private <T> void deliverError(final SoapAction<T> action, final int code) {
		mHandler.post(new Runnable() {
			public void run() {
				SoapAction.ActionListener<T> listener = action.getActionListener();
				if (listener != null) {
					listener.onError(code);
				}
			}
		});
	}

	/** Opens a POST of the JSON body to url: the caller reads the answer and disconnects. */
	public static HttpURLConnection post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// In milliseconds: 15 s to connect, 30 s per read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Must be set before getOutputStream, which throws otherwise.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// UTF-8, to match the charset named in the header.
		out.write(body.getBytes("UTF-8"));
		out.close();
		return conn;
	}

	/** The whole stream as UTF-8 text. */
	public static String read(InputStream in) throws IOException {
		// Decoding once at the end keeps multi-byte characters that are split across reads intact.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Util.copy(in, buf, null);
		return buf.toString("UTF-8");
	}
}
