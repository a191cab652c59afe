/*
 * Shows a swipeable pager of numbered cover entries, each an image with a main title and a
 * subtitle. The entries are fetched one issue at a time from a cover endpoint and cached in the
 * local database. On start, findViews shows any cached entries at once, restores the last viewed
 * page from shared preferences and refetches from issue 1 in the background; with no cache, it
 * fetches from issue 1 behind a loading animation. Each response reaches initDataSuccess, which
 * appends the entries and, through requestHttpCount or requestHttpCount2, requests the next issue
 * until the server's total is passed, then writes the list to the database. The fields index,
 * position, count and isUpdata carry this chain's state between requests.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FindCoverEntity;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现封面Activity
 */
public class FindCoverActivity extends BaseActivity {

	private ImageView loadingImageView;
	private TextView findCoverLeftTv, findCoverMiddleItemTv;
	private ImageView findCoverBackBtn;
	private ImageView imageView;
	/**
	 * mCoverArrayList backs the pager and is what gets saved; mCoverList holds only the entries
	 * parsed from the latest response.
	 */
	private List<FindCoverEntity> mCoverArrayList, mCoverList;

	FindAdapter mFindAdapter;
	LinearLayout mLinearLayout;

	private ArrayList<View> arrayList;

	private TextView tvConfir;

	/**
	 * Total number of issues, taken from allcount in a first-issue response; the fetch chain stops
	 * once position exceeds it.
	 */
	int count;
	/**
	 * Action codes accepted by doResult.
	 */
	final int RIGHT = 0;
	final int LEFT = 1;
	/**
	 * 1-based issue number sent as the current parameter of the next request; it is also written
	 * into the id of each fetched entry.
	 */
	int position = 1;

	/**
	 * 0默认 1发起请求初次进入 2用户滑动 3用户在第一张向右滑动
	 */
	int index = 0;
	/**
	 * Pager item to jump to after a LEFT response or an edge case in doResult.
	 */
	int isExe = 0;

	private ViewPager mViewPager;
	List<View> mView;

	private int idx = 0;

	/**
	 * True while cached entries are on screen and a background refresh fills tempCoverArrayList;
	 * it keeps the loading animation hidden and routes results to requestHttpCount2.
	 */
	private Boolean isUpdata = false;
	private List<FindCoverEntity> tempCoverArrayList;

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hiddenHeaderView();

		// Disk cache directory for BitmapUtils on external storage, created if it does not exist
		// yet.
		File mFile = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet");
		if (!mFile.exists()) {
			mFile.mkdirs();
		}

