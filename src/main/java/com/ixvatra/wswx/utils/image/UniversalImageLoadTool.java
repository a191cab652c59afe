package com.ixvatra.wswx.utils.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows pictures through Universal Image Loader, cached in memory and on disk. The loader is set
 * up on first use if nobody did it before.
 */
public class UniversalImageLoadTool {

	private static final ImageLoader imageLoader = ImageLoader.getInstance();

	public static boolean checkImageLoader() {
		return imageLoader.isInited();
	}

	/** Loads uri into the view; defaultPic shows while loading and when it fails. */
	public static void disPlay(String uri, ImageAware imageAware, int defaultPic) {
		if (!checkImageLoader()) {
			View view = imageAware.getWrappedView();
			if (view == null) {
				return;
			}
			CheckImageLoaderConfiguration.checkImageLoaderConfiguration(view.getContext().getApplicationContext());
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultPic)
				.showImageForEmptyUri(defaultPic)
				.showImageOnFail(defaultPic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader.displayImage(uri, imageAware, options);
	}

	/** While a list flings. */
	public static void pause() {
		imageLoader.pause();
	}

	public static void resume() {
		imageLoader.resume();
	}
}
