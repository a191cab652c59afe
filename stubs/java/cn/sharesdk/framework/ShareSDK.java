// Stands in for ShareSDK's ShareSDK; this project's own stand-in in stubs/.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up: no platform is contacted. */
	public static void initSDK(Context context) {
	}

	/** One instance per platform name; null for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (Renren.NAME.equals(name)) {
				platform = new Renren();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	/** No cookie is kept by the stand-in. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** Nothing is cached by the stand-in. */
	public static void deleteCache() {
	}
}
