/*
 * Drives the signed-in user's profile page: a header with nickname, avatar, background image and
 * the keynum count, a three-page ViewPager below it, and a voice-signature recorder. Profile data
 * comes from a POST in getInfoFromNet and passes through initDataSuccess into the views and the
 * shared preferences, which setLocalData reads back on later creation. Every server reply lands in
 * initDataSuccess, and the shared index field tells which request it answers, so each step of a
 * request chain sets index before posting the next one. The type field, mirrored to preferences
 * under FragmentMyType, tells onActivityResult what a returned image is for.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.activity.SelectPhotosActivity;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.adapter.ViewPagerNearAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.fragmentmys.MyFragmentSetting;
import com.ixvatra.wswx.fragmentmys.UploadPhotoActivity;
import com.ixvatra.wswx.utils.CmdMsgUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.StretchScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页我的Fragment
 */
public class FragmentMy2 extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Created lazily, only in the index 7 branch of initDataSuccess, and then reused.
	 */
	private DbUtils mDbUtils;
	private BroadcastReceiver mReceiver;
	private TextView title;
	private ImageView ivBack, ivLoading;
	private TextView rb1, rb2, rb3;
	private PopupWindow popupWindow, popupd;
	private ImageView ivMyPhoto, ivSetting, ivMyBack,ivTogglePop;
	private String imageUrl, single;
	private LinearLayout llBlack;
	/**
	 * Period in milliseconds of both poll tasks, mPollTask while recording and mPollTaskPlay while
	 * playing, and also the end margin in mPollTaskPlay.
	 */
	private static final int POLL_INTERVAL = 300;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private Handler mHandler = new Handler();

	private ImageView ivRecord;
	/**
	 * index selects the initDataSuccess branch for the next reply: 1 profile, 2 single status, 3
	 * to 4 to 7 avatar chain, 5 to 6 background chain, 8 to 9 voice chain. offset is one third of
	 * the screen width, the step the tab underline moves per page.
	 */
	private int index,bmpW,offset;
	private StretchScrollView scroll;
	private File mFile;
	private TextView titleTv,tvVoiceTime;
	public ViewPager vpContent;
	/**
	 * Last profile parsed from the index 1 reply, or null before that reply arrives. The popups
	 * read its signature to decide between the play and record menus.
	 */
	private MyEntity mEntity;
	private FragmentMyInfo2 fragmentMyInfo;
	private FragmentMyPhoto fragmentMyPhoto;
	/**
	 * Default background drawables, picked by a single-digit backimage preference value; "0" to
	 * "7" are the valid entries.
	 */
	private int defaultBack[];
	private FragmentMyPomelo fragmentMyPomelo;
	private List<BaseFragment> mList;
	private ViewPagerNearAdapter mViewPager;
	private View view;
	private RelativeLayout rlMyPomelo, rlMyInfo, rlMyPhoto;
	private MediaPlayer myPlayer;
	private ImageView ivPlayer,ivLine;
	/**
	 * record is true after the user chose to re-record, and changes which menu playback completion
	 * reopens; isUpload marks that a voice upload was started; hasMaxRecord tells the touch
	 * handler that mPollTask already ended a recording at the time limit.
	 */
	private boolean record,isPlaying,isUpload,hasMaxRecord;
	// 小图文件名前缀
	private static final String SMALL_PIC_PRE = "s_";
	// 拍照临时文件名
	private static final String TEMPFILE = "temp.jpg";
	// 上传文件时判断使用
	private int type = 0;
	/**
	 * showRecordView has no case for this mode, so its default branch leaves all three menu rows
	 * visible with their layout text.
	 */
	private static final int RENORECORED = 7;
	// 每次声音的最大时间
	private static final int MAX_RECORD_TIME = 120;
	// 最大录音和放声音的时间
	private int maxtime;
	// 开始录音的时间
	private long begintime;
	// 录音的音频文件
	private long time;
	// 音频的路径
	private String voicePath;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * Shared recorder for the hold-to-record button; mPollTask reads its amplitude while a
	 * recording runs.
	 */
	private SoundMeter myMeter = new SoundMeter();
	/**
	 * Modes for showRecordView: NORECORD offers only recording, HASRECORD play or re-record,
	 * RERECORD send, play or re-record. NORECORD doubles as the type value for the background
	 * image flow.
	 */
	private static final int NORECORD = 4;
	private static final int HASRECORD = 5;
	private static final int RERECORD = 6;

   /**
    * isMyActivity is read in initView; true shows the back button, which finishes the host
    * activity.
    */
   public static FragmentMy2 getInstance(boolean isMyActivity) {
       FragmentMy2 fragment = new FragmentMy2();
       Bundle args = new Bundle();
       args.putBoolean("isMyActivity", isMyActivity);
       fragment.setArguments(args);
       return fragment;
   }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Waits 2000 ms before sizing the pager to the info page, which is selected first by
		// default, so its getHeigh has a measured value to return.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setHeigh(fragmentMyInfo.getHeigh());
			}
		}, 2000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application context's local broadcast manager here and unregistered
		// in onDestroy, so the receiver lives from creation to destruction of this fragment.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance().getBaseContext());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.CHANGE_POMELO_NUM");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The flag makes onStart refresh the keynum text and mEntity the next time the
				// fragment starts.
				BaseApplication.getInstance().setHasUsePomelo(true);
				int changeNum = intent
						.getIntExtra("changeNum", 0);
				if (mSharedPrefreence == null) {
					mSharedPrefreence = BaseApplication.getInstance()
							.getBaseContext()
							.getSharedPreferences(
									BaseApplication.class.getName(),
									Context.MODE_PRIVATE);
				}
				String prekey = mSharedPrefreence.getString(
						"keynum", "");
				if (mEditor == null) {
					mEditor = mSharedPrefreence.edit();
				}
				// Adds the broadcast delta to the stored count, for example keynum "10" with
				// changeNum 3 stores "13". This relies on keynum already holding a decimal
				// integer.
				mEditor.putString("keynum", Integer
						.parseInt(prekey)
						+ changeNum + "");
				mEditor.commit();
			}
		};
		broadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first because initData and setAdapter use the views and page fragments
		// it sets up; setListener runs last, after the pager has its adapter.
		view = inflater.inflate(R.layout.fragmentmy, null);
		initView();
		initData();
		setAdapter();
		setListener();
		return view;
	}

	/**
	 * Fills the header from preferences cached by updataLocal and dealBackPhoto, so the page shows
	 * data before the profile request answers.
	 */
	private void setLocalData() {
		if (mSharedPrefreence.getString("area", "") != null
				&& !("").equals(mSharedPrefreence.getString("area",
						""))) {
			if (mSharedPrefreence.getString("area", "").contains(".")) {
				// The cached file name is the stored path up to its first dot, for example
				// "avatars/a1.jpg" opens SouthNet/avatars/a1 on external storage. A missing or
				// undecodable file leaves the view unchanged.
				Bitmap bitmap = Utils.decodeBitmap(Environment
						.getExternalStorageDirectory()
						+ "/SouthNet/"
						+ mSharedPrefreence.getString("area", "")
								.substring(
										0,
										mSharedPrefreence.getString(
												"area", "").indexOf(
												".")));
				if (bitmap != null) {
					ivMyPhoto.setImageBitmap(bitmap);
				}
			}
		}
		if (mSharedPrefreence.getString("backimage", "") != null
				&& mSharedPrefreence.getString("backimage", "")
						.length() > 1
				&& mSharedPrefreence.getString("backimage", "").contains(".")) {
			Bitmap bitmap = Utils.decodeBitmap(Environment
					.getExternalStorageDirectory()
					+ "/SouthNet/"
					+ mSharedPrefreence.getString("backimage", "")
							.substring(
									0,
									mSharedPrefreence.getString(
											"backimage", "").indexOf(
											".")));
			if (bitmap != null) {
				ivMyBack.setImageBitmap(bitmap);
			}
		}else if(!"".equals(mSharedPrefreence.getString("backimage", ""))){
			ivMyBack.setBackgroundResource(defaultBack[Integer.parseInt(mSharedPrefreence.getString("backimage", ""))]);
		}
		title.setText(mSharedPrefreence.getString("nickname", ""));
		titleTv.setText(mSharedPrefreence.getString("keynum", ""));
	}

	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int PHOTOZOOM = 2; // 缩放
	private static final int PHOTOALBUM = 3; // 从相册中选择
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private int vpIndex = 1, currIndex = -1;

	/**
	 * vpIndex, 1 unless setVpIndex was called earlier, picks the first page. Page 1 needs no
	 * underline move because the indicator starts at its laid-out position.
	 */
	private void setAdapter() {
		mViewPager = new ViewPagerNearAdapter(getChildFragmentManager(), mList);
		vpContent.setAdapter(mViewPager);
		vpContent.setCurrentItem(vpIndex);
		// The page-change listener is attached later in setListener, so the start page's tab
		// colours and underline shift are set here by hand.
		if (vpIndex == 0) {
			rb1.setTextColor(0xffff4c69);
			rb2.setTextColor(0xff2a2a2a);
			rb3.setTextColor(0xff2a2a2a);
			Animation animation = new TranslateAnimation(0, -offset, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			ivLine.startAnimation(animation);
		} else if(vpIndex == 2){
			Animation animation = new TranslateAnimation(0, offset, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			ivLine.startAnimation(animation);
			rb1.setTextColor(0xff2a2a2a);
			rb2.setTextColor(0xff2a2a2a);
			rb3.setTextColor(0xffff4c69);
		}
	}

	private void setListener() {
		ivSetting.setOnClickListener(this);
		ivMyPhoto.setOnClickListener(this);
		ivMyBack.setOnClickListener(this);
		rlMyPomelo.setOnClickListener(this);
		rlMyInfo.setOnClickListener(this);
		rlMyPhoto.setOnClickListener(this);
		ivPlayer.setOnClickListener(this);
		ivTogglePop.setOnClickListener(this);
		// Hold to record, release to stop. ACTION_DOWN returns true so the view keeps receiving
		// the rest of the gesture, and the scroll view is stopped for its duration.
		ivRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hasMaxRecord = false;
					scroll.setStop(true);
					// voicePath has no extension; the send option uploads voicePath plus ".amr",
					// the same name used for playback below.
					voicePath = Environment.getExternalStorageDirectory() + "/"
							+ time;
					myMeter.start(String.valueOf(time));
					begintime = System.currentTimeMillis();
					start();
					return true;
				case MotionEvent.ACTION_UP:
					// When mPollTask has already ended the recording at the time limit, the
					// release is ignored so stop and the menu do not run twice.
					if (!hasMaxRecord) {
						scroll.setStop(false);
						myMeter.stop();
						// Whole seconds, truncated: a 1.9 s hold gives 1, which counts as too
						// short, and only 2 s or more leads to the send, play and re-record menu.
						maxtime = (int) ((System.currentTimeMillis() - begintime) / 1000);
						stop();
						if (maxtime <= 1) {
							ToastUtils.showToast(getActivity(), "录音时间过短,请重新录制",Toast.LENGTH_LONG);
							ivRecord.setBackgroundResource(R.drawable.record_press_speak);
							tvVoiceTime.setText("");
						} else {
							ivRecord.setVisibility(View.GONE);
							ivTogglePop.setVisibility(View.VISIBLE);
							showRecordView(RERECORD);
							myMeter.setPlay(String.valueOf(time));
							setVoice(Environment.getExternalStorageDirectory()
									+ "/" + time + ".amr");
						}
					}
					break;
				}
				return false;
			}
		});
		// Reaching the bottom asks the visible list page for more items; page 1, the info page,
		// does not load more.
		scroll.setOnBorderListener(new StretchScrollView.OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				if (vpContent.getCurrentItem() == 0) {
					fragmentMyPomelo.loadMoreData();
				} else if (vpContent.getCurrentItem() == 2) {
					fragmentMyPhoto.loadMoreData();
				}
			}
		});

		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The underline is animated from its previous offset to the new one: page 0 at
				// -offset, page 1 at 0, page 2 at +offset. fillAfter keeps it there, and the pager
				// is resized to the chosen page's height.
				Animation animation = null;
				if (position == 0) {
					if (currIndex == 2) {
						animation = new TranslateAnimation(offset, -offset, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					} else {
						animation = new TranslateAnimation(0, -offset, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					}
					rb1.setTextColor(0xff2ecc71);
					setHeigh(fragmentMyPomelo.getHeigh());
					rb2.setTextColor(0xffbdbdbd);
					rb3.setTextColor(0xffbdbdbd);
				} else if (position == 1) {
					setHeigh(fragmentMyInfo.getHeigh());
					if (currIndex == 0) {
						animation = new TranslateAnimation(-offset, 0, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					} else {
						animation = new TranslateAnimation(offset, 0, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					}
					rb1.setTextColor(0xffbdbdbd);
					rb2.setTextColor(0xff2ecc71);
					rb3.setTextColor(0xffbdbdbd);
				} else if (position == 2) {
					setHeigh(fragmentMyPhoto.getHeigh());
					if (currIndex == 0) {
						animation = new TranslateAnimation(-offset, offset, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					} else {
						animation = new TranslateAnimation(0, offset, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					}
					rb1.setTextColor(0xffbdbdbd);
					rb2.setTextColor(0xffbdbdbd);
					rb3.setTextColor(0xff2ecc71);
				}
				// Remembered so the next selection knows which offset to animate from.
				currIndex = position;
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
	 * Builds the page list and the underline step, then asks the server for the profile and shows
	 * cached values at once.
	 */
	private void initData() {
		defaultBack = 
			new int[] { R.drawable.default_background1,
				R.drawable.default_background2, R.drawable.default_background3,
				R.drawable.default_background4, R.drawable.default_background5,
				R.drawable.default_background6, R.drawable.default_background7,
				R.drawable.default_background8 };
		mList = new ArrayList<BaseFragment>();
		fragmentMyPomelo = new FragmentMyPomelo();
		fragmentMyInfo = new FragmentMyInfo2();
		fragmentMyPhoto = new FragmentMyPhoto();
		// The order fixes page positions 0, 1 and 2, which the page listener, onBottom and the tab
		// click handlers all rely on.
		mList.add(fragmentMyPomelo);
		mList.add(fragmentMyInfo);
		mList.add(fragmentMyPhoto);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example a 1080 px wide screen gives an offset of 360 px per page.
		offset = (screenW / 3);
		getInfoFromNet();
		setLocalData();
	}

	/**
	 * Sets index to 1 before posting so the reply goes to the profile branch; without a stored
	 * userid nothing is requested and only cached data is shown.
	 */
	private void getInfoFromNet() {
		index = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		params.addBodyParameter("currnetuserid",
				mSharedPrefreence.getString("userid", ""));
		if (!"".equals(mSharedPrefreence.getString("userid", "")))
			initDataPost("http://app.sample-host.example/User/Me/getuserinfo", params);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		titleTv = (TextView) view.findViewById(R.id.my_somer_shu);
		title = (TextView) view.findViewById(R.id.list);
		rb1 = (TextView) view.findViewById(R.id.tv_name);
		rb2 = (TextView) view.findViewById(R.id.tv_userinfo);
		rb3 = (TextView) view.findViewById(R.id.tv_photo);
		rlMyPomelo = (RelativeLayout) view.findViewById(R.id.rl_my_pomelo);
		rlMyInfo = (RelativeLayout) view.findViewById(R.id.rl_my_info);
		rlMyPhoto = (RelativeLayout) view.findViewById(R.id.rl_my_photo);
		ivLine = (ImageView) view.findViewById(R.id.iv_line);
		ivBack = (ImageView) view.findViewById(R.id.back);
		ivLoading = (ImageView) view.findViewById(R.id.loading_iv);
		mAnimationDrawable= (AnimationDrawable)ivLoading.getBackground();
		
		if(getArguments()!=null&&getArguments().getBoolean("isMyActivity")){
			ivBack.setVisibility(View.VISIBLE);
		}else{
			ivBack.setVisibility(View.GONE);
		}
		
		ivBack.setOnClickListener(this);
		scroll = (StretchScrollView) view.findViewById(R.id.scrol);
		ivMyPhoto = (ImageView) view.findViewById(R.id.imageview_yyss);
		ivSetting = (ImageView) view.findViewById(R.id.imagesetting);
		ivMyBack = (ImageView) view.findViewById(R.id.imageView_mys);
		LinearLayout llMyTop = (LinearLayout) view.findViewById(R.id.ll_my_top);
		llBlack = (LinearLayout) view
				.findViewById(R.id.register_linearlayout);
		vpContent = (ViewPager) view.findViewById(R.id.my_vPager);
		// A limit of 3 with three pages keeps every page fragment alive, so setHeigh and
		// loadMoreData can call any of them at any time.
		vpContent.setOffscreenPageLimit(3);
		ivPlayer = (ImageView) view.findViewById(R.id.iv_player);
		ivTogglePop = (ImageView) view.findViewById(R.id.iv_toggle_pop);
		ivRecord = (ImageView) view.findViewById(R.id.iv_record);
		tvVoiceTime = (TextView) view.findViewById(R.id.tv_voicetime);
		// The settings icon appears only when the application's isMy flag is set.
		if (!BaseApplication.getInstance().isMy()) {
			ivSetting.setVisibility(View.GONE);
		}
		// Consumes every touch on the top bar so it does not reach the views behind it.
		llMyTop.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Dispatches on index, which the caller set before posting. Replies whose body is null, "null"
	 * or "false" are dropped without any message.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null && !"null".equals(jsonStr) && !"false".equals(jsonStr)) {
			if (index == 1) {
				// Profile reply: checks the blocked flag, shows name and images, then a background
				// task caches the fields and loads the voice signature from the server path.
				mEntity = (MyEntity) JSONObject.parseObject(jsonStr,	MyEntity.class);
				isStopUse(mEntity.getIsstop());
				dealBackPhoto(mEntity);
				new DealDataTask(mEntity).execute("http://app.sample-host.example/" + mEntity.getSignature());
			} else if (index == 2) {
				// Single-status reply: "1" means success; the info page is updated and the chosen
				// value is stored under "single".
				if (jsonStr.equals("1")) {
					fragmentMyInfo.changeSingleComplete(single);
					mEditor.putString("single", single);
					mEditor.commit();
					ToastUtils.showToast(getActivity(), "修改成功!", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(getActivity(), "修改失败!", Toast.LENGTH_LONG);
				}
			} else if (index == 3) {
				// Avatar upload reply: a non-empty data path starts step 4, which saves that path
				// as the avatar; an empty path ends the chain silently.
				UpLoadEntity upLoadEntity = (UpLoadEntity) JSONObject
						.parseObject(jsonStr, UpLoadEntity.class);
				if (upLoadEntity != null && upLoadEntity.getData() != null
						&& !upLoadEntity.getData().equals("")) {
					index = 4;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					imageUrl = upLoadEntity.getData();
					params.addBodyParameter("avatar", imageUrl);
					initDataPost("http://app.sample-host.example/User/Me/upadteInfo", params);
				}
			} else if (index == 4) {
				// Avatar saved: switches to step 7 to fetch the mskimage value, then shows and
				// caches the small version of the new avatar.
				if (jsonStr.equals("1")) {
					index = 7;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					initDataPost("http://app.sample-host.example//User/Me/getmskimage", params);
					if (imageUrl != null) {
						if (mBitmapUtils == null)
							mBitmapUtils = new BitmapUtils(BaseApplication
									.getInstance().getBaseContext());
						// Inserts the small-image prefix before the file name, for example
						// "img/avatars/x.jpg" becomes "img/avatars/s_x.jpg".
						imageUrl = imageUrl.substring(0,
								imageUrl.lastIndexOf("/") + 1)
								+ SMALL_PIC_PRE
								+ imageUrl.substring(imageUrl
										.lastIndexOf("/") + 1);
						mBitmapUtils.display(ivMyPhoto, "http://app.sample-host.example/"
								+ imageUrl, new Callback(imageUrl));
						mEditor.putString("area", imageUrl);
						mEditor.commit();
					}
					ToastUtils.showToast(getActivity(), "头像修改成功!", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(getActivity(), "修改失败!", Toast.LENGTH_LONG);
				}
				// Deletes both temp.jpg copies, the crop output at the storage root and the one
				// under SouthNet, whether or not the update succeeded.
				deletePicture();
			} else if (index == 5) {
				// Background upload reply: a non-empty path moves to step 6, which registers the
				// path as the user's background image.
				UpLoadEntity upLoadEntity = (UpLoadEntity) JSONObject
						.parseObject(jsonStr, UpLoadEntity.class);
				if (upLoadEntity != null && upLoadEntity.getData() != null
						&& !upLoadEntity.getData().equals("")) {
					index = 6;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					imageUrl = upLoadEntity.getData();
					params.addBodyParameter("imgurl", imageUrl);
					initDataPost("http://app.sample-host.example/User/Me/updatebackimage", params);
				}
			} else if (index == 6) {
				// Success is any reply containing "100"; the new background is shown and its path
				// replaces the stored backimage.
				if (jsonStr.contains("100")) {
					if (imageUrl != null) {
						if (mBitmapUtils == null)
							mBitmapUtils = new BitmapUtils(BaseApplication
									.getInstance().getBaseContext());
						mBitmapUtils.display(ivMyBack, "http://app.sample-host.example/" + imageUrl, new Callback(imageUrl));
						mEditor.putString("backimage", imageUrl);
						mEditor.commit();
					}
					ToastUtils.showToast(getActivity(), "背景修改成功!", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(getActivity(), "修改失败!", Toast.LENGTH_LONG);
				}
				deletePicture();
			} else if (index == 7) {
				// Last step of the avatar chain: the reply body itself is the mskimage value, sent
				// with the new avatar path through CmdMsgUtils and cached in preferences.
				if (mDbUtils == null) {
					mDbUtils = DBUtils.getDB(BaseApplication.getInstance());
				}
				CmdMsgUtils.sendAvatarCmd(imageUrl, jsonStr, mDbUtils);
				mEditor.putString("mskimage", jsonStr);
				mEditor.commit();
			} else if (index == 8) {
				// Voice upload reply: with a data path and a working network it moves to step 9,
				// which stores the path as the signature; otherwise the server's error text is
				// shown.
				UpLoadEntity mLoadEntity = (UpLoadEntity) JSONObject	.parseObject(jsonStr, UpLoadEntity.class);
				if (mLoadEntity.getData() != null) {
					if (Utils.isNetworkConnected(BaseApplication.getInstance()
							.getBaseContext())) {
						index = 9;
						RequestParams param = new RequestParams();
						param.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						String RecordUrl = mLoadEntity.getData();
						setVoice("http://app.sample-host.example/" + RecordUrl);
						param.addBodyParameter("signature",
								mLoadEntity.getData());
						initDataPost("http://app.sample-host.example/User/Me/upadteInfo", param);
					} else {
						ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
					}
				} else {
					ToastUtils.showCenterToast(getActivity(), mLoadEntity.getError(), Toast.LENGTH_LONG);
				}
			} else if (index == 9) {
				// Final voice step; "1" means the signature was saved.
				if (jsonStr.equals("1")) {
					ToastUtils.showToast(getActivity(), "语音上传成功!", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(getActivity(), "语音上传失败!", Toast.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * Only paths ending in ".amr" are loaded; anything else, such as a base path with an empty
	 * signature, leaves the player and duration text unchanged.
	 */
	private void setVoice(String voicePath2) {
		if (voicePath2.contains(".amr"))
			setRecordTime(voicePath2);
	}

	/**
	 * Builds a player for the path and shows its length through the callback. The callback gets
	 * milliseconds: 42000 shows 42" and 75000 shows 1'15". myPlayer is replaced each time.
	 */
	public void setRecordTime(String voicePath2) {
		SoundMeter sound = new SoundMeter(new SoundMeter.ICallBack() {
			@Override
			public void callBackMethod(long time) {
				int maxplaytime = (int) (time / 1000);
				String str = "";
				if (maxplaytime < 60) {
					str = maxplaytime + "\"";
				} else {
					str = maxplaytime / 60 + "'" + maxplaytime % 60 + "\"";
				}
				tvVoiceTime.setText(str);
			}
		});
		myPlayer = sound.getPlayer(voicePath2);
	}

	/**
	 * Caches the profile in preferences and prepares the voice player off the main thread, then
	 * picks the recorder controls once done.
	 */
	private class DealDataTask extends AsyncTask<String, Object, String> {
		private MyEntity myEntity;

		public DealDataTask(MyEntity myEntity) {
			this.myEntity = myEntity;
		}

		@Override
		protected String doInBackground(String... params) {// 音频的地址
			updataLocal(myEntity);
			setVoice(params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			// A result without ".amr" means there is no voice signature, so the record button
			// comes back; otherwise the menu toggle is shown instead.
			if (!result.contains(".amr")) {
				tvVoiceTime.setText("");
				ivPlayer.setVisibility(View.GONE);
				ivTogglePop.setVisibility(View.GONE);
				ivRecord.setVisibility(View.VISIBLE);
				ivRecord.setBackgroundResource(R.drawable.record_press_speak);
			}else{
				ivPlayer.setVisibility(View.GONE);
				ivTogglePop.setVisibility(View.VISIBLE);
				ivRecord.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * "1" sends a local STOP_USER broadcast; "0" and any other value do nothing.
	 */
	private void isStopUse(String isStop) {
		if ("0".equals(isStop)) {// 正常用户

		} else if ("1".equals(isStop)) {// 被屏蔽用户
			Intent intent = new Intent(
					"com.pomelo.intent.STOP_USER");
			LocalBroadcastManager.getInstance(
					BaseApplication.getInstance().getBaseContext()).sendBroadcast(
					intent);
		}
	}

	/**
	 * Runs updataLocal for the given entity on a separate thread.
	 */
	private class MySaveThread extends Thread {
		private MyEntity myEntity;

		public MySaveThread(MyEntity myEntity) {
			this.myEntity = myEntity;
		}

		@Override
		public void run() {
			updataLocal(myEntity);
			super.run();
		}
	}

	/**
	 * Copies profile fields into preferences, writing only keys whose stored value differs, and
	 * commits once at the end. Values are read from mEntity, and nothing is written while mEntity
	 * is null.
	 */
	private void updataLocal(MyEntity myEntity) {
		if (mEntity != null) {
			if (myEntity.getBackimage() != null
					&& !"null".equals(myEntity.getBackimage())
					&& !mSharedPrefreence.getString(
							"backimage", "").equals(
							mEntity.getBackimage())) {
				mEditor.putString("backimage", mEntity
						.getBackimage());
			}
			if (!mSharedPrefreence.getString("area", "")
					.equals(
							mEntity.getSmallavatar()))
				mEditor.putString("area", mEntity
						.getSmallavatar());
			if (!mSharedPrefreence.getString("nickname", "").equals(
					mEntity.getNickname()))
				mEditor.putString("nickname", mEntity
						.getNickname());
			if (!mSharedPrefreence.getString("authtype", "")
					.equals(
							mEntity.getAuthtype()))
				mEditor.putString("authtype", mEntity
						.getAuthtype());
			if (!mSharedPrefreence.getString("constellation", "")
					.equals(
							mEntity.getConstellation())) {
				mEditor.putString(
						"constellation",
						mEntity.getConstellation());
			}
			if (!mSharedPrefreence.getString("height", "").equals(
					mEntity.getHeight())) {
				mEditor.putString("height", mEntity
						.getHeight());
			}
			if (!mSharedPrefreence.getString("weight", "").equals(
					mEntity.getWeight())) {
				mEditor.putString("weight", mEntity
						.getWeight());
			}
			if (!mSharedPrefreence.getString("issingle", "").equals(
					mEntity.getIssingle())) {
				mEditor.putString("issingle", mEntity
						.getIssingle());
			}
			if (!mSharedPrefreence.getString(
					"currentloginarea", "").equals(
					mEntity.getCurrentloginarea())) {
				mEditor.putString("currentloginarea",
						mEntity.getCurrentloginarea());
			}
			if (!mSharedPrefreence.getString("joinyear",
					"").equals(
					mEntity.getJoinyear()))
				mEditor.putString("joinyear", mEntity
						.getJoinyear());
			if (!mSharedPrefreence.getString(
					"schoolname", "").equals(
					mEntity.getSchoolname()))
				mEditor.putString("schoolname", mEntity
						.getSchoolname());
			if (!mSharedPrefreence.getString("keynum", "")
					.equals(
							mEntity.getKeynum()))
				mEditor.putString("keynum", mEntity
						.getKeynum());
			if (!mSharedPrefreence.getString("signature",
					"").equals(
					mEntity.getSignature()))
				mEditor.putString("signature", mEntity
						.getSignature());
			mEditor.commit();
		}
	}

	/**
	 * Shows the name and count at once; an image is downloaded only when its cached file under
	 * SouthNet is missing, and then the new path is recorded.
	 */
	private void dealBackPhoto(MyEntity mEntity) {
		if (mEntity != null) {
			title.setText(mEntity.getNickname());
			titleTv.setText("x" + mEntity.getKeynum());
			// Paths without a dot are skipped because the cache file name is everything before the
			// first dot.
			if (mEntity.getSmallavatar() != null && mEntity.getSmallavatar().contains(".")) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet/"
					+ mEntity.getSmallavatar().substring(0,
							mEntity.getSmallavatar().indexOf(".")));
			if (!file.exists()) {
				getBitmapUtilsInstance().display(ivMyPhoto,
						"http://app.sample-host.example/" + mEntity.getSmallavatar(),
						new Callback(mEntity.getSmallavatar()));
				if (!mSharedPrefreence.getString("area", "").equals(
						mEntity.getSmallavatar())) {
					mEditor.putString("area", mEntity.getSmallavatar());
					mEditor.commit();
				}
			}
			}
			if (mEntity.getBackimage() != null
					&& !"".equals(mEntity.getBackimage())
					&& !"null".equals(mEntity.getBackimage())) {
				File file2 = new File(Environment.getExternalStorageDirectory()
						+ "/SouthNet/"
						+ mEntity.getBackimage().substring(0,
								mEntity.getBackimage().indexOf(".")));
				if (!file2.exists() && mEntity.getBackimage() != null
						&& !"null".equals(mEntity.getBackimage())) {
					getBitmapUtilsInstance().display(ivMyBack,
							"http://app.sample-host.example/" + mEntity.getBackimage(),
							new Callback(mEntity.getBackimage()));
					// 单个字符表示本地默认背景的序号，不覆盖
					if (!mSharedPrefreence.getString("backimage", "").equals(
							mEntity.getBackimage())
							&& mSharedPrefreence.getString("backimage", "").length() != 1) {
						mEditor.putString("backimage", mEntity.getBackimage());
						mEditor.commit();
					}
				}
			}
		}
	}

	/**
	 * Download callback that caches the bitmap under the path given at construction, cut at its
	 * first dot, before showing it in the target view.
	 */
	private class Callback extends BitmapLoadCallBack<ImageView> {

		private String url;

		public Callback(String url) {
			this.url = url;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			if (url != null) {
				// index is read when the load finishes. The bitmap is saved when, during the
				// profile step, the path differs from the stored avatar, or whenever it differs
				// from the stored background; steps 4 and 6 save it in every case.
				if ((index == 1 && !url.equals(mSharedPrefreence
						.getString("area", "")))
						|| !url.equals(mSharedPrefreence
								.getString("backimage", ""))) {
					Utils.saveBitmap(getActivity(), bitmap, url.substring(0,url.indexOf(".")));
				} else if (index == 4 || index == 6) {
					Utils.saveBitmap(getActivity(), bitmap, url.substring(0,url.indexOf(".")));
				}
			}
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
	}

	/**
	 * One handler for header icons, tab headers and the rows of the voice menu built in
	 * showRecordView.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		// Background change: type becomes NORECORD and is persisted so the flow can be resumed
		// after another activity returns; the four menu rows match the positions handled in
		// onItemClick.
		case R.id.imageView_mys:
			type = NORECORD;
			mEditor.putInt("FragmentMyType", NORECORD);
			mEditor.commit();
			String title2 = "修改背景";
			List<String> content2 = new ArrayList<String>();
			content2.add("拍照");
			content2.add("从小柚相册获取");
			content2.add("从手机相册获取");
			content2.add("取消");
			initPopwindow(view, title2, content2);
			break;
		case R.id.iv_player:
			// Toggles the current voice between paused and playing; myPlayer must already be set
			// by setRecordTime.
			if(isPlaying){
				ivPlayer.setBackgroundResource(R.drawable.voiceplay1);
				myPlayer.pause();
				isPlaying = false;
			}else{
				myPlayer.start();
				isPlaying = true;
				ivPlayer.setBackgroundResource(R.drawable.voiceplay2);
			}
			break;
		case R.id.iv_toggle_pop:
			// An entity with a non-empty signature opens play or re-record; with no profile yet or
			// an empty signature, only recording is offered.
			if (mEntity != null && !"".equals(mEntity.getSignature())) {
				showRecordView(HASRECORD);
			} else {
				showRecordView(NORECORD);
			}
			break;
		// Avatar change uses type PHOTOALBUM; its three action rows lead to the camera, the in-app
		// album or the system gallery in onItemClick.
		case R.id.imageview_yyss:
			type = PHOTOALBUM;// 3
			mEditor.putInt("FragmentMyType", PHOTOALBUM);
			mEditor.commit();
			String title = "修改头像";
			List<String> content = new ArrayList<String>();
			content.add("拍照");
			content.add("从小柚相册获取");
			content.add("从手机相册获取");
			content.add("取消");
			initPopwindow(view, title, content);
			break;
		case R.id.rl_my_pomelo:
			vpContent.setCurrentItem(0);
			break;
		case R.id.rl_my_info:
			vpContent.setCurrentItem(1);
			break;
		case R.id.rl_my_photo:
			vpContent.setCurrentItem(2);
			break;
		case R.id.imagesetting:
			// The host activity is added to the application's activity list once, without
			// duplicates, before the settings screen opens.
			Intent mintent = new Intent(getActivity(),
					MyFragmentSetting.class);
			ArrayList<Activity> list = BaseApplication
					.getInstance().getAllActivity();
			if (!list.contains(getActivity())) {
				list.add(getActivity());
			}
			BaseApplication.getInstance().setAllActivity(list);
			startActivity(mintent);
			break;

		// Cancelling without a started upload reloads the server signature, so the duration text
		// again shows the saved voice rather than the discarded recording.
		case R.id.rl_mycancel:
			if (isUpload) {
				popupWindow.dismiss();
			} else {
				popupWindow.dismiss();
				if (mEntity != null	&& !"".equals(mEntity.getSignature())) {
					setVoice("http://app.sample-host.example/" + mEntity.getSignature());
				}
			}
			record = false;
			break;
		// Sends the recording: index 8 routes the reply, and the .amr file at voicePath is posted
		// as file1. Without a network only a toast is shown.
		case R.id.rl_way1:
			isUpload = true;
			record = false;
			if (Utils.isNetworkConnected(BaseApplication.getInstance().getBaseContext())) {
				popupWindow.dismiss();
				index = 8;
				mFile = new File(voicePath + ".amr");
				RequestParams param = new RequestParams();
				param.addBodyParameter("file1", mFile);
				initDataPost("http://app.sample-host.example/Index/Index/postImg?type=amrs", param);
			} else {
				ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
			}
			popupWindow.dismiss();
			break;
		// Starts playback and polls progress every 300 ms. On completion the menu reopens:
		// re-record modes when record is set, otherwise the modes for an existing or missing
		// signature.
		case R.id.rl_way2:
			isPlaying = true;
			myPlayer.start();
			startPlayVideo();
			myPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			     @Override
			     public void onCompletion(MediaPlayer arg0) {
			    	 isPlaying = false;
			    	 ivPlayer.setVisibility(View.GONE);
			    	 ivTogglePop.setVisibility(View.VISIBLE);
			    	 mHandler.removeCallbacks(mPollTaskPlay);
			    	 if(record){
			    		 if (mEntity != null && !"".equals(mEntity.getSignature())) {
			    			 showRecordView(RERECORD);
			    		 }else{
			    			 showRecordView(RENORECORED);
			    		 }
			    	 }else{
			    		 if (mEntity != null && !"".equals(mEntity.getSignature())) {
			    			 showRecordView(HASRECORD);
			    		 }else{
			    			 showRecordView(NORECORD);
			    		 }
			    	 }
			     }
			});
			ivTogglePop.setVisibility(View.GONE);
			ivPlayer.setVisibility(View.VISIBLE);
			ivPlayer.setBackgroundResource(R.drawable.voiceplay2);
			popupWindow.dismiss();
			break;
		// Shows the hold-to-record button again and sets record, which later changes the menu
		// shown after playback.
		case R.id.rl_way3:
			ivTogglePop.setVisibility(View.GONE);
			ivRecord.setVisibility(View.VISIBLE);
			ivRecord.setBackgroundResource(R.drawable.record_press_speak);
			tvVoiceTime.setText("");
			popupWindow.dismiss();
			record = true;
			break;
		}
	}

	/**
	 * Plain photo upload: type PHOTOHRAPH with camera, gallery and cancel rows.
	 */
	public void uploadPhoto(View view) {
		type = PHOTOHRAPH;// 1
		mEditor.putInt("FragmentMyType", PHOTOHRAPH);
		mEditor.commit();
		String title = "上传图片";
		List<String> content = new ArrayList<String>();
		content.add("拍照");
		content.add("从相册中获取");
		content.add("取消");
		initPopwindow(view, title, content);
	}

	/**
	 * Single-status menu: row 0 posts "1", row 1 posts "0", row 2 only closes the menu. Type is
	 * not persisted because no other activity is involved.
	 */
	public void changeSingle(View view) {
		type = PHOTOZOOM;// 2
		String title = "是否单身";
		List<String> content = new ArrayList<String>();
		content.add("是");
		content.add("否");
		content.add("取消");
		initPopwindow(view, title, content);
	}

	/**
	 * Builds a fresh list popup for the title and rows and dims the host activity through its
	 * llHui view, for FragActivity or MyActivity only; dismissing it hides the dimming again.
	 */
	private void initPopwindow(View view, String title, List<String> content) {
		if (getActivity() instanceof FragActivity) {
			FragActivity activity = (FragActivity) getActivity();
			activity.llHui.setVisibility(View.VISIBLE);
		} else if (getActivity() instanceof MyActivity) {
			MyActivity activity = (MyActivity) getActivity();
			activity.llHui.setVisibility(View.VISIBLE);
		}
		View mViewType = getActivity().getLayoutInflater().inflate(
				R.layout.mydialog, null);
		LinearLayout mLinearlayout = (LinearLayout) mViewType
				.findViewById(R.id.dialot_bottom_linearlayout);
		TextView tvTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		ListView mTypeListView = (ListView) mViewType
				.findViewById(R.id.mydialog_listview);
		popupd = new PopupWindow(mViewType, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupd.setTouchable(true);
		popupd.setFocusable(true);
		// An empty background drawable lets touches outside the popup dismiss it, together with
		// setOutsideTouchable below.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (getActivity() instanceof FragActivity) {
					FragActivity activity = (FragActivity) getActivity();
					activity.llHui.setVisibility(View.GONE);
				} else if (getActivity() instanceof MyActivity) {
					MyActivity activity = (MyActivity) getActivity();
					activity.llHui.setVisibility(View.GONE);
				}
			}
		});
		tvTypeTextView.setText(title);
		MydialogAdapter mDialogAdapter = new MydialogAdapter(getActivity(),
				content);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		mLinearlayout.setVisibility(View.GONE);
		mTypeListView.setOnItemClickListener(this);
		popupd.setContentView(mViewType);
		popupd.setOutsideTouchable(true);
		popupd.update();
		popupd.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/****************上面是修改单身 和上传图片和修改背景的pop ********************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions have a meaning only together with type, which the opening method set; a
		// row without a branch, such as cancel, only closes the popup.
		if (getActivity() instanceof FragActivity) {
			FragActivity activity = (FragActivity) getActivity();
			activity.llHui.setVisibility(View.GONE);
		} else if (getActivity() instanceof MyActivity) {
			MyActivity activity = (MyActivity) getActivity();
			activity.llHui.setVisibility(View.GONE);
		}
		popupd.dismiss();
		if (type == PHOTOHRAPH) {// 1
			mEditor.putInt("FragmentMyType", PHOTOHRAPH);
			mEditor.commit();
			if (position == 0) {
				doTakePhoto();
			} else if (position == 1) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOALBUM);// 3
			}
		} else if (type == PHOTOZOOM) {// 2
			// index 2 routes the reply, and single holds the posted value so the success branch
			// can store and show it.
			if (position == 0) {
				index = 2;
				single = "1";
				RequestParams params = new RequestParams();
				params.addBodyParameter("issingle", single);
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				initDataPost("http://app.sample-host.example/User/Me/upadteInfo", params);
			} else if (position == 1) {
				index = 2;
				single = "0";
				RequestParams params = new RequestParams();
				params.addBodyParameter("issingle", single);
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				initDataPost("http://app.sample-host.example/User/Me/upadteInfo", params);
			}
		} else if (type == PHOTOALBUM) {// 3
			if (position == 0) {
				doTakePhoto();
			} else if (position == 1) {
				popupd.dismiss();
				Intent mIntent = new Intent(getActivity(),SelectPhotosActivity.class);
				mIntent.putExtra("type", 1);
				startActivity(mIntent);
			} else if (position == 2) {
				popupd.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOALBUM);// 3
			}
		} else if (type == NORECORD) {
			if (position == 0) {
				doTakePhoto();
			} else if (position == 1) {
				Intent mIntent = new Intent(getActivity(),SelectPhotosActivity.class);
				mIntent.putExtra("type", 2);
				startActivity(mIntent);
			} else if (position == 2) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOALBUM);// 3
			}
		}
	}

	/**
	 * The camera writes its image to SouthNet/temp.jpg, creating the folder if needed. The file is
	 * also handed to the application object, and both pages' current heights are saved in
	 * preferences under pomeloHeigh and photoHeigh.
	 */
	private void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File picture = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet/");
		if (!picture.exists()) {
			picture.mkdirs();
		}
		mFile = new File(picture.getPath() + "/" + TEMPFILE);
		BaseApplication.getInstance().setmFile(mFile);
		intent.putExtra("output", Uri.fromFile(mFile));
		mEditor.putInt("pomeloHeigh", fragmentMyPomelo.getHeigh());
		mEditor.putInt("photoHeigh", fragmentMyPhoto.getHeigh());
		mEditor.commit();
		startActivityForResult(intent, PHOTOHRAPH);// 1
	}

	@Override
	public void onStart() {
		super.onStart();
		// When type is 0, the persisted value is used, so a return from an external activity still
		// knows which flow it belongs to.
		if (type == 0) {
			type = mSharedPrefreence.getInt("FragmentMyType", 0);
		}
		// An album selection left on the application object is shown on the avatar if its path
		// contains "avatars", or on the background if it contains "backimage", then cleared so it
		// is handled only once.
		if (BaseApplication.getInstance().getAlbumSelect() != null) {
			imageUrl = BaseApplication.getInstance().getAlbumSelect();
			if (imageUrl.contains("avatars")) {
				getBitmapUtilsInstance().display(ivMyPhoto,"http://app.sample-host.example/"
								+ imageUrl, new Callback(imageUrl));
			} else if (imageUrl.contains("backimage")) {
				getBitmapUtilsInstance().display(ivMyBack,"http://app.sample-host.example/"
								+ imageUrl, new Callback(imageUrl));
			}
			BaseApplication.getInstance().setAlbumSelect(null);
		}
		// Set by the receiver in onCreate; the updated count is copied to the header and to
		// mEntity, then the flag is reset.
		if (BaseApplication.getInstance().isHasUsePomelo()) {
			if (mSharedPrefreence == null) {
				mSharedPrefreence = BaseApplication
						.getInstance()
						.getBaseContext()
						.getSharedPreferences(BaseApplication.class.getName(), Activity.MODE_PRIVATE);
			}
			if (titleTv != null) {
				titleTv.setText(mSharedPrefreence.getString("keynum", ""));
			}
			if (mEntity != null) {
				mEntity.setKeynum(mSharedPrefreence.getString("keynum", ""));
			}
			BaseApplication.getInstance().setHasUsePomelo(
					false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (type == 0) {
			type = mSharedPrefreence.getInt("FragmentMyType", 0);
		}
		// Camera result: a plain upload goes to UploadPhotoActivity, an avatar goes to cropping
		// first, and a background is scaled, turned by checkDegree and uploaded at once as step 5.
		if (requestCode == PHOTOHRAPH && resultCode == Activity.RESULT_OK) {// 1
			if (type == PHOTOHRAPH) {
				Intent mIntent = new Intent(getActivity(),UploadPhotoActivity.class);
				mIntent.putExtra("path", Environment.getExternalStorageDirectory()+ "/SouthNet/" + TEMPFILE);
				mIntent.putExtra("flag", 1);
				startActivity(mIntent);
			} else if (type == PHOTOALBUM) {// 3
				startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ "/SouthNet/" + TEMPFILE)),PHOTOZOOM);
			} else if (type == NORECORD) {
				File tempFile = new File(Environment.getExternalStorageDirectory()+ "/SouthNet/" + TEMPFILE);
				Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
				bitmap = Utils.zoomBitmap(bitmap);
				Utils.saveBitmap2file(Utils.checkDegree(bitmap,Environment.getExternalStorageDirectory() + "/SouthNet/" + TEMPFILE),TEMPFILE);
				index = 5;
				RequestParams params = new RequestParams();
				params.addBodyParameter("file1", tempFile);
				initDataPost("http://app.sample-host.example/Index/Index/postImg?type=backimages", params);
			}
		} else if (requestCode == PHOTOALBUM) {//资源拿到
			// No data means the gallery was cancelled; the llBlack overlay is hidden and nothing
			// else runs.
			if (data == null) {
				if (llBlack != null) {
					llBlack.setVisibility(View.GONE);
				}
				return;
			} else if (type == PHOTOHRAPH) {// 1
				Uri originalUri = data.getData();        //获得图片的uri 
				String[] proj = {MediaStore.Images.Media.DATA}; 
				if(getActivity() == null){
					return;
				}
				// Resolves the gallery URI to a file path through the MediaStore DATA column; a
				// missing activity, cursor or row ends the result handling quietly.
				Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null); 
				if(cursor == null){
					return;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
				boolean hasRow = cursor.moveToFirst();
				String path = hasRow ? cursor.getString(column_index) : null;  //获取照片路径 
				if(path == null){
					return;
				}
				//路径得到
				Intent mIntent = new Intent(getActivity(),UploadPhotoActivity.class);
				mIntent.putExtra("path", path);
				mIntent.putExtra("flag", 1);
				startActivity(mIntent);
			} else if (type == PHOTOALBUM) {//头像 3
				Uri originalUri = data.getData();        //获得图片的uri 
				String[] proj = {MediaStore.Images.Media.DATA}; 
				if(getActivity() == null){
					return;
				}
				Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null); 
				if(cursor == null){
					return;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
				boolean hasRow = cursor.moveToFirst();
				String path = hasRow ? cursor.getString(column_index) : null;  //获取照片路径 
				if(path == null){
					return;
				}
				// 在本地不做图片压缩，上传的时候进行压缩
				startPhotoZoom(Uri.fromFile(new File(path)),PHOTOZOOM);
			} else if (type == NORECORD) {//背景
				Uri originalUri = data.getData();        //获得图片的uri 
				String[] proj = {MediaStore.Images.Media.DATA}; 
				if(getActivity() == null){
					return;
				}
				Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null); 
				if(cursor == null){
					return;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
				boolean hasRow = cursor.moveToFirst();
				String path = hasRow ? cursor.getString(column_index) : null;  //获取照片路径 
				// For a background, the chosen picture is scaled and turned, saved as temp.jpg,
				// and the file under SouthNet is uploaded as step 5. A failed decode stops here.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				bitmap = Utils.zoomBitmap(bitmap);
				if(bitmap == null)
					return;
				Utils.saveBitmap2file(Utils.checkDegree(bitmap, path), TEMPFILE);
				File file = new File(Environment.getExternalStorageDirectory() + "/SouthNet/"	+ TEMPFILE);
				index = 5;
				RequestParams params = new RequestParams();
				params.addBodyParameter("file1", file);
				initDataPost("http://app.sample-host.example/Index/Index/postImg?type=backimages", params);
			}
		} else if (requestCode == PHOTOZOOM) {// 2
			if (type == PHOTOALBUM) {// 3
				index = 3;
				File file = new File(Environment.getExternalStorageDirectory()+ "/" + TEMPFILE);
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (file == null || bitmap == null) {
					return;
				}
				bitmap = Utils.zoomBitmap(bitmap);
				Utils.saveBitmap2file(Utils.checkDegree(bitmap,file.getAbsolutePath()), TEMPFILE);
				RequestParams params = new RequestParams();
				params.addBodyParameter("file1", new File(Environment.getExternalStorageDirectory() + "/SouthNet/"	+ TEMPFILE));
				initDataPost("http://app.sample-host.example/Index/Index/postImg?type=avatars", params);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 400 by 400, written to temp.jpg at
	 * the storage root instead of returned in the intent; code becomes the requestCode of the
	 * result.
	 */
	public void startPhotoZoom(Uri uri, int code) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(
				Environment.getExternalStorageDirectory() + "/" + TEMPFILE)));
		startActivityForResult(intent, code);
	}

	/**
	 * Removes both temp.jpg locations used by the camera and crop steps; missing files are
	 * skipped.
	 */
	private void deletePicture() {
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ TEMPFILE);
		if (file.exists()) {
			file.delete();
		}
		file = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet/" + TEMPFILE);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Only requestCode 1 also changes the header title; every request goes on to the info page.
	 */
	public void changeInfo(String info, int requestCode) {
		if (requestCode == 1) {
			title.setText(info);
			fragmentMyInfo.changeInfo(info, requestCode);
		} else {
			fragmentMyInfo.changeInfo(info, requestCode);
		}
	}

	public void changeSchool(String name, String time, int requestCode) {
		fragmentMyInfo.changeSchool(name, time, requestCode);
	}

	/**
	 * The pager sits in a scroll view, so its height is set to the chosen page's content height,
	 * for example 1500 from getHeigh gives a 1500 px pager. It is looked up again if not yet
	 * bound.
	 */
	public void setHeigh(int heigh) {
		if (vpContent == null) {
			vpContent = (ViewPager) view.findViewById(R.id.my_vPager);
		}
		ViewGroup.LayoutParams params = vpContent.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = heigh;
		vpContent.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that onCreate registered with the same local broadcast manager.
		super.onDestroy();
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance().getBaseContext());
		broadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * 弹出录制声音选择框
	 */
	private void showRecordView(int type) {
		// Builds a new full-screen voice menu on every call, stored in popupWindow so the row
		// handlers in onClick can dismiss it.
		View recordView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_voice_select, null);
		popupWindow = new PopupWindow(recordView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(recordView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		LinearLayout ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);
		popupWindow.showAtLocation(ll_rootview, Gravity.FILL, 0, 0);
		popupWindow.showAsDropDown(ll_rootview);
		LinearLayout ll_container = (LinearLayout) recordView.findViewById(R.id.ll_container);
		TextView tv_cancel = (TextView) recordView.findViewById(R.id.tv_cancel);
		TextView tv_way1 = (TextView) recordView.findViewById(R.id.tv_way1);
		TextView tv_way2 = (TextView) recordView.findViewById(R.id.tv_way2);
		TextView tv_way3 = (TextView) recordView.findViewById(R.id.tv_way3);
		RelativeLayout rb_way1 = (RelativeLayout) recordView.findViewById(R.id.rl_way1);
		RelativeLayout rb_way2 = (RelativeLayout) recordView.findViewById(R.id.rl_way2);
		RelativeLayout rb_way3 = (RelativeLayout) recordView.findViewById(R.id.rl_way3);
		RelativeLayout rl_mycancel = (RelativeLayout) recordView.findViewById(R.id.rl_mycancel);
		
		// The mode hides rows and sets labels; every row keeps the fragment as click handler, so
		// onClick handles the choice by view id.
		switch (type) {
		case NORECORD:
			rb_way1.setVisibility(View.GONE);
			rb_way2.setVisibility(View.GONE);
			tv_way3.setText("录制语音");
			break;
		case HASRECORD:
			rb_way1.setVisibility(View.GONE);
			tv_way2.setText("播放");
			tv_way3.setText("重新录制语音");
			break;
		case RERECORD:
			tv_way1.setText("发送");
			tv_way2.setText("播放");
			tv_way3.setText("重新录制语音");
			break;

		default:
			break;
		}
		rb_way1.setOnClickListener(this);
		rb_way2.setOnClickListener(this);
		rb_way3.setOnClickListener(this);
		rl_mycancel.setOnClickListener(this);
	}
	/**
	 * The first progress update comes 300 ms after playback starts.
	 */
	private void startPlayVideo() {
		mHandler.postDelayed(mPollTaskPlay, POLL_INTERVAL);
	}
	private Runnable mPollTaskPlay = new Runnable() {
	    @Override
	    public void run() {
	        // max is the duration plus one interval, so polling stops once the position reaches
	        // the duration: for an 8000 ms clip, 8000 + 300 >= 8300. The elapsed time is shown
	        // like the length, for example 65 s as 1'05".
	        int max = myPlayer.getDuration()+POLL_INTERVAL;
	        int now = myPlayer.getCurrentPosition();
	        int nowplaytime = now / 1000;
	        String str = "";
	        if (nowplaytime < 60) {
	            str = nowplaytime + "\"";
	        } else {
	            str = nowplaytime / 60 + "'" + nowplaytime % 60 + "\"";
	        }
	        tvVoiceTime.setText(str);

	        if(now + POLL_INTERVAL >= max){
	        	isPlaying = false;
	            mHandler.removeCallbacks(mPollTaskPlay);
	        }else{
	        	mHandler.postDelayed(mPollTaskPlay, POLL_INTERVAL);
	        }
	    }
	};
	
	/**
	 * Every 300 ms while the button is held, updates the level image and the elapsed-time text,
	 * and reposts itself until stop removes it or the time limit is reached.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = myMeter.getAmplitude();
			updateDisplay(amp*10);
			String str = "";
			long viocetime = (System.currentTimeMillis() - begintime) / 1000;
			if (viocetime < 60) {
				str = viocetime + "\"";
			} else {
				// At MAX_RECORD_TIME, 120 s, the recording is ended as on release, hasMaxRecord is
				// set so the later ACTION_UP is ignored, and the task returns without reposting.
				if (viocetime == MAX_RECORD_TIME) {
					hasMaxRecord = true;
					str = viocetime + "\"";
					scroll.setStop(false);
					myMeter.stop();
					maxtime = (int) ((System.currentTimeMillis() - begintime) / 1000);
					ivRecord.setVisibility(View.GONE);
					ivTogglePop.setVisibility(View.VISIBLE);
					showRecordView(RERECORD);
					myMeter.setPlay(String.valueOf(time));
					setVoice(Environment.getExternalStorageDirectory() + "/"+ time + ".amr");
					stop();
					return;
				}
				str = viocetime / 60 + "'" + viocetime % 60 + "\"";
			}
			tvVoiceTime.setText(str);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Cancels both the recording and the playback poll, whichever is queued.
	 */
	private void stop() {
		mHandler.removeCallbacks(mPollTask);
		mHandler.removeCallbacks(mPollTaskPlay);
	}

	private void start() {
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Receives the amplitude times ten, truncated to int, and picks a level image. For example
	 * 0.43 gives 4 and voice_record9; values without a case, such as 1 or 12, keep the current
	 * image.
	 */
	private void updateDisplay(double signalEMA) {
		
		switch ((int) signalEMA) {
		case 0:
			ivRecord.setBackgroundResource(R.drawable.voice_record2);
			break;
		case 2:
			ivRecord.setBackgroundResource(R.drawable.voice_record4);
			break;
		case 3:
			ivRecord.setBackgroundResource(R.drawable.voice_record7);
			break;
		case 4:
			ivRecord.setBackgroundResource(R.drawable.voice_record9);
			break;
		case 5:
			ivRecord.setBackgroundResource(R.drawable.voice_record12);
			break;
		case 6:
			ivRecord.setBackgroundResource(R.drawable.voice_record14);
			break;
		case 7:
			ivRecord.setBackgroundResource(R.drawable.voice_record17);
			break;
		case 8:
			ivRecord.setBackgroundResource(R.drawable.voice_record19);
			break;
		case 9:
			ivRecord.setBackgroundResource(R.drawable.voice_record22);
			break;
		case 10:
			ivRecord.setBackgroundResource(R.drawable.voice_record24);
			break;
		case 11:
			ivRecord.setBackgroundResource(R.drawable.voice_record24);
			break;
		case 15:
			ToastUtils.showCenterToast(getActivity(), getResources().getString(R.string.net_error),Toast.LENGTH_SHORT);
			break;
		}
	}
	
	/**
	 * Shows and runs the loading animation, the AnimationDrawable taken from ivLoading's
	 * background in initView; without it nothing happens.
	 */
	public void startAnima(){
		if(mAnimationDrawable!=null){
			mAnimationDrawable.start();
			ivLoading.setVisibility(View.VISIBLE);
		}
	}
	public void stopAnima(){
		if(mAnimationDrawable!=null){
			mAnimationDrawable.stop();
			ivLoading.setVisibility(View.GONE);
		}
	}
	/**
	 * Safe to call before the view exists; the scroll view is then null and nothing happens.
	 */
	public void scollToTop(){
		if(scroll!=null){
			scroll.scrollTo(0, 0);
		}
	}
	/**
	 * Takes effect only if called before onCreateView, because setAdapter reads vpIndex once to
	 * choose the first page.
	 */
	public void setVpIndex(int vpIndex) {
		this.vpIndex = vpIndex;
	}

}
