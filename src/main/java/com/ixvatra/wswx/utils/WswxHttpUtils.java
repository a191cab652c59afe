package com.ixvatra.wswx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ixvatra.wswx.base.BaseApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Requests to the school's WSWX server. That server knows the signed-in user by the cookie
 * JSESSIONID=&lt;session&gt;, the session being the one its login answered with, kept in
 * BaseApplication (setSessionid/getSessionid). send() puts that cookie into the JVM's default
 * CookieHandler for the request's URL, which every HttpURLConnection (and so HttpUtils) sends.
 */
public class WswxHttpUtils {

	public static void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		addSession(url, BaseApplication.getInstance().getSessionid());
		new HttpUtils(20000).send(method, url, params, callBack);
	}

	private static synchronized void addSession(String url, String session) {
		if (session == null || session.length() == 0) {
			return;
		}
		CookieManager manager;
		if (CookieHandler.getDefault() instanceof CookieManager) {
			manager = (CookieManager) CookieHandler.getDefault();
		} else {
			manager = new CookieManager();
			CookieHandler.setDefault(manager);
		}
		try {
			URI uri = new URI(url);
			HttpCookie cookie = new HttpCookie("JSESSIONID", session);
			cookie.setPath("/");
			cookie.setVersion(0);
			manager.getCookieStore().add(new URI(uri.getScheme(), uri.getAuthority(), "/", null, null), cookie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Loads a picture of the WSWX server with the session cookie; null on failure. Not on the main thread. */
	public static Bitmap returnBitMap(String url, String session) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("Cookie", "JSESSIONID=" + session);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The card password arrives from the server (u/stu/cardpassword) in a plain protocol encoding,
	 * not a cipher: Base64 of its UTF-8 text. This decodes it; text that is not Base64 is returned
	 * as it came.
	 */
	public static String decrypt(String str) {
		if (str == null) {
			return "";
		}
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}
}
