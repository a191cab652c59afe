/*
 * Feeds a ListView with a mixed list of NearByEntity rows, picking one of twelve layouts from each
 * row's module type. Post rows (type 0) are filled straight from entity fields and get listeners
 * for voice playback, likes, comments, sharing, profile and photo viewing. The other types are
 * recommendation blocks: each sends its own HTTP POST every time it is bound and fills its views
 * in the callback. The blocks share mutable state: the holder fields set by the latest getView,
 * one MediaPlayer, SharedPreferences values such as the user id, and lists (list, classlist,
 * myList, listtea) that callbacks fill and later clicks, runnables and threads read. getView asks
 * OnLoadMore for more data when it binds a row near the end, and notifyDataSetChanged keeps
 * dataSize, the count that threshold uses, up to date.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selrelio.ui.view.MGridView;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.FindHerActivity;
import com.ixvatra.wswx.activity.FindPomeloActivity;
import com.ixvatra.wswx.activity.FindSomePhotoActivity;
import com.ixvatra.wswx.activity.FindSomeoneActivity;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.RecommendActivity;
import com.ixvatra.wswx.activity.ScreenActivity;
import com.ixvatra.wswx.activity.ShareDialog;
import com.ixvatra.wswx.activity.ShowBigActivity;
import com.ixvatra.wswx.activity.ShowOneImage;
import com.ixvatra.wswx.activity.ThemeTogetherActivity;
import com.ixvatra.wswx.activity.ThingItemMore;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.BannerBean;
import com.ixvatra.wswx.bean.ClassmateBean;
import com.ixvatra.wswx.bean.CoverStoryBean;
import com.ixvatra.wswx.bean.FindPhotoEntity;
import com.ixvatra.wswx.bean.HeadPageEntity;
import com.ixvatra.wswx.bean.HotBean;
import com.ixvatra.wswx.bean.JsonEntity;
import com.ixvatra.wswx.bean.MyFindHerBean;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.StudentPractise;
import com.ixvatra.wswx.bean.TeaPractise;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.TurnActivityUtil;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CircleImageView;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.UserBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FragPhotoSubAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Must be a FragActivity, because the constructor casts it. Used for inflating, preferences,
	 * resources and every startActivity call.
	 */
	private Context mContext;

	/**
	 * Rows of every module type, in display order. getCount, getItemViewType and every bind read
	 * from it, and the banner close path removes index 0 from it directly.
	 */
	private List<NearByEntity> mList;

	/**
	 * xUtils bitmap loader that caches under a folder on external storage. It shows avatars and
	 * post photos with the loading and load-failed drawables set in the constructor.
	 */
	private BitmapUtils mBitmapUtis;

	/**
	 * The next three indices come from the saved "jsonStr" filter JSON and are only overwritten
	 * when the stored value parses to a nonzero number, so they otherwise stay 0.
	 */
	private int sexGroupIndex;

	private int sortGroupIndex;

	private int regoinGroupIndex;

	/**
	 * App-wide preferences file, named after BaseApplication. It supplies userid, sex, authtype,
	 * authstatus, schoolname and login credentials.
	 */
	private SharedPreferences mSharedPrefrence;

	/**
	 * Editor for the same preferences. setTouchView uses it to record the last opened post
	 * position.
	 */
	private SharedPreferences.Editor mEditor;

	private LayoutInflater mInflater;

	private List<NearByEntity> mTemp;

	private List<NearByEntity> mTemp2;

	private List<NearByEntity> mTempList;

	private HashSet<NearByEntity> mHashSet;

	private HashSet<NearByEntity> mHashSetValue;

	/**
	 * One HttpUtils with a 20000 ms timeout, shared by every request this adapter sends, including
	 * the like calls and the login in getSessionId.
	 */
	private HttpUtils httpUtils;
	/**
	 * Replaced with a new PhotoGridAdapter each time a multi-photo post is bound, so it only
	 * refers to the most recent grid.
	 */
	private PhotoGridAdapter mPhotoGriadAdpater;

	/**
	 * Reused buffer of full-size photo paths. PhotoGridAdapter's click clears and refills it
	 * before serialising it for ShowBigActivity.
	 */
	private List<String> mListString;

	private int index;

	private FragActivity mFragActivity;

	/**
	 * Request parameters shared by the recommendation blocks. Each bind assigns a fresh instance
	 * before sending, so a request never sees parameters left by another block.
	 */
	private RequestParams params;

	/**
	 * Filled by the nearpeople response. onClick reads indices 0 to 8 from it, so the tiles only
	 * work after that response has arrived with nine entries.
	 */
	private List<FindPhotoEntity> list;
	/**
	 * Filled by the onlinepeople response. onClick reads indices 0 to 5 for the six classmate
	 * avatars.
	 */
	private List<ClassmateBean> classlist;
	private int photoLength;

	private String[] strSplit;

	private int indexOf;

	private boolean flag = false;

	private List<String> allModuleList;
	private List<String> appModule;

	private List<String> hotList;

	/**
	 * A single player shared by every post row. Starting playback on another row stops and
	 * releases it and builds a new one through SoundMeter.
	 */
	MediaPlayer play;
	SoundMeter sound;
	/**
	 * Play button of the row that last started audio, so its icon can be reset when another row
	 * starts or stopPlay runs.
	 */
	private ImageView lastplayview;
	/**
	 * Position of the row whose audio is loaded. 999 means none; stopPlay sets it back to 999, so
	 * the next tap on any row loads its audio again.
	 */
	private int lastPlayPosition = 999;
	/**
	 * Highest position that has already triggered load-more. A position only triggers when it is
	 * larger, which stops repeated binds of the same row from asking twice.
	 */
	private int loadPosition = 0;
	/**
	 * List size used for the load-more threshold. It is set in the constructor and in
	 * notifyDataSetChanged only, so a list swapped in through setSubAdapter is measured once
	 * notifyDataSetChanged is called.
	 */
	private int dataSize = 0;
	OnLoadMore onLoadMore;

	/**
	 * The banner close button and an empty banner response both call BannerClose without a null
	 * check, so this must be set before a banner row is bound.
	 */
	public void setOnBannerClose(OnBannerClose onBannerClose) {
		this.onBannerClose = onBannerClose;
	}

	OnBannerClose onBannerClose;
	

	/**
	 * Lets the owner start the load-more count again from zero, for example after reloading the
	 * first page, so earlier positions can trigger once more.
	 */
	public void initLoadPosition() {
		this.loadPosition = 0;
	}

	/**
	 * Shared click handler for the nine photo tiles of the type 2 block and the six classmate
	 * avatars of the type 3 block. The view id picks the index into list or classlist, and those
	 * lists are filled by the bind callbacks before these listeners are attached. Both intents are
	 * built on every click, but only the one that matches the id is started.
	 */
	@Override
	public void onClick(View v) {
		Intent toPhoto = new Intent(mContext, FindSomePhotoActivity.class);
		// Tells FindSomePhotoActivity that it was opened from this feed.
		toPhoto.putExtra("isformthing", true);
		Intent toGuest = new Intent(mContext, GuestActivity2.class);
		switch (v.getId()) {
		case R.id.imageview_classmate1:
			toGuest.putExtra("userid", classlist.get(0).getUserid());
			mContext.startActivity(toGuest);
			break;
		case R.id.imageview_classmate2:
			toGuest.putExtra("userid", classlist.get(1).getUserid());
			mContext.startActivity(toGuest);
			break;
		case R.id.imageview_classmate3:
			toGuest.putExtra("userid", classlist.get(2).getUserid());
			mContext.startActivity(toGuest);
			break;
		case R.id.imageview_classmate4:
			toGuest.putExtra("userid", classlist.get(3).getUserid());
			mContext.startActivity(toGuest);
			break;
		case R.id.imageview_classmate5:
			toGuest.putExtra("userid", classlist.get(4).getUserid());
			mContext.startActivity(toGuest);
			break;
		case R.id.imageview_classmate6:
			toGuest.putExtra("userid", classlist.get(5).getUserid());
			mContext.startActivity(toGuest);
			break;
		// Each tile id maps to the matching zero-based index: someone1 is entry 0 and someone9 is
		// entry 8, whatever order the cases are written in.
		case R.id.imageview_someone1:
			toPhoto.putExtra("picId", list.get(0).getPicid());
			toPhoto.putExtra("idx", 0);
			toPhoto.putExtra("userid", list.get(0).getUserid());
			toPhoto.putExtra("nickname", list.get(0).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone3:
			toPhoto.putExtra("picId", list.get(2).getPicid());
			toPhoto.putExtra("idx", 2);
			toPhoto.putExtra("userid", list.get(2).getUserid());
			toPhoto.putExtra("nickname", list.get(2).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone2:
			toPhoto.putExtra("picId", list.get(1).getPicid());
			toPhoto.putExtra("idx", 1);
			toPhoto.putExtra("userid", list.get(1).getUserid());
			toPhoto.putExtra("nickname", list.get(1).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone4:
			toPhoto.putExtra("picId", list.get(3).getPicid());
			toPhoto.putExtra("idx", 3);
			toPhoto.putExtra("userid", list.get(3).getUserid());
			toPhoto.putExtra("nickname", list.get(3).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone5:
			toPhoto.putExtra("picId", list.get(4).getPicid());
			toPhoto.putExtra("idx", 4);
			toPhoto.putExtra("userid", list.get(4).getUserid());
			toPhoto.putExtra("nickname", list.get(4).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone6:
			toPhoto.putExtra("picId", list.get(5).getPicid());
			toPhoto.putExtra("idx", 5);
			toPhoto.putExtra("userid", list.get(5).getUserid());
			toPhoto.putExtra("nickname", list.get(5).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone8:
			toPhoto.putExtra("picId", list.get(7).getPicid());
			toPhoto.putExtra("idx", 7);
			toPhoto.putExtra("userid", list.get(7).getUserid());
			toPhoto.putExtra("nickname", list.get(7).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone7:
			toPhoto.putExtra("picId", list.get(6).getPicid());
			toPhoto.putExtra("idx", 6);
			toPhoto.putExtra("userid", list.get(6).getUserid());
			toPhoto.putExtra("nickname", list.get(6).getNickname());
			mContext.startActivity(toPhoto);
			break;
		case R.id.imageview_someone9:
			toPhoto.putExtra("picId", list.get(8).getPicid());
			toPhoto.putExtra("idx", 8);
			toPhoto.putExtra("userid", list.get(8).getUserid());
			toPhoto.putExtra("nickname", list.get(8).getNickname());
			mContext.startActivity(toPhoto);
			break;
		default:
			break;
		}
	}

	/**
	 * State for the type 11 header. view is the first header convertView ever bound, ishide tracks
	 * whether the expandable part is collapsed, height keeps the size measured before collapsing,
	 * and ll_ishide is the part that animates.
	 */
	View view;
	boolean ishide = false;
	int height;
	ImageView iv_more;
	LinearLayout ll_ishide;
	int orheight;
	/**
	 * The most recently bound type 7 row. myChangeRun looks up its five image slots and checks
	 * whether it is still attached.
	 */
	private View myview;

	/**
	 * Keeps the rows and sets up shared helpers: the HTTP client, preferences, the bitmap cache
	 * and the inflater. It reads the saved filter indices and builds the two scale animations used
	 * by the like button.
	 */
	public FragPhotoSubAdapter(Context context, List<NearByEntity> list,
			int childIndex) {
		this.mContext = context;
		httpUtils = new HttpUtils(20000);
		this.mList = list;
		this.dataSize = mList.size();
		// Throws ClassCastException when the adapter is built with a Context that is not a
		// FragActivity.
		this.mFragActivity = (FragActivity) mContext;
		mListString = new ArrayList<String>();
		if (null == mSharedPrefrence) {
			mSharedPrefrence = mContext.getSharedPreferences(
					BaseApplication.class.getName(), 0);
		}
		if (null == mEditor) {
			mEditor = mSharedPrefrence.edit();
		}
		if (null == mBitmapUtis) {
			// The bitmap cache folder is created on first use if it is missing, before BitmapUtils
			// is pointed at it.
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtis = new BitmapUtils(mContext, mFile.getAbsolutePath());
			mBitmapUtis.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtis.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}

		if (null == mInflater) {
			mInflater = LayoutInflater.from(context);
		}

		if (null == mTempList) {
			mTempList = new ArrayList<NearByEntity>();
		} else {
			mTempList.clear();
		}
		if (null == mHashSet) {
			mHashSet = new HashSet<NearByEntity>();

		}
		mHashSetValue = new HashSet<NearByEntity>();
		// The saved filter is parsed as JSON. Integer.parseInt throws NumberFormatException if
		// sex, sort or region is not numeric.
		if (mSharedPrefrence.getString("jsonStr", null) != null) {
			JsonEntity mJsonEntity = JSONObject.parseObject(
					mSharedPrefrence.getString("jsonStr", null),
					JsonEntity.class);
			if (Integer.parseInt(mJsonEntity.getSex()) != 0) {
				sexGroupIndex = Integer.parseInt(mJsonEntity.getSex());
			}
			if (Integer.parseInt(mJsonEntity.getSort()) != 0) {
				sortGroupIndex = Integer.parseInt(mJsonEntity.getSort());
			}
			if (Integer.parseInt(mJsonEntity.getRegion()) != 0) {
				regoinGroupIndex = Integer.parseInt(mJsonEntity.getRegion());
			}
		}
		// Grows from 1.0 to 1.5 on both axes around the view's centre (pivot 0.5 relative to
		// itself) over 500 ms. fillAfter keeps the enlarged size until scaleAnimation2 brings it
		// back from 1.5 to 1.0.
		scaleAnimation1 = new ScaleAnimation(1, (float) 1.5, 1, (float) 1.5,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation1.setDuration(500);
		scaleAnimation1.setFillAfter(true);
		scaleAnimation2 = new ScaleAnimation((float) 1.5, 1, (float) 1.5, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation2.setDuration(500);
		scaleAnimation2.setFillAfter(true);
	}

	private Handler myChangeHandler = new Handler();
	// alternates the real and masked images of the five pomelo slots every 2 seconds
	private Runnable myChangeRun = new Runnable() {

		@Override
		public void run() {
			// With mytype 0, slots 1, 3 and 5 show real images and slots 2 and 4 show masked ones;
			// with mytype 1 this is reversed. Every pass reads myList entries 0 to 4, so the
			// mylist response must hold at least five.
			if (mytype == 0) {
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(0).getRealimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo1)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(1).getMskimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo2)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(2).getRealimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo3)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(3).getMskimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo4)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(4).getRealimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo5)),
						R.drawable.loadingfail);
			} else {
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(0).getMskimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo1)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(1).getRealimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo2)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(2).getMskimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo3)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(3).getRealimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo4)),
						R.drawable.loadingfail);
				UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
						+ myList.get(4).getMskimage(), new ImageViewAware(
						(ImageView) myview.findViewById(R.id.imageview_pomelo5)),
						R.drawable.loadingfail);
			}
			// Flips between 0 and 1, so each run shows the other half of the images.
			mytype = (mytype + 1) % 2;
			// The chain only reschedules while myview is attached to a window. A null window token
			// ends it, until the next type 7 bind posts it again.
			if (myview.getWindowToken() != null) {
				myChangeHandler.postDelayed(myChangeRun, 2000);
			}
		}

		
	};
	/**
	 * Filled on the worker threads in setWswxPhoto and read by myPhotoHandler once each thread
	 * posts its message number.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	/**
	 * Teacher entries from the header response. setWswxPhoto reads the photos of entries 0 to 2
	 * from it.
	 */
	private List<TeaPractise> listtea;
	/**
	 * Entries from the mylist response that myChangeRun draws into the five slots.
	 */
	private List<MyFindHerBean> myList;

	/**
	 * Bound to the looper of the thread that builds the adapter. The three photo threads hand
	 * their bitmaps back through it, with msg.what 1, 2 and 3 naming the header image to fill.
	 */
	private Handler myPhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				viewholder11.iv_rd_pic1.setImageBitmap(bitmap1);
				break;

			case 2:
				viewholder11.iv_rd_pic2.setImageBitmap(bitmap2);
				break;
			case 3:
				viewholder11.iv_rd_pic3.setImageBitmap(bitmap3);
				break;

			default:
				break;
			}
		};
	};

	public void setOnLoadMore(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/**
	 * Only replaces the reference. It neither refreshes dataSize nor redraws, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void setSubAdapter(List<NearByEntity> list) {
		this.mList = list;
	}

	/**
	 * Each holder field keeps the holder of the most recently bound row of its type. Listeners and
	 * HTTP callbacks read these fields when they run, not when they were created.
	 */
	ViewHolder mViewHodler = null;
	BannerHolder bannerHolder = null;
	ZlyrHolder zlyrHolder = null;
	TjtxHolder tjtxHolder = null;
	TjtxHolder2 tjtxHolder2 = null;
	HotHolder hotHolder = null;
	FmrwHolder fmrwHolder = null;
	MYHolder myHolder = null;
	NodataHolder nodataHolder = null;
	ZlxtHolder zlxtHolder = null;
	Viewholder11 viewholder11 = null;

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The module type is used directly as the view type, so every row's type must lie between 0
	 * and 11 to fit getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getModuletype();
	}

	@Override
	public int getViewTypeCount() {
		// Covers module types 0 to 11. Types 4, 5 and 6 share a layout but still count as separate
		// recycling pools.
		return 12;
	}

	/**
	 * Inflates or reuses a view for the row's type, then binds it in a second switch on the same
	 * type. Most recommendation blocks start a network request on every bind and fill their views
	 * when the response comes back.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Load-more fires when the row five from the end is bound and lies past loadPosition. With
		// dataSize 20 it fires at position 15 and stores 15, so binding row 15 again does nothing;
		// after the list grows to 40 it fires at 35.
		if (position == (dataSize - 5)) {
			if (position > loadPosition) {
				if (onLoadMore != null) {
					// loadPosition is recorded before calling back, so a synchronous refresh
					// inside LoadMore cannot trigger it again for the same position.
					loadPosition = position;
					onLoadMore.LoadMore();
				}
			}
		}
		if (convertView == null) {
			int type = mList.get(position).getModuletype();
			switch (type) {
			// Post row: one holder with every view a post needs, looked up once per inflated view
			// and stored as its tag.
			case 0:
				convertView = mInflater.inflate(R.layout.pomelothingitem, null);
				mViewHodler = new ViewHolder();
				mViewHodler.photoBottomImageView = (ImageView) convertView
						.findViewById(R.id.frag_imagee);
				mViewHodler.photoFirstImageView = (ImageView) convertView
						.findViewById(R.id.frag_imageb);
				mViewHodler.photoSecondeImageView = (ImageView) convertView
						.findViewById(R.id.frag_imagec);
				mViewHodler.photoImageView = (CircleImageView) convertView
						.findViewById(R.id.frag_sub_topview);
				mViewHodler.photoSubNameTv = (TextView) convertView
						.findViewById(R.id.frag_sub_name_textview);
				mViewHodler.photoSubContionTv = (TextView) convertView
						.findViewById(R.id.frag_sub_conetion_textview);
				mViewHodler.photoSubSchoolTv = (TextView) convertView
						.findViewById(R.id.frag_sub_school_textview);
				mViewHodler.photoSubSchoolGradeTv = (TextView) convertView
						.findViewById(R.id.frag_sub_schoolgrade_tv);
				mViewHodler.photoSubContentTv = (TextView) convertView
						.findViewById(R.id.frag_sub_content_tv);
				mViewHodler.photoSubTimeTv = (TextView) convertView
						.findViewById(R.id.frag_sub_time_tv);
				mViewHodler.photoSubHelpTv = (TextView) convertView
						.findViewById(R.id.frag_sub_help_textview);
				mViewHodler.photoSubDistanceTv = (TextView) convertView
						.findViewById(R.id.frag_sub_distance_textview);
				mViewHodler.photoSubLoveNumTv = (TextView) convertView
						.findViewById(R.id.frag_sub_lovenum_textview);
				mViewHodler.photoSubCountTv = (TextView) convertView
						.findViewById(R.id.frag_sub_count_textview);
				mViewHodler.fragSubGridView = (MGridView) convertView
						.findViewById(R.id.frag_sub_photo_gridview);
				mViewHodler.photoImageisAuto = (ImageView) convertView
						.findViewById(R.id.frag_imagen);
				mViewHodler.locationImageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				mViewHodler.fragSubLinear = (LinearLayout) convertView
						.findViewById(R.id.frag_sub_content_linear);
				mViewHodler.zan_pomeloitem_layout = (LinearLayout) convertView
						.findViewById(R.id.zan_pomeloitem_layout);
				mViewHodler.comment_layout_thingitem = (LinearLayout) convertView
						.findViewById(R.id.comment_layout_thingitem);
				mViewHodler.share_layout_thingitem = (LinearLayout) convertView
						.findViewById(R.id.share_layout_thingitem);
				mViewHodler.friendlove = (TextView) convertView
						.findViewById(R.id.friendlove_thingitem);
				mViewHodler.zan_imag = (ImageView) convertView
						.findViewById(R.id.zan_imag);
				mViewHodler.more_down_thingitem = (ImageView) convertView
						.findViewById(R.id.more_down_thingitem);
				mViewHodler.comment_thingitem = (TextView) convertView
						.findViewById(R.id.comment_thingitem);
				mViewHodler.Likes_thingitem = (TextView) convertView
						.findViewById(R.id.Likes_thingitem);
				mViewHodler.share_thingitem = (TextView) convertView
						.findViewById(R.id.share_thingitem);
				mViewHodler.care_thingitem = (RelativeLayout) convertView
						.findViewById(R.id.care_thingitem);
				mViewHodler.frag_sub_photo_Imageview = (ImageView) convertView
						.findViewById(R.id.frag_sub_photo_Imageview);
				mViewHodler.hot_pomeloitem = (RelativeLayout) convertView
						.findViewById(R.id.hot_pomeloitem);
				mViewHodler.play_photo = (ImageView) convertView
						.findViewById(R.id.play_photo);
				mViewHodler.toguest_layout = (RelativeLayout) convertView
						.findViewById(R.id.toguest_layout);
				mViewHodler.ivGreen = (ImageView) convertView
						.findViewById(R.id.iv_green);
				mViewHodler.ivGray = (ImageView) convertView
						.findViewById(R.id.iv_gray);
				convertView.setTag(mViewHodler);
				break;
			// Banner row: a close button and the image that the youbanner response fills.
			case 1:
				convertView = mInflater.inflate(R.layout.banner_thingitem,
						null);
				bannerHolder = new BannerHolder();
				bannerHolder.banner_close = (ImageView) convertView
						.findViewById(R.id.banner_close);
				bannerHolder.banner_thing = (ImageView) convertView
						.findViewById(R.id.banner_thing);
				convertView.setTag(bannerHolder);

				break;
			// Nine photo tiles plus a "more" avatar, all filled from the nearpeople response.
			case 2:
				convertView = mInflater
						.inflate(R.layout.thingitem_someone, null);
				zlyrHolder = new ZlyrHolder();
				zlyrHolder.imageview_someone1 = (ImageView) convertView
						.findViewById(R.id.imageview_someone1);
				zlyrHolder.imageview_someone2 = (ImageView) convertView
						.findViewById(R.id.imageview_someone2);
				zlyrHolder.imageview_someone3 = (ImageView) convertView
						.findViewById(R.id.imageview_someone3);
				zlyrHolder.imageview_someone4 = (ImageView) convertView
						.findViewById(R.id.imageview_someone4);
				zlyrHolder.imageview_someone5 = (ImageView) convertView
						.findViewById(R.id.imageview_someone5);
				zlyrHolder.imageview_someone6 = (ImageView) convertView
						.findViewById(R.id.imageview_someone6);
				zlyrHolder.imageview_someone7 = (ImageView) convertView
						.findViewById(R.id.imageview_someone7);
				zlyrHolder.imageview_someone8 = (ImageView) convertView
						.findViewById(R.id.imageview_someone8);
				zlyrHolder.imageview_someone9 = (ImageView) convertView
						.findViewById(R.id.imageview_someone9);
				zlyrHolder.more_item_someone = (CircleImageView) convertView
						.findViewById(R.id.more_item_someone);
				convertView.setTag(zlyrHolder);
				break;
			// Chooses between a three-item list layout and a six-avatar layout depending on
			// whether the app holds a cached classmate list. The same test is repeated on reuse
			// and bind, so the tag only has the expected holder type while that cache keeps the
			// state it had when the view was inflated.
			case 3:
				if (BaseApplication.getInstance().getClassmateList() != null) {
					convertView = mInflater.inflate(
							R.layout.thingitem_classmate2, null);
					tjtxHolder2 = new TjtxHolder2();
					tjtxHolder2.classlistview = (ListView) convertView
							.findViewById(R.id.listview_classmate2);
					convertView.setTag(tjtxHolder2);
				} else {
					convertView = mInflater.inflate(
							R.layout.thingitem_classmate, null);
					tjtxHolder = new TjtxHolder();
					tjtxHolder.imageview_classmate1 = (ImageView) convertView
							.findViewById(R.id.imageview_classmate1);
					tjtxHolder.imageview_classmate2 = (ImageView) convertView
							.findViewById(R.id.imageview_classmate2);
					tjtxHolder.imageview_classmate3 = (ImageView) convertView
							.findViewById(R.id.imageview_classmate3);
					tjtxHolder.imageview_classmate4 = (ImageView) convertView
							.findViewById(R.id.imageview_classmate4);
					tjtxHolder.imageview_classmate5 = (ImageView) convertView
							.findViewById(R.id.imageview_classmate5);
					tjtxHolder.imageview_classmate6 = (ImageView) convertView
							.findViewById(R.id.imageview_classmate6);
					tjtxHolder.more_classmate = (CircleImageView) convertView
							.findViewById(R.id.more_classmate);
					convertView.setTag(tjtxHolder);
				}

				break;
			// Types 4, 5 and 6 inflate the same layout and holder; they differ only in the title
			// and endpoint chosen during binding.
			case 4:
				convertView = mInflater.inflate(R.layout.thingitem_hot, null);
				hotHolder = new HotHolder();
				hotHolder.hottext = (TextView) convertView
						.findViewById(R.id.title_hot);
				hotHolder.pager = (ViewPager) convertView
						.findViewById(R.id.pager_hot);
				hotHolder.pagepoint_hot2 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot2);
				hotHolder.pagepoint_hot3 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot3);
				convertView.setTag(hotHolder);
				break;
			case 5:
				convertView = mInflater.inflate(R.layout.thingitem_hot, null);
				hotHolder = new HotHolder();
				hotHolder.hottext = (TextView) convertView
						.findViewById(R.id.title_hot);
				hotHolder.pager = (ViewPager) convertView
						.findViewById(R.id.pager_hot);
				hotHolder.pagepoint_hot2 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot2);
				hotHolder.pagepoint_hot3 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot3);
				convertView.setTag(hotHolder);
				break;
			case 6:
				convertView = mInflater.inflate(R.layout.thingitem_hot, null);
				hotHolder = new HotHolder();
				hotHolder.hottext = (TextView) convertView
						.findViewById(R.id.title_hot);
				hotHolder.pager = (ViewPager) convertView
						.findViewById(R.id.pager_hot);
				hotHolder.pagepoint_hot2 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot2);
				hotHolder.pagepoint_hot3 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot3);
				convertView.setTag(hotHolder);
				break;
			// Types 7 and 8 share the thingitem_pomelo layout but use separate holder classes, so
			// each type's callbacks write to their own holder field.
			case 7:
				convertView = mInflater.inflate(R.layout.thingitem_pomelo, null);
				myHolder = new MYHolder();
				myHolder.go_pomelo = (Button) convertView
						.findViewById(R.id.go_pomelo);
				myHolder.num_pomelo = (TextView) convertView
						.findViewById(R.id.num_pomelo);

				myHolder.imageview_pomelo1 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo1);
				myHolder.imageview_pomelo2 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo2);
				myHolder.imageview_pomelo3 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo3);
				myHolder.imageview_pomelo4 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo4);
				myHolder.imageview_pomelo5 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo5);
				myHolder.title_pomelo = (TextView) convertView
						.findViewById(R.id.title_pomelo);
				convertView.setTag(myHolder);
				break;
			case 8:
				convertView = mInflater.inflate(R.layout.thingitem_pomelo, null);
				zlxtHolder = new ZlxtHolder();
				zlxtHolder.go_pomelo = (Button) convertView
						.findViewById(R.id.go_pomelo);
				zlxtHolder.num_pomelo = (TextView) convertView
						.findViewById(R.id.num_pomelo);

				zlxtHolder.imageview_pomelo1 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo1);
				zlxtHolder.imageview_pomelo2 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo2);
				zlxtHolder.imageview_pomelo3 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo3);
				zlxtHolder.imageview_pomelo4 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo4);
				zlxtHolder.imageview_pomelo5 = (ImageView) convertView
						.findViewById(R.id.imageview_pomelo5);
				zlxtHolder.title_pomelo = (TextView) convertView
						.findViewById(R.id.title_pomelo);
				convertView.setTag(zlxtHolder);
				break;

			// Cover block: a ViewPager plus the second and third page dots, which the response can
			// hide.
			case 9:
				convertView = mInflater.inflate(R.layout.thingitem_page, null);
				fmrwHolder = new FmrwHolder();
				fmrwHolder.vp = (ViewPager) convertView
						.findViewById(R.id.pager_page);
				fmrwHolder.pagepoint_hot2 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot2);
				fmrwHolder.pagepoint_hot3 = (ImageView) convertView
						.findViewById(R.id.pagepoint_hot3);
				convertView.setTag(fmrwHolder);
				break;
			case 10:
				convertView = mInflater.inflate(R.layout.nodata_thingitem, null);
				nodataHolder = new NodataHolder();
				nodataHolder.toselect_thingitem = (TextView) convertView
						.findViewById(R.id.toselect_thingitem);
				convertView.setTag(nodataHolder);
				break;
			// Header block. Its more button is also kept in iv_more so dismiss and show can swap
			// the arrow icon.
			case 11:
				convertView = mInflater.inflate(R.layout.pomelo_thing_header,
						null);
				viewholder11 = new Viewholder11();
				viewholder11.tv_num1 = (TextView) convertView
						.findViewById(R.id.tv_num1);
				viewholder11.tv_num2 = (TextView) convertView
						.findViewById(R.id.tv_num2);
				viewholder11.tv_num3 = (TextView) convertView
						.findViewById(R.id.tv_num3);
				viewholder11.tv_num4 = (TextView) convertView
						.findViewById(R.id.tv_num4);
				viewholder11.iv_more = (ImageView) convertView
						.findViewById(R.id.iv_more);
				iv_more = viewholder11.iv_more;

				viewholder11.tv_blue_num1 = (TextView) convertView
						.findViewById(R.id.tv_blue_num1);
				viewholder11.tv_blue_num2 = (TextView) convertView
						.findViewById(R.id.tv_blue_num2);
				viewholder11.tv_blue_num3 = (TextView) convertView
						.findViewById(R.id.tv_blue_num3);
				viewholder11.tv_blue_content1 = (TextView) convertView
						.findViewById(R.id.tv_blue_content1);
				viewholder11.tv_blue_content2 = (TextView) convertView
						.findViewById(R.id.tv_blue_content2);
				viewholder11.tv_blue_content3 = (TextView) convertView
						.findViewById(R.id.tv_blue_content3);

				viewholder11.iv_rd_pic1 = (ImageView) convertView
						.findViewById(R.id.iv_red_pic1);
				viewholder11.iv_rd_pic2 = (ImageView) convertView
						.findViewById(R.id.iv_red_pic2);
				viewholder11.iv_rd_pic3 = (ImageView) convertView
						.findViewById(R.id.iv_red_pic3);

				viewholder11.iv_red_sex1 = (ImageView) convertView
						.findViewById(R.id.iv_red_sex1);
				viewholder11.iv_red_sex2 = (ImageView) convertView
						.findViewById(R.id.iv_red_sex2);
				viewholder11.iv_red_sex3 = (ImageView) convertView
						.findViewById(R.id.iv_red_sex3);
				viewholder11.tv_red_college1 = (TextView) convertView
						.findViewById(R.id.tv_red_college1);
				viewholder11.tv_red_college2 = (TextView) convertView
						.findViewById(R.id.tv_red_college2);
				viewholder11.tv_red_college3 = (TextView) convertView
						.findViewById(R.id.tv_red_college3);
				viewholder11.tv_red_name1 = (TextView) convertView
						.findViewById(R.id.tv_red_name1);
				viewholder11.tv_red_name2 = (TextView) convertView
						.findViewById(R.id.tv_red_name2);
				viewholder11.tv_red_name3 = (TextView) convertView
						.findViewById(R.id.tv_red_name3);
				viewholder11.tv_red_num1 = (TextView) convertView
						.findViewById(R.id.tv_red_num1);
				viewholder11.tv_red_num2 = (TextView) convertView
						.findViewById(R.id.tv_red_num2);
				viewholder11.tv_red_num3 = (TextView) convertView
						.findViewById(R.id.tv_red_num3);
				convertView.setTag(viewholder11);
				break;
			// An unknown type gets the no-data layout with no tag, and the bind switch leaves it
			// as inflated.
			default:
				convertView = mInflater.inflate(R.layout.nodata_thingitem, null);
				break;
			}
		} else {
			int type = mList.get(position).getModuletype();
			switch (type) {
			case 0:

				// If the recycled view does not carry a ViewHolder, the row is not bound; a redraw
				// is requested and the view is returned as it is.
				try {
					mViewHodler = (ViewHolder) convertView.getTag();
				} catch (Exception e) {
					notifyDataSetChanged();
					return convertView;
				}

				break;
			case 1:
				bannerHolder = (BannerHolder) convertView.getTag();

				break;
			case 2:
				zlyrHolder = (ZlyrHolder) convertView.getTag();
				break;
			case 3:
				if (BaseApplication.getInstance().getClassmateList() != null) {
					tjtxHolder2 = (TjtxHolder2) convertView.getTag();
				} else {
					tjtxHolder = (TjtxHolder) convertView.getTag();
				}
				break;
			case 4:
				hotHolder = (HotHolder) convertView.getTag();
				break;
			case 5:
				hotHolder = (HotHolder) convertView.getTag();
				break;
			case 6:
				hotHolder = (HotHolder) convertView.getTag();
				break;
			case 7:
				myHolder = (MYHolder) convertView.getTag();
				break;
			case 8:
				zlxtHolder = (ZlxtHolder) convertView.getTag();
				break;
			case 9:
				fmrwHolder = (FmrwHolder) convertView.getTag();
				break;
			case 10:
				nodataHolder = (NodataHolder) convertView.getTag();
				break;
			case 11:
				viewholder11 = (Viewholder11) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Local final copy for the type 4 to 6 callbacks, so each response fills the holder of the
		// row that sent the request, even if another row of those types is bound before it
		// arrives.
		final HotHolder hotHolder = this.hotHolder;
		int type = mList.get(position).getModuletype();
		switch (type) {
		case 0:
			// The signature field carries the voice clip path. Null or the text "null" hides the
			// play button.
			if (mList.get(position).getSignature() == null
					|| mList.get(position).getSignature().equals("null")) {
				mViewHodler.play_photo.setVisibility(View.GONE);
			} else {
				final String playurl = mList.get(position).getSignature();
				mViewHodler.play_photo.setVisibility(View.VISIBLE);
				mViewHodler.play_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Tapping the same row toggles pause and resume and swaps the icon.
						// Tapping another row resets the previous row's icon, releases the old
						// player and builds a new one for this clip.
						if (lastPlayPosition == position) {
							if (play.isPlaying()) {
								play.pause();
								mViewHodler.play_photo
										.setImageResource(R.drawable.thingitemplay);
							} else {
								play.start();
								mViewHodler.play_photo
										.setImageResource(R.drawable.thingitemstop);
							}
						} else {
							if (lastplayview != null) {
								lastplayview
										.setImageResource(R.drawable.thingitemplay);
							}
							mViewHodler.play_photo
									.setImageResource(R.drawable.thingitemstop);
							lastPlayPosition = position;
							lastplayview = mViewHodler.play_photo;
							// sound is only non-null after a player has been created, so this
							// stops and releases the previous clip before it is replaced.
							if (sound != null) {
								play.stop();
								play.release();
							}
							if (sound == null) {
								sound = new SoundMeter();
							}

							play = sound.getPlayer("http://api.campusfeed.example/"
									+ playurl);
							// When the clip finishes, the play icon comes back.
							play.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mViewHodler.play_photo
											.setImageResource(R.drawable.thingitemplay);
								}
							});
							play.start();
						}
					}
				});

			}

			// The hot badge only appears when themecount parses to more than 50: "51" shows it,
			// "50" hides it. A non-numeric value other than null or "null" throws
			// NumberFormatException.
			if (mList.get(position).getThemecount() == null
					|| mList.get(position).getThemecount().equals("null")) {
				mViewHodler.hot_pomeloitem.setVisibility(View.GONE);

			} else {
				if (Integer.parseInt(mList.get(position).getThemecount()) > 50) {
					mViewHodler.hot_pomeloitem.setVisibility(View.VISIBLE);
				} else {

					mViewHodler.hot_pomeloitem.setVisibility(View.GONE);
				}
			}

			// The overflow arrow is hidden on the user's own posts, found by comparing with the
			// userid saved in preferences.
			if (mList.get(position).getUserid()
					.equals(mSharedPrefrence.getString("userid", ""))) {
				mViewHodler.more_down_thingitem.setVisibility(View.GONE);
			} else {
				mViewHodler.more_down_thingitem.setVisibility(View.VISIBLE);
				mViewHodler.more_down_thingitem
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Builds the menu entries: the first depends on whether the local
								// DB marks the author as a friend, the second on whether sex is
								// "0", followed by two fixed entries. The list and author id go
								// out as a local broadcast for whoever handles the menu.
								Intent intent = new Intent(mContext,
										ThingItemMore.class);
								Intent onbell = new Intent("com.pomelo.intent.SET_POMELO");
								List<String> mList2 = new ArrayList<String>();
								if (DBUtils.isFriend(DBUtils.getDB(mContext), mList.get(position).getUserid()) ) {
									mList2.add("发送消息");
								} else {
									mList2.add("添加好友");
								}
								if (mList.get(position).getSex().equals("0")) {
									mList2.add("访问他的个人主页");
								} else {
									mList2.add("访问她的个人主页");
								}
								mList2.add("举报");
								mList2.add("取消");
								onbell.putExtra("content", (Serializable) mList2);
								onbell.putExtra("userid", mList.get(position)
										.getUserid());

								LocalBroadcastManager
										.getInstance(mContext)
										.sendBroadcast(onbell);
							}
						});
			}

			if (mList.get(position).getSex().equals("0")) {
				mViewHodler.photoBottomImageView
						.setBackgroundResource(R.drawable.manbtn);
			} else if (mList.get(position).getSex().equals("1")) {
				mViewHodler.photoBottomImageView
						.setBackgroundResource(R.drawable.woman);
			}
			// authtype "1" shows only photoImageisAuto, "2" only photoFirstImageView, "3" both,
			// and any other value hides both. INVISIBLE keeps their space, so the row layout does
			// not shift.
			if ("1".equals(mList.get(position).getAuthtype())) {
				mViewHodler.photoImageisAuto.setVisibility(View.VISIBLE);
				mViewHodler.photoFirstImageView.setVisibility(View.INVISIBLE);
			} else if ("2".equals(mList.get(position).getAuthtype())) {
				mViewHodler.photoImageisAuto.setVisibility(View.INVISIBLE);
				mViewHodler.photoFirstImageView.setVisibility(View.VISIBLE);

			} else if ("3".equals(mList.get(position).getAuthtype())) {
				mViewHodler.photoFirstImageView.setVisibility(View.VISIBLE);
				mViewHodler.photoImageisAuto.setVisibility(View.VISIBLE);

			} else {
				mViewHodler.photoFirstImageView.setVisibility(View.INVISIBLE);
				mViewHodler.photoImageisAuto.setVisibility(View.INVISIBLE);
			}
			mBitmapUtis.display(mViewHodler.photoImageView,
					"http://api.campusfeed.example/"
							+ mList.get(position).getAvatar());
			mViewHodler.photoSubNameTv.setText(mList.get(position)
					.getNickname());
			mViewHodler.photoSubContionTv.setText(mList.get(position)
					.getConstellation());
			mViewHodler.photoSubSchoolTv.setText(mList.get(position)
					.getSchoolname());
			// Appends the year suffix to the join year.
			mViewHodler.photoSubSchoolGradeTv.setText(mList.get(position)
					.getJoinyear() + "级");
			mViewHodler.photoSubContentTv.setText(mList.get(position)
					.getContent());

			// The friends line colours the friend name. The fixed prefix is four characters long,
			// so for a name of length 3 the span covers characters 4 to 7. When the count is above
			// 2, the count is added to the sentence.
			SpannableString lovesp;
			if (mList.get(position).getCarename() != null
					&& !mList.get(position).getCarename().equals("null")) {

				if (mList.get(position).getCarecount() != null
						&& !mList.get(position).getCarecount().equals("null")) {

					// Integer.parseInt throws NumberFormatException if carecount is non-numeric
					// text other than "null".
					int careCount = Integer.parseInt(mList.get(position)
							.getCarecount());
					if (careCount > 2) {
						lovesp = new SpannableString("你的好友"
								+ mList.get(position).getCarename() + "等"
								+ careCount + "人对这条柚柚感兴趣");
					} else {
						lovesp = new SpannableString("你的好友"
								+ mList.get(position).getCarename() + "对这条柚柚感兴趣");
					}

					lovesp.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.blue_pomelothing)), 4,
							4 + mList.get(position).getCarename().length(),
							SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

					mViewHodler.friendlove.setText(lovesp);

				} else {
					mViewHodler.care_thingitem.setVisibility(View.GONE);
				}

			} else {
				mViewHodler.care_thingitem.setVisibility(View.GONE);

			}

			// For comments, likes and shares, null, "0" or "null" show a fixed label; any other
			// value is shown as the raw number text.
			if (mList.get(position).getDiscussnum() == null
					|| mList.get(position).getDiscussnum().equals("0")
					|| mList.get(position).getDiscussnum().equals("null")) {
				mViewHodler.comment_thingitem.setText("评论 ");
			} else {
				mViewHodler.comment_thingitem.setText(mList.get(position)
						.getDiscussnum());
			}

			if (mList.get(position).getGoodnum() == null
					|| mList.get(position).getGoodnum().equals("0")
					|| mList.get(position).getGoodnum().equals("null")) {
				mViewHodler.Likes_thingitem.setText("点赞 ");
			} else {
				mViewHodler.Likes_thingitem.setText(mList.get(position)
						.getGoodnum());
			}

			if (mList.get(position).getSharecount() == null
					|| mList.get(position).getSharecount().equals("0")
					|| mList.get(position).getSharecount().equals("null")) {
				mViewHodler.share_thingitem.setText("分享 ");
			} else {
				mViewHodler.share_thingitem.setText(mList.get(position)
						.getSharecount());
			}
			// Final copies for the like listener, so it updates the views captured at this bind
			// instead of whatever mViewHodler points to when it is tapped.
			final ImageView zan_imag = mViewHodler.zan_imag;
			final TextView Likes_thingitem = mViewHodler.Likes_thingitem;

			// iszan "1" shows the filled icon; null or any other value shows the empty one.
			if (mList.get(position).getIszan() == null
					|| !mList.get(position).getIszan().equals("1")) {
				mViewHodler.zan_imag.setImageResource(R.drawable.zan_1);
			} else {
				mViewHodler.zan_imag.setImageResource(R.drawable.zan_2);
			}

			// iscanzan is a per-row guard. It is cleared on tap and set again in every request
			// callback, or at once when offline, so taps made while a request is in flight are
			// ignored. The count and icon change before the server replies.
			mViewHodler.zan_pomeloitem_layout
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mList.get(position).getIscanzan()) {
								mList.get(position).setIscanzan(false);
								// The listener on the shared grow animation starts the shrink when
								// the grow ends, giving a pop effect. It is reattached on every
								// accepted tap.
								scaleAnimation1
										.setAnimationListener(new AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												zan_imag.startAnimation(scaleAnimation2);
											}
										});
								if (Utils.isNetworkConnected(mContext)) {
									RequestParams params = new RequestParams();
									params.addBodyParameter("userid",
											mSharedPrefrence.getString(
													"userid", ""));
									params.addBodyParameter("objectid",
											mList.get(position).getHelpid());
									// Type code sent with both the like and the unlike request.
									params.addBodyParameter("zantype", "4");

									AuthUtils.setAuth(
											mSharedPrefrence.getString(
													"userid", ""), params);
									int num = 0;

									// A goodnum of "null" counts as 0.
									if (!mList.get(position).getGoodnum()
											.equals("null")) {
										num = Integer.parseInt(mList.get(
												position).getGoodnum());
									}

									// Not liked yet (null or "0"): goodnum "4" shows and stores
									// "5" and sends photoZan. Liked: "4" becomes "3" and cancelZan
									// is sent, and "1" becomes "0", where the fixed label replaces
									// the number.
									if (mList.get(position).getIszan() == null
											|| mList.get(position).getIszan()
													.equals("0")) {
										Likes_thingitem.setText(num + 1 + "");
										mList.get(position).setGoodnum(
												(num + 1) + "");
										zan_imag.setImageResource(R.drawable.zan_2);
										zan_imag.startAnimation(scaleAnimation1);

										httpUtils.send(
												HttpMethod.POST,
												"http://api.campusfeed.example/User/Find/photoZan",
												params,
												new RequestCallBack<T>() {
													@Override
													public void onSuccess(
															ResponseInfo<T> arg0) {
														// Only a successful reply changes iszan, so the next
														// tap sends the opposite request.
														mList.get(position)
																.setIscanzan(
																		true);
														mList.get(position)
																.setIszan("1");
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														mList.get(position)
																.setIscanzan(
																		true);
													}
												});
									} else {
										if (num - 1 == 0) {
											Likes_thingitem.setText("点赞 ");
										} else {
											Likes_thingitem.setText(num - 1
													+ "");
										}

										mList.get(position).setGoodnum(
												(num - 1) + "");
										zan_imag.setImageResource(R.drawable.zan_1);
										zan_imag.startAnimation(scaleAnimation1);

										httpUtils
												.send(HttpMethod.POST,
														"http://api.campusfeed.example/User/Find/cancelZan",
														params,
														new RequestCallBack<T>() {
															@Override
															public void onSuccess(
																	ResponseInfo<T> arg0) {
																mList.get(
																		position)
																		.setIscanzan(
																				true);
																mList.get(
																		position)
																		.setIszan("0");
															}

															@Override
															public void onFailure(
																	HttpException arg0,
																	String arg1) {
																mList.get(
																		position)
																		.setIscanzan(
																				true);
															}
														});
									}
								} else {
									mList.get(position).setIscanzan(true);
									T.show(mContext, "网络异常,请重新再试!", 1);
								}
							}
						}
					});

			// Opens the detail screen in comment mode with the whole entity serialised as
			// helpdata.
			mViewHodler.comment_layout_thingitem
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toComment = new Intent(mContext,
									PomeloDetail.class);
							toComment.putExtra("iscomment", true);
							toComment.putExtra("helpdata", (Serializable) mList
									.get(position));
							mContext.startActivity(toComment);

						}
					});

			mViewHodler.share_layout_thingitem
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The share image defaults to the avatar. When the post has photos,
							// the first full-size path is used instead.
							String imageurl = "http://api.campusfeed.example/"
									+ mList.get(position).getAvatar();
							if (mList.get(position).getPiccontent() != null
									&& !mList.get(position).getPiccontent()
											.equals("")) {
								String mst = mList.get(position).getPiccontent()
										.replace("|", "@");
								imageurl = "http://api.campusfeed.example/"
										+ mst.split("@")[0];
							}
							Intent shareIntent = new Intent(mContext,
									ShareDialog.class);
							shareIntent
									.putExtra(
											"shareurl",
											"http://www.campusfeed.example/share/Index/Index/youyoushare?idx="
													+ mList.get(position)
															.getHelpid());
							shareIntent.putExtra("title", mList.get(position)
									.getTitle());
							shareIntent.putExtra("sharetype", "2");
							shareIntent.putExtra("shareobject", mList
									.get(position).getHelpid());
							shareIntent.putExtra("imageUrl", imageurl);
							shareIntent.putExtra("shareContext", mList.get(
									position).getContent());
							mContext.startActivity(shareIntent);
						}
					});

			// The prefix is five characters (two characters, a colon and two spaces), so the
			// colour span runs from 5 to 5 plus the title length; a four-character title is
			// coloured from 5 to 9.
			String mtxt = "话题:  ";
			SpannableString sp = new SpannableString(mtxt
					+ mList.get(position).getTitle());
			sp.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.blue_pomelothing)), 5,
					5 + mList.get(position).getTitle().length(),
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			mViewHodler.photoSubHelpTv.setText(sp);
			mViewHodler.photoSubHelpTv.setClickable(true);
			// LinkMovementMethod makes the text view take touch events; the click listener set
			// next opens the topic screen for this title.
			mViewHodler.photoSubHelpTv.setMovementMethod(LinkMovementMethod
					.getInstance());

			mViewHodler.photoSubHelpTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = mList.get(position).getTitle();
					Intent intent = new Intent(mContext,
							ThemeTogetherActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("istalk", true);
					mContext.startActivity(intent);
				}
			});
			// Compares day numbers from Utils. The same day gives a fixed prefix with hour and
			// minute, one and two days earlier give two other prefixes, an earlier year gives a
			// full date, and anything else gives the same-year format. Any exception only prints a
			// stack trace, and the label keeps its previous text.
			try {
				if (Utils.getCreateDate(mList.get(position).getCreatetime()) == Utils
						.getNowDate()) {
					mViewHodler.photoSubTimeTv.setText("今天 "
							+ Utils.getCreateHH(mList.get(position)
									.getCreatetime())
							+ ":"
							+ Utils.getCreateMm(mList.get(position)
									.getCreatetime()));
				} else if (Utils.getCreateDate(mList.get(position)
						.getCreatetime()) + 1 == Utils.getNowDate()) {
					mViewHodler.photoSubTimeTv.setText("昨天 "
							+ Utils.getCreateHH(mList.get(position)
									.getCreatetime())
							+ ":"
							+ Utils.getCreateMM(mList.get(position)
									.getCreatetime()));
				} else if (Utils.getCreateDate(mList.get(position)
						.getCreatetime()) + 2 == Utils.getNowDate()) {
					mViewHodler.photoSubTimeTv.setText("前天 "
							+ Utils.getCreateHH(mList.get(position)
									.getCreatetime())
							+ ":"
							+ Utils.getCreateMM(mList.get(position)
									.getCreatetime()));
				} else if (Utils.getCreateYY(mList.get(position).getCreatetime()) < Utils
						.getNowYear()) {
					mViewHodler.photoSubTimeTv.setText(Utils
							.getCreateYYMMDD(mList.get(position)
									.getCreatetime()));
				} else {
					mViewHodler.photoSubTimeTv
							.setText(Utils.getCreateYYMMSS(mList.get(position)
									.getCreatetime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The distance shows only when location is enabled, area and distance are present, and
			// the distance parses to a value other than 0 and below 3000. It is formatted with two
			// decimals after the area, so "12.345" shows as "12.35km".
			if (Utils.isOPen(mContext)) {
				if (mList.get(position).getArea() != null) {
					if (mList.get(position).getDistance() != null) {
						if (Double.parseDouble(mList.get(position)
								.getDistance()) != 0) {
							if (Double.parseDouble(mList.get(position)
									.getDistance()) < 3000) {
								mViewHodler.locationImageView
										.setVisibility(View.VISIBLE);
								mViewHodler.photoSubDistanceTv
										.setVisibility(View.VISIBLE);
								mViewHodler.photoSubDistanceTv.setText(mList
										.get(position).getArea()
										+ String.format("%.2f", Double
												.parseDouble(mList.get(position)
														.getDistance()))
										+ "km");
							} else {
								mViewHodler.locationImageView
										.setVisibility(View.INVISIBLE);
								mViewHodler.photoSubDistanceTv
										.setVisibility(View.INVISIBLE);
							}
						} else {
							mViewHodler.locationImageView
									.setVisibility(View.INVISIBLE);
							mViewHodler.photoSubDistanceTv
									.setVisibility(View.INVISIBLE);
						}
					} else {
						mViewHodler.locationImageView
								.setVisibility(View.INVISIBLE);
						mViewHodler.photoSubDistanceTv
								.setVisibility(View.INVISIBLE);
					}
				} else {
					mViewHodler.locationImageView.setVisibility(View.INVISIBLE);
					mViewHodler.photoSubDistanceTv
							.setVisibility(View.INVISIBLE);
				}

			} else {
				// With location off, the prompt appears once per app session, because the counter
				// in BaseApplication is set to 1 after the first prompt. The distance views are
				// hidden either way.
				if (BaseApplication.getInstance().getCountGps() == 0) {
					T.show(mContext, "请设置GPS访问!", 0);
					BaseApplication.getInstance().setCountGps(1);
				}
				mViewHodler.locationImageView.setVisibility(View.INVISIBLE);
				mViewHodler.photoSubDistanceTv.setVisibility(View.INVISIBLE);
			}
			// The whole row opens the post detail, while the author area has its own listener that
			// opens the author's profile.
			setTouchView(position, convertView);
			setTouchViews(position, mViewHodler.toguest_layout);

			// Small and full-size photo strings are split the same way, and the two arrays are
			// read at matching indices. One path uses the single image view, which opens
			// ShowOneImage; several paths use the grid. A string of separators only, such as "|",
			// splits to length 0 and hides both views.
			if (mList.get(position).getSmallpiccontent() != null) {
				if (!mList.get(position).getSmallpiccontent().equals("")) {
					String mst = mList.get(position).getSmallpiccontent()
							.replace("|", "@");
					String bigmst = mList.get(position).getPiccontent()
							.replace("|", "@");
					final String[] mStr = mst.split("@");
					final String[] BmStr = bigmst.split("@");
					if (mStr.length != 0) {
						if (mStr.length == 1) {
							mViewHodler.frag_sub_photo_Imageview
									.setVisibility(View.VISIBLE);
							mBitmapUtis.display(
									mViewHodler.frag_sub_photo_Imageview,
									"http://api.campusfeed.example/" + mStr[0]);
							mViewHodler.fragSubGridView.setVisibility(View.GONE);

							mViewHodler.frag_sub_photo_Imageview
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext,
													ShowOneImage.class);
											intent.putExtra("smallUrl", mStr[0]);
											intent.putExtra("bigUrl", BmStr[0]);
											mContext.startActivity(intent);
										}
									});
						} else {
							mViewHodler.frag_sub_photo_Imageview
									.setVisibility(View.GONE);
							mViewHodler.fragSubGridView
									.setVisibility(View.VISIBLE);
							mPhotoGriadAdpater = new PhotoGridAdapter(mStr,
									BmStr);
							mViewHodler.fragSubGridView
									.setAdapter(mPhotoGriadAdpater);
						}
					} else {
						mViewHodler.frag_sub_photo_Imageview
								.setVisibility(View.GONE);
						mViewHodler.fragSubGridView.setVisibility(View.GONE);
					}
				} else {
					mViewHodler.frag_sub_photo_Imageview
							.setVisibility(View.GONE);
					mViewHodler.fragSubGridView.setVisibility(View.GONE);
				}
			} else {
				mViewHodler.frag_sub_photo_Imageview.setVisibility(View.GONE);
				mViewHodler.fragSubGridView.setVisibility(View.GONE);
			}
			break;
		case 1:
			final View bannerview = convertView;
			// Read during binding, so it is 0 if the view has not been laid out yet.
			bannerviewHeight = bannerview.getHeight();
			bannerHolder.banner_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing removes index 0, which assumes the banner is the first row. The
					// owner is then told through BannerClose.
					mList.remove(0);
					notifyDataSetChanged();
					onBannerClose.BannerClose();
				}
			});
			// Requested on every bind of the banner row. Log tags are shared across all callbacks,
			// whatever their outcome.
			params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefrence.getString("userid", ""));
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			Log.e("banner---onFailure",
					"get----" + mSharedPrefrence.getString("userid", ""));
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/youbanner", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							Log.e("banner---onFailure", "onStart----");
							super.onStart();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							Log.e("banner---onFailure", "onCancelled----");
						}

						@Override
						public void onSuccess(

						ResponseInfo<String> result) {
							Log.e("banner---onFailure", result.result + "----");
							// A null or "null" result removes the banner row the same way the
							// close button does.
							if (result.result == null
									|| result.result.equals("null")) {
								mList.remove(0);
								notifyDataSetChanged();
								onBannerClose.BannerClose();
								return;
							}
							final BannerBean banner = JSONObject.parseObject(
									result.result, BannerBean.class);
							UniversalImageLoadTool
									.disPlay(
											"http://api.campusfeed.example/"
													+ banner.getBannerpic(),
											new ImageViewAware(
													bannerHolder.banner_thing),
											R.drawable.loadingfail);
							bannerview.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Banner type "1" passes the base address plus bannerurl and
									// the arguments last; any other type passes the arguments in
									// the third slot and an empty string last.
									if (banner.getType().equals("1")) {
										TurnActivityUtil.TurnAcitivity(
												mContext, banner.getType(),
												"http://api.campusfeed.example/"
														+ banner.getBannerurl(),
												1, banner.getArguments());
									} else {
										TurnActivityUtil.TurnAcitivity(
												mContext, banner.getType(),
												banner.getArguments(), 1, "");
									}

								}
							});
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							Log.e("banner---onFailure", msg + "----");
						}
					});
			break;
		case 2:
			params = new RequestParams();
			zlyrHolder.more_item_someone
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent_someone = new Intent(mContext,
									FindSomeoneActivity.class);
							mContext.startActivity(intent_someone);
						}
					});
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);

			// The response must be a JSON array of at least nine photos, because entries 0 to 8
			// are read with no size check. An empty result leaves the tiles unchanged.
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/nearpeople", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null || arg0.result.equals("")) {

							} else {
								list = JSONArray.parseArray(arg0.result,
										FindPhotoEntity.class);

								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(0).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone1),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(1).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone2),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(2).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone3),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(3).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone4),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(4).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone5),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(5).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone6),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(6).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone7),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(7).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone8),
												R.drawable.loadingfail);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ list.get(8).getFilepath(),
												new ImageViewAware(
														zlyrHolder.imageview_someone9),
												R.drawable.loadingfail);
								// Tile listeners are attached only after list is filled, so the
								// adapter's onClick never runs before list has data from this
								// response.
								zlyrHolder.imageview_someone1
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone2
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone3
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone4
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone5
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone6
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone7
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone8
										.setOnClickListener(FragPhotoSubAdapter.this);
								zlyrHolder.imageview_someone9
										.setOnClickListener(FragPhotoSubAdapter.this);

							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

					});
			break;
		case 3:
			params = new RequestParams();
			// When the app caches a classmate list of exactly three, it is shown in a ListView
			// whose items open the tapped classmate's profile. Any other size leaves the list view
			// as it was.
			if (BaseApplication.getInstance().getClassmateList() != null) {
				final List<ClassmateBean> classmateList2 = BaseApplication
						.getInstance().getClassmateList();
				if (classmateList2 != null && classmateList2.size() == 3) {
					ClassmateAdapter classAdapter = new ClassmateAdapter(
							mContext, BaseApplication.getInstance()
									.getClassmateList());

					tjtxHolder2.classlistview.setAdapter(classAdapter);
					tjtxHolder2.classlistview
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(mContext,
											GuestActivity2.class);
									intent.putExtra("userid", classmateList2
											.get(position).getUserid());
									mContext.startActivity(intent);
								}
							});
				}

			} else {
				params.addBodyParameter("userid",
						mSharedPrefrence.getString("userid", ""));
				AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""),
						params);
				// Without a cache, onlinepeople is requested, and its first six entries fill the
				// avatars that onClick then maps to the same indices of classlist.
				httpUtils.send(HttpMethod.POST,
						"http://api.campusfeed.example//Index/Near/onlinepeople", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (arg0.result == null
										|| arg0.result.equals("")) {
									return;
								}
								classlist = JSONArray.parseArray(arg0.result,
										ClassmateBean.class);

								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ classlist.get(0).getAvatar(),
												new ImageViewAware(
														(CircleImageView) tjtxHolder.imageview_classmate1),
												R.drawable.loading);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ classlist.get(1).getAvatar(),
												new ImageViewAware(
														(CircleImageView) tjtxHolder.imageview_classmate2),
												R.drawable.loading);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ classlist.get(2).getAvatar(),
												new ImageViewAware(
														(CircleImageView) tjtxHolder.imageview_classmate3),
												R.drawable.loading);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ classlist.get(3).getAvatar(),
												new ImageViewAware(
														(CircleImageView) tjtxHolder.imageview_classmate4),
												R.drawable.loading);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ classlist.get(4).getAvatar(),
												new ImageViewAware(
														(CircleImageView) tjtxHolder.imageview_classmate5),
												R.drawable.loading);
								UniversalImageLoadTool
										.disPlay("http://api.campusfeed.example/"
												+ classlist.get(5).getAvatar(),
												new ImageViewAware(
														(CircleImageView) tjtxHolder.imageview_classmate6),
												R.drawable.loading);
								tjtxHolder.imageview_classmate1
										.setOnClickListener(FragPhotoSubAdapter.this);
								tjtxHolder.imageview_classmate2
										.setOnClickListener(FragPhotoSubAdapter.this);
								tjtxHolder.imageview_classmate3
										.setOnClickListener(FragPhotoSubAdapter.this);
								tjtxHolder.imageview_classmate4
										.setOnClickListener(FragPhotoSubAdapter.this);
								tjtxHolder.imageview_classmate5
										.setOnClickListener(FragPhotoSubAdapter.this);
								tjtxHolder.imageview_classmate6
										.setOnClickListener(FragPhotoSubAdapter.this);
								tjtxHolder.more_classmate
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent_someone = new Intent(
														mContext,
														RecommendActivity.class);
												mContext.startActivity(intent_someone);
											}
										});
							}
						});
			}
			break;
		case 4:
			params = new RequestParams();

			final View rmview = convertView;
			// Types 4, 5 and 6 bind alike: each sets its title, posts to its own endpoint and
			// builds a HotAdapter with mode 1, 2 or 3 respectively.
			hotHolder.hottext.setText("热门活动");
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/hotactive", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null
									|| arg0.result.equals("null")) {
								return;
							}
							List<HotBean> hotActvList = JSONArray.parseArray(
									arg0.result, HotBean.class);
							HotAdapter hotAdapter = new HotAdapter(mContext,
									hotActvList, 1);
							hotHolder.pager.setAdapter(hotAdapter);
							hotHolder.pager
									.setOnPageChangeListener(new OnPageChangeListener() {
										@Override
										public void onPageSelected(int position) {
											// The dots live on the row captured at bind time, so a
											// page change updates the dots of the pager that fired
											// it.
											setPointSelect(rmview, position);
										}

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
										}

										@Override
										public void onPageScrollStateChanged(
												int state) {
										}
									});
							// Fewer than 5 items hides the third dot and fewer than 3 also hides
							// the second: 4 items leave two dots, 2 items leave one.
							if (hotActvList.size() < 5) {
								hotHolder.pagepoint_hot3
										.setVisibility(View.GONE);
								if (hotActvList.size() < 3) {
									hotHolder.pagepoint_hot2
											.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});

			break;
		case 5:
			final View rmhtview = convertView;
			params = new RequestParams();
			hotHolder.hottext.setText("热门话题");
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/hottheme", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null
									|| arg0.result.equals("null")) {
								return;
							}
							List<HotBean> hotActvList = JSONArray.parseArray(
									arg0.result, HotBean.class);
							HotAdapter hotAdapter = new HotAdapter(mContext,
									hotActvList, 2);
							hotHolder.pager.setAdapter(hotAdapter);
							hotHolder.pager
									.setOnPageChangeListener(new OnPageChangeListener() {
										@Override
										public void onPageSelected(int position) {
											setPointSelect(rmhtview, position);
										}

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
										}

										@Override
										public void onPageScrollStateChanged(
												int state) {
										}
									});
							if (hotActvList.size() < 5) {
								hotHolder.pagepoint_hot3
										.setVisibility(View.GONE);
								if (hotActvList.size() < 3) {
									hotHolder.pagepoint_hot2
											.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
			break;
		case 6:
			final View rmyxview = convertView;
			params = new RequestParams();
			hotHolder.hottext.setText("热门院校");
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/hotschool", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null
									|| arg0.result.equals("null")) {
								return;
							}
							List<HotBean> hotActvList = JSONArray.parseArray(
									arg0.result, HotBean.class);
							HotAdapter hotAdapter = new HotAdapter(mContext,
									hotActvList, 3);
							hotHolder.pager.setAdapter(hotAdapter);
							hotHolder.pager
									.setOnPageChangeListener(new OnPageChangeListener() {
										@Override
										public void onPageSelected(int position) {
											setPointSelect(rmyxview, position);
										}

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
										}

										@Override
										public void onPageScrollStateChanged(
												int state) {
										}
									});
							if (hotActvList.size() < 5) {
								hotHolder.pagepoint_hot3
										.setVisibility(View.GONE);
								if (hotActvList.size() < 3) {
									hotHolder.pagepoint_hot2
											.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});

			break;
		case 7:
			// Remembered for myChangeRun, which redraws this row's five slots.
			myview = convertView;
			params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefrence.getString("userid", ""));
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/mylist", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null
									|| arg0.result.equals("null")) {
								return;
							}
							// The response is an object whose data field holds a JSON array,
							// parsed a second time into myList.
							MyFindHerBean myfindher = JSONObject.parseObject(
									arg0.result, MyFindHerBean.class);
							myList = JSONArray.parseArray(myfindher.getData(),
									MyFindHerBean.class);
							String onlinstr = "";
							// The label depends on the user's saved sex. The colour span covers
							// the count's own characters, so a count of "12" colours the first two
							// characters.
							if (mSharedPrefrence.getString("sex", "")
									.equals("0")) {
								onlinstr = myfindher.getCount() + "女生在线";
							} else {
								onlinstr = myfindher.getCount() + "男生在线";
							}
							SpannableString contspan = new SpannableString(
									onlinstr);
							contspan.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.blue_pomelothing)),
									0, myfindher.getCount().length(),
									SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
							myHolder.num_pomelo.setText(contspan);
							myHolder.title_pomelo.setText("秘柚对话");

							// Any pending run is removed before a new one is posted, so rebinding
							// the row does not start a second image-swapping chain.
							myChangeHandler.removeCallbacks(myChangeRun);
							myHolder.go_pomelo
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent gopomelo = new Intent(
													mContext,
													FindPomeloActivity.class);
											mContext.startActivity(gopomelo);
										}
									});
							myChangeHandler.postDelayed(myChangeRun, 1000);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});

			// Tapping anywhere on the row opens the same screen as the button.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent gopomelo = new Intent(mContext,
							FindPomeloActivity.class);
					mContext.startActivity(gopomelo);
				}
			});
			break;
		case 8:
			params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefrence.getString("userid", ""));
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/nearfoundher", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null
									|| arg0.result.equals("null")) {
								return;
							}
							MyFindHerBean findher = JSONObject.parseObject(
									arg0.result, MyFindHerBean.class);
							List<MyFindHerBean> FindHerList = JSONArray
									.parseArray(findher.getData(),
											MyFindHerBean.class);

							String onlinstr = "";
							if (mSharedPrefrence.getString("sex", "").equals(
									"0")) {
								onlinstr = findher.getCount() + "视频认证女生在线";
							} else {
								onlinstr = findher.getCount() + "视频认证男生在线";
							}
							SpannableString contspan = new SpannableString(
									onlinstr);
							contspan.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.blue_pomelothing)),
									0, findher.getCount().length(),
									SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
							zlxtHolder.num_pomelo.setText(contspan);
							zlxtHolder.go_pomelo.setText("我去看看");
							zlxtHolder.title_pomelo.setText("视频速配");

							zlxtHolder.go_pomelo
									.setOnClickListener(new OnClickListener() {
										@SuppressWarnings("deprecation")
										@Override
										public void onClick(View v) {
											// Verified users (authtype "1" or "3") go to the
											// matching screen. Otherwise authstatus "1" or "3"
											// means a request is under review and only a toast is
											// shown, and anyone else is sent to video
											// verification. The row listener repeats this check.
											String mAuthtype = mSharedPrefrence
													.getString("authtype", "0");
											if (mAuthtype.equals("1")
													|| mAuthtype.equals("3")) {
												Intent intent_find_her = new Intent(
														mContext,
														FindHerActivity.class);
												mContext.startActivity(intent_find_her);
											} else {
												if (mSharedPrefrence
														.getString(
																"authstatus",
																"0").equals("1")
														|| mSharedPrefrence
																.getString(
																		"authstatus",
																		"0")
																.equals("3")) {
													ToastUtils
															.showToast(
																	mContext,
																	"视频认证审核中，请勿重复提交",
																	1);
												} else {
													Intent mIntent = new Intent(
															mContext,
															VideoApproveActivity.class);
													mContext.startActivity(mIntent);
												}
											}
										}
									});
							// Reads entries 0 to 4 of the parsed list, so the response must hold
							// at least five.
							UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
									+ FindHerList.get(0).getAuthfile(),
									new ImageViewAware(
											zlxtHolder.imageview_pomelo1),
									R.drawable.loadingfail);
							UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
									+ FindHerList.get(1).getAuthfile(),
									new ImageViewAware(
											zlxtHolder.imageview_pomelo2),
									R.drawable.loadingfail);
							UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
									+ FindHerList.get(2).getAuthfile(),
									new ImageViewAware(
											zlxtHolder.imageview_pomelo3),
									R.drawable.loadingfail);
							UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
									+ FindHerList.get(3).getAuthfile(),
									new ImageViewAware(
											zlxtHolder.imageview_pomelo4),
									R.drawable.loadingfail);
							UniversalImageLoadTool.disPlay("http://api.campusfeed.example/"
									+ FindHerList.get(4).getAuthfile(),
									new ImageViewAware(
											zlxtHolder.imageview_pomelo5),
									R.drawable.loadingfail);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});

			convertView.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					String mAuthtype = mSharedPrefrence.getString("authtype",
							"0");
					if (mAuthtype.equals("1") || mAuthtype.equals("3")) {
						Intent intent_find_her = new Intent(mContext,
								FindHerActivity.class);
						mContext.startActivity(intent_find_her);
					} else {
						if (mSharedPrefrence.getString("authstatus", "0")
								.equals("1")
								|| mSharedPrefrence.getString("authstatus", "0")
										.equals("3")) {
							ToastUtils.showToast(mContext, "视频认证审核中，请勿重复提交",
									1);

						} else {
							Intent mIntent = new Intent(mContext,
									VideoApproveActivity.class);
							mContext.startActivity(mIntent);
						}
					}
				}
			});

			break;
		case 9:
			final View fmrwview = convertView;

			params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefrence.getString("userid", ""));
			AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), params);
			httpUtils.send(HttpMethod.POST,
					"http://api.campusfeed.example//Index/Near/nearcoverpeople", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0.result == null
									|| arg0.result.equals("null")) {
								return;
							}
							List<CoverStoryBean> coverlist = JSONArray
									.parseArray(arg0.result,
											CoverStoryBean.class);
							CoverStoryAdapter coverAdapter = new CoverStoryAdapter(
									mContext, coverlist);
							fmrwHolder.vp.setAdapter(coverAdapter);
							// Keeps three pages on each side built. The negative 100 px margin
							// overlaps neighbouring pages, so they show at the edges of the
							// current one.
							fmrwHolder.vp.setOffscreenPageLimit(3);
							fmrwHolder.vp.setPageMargin(-100);
							fmrwHolder.vp
									.setOnPageChangeListener(new OnPageChangeListener() {
										@Override
										public void onPageSelected(int position) {
											setPointSelect(fmrwview, position);
										}

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
										}

										@Override
										public void onPageScrollStateChanged(
												int state) {
										}
									});

							// Fewer than 3 covers hide the third dot and fewer than 2 also hide
							// the second.
							if (coverlist.size() < 3) {
								fmrwHolder.pagepoint_hot3
										.setVisibility(View.GONE);
								if (coverlist.size() < 2) {
									fmrwHolder.pagepoint_hot2
											.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
			break;
		case 10:
			nodataHolder.toselect_thingitem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the filter screen with type "1" so the user can widen the search.
					Intent nearbyset = new Intent(mContext, ScreenActivity.class);
					nearbyset.putExtra("type", "1");
					mContext.startActivity(nearbyset);
				}
			});

			break;
		case 11:

			// view is set only once, so every later header bind reads the school name TextView and
			// the collapsible part from the first header view.
			if (view == null)
				view = convertView;

			TextView tv_schoolname = (TextView) view
					.findViewById(R.id.tv_schoolname);
			// A fixed school name is shown when none is saved.
			tv_schoolname.setText(mSharedPrefrence.getString("schoolname",
					"北京大学"));

			RequestParams p = new RequestParams();
			// The header response wraps its payload twice: an outer result bean whose result
			// string holds the entity, whose lists are JSON strings parsed again.
			WswxHttpUtils.send(HttpMethod.POST, WswxConstant.HEADPAGE, p,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("onFailure", "headpage" + arg0.getMessage());
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("onSuccess", "headpage" + arg0.result);
							HttpResultBean loginResult = com.alibaba.fastjson.JSONObject
									.parseObject(arg0.result,
											HttpResultBean.class);

							HeadPageEntity headPageEntity = com.alibaba.fastjson.JSONObject
									.parseObject(loginResult.getResult(),
											HeadPageEntity.class);

							List<StudentPractise> liststu = com.alibaba.fastjson.JSONObject
									.parseArray(
											headPageEntity.getStuPractiseList(),
											StudentPractise.class);

							listtea = com.alibaba.fastjson.JSONObject
									.parseArray(
											headPageEntity.getTeaPractiseList(),
											TeaPractise.class);

							viewholder11.tv_num1
									.setText(headPageEntity
											.getSchoolPractiseCount() + "");
							viewholder11.tv_num2
									.setText(headPageEntity
											.getJoinPractiseCount() + "");
							viewholder11.tv_num3
									.setText(headPageEntity
											.getTeaDecidePractiseCount() + "个");
							viewholder11.tv_num4.setText(headPageEntity
									.getStuCount() + "人");

							// The loop with i checks is the same as filling the three teacher
							// slots in order. They are filled only when at least three teachers
							// came back; otherwise the slots keep their previous text.
							for (int i = 0; i < 3; i++) {
								if (listtea.size() >= 3) {
									TeaPractise teaPractise = listtea.get(i);

									if (i == 0) {
										// A sex value equal to the fixed character picks the male
										// badge; any other value gets the female badge.
										if (teaPractise.getSex().equals("男"))
											viewholder11.iv_red_sex1
													.setImageResource(R.drawable.manbtn);
										else
											viewholder11.iv_red_sex1
													.setImageResource(R.drawable.woman);

										viewholder11.tv_red_num1
												.setText(teaPractise.getNum()
														+ "次");

										viewholder11.tv_red_name1
												.setText(teaPractise
														.getUserName());
										viewholder11.tv_red_college1
												.setText("");

										BitmapDisplayConfig config = new BitmapDisplayConfig();
									}
									if (i == 1) {
										if (teaPractise.getSex().equals("男"))
											viewholder11.iv_red_sex2
													.setImageResource(R.drawable.manbtn);
										else
											viewholder11.iv_red_sex2
													.setImageResource(R.drawable.woman);

										viewholder11.tv_red_num2
												.setText(teaPractise.getNum()
														+ "次");

										viewholder11.tv_red_name2
												.setText(teaPractise
														.getUserName());
										viewholder11.tv_red_college2
												.setText("");
									}
									if (i == 2) {
										if (teaPractise.getSex().equals("男"))
											viewholder11.iv_red_sex3
													.setImageResource(R.drawable.manbtn);
										else
											viewholder11.iv_red_sex3
													.setImageResource(R.drawable.woman);

										viewholder11.tv_red_num3
												.setText(teaPractise.getNum()
														+ "次");

										viewholder11.tv_red_name3
												.setText(teaPractise
														.getUserName());
										viewholder11.tv_red_college3
												.setText("");
									}
								}

							}
							// Student slots follow the same rule: all three are filled only when
							// the list has three or more entries.
							for (int i = 0; i < 3; i++) {
								if (liststu.size() >= 3) {
									StudentPractise studentPractise = liststu
											.get(i);
									if (i == 0) {
										viewholder11.tv_blue_content1
												.setText(studentPractise
														.getName());

										viewholder11.tv_blue_num1
												.setText(studentPractise
														.getNum() + "次");
									} else if (i == 1) {
										viewholder11.tv_blue_content2
												.setText(studentPractise
														.getName());
										viewholder11.tv_blue_num2
												.setText(studentPractise
														.getNum() + "次");
									} else if (i == 2) {
										viewholder11.tv_blue_content3
												.setText(studentPractise
														.getName());
										viewholder11.tv_blue_num3
												.setText(studentPractise
														.getNum() + "次");
									}
								}

							}

							// Teacher photos need a session id. If the stored one is empty,
							// getSessionId logs in first and then loads them.
							if (BaseApplication.getInstance().getSessionid()
									.equals("")) {
								getSessionId();
							} else {
								setWswxPhoto();
							}

						}

					});

			// Toggling: when expanded, the block collapses and the hint text changes; when
			// collapsed, it is made visible again and grows back to the height saved by dismiss.
			ll_ishide = (LinearLayout) view.findViewById(R.id.ll_ishide);
			viewholder11.iv_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ishide) {
						dismiss();
						ishide = true;
						((TextView) view.findViewById(R.id.textView4))
								.setText("点击查看更多");
					} else {
						ll_ishide.setVisibility(View.VISIBLE);
						show();
						ishide = false;
						((TextView) view.findViewById(R.id.textView4))
								.setText("点击收起");
					}
				}
			});

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Logs in with a GET whose path ends in the saved user and password separated by "/". Only
	 * success code "01" stores the session id and goes on to load photos; failures are ignored.
	 */
	private void getSessionId() {
		httpUtils.send(HttpMethod.GET, WswxConstant.LOGIN
				+ mSharedPrefrence.getString("wswxuser", "") + "/"
				+ mSharedPrefrence.getString("wswxpwd", ""),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						HttpResultBean loginResult = JSONObject.parseObject(
								arg0.result, HttpResultBean.class);
						if (loginResult.getSuccess().equals("01")) {
							UserBean user = JSONObject.parseObject(
									loginResult.getResult(), UserBean.class);
							BaseApplication.getInstance().setSessionid(
									user.getJSESSIONID());

							setWswxPhoto();
						}
					}
				});
	}

	/**
	 * Needs listtea from the header response with at least three entries. It starts three threads,
	 * each fetching one photo with the session id, and each posts its own message number so
	 * myPhotoHandler fills the matching header image on the handler's thread.
	 */
	public void setWswxPhoto() {
		if (listtea.size() < 3) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap1 = WswxHttpUtils.returnBitMap(
						WswxConstant.PHOTOBASESTRING
								+ listtea.get(0).getPhoto(), BaseApplication
								.getInstance().getSessionid());
				myPhotoHandler.sendEmptyMessage(1);

			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap2 = WswxHttpUtils.returnBitMap(
						WswxConstant.PHOTOBASESTRING
								+ listtea.get(1).getPhoto(), BaseApplication
								.getInstance().getSessionid());
				myPhotoHandler.sendEmptyMessage(2);

			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap3 = WswxHttpUtils.returnBitMap(
						WswxConstant.PHOTOBASESTRING
								+ listtea.get(2).getPhoto(), BaseApplication
								.getInstance().getSessionid());
				myPhotoHandler.sendEmptyMessage(3);

			}
		}).start();
	}

	/**
	 * Records the tapped position in preferences under the adapter's class name before opening the
	 * detail. commit writes it synchronously, so it is stored before the next screen starts.
	 */
	private void setTouchView(final int position, View mView) {
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PomeloDetail.class);
				mEditor.putInt(FragPhotoSubAdapter.class.getName(), position);
				mEditor.commit();
				intent.putExtra("helpdata", (Serializable) mList.get(position));
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Opens the author's profile for this row by user id.
	 */
	private void setTouchViews(final int position, View mView) {
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mContext.getSharedPreferences(BaseApplication.class.getName(),
						0);
				Intent mIntent = new Intent(mContext, GuestActivity2.class);
				mIntent.putExtra("userid", mList.get(position).getUserid());
				mContext.startActivity(mIntent);
			}
		});
	}

	/**
	 * Marks dot 0, 1 or 2 as selected and the other two as not. Positions above 2 leave all dots
	 * unchanged. view must contain all three dot ids.
	 */
	private void setPointSelect(View view, int position) {
		switch (position) {
		case 0:
			((ImageView) view.findViewById(R.id.pagepoint_hot1))
					.setImageResource(R.drawable.pagerpoint2);
			((ImageView) view.findViewById(R.id.pagepoint_hot2))
					.setImageResource(R.drawable.pagerpoint);
			((ImageView) view.findViewById(R.id.pagepoint_hot3))
					.setImageResource(R.drawable.pagerpoint);
			break;
		case 1:
			((ImageView) view.findViewById(R.id.pagepoint_hot1))
					.setImageResource(R.drawable.pagerpoint);
			((ImageView) view.findViewById(R.id.pagepoint_hot2))
					.setImageResource(R.drawable.pagerpoint2);
			((ImageView) view.findViewById(R.id.pagepoint_hot3))
					.setImageResource(R.drawable.pagerpoint);
			break;
		case 2:
			((ImageView) view.findViewById(R.id.pagepoint_hot1))
					.setImageResource(R.drawable.pagerpoint);
			((ImageView) view.findViewById(R.id.pagepoint_hot2))
					.setImageResource(R.drawable.pagerpoint);
			((ImageView) view.findViewById(R.id.pagepoint_hot3))
					.setImageResource(R.drawable.pagerpoint2);
			break;
		default:
			break;
		}
	}

	class GridHolders {
		ImageView fragPhotoItemIv;
	}

	/**
	 * Grid of a post's photos. mStrs holds small image paths for display, and BigmStr holds the
	 * full-size paths at the same indices for the viewer.
	 */
	class PhotoGridAdapter extends BaseAdapter {

		private String[] mStrs;
		private String[] BigmStr;

		public PhotoGridAdapter(String[] mStr, String[] BigmStr) {
			mStrs = mStr;
			this.BigmStr = BigmStr;
		}

		@Override
		public int getCount() {
			return mStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolders mViewHodlers;
			if (null == convertView) {
				mViewHodlers = new GridHolders();
				convertView = mInflater.inflate(R.layout.frag_photo_item, null);
				mViewHodlers.fragPhotoItemIv = (ImageView) convertView
						.findViewById(R.id.frag_photo_item_imageview);
				convertView.setTag(mViewHodlers);
			} else {
				mViewHodlers = (GridHolders) convertView.getTag();
			}
			// A null path hides its cell instead of loading it.
			if (mStrs[position] != null) {
				mViewHodlers.fragPhotoItemIv.setVisibility(View.VISIBLE);
				mBitmapUtis.display(mViewHodlers.fragPhotoItemIv,
						"http://api.campusfeed.example/" + mStrs[position]);
			} else {
				mViewHodlers.fragPhotoItemIv.setVisibility(View.GONE);
			}
			setTouchView(mViewHodlers.fragPhotoItemIv, position);
			return convertView;
		}

		/**
		 * The click copies every full-size path, one per grid cell, and opens ShowBigActivity at
		 * the tapped index. Both lists are passed as JSON strings, along with the isTurn 5 and
		 * flag 3 extras.
		 */
		private void setTouchView(View mView, final int position) {
			mView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListString == null) {
						mListString = new ArrayList<String>();
					} else {
						mListString.clear();
					}
					int length = getCount();
					for (int i = 0; i < length; i++) {
						mListString.add(BigmStr[i]);
					}
					Intent mIntent = new Intent(mContext, ShowBigActivity.class);
					mIntent.putExtra("isTurn", 5);
					mIntent.putExtra("flag", 3);
					mIntent.putExtra("index", position);
					mIntent.putExtra("json",
							JSONArray.toJSONString(mListString));
					mIntent.putExtra("smalljson",
							JSONArray.toJSONString(Arrays.asList(mStrs)));
					mContext.startActivity(mIntent);
				}
			});
		}
	}

	/**
	 * After the base class notifies observers, dataSize is refreshed, so the load-more threshold
	 * follows the current list size.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.dataSize = mList.size();
	}

	/**
	 * Implemented by the owner to fetch the next page when getView reaches the threshold.
	 */
	public interface OnLoadMore {
		public void LoadMore();
	}

	/**
	 * Implemented by the owner to react once the banner row has been removed.
	 */
	public interface OnBannerClose {
		public void BannerClose();
	}

	private class BannerHolder {

		ImageView banner_close;
		ImageView banner_thing;
	}

	/**
	 * Post row holder. Its private fields can still be reached from the enclosing adapter, since
	 * Java allows this within nested classes.
	 */
	public class ViewHolder {
		private LinearLayout fragSubLinear;
		private MGridView fragSubGridView;
		private ImageView photoBottomImageView;
		private ImageView photoFirstImageView;
		private ImageView photoSecondeImageView;
		private FrameLayout photoTopFrame;
		private TextView photoSubLoveNumTv;
		private TextView photoSubCountTv;
		private TextView photoSubNameTv;
		private TextView photoSubContionTv;
		private TextView photoSubSchoolTv;
		private TextView photoSubSchoolGradeTv;
		private TextView photoSubContentTv;
		private TextView photoSubTimeTv;
		private TextView photoSubHelpTv;
		private TextView photoSubDistanceTv;
		private CircleImageView photoImageView;
		private ImageView photoImageisAuto;
		private ImageView locationImageView;
		private ImageView ivGreen;
		private ImageView ivGray;
		private LinearLayout zan_pomeloitem_layout;
		private LinearLayout comment_layout_thingitem;
		private LinearLayout share_layout_thingitem;
		private TextView Likes_thingitem;
		private TextView share_thingitem;
		private TextView comment_thingitem;
		private TextView friendlove;
		private ImageView zan_imag;
		private ImageView more_down_thingitem;
		private RelativeLayout care_thingitem;
		private ImageView frag_sub_photo_Imageview;
		private RelativeLayout hot_pomeloitem;
		private ImageView play_photo;
		private RelativeLayout toguest_layout;

	}

	private class ZlyrHolder {
		ImageView imageview_someone1;
		ImageView imageview_someone2;
		ImageView imageview_someone3;
		ImageView imageview_someone4;
		ImageView imageview_someone5;
		ImageView imageview_someone6;
		ImageView imageview_someone7;
		ImageView imageview_someone8;
		ImageView imageview_someone9;
		CircleImageView more_item_someone;
	}

	private class TjtxHolder {
		ImageView imageview_classmate1;
		ImageView imageview_classmate2;
		ImageView imageview_classmate3;
		ImageView imageview_classmate4;
		ImageView imageview_classmate5;
		ImageView imageview_classmate6;
		CircleImageView more_classmate;
	}

	private class TjtxHolder2 {
		ListView classlistview;
	}

	private class HotHolder {
		TextView hottext;
		ViewPager pager;
		ImageView pagepoint_hot2;
		ImageView pagepoint_hot3;
	}

	private class FmrwHolder {
		ViewPager vp;
		ImageView pagepoint_hot2;
		ImageView pagepoint_hot3;
	}

	private class MYHolder {
		TextView num_pomelo;
		Button go_pomelo;
		TextView title_pomelo;
		ImageView imageview_pomelo1;
		ImageView imageview_pomelo2;
		ImageView imageview_pomelo3;
		ImageView imageview_pomelo4;
		ImageView imageview_pomelo5;
	}

	private class ZlxtHolder {
		TextView num_pomelo;
		Button go_pomelo;
		TextView title_pomelo;
		ImageView imageview_pomelo1;
		ImageView imageview_pomelo2;
		ImageView imageview_pomelo3;
		ImageView imageview_pomelo4;
		ImageView imageview_pomelo5;
	}

	private class NodataHolder {

		TextView toselect_thingitem;
	}

	/**
	 * Does nothing until a player has been created. It stops playback, resets the last play icon
	 * and clears the position, so the next tap on any row loads its clip again.
	 */
	public void stopPlay() {
		if (sound != null) {
			play.stop();
			lastplayview.setImageResource(R.drawable.thingitemplay);
			lastPlayPosition = 999;
		}
	}

	private class Viewholder11 {
		private ImageView iv_more;
		private TextView tv_num1;
		private TextView tv_num2;
		private TextView tv_num3;
		private TextView tv_num4;

		private TextView tv_blue_num1;
		private TextView tv_blue_num2;
		private TextView tv_blue_num3;
		private TextView tv_blue_content1;
		private TextView tv_blue_content2;
		private TextView tv_blue_content3;

		private ImageView iv_red_sex1;
		private ImageView iv_red_sex2;
		private ImageView iv_red_sex3;
		private TextView tv_red_college1;
		private TextView tv_red_college2;
		private TextView tv_red_college3;
		private TextView tv_red_name1;
		private TextView tv_red_name2;
		private TextView tv_red_name3;
		private TextView tv_red_num1;
		private TextView tv_red_num2;
		private TextView tv_red_num3;

		private ImageView iv_rd_pic1;
		private ImageView iv_rd_pic2;
		private ImageView iv_rd_pic3;
	}

	/**
	 * Reports three fixed rows, inflates pomelo_blue_item and keeps the text views in a
	 * ViewHolder1 tag.
	 */
	class MyListBlueAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return 3;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pomelo_blue_item, null);
				ViewHolder1 holder = new ViewHolder1();
				holder.tv_rank = (TextView) convertView
						.findViewById(R.id.tv_rank1);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				ViewHolder1 holder = (ViewHolder1) convertView.getTag();
			}
			return convertView;

		}
	}

	/**
	 * Reports three fixed rows, inflates pomelo_red_item and keeps its views in a ViewHolderRed
	 * tag; each bind logs the position.
	 */
	class MyListRedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("log", "position" + position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pomelo_red_item, null);
				ViewHolderRed holder = new ViewHolderRed();
				holder.tv_rank1 = (TextView) convertView
						.findViewById(R.id.tv_rank1);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_college = (TextView) convertView
						.findViewById(R.id.tv_college);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.iv_sex = (ImageView) convertView
						.findViewById(R.id.iv_sex);
				convertView.setTag(holder);
			} else {
				ViewHolderRed holder = (ViewHolderRed) convertView.getTag();
			}
			return convertView;
		}
	}

	class ViewHolder1 {
		private TextView tv_rank;
		private TextView tv_content;
		private TextView tv_num;
	}

	int bannerviewHeight;

	/**
	 * Animates the collapsible part's height from its measured size to 0 over 2000 ms, first
	 * saving the measured size for show. A frame whose value is 0 is not applied, and every
	 * applied frame sets the down arrow.
	 */
	private void dismiss() {

		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_ishide.getLayoutParams();

		int originalHeight = ll_ishide.getHeight(); // measurement

		height = originalHeight;
		// The listeners are added after start, so they apply from the next animation frame on.
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(2000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Log.e("valueAnimator.getAnimatedValue()",
						"" + valueAnimator.getAnimatedValue() + "---");
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				if ((Integer) valueAnimator.getAnimatedValue() != 0) {
					ll_ishide.setLayoutParams(lp);
					iv_more.setImageResource(R.drawable.head_pager_down);
				}
			}
		});
	}

	/**
	 * Grows the collapsible part from 0 back to the height saved by dismiss over 2000 ms, setting
	 * the up arrow. It relies on dismiss having run first; otherwise height is 0 and nothing
	 * changes.
	 */
	private void show() {
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_ishide.getLayoutParams();

		ValueAnimator animator = ValueAnimator.ofInt(0, height).setDuration(2000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				if ((Integer) valueAnimator.getAnimatedValue() != 0) {
					ll_ishide.setLayoutParams(lp);
					iv_more.setImageResource(R.drawable.head_pager_up);
				}
			}
		});
	}

	class ViewHolderRed {
		private TextView tv_rank1;
		private TextView tv_name;
		private TextView tv_num;
		private TextView tv_college;
		private ImageView iv_pic;
		private ImageView iv_sex;
	}

	ScaleAnimation scaleAnimation1;

	ScaleAnimation scaleAnimation2;

	/**
	 * Which half of the pomelo slots myChangeRun shows real images in: 0 or 1.
	 */
	private int mytype = 0;

	/**
	 * Pulses the gray indicator, then sends message 2 after 800 ms to run zoomw once the pulse is
	 * done.
	 */
	private void startPointAnimation() {
		zoomb();
		animationHandler.sendEmptyMessageDelayed(2, 800);
	}

	/**
	 * Decides what zoomw schedules next, so the expand alternates between repeating itself and
	 * returning to the pulse.
	 */
	private int animationtype = 1;

	/**
	 * Message 1 starts a pulse and message 2 runs the expand. The handler and the two methods call
	 * each other to form a loop.
	 */
	Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				startPointAnimation();
				break;
			case 2:
				zoomw();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Scales the most recently bound post's gray indicator through 1, 0.8, 1.15 and back to 1.0 on
	 * both axes over 800 ms.
	 */
	public void zoomb() {
		ObjectAnimator.ofFloat(mViewHodler.ivGray, "scaleX", 1f, 0.8f, 1.15f,
				1.0f).setDuration(800).start();
		ObjectAnimator.ofFloat(mViewHodler.ivGray, "scaleY", 1f, 0.8f, 1.15f,
				1.0f).setDuration(800).start();
	}

	/**
	 * Scales the indicator to three times its size while fading it out over one second. Starting
	 * from animationtype 1, the sequence runs pulse, expand, expand again one second later, then
	 * pulse one second after that, and repeats.
	 */
	public void zoomw() {

		ObjectAnimator.ofFloat(mViewHodler.ivGray, "scaleX", 1f, 3).setDuration(
				1000).start();
		ObjectAnimator.ofFloat(mViewHodler.ivGray, "scaleY", 1f, 3).setDuration(
				1000).start();
		ObjectAnimator.ofFloat(mViewHodler.ivGray, "alpha", 1f, 0f).setDuration(
				1000).start();
		if (animationtype == 1) {
			animationtype = 2;
			animationHandler.sendEmptyMessageDelayed(2, 1000);
		} else {
			animationtype = 1;
			animationHandler.sendEmptyMessageDelayed(1, 1000);
		}

	}
}
