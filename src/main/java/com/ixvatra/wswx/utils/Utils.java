package com.ixvatra.wswx.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers: network and system, sizes, bitmaps, files and time strings.
 * Files go to the SouthNet folder of external storage, where the callers read them back.
 * Times are "yyyy-MM-dd HH:mm:ss" strings, as the server and chatUtils write them.
 */
public class Utils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static String getSouthNetDir() {
		return Environment.getExternalStorageDirectory() + "/SouthNet/";
	}

	// ---------------- network and system ----------------

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when the server answers the URL with a 2xx or 3xx status. Call it off the main thread. */
	public static boolean checkURL(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			conn.disconnect();
			return code >= 200 && code < 400;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when the top task belongs to another application. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	/** The Android id; a random id kept in preferences when the system gives none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = sp.getString("deviceid", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("deviceid", id).commit();
			}
		}
		return id;
	}

	/** The version name of the application, "" when unknown. */
	public static String getVersionInfo(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Meizu phones with a SmartBar report it through Build.hasSmartBar(). */
	public static boolean hasSmartBar() {
		try {
			return ((Boolean) Build.class.getMethod("hasSmartBar").invoke(null)).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/** True when GPS or network location is on. */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/** Focuses the view and opens the soft keyboard for it once it can take input. */
	public static void showInputMethod(final Context context, final View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}

	// ---------------- sizes ----------------

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Everything above the content view: status bar and title bar. */
	public static int getTitleHeigh(Activity activity) {
		View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int top = content == null ? 0 : content.getTop();
		return getStatusHeight(activity) + top;
	}

	/** The bottom tab bar of FragActivity, 50dp high. */
	public static int getTabHeigh(Context context) {
		return dip2px(context, 50);
	}

	public static int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	public static int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	private static void measure(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}

	// ---------------- bitmaps ----------------

	/** Scales a bitmap down to at most 720 pixels wide, keeping its aspect ratio. */
	public static Bitmap zoomBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= 720) {
			return bitmap;
		}
		int height = bitmap.getHeight() * 720 / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, 720, Math.max(height, 1), true);
	}

	private static int readDegree(String path) {
		if (path.startsWith("file://")) {
			path = path.substring(7);
		}
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** Turns the bitmap upright according to the EXIF orientation of the photo at path. */
	public static Bitmap checkDegree(Bitmap bitmap, String path) {
		int degree = path == null ? 0 : readDegree(path);
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Decodes a file, sampled down so that its longer side stays near 1280 pixels; null if it is no image. */
	public static Bitmap decodeBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / (sample * 2) >= 1280) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A file path or a URL; null when it cannot be read. Call it off the main thread for URLs. */
	public static Bitmap getLocalOrNetBitmap(String url) {
		if (url == null) {
			return null;
		}
		if (!url.startsWith("http")) {
			return decodeBitmap(url.startsWith("file://") ? url.substring(7) : url);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes a JPEG to SouthNet/&lt;millis&gt;.jpg and returns its path. */
	public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
		File file = new File(getSouthNetDir(), System.currentTimeMillis() + ".jpg");
		if (!writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG)) {
			throw new IOException("cannot write " + file);
		}
		return file.getPath();
	}

	/** Writes a JPEG to SouthNet/name; name may hold sub-folders. */
	public static void saveBitmap(Context context, Bitmap bitmap, String name) {
		writeBitmap(bitmap, new File(getSouthNetDir(), name), Bitmap.CompressFormat.JPEG);
	}

	public static boolean saveBitmap2file(Bitmap bitmap, String name) {
		return writeBitmap(bitmap, new File(getSouthNetDir(), name), Bitmap.CompressFormat.JPEG);
	}

	public static boolean saveBitmap2Pngfile(Bitmap bitmap, String name) {
		return writeBitmap(bitmap, new File(getSouthNetDir(), name), Bitmap.CompressFormat.PNG);
	}

	private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return false;
		}
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(format, 85, out);
			out.flush();
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Decode options for the large placeholder pictures: half size, 16-bit colour. */
	public static BitmapFactory.Options getCommonCompress() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	// ---------------- files ----------------

	public static void decoderBase64File(String base64Code, String savePath) throws IOException {
		byte[] data = Base64.decode(base64Code, Base64.DEFAULT);
		File file = new File(savePath);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/** Appends one line to the text log in the application's files folder. */
	public static void saceText(Context context, String text) {
		try {
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), "text.txt"), true);
			writer.write(text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------- time strings ----------------

	/** Unreadable times throw IllegalArgumentException; the adapters catch it and keep the old text. */
	private static Calendar parse(String time) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(FULL).parse(time));
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a time: " + time, e);
		}
		return c;
	}

	private static String format(String pattern, String time) {
		return new SimpleDateFormat(pattern).format(parse(time).getTime());
	}

	/** Day of the month of today; compared with getCreateDate. */
	public static int getNowDate() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCreateDate(String time) {
		return parse(time).get(Calendar.DAY_OF_MONTH);
	}

	public static int getCreateYY(String time) {
		return parse(time).get(Calendar.YEAR);
	}

	public static String getCreateHH(String time) {
		return format("HH", time);
	}

	/** Minutes, "mm". */
	public static String getCreateMm(String time) {
		return format("mm", time);
	}

	/** Minutes as well; the callers use both spellings after "HH:". */
	public static String getCreateMM(String time) {
		return format("mm", time);
	}

	public static String getCreateYYMMDD(String time) {
		return format("yyyy-MM-dd", time);
	}

	public static String getCreateYYMMSS(String time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String getCreateMMSS(String time) {
		return format("MM-dd HH:mm", time);
	}

	/** How long ago a post was made: 刚刚, n分钟前, n小时前, 昨天, or the date. */
	public static String getPomeloDate(String time) {
		try {
			long diff = (System.currentTimeMillis() - parse(time).getTimeInMillis()) / 60000;
			if (diff < 1) {
				return "刚刚";
			} else if (diff < 60) {
				return diff + "分钟前";
			} else if (diff < 24 * 60) {
				return diff / 60 + "小时前";
			} else if (diff < 48 * 60) {
				return "昨天";
			} else if (getCreateYY(time) == getNowYear()) {
				return format("MM-dd", time);
			}
			return format("yyyy-MM-dd", time);
		} catch (Exception e) {
			return time == null ? "" : time;
		}
	}

	public static String nowString() {
		return getNow(System.currentTimeMillis());
	}

	public static String getNow(long millis) {
		return new SimpleDateFormat(FULL).format(new Date(millis));
	}

	/** Seconds since 1970, as the server's timestamps are. */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 when it cannot be read. */
	public static long getLongTime(String time) {
		try {
			return parse(time).getTimeInMillis();
		} catch (Exception e) {
			return 0;
		}
	}

	/** A date relative to now: 今天, 昨天, 前天, else MM-dd this year or yyyy-MM-dd. */
	public static String tanslateData(String date, String now) {
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			long d = day.parse(date.substring(0, 10)).getTime();
			long n = day.parse(now.substring(0, 10)).getTime();
			long days = Math.round((n - d) / 86400000.0);
			if (days == 0) {
				return "今天";
			} else if (days == 1) {
				return "昨天";
			} else if (days == 2) {
				return "前天";
			} else if (date.substring(0, 4).equals(now.substring(0, 4))) {
				return date.substring(5, 10);
			}
			return date.substring(0, 10);
		} catch (Exception e) {
			return date == null ? "" : date;
		}
	}
}
