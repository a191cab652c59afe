// Replacement for xUtils 2's BitmapUtils in this project's stubs/.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {
	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;
	private final File diskCacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	// The uri each view waits for; a view reused for another uri ignores the older load.
	private final Map<View, String> targets = new WeakHashMap<View, String>();
	private final Object pauseLock = new Object();
	private boolean paused;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		diskCacheDir = diskCachePath != null ? new File(diskCachePath) : new File(context.getCacheDir(),
				"xBitmapCache");
	}

	public void configDefaultLoadingImage(int resId) {
		defaultConfig.setLoadingImage(resId);
	}

	public void configDefaultLoadFailedImage(int resId) {
		defaultConfig.setLoadFailedImage(resId);
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig cfg = config != null ? config : defaultConfig;
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultCallBack<T>(context);
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				public void run() {
					display(container, uri, cfg, cb);
				}
			});
			return;
		}
		if (container == null) {
			return;
		}
		cb.onPreLoad(container, uri, cfg);
		if (uri == null || uri.length() == 0) {
			targets.remove(container);
			cb.onLoadFailed(container, uri, drawable(cfg.getLoadFailedImage()));
			return;
		}
		Bitmap cached = MEMORY_CACHE.get(uri);
		if (cached != null) {
			targets.remove(container);
			cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		targets.put(container, uri);
		cb.setDrawable(container, drawable(cfg.getLoadingImage()));
		EXECUTOR.execute(new Runnable() {
			public void run() {
				load(container, uri, cfg, cb);
			}
		});
	}

	public File getBitmapFileFromDiskCache(String uri) {
		File file = cacheFile(uri);
		return file.exists() ? file : null;
	}

	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private <T extends View> void load(final T container, final String uri, final BitmapDisplayConfig cfg,
			final BitmapLoadCallBack<T> cb) {
		try {
			synchronized (pauseLock) {
				while (paused) {
					pauseLock.wait();
				}
			}
		} catch (InterruptedException e) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (uri.equals(targets.get(container))) {
					cb.onLoadStarted(container, uri, cfg);
				}
			}
		});
		Bitmap bitmap = null;
		BitmapLoadFrom from = BitmapLoadFrom.URI;
		try {
			File file;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				file = cacheFile(uri);
				if (file.exists()) {
					from = BitmapLoadFrom.DISK_CACHE;
				} else {
					download(uri, file, container, cfg, cb);
				}
			} else {
				file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			bitmap = decode(file);
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			MEMORY_CACHE.put(uri, bitmap);
		}
		final Bitmap result = bitmap;
		final BitmapLoadFrom loadFrom = from;
		handler.post(new Runnable() {
			public void run() {
				if (!uri.equals(targets.get(container))) {
					return;
				}
				targets.remove(container);
				if (result != null) {
					cb.onLoadCompleted(container, uri, result, cfg, loadFrom);
				} else {
					cb.onLoadFailed(container, uri, drawable(cfg.getLoadFailedImage()));
				}
			}
		});
	}

	private <T extends View> void download(final String uri, File file, final T container,
			final BitmapDisplayConfig cfg, final BitmapLoadCallBack<T> cb) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			if (conn.getResponseCode() >= 300) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			final long total = conn.getContentLengthLong();
			diskCacheDir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					if (total > 0) {
						final long done = current;
						handler.post(new Runnable() {
							public void run() {
								if (uri.equals(targets.get(container))) {
									cb.onLoading(container, uri, cfg, total, done);
								}
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new java.io.IOException("cannot write " + file);
			}
		} finally {
			tmp.delete();
			conn.disconnect();
		}
	}

	/** Decodes the file, halving the size until it fits the screen. */
	private Bitmap decode(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int max = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 480);
		int sample = 1;
		while (opts.outWidth / sample > max || opts.outHeight / sample > max) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	private File cacheFile(String uri) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5.digest(uri.getBytes("UTF-8")))));
		} catch (Exception e) {
			return new File(diskCacheDir, String.valueOf(uri.hashCode()));
		}
	}

	private Drawable drawable(int resId) {
		if (resId == 0) {
			return null;
		}
		try {
			return context.getResources().getDrawable(resId);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** What display does when the caller gives no callback: shows the bitmap or the failed image. */
	private static class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {
		private final Context context;

		DefaultCallBack(Context context) {
			this.context = context;
		}

		@Override
		public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			} else {
				container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			}
		}

		@Override
		public void onLoadFailed(T container, String uri, Drawable drawable) {
			if (drawable != null) {
				setDrawable(container, drawable);
			}
		}
	}
}
