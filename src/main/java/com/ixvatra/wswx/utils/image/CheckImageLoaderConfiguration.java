/*
 * Sets up the Universal Image Loader singleton with a disc cache in the app cache directory,
 * MD5-named files that expire by age, one cached size per image in memory, and newest-first
 * loading. Callers pass a Context before using ImageLoader, and setup is skipped when
 * UniversalImageLoadTool.checkImageLoader() reports true.
 */
package com.ixvatra.wswx.utils.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

	/**
	 * 磁盘缓存的时间限制
	 */
	private static final long discCacheLimitTime = 1296000L; // 15 * 24 * 60 * 60
																// --15day

	public static void checkImageLoaderConfiguration(Context context) {

		// The guard keeps init from running a second time on the singleton once the tool reports
		// it as set up.
		if (!UniversalImageLoadTool.checkImageLoader()) {

			// The age limit is in seconds, so 1296000 is 15 × 24 × 3600, fifteen days. LIFO makes
			// the most recent requests load first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(
							new LimitedAgeDiscCache(StorageUtils
									.getCacheDirectory(context),
									new Md5FileNameGenerator(),
									discCacheLimitTime))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader.getInstance().init(config);

		}
	}

}