		mBitmapUtils = new BitmapUtils(this, mFile.getAbsolutePath());
		mBitmapUtils.configDefaultLoadingImage(R.drawable.bigloading2);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bigloadingfail2);

	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.find_cover, null);
	}

	@SuppressWarnings("unused")
	@Override
	protected void initDataSuccess(String jsonStr) {
		if (null != jsonStr) {

			// The response parses as a FindEntity whose data field is itself a JSON array string
			// of cover entries.
			FindEntity mFindEntity = JSONObject.parseObject(jsonStr,
					FindEntity.class);
			mCoverList = JSONArray.parseArray(mFindEntity.getData(),
					FindCoverEntity.class);

			// index tells which request produced this response: 1 for the first issue, 2 for each
			// later issue in the chain, 3 after a LEFT action.
			if (index == 1) {

				showContnetView();

				if (isUpdata) {

					tempCoverArrayList = new ArrayList<FindCoverEntity>();
					tempCoverArrayList.clear();

					// A non-numeric allcount makes parseInt throw here, before any entries are
					// stored.
					count = Integer.parseInt(mFindEntity.getAllcount());

					tempCoverArrayList.addAll(mCoverList);

					// This relies on the first response carrying at least one entry, and stamps
					// the issue number just requested onto the first entry, e.g. "1".
					tempCoverArrayList.get(0).setId(position + "");

					// 继续请求下一期或结束加载
					requestHttpCount2();

				} else {

					// 设置总数量
					count = Integer.parseInt(mFindEntity.getAllcount());

					mCoverArrayList.addAll(mCoverList);
					// 自己填加当前期数
					mCoverArrayList.get(0).setId(position + "");

					// 继续请求下一期或结束加载
					requestHttpCount();
				}

			} else if (index == 2) {
				// Index position-1 is the entry just appended only while each response has added
				// exactly one entry: after issues 1 and 2, the response for issue 3 adds the third
				// entry, at index 2.
				if (isUpdata) {
					// 添加数据
					tempCoverArrayList.addAll(mCoverList);
					// 自己填加当前期数
					tempCoverArrayList.get(position - 1).setId(position + "");

					// 继续请求下一期或结束加载
					requestHttpCount2();
				} else {

					// 添加数据
					mCoverArrayList.addAll(mCoverList);
					// 自己填加当前期数
					mCoverArrayList.get(position - 1).setId(position + "");

					// 继续请求下一期或结束加载
					requestHttpCount();

				}

			} else if (index == 3) {

				// No entries are appended here; the pager is refreshed and moved to the item for
				// the requested issue, e.g. position 4 selects item 3.
				isExe = position - 1;

				mFindAdapter.notifyDataSetChanged();

				mViewPager.setCurrentItem(isExe);

			}

		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataLoading() {
		super.initDataLoading();

		// During a background refresh the cached pager stays visible and no loading animation is
		// shown.
		if (!isUpdata) {
			mAnimationDrawable.start();
			loadingImageView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Reverses what initDataLoading showed; no requestHttpCount call happens here, so the
		// fetch chain stops on a failed request.
		if (!isUpdata) {
			mAnimationDrawable.stop();
			loadingImageView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void findViews() {
		getBitmapUtilsInstance();
		super.findViews();

		mCoverArrayList = new ArrayList<FindCoverEntity>();

		loadingImageView = (ImageView) findViewById(R.id.loading_iv);
		// The loading animation is the background drawable of the loading image; it is assigned
		// here, ahead of any request that would make initDataLoading start it.
		mAnimationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();

		findCoverLeftTv = (TextView) findViewById(R.id.find_cover_item_top);
		findCoverMiddleItemTv = (TextView) findViewById(R.id.find_cover_item_middle);

		findCoverBackBtn = (ImageView) findViewById(R.id.find_cover_back_btn);
		findCoverBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvConfir = (TextView) findViewById(R.id.tv_to_confir);
		tvConfir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Repeats the request for the current position as a first-issue request, so its
				// response resets count and resumes the chain from there.
				if (Utils.isNetworkConnected(FindCoverActivity.this)) {
					index = 1;
					// 请求服务器
					RequestParams params = new RequestParams();
					params.addBodyParameter("current", position + "");
					initDataPost("http://app.sample-host.example/User/Find/getcover", params);
				} else {
					T.show(FindCoverActivity.this, getResources().getString(
							R.string.net_error), 1);
				}

			}
		});
		// Highlights the text while pressed; returning false leaves the event unconsumed, so the
		// click listener still fires.
		tvConfir.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvConfir.setTextColor(0xff2ecc71);
					break;
				case MotionEvent.ACTION_UP:
					tvConfir.setTextColor(0xff262626);
					break;
				}
				return false;
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.find_cover);
		// 判断是否获取到数据
		try {

			// If this read throws, the catch below only logs it: no request is made, the empty
			// list from above stays, and no adapter is set.
			mCoverArrayList = BaseApplication.getInstance().getInstanceDbUtils()
					.findAll(FindCoverEntity.class);

			if (null != mCoverArrayList) {

				if (mCoverArrayList.size() != 0) {

					// 隐藏他显示ViewPager
					mViewPager.setVisibility(View.VISIBLE);

					mFindAdapter = new FindAdapter();

					findCoverLeftTv.setText(mCoverArrayList.get(0)
							.getMaintitle());
					findCoverMiddleItemTv.setText("第"
							+ mCoverArrayList.get(0).getIdx() + "期: "
							+ mCoverArrayList.get(0).getSubheadtitle());

					mViewPager.setAdapter(mFindAdapter);

					// The saved page is restored only when it is nonzero and inside the cached
					// list; e.g. a saved 5 with 3 cached entries falls back to item 0.
					if (mSharedPrefreence.getInt("coverCurrent", 0) != 0
							&& mSharedPrefreence.getInt("coverCurrent", 0) < mCoverArrayList
									.size()) {
						mViewPager.setCurrentItem(mSharedPrefreence.getInt(
								"coverCurrent", 0));

						findCoverLeftTv
								.setText(mCoverArrayList.get(
										mSharedPrefreence.getInt(
												"coverCurrent", 0))
										.getMaintitle());
						findCoverMiddleItemTv.setText("第"
								+ mCoverArrayList
										.get(mSharedPrefreence.getInt(
												"coverCurrent", 0)).getIdx()
								+ "期: "
								+ mCoverArrayList
										.get(mSharedPrefreence.getInt(
												"coverCurrent", 0))
										.getSubheadtitle());

					} else {
						mViewPager.setCurrentItem(0);
					}

					if (null == mCoverArrayList) {
						mCoverArrayList = new ArrayList<FindCoverEntity>();
					}

					index = 1;
					if (Utils.isNetworkConnected(this)) {

						// The cached entries stay on screen while issue 1 is refetched into
						// tempCoverArrayList.
						isUpdata = true;

						// 请求服务器
						RequestParams params = new RequestParams();
						params.addBodyParameter("current", "1");
						initDataPost("http://app.sample-host.example/User/Find/getcover", params);

					} else {
						T.show(FindCoverActivity.this, getResources()
								.getString(R.string.net_error), 1);
					}

				} else {

					if (null == mCoverArrayList) {
						mCoverArrayList = new ArrayList<FindCoverEntity>();
					}

					index = 1;
					if (Utils.isNetworkConnected(this)) {
						// 请求服务器
						RequestParams params = new RequestParams();
						params.addBodyParameter("current", position + "");
						initDataPost("http://app.sample-host.example/User/Find/getcover", params);
					} else {
						T.show(FindCoverActivity.this, getResources()
								.getString(R.string.net_error), 1);
					}

				}

			} else {

				if (null == mCoverArrayList) {
					mCoverArrayList = new ArrayList<FindCoverEntity>();
				}

				index = 1;
				if (Utils.isNetworkConnected(this)) {
					// 请求服务器
					RequestParams params = new RequestParams();
					params.addBodyParameter("current", position + "");
					initDataPost("http://app.sample-host.example/User/Find/getcover", params);
				} else {
					// With no cache and no network, only the no-data view and a toast are shown.
					showNoNetView();
					T.show(FindCoverActivity.this, getResources().getString(
							R.string.net_error), 1);
				}

			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// The titles follow the selected page, and the page index is saved so that the
				// next launch can reopen it.
				findCoverLeftTv.setText(mCoverArrayList.get(arg0)
						.getMaintitle());
				findCoverMiddleItemTv.setText("第"
						+ mCoverArrayList.get(arg0).getIdx() + "期: "
						+ mCoverArrayList.get(arg0).getSubheadtitle());

				// 保存当前viewPager位置
				mEditor.putInt("coverCurrent", mViewPager.getCurrentItem());
				mEditor.commit();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Reads an entry list passed in the Intent under findHerList; a non-empty list sets the
	 * subtitle from its first entry, attaches mFindAdapter and restores the saved page without a
	 * range check.
	 */
	private void getPreData() {

		Serializable slObj = getIntent().getSerializableExtra("findHerList");

		if (slObj instanceof List<?>) {

			@SuppressWarnings("unchecked")
			List<FindCoverEntity> preList = (List<FindCoverEntity>) slObj;
			if (preList.size() > 0) {

				List<FindCoverEntity> mPreFindList = new ArrayList<FindCoverEntity>();

				mPreFindList.addAll(preList);

				findCoverMiddleItemTv.setText("第" + mPreFindList.get(0).getIdx()
						+ "期: " + mPreFindList.get(0).getSubheadtitle());
				mViewPager.setAdapter(mFindAdapter);

				if (mSharedPrefreence.getInt("coverCurrent", 0) != 0) {
					mViewPager.setCurrentItem(mSharedPrefreence.getInt(
							"coverCurrent", 0));
				} else {
					mViewPager.setCurrentItem(0);
				}

			}
		}

	}

	/**
	 * Steps one issue back (RIGHT) or forward (LEFT) and requests it, or clamps at either end with
	 * a toast. RIGHT uses index 2, so its response is appended and continues the chain; LEFT uses
	 * index 3, which only repositions the pager.
	 */
	public void doResult(int action) {

		switch (action) {

		case RIGHT:

			index = 2;

			position--;

			// Issue 1 itself is never requested here: from position 2, RIGHT gives 1, which fails
			// position > 1 and takes the first-item branch, resetting the pager to item 0.
			if (position > 1 && position <= count) {
				if (Utils.isNetworkConnected(this)) {
					// 请求服务器
					RequestParams params = new RequestParams();
					params.addBodyParameter("current", position + "");
					initDataPost("http://app.sample-host.example/User/Find/getcover", params);
				} else {
					T.show(FindCoverActivity.this, getResources().getString(
							R.string.net_error), 1);
				}

			} else {
				if (position <= 1) {
					ToastUtils.showToast(FindCoverActivity.this, "已经滑到第一张!",
							Toast.LENGTH_LONG);

					position = 1;
					isExe = 0;

					mViewPager.setCurrentItem(isExe);

				} else {
					ToastUtils.showToast(FindCoverActivity.this, "已经滑到底部!",
							Toast.LENGTH_LONG);

					// Past the end, e.g. with count 10 and position reduced to 11, position
					// becomes 9 and the pager shows item 9, the last of ten.
					position = count - 1;
					isExe = count;

					mViewPager.setCurrentItem(isExe - 1);

				}

			}

			break;

		case LEFT:

			index = 3;
			position++;

			if (position > 1 && position <= count) {
				if (Utils.isNetworkConnected(this)) {
					// 请求服务器
					RequestParams params = new RequestParams();
					params.addBodyParameter("current", position + "");
					initDataPost("http://app.sample-host.example/User/Find/getcover", params);
				} else {
					T.show(FindCoverActivity.this, getResources().getString(
							R.string.net_error), 1);
				}

			} else {

				if (position <= 1) {
					ToastUtils.showToast(FindCoverActivity.this, "已经滑到第一张!",
							Toast.LENGTH_LONG);

					position = 1;
					isExe = 0;

					mViewPager.setCurrentItem(isExe);

				} else {
					ToastUtils.showToast(FindCoverActivity.this, "已经滑到底部!",
							Toast.LENGTH_LONG);

					// With count 10 and position raised to 11, position becomes 9 and item 10 is
					// requested, one past the last; ViewPager clamps it to item 9.
					position = count - 1;
					isExe = count;

					mViewPager.setCurrentItem(isExe);

				}

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Advances to the next issue and requests it with index 2. Once position passes count, it
	 * hides the loading view, replaces the stored entries when refreshing, saves mCoverArrayList,
	 * builds the adapter and restores the saved page.
	 */
	private void requestHttpCount() {
		position++;

		index = 2;

		if (position <= count) {
			if (Utils.isNetworkConnected(this)) {
				// 请求服务器
				RequestParams params = new RequestParams();
				params.addBodyParameter("current", position + "");
				initDataPost("http://app.sample-host.example/User/Find/getcover", params);
			} else {
				T.show(FindCoverActivity.this, getResources().getString(
						R.string.net_error), 1);
			}
		} else {

			mAnimationDrawable.stop();
			loadingImageView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			if (null != mCoverArrayList) {
				if (mCoverArrayList.size() != 0) {
					try {

						// On a refresh the stored rows are cleared first, so the save replaces
						// them instead of adding to them.
						if (isUpdata) {
							BaseApplication.getInstance().getInstanceDbUtils()
									.deleteAll(FindCoverEntity.class);
						}
						BaseApplication.getInstance().getInstanceDbUtils()
								.saveAll(mCoverArrayList);

						mFindAdapter = new FindAdapter();

						findCoverLeftTv.setText(mCoverArrayList.get(0)
								.getMaintitle());
						findCoverMiddleItemTv.setText("第"
								+ mCoverArrayList.get(0).getIdx() + "期: "
								+ mCoverArrayList.get(0).getSubheadtitle());
						mViewPager.setAdapter(mFindAdapter);

						// Unlike findViews, this path does not check the saved page against the
						// list size.
						if (mSharedPrefreence.getInt("coverCurrent", 0) != 0) {
							mViewPager.setCurrentItem(mSharedPrefreence
									.getInt("coverCurrent", 0));
						} else {
							mViewPager.setCurrentItem(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
	}
	/**
	 * Refresh variant: it chains requests the same way, but at the end it only replaces the stored
	 * entries with tempCoverArrayList and clears isUpdata; the pager keeps the list it already
	 * shows.
	 */
	private void requestHttpCount2() {
		position++;

		index = 2;

		if (position <= count) {
			if (Utils.isNetworkConnected(this)) {
				// 请求服务器
				RequestParams params = new RequestParams();
				params.addBodyParameter("current", position + "");
				initDataPost("http://app.sample-host.example/User/Find/getcover", params);
			} else {
				T.show(FindCoverActivity.this, getResources().getString(
						R.string.net_error), 1);
			}
		} else {

			mAnimationDrawable.stop();
			loadingImageView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			if (null != tempCoverArrayList) {
				if (tempCoverArrayList.size() != 0) {
					try {

						BaseApplication.getInstance().getInstanceDbUtils()
								.deleteAll(FindCoverEntity.class);
						BaseApplication.getInstance().getInstanceDbUtils()
								.saveAll(tempCoverArrayList);
						isUpdata = false;

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
	}

	private LinearLayout llNoData;

	/**
	 * Shows one page per entry in mCoverArrayList, so the list must be filled before the adapter
	 * is attached.
	 */
	class FindAdapter extends PagerAdapter {

		public FindAdapter() {
		}

		@Override
		public int getCount() {
			return mCoverArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page's key object is the view returned by instantiateItem, so pages are matched by
			// identity and destroyItem can remove it directly.
			return arg0 == arg1;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View mViews = mInflater.inflate(R.layout.find_cover_item, null);
			container.addView(mViews, 0);

			ImageView topImageView = (ImageView) mViews
					.findViewById(R.id.find_cover_item_imageview);
			mLinearLayout = (LinearLayout) mViews
					.findViewById(R.id.find_cover_linear);

			Bitmap preCoverBitmap = BaseApplication.getInstance().preCoverBitmap;

			// Page 0 uses the preloaded cover bitmap held by the application when there is one;
			// other pages load the image path, relative to the server root, through BitmapUtils
			// with its cache and default images.
			if (0 == position && null != preCoverBitmap) {

				topImageView.setImageBitmap(preCoverBitmap);

			} else {

				mBitmapUtils.display(topImageView, "http://app.sample-host.example/"
						+ mCoverArrayList.get(position).getImagedescription());

			}

			// The captured position picks the entry when the image is clicked, so its title and
			// idx open the matching web page.
			topImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(FindCoverActivity.this,
							ShowWebActivity.class);
					mIntent.putExtra("title", mCoverArrayList.get(position)
							.getMaintitle());
					mIntent.putExtra("idx",
							mCoverArrayList.get(position).getIdx());
					startActivity(mIntent);

				}
			});

			return mViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int i, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void showContnetView() {
		// The no-data layout is looked up once and reused by showNoNetView.
		if (null == llNoData) {

			llNoData = (LinearLayout) findViewById(R.id.none_data_linearlayout2);
		}
		llNoData.setVisibility(View.GONE);

	}

	protected void showNoNetView() {
		if (null == llNoData) {

			llNoData = (LinearLayout) findViewById(R.id.none_data_linearlayout2);
		}
		llNoData.setVisibility(View.VISIBLE);
	}

}
