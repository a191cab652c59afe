// Stands in for ShareSDK's Platform; this project's own stand-in in stubs/.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** A sharing target. Nothing leaves the device: a share is reported as done on the main thread. */
public abstract class Platform {
	private PlatformActionListener listener;
	private boolean authorized;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** True once a share has signed an account in, until removeAccount. */
	public boolean isValid() {
		return authorized;
	}

	public void removeAccount() {
		authorized = false;
	}

	public void share(ShareParams params) {
		authorized = true;
		final PlatformActionListener target = listener;
		final HashMap<String, Object> result = new HashMap<String, Object>(params.values);
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onComplete(Platform.this, 0, result);
			}
		});
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			values.put("imageData", imageData);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}
	}
}
