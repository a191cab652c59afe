/*
 * Sets up the shared image loader singleton, unless the guard reports it is already set up. The
 * disc cache names files by the MD5 hash of the image URI and removes files older than the age
 * limit. Loading runs at normal thread priority, and each image is cached in memory at one size
 * only.
 */
package com.ixvatra.wswx.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

	/**
	 * Value is in seconds: 15 × 24 × 60 × 60 = 1,296,000.
	 */
	private static final long discCacheLimitTime = 15 * 24 * 60 * 60;// 15天
	
	public static void checkImageLoaderConfiguration(Context context) {
		// The configuration is built and init is called only when checkImageLoader returns false,
		// so the guard decides whether a repeated call does anything.
		if (!UniversalImageLoadTool.checkImageLoader()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPriority(Thread.NORM_PRIORITY)// 加载线程的优先级
					.denyCacheImageMultipleSizesInMemory()// 不缓存多尺寸图片
					.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候
																			// 的URI名称用MD5加密
					.discCache(new LimitedAgeDiscCache(
							StorageUtils.getCacheDirectory(context),
							new Md5FileNameGenerator(), discCacheLimitTime))// 超时删除
					.tasksProcessingOrder(QueueProcessingType.LIFO)// 这个是队列先进后出
					.build();// 配置完成
			ImageLoader.getInstance().init(config);
		}
	}
}
