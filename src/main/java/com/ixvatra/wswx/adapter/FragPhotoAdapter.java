/*
 * Shows a pull-to-refresh grid of square cells, one per NearByEntity, each with an avatar, up to
 * two badge icons and an optional voice-clip play button. getView binds each cell, asks the
 * LoadMoreListener for the next page as binding nears the end of the list, and slides newly
 * reached cells in by column. Avatars come from the LruCache when present; otherwise the cell
 * shows a loading drawable until xUtils BitmapUtils delivers the image. Downloaded bitmaps reach
 * cells through a Handler that finds the ImageView by its URL tag, so the tag set in getView and
 * the cache key must stay the same string. One shared MediaPlayer plays clips, and starting a new
 * clip stops and releases the previous one.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragPhotoAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Keyed by the full avatar URL and only created by the constructor that takes the grid; with
	 * the other constructor every lookup returns null.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private PullToRefreshGridView mPhotoWall;
	private List<NearByEntity> mList;
	private List<NearByEntity> mTempList;
	private FragActivity mFragActivity;
	private LayoutInflater mInflater;
	private SharedPreferences mSharedPrefrence;
	private SharedPreferences.Editor mEditor;
	private BitmapUtils mBitmapUtis;
	private Context mContext;
	/**
	 * Highest position animated so far, so a cell slides in only the first time scrolling reaches
	 * it.
	 */
	private int lastposition;
	private int width;
	/**
	 * Start offsets for the slide-in animation in pixels; the x offset is negative, so its sign
	 * picks the side the cell enters from.
	 */
	private int fromXDelta;
	private int fromYDelta;
	private View leftview;
	private ImageView tempview;
	/*****************播放语音相关参数**************************************************/
	MediaPlayer play;
	SoundMeter sound;
	private ImageView lastplayview;
	/**
	 * Starts empty, so the first click on any clip takes the new-clip branch.
	 */
	private String lastPlayUrl = "";
	/****************记录翻页数据*******************************************************/
	private int loadPosition = 0;

	/**
	 * Lets the first sixteen cells load straight through BitmapUtils; it turns false once position
	 * 15 is bound that way.
	 */
	private Boolean isfrist = true;

	public void initLoadPosition() {
		loadPosition = 0;
	}

	private LoadMoreListener loadMoreListener;

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Both sets hold running tasks so they can be reached later; each task removes itself in
	 * onPostExecute.
	 */
	private Set<BitmapWorkerTask> taskCollection;
	private Set<LoadMoreBitmap> LoadMoreCollection;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private ImageView imageview;
	/**
	 * Marks the first onScroll call with visible items, which starts the initial image loads.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Lighter constructor with no grid: it sets no scroll listener, memory cache or task sets, so
	 * image loading relies on BitmapUtils alone. The context must be a FragActivity or the cast
	 * throws.
	 */
	public FragPhotoAdapter(Context mContext, List<NearByEntity> mList, int index, int width) {
		this.mContext = mContext;
		this.mList = mList;
		mFragActivity = (FragActivity) mContext;
		if (mSharedPrefrence == null) {
			// Only the parameter is replaced by the application's stored context; the field keeps
			// the value passed in.
			if (mContext == null) {
				mContext = BaseApplication.getInstance().getFgNearContext();
			}
			mSharedPrefrence = mContext.getSharedPreferences(BaseApplication.class.getName(), mContext.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefrence.edit();
		}
		if (mBitmapUtis == null) {
			// BitmapUtils keeps its disk cache in this folder on external storage, created if it
			// does not exist yet.
			File mFile = new File(Environment.getExternalStorageDirectory() + "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtis = new BitmapUtils(mContext, mFile.getAbsolutePath());
			mBitmapUtis.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtis.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		if (mTempList == null) {
			mTempList = new ArrayList<NearByEntity>();
		} else {
			mTempList.clear();
		}
		// Converts dp to pixels: the cell starts 10dp to one side and 30dp below its place.
		fromXDelta = Utils.dip2px(mContext, -10);
		fromYDelta = Utils.dip2px(mContext, 30);
		this.width = width;
	}

	/**
	 * FragPhotoAdapter的构造函数。
	 * 
	 * @param mContext
	 * @param mList
	 *            要显示的数据
	 * @param index
	 * @param photoWall
	 * @param width
	 *            每张图片的宽高
	 */
	public FragPhotoAdapter(Context mContext, List<NearByEntity> mList, int index, PullToRefreshGridView photoWall,
			int width) {
		// Full constructor: besides the shared setup it owns the grid reference, the task sets and
		// the memory cache, and registers itself as the grid's scroll listener.
		this.mContext = mContext;
		this.mList = mList;
		mFragActivity = (FragActivity) mContext;
		if (mSharedPrefrence == null) {
			if (mContext == null) {
				mContext = BaseApplication.getInstance().getFgNearContext();
			}
			mSharedPrefrence = mContext.getSharedPreferences(BaseApplication.class.getName(), mContext.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefrence.edit();
		}
		if (mBitmapUtis == null) {
			File mFile = new File(Environment.getExternalStorageDirectory() + "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtis = new BitmapUtils(mContext, mFile.getAbsolutePath());
			mBitmapUtis.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtis.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		if (mTempList == null) {
			mTempList = new ArrayList<NearByEntity>();
		} else {
			mTempList.clear();
		}
		fromXDelta = Utils.dip2px(mContext, -10);
		// Same as the other constructor except that the cell starts 50dp below its place.
		fromYDelta = Utils.dip2px(mContext, 50);

		mPhotoWall = photoWall;
		taskCollection = new HashSet<BitmapWorkerTask>();
		LoadMoreCollection = new HashSet<LoadMoreBitmap>();
		// 获取应用程序最大可用内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Example: a 64 MB heap limit of 67108864 bytes gives a cache of 8388608 bytes.
		int cacheSize = maxMemory / 8;
		// 设置图片缓存大小为程序最大可用内存的1/8
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measures entries in bytes, so the capacity above is a byte budget, not an entry
				// count.
				return bitmap.getByteCount();
			}
		};
		mPhotoWall.setOnScrollListener(this);
		this.width = width;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int item) {
		return mList.get(item);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// Fires when the cell 36 places before the end is bound. Example: with 60 items it fires
		// at position 24; loadPosition then blocks repeats until the list grows, say to 90, which
		// moves the trigger to 54.
		if (mList.size() - 36 == position && position > loadPosition && loadMoreListener != null) {
			this.loadPosition = position;
			loadMoreListener.loadMore();
		}

		startTime = System.nanoTime();

		final ViewHolder vh;

		// Reuses the holder of a recycled cell instead of inflating and looking up the views
		// again.
		if (view == null) {
			vh = new ViewHolder();
			view = mInflater.inflate((R.layout.frag_photo), null);
			vh.ivPhoto = (ImageView) view.findViewById(R.id.frag_imagea);
			vh.ivStudent = (ImageView) view.findViewById(R.id.frag_imageb);
			vh.ivVideo = (ImageView) view.findViewById(R.id.frag_imagec);
			vh.play_photo = (ImageView) view.findViewById(R.id.play_photo);
			vh.flRoot = (FrameLayout) view.findViewById(R.id.fl_root);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// 重新设置图片宽高
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) vh.flRoot.getLayoutParams();
		// Forces each cell to a width-by-width square.
		params.height = width;
		params.width = width;
		vh.flRoot.setLayoutParams(params);
		// A no-data entry is drawn as a placeholder with no play button or badges.
		if (mList.get(position).getIsNoData()) {
			vh.play_photo.setVisibility(View.GONE);
			vh.ivPhoto.setImageResource(R.drawable.morepeople);
			vh.ivStudent.setVisibility(View.GONE);
			vh.ivVideo.setVisibility(View.GONE);
		} else {
			// The text "null" counts as no clip, just like a real null.
			if (mList.get(position).getSignature() != null && !mList.get(position).getSignature().equals("null")) {
				final String playurl = mList.get(position).getSignature();
				vh.play_photo.setVisibility(View.VISIBLE);
				final ViewHolder holder = vh;
				vh.play_photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Clicking the clip that is already loaded toggles between pause and
						// resume and swaps the icon.
						if (lastPlayUrl.equals(playurl)) {
							if (play.isPlaying()) {
								play.pause();
								holder.play_photo.setImageResource(R.drawable.thingitemplay);
							} else {
								play.start();
								holder.play_photo.setImageResource(R.drawable.thingitemstop);
							}
						} else {
							// Resets the previous cell's icon before the new clip takes over.
							if (lastplayview != null)
								lastplayview.setImageResource(R.drawable.thingitemplay);
							holder.play_photo.setImageResource(R.drawable.thingitemstop);
							lastPlayUrl = playurl;
							lastplayview = holder.play_photo;
							// sound is created together with the first player, so a non-null sound
							// means an older player exists to stop and release.
							if (sound != null) {
								play.stop();
								play.release();
							}
							if (sound == null) {
								sound = new SoundMeter();
							}
							play = sound.getPlayer("http://app.photowall.example/" + playurl);
							// When playback ends, the icon of the clicked holder returns to the
							// play image.
							play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									holder.play_photo.setImageResource(R.drawable.thingitemplay);

								}
							});
							play.start();
						}
					}
				});
			} else {
				vh.play_photo.setVisibility(View.GONE);
			}
			// This tag is the key that loadBitmaps and the load callbacks use with findViewWithTag
			// to find this cell again.
			vh.ivPhoto.setTag("http://app.photowall.example/" + mList.get(position).getAvatar());
			setImageView("http://app.photowall.example/" + mList.get(position).getAvatar(), vh.ivPhoto);
			// Index mod 3 is taken as the column. Example: 12 has remainder 0 and enters from the
			// left; 13 gives (13+2)%3==0 and rises straight up; 14 gives (14+1)%3==0, enters from
			// the right and prefetches nine avatars starting at 14.
			if (position > this.lastposition && position > 11) {
				this.lastposition = position;
				if (position % 3 == 0) {
					Animation translateIn1 = new TranslateAnimation(fromXDelta, 0, fromYDelta, 0);
					translateIn1.setDuration(500);
					translateIn1.setFillAfter(false);
					view.setAnimation(translateIn1);
				} else if ((position + 2) % 3 == 0) {
					Animation translateIn1 = new TranslateAnimation(0, 0, fromYDelta, 0);
					translateIn1.setDuration(500);
					translateIn1.setFillAfter(false);
					view.setAnimation(translateIn1);
				} else if ((position + 1) % 3 == 0) {
					Animation translateIn1 = new TranslateAnimation(-fromXDelta, 0, fromYDelta, 0);
					translateIn1.setDuration(500);
					translateIn1.setFillAfter(false);
					view.setAnimation(translateIn1);
					this.loadMoreImageToMemory(position, 9);
				}
			} else if (position < 16 && isfrist == true) {
				if (position == 15)
					isfrist = false;
				mBitmapUtis.display(vh.ivPhoto, "http://app.photowall.example/" + mList.get(position).getAvatar());
			}
			// Authtype "1" shows only the video badge, "2" only the student badge, "3" both, and
			// any other value, null included, hides both.
			if (mList.get(position).getAuthtype() != null) {
				if ("1".equals(mList.get(position).getAuthtype())) {
					vh.ivVideo.setVisibility(View.VISIBLE);
					vh.ivStudent.setVisibility(View.INVISIBLE);
				} else if ("2".equals(mList.get(position).getAuthtype())) {
					vh.ivVideo.setVisibility(View.INVISIBLE);
					vh.ivStudent.setVisibility(View.VISIBLE);
				} else if ("3".equals(mList.get(position).getAuthtype())) {
					vh.ivVideo.setVisibility(View.VISIBLE);
					vh.ivStudent.setVisibility(View.VISIBLE);
				} else {
					vh.ivVideo.setVisibility(View.INVISIBLE);
					vh.ivStudent.setVisibility(View.INVISIBLE);
				}
			} else {
				vh.ivVideo.setVisibility(View.INVISIBLE);
				vh.ivStudent.setVisibility(View.INVISIBLE);
			}

			// Per-view bind times in nanoseconds are gathered in batches of ten, and the list is
			// cleared at ten so it stays small.
			int endTime = (int) (System.nanoTime() - startTime);
			lstTimes.add(endTime);
			if (lstTimes.size() == 10) {
				int total = 0;
				for (int i = 0; i < lstTimes.size(); i++) {
					total += lstTimes.get(i);
				}
				lstTimes.clear();
			}
		}
		return view;
	}

	long startTime = 0;
	List<Integer> lstPosition = new ArrayList<Integer>();
	List<View> lstView = new ArrayList<View>();
	List<Integer> lstTimes = new ArrayList<Integer>();

	/**
	 * A single thread, so loads submitted by loadBitmaps run one at a time in the order they were
	 * submitted.
	 */
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);;

	/**
	 * 滚动状态改变时调用
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当GridView静止时才去下载图片，GridView滑动时取消所有正在下载的任务
		if (scrollState == SCROLL_STATE_IDLE) {
			// Loads use the range saved by the last onScroll call.
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);

		} else {
			cancelAllTasks();
		}
	}

	/**
	 * 滚动时调用
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Saves the visible range for the moment scrolling stops.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && visibleItemCount > 0) {
			isFirstEnter = false;
			loadBitmaps(firstVisibleItem, visibleItemCount);
		}

	}

	/**
	 * 给ImageView设置图片。首先从LruCache中取出图片的缓存，设置到ImageView上。如果LruCache中没有该图片的缓存，
	 * 就给ImageView设置一张默认图片。
	 * 
	 * @param imageUrl
	 *            图片的URL地址，用于作为LruCache的键。
	 * @param imageView
	 *            用于显示图片的ImageView控件。
	 */
	private void setImageView(String imageUrl, ImageView imageView) {
		// The tag_bitmap flag records whether a cached bitmap was shown; loadBitmaps reads it to
		// skip cells that already have one.
		Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setTag(R.id.tag_bitmap, true);
		} else {
			imageView.setImageResource(R.drawable.loading);
			imageView.setTag(R.id.tag_bitmap, false);
		}
	}

	/**
	 * Warms the cache for up to loadnum entries from position. It stops before the last index or
	 * at the first no-data entry. Example: position 14, loadnum 9 and 20 items load 14 to 18. It
	 * does nothing without the task set.
	 */
	private void loadMoreImageToMemory(int position, int loadnum) {
		if (LoadMoreCollection == null) {
			return;
		}
		for (int i = 0; i < loadnum; i++) {
			if (position + i == mList.size() - 1) {
				break;
			}
			if (mList.get(position + i).getIsNoData()) {
				break;
			}
			LoadMoreBitmap task = new LoadMoreBitmap();
			LoadMoreCollection.add(task);
			task.execute("http://app.photowall.example/" + mList.get(position + i).getAvatar());
		}

	}

	/**
	 * 将一张图片存储到LruCache中。
	 * 
	 * @param key
	 *            LruCache的键，这里传入图片的URL地址。
	 * @param bitmap
	 *            LruCache的值，这里传入从网络上下载的Bitmap对象。
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Leaves an existing entry in place rather than replacing it.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从LruCache中获取一张图片，如果不存在就返回null。
	 * 
	 * @param key
	 *            LruCache的键，这里传入图片的URL地址。
	 * @return 对应传入键的Bitmap对象，或者null。
	 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		// Returns null when the lighter constructor built no cache.
		if (mMemoryCache == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/**
	 * 加载Bitmap对象。此方法会在LruCache中检查所有屏幕中可见的ImageView的Bitmap对象， 如果发现任何一个ImageView的Bitmap对象不在缓存中，就会开启异步线程去下载图片。
	 * 
	 * @param firstVisibleItem
	 *            第一个可见的ImageView的下标
	 * @param visibleItemCount
	 *            屏幕中总共可见的元素数
	 */
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// Walks the visible positions and stops at the first no-data entry; each cell is found by
		// its URL tag, so it must be bound and tagged already.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (mList.get(i).getIsNoData()) {
				break;
			}
			String imageUrl = "http://app.photowall.example/" + mList.get(i).getAvatar();
			ImageView imageView = (ImageView) mPhotoWall.findViewWithTag(imageUrl);
			if (!(Boolean) imageView.getTag(R.id.tag_bitmap)) {// 只有当前的imageyView不存在图像时才开启新线程下载图片
				Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
				if (bitmap == null) {
					final String tempUrl = imageUrl;
					fixedThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							// Decodes into a throwaway ImageView, because the grid cell may be
							// recycled by the time the image arrives; the result is applied on the
							// Handler thread by looking up the URL.
							ImageView tempview = new ImageView(mContext);
							mBitmapUtis.display(tempview, tempUrl, new BitmapLoadCallBack<View>() {
								@Override
								public void onLoadCompleted(View container, final String uri,
										final Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											// Applies and caches the bitmap only if a cell still
											// carries this URL tag.
											if (mPhotoWall.findViewWithTag(uri) != null && bitmap != null) {
												((ImageView) mPhotoWall.findViewWithTag(uri)).setImageBitmap(bitmap);
												addBitmapToMemoryCache(uri, bitmap);
											}
										}
									});
								}

								@Override
								public void onLoadFailed(View container, String uri, Drawable drawable) {
								}
							});
						}
					});
				} else {
					// Cache hit: sets the bitmap at once with no background work.
					imageView = (ImageView) mPhotoWall.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}

		}

	}

	/**
	 * cancel(false) does not interrupt a doInBackground that is already running.
	 */
	public void cancelAllTasks() {
		if (taskCollection != null) {
			for (BitmapWorkerTask task : taskCollection) {
				task.cancel(false);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that builds the adapter; load callbacks post to it before
	 * touching views.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * 异步下载图片的任务。
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, String> {

		/**
		 * 图片的URL地址
		 */
		private String imageUrl;

		@Override
		protected String doInBackground(String... params) {
			imageUrl = params[0];
			if (imageview == null) {
				View view = mInflater.inflate(R.layout.frag_photo, null);
				imageview = (ImageView) view.findViewById(R.id.frag_imagea);
			}
			mBitmapUtis.display(imageview, imageUrl, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, final String uri, final Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							((ImageView) mPhotoWall.findViewWithTag(uri)).setImageBitmap(bitmap);
							addBitmapToMemoryCache(uri, bitmap);
						}
					});
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
				}
			});
			// The return value carries no data; onPostExecute only uses the call to leave
			// taskCollection.
			return "";
		}

		@Override
		protected void onPostExecute(String bitmap) {
			super.onPostExecute(bitmap);
			taskCollection.remove(this);
		}
	}

	/**
	 * 异步下载图片的任务。
	 */
	class LoadMoreBitmap extends AsyncTask<String, Void, Bitmap> {

		/**
		 * 图片的URL地址
		 */
		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			imageUrl = params[0];
			// 在后台开始下载图片
			ImageView myimageview = new ImageView(mContext);
			mBitmapUtis.display(myimageview, imageUrl, null, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					addBitmapToMemoryCache(uri, bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
				}

				@Override
				public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
					super.onPreLoad(container, uri, config);
				}

				@Override
				public void setDrawable(View container, Drawable drawable) {
					super.setDrawable(container, drawable);
				}

			});
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Drops the finished task from the prefetch set.
			LoadMoreCollection.remove(this);
		}

		/**
		 * 建立HTTP请求，并获取Bitmap对象。
		 * 
		 * @param imageUrl
		 *            图片的URL地址
		 * @return 解析后的Bitmap对象
		 */
		private Bitmap downloadBitmap(String imageUrl) {
			Bitmap bitmap = null;
			HttpURLConnection con = null;
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(10 * 1000);
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			return bitmap;
		}
	}

	/**
	 * Holds the views of one cell so a recycled cell skips the findViewById lookups.
	 */
	public static class ViewHolder {
		private ImageView ivPhoto;
		private ImageView ivStudent;
		private ImageView ivVideo;
		private ImageView play_photo;
		private FrameLayout flRoot;
	}

	/**
	 * Called during getView binding, on the thread that binds the cells, when the trigger position
	 * is reached.
	 */
	public interface LoadMoreListener {
		public void loadMore();
	}
}
