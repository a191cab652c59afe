// Replacement for xUtils 2's BitmapDisplayConfig in this project's stubs/.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
	private int loadingImage;
	private int loadFailedImage;

	public int getLoadingImage() {
		return loadingImage;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public int getLoadFailedImage() {
		return loadFailedImage;
	}

	public void setLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public BitmapDisplayConfig cloneNew() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.loadingImage = loadingImage;
		config.loadFailedImage = loadFailedImage;
		return config;
	}
}
