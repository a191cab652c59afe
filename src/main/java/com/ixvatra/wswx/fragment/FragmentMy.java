/*
 * Renders the signed-in user's own profile page, with three panes: their posted entries, their
 * personal details and their photo grid. onCreateView inflates the root layout and the three pane
 * layouts, and wires the popups. Tab clicks swap one pane into a container; a pager over the same
 * views also reloads pane data. Every server call goes through initDataPost after the field index
 * is set to the request kind, and initDataSuccess branches on it, often setting index again to
 * chain the next request. Avatar and background changes pass state between activity results
 * through the preference keys photoType, graphZoom and tempFile, and voice intros are recorded and
 * previewed through SoundMeter with timed runnables.
 */
package com.ixvatra.wswx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ModifyNameActivity;
import com.ixvatra.wswx.activity.MyPhotoInfoActivity;
import com.ixvatra.wswx.activity.RegisterAActivity;
import com.ixvatra.wswx.activity.ReleaseActivity;
import com.ixvatra.wswx.activity.SelectPhotosActivity;
import com.ixvatra.wswx.activity.UpperclassmanActivity;
import com.ixvatra.wswx.adapter.MyHelpAdapter;
import com.ixvatra.wswx.adapter.MyHelpAdapter.OnMyItemClickListener;
import com.ixvatra.wswx.adapter.MyViewPagerAdapter;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.AccountSafeEntity;
import com.ixvatra.wswx.bean.BrowsePhtot;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.bean.MyHelpEntity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.fragmentmys.MyFragmentSetting;
import com.ixvatra.wswx.fragmentmys.StudentIdActivity;
import com.ixvatra.wswx.fragmentmys.UploadPhotoActivity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.guest.ShowGuestPhotoActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.SoundMeter.ICallBack;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.BanScollListview;
import com.ixvatra.wswx.view.MeListView;
import com.ixvatra.wswx.view.MyViewPagerfalse;
import com.ixvatra.wswx.view.SelectPicPopupWindow;
import com.ixvatra.wswx.view.StretchScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Handles the back button and the two verification rows through onClick; every other view gets its
 * own listener object.
 */
public class FragmentMy extends BaseFragment implements OnClickListener {

	// 拍照、相册、裁剪的请求码
	public static final int PHOTOHRAPH = 1;
	/**
	 * onActivityResult compares resultCode against this value, and 0 is Activity.RESULT_CANCELED,
	 * so a cancelled camera, gallery or crop screen is ignored entirely.
	 */
	public static final int NONE = 0;
	/**
	 * Request code for gallery picks. A crop launched from a gallery result reuses it, so the
	 * graphZoom preference tells the first return from the second.
	 */
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * MIME type given to the pick and crop intents so that they accept any image format.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Delay in milliseconds between mPollTask runs while recording, about three refreshes of the
	 * level icon and timer per second.
	 */
	private static final int POLL_INTERVAL = 300;
	private TextView isdanshen, titleTv, here, name, sex, xingzuo, height,
			weight, phone, nianji, school, play_text, voice_text, end_text;
	private ImageView ivBack;
	private ImageView iv_voice, iv_name_line, iv_photo_line, iv_userinfo_line;
	private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8, rl9;
	private View recordView, userInfoView, photoView;
	private LinearLayout mll_container, ll_rootview;
	private TextView tv_name, userinfo, tv_photo, title;
	/**
	 * Comes from the fragment arguments and only controls whether the back arrow is shown.
	 */
	private boolean isMyActivity;
	/**
	 * Holds only the add-photo placeholder bitmap at index 0. GridAdapter draws it for the first
	 * cell and for any photo entry without a file path.
	 */
	public List<Bitmap> mPhotoList;
	private TextView headerTitle, tv_usernameid;
	TextView recordText;
	MeListView listview_person;
	RelativeLayout relative_yuyin;
	private RelativeLayout rl_myplay, rl_myrecord, rl_mycancel;
	private RelativeLayout relative_tv, relative_studentid;
	ImageView imageView1, my_imagexiaotu;
	PopupWindow Photopopupd;
	ImageView ss;
	TextView rb1, rb2, rb3;
	RelativeLayout linearlayout;
	private TextView sendyytext;
	FrameLayout fl_play, rl_pause;

	private AccountSafeEntity mAccoutEntity;

	MyHelpAdapter mHelpAdapter;
	GridAdapter mGridAdapter;
	private ImageView loadingImageView;
	private MyViewPagerAdapter pagerAdapter;
	BitmapDrawable avatarbd, backbd;
	private LinearLayout registerLinearLayout;
	Bitmap mBitmap, avatarbitmap, backbitmap;
	File tempFile;
	TextView studentPersonalTextView;
	TextView audioPesionalTextView;
	// 视频个人信息
	TextView videoPersonalTextView;

	ImageView imagesetting;

	SelectPicPopupWindow menuWindow;
	private int photoType = 0;
	/** 壁纸列表图片ID */
	public int[] defaultBack;

	PopupWindow popupd;
	/**
	 * bmpW, offset and currIndex feed the tab indicator animation in MyOnPageChangeListener;
	 * offset centres the indicator inside one third of the screen width.
	 */
	int bmpW; // 动画图片宽度
	int offset = 0; // 动画图片偏移量
	int currIndex = 0; // 当前页卡编号
	/**
	 * Request kind that initDataSuccess dispatches on: 1 posted list, 2 and 4 user info, 3 photo
	 * page, 7 profile field update, 8 voice upload, 9 save voice URL, 10 avatar upload, 11
	 * background upload, 12 save avatar or background URL. It must be set before each
	 * initDataPost.
	 */
	private int index = 0;
	private int temp = 0;
	/**
	 * Page number for the posted list. It starts at 1, the bottom-of-scroll handler increments it
	 * and refresh resets it to 1.
	 */
	private int count = 1;
	/**
	 * Page number for the photo list. It is incremented by scroll paging and sent with every photo
	 * request.
	 */
	private int photocount = 1;
	/**
	 * Used to post scroll-to-top calls so that they run after the new content has been laid out.
	 */
	Handler handler = new Handler();

	// 星座的名字
	private String[] names = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	// 星座的日期
	private String[] timer = { "（03.21-04.19）", "（04.20-05.20）", "（05.21-06.21）",
			"（06.22-07.22）", "（07.23-08.22）", "（08.23-09.22）", "（09.23-10.23）",
			"（10.24-11.22）", "（11.23-12.21）", "（12.22-01.19）", "（01.20-02.18）",
			"（02.19-03.20）" };
	/** 星座的名字 */
	String resultName = "处女座";
	/** 打开次数 */
	private int starttime = 0;
	/**
	 * True when the profile has a voice signature. showRecordView then shows the play button
	 * instead of press-to-talk.
	 */
	private Boolean isHasRecord = false;
	private String RecordUrl = "";
	/** 是否正在加载更多 */
	private Boolean isMore = false;
	/** 是否重置 */
	private Boolean isreset = false;
	/** 刷新次数 */
	private int refreshtime = 0;
	private Boolean isZoom = false;

	private Boolean isUpPhoto = false;
	private Boolean isPlay = false;
	/**
	 * True while myPlayer is playing the voice intro, so a tap on the voice row pauses it instead
	 * of opening the recorder.
	 */
	private Boolean MyisPlay = false;
	private int photoNum;
	private String photoUrl;

	PopupWindow sureWindow = null;
	/**
	 * Visible pane: 1 list, 2 details, 3 photos. Scroll paging checks it. The start value 2
	 * matches initView, which shows the details pane first.
	 */
	private int pageType = 2;
	public List<String> mPhotoPathList;
	/**
	 * Tells the index 7 success branch which field the update changed: 1 constellation, 2 single
	 * status. That branch then stores the matching preference.
	 */
	private int flag = 0;
	/**
	 * Value last sent for issingle, 1 or 0. It stays -1 until a choice is made.
	 */
	private int changeSingle = -1;
	private int vpIndex = 1;
	/**
	 * Timestamp string used as the camera output file name. It is set right before each
	 * doTakePhoto call from the popups.
	 */
	private String current;

	/**
	 * view is the inflated root; view1, view2 and view3 are the list, details and photo panes,
	 * shown both in mll_container and in the pager.
	 */
	View view, view1, view2, view3;
	List<View> views;
	private MyViewPagerfalse viewpager;
	private BanScollListview view1_lv;
	GridView mGridView;
	ImageView imageview_myyss;
	private MyEntity mEntity;
	/**
	 * myListEntity accumulates every loaded page of posted entries; myListEntity2 holds only the
	 * page that arrived last.
	 */
	List<MyHelpEntity> myListEntity, myListEntity2;
	/**
	 * mPhotosList accumulates photo pages for the grid; mPhotosList2 holds the latest page.
	 */
	List<BrowsePhtot> mPhotosList, mPhotosList2;
	private List<String> titleList, titleValue;
	/**
	 * Set when an upload is started from the photo grid popup, so refresh reloads photos on the
	 * second refresh after that.
	 */
	private boolean isPhotoAdd;
	private View mySeekHelpView;

	/**
	 * Stores the flag in the argument bundle rather than a field, so that onCreateView can read it
	 * back with getArguments.
	 */
	public static FragmentMy getInstance(boolean isMyActivity) {
		FragmentMy fragmentMy = new FragmentMy();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isMyActivity", isMyActivity);
		fragmentMy.setArguments(bundle);
		return fragmentMy;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments isMyActivity stays false and the back arrow is hidden.
		if (bundle != null) {
			isMyActivity = bundle.getBoolean("isMyActivity");
		}
		view = inflater.inflate(R.layout.fragmentmy, null);

		// The lists start with the placeholder bitmap and an empty path at index 0, so grid cell 0
		// is the add button.
		mPhotoList = new ArrayList<Bitmap>();
		Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.addphoto);
		mPhotoList.add(mbitmap);
		mPhotoPathList = new ArrayList<String>();
		mPhotoPathList.add("");

		DisplayMetrics dm = new DisplayMetrics();
		// 默认背景图列表
		defaultBack = new int[] { R.drawable.default_background1,
				R.drawable.default_background2, R.drawable.default_background3,
				R.drawable.default_background4, R.drawable.default_background5,
				R.drawable.default_background6, R.drawable.default_background7,
				R.drawable.default_background8 };
		// Screen height in pixels, kept in WindowHeight to size the photo grid in the index 3
		// branch.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowHeight = dm.heightPixels;

