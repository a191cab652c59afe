package com.ixvatra.wswx.utils;

import com.ixvatra.wswx.base.BaseApplication;
import com.lidroid.xutils.http.RequestParams;

import java.security.MessageDigest;

/**
 * Tells the server who is calling. setAuth adds three form parameters to a request:
 * <ul>
 * <li>auth_userid: the signed-in user's id (the userid argument);</li>
 * <li>auth_session: the session id kept by BaseApplication (getSessionid()), "" when there is none;</li>
 * <li>auth_token: the lower-case hex MD5 of auth_userid + "|" + auth_session (UTF-8).</li>
 * </ul>
 */
public class AuthUtils {

	public static void setAuth(String userid, RequestParams params) {
		String user = userid == null ? "" : userid;
		String session = BaseApplication.getInstance() == null ? null : BaseApplication.getInstance().getSessionid();
		if (session == null) {
			session = "";
		}
		params.addBodyParameter("auth_userid", user);
		params.addBodyParameter("auth_session", session);
		params.addBodyParameter("auth_token", md5(user + "|" + session));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
