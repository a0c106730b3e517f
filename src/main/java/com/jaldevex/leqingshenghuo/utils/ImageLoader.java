package com.jaldevex.leqingshenghuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.jaldevex.leqingshenghuo.WiseSiteApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures by URL: from memory, else from its file under the app's cache dir, else from the
 * network (then kept in both). Disk and network work runs on its own threads; pictures are put
 * into their ImageView on the main thread.
 */
public class ImageLoader {

	/** One request: the picture's URL, the view to show it in (may be null), and the size it is shown at. */
	public static class Imager {
		final String url;
		final ImageView imageView;
		final int height;
		final int width;

		public Imager(String url, ImageView imageView) {
			this(url, imageView, 0, 0);
		}

		/** height and width bound the decoded picture; 0 or less leaves that side unbounded. */
		public Imager(String url, ImageView imageView, int height, int width) {
			this.url = url;
			this.imageView = imageView;
			this.height = height;
			this.width = width;
		}
	}

	private static final String TAG = "ImageLoader";
	private static final ImageLoader sInstance = new ImageLoader();

	/**
	 * Memory is sized in bytes at an eighth of the maximum heap, e.g. 256 MB gives 32 MB; the min
	 * keeps the value within int.
	 */
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// This must be in the same unit as the cache's maximum size, so it counts bytes, not
			// entries.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * At most three disk or network loads run at once. The threads are daemons and do not keep the
	 * process alive.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * setImageBitmap must run on the main thread, so results are posted through this Handler.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The URL each view is to show last; an older load that finishes later is not shown. */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	/** URLs being fetched for getBitmap, so repeated calls start one download. */
	private final Set<String> mFetching = Collections.synchronizedSet(new HashSet<String>());

	public static ImageLoader getInstance() {
		return sInstance;
	}

	/** Shows the picture in the Imager's view: at once from memory, else when it has been loaded. */
	public void DisplayImage(final Imager imager) {
		final ImageView view = imager.imageView;
		if (view == null || Util.isEmpty(imager.url)) {
			return;
		}
		// The URL is recorded before the memory check, so an older load for this view is dropped
		// even when this request is served from memory.
		mWanted.put(view, imager.url);
		Bitmap bitmap = mMemory.get(imager.url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(imager);
				// A failed load leaves the view showing what it had.
				if (loaded == null) {
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						// A reused view, such as a list row, may have been given another URL since
						// this load started.
						if (imager.url.equals(mWanted.get(view))) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * The picture from memory or its cached file; null when it is not there yet, in which case its
	 * download starts so a later call finds it. Never waits on the network.
	 */
	public Bitmap getBitmap(final Imager imager) {
		if (Util.isEmpty(imager.url)) {
			return null;
		}
		Bitmap bitmap = mMemory.get(imager.url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = getImgPath(imager.url);
		if (file.exists()) {
			// A cached file that cannot be decoded falls through to the download step.
			bitmap = decode(file, imager);
			if (bitmap != null) {
				// Memory is keyed by URL alone, so the first size decoded for a URL is served to
				// later requests at any size.
				mMemory.put(imager.url, bitmap);
				return bitmap;
			}
		}
		// add returns false while the URL is already being fetched. The remove in finally lets a
		// failed fetch be tried again on the next call.
		if (mFetching.add(imager.url)) {
			mExecutor.execute(new Runnable() {
				public void run() {
					try {
						load(imager);
					} finally {
						mFetching.remove(imager.url);
					}
				}
			});
		}
		return null;
	}

	/** The file the picture of url is cached in (it exists once the picture has been fetched). */
	public File getImgPath(String url) {
		File dir = new File(WiseSiteApplication.getContext().getCacheDir(), "images");
		// The MD5 hex gives every URL a 32-character file name; a null url is hashed as "null".
		return new File(dir, md5(String.valueOf(url)));
	}

	/** Off the main thread: the cached file, fetched first when missing; decoded and kept in memory. */
	private Bitmap load(Imager imager) {
		File file = getImgPath(imager.url);
		// An existing file is used as it is and is never fetched again.
		if (!file.exists() && !download(imager.url, file)) {
			return null;
		}
		Bitmap bitmap = decode(file, imager);
		if (bitmap != null) {
			mMemory.put(imager.url, bitmap);
		}
		return bitmap;
	}

	private boolean download(String url, File file) {
		// The bytes are written to ".part" and then renamed, so the real name never holds a
		// half-written picture that load or getBitmap would take as complete.
		File tmp = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s for each read before an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				file.getParentFile().mkdirs();
				// copy closes both the stream and the file.
				Util.copy(conn.getInputStream(), new FileOutputStream(tmp), null);
			} finally {
				conn.disconnect();
			}
			// Also false when the rename fails.
			return tmp.renameTo(file);
		} catch (IOException e) {
			Log.w(TAG, "cannot fetch " + url, e);
			// A partial ".part" file is removed.
			tmp.delete();
			return false;
		}
	}

	/** Decodes the file, halving the picture while it stays at least as large as asked. */
	private static Bitmap decode(File file, Imager imager) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (imager.height > 0 || imager.width > 0) {
			// This pass reads only the picture's size; no pixels are decoded and it returns null.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int sample = 1;
			// Example: a 4000 wide by 3000 high picture asked at width 400, height 500: sample 2
			// gives 2000×1500 and sample 4 gives 1000×750, but 8 would give 375 < 500 high, so it
			// stops at 4. A side reaching 0, or bounds that could not be read, stop the loop.
			while ((imager.height <= 0 || opts.outHeight / (sample * 2) >= imager.height)
					&& (imager.width <= 0 || opts.outWidth / (sample * 2) >= imager.width)
					&& opts.outHeight / (sample * 2) > 0 && opts.outWidth / (sample * 2) > 0) {
				sample *= 2;
			}
			// New Options, so inJustDecodeBounds is off again and only the sample size is carried
			// over.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Formatting a negative byte with %x gives its unsigned value, e.g. -1 gives "ff",
				// so each byte is exactly two characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present on the platform.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