		myListEntity = new ArrayList<MyHelpEntity>();
		titleTv = (TextView) view.findViewById(R.id.my_somer_shu);
		title = (TextView) view.findViewById(R.id.list);
		rb1 = (TextView) view.findViewById(R.id.tv_name);
		rb2 = (TextView) view.findViewById(R.id.tv_userinfo);
		rb3 = (TextView) view.findViewById(R.id.text_photo);
		ss = (ImageView) view.findViewById(R.id.iv_line);
		ivBack = (ImageView) view.findViewById(R.id.back);
		if (isMyActivity) {
			ivBack.setVisibility(View.VISIBLE);
		} else {
			ivBack.setVisibility(View.GONE);
		}
		ivBack.setOnClickListener(this);
		loadingImageView = (ImageView) view.findViewById(R.id.loading_iv);
		scroll = (StretchScrollView) view.findViewById(R.id.scrol);
		// Bottom detection: the content is at the end when its measured height is no more than
		// scrollY plus the viewport height. For example, content 2000 px, viewport 800 px and
		// scrollY 1200 give 2000 <= 2000, so the next page loads.
		scroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					View contentView = ((ScrollView) v).getChildAt(0);
					// 滑动到底部时加载下一页
					if (contentView.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight()) {
						if (myListEntity == null) {
							myListEntity = new ArrayList<MyHelpEntity>();
						}
						if (mPhotosList == null) {
							mPhotosList = new ArrayList<BrowsePhtot>();
						}
						// A list size that is a multiple of 5 means the last page came back full,
						// so another page may exist. With 10 items count goes to 3; with 7 items
						// no further request is sent.
						if (!isMore && (myListEntity.size() % 5 == 0)
								&& pageType == 1) {
							isMore = true;
							count++;
							getHelpList();
						}
						// Same rule for photos, where a page holds 24 items.
						if (!isMore && (mPhotosList.size() % 24 == 0)
								&& pageType == 3) {
							isMore = true;
							photocount++;
							if (Utils.isNetworkConnected(getActivity())) {
								// index 3 routes the reply to the photo branch, which appends it
								// to mPhotosList.
								index = 3;
								RequestParams params = new RequestParams();
								params.addBodyParameter(
										"userid",
										mSharedPrefreence.getString("userid",
												""));
								params.addBodyParameter("current", ""
										+ photocount);
								initDataPost(
										"http://app.server.example/User/Me/userphotoes",
										params);
							} else {
								ToastUtils
										.showToast(getActivity(),
												"网络异常，请重新再试！",
												Toast.LENGTH_LONG);
							}
						}
					}
					break;
				}
				return false;
			}
		});
		imageview_myyss = (ImageView) view.findViewById(R.id.imageview_yyss);
		imageview_myyss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// photoType 1 marks the next camera or gallery result as an avatar. graphZoom
				// false makes onActivityResult treat the first return as the step that starts the
				// crop.
				BaseApplication.getInstance().setZoom(false);
				mSharedPrefreence.edit().putBoolean("graphZoom", false)
						.commit();
				// The overlay is shown while the popup is open; the popup's dismiss listener hides
				// it again.
				registerLinearLayout.setVisibility(View.VISIBLE);
				mSharedPrefreence.edit().putInt("photoType", PHOTOHRAPH)
						.commit();
				mTypeTextView.setText("修改头像");
				Photopopupd.showAtLocation((View) getActivity().findViewById(
						R.id.imageview_yyss), Gravity.CENTER, 0, 0);
			}
		});
		imagesetting = (ImageView) view.findViewById(R.id.imagesetting);

		imageView1 = (ImageView) view.findViewById(R.id.imageView_mys);
		// setDefaultPhoto writes into imageview_myyss and imageView1, so it has to run after both
		// are found.
		setDefaultPhoto();
		my_imagexiaotu = (ImageView) view.findViewById(R.id.my_imagexiaotu);
		registerLinearLayout = (LinearLayout) view
				.findViewById(R.id.register_linearlayout);
		titleValue = new ArrayList<String>();

		// initImageView must run before the pager listener is built at the setOnPageChangeListener
		// call, because that listener computes its step from offset and bmpW when it is
		// constructed.
		initImageView();
		initTextView();
		view1 = inflater.inflate(R.layout.my_seek, null);
		view2 = inflater.inflate(R.layout.my_personal2, null);
		view3 = inflater.inflate(R.layout.my_photo, null);
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The rl rows have to be found before setPersonalLisenner attaches click handlers to them.
		findPersonalView();
		setPersonalLisenner();
		iv_voice = (ImageView) view2.findViewById(R.id.iv_voice);
		recordText = (TextView) view2.findViewById(R.id.tv_my);
		relative_yuyin = (RelativeLayout) view2
				.findViewById(R.id.relative_yuyin);
		// Opens the recorder while nothing is playing; otherwise pauses myPlayer and restores the
		// idle icon and label. myPlayer is assigned later on a worker thread by getPlayer.
		relative_yuyin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!MyisPlay) {
					showRecordView();
				} else {
					MyisPlay = false;
					iv_voice.setBackgroundResource(R.drawable.bfstart);
					recordText.setText("我的语音介绍");
					myPlayer.pause();

				}
			}
		});

		mGridView = (GridView) view3.findViewById(R.id.gird_photo_gridview);
		listview_person = (MeListView) view2.findViewById(R.id.listview_person);
		tv_usernameid = (TextView) view2.findViewById(R.id.tv_usernameid);
		tv_usernameid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getID();
			}
		});
		videoPersonalTextView = (TextView) view2
				.findViewById(R.id.video_persional_textview);
		studentPersonalTextView = (TextView) view2
				.findViewById(R.id.student_persional_textview);
		audioPesionalTextView = (TextView) view2
				.findViewById(R.id.audio_persional_textview);
		relative_tv = (RelativeLayout) view2.findViewById(R.id.relative_tv);
		relative_studentid = (RelativeLayout) view2
				.findViewById(R.id.relative_studentid);
		relative_tv.setOnClickListener(this);
		relative_studentid.setOnClickListener(this);

		// The pager shows the same three pane views as the tab container and starts on item 1, the
		// details pane.
		pagerAdapter = new MyViewPagerAdapter(getActivity(), views);
		viewpager = (MyViewPagerfalse) view.findViewById(R.id.my_vPager);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(1);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		view1_lv = (BanScollListview) view1.findViewById(R.id.lv_myseek);

		// 发布柚柚
		sendyytext = (TextView) view1.findViewById(R.id.sendyytext);
		linearlayout = (RelativeLayout) view1.findViewById(R.id.sendyouyou);

		linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent nearbyissue = new Intent(getActivity(),
						ReleaseActivity.class);
				startActivity(nearbyissue);
			}
		});

		// Builds the choice popup once. The avatar and background clicks reuse it, changing only
		// the title and the photoType preference.
		List<String> mListString = null;
		if (mListString == null) {
			mListString = new ArrayList<String>();
		} else {
			mListString.clear();
		}
		mListString.add("拍照");
		mListString.add("从小柚相册获取");
		mListString.add("从手机相册获取");
		mListString.add("取消");
		View mViewType = getActivity().getLayoutInflater().inflate(
				R.layout.mydialog, null);
		LinearLayout mLinearlayout = (LinearLayout) mViewType
				.findViewById(R.id.dialot_bottom_linearlayout);
		mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		final ListView mTypeListView = (ListView) mViewType
				.findViewById(R.id.mydialog_listview);
		Button button = (Button) mViewType.findViewById(R.id.negativeButton);
		Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);
		Photopopupd = new PopupWindow(mViewType, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Photopopupd.setTouchable(true);
		Photopopupd.setFocusable(true);
		Photopopupd.setBackgroundDrawable(new BitmapDrawable());
		Photopopupd.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		mTypeTextView.setText("修改头像");
		MydialogAdapter mDialogAdapter = new MydialogAdapter(getActivity(),
				mListString);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		// Rows: 0 camera, 1 in-app album (given photoType through the type extra), 2 device
		// gallery, 3 cancel.
		mTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mTypeListView.setSelector(R.color.mydialog_title_color);
				if (arg2 == 0) {
					// Resetting starttime keeps the onStart that follows the camera from calling
					// refresh.
					starttime=0;
					// 拍照
					current=System.currentTimeMillis()+"";
					doTakePhoto();
					registerLinearLayout.setVisibility(View.GONE);
					Photopopupd.dismiss();

				} else if (arg2 == 1) {
					// 小柚相册
					Intent mIntent = new Intent(getActivity(),
							SelectPhotosActivity.class);
					mIntent.putExtra("type", mSharedPrefreence.getInt(
							"photoType", 0));
					startActivity(mIntent);
					registerLinearLayout.setVisibility(View.GONE);
					Photopopupd.dismiss();

				} else if (arg2 == 2) {
					starttime=0;
					// 手机相册
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
					registerLinearLayout.setVisibility(View.GONE);
					Photopopupd.dismiss();

				} else if (arg2 == 3) {
					registerLinearLayout.setVisibility(View.GONE);
					Photopopupd.dismiss();

				}
			}

		});
		// Hides the dialog's button bar so that only the list of choices shows.
		mLinearlayout.setVisibility(View.GONE);
		Photopopupd.setContentView(mViewType);
		Photopopupd.setOutsideTouchable(true);
		Photopopupd.update();
		initView();
		// After a 3000 ms pause on a worker thread, getID requests the account info.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getID();
			}
		}).start();
		return view;
	}

	@Override
	public void onResume() {
		// 记录页面使用时间
		super.onResume();
		// Reports page resume to the Baidu statistics SDK, which pairs it with the onPause call to
		// measure time on the page.
		StatService.onResume(getActivity());

	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the app-wide flag that onActivityCreated checks for 1 to open the list pane
		// first.
		BaseApplication.getInstance().setIsMinie(0);
		StatService.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().setIsMinie(0);
	}
	/**
	 * Shared click handler for the photo tab text, the settings icon, the small image and the
	 * background image.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_photo:
				viewpager.setCurrentItem(2);
				break;
			case R.id.imagesetting:
				Intent myintent = new Intent(getActivity(),
						MyFragmentSetting.class);
				// Adds the host activity to the app-wide activity list only if it is not already
				// there, then stores the list again before opening settings.
				ArrayList<Activity> list = BaseApplication.getInstance()
						.getAllActivity();
				if (!list.contains(getActivity())) {
					list.add(getActivity());
				}
				BaseApplication.getInstance().setAllActivity(list);
				startActivity(myintent);
				break;
			case R.id.my_imagexiaotu:
				menuWindow = new SelectPicPopupWindow(getActivity(),
						itemsOnClick);
				menuWindow.showAtLocation((View) getActivity().findViewById(
						R.id.my_imagexiaotu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.imageView_mys:
				// photoType 2 marks the next result as a background, which is cropped 6:4 by
				// startPhotoZoom2 instead of square.
				mSharedPrefreence.edit().putInt("photoType", 2)
						.commit();
				mSharedPrefreence.edit().putBoolean("graphZoom", false)
						.commit();
				registerLinearLayout.setVisibility(View.VISIBLE);
				mTypeTextView.setText("修改背景");
				Photopopupd.showAtLocation((View) getActivity().findViewById(
						R.id.imageview_yyss), Gravity.CENTER, 0, 0);
				break;
			}
		}
	};
	/**
	 * Records the voice intro and plays back the preview inside showRecordView.
	 */
	SoundMeter myMeter = new SoundMeter();

	/**
	 * Receives the download results of dealBackPhoto's worker threads on the main thread: 1
	 * avatar, 2 background.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				if (avatarbitmap != null) {
					imageview_myyss.setImageBitmap(avatarbd.getBitmap());
					// The preference keeps the server path up to its first dot, e.g.
					// avatars/42.jpg becomes avatars/42. dealBackPhoto adds .jpg back to compare,
					// and setDefaultPhoto reads the saved file under that name.
					mEditor.putString(
							"avatarurl",
							mEntity.getAvatar().substring(
									0,
									mEntity.getAvatar().indexOf(
											".")));
					mEditor.commit();
					Utils.saveBitmap(
							getActivity(),
							avatarbitmap,
							mEntity.getAvatar().substring(
									0,
									mEntity.getAvatar().indexOf(
											".")));
					// Clearing both fields means a repeated message without a new download changes
					// nothing.
					avatarbd = null;
					avatarbitmap = null;
				}

				break;

			case 2:

				if (backbitmap != null) {
					imageView1.setImageBitmap(backbd.getBitmap());
					// Overwrites the full path that dealBackPhoto stored under backurl before the
					// download with the path minus its extension.
					mEditor.putString(
							"backurl",
							mEntity.getBackimage().substring(
									0,
									mEntity.getBackimage().indexOf(".")));
					mEditor.commit();
					Utils.saveBitmap(
							getActivity(),
							backbitmap,
							mEntity.getBackimage().substring(
									0,
									mEntity.getBackimage().indexOf(".")));
					backbd = null;
					backbitmap = null;
				}

				break;
			}
		}
	};

	/**
	 * 拍照/相册选择窗口的按钮监听
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The window is dismissed before the camera or gallery is started.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.photographss:// 拍照
				doTakePhoto();
				break;
			case R.id.albumss:// 相册
				getFromPhotoAlbum();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading animation is taken here because initDataStart and initDataSuccess use it. It
		// must be set before getBackPhoto sends the first request, index 4.
		mAnimationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		getBackPhoto();
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the add cell and opens the upload popup; any other position opens
				// the viewer at arg2 - 1, which skips the add cell.
				if (arg2 == 0) {
					registerLinearLayout.setVisibility(View.VISIBLE);
					List<String> mListString = null;
					if (mListString == null) {
						mListString = new ArrayList<String>();
					} else {
						mListString.clear();
					}
					mListString.add("拍照");
					mListString.add("从相册中获取");
					mListString.add("取消");
					View mViewType = getActivity().getLayoutInflater()
							.inflate(R.layout.mydialog, null);
					LinearLayout mLinearlayout = (LinearLayout) mViewType
							.findViewById(R.id.dialot_bottom_linearlayout);
					TextView mTypeTextView = (TextView) mViewType
							.findViewById(R.id.title_text);
					final ListView mTypeListView = (ListView) mViewType
							.findViewById(R.id.mydialog_listview);
					Button button = (Button) mViewType
							.findViewById(R.id.negativeButton);
					Button button1 = (Button) mViewType
							.findViewById(R.id.positiveButton);
					popupd = new PopupWindow(mViewType, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					popupd.setTouchable(true);
					popupd.setFocusable(true);
					popupd.setBackgroundDrawable(new BitmapDrawable());
					popupd.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							registerLinearLayout.setVisibility(View.GONE);
						}
					});
					mTypeTextView.setText("上传照片");
					MydialogAdapter mDialogAdapter = new MydialogAdapter(
							getActivity(), mListString);
					mTypeListView.setAdapter(mDialogAdapter);
					mTypeListView.setFocusable(true);
					mTypeListView.setItemsCanFocus(true);
					mTypeListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// These settings happen on every row, even cancel, so refresh
									// later reloads the photos.
									mEditor.commit();
									isPhotoAdd = true;
									refreshtime = 0;
									mTypeListView
											.setSelector(R.color.mydialog_title_color);
									if (arg2 == 0) {
										mEditor.commit();
										isPhotoAdd = true;
										// 拍照
										mSharedPrefreence
												.edit()
												.putInt("photoType", 0)
												.commit();
										current=System.currentTimeMillis()+"";
										doTakePhoto();
										// The current photo count is stored app-wide before the
										// capture, because the camera result reads it from there
										// for the max extra.
										BaseApplication
												.getInstance()
												.setFgMyPhotoListNum(
														mPhotosList.size());
										registerLinearLayout
												.setVisibility(View.GONE);
										popupd.dismiss();
									} else if (arg2 == 1) {
										// 从相册获取
										mSharedPrefreence.edit()
												.putInt("photoType", 0)
												.commit();
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												IMAGE_UNSPECIFIED);
										startActivityForResult(intent,PHOTOZOOM);
										registerLinearLayout
												.setVisibility(View.GONE);
										popupd.dismiss();
									} else if (arg2 == 2) {
										// 取消
										registerLinearLayout
												.setVisibility(View.GONE);
										popupd.dismiss();
									}
								}
							});
					mLinearlayout.setVisibility(View.GONE);
					popupd.setContentView(mViewType);
					popupd.setOutsideTouchable(true);
					popupd.update();
					popupd.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("photoNum", arg2 - 1);
					mIntent.putExtra("maxNum", mPhotosList.size());
					mIntent.putExtra("userid",
							mSharedPrefreence.getString("userid", ""));
					mIntent.setClass(getActivity(), MyPhotoInfoActivity.class);
					startActivity(mIntent);
				}
			}

		});
		// When the app-wide flag is 1, the fragment opens on the posted list pane instead of the
		// details pane.
		if(BaseApplication.getInstance().getIsMinie()==1){
			isMore = false;
			mll_container.removeAllViews();
			iv_name_line.setVisibility(View.VISIBLE);
			iv_photo_line.setVisibility(View.INVISIBLE);
			iv_userinfo_line.setVisibility(View.INVISIBLE);
			initAdapter();
			mll_container.addView(view1);
		}
	}

	/**
	 * Requests account info with auth parameters added by AuthUtils. On success it shows the
	 * cached xynum and prepares the voice player off the main thread. Failures and parse errors
	 * are ignored.
	 */
	private void getID() {
		if (Utils.isNetworkConnected(getActivity())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			HttpUtils mHttpUtils = new HttpUtils(10000);
			AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					"http://app.server.example/User/Me/accountsafe", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(
								com.lidroid.xutils.http.ResponseInfo<String> arg0) {
							try {
								mAccoutEntity = JSONObject.parseObject(
										arg0.result, AccountSafeEntity.class);
								tv_usernameid.setText(mSharedPrefreence
										.getString("xynum", ""));
								new Thread(new Runnable() {

									@Override
									public void run() {
										getPlayer("");
									}
								}).start();
							} catch (Exception e) {
							}
						}
					});

		} else {
			mHandler.sendEmptyMessage(15);
		}
	}

	/**
	 * Keeps the indicator line under the selected page and loads that page's data each time a page
	 * is selected.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * offset * 2 + bmpW：偏移量
		 */
		private int one = offset * 2 + bmpW;

		/**
		 * 覆写该方法实现滑动时切换卡效果
		 */
		public void onPageSelected(int arg0) {
			// Jumps back to the top after the new page is laid out.
			handler.post(new Runnable() {

				@Override
				public void run() {
					scroll.fullScroll(ScrollView.FOCUS_UP);
				}
			});
			// A popup opened from another page is closed so that it does not stay over the new
			// page.
			if (popupd != null && popupd.isShowing()) {
				popupd.dismiss();
			}
			// Page 1 loads user info (index 2), page 0 the posted list at the current count (index
			// 1), page 2 photos at photocount (index 3).
			if (arg0 == 1) {
				if (Utils.isNetworkConnected(getActivity())) {
					index = 2;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("currentuserid",
							mSharedPrefreence.getString("userid", ""));
					initDataPost("http://app.server.example/User/Me/getuserinfo", params);
				} else {
					ToastUtils
							.showToast(
									getActivity(),
									"网络异常，请重新再试！",
									Toast.LENGTH_LONG);
				}
			} else if (arg0 == 0) {
				if (Utils.isNetworkConnected(getActivity())) {
					index = 1;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("current", "" + count);
					initDataPost("http://app.server.example/User/Me/youyoulist", params);
				} else {
					ToastUtils
							.showToast(
									getActivity(),
									"网络异常，请重新再试！",
									Toast.LENGTH_LONG);
				}
			} else if (arg0 == 2) {
				if (Utils.isNetworkConnected(getActivity())) {
					index = 3;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("current", "" + photocount);
					initDataPost("http://app.server.example/User/Me/userphotoes", params);
				} else {
					ToastUtils
							.showToast(
									getActivity(),
									"网络异常，请重新再试！",
									Toast.LENGTH_LONG);
				}
			}
			// Slides from the old slot to the new one: going from page 1 to 2 with one = 360 moves
			// the line from x 360 to 720.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(200);// 动画持续时间0.2秒
			ss.startAnimation(animation);// 是用ImageView来显示动画的
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void initImageView() {
		// Width of the indicator image, used for both the centring offset and the step between
		// tabs.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.navbtoo)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the line inside the first third: (screenW / 3 - bmpW) / 2.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ss.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化头标
	 */
	private void initTextView() {
		// All six views go to the shared listener, which tells them apart by view id.
		rb1.setOnClickListener(listener);
		rb2.setOnClickListener(listener);
		rb3.setOnClickListener(listener);
		imagesetting.setOnClickListener(listener);
		imageView1.setOnClickListener(listener);
		my_imagexiaotu.setOnClickListener(listener);
	}

	File picture;
	File mFile;

	/**
	 * 拍照
	 */
	private void doTakePhoto() {
		// The camera writes the full-size photo into SouthNet/<current>.jpg on external storage.
		// The file is also stored app-wide, where onActivityResult reads it back.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		picture = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet/");
		// mkdirs creates the folder on first use so that the camera has somewhere to write.
		if (!picture.exists()) {
			picture.mkdirs();
		}
		mFile = new File(picture.getPath() + "/" + current + ".jpg");
		BaseApplication.getInstance().setmFile(mFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	private void getFromPhotoAlbum() {

		// Gallery result comes back under PHOTOZOOM, the same code the in-fragment gallery rows
		// use.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * 上传头像
	 * @param file
	 */
	private void headPhotoUp(File file) {
		// index 10 makes the upload reply save the new avatar URL through the index 12 request.
		// The local file is shown at once while the upload runs.
		if (Utils.isNetworkConnected(getActivity())) {
			isUpPhoto = true;
			index = 10;
			RequestParams param = new RequestParams();
			param.addBodyParameter("file1", file);
			initDataPost("http://app.server.example/Index/Index/postImg?type=avatars", param);
			Bitmap mBitmap = BitmapFactory.decodeFile(file.getPath());
			imageview_myyss.setImageBitmap(mBitmap);
		} else {
			ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
		}

	}

	/**
	 * 上传背景
	 * @param mFile
	 */

	private void backPhotoUp(File mFile) {
		// Same flow as headPhotoUp for the background: index 11 leads to updatebackimage, and the
		// preview goes into imageView1.
		if (Utils.isNetworkConnected(getActivity())) {
			isUpPhoto = true;
			index = 11;
			RequestParams param = new RequestParams();
			param.addBodyParameter("file1", mFile);
			initDataPost("http://app.server.example/Index/Index/postImg?type=backimages", param);
			Bitmap mBitmap = BitmapFactory.decodeFile(mFile.getPath());
			imageView1.setImageBitmap(mBitmap);
		} else {
			ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
		}
	}

	public void startPhotoZoom(Uri uri, int code) {

		// Square crop to 400 x 400. With return-data false the result goes into a new timestamped
		// file instead of the intent extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		// 是否保留比例
		intent.putExtra("scale", true);
		// 是否能识别脸
		intent.putExtra("noFaceDetection", false);
		// 是否返回bitmap
		intent.putExtra("return-data", false);
		intent.putExtra("scaleUpIfNeeded", true);
		tempFile = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet/" + System.currentTimeMillis()
				+ ".jpg");
		// The temp path is also kept in preferences, so the second pass in onActivityResult can
		// find it when the tempFile field is null.
		mSharedPrefreence.edit().putString("tempFile", tempFile.getPath())
				.commit();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		// The caller's request code is reused, so the cropped result returns to the same
		// onActivityResult branch that started it.
		startActivityForResult(intent, code);

	}

	/**
	 * 背景图的裁剪
	 *
	 * @param uri
	 */

	public void startPhotoZoom2(Uri uri, int code) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 6);
		intent.putExtra("aspectY", 4);
		// outputX outputY 是裁剪图片宽高
		if (Utils.hasSmartBar()) {
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 200);
		} else {
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 400);
		}
		intent.putExtra("scaleUpIfNeeded", true);
		// 是否按比例缩放
		intent.putExtra("scale", true);
		// 是否返回bitmap
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		tempFile = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet/" + System.currentTimeMillis()
				+ ".jpg");
		mSharedPrefreence.edit().putString("tempFile", tempFile.getPath())
				.commit();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, code);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each pick runs two passes. For an avatar taken with the camera, the first PHOTOHRAPH
		// return sets graphZoom and starts the crop with the same code; the second return finds
		// graphZoom true and uploads the cropped file.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				if (mSharedPrefreence.getInt("photoType", 0) == 1) {// 上传头像
					starttime=0;
					// Second pass: the cropped file is decoded, scaled with Utils.zoomBitmap and
					// saved again under the temp file's name before upload.
					if (mSharedPrefreence.getBoolean("graphZoom", false)) {
						if (tempFile != null) {
							Bitmap decodeUriAsBitmap = decodeUriAsBitmap(Uri
									.fromFile(tempFile));
							Utils.saveBitmap(getActivity(),
									Utils.zoomBitmap(decodeUriAsBitmap),
									tempFile.getName());
							File file = new File(tempFile.getPath());
							headPhotoUp(file);
						} else {
							// When the tempFile field is null, the path saved in preferences at
							// crop time is used.
							headPhotoUp(new File(mSharedPrefreence.getString(
									"tempFile", "")));
						}
					} else {
						// graphZoom is set before the crop starts, so the crop's return takes the
						// upload branch.
						mSharedPrefreence.edit().putBoolean("graphZoom", true)
								.commit();
						if (BaseApplication.getInstance().getmFile() != null) {
							startPhotoZoom(Uri.fromFile(BaseApplication
									.getInstance().getmFile()), requestCode);
						}
					}
				} else if (mSharedPrefreence.getInt("photoType", 0) == 2) {// 上传背景
					starttime=0;
					if (mSharedPrefreence.getBoolean("graphZoom", false)) {
						if (tempFile != null) {
							Bitmap decodeUriAsBitmap = decodeUriAsBitmap(Uri
									.fromFile(tempFile));
							Utils.saveBitmap(getActivity(),
									Utils.zoomBitmap(decodeUriAsBitmap),
									tempFile.getName());
							File file = new File(tempFile.getPath());
							backPhotoUp(file);
						} else {
							backPhotoUp(new File(mSharedPrefreence.getString(
									"tempFile", "")));
						}
					} else if (BaseApplication.getInstance().getmFile() != null) {
						mSharedPrefreence.edit().putBoolean("graphZoom", true)
								.commit();
						startPhotoZoom2(Uri.fromFile(BaseApplication
								.getInstance().getmFile()), requestCode);
					}
				} else {
					// photoType 0: the camera file goes straight to UploadPhotoActivity with the
					// photo count stored before capture as the limit.
					Intent mIntent = new Intent(getActivity(),
							UploadPhotoActivity.class);
					mIntent.putExtra("path", BaseApplication.getInstance()
							.getmFile().getPath());
					mIntent.putExtra("flag", 1);
					mIntent.putExtra("max", BaseApplication.getInstance()
							.getFgMyPhotoListNum());
					startActivity(mIntent);
				}

			} else {
				// Gallery results: the content URI is turned into a file path through the
				// MediaStore DATA column and then cropped. The crop's return finds graphZoom true
				// and uploads the temp file.
				if (mSharedPrefreence.getInt("photoType", 0) == 1
						&& requestCode == PHOTOZOOM) {
					// 上传头像
					starttime=0;
					if (mSharedPrefreence.getBoolean("graphZoom", false)) {
						File file = new File(mSharedPrefreence.getString(
								"tempFile", ""));
						headPhotoUp(file);
					} else {
						mSharedPrefreence.edit().putBoolean("graphZoom", true)
								.commit();
						Uri originalUri = data.getData();
						ContentResolver resolver = getActivity()
								.getContentResolver();
						try {
							mBitmap = MediaStore.Images.Media.getBitmap(
									resolver, originalUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						String[] proj = { MediaStore.Images.Media.DATA };

						// android多媒体数据库的封装接口
						Cursor cursor = getActivity().managedQuery(originalUri,
								proj, null, null, null);
						// Without a cursor the method returns before the crop starts and before
						// super.onActivityResult.
						if (cursor == null) {
							return;
						}
						// 获得用户选择的图片的索引
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						File mFile = new File(path);
						startPhotoZoom(Uri.fromFile(mFile), requestCode);
					}
				} else if (mSharedPrefreence.getInt("photoType", 0) == 2
						&& requestCode == PHOTOZOOM) {// 上传背景
					starttime=0;
					if (mSharedPrefreence.getBoolean("graphZoom", false)) {
						if (mSharedPrefreence.getString("tempFile", "") != null) {
							File file = new File(mSharedPrefreence.getString(
									"tempFile", ""));
							Bitmap photo = decodeUriAsBitmap(Uri.fromFile(file));
							imageView1.setImageBitmap(photo);
							backPhotoUp(file);
						}
					} else {
						Uri originalUri = data.getData();
						ContentResolver resolver = getActivity()
								.getContentResolver();
						String[] proj = { MediaStore.Images.Media.DATA };
						// android多媒体数据库的封装接口
						Cursor cursor = getActivity().managedQuery(originalUri,
								proj, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						File mFile = new File(path);
						startPhotoZoom2(Uri.fromFile(mFile), requestCode);
						// graphZoom is written after the crop is started; this still works because
						// the flag is read only when the crop returns.
						mSharedPrefreence.edit().putBoolean("graphZoom", true)
								.commit();
					}
				} else {
					// Grid photo from the gallery: the file path is resolved and
					// UploadPhotoActivity is opened with the current photo count as max.
					// IOException from decoding the bitmap is ignored.
					try {
						Uri originalUri = data.getData();
						ContentResolver resolver = getActivity()
								.getContentResolver();
						mBitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						String[] proj = { MediaStore.Images.Media.DATA };

						// android多媒体数据库的封装接口
						Cursor cursor = getActivity().managedQuery(originalUri,
								proj, null, null, null);
						// 获得用户选择的图片的索引
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						Intent mIntent = new Intent(getActivity(),
								UploadPhotoActivity.class);
						mIntent.putExtra("max", mPhotosList.size());
						mIntent.putExtra("path", path);
						mIntent.putExtra("flag", 1);
						startActivity(mIntent);
					} catch (IOException e1) {
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.relative_tv:
			// The label holds the verified text when authtype was 1 or 3, and the row then opens
			// the photo viewer for the user's own id.
			if (videoPersonalTextView.getText().equals("有图有真相")) {
				Intent intent = new Intent(getActivity(),
						ShowGuestPhotoActivity.class);
				intent.putExtra("userid",
						mSharedPrefreence.getString("userid", ""));
				intent.putExtra("currnetuserid",
						mSharedPrefreence.getString("userid", ""));
				startActivity(intent);
			} else {
				// authstatus 1 or 3 shows a toast about a pending request instead of opening the
				// video screen again.
				if (mEntity != null && mEntity.getAuthstatus() != null
						&& (mEntity.getAuthstatus().equals("1") || mEntity.getAuthstatus().equals(
						"3"))) {
					ToastUtils.showToast(getActivity(), "视频认证审核中，请勿重复提交", 1);
				} else {
					isreset = true;
					Intent intenta = new Intent(getActivity(),
							VideoApproveActivity.class);
					startActivity(intenta);
				}
			}
			break;
		case R.id.relative_studentid:
			// For the student-ID row, authstatus 2 or 3 blocks a new request.
			if (mEntity != null
					&& mEntity.getAuthstatus() != null
					&& ("2".equals(mEntity.getAuthstatus())
					|| "3".equals(mEntity.getAuthstatus()))) {
				ToastUtils.showToast(getActivity(), "学生证认证审核中，请勿重复提交", 1);
			} else {
				isreset = true;
				Intent intentb = new Intent(getActivity(),
						StudentIdActivity.class);
				startActivity(intentb);
			}
			break;
		}

	}

	private void findPersonalView() {
		rl1 = (RelativeLayout) view2.findViewById(R.id.rl1);
		rl2 = (RelativeLayout) view2.findViewById(R.id.rl2);
		rl3 = (RelativeLayout) view2.findViewById(R.id.rl3);
		rl4 = (RelativeLayout) view2.findViewById(R.id.rl4);
		rl5 = (RelativeLayout) view2.findViewById(R.id.rl5);
		rl6 = (RelativeLayout) view2.findViewById(R.id.rl6);
		rl7 = (RelativeLayout) view2.findViewById(R.id.rl7);
		rl8 = (RelativeLayout) view2.findViewById(R.id.rl8);
		rl9 = (RelativeLayout) view2.findViewById(R.id.rl9);
		name = (TextView) view2.findViewById(R.id.name_personal);
		sex = (TextView) view2.findViewById(R.id.sex_personal);
		xingzuo = (TextView) view2.findViewById(R.id.xingzuo_personal);
		height = (TextView) view2.findViewById(R.id.height_personal);
		weight = (TextView) view2.findViewById(R.id.weight_personal);
		isdanshen = (TextView) view2.findViewById(R.id.isdanshen_personal);// 是否单身
		here = (TextView) view2.findViewById(R.id.here_personal);
		phone = (TextView) view2.findViewById(R.id.phone_personal);
		nianji = (TextView) view2.findViewById(R.id.nianji_personal);
		school = (TextView) view2.findViewById(R.id.school_personal);
	}

	private void setPersonal() {
		// Null fields are replaced with empty strings so that the equals calls below cannot throw;
		// the edited entity is also what later checks see.
		if (mEntity != null) {
			if (mEntity.getNickname() == null) {
				mEntity.setNickname("");
			}
			if (mEntity.getHeight() == null) {
				mEntity.setHeight("");
			}
			if (mEntity.getWeight() == null) {
				mEntity.setWeight("");
			}
			if (mEntity.getIssingle() == null) {
				mEntity.setIssingle("");
			}
			if (mEntity.getArea() == null) {
				mEntity.setArea("");
			}
			if (mEntity.getMobile() == null) {
				mEntity.setMobile("");
			}
			if (mEntity.getConstellation() == null) {
				mEntity.setConstellation("");
			}
			if (mEntity.getSex() == null) {
				mEntity.setSex("");
			}
			// The row shows the entity's xynum. The preference is read only for this check.
			if (mSharedPrefreence.getString("xynum", "") != null) {
				tv_usernameid.setText(mEntity.getXynum());
			}
			name.setText(mEntity.getNickname());
			title.setText(mEntity.getNickname());
			// "0" shows the male label; any other value, including an empty one, shows the female
			// label.
			if (mEntity.getSex().equals("0")) {
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			xingzuo.setText(mEntity.getConstellation());
			height.setText(mEntity.getHeight() + "cm");
			weight.setText(mEntity.getWeight() + "kg");
			if (mEntity.getIssingle().equals("1")) {
				isdanshen.setText("是");
			} else {
				isdanshen.setText("否");
			}
			if (mEntity.getArea() == null) {
				here.setText("");
			} else {
				here.setText(mEntity.getArea());
			}
			phone.setText(mEntity.getMobile());
			school.setText(mEntity.getSchoolname());
			if (mEntity.getJoinyear() != null) {
				nianji.setText(mEntity.getJoinyear() + "级");
			}
			// The here label is written twice; the current login area written here replaces the
			// area set above.
			if (mEntity.getCurrentloginarea() == null) {
				here.setText("");
			} else {
				here.setText("" + mEntity.getCurrentloginarea());
			}
			// A non-empty signature is the voice intro's server path, so isHasRecord decides what
			// showRecordView offers.
			if (mEntity.getSignature() != null
					&& !(mEntity.getSignature().equals(""))) {
				isHasRecord = true;
				RecordUrl = "" + mEntity.getSignature();
				iv_voice.setBackgroundResource(R.drawable.bfstart);
				recordText.setText("我的语音介绍");
			} else {
				isHasRecord = false;
			}
			// "10" is the default for a missing authtype, so the parse below succeeds without
			// matching any branch.
			if (mEntity.getAuthtype() == null) {
				mEntity.setAuthtype("10");
			}
			if (mEntity.getIsauth() == null) {
				mEntity.setIsauth("10");
			}
			if (mEntity.getKeynum() == null) {
				mEntity.setKeynum("");
			}
		}

		// authtype 1, 2 or 3 sets the two labels and caches the value; authstatus 1, 2 or 3 then
		// replaces labels with the pending text. A null entity or a non-numeric field throws and
		// is caught, leaving the labels as they were.
		try {
			if (Integer.parseInt(mEntity.getAuthtype()) == 1) {
				videoPersonalTextView.setText("有图有真相");
				studentPersonalTextView.setText("未认证");
				mEditor.putString("authtype", "1");
				mEditor.commit();
			} else if (Integer.parseInt(mEntity.getAuthtype()) == 2) {
				studentPersonalTextView.setText("已认证");
				videoPersonalTextView.setText("未认证");
				mEditor.putString("authtype", "2");
				mEditor.commit();
			} else if (Integer.parseInt(mEntity.getAuthtype()) == 3) {
				videoPersonalTextView.setText("有图有真相");
				studentPersonalTextView.setText("已认证");
				mEditor.putString("authtype", "3");
				mEditor.commit();
			}
			if (Integer.parseInt(mEntity.getAuthstatus()) == 1) {
				videoPersonalTextView.setText("待审核");
			}
			if (Integer.parseInt(mEntity.getAuthstatus()) == 2) {
				studentPersonalTextView.setText("待审核");
			}
			if (Integer.parseInt(mEntity.getAuthstatus()) == 3) {
				videoPersonalTextView.setText("待审核");
				studentPersonalTextView.setText("待审核");
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected Object requestRoute() {
		// The value of index when a request is sent is what answerRoute later puts back.
		return index;
	}

	@Override
	protected boolean answerRoute(Object route) {
		// Each answer is read as the kind of request it answers.
		index = (Integer) route;
		return true;
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Every request goes through this one callback, so the field index, set just before each
		// initDataPost, picks the branch; answerRoute gives each answer back the value its
		// request was sent with.
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
		// User info from getBackPhoto. If parsing fails the previous entity is kept; getHelpList
		// then sets index 1 and starts the list request.
		if (index == 4) {// 获取用户资料及背景图
			try {
				mEntity = JSONObject.parseObject(jsonStr, MyEntity.class);
			} catch (Exception e) {
			}
			dealBackPhoto();
			getHelpList();
			setPersonal();
		} else if (index == 2) {
			try {
				mEntity = JSONObject.parseObject(jsonStr, MyEntity.class);
				dealBackPhoto();
				setPersonal();
				getHelpList();
				titleTv.setText("X" + mEntity.getKeynum());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (index == 1) {
			try {
				FindEntity mfindEntity = JSONObject.parseObject(jsonStr,
						FindEntity.class);
				// A null data field clears the last page, so nothing new is appended to the list.
				if (mfindEntity.getData() != null) {
					myListEntity2 = JSONArray.parseArray(
							mfindEntity.getData(), MyHelpEntity.class);
				} else if (myListEntity2 != null) {
					myListEntity2.clear();
				}
				if (myListEntity2 != null) {
					sendyytext.setText("发布柚柚");
					if (myListEntity == null) {
						myListEntity = new ArrayList<MyHelpEntity>();
					}
					myListEntity.addAll(myListEntity2);
					// The list view is hidden while no entries exist.
					if (myListEntity.size() > 0) {
						view1_lv.setVisibility(View.VISIBLE);
					} else {
						view1_lv.setVisibility(View.GONE);
					}
					// The adapter wraps myListEntity itself, so later pages only need
					// notifyDataSetChanged.
					if (mHelpAdapter == null) {
						mHelpAdapter = new MyHelpAdapter(myListEntity,
								getActivity());
						mHelpAdapter
								.setOnMyItemClickListener(new OnMyItemClickListener() {
									public void onItemClick(View v, int position) {
										setOnItemPopWindow(position);
									}
								});
						view1_lv.setAdapter(mHelpAdapter);
					} else {
						mHelpAdapter.notifyDataSetChanged();
					}
					// Scroll to top only on a first load; paging (isMore) and returns from edit
					// screens (isreset) keep the position.
					if (!isMore && !isreset) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								scroll.fullScroll(ScrollView.FOCUS_UP);
							}
						});
					}
					isreset = false;

					isMore = false;
				}
			} catch (Exception e) {
			}
		} else if (index == 3) {
			if (jsonStr != null) {
				try {
					mPhotosList2 = JSONArray.parseArray(jsonStr,
							BrowsePhtot.class);
				} catch (Exception e) {
				}
				if (mPhotosList == null) {
					mPhotosList = new ArrayList<BrowsePhtot>();
				}
				if (mPhotosList2 == null) {
					mPhotosList2 = new ArrayList<BrowsePhtot>();
				}
				mPhotosList.addAll(mPhotosList2);
				if (mGridAdapter == null) {
					mGridAdapter = new GridAdapter();
					mGridView.setAdapter(mGridAdapter);
				} else {
					mGridView.setAdapter(mGridAdapter);
					mGridAdapter.notifyDataSetChanged();
				}

				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) photoView
						.findViewById(R.id.gird_photo_gridview)
						.getLayoutParams();
				int line;
				// Rows are counted including the add cell, rounded up, 4 cells per row. For 6
				// photos there are 7 cells, 7 % 4 = 3, so 7 / 4 + 1 = 2 rows, and on a 1920 px
				// screen the grid gets 2 x 0.15 x 1920 = 576 px.
				if ((mPhotosList.size() + 1) % 4 == 0) {
					line = ((mPhotosList.size() + 1) / 4);
				} else {
					line = ((mPhotosList.size() + 1) / 4 + 1);
				}
				Params.height = (int) (WindowHeight * line * 0.15);
			}
			isMore = false;
		} else if (index == 5) {
			if (jsonStr != null) {
				UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,
						UpLoadEntity.class);
				// On success the uploaded file's URL is handed to UploadPhotoActivity; otherwise
				// the server's error text is shown.
				if (mLoadEntity.getData() != null) {
					Intent mIntent = new Intent(getActivity(),
							UploadPhotoActivity.class);
					mIntent.putExtra("photoUrl", mLoadEntity.getData());
					startActivity(mIntent);
					ToastUtils
							.showCenterToast(getActivity(), "图片已发送", 1);
				} else {
					ToastUtils.showCenterToast(getActivity(),
							mLoadEntity.getError(),
							1);
				}
			}
		} else if (index == 6) {
			// The delete reply restores index from temp.
			index = temp;
			if (jsonStr != null) {
				// The reply is read as a number, where a value above 0 means the delete succeeded.
				if (Integer.parseInt(jsonStr) > 0) {
					ToastUtils.showCenterToast(getActivity(), "图片删除成功", 1);
				} else {
					ToastUtils.showCenterToast(getActivity(), "图片删除失败", 1);
				}
			}
		} else if (index == 7) {
			// 更新基本资料
			if (jsonStr != null) {
				try {
					// On success the changed field is cached locally, as chosen by flag, and
					// refresh reloads the profile.
					if (Integer.parseInt(jsonStr) > 0) {
						switch (flag) {
						case 1:
							mEditor.putString("constellation", resultName);
							break;
						case 2:
							mEditor.putString("issingle", changeSingle + "");
						default:
							break;
						}
						mEditor.commit();
						ToastUtils.showCenterToast(getActivity(), "修改成功", 1);
						refresh();
					} else {
						ToastUtils.showCenterToast(getActivity(), "修改失败", 1);
					}
				} catch (Exception e) {

				}
			}
		} else if (index == 8) {
			// 上传语音
			if (jsonStr != null) {
				UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,
						UpLoadEntity.class);
				// After the voice file upload, index 9 saves the returned path as the signature,
				// and getPlayer prepares playback of the new URL.
				if (mLoadEntity.getData() != null) {
					if (Utils.isNetworkConnected(getActivity())) {
						index = 9;
						RequestParams param = new RequestParams();
						param.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						RecordUrl = "" + mLoadEntity.getData();
						getPlayer(RecordUrl);
						param.addBodyParameter("signature", mLoadEntity.getData());
						initDataPost("http://app.server.example/User/Me/upadteInfo", param);
					} else {
						ToastUtils
								.showToast(
										getActivity(),
										"网络异常，请重新再试！",
										Toast.LENGTH_LONG);
					}
				} else {
					ToastUtils.showCenterToast(getActivity(),
							mLoadEntity.getError(),
							1);
				}
			}
		} else if (index == 10) {
			// 上传头像
			try {
				UpLoadEntity LoadEntity = JSONObject.parseObject(jsonStr,
						UpLoadEntity.class);
				// The upload returns the avatar's server path, which the index 12 request saves to
				// the profile.
				photoUrl = LoadEntity.getData();
				if (photoUrl != null) {
					if (Utils.isNetworkConnected(getActivity())) {
						index = 12;
						RequestParams patams = new RequestParams();
						patams.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						patams.addBodyParameter("avatar", photoUrl);
						mEditor.putString("area", photoUrl);
						mEditor.commit();
						initDataPost("http://app.server.example/User/Me/upadteInfo", patams);
					} else {
						ToastUtils
								.showToast(
										getActivity(),
										"网络异常，请重新再试！",
										Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e) {

			}
		} else if (index == 11) {
			// 上传背景
			try {
				UpLoadEntity LoadEntity = JSONObject.parseObject(jsonStr,
						UpLoadEntity.class);
				photoUrl = LoadEntity.getData();
				if (photoUrl != null) {
					if (Utils.isNetworkConnected(getActivity())) {
						index = 12;
						RequestParams patams = new RequestParams();
						patams.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						patams.addBodyParameter("imgurl", photoUrl);
						initDataPost("http://app.server.example/User/Me/updatebackimage", patams);
					}
				}
				// Once the background upload reply arrives, the crop temp file and the camera file
				// are deleted.
				if (mSharedPrefreence.getString("tempFile", "") != null
						|| !"".equals(mSharedPrefreence.getString("tempFile",
								""))) {
					File file = new File(mSharedPrefreence.getString("tempFile",
							""));
					file.delete();
				}
				if (mFile != null) {
					mFile.delete();
				}
			} catch (Exception e) {

			}
		} else if (index == 9) {
			// 保存语音介绍
			if (jsonStr != null) {
				// The reply "1" marks the voice intro as saved, so the next recorder popup offers
				// playback.
				if (jsonStr.equals("1")) {
					isHasRecord = true;
					ToastUtils.showToast(getActivity(), "语音上传成功!",
							Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(getActivity(), "语音上传失败!",
							Toast.LENGTH_LONG);
				}
			}
		} else if (index == 12) {
			// 保存头像或背景
			if (mSharedPrefreence.getInt("photoType", 0) == 1) {
				if (jsonStr.equals("1")) {
					ToastUtils.showToast(getActivity(), "头像修改成功!",
							Toast.LENGTH_LONG);
					getBackPhoto();
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),
							params);
					getHttpUtilsInstance().send(HttpMethod.POST,
							"http://app.server.example//User/Me/getmskimage",
							params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									mEditor.putString("mskimage", arg0.result);
									mEditor.commit();
								}
							});
				} else {
					ToastUtils.showToast(getActivity(), "头像修改失败!",
							Toast.LENGTH_LONG);
				}
			} else if (mSharedPrefreence.getInt("photoType", 0) == 2) {
				getBackPhoto();
				ToastUtils.showToast(getActivity(), "修改完成!", Toast.LENGTH_LONG);

				try {
					org.json.JSONObject mObject = new org.json.JSONObject(
							jsonStr);
					String code = mObject.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// After either kind of save, the local crop and camera files are deleted.
			if (mSharedPrefreence.getString("tempFile", "") != null
					|| !"".equals(mSharedPrefreence.getString("tempFile", ""))) {
				File file = new File(mSharedPrefreence.getString("tempFile",
						""));
				file.delete();
			}
			if (mFile != null) {
				mFile.delete();
			}
		} else if (index == 13) {
			// 获取账号绑定信息
			try {
				// Same handling as the success callback in getID.
				mAccoutEntity = JSONObject.parseObject(jsonStr,
						AccountSafeEntity.class);
				tv_usernameid.setText(mSharedPrefreence.getString("xynum", ""));
				new Thread(new Runnable() {

					@Override
					public void run() {
						getPlayer("");
					}
				}).start();
			} catch (Exception e) {
			}
		} else if (index == 14) {
			// 删除结果
			if (Integer.parseInt(jsonStr) > 0) {
				ToastUtils.showToast(getActivity(), "删除成功", Toast.LENGTH_LONG);
			} else {
				ToastUtils.showToast(getActivity(), "删除失败", Toast.LENGTH_LONG);
			}
		}
	}

	private void setDefaultPhoto() {
		// The cached avatar is read from SouthNet/<avatarurl> on external storage, where message 1
		// of myhandler saved it.
		if (!mSharedPrefreence.getString("avatarurl", "").equals("")) {
			Bitmap decodeUriAsBitmap = decodeUriAsBitmap(Uri
					.fromFile(new File(Environment.getExternalStorageDirectory()
							+ "/SouthNet/"
							+ mSharedPrefreence.getString("avatarurl", ""))));
			imageview_myyss.setImageBitmap(decodeUriAsBitmap);
		}
		if (!mSharedPrefreence.getString("backurl", "").equals("")) {
			// A one-character backurl is an index into defaultBack, e.g. "3" selects
			// default_background4. A longer value is a file name under SouthNet.
			if (mSharedPrefreence.getString("backurl", "").length() == 1) {
				imageView1
						.setBackgroundResource(defaultBack[Integer
								.parseInt(mSharedPrefreence.getString(
										"backurl", ""))]);
			} else {
				Bitmap decodeUriAsBitmap = decodeUriAsBitmap(Uri
						.fromFile(new File(Environment.getExternalStorageDirectory()
								+ "/SouthNet/"
								+ mSharedPrefreence.getString("backurl", ""))));
				imageView1.setImageBitmap(decodeUriAsBitmap);
			}
		}
	}

	private void dealBackPhoto() {
		if (mEntity != null) {
			// The cached name plus .jpg is compared with the server path, e.g. avatars/42 + .jpg
			// equals avatars/42.jpg, and the download runs only on a mismatch.
			if (!(mSharedPrefreence.getString("avatarurl", "") + ".jpg")
					.equals(mEntity.getAvatar())) {
				// The download runs on a worker thread; the views are updated by myhandler on the
				// main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							avatarbitmap = Utils.getLocalOrNetBitmap("http://app.server.example/"
									+ Uri.parse(mEntity
											.getAvatar()));
							avatarbd = new BitmapDrawable(avatarbitmap);
							myhandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			if (!(mSharedPrefreence.getString("backurl", "") + ".jpg")
					.equals(mEntity.getBackimage())) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							mEditor.putString("backurl", mEntity.getBackimage());
							mEditor.commit();
							backbitmap = Utils.getLocalOrNetBitmap("http://app.server.example/"
									+ Uri.parse(mEntity
											.getBackimage()));
							backbd = new BitmapDrawable(backbitmap);
							myhandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			if (mEntity.getKeynum() != null) {
				titleTv.setText("X" + mEntity.getKeynum());
			}
		}
	}

	@Override
	protected void initDataStart() {
		// Starts the loading animation for every request sent with initDataPost; the success and
		// failure callbacks stop it.
		mAnimationDrawable.start();
		loadingImageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initDataFail(String jsonStr) {
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
	}

	private void getHelpList() {
		if (Utils.isNetworkConnected(getActivity())) {
			// Requests page count of the posted list; the reply is appended to the list in the
			// index 1 branch.
			index = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("current", "" + count);
			initDataPost("http://app.server.example/User/Me/youyoulist", params);
		} else {
			ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
		}
	}

	private void getBackPhoto() {
		if (Utils.isNetworkConnected(getActivity())) {
			index = 4;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("currentuserid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://app.server.example/User/Me/getuserinfo", params);
		} else {
			// Offline, the entity is rebuilt from cached preferences so the details pane still
			// fills. The login area is city and street joined by a space.
			mEntity = new MyEntity();
			mEntity.setNickname(mSharedPrefreence.getString("nickname", ""));
			mEntity.setHeight(mSharedPrefreence.getString("height", ""));
			mEntity.setWeight(mSharedPrefreence.getString("weight", ""));
			mEntity.setIssingle(mSharedPrefreence.getString("issingle", ""));
			mEntity.setArea(mSharedPrefreence.getString("area", ""));
			mEntity.setMobile(mSharedPrefreence.getString("mobile", ""));
			mEntity.setConstellation(mSharedPrefreence.getString(
					"constellation", ""));
			mEntity.setSex(mSharedPrefreence.getString("sex", ""));
			mEntity.setSchoolname(mSharedPrefreence.getString("schoolname", ""));
			mEntity.setJoinyear(mSharedPrefreence.getString("joinyear", ""));
			mEntity.setCurrentloginarea("" + mSharedPrefreence.getString("city_face", "")
					+ " " + mSharedPrefreence.getString("street_face", ""));
			mEntity.setSignature(mSharedPrefreence.getString("signature", ""));
			mEntity.setAuthtype(mSharedPrefreence.getString("authtype", ""));
			mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus", ""));
			mEntity.setIsauth(mSharedPrefreence.getString("isauth", ""));
			mEntity.setXynum(mSharedPrefreence.getString("xynum", ""));
			mEntity.setBackimage(mSharedPrefreence.getString("backurl", ""));
			setPersonal();
			ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
		}
	}

	private void setPersonalLisenner() {
		// rl1, rl4, rl5 and rl8 open ModifyNameActivity with type 1 to 4, passing the current text
		// as value except for type 4.
		rl1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isreset = true;
				Intent intent = new Intent(getActivity(),
						ModifyNameActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("value", name.getText().toString());
				startActivity(intent);
			}

		});
		rl3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to the default matches the row the dialog preselects at position 5.
				resultName = "处女座";
				isreset = true;
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View mView = LayoutInflater.from(getActivity()).inflate(
						R.layout.date_picker, null);
				ListView mListView = (ListView) mView
						.findViewById(R.id.date_listview);
				final ConnectionAdapter mArrayAdapter = new ConnectionAdapter();
				mArrayAdapter.setSelectedPosition(5);
				mListView.setAdapter(mArrayAdapter);
				mListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						mArrayAdapter.setSelectedPosition(arg2);
						mArrayAdapter.notifyDataSetChanged();
						resultName = names[arg2];

					}

				});
				Button successBtn = (Button) mView
						.findViewById(R.id.success_btn);
				Button failBtn = (Button) mView.findViewById(R.id.fail_btn);
				successBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (Utils.isNetworkConnected(getActivity())) {
							// index and flag are set before the request, so the reply stores the
							// constellation preference and refreshes.
							index = 7;
							flag = 1;
							RequestParams param = new RequestParams();
							param.addBodyParameter("userid", mSharedPrefreence
									.getString("userid", ""));
							param.addBodyParameter("constellation", resultName);
							initDataPost("http://app.server.example/User/Me/upadteInfo", param);
						} else {
							ToastUtils
									.showToast(
											getActivity(),
											"网络异常，请重新再试！",
											Toast.LENGTH_LONG);
						}
						dialog.dismiss();
					}

				});
				failBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}

				});
				dialog.setContentView(mView);
				dialog.show();
			}
		});
		rl4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isreset = true;
				Intent intent = new Intent(getActivity(),
						ModifyNameActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("value", height.getText().toString());
				startActivity(intent);
			}
		});
		rl5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isreset = true;
				Intent intent = new Intent(getActivity(),
						ModifyNameActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("value", weight.getText().toString());
				startActivity(intent);
			}
		});
		rl6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isreset = true;
				registerLinearLayout.setVisibility(View.VISIBLE);
				// The field mListString is reused and cleared each time the popup opens.
				if (mListString == null) {
					mListString = new ArrayList<String>();
				} else {
					mListString.clear();
				}
				mListString.add("是");
				mListString.add("否");
				mListString.add("取消");
				View mViewType = getActivity().getLayoutInflater().inflate(
						R.layout.mydialog, null);
				LinearLayout mLinearlayout = (LinearLayout) mViewType
						.findViewById(R.id.dialot_bottom_linearlayout);
				TextView mTypeTextView = (TextView) mViewType
						.findViewById(R.id.title_text);
				final ListView mTypeListView = (ListView) mViewType
						.findViewById(R.id.mydialog_listview);
				Button button = (Button) mViewType
						.findViewById(R.id.negativeButton);
				Button button1 = (Button) mViewType
						.findViewById(R.id.positiveButton);
				popupd = new PopupWindow(mViewType,
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				popupd.setTouchable(true);
				popupd.setFocusable(true);
				popupd.setBackgroundDrawable(new BitmapDrawable());
				popupd.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						registerLinearLayout.setVisibility(View.GONE);
					}
				});
				mTypeTextView.setText("是否单身");
				MydialogAdapter mDialogAdapter = new MydialogAdapter(
						getActivity(), mListString);
				mTypeListView.setAdapter(mDialogAdapter);
				mTypeListView.setFocusable(true);
				mTypeListView.setItemsCanFocus(true);
				mTypeListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								mTypeListView
										.setSelector(R.color.mydialog_title_color);
								// flag 2 makes the update reply store changeSingle as the issingle
								// preference.
								flag = 2;
								if (arg2 == 0) {// 是
									index = 7;
									if (Utils.isNetworkConnected(getActivity())) {
										RequestParams param = new RequestParams();
										param.addBodyParameter("userid",
												mSharedPrefreence.getString(
														"userid", ""));
										param.addBodyParameter("issingle", "1");
										changeSingle = 1;
										initDataPost("http://app.server.example/User/Me/upadteInfo", param);
									} else {
										ToastUtils
												.showToast(
														getActivity(),
														"网络异常，请重新再试！",
														Toast.LENGTH_LONG);
									}
									registerLinearLayout
											.setVisibility(View.GONE);
									popupd.dismiss();
								} else if (arg2 == 1) {// 否
									if (Utils.isNetworkConnected(getActivity())) {
										index = 7;

										RequestParams param = new RequestParams();
										param.addBodyParameter("userid",
												mSharedPrefreence.getString(
														"userid", ""));
										param.addBodyParameter("issingle", "0");
										changeSingle = 0;
										initDataPost("http://app.server.example/User/Me/upadteInfo", param);

									} else {
										ToastUtils
												.showToast(
														getActivity(),
														"网络异常，请重新再试！",
														Toast.LENGTH_LONG);
									}

									registerLinearLayout
											.setVisibility(View.GONE);
									popupd.dismiss();
								} else if (arg2 == 2) {
									registerLinearLayout
											.setVisibility(View.GONE);
									popupd.dismiss();
								}
							}
						});
				mLinearlayout.setVisibility(View.GONE);
				popupd.setContentView(mViewType);
				popupd.setOutsideTouchable(true);
				popupd.update();
				popupd.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		rl8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ModifyNameActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
			}
		});
		// Opens the school editor with the currently shown school and year text.
		rl9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isreset = true;
				Intent intent = new Intent(getActivity(),
						RegisterAActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("school", school.getText().toString());
				intent.putExtra("nianji", nianji.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Grid over mPhotosList with one extra leading cell for the add button.
	 */
	class GridAdapter extends BaseAdapter {
		ImageView mItemImageView;

		@Override
		public int getCount() {
			// n photos give n + 1 cells, matching the row count in the index 3 branch.
			return mPhotosList.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new item view is inflated for every position instead of reusing arg1.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.photo_item2, null);
			mItemImageView = (ImageView) view
					.findViewById(R.id.photo_item_imageview);
			if (arg0 == 0) {
				mItemImageView.setImageBitmap(mPhotoList.get(0));
			} else {
				// Cell arg0 shows photo arg0 - 1; without a file path it falls back to the
				// placeholder, otherwise BitmapUtils loads it from the server.
				if (mPhotosList.get(arg0 - 1).getfilepath() == null) {
					mItemImageView.setImageBitmap(mPhotoList.get(0));
				} else {
					BitmapUtils bpUtil = getBitmapUtilsInstance();
					bpUtil.display(mItemImageView, "http://app.server.example/"
							+ mPhotosList.get(arg0 - 1).getfilepath());
				}
			}
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int widthPixels = dm.widthPixels;
			return view;
		}
	}

	private void initView() {
		// The aliases let the tab handler swap panes. The details pane is shown first to match
		// pageType 2.
		mySeekHelpView = view1;
		userInfoView = view2;
		photoView = view3;
		ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);
		mll_container = (LinearLayout) view.findViewById(R.id.ll_container);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		userinfo = (TextView) view.findViewById(R.id.tv_userinfo);
		tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		iv_name_line = (ImageView) view.findViewById(R.id.iv_name_line);
		iv_userinfo_line = (ImageView) view.findViewById(R.id.iv_userinfo_line);
		iv_photo_line = (ImageView) view.findViewById(R.id.iv_photo_line);
		iv_name_line.setVisibility(View.INVISIBLE);
		iv_photo_line.setVisibility(View.INVISIBLE);
		mll_container.removeAllViews();
		iv_name_line.setVisibility(View.INVISIBLE);
		iv_photo_line.setVisibility(View.INVISIBLE);
		iv_userinfo_line.setVisibility(View.VISIBLE);
		mll_container.addView(userInfoView);
		setListeners();
	}

	private void setListeners() {
		tv_name.setOnClickListener(TabListener);
		userinfo.setOnClickListener(TabListener);
		tv_photo.setOnClickListener(TabListener);
		// Opens the detail screen for the tapped entry, passing its id and title.
		view1_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				starttime = 0;
				Intent intent = new Intent(getActivity(),
						UpperclassmanActivity.class);
				intent.putExtra("helpid", myListEntity.get(arg2).getHelpid());
				intent.putExtra("uuTheme", myListEntity.get(arg2).getTitle());
				intent.putExtra("indexOf", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Swaps one pane into mll_container, moves the underline and sets pageType for scroll paging.
	 */
	private OnClickListener TabListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_name:
				tv_name.setTextColor(0xff2ecc71);
				tv_photo.setTextColor(0xffbdbdbd);
				userinfo.setTextColor(0xffbdbdbd);
				pageType = 1;
				// With no entries loaded, the publish row shows the prompt text instead.
				if (myListEntity == null || myListEntity.size() <= 0) {
					sendyytext.setText("你还没有发布柚柚，现在就发吧");
				}
				isMore = false;
				mll_container.removeAllViews();
				iv_name_line.setVisibility(View.VISIBLE);
				iv_photo_line.setVisibility(View.INVISIBLE);
				iv_userinfo_line.setVisibility(View.INVISIBLE);
				initAdapter();
				mll_container.addView(mySeekHelpView);
				break;
			case R.id.tv_photo:
				tv_name.setTextColor(0xffbdbdbd);
				tv_photo.setTextColor(0xff2ecc71);
				userinfo.setTextColor(0xffbdbdbd);
				if (Utils.isNetworkConnected(getActivity())) {
					if (mPhotosList == null) {
						mPhotosList = new ArrayList<BrowsePhtot>();
					}
					// Photos are fetched only when none are loaded; otherwise the grid gets a new
					// adapter over the loaded list.
					if (mPhotosList.size() == 0) {
						index = 3;
						isMore = false;
						pageType = 3;
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						params.addBodyParameter("current", "" + photocount);
						initDataPost("http://app.server.example/User/Me/userphotoes", params);
					}
				} else {
					ToastUtils
							.showToast(
									getActivity(),
									"网络异常，请重新再试！",
									Toast.LENGTH_LONG);
				}
				photoView = view3;
				mll_container.removeAllViews();
				iv_name_line.setVisibility(View.INVISIBLE);
				iv_photo_line.setVisibility(View.VISIBLE);
				iv_userinfo_line.setVisibility(View.INVISIBLE);
				mll_container.addView(photoView);
				if (mPhotosList != null) {
					mGridAdapter = new GridAdapter();
					mGridView.setAdapter(mGridAdapter);
				}
				break;
			case R.id.tv_userinfo:
				tv_name.setTextColor(0xffbdbdbd);
				tv_photo.setTextColor(0xffbdbdbd);
				userinfo.setTextColor(0xff2ecc71);
				isMore = false;
				pageType = 2;
				mll_container.removeAllViews();
				iv_name_line.setVisibility(View.INVISIBLE);
				iv_photo_line.setVisibility(View.INVISIBLE);
				iv_userinfo_line.setVisibility(View.VISIBLE);
				mll_container.addView(userInfoView);
				break;
			}
		}
	};

	private void setOnItemPopWindow(int arg2) {
		// Same as a list item tap, but also passes ismy "1" and hides the overlay.
		starttime = 0;
		Intent intent = new Intent(getActivity(), UpperclassmanActivity.class);
		intent.putExtra("helpid", myListEntity.get(arg2).getHelpid());
		intent.putExtra("indexOf", 1);
		intent.putExtra("uuTheme", myListEntity.get(arg2).getTitle());
		intent.putExtra("ismy", "1");
		startActivity(intent);
		registerLinearLayout.setVisibility(View.GONE);
	}

	private void initAdapter() {
		// The adapter is created once over myListEntity; later calls only notify it.
		if (mHelpAdapter == null) {
			mHelpAdapter = new MyHelpAdapter(myListEntity, getActivity());
			mHelpAdapter
					.setOnMyItemClickListener(new OnMyItemClickListener() {
						public void onItemClick(View v, int position) {
							setOnItemPopWindow(position);
						}
					});
			view1_lv.setAdapter(mHelpAdapter);
		} else {
			mHelpAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first onStart, with starttime 0, skips refresh. Later starts refresh unless a
		// camera, gallery or detail launch reset the counter, or when another screen set isdelete
		// or isdeleteUU to "1".
		if (starttime > 0
				|| mSharedPrefreence.getString("isdelete", "0").equals("1")
				|| mSharedPrefreence.getString("isdeleteUU", "0").equals("1")) {
			mEditor.putString("isdeleteUU", "0");
			mEditor.commit();
			refresh();
		}
		starttime++;
	}

	private void refresh() {
		// Paging restarts at page 1 and the list is emptied before the reload.
		count = 1;
		index = 2;
		refreshtime++;
		if (myListEntity != null) {
			myListEntity.clear();
		}
		if (mHelpAdapter != null) {
			mHelpAdapter.notifyDataSetChanged();
		}
		isMore = false;
		// Photos reload on the second refresh after a grid upload, after a delete, or on the first
		// refresh after an add. All three triggers are cleared first.
		if ((isPhotoAdd && refreshtime == 2)
				|| mSharedPrefreence.getString("isdelete", "0").equals("1")
				|| (mSharedPrefreence.getString("isadd", "0").equals("1") && refreshtime == 1)) {
			mEditor.putString("isdelete", "0");
			mEditor.putString("isadd", "0");
			mEditor.commit();
			refreshtime = 0;
			isPhotoAdd = false;
			if (Utils.isNetworkConnected(getActivity())) {
				if (mPhotosList != null && mPhotosList2 != null) {
					mPhotosList.clear();
					mPhotosList2.clear();
				}
				index = 3;
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("current", "" + photocount);
				initDataPost("http://app.server.example/User/Me/userphotoes", params);
			} else {
				ToastUtils
						.showToast(
								getActivity(),
								"网络异常，请重新再试！",
								Toast.LENGTH_LONG);
			}
			isPhotoAdd = false;
		} else {
			if (Utils.isNetworkConnected(getActivity())) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("currentuserid",
						mSharedPrefreence.getString("userid", ""));
				initDataPost("http://app.server.example/User/Me/getuserinfo", params);
			} else {
				ToastUtils
						.showToast(
								getActivity(),
								"网络异常，请重新再试！",
								Toast.LENGTH_LONG);
			}
		}
	}

	long time;

	private void showRecordView() {
		// This timestamp names the recording file; taking another recording replaces it.
		time = System.currentTimeMillis();
		recordView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_voice, null);
		final PopupWindow popupWindow = new PopupWindow(recordView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(recordView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// The popup fills the screen so that the record controls cover the profile.
		popupWindow
				.showAtLocation(ll_rootview, Gravity.FILL, 0, 0);
		popupWindow.showAsDropDown(ll_rootview);
		final LinearLayout ll_container = (LinearLayout) recordView
				.findViewById(R.id.ll_container);
		fl_play = (FrameLayout) recordView.findViewById(R.id.fl_play);
		final FrameLayout rl_record = (FrameLayout) recordView
				.findViewById(R.id.rl_record);
		rl_pause = (FrameLayout) recordView.findViewById(R.id.fl_pause);
		final FrameLayout rl_press_say = (FrameLayout) recordView
				.findViewById(R.id.rl_press_say);
		voice_record = (ImageView) recordView.findViewById(R.id.voice_record);
		voice_text = (TextView) recordView.findViewById(R.id.record_text);
		end_text = (TextView) recordView.findViewById(R.id.record_end);
		play_text = (TextView) recordView.findViewById(R.id.play_text);
		TextView view1 = (TextView) recordView.findViewById(R.id.tv_cancel);
		TextView view2 = (TextView) recordView.findViewById(R.id.tv_record);
		final TextView tv_play = (TextView) recordView
				.findViewById(R.id.tv_play);
		rl_myplay = (RelativeLayout) recordView.findViewById(R.id.rl_myplay);
		rl_myrecord = (RelativeLayout) recordView.findViewById(R.id.rl_myrecord);
		rl_mycancel = (RelativeLayout) recordView.findViewById(R.id.rl_mycancel);
		// With a saved intro the play row is shown, and pressing it plays myPlayer, updates the
		// voice row, then closes the popup.
		if (isHasRecord) {
			fl_play.setVisibility(View.GONE);
			rl_press_say.setVisibility(View.GONE);
			rl_record.setVisibility(View.GONE);
			ll_container.setVisibility(View.VISIBLE);
			tv_play.setText("播放");
			rl_myplay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyisPlay = true;
					myPlayer.start();
					myPlayer.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							MyisPlay = false;
							recordText.setText("我的语音介绍");
							iv_voice.setBackgroundResource(R.drawable.bfstart);
						}
					});
					recordText.setText("暂停播放");
					iv_voice.setBackgroundResource(R.drawable.bfstop);
					popupWindow.dismiss();
				}
			});
		} else {
			rl_press_say.setVisibility(View.VISIBLE);
		}
		rl_press_say.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				switch (event.getAction()) {
				// Press starts SoundMeter with the timestamp name and starts mPollTask; begintime
				// marks the start for the duration.
				case MotionEvent.ACTION_DOWN:
					rl_press_say.setVisibility(View.GONE);
					rl_record.setVisibility(View.VISIBLE);
					VoicePath = Environment.getExternalStorageDirectory() + "/"
							+ time;
					myMeter.start(time + "");
					begintime = System.currentTimeMillis();
					start();
					return flag;
				case MotionEvent.ACTION_UP:
					myMeter.stop();
					// Whole seconds between press and release; 1 s or less is rejected, so a 1.9 s
					// press gives 1 and must be recorded again.
					maxtime = (int) ((System.currentTimeMillis() - begintime) / 1000);
					stop();
					if (maxtime <= 1) {
						ToastUtils.showToast(getActivity(), "录音时间过短,请重新录制",
								Toast.LENGTH_LONG);
						voice_record.setBackgroundResource(R.drawable.press_say);
						rl_press_say.setVisibility(View.VISIBLE);
						rl_record.setVisibility(View.GONE);
					} else {
						fl_play.setVisibility(View.VISIBLE);
						rl_record.setVisibility(View.GONE);
						ll_container.setVisibility(View.VISIBLE);
						// A long enough recording is loaded into the meter for preview and the
						// play controls appear.
						myMeter.setPlay(time + "");
					}
					break;
				}
				return false;
			}
		});
		fl_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_pause.setVisibility(View.VISIBLE);
				fl_play.setVisibility(View.GONE);
				// playTask starts one second later and ticks the preview time once a second until
				// maxtime.
				mHandler.postDelayed(playTask, 1000);
				myMeter.startPlay();
			}
		});
		rl_pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl_pause.setVisibility(View.GONE);
				fl_play.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(playTask);
				myMeter.pausePlay();
			}
		});
		rl_myrecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Recording again rebinds the play row to upload the new file as index 8 and takes
				// a new timestamp for the next recording.
				rl_myplay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						audioPesionalTextView.setText(voicetime);
						if (Utils.isNetworkConnected(getActivity())) {
							myMeter.pausePlay();
							popupWindow.dismiss();
							index = 8;
							// The upload path is VoicePath plus .amr, where VoicePath uses the
							// same timestamp given to myMeter.start.
							mFile = new File(VoicePath + ".amr");
							RequestParams param = new RequestParams();
							param.addBodyParameter("file1", mFile);
							initDataPost("http://app.server.example/Index/Index/postImg?type=amrs",
									param);
						} else {
							ToastUtils
									.showToast(
											getActivity(),
											"网络异常，请重新再试！",
											Toast.LENGTH_LONG);
						}
					}
				});
				tv_play.setText("发送");
				fl_play.setVisibility(View.GONE);
				rl_press_say.setVisibility(View.VISIBLE);
				rl_record.setVisibility(View.GONE);
				ll_container.setVisibility(View.INVISIBLE);
				rl_pause.setVisibility(View.GONE);
				time = System.currentTimeMillis();
			}
		});
		rl_mycancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Without a saved intro the play row uploads the fresh recording instead of playing.
		if (!isHasRecord) {
			rl_myplay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					audioPesionalTextView.setText(voicetime);
					if (Utils.isNetworkConnected(getActivity())) {
						popupWindow.dismiss();
						index = 8;
						mFile = new File(VoicePath + ".amr");
						RequestParams param = new RequestParams();
						param.addBodyParameter("file1", mFile);
						initDataPost("http://app.server.example/Index/Index/postImg?type=amrs",
								param);
					} else {
						ToastUtils
								.showToast(
										getActivity(),
										"网络异常，请重新再试！",
										Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	private void start() {
		// The poll task reschedules itself; stop removes it when the press ends.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		mHandler.removeCallbacks(mPollTask);
	}

	private String VoicePath;
	private ImageView voice_record;
	private long begintime;

	/**
	 * The duration callback sets the audio label: under 60 s as N", otherwise m'ss", e.g. 75000 ms
	 * gives 75 s and 1'15".
	 */
	private void getPlayer(String url) {
		SoundMeter sound = new SoundMeter(new ICallBack() {

			@Override
			public void callBackMethod(long time) {
				int maxplaytime = (int) (time / 1000);
				String str = "";
				if (maxplaytime < 60) {
					str = maxplaytime + "\"";
				} else {
					str = maxplaytime / 60 + "'" + maxplaytime % 60 + "\"";
				}
				audioPesionalTextView.setText(str);
			}

		});
		// An empty url falls back to the entity's signature path.
		if (!url.equals("")) {
			myPlayer = sound.getPlayer("http://app.server.example/" + url);
		} else {
			if (mEntity != null) {
				myPlayer = sound.getPlayer("http://app.server.example/"
						+ mEntity.getSignature());
			}
		}
	}

	int nowtiem = 0;
	String voicetime;
	private MediaPlayer myPlayer;
	private StretchScrollView scroll;
	private int WindowHeight;
	private List<String> mListString;
	TextView mTypeTextView;

	/**
	 * Counts nowtiem up one per second. When it reaches maxtime, it resets, shows the full length
	 * and swaps pause back to play; for maxtime 5 it shows 1" to 4", then 5".
	 */
	private Runnable playTask = new Runnable() {

		@Override
		public void run() {
			nowtiem++;
			if (nowtiem >= maxtime) {
				nowtiem = 0;
				String str = "";
				if (maxtime < 60) {
					str = maxtime + "\"";
				} else {
					str = maxtime / 60 + "'" + maxtime % 60 + "\"";
				}
				voice_text.setText(str);
				end_text.setText(str);
				play_text.setText(str);
				rl_pause.setVisibility(View.GONE);
				fl_play.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(playTask);
			} else {
				String str = "";
				if (nowtiem < 60) {
					str = nowtiem + "\"";
				} else {
					str = nowtiem / 60 + "'" + nowtiem % 60 + "\"";
				}
				voice_text.setText(str);
				end_text.setText(str);
				play_text.setText(str);
				mHandler.postDelayed(playTask, 1000);
			}
		}
	};
	private int maxtime;

	// 录音时定时刷新音量图标和时长
	private Runnable mPollTask = new Runnable() {
		// The amplitude times 10 picks the level icon, and the elapsed time since the press is
		// cached in voicetime for the audio label after upload.
		public void run() {
			double amp = myMeter.getAmplitude();
			updateDisplay(amp * 10);
			long viocetime = (System.currentTimeMillis() - begintime) / 1000;
			String str = "";
			if (viocetime < 60) {
				str = viocetime + "\"";
			} else {
				str = viocetime / 60 + "'" + viocetime % 60 + "\"";
			}
			voicetime = str;
			voice_text.setText(str);
			end_text.setText(str);
			play_text.setText(str);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private void updateDisplay(double signalEMA) {

		// The level is truncated to an int; 1, 12 to 14 and anything above 15 leave the icon
		// unchanged.
		switch ((int) signalEMA) {
		case 0:
			voice_record.setBackgroundResource(R.drawable.voice_record2);
			break;
		case 2:
			voice_record.setBackgroundResource(R.drawable.voice_record4);
			break;
		case 3:
			voice_record.setBackgroundResource(R.drawable.voice_record7);
			break;
		case 4:
			voice_record.setBackgroundResource(R.drawable.voice_record9);
			break;
		case 5:

			voice_record.setBackgroundResource(R.drawable.voice_record12);
			break;
		case 6:
			voice_record.setBackgroundResource(R.drawable.voice_record14);
			break;
		case 7:
			voice_record.setBackgroundResource(R.drawable.voice_record17);
			break;
		case 8:

			voice_record.setBackgroundResource(R.drawable.voice_record19);
			break;
		case 9:

			voice_record.setBackgroundResource(R.drawable.voice_record22);
			break;
		case 10:

			voice_record.setBackgroundResource(R.drawable.voice_record24);
			break;
		case 11:
			voice_record.setBackgroundResource(R.drawable.voice_record24);
			break;
		case 15:
			ToastUtils.showCenterToast(getActivity(), getResources()
					.getString(R.string.net_error), Toast.LENGTH_SHORT);
			break;
		}
	}

	private Handler mHandler = new Handler();

	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the file cannot be opened, and setImageBitmap then clears the image.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getActivity()
					.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Lists the twelve constellations with their date ranges and highlights selectedPosition.
	 */
	class ConnectionAdapter extends BaseAdapter {

		TextView connectionLeft;
		TextView connectionright;

		int selectedPosition = -1;// 选中的位置

		@Override
		public int getCount() {
			return timer.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.connection_layout_item, null);
			connectionLeft = (TextView) view.findViewById(R.id.connection_left);
			connectionright = (TextView) view
					.findViewById(R.id.connection_right);
			connectionLeft.setText(names[position]);
			connectionright.setText(timer[position]);
			// Rows get the 100 px height only when a selection exists; the rl3 dialog sets one
			// before attaching the adapter.
			if (selectedPosition != -1) {
				if (selectedPosition == position) {
					connectionLeft.setTextColor(Color.WHITE);
					connectionright.setTextColor(Color.WHITE);
					view.setBackgroundResource(R.color.blue_ss);
					view.setSelected(true);
					view.setPressed(true);
				} else {
					view.setSelected(false);
					view.setPressed(false);
					view.setBackgroundColor(Color.TRANSPARENT);

				}
				view.setLayoutParams(new AbsListView.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 100));
			}
			return view;
		}
	}

	public void setVpIndex(int vpIndex) {
		this.vpIndex = vpIndex;
	}


}
