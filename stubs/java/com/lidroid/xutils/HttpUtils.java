// Replacement for xUtils 2's HttpUtils in this project's stubs/.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	private static final int CHUNK = 8192;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** The body arrives as a String, whatever type the caller names (as in xUtils). */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		if (callBack == null) {
			// A caller that wants no answer passes none (as xUtils allows).
			send(method, url, params, new RequestCallBack<T>() {
				public void onSuccess(ResponseInfo<T> responseInfo) {
				}

				public void onFailure(HttpException error, String msg) {
				}
			});
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(method, url, params, handler, callBack);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					read(conn, body, handler, callBack);
					String charset = "UTF-8";
					String type = conn.getContentType();
					if (type != null) {
						Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(type);
						if (m.find()) {
							charset = m.group(1);
						}
					}
					success(handler, callBack, (T) body.toString(charset));
				} catch (HttpException e) {
					failure(handler, callBack, e);
				} catch (Exception e) {
					failure(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				File file = new File(target);
				try {
					conn = open(HttpMethod.GET, url, null, handler, callBack);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						read(conn, out, handler, callBack);
					} finally {
						out.close();
					}
					success(handler, callBack, file);
				} catch (Exception e) {
					file.delete();
					failure(handler, callBack, e instanceof HttpException ? (HttpException) e : new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** Connects (through the JVM's proxy settings), sends the body, and checks the status. */
	private HttpURLConnection open(HttpMethod method, String url, RequestParams params, Handler handler,
			RequestCallBack<?> callBack) throws IOException, HttpException {
		if (method == HttpMethod.GET && params != null) {
			String query = params.getQueryString();
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		if (method == HttpMethod.POST) {
			byte[] body = params == null ? new byte[0] : params.getBody();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", params == null
					? "application/x-www-form-urlencoded; charset=UTF-8" : params.getContentType());
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				for (int off = 0; off < body.length; off += CHUNK) {
					int n = Math.min(CHUNK, body.length - off);
					out.write(body, off, n);
					loading(handler, callBack, body.length, off + n, true);
				}
			} finally {
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			String reason = conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(code, reason == null ? "HTTP " + code : reason);
		}
		return conn;
	}

	private void read(HttpURLConnection conn, OutputStream out, Handler handler, RequestCallBack<?> callBack)
			throws IOException {
		long total = conn.getContentLengthLong();
		long current = 0;
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[CHUNK];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				loading(handler, callBack, total, current, false);
			}
		} finally {
			in.close();
		}
	}

	private static void start(Handler handler, final RequestCallBack<?> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void loading(Handler handler, final RequestCallBack<?> callBack, final long total,
			final long current, final boolean isUploading) {
		if (total <= 0) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private static <T> void success(Handler handler, final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static void failure(Handler handler, final RequestCallBack<?> callBack, final HttpException error) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
