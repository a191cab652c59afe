/*
 * Shows one practise record passed in the "activity" intent extra, and the record's status number
 * decides the mode. Statuses 3 and 4 list sign-ups page by page, with a swipe menu to remove a
 * person. Status 5 lists comments and opens a comment bar with an emoji keyboard. A header view
 * holds a video pager and a photo pager, and both are filled only after the practise-info request
 * returns, because initVideoView and setPhotoGV read practiseInfo. Playback shares one
 * MediaPlayer, a Timer that posts message 1 to myHandler every second, and a thumbnail cache in
 * bitmaps that background threads fill and report through message 2. Photos and videos picked
 * elsewhere come back through onActivityResult, where they are appended, uploaded and recorded
 * locally; the bottom button posts the next status and restarts this screen with it.
 */
package com.ixvatra.wswx.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ShowOneImage;
import com.ixvatra.wswx.activity.square.adapter.CompleteTeacherAdapter;
import com.ixvatra.wswx.activity.square.adapter.OngoingTeacherAdapter;
import com.ixvatra.wswx.activity.square.adapter.TestingTeacherAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.interf.OnLoadMore;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.UploadPhotoUtil;
import com.ixvatra.wswx.utils.UploadPhotoUtil.OnUpLoadFinish;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.view.VerticalSeekBar;
import com.ixvatra.wswx.view.VerticalSeekBar.OnStopTracking;
import com.ixvatra.wswx.view.swipelistview.SwipeMenu;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuCreator;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuItem;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView.OnMenuItemClickListener;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.CampaignPhotoBean;
import com.ixvatra.wswx.wswxbean.CommentBean;
import com.ixvatra.wswx.wswxbean.CommnetResult;
import com.ixvatra.wswx.wswxbean.FuPanBean;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PractiseInfo;
import com.ixvatra.wswx.wswxbean.SignUpBean;
import com.ixvatra.wswx.wswxbean.UpdataStatusResult;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开展活动的
 */
public class CampaignBeginActivity extends BaseActivity implements
		OnClickListener, Callback, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
		OnVideoSizeChangedListener {
	/**
	 * The record from the "activity" extra. Its practise id keys every request and its status
	 * string picks the mode, so the extra must be present and carry a numeric status before
	 * findViews goes any further.
	 */
	private ActivityBean activity;
	private SwipeMenuListView lv_campaign_begin;
	private SwipeMenuCreator creator;
	/**
	 * Every sign-up loaded so far, shared by reference with whichever list adapter status 3 or 4
	 * created. Pages are appended here and removed rows are dropped in place, so the adapter sees
	 * each change once notifyDataSetChanged runs.
	 */
	private List<SignUpBean> allSignList;
	/**
	 * Holds only the page parsed most recently; its rows are copied into allSignList.
	 */
	private List<SignUpBean> tempSignList;
	private OngoingTeacherAdapter onGoingAdapter;
	private TestingTeacherAdapter onTestingAdapter;
	private CompleteTeacherAdapter onCompleteAdapter;
	private View headerView;
	private TextView nextTv;
	private TextView time;
	private TextView place;
	private TextView begintime;
	private VideoPagerAdapter pagerAdapter;
	/**
	 * One inflated page per video, in the same order as practiseInfo's video list, followed by a
	 * single "add video" page that stays last. Many checks compare an index with size() - 1 to
	 * skip that page, so video pages must always be inserted in front of it.
	 */
	private List<View> pagerViewList;
	private String videoUrl = "http://203.0.113.1/mp4files/7015000001041E4E/videohy.tc.qq.com/vkp.tc.qq.com/a0015193bxf.p203.1.mp4";
	private SurfaceHolder holder;
	private SurfaceView surfaceView;
	/**
	 * At most one player exists at a time: playVideo releases the old one before building the
	 * next, and onDestroy releases the last one.
	 */
	private MediaPlayer player;
	private SeekBar currentSeekBar;
	/**
	 * One timer serves every play. Its task is scheduled on the first onPrepared and then fires
	 * once a second until onDestroy cancels the timer.
	 */
	private Timer seekBarTimer = new Timer();
	private TimerTask seekBarTask;
	/**
	 * Cleared while the user drags the progress bar, so the timer ticks stop moving the thumb
	 * under the finger; set again when a drag ends while playing.
	 */
	private Boolean timerflag = true;
	private TextView currentNowTime;
	private TextView currentAllTime;
	private String hhStr, mmStr, ssStr;
	/**
	 * Scratch values for turning milliseconds into hh:mm:ss. Both the handler and onPrepared reuse
	 * them, and both run on the main thread, so they never overlap.
	 */
	private int hh, mm, ss;
	private Boolean isBigScreen = false;
	private AudioManager mAudioManager;
	/**
	 * Music stream volume and its maximum, read once in initVideoView. Each page's volume bar
	 * starts at Volume and is capped at maxVolume.
	 */
	private int Volume;
	private int maxVolume;
	private VerticalSeekBar currentsoundSeekBar;
	private int windowWidth;
	private int windowHeight;
	/**
	 * Replaced by the parsed status in findViews before anything reads it. Only 3, 4 and 5 have
	 * branches; any other value builds no list.
	 */
	private int activityType = 1;
	private Bitmap videoBitmap;
	private List<CampaignPhotoBean> photoList;
	private PhotoPagerAdapter photoAdapter;
	private ScrollView plsl_campaign;
	private DbUtils db;
	private ViewPager vp;
	private ViewPager photogv;
	private RelativeLayout rl_bottom;
	/**
	 * Page counter shared by getSignUpList and getComments. Each call increments it before
	 * sending, so the first request asks for page 1. Only one of the two methods runs for a given
	 * status, so their counts never mix.
	 */
	private int current = 0;
	private EmojiKeyboard mFaceRoot;
	private InputMethodManager mInputMethodManager;
	private Boolean mIsFaceShow;
	private EditText editt;
	private ImageButton expression_image;
	private List mFaceMapKeys;
	/**
	 * Thumbnail cache indexed by video pager position, with 10 slots. onDestroy sets it to null,
	 * and the background thumbnail code checks for null so it stops storing frames once the screen
	 * is gone.
	 */
	private Bitmap[] bitmaps = new Bitmap[10];
	private PractiseInfo practiseInfo;
	/**
	 * Backs the status 5 adapter. getComments appends server pages, and addComment appends a
	 * locally built entry after a post succeeds.
	 */
	private List<CommentBean> comments;
	/**
	 * Main-thread handler. Message 1 comes from the timer and moves the current progress bar and
	 * elapsed-time label. Message 2 comes from a thumbnail thread and shows bitmaps[current] in
	 * that page's preview image.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A tick already queued can arrive after onDestroy has released and nulled the
				// player; this skips it.
				if (player == null)
					break;
				currentSeekBar.setProgress(player.getCurrentPosition());
				int MSEL = player.getCurrentPosition();
				// Example: MSEL = 3,725,000 ms gives hh = 3725000/1000/60/60 = 1, mm = 3725/60 %
				// 60 = 2 and ss = 3725 % 60 = 5, shown as "01:02:05". Values of 10 or more are
				// printed without the leading zero.
				hh = MSEL / 1000 / 60 / 60;
				hhStr = (hh >= 10) ? hh + "" : "0" + hh;
				mm = MSEL / 1000 / 60 % 60;
				mmStr = (mm >= 10) ? mm + "" : "0" + mm;
				ss = MSEL / 1000 % 60;
				ssStr = (ss >= 10) ? ss + "" : "0" + ss;
				currentNowTime.setText(hhStr + ":" + mmStr + ":" + ssStr);
				break;
			case 2:
				// The bundle carries the pager index under "current" and falls back to 0 if it is
				// absent. The null check covers a page that has no preview view.
				ImageView img = (ImageView) pagerViewList.get(
						msg.getData().getInt("current", 0)).findViewById(
						R.id.videopic_campagin_header);
				if (img != null)
					img.setImageBitmap(bitmaps[msg.getData().getInt("current",
							0)]);
				break;
			}
		};
	};

	/**
	 * Supplies the root layout that BaseActivity places under its shared title bar.
	 */
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_campaign_begin, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {

	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	/**
	 * Setup runs in a fixed order. It reads the record, finds nextTv and rl_bottom, builds the
	 * header (which changes both), attaches the header, requests practise info, then builds the
	 * list for the status and asks for its first page.
	 */
	@Override
	protected void findViews() {
		super.findViews();
		activity = (ActivityBean) this.getIntent().getSerializableExtra(
				"activity");
		Log.e("activity", activity.getPractiseId());
		// Integer.parseInt throws on a non-numeric status, so the screen cannot open without a
		// numeric one.
		activityType = Integer.parseInt(activity.getStatus());
		lv_campaign_begin = (SwipeMenuListView) findViewById(R.id.lv_campaign_begin);
		baseLeftBtn.setBackgroundResource(R.drawable.back);
		baseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CampaignBeginActivity.this.finish();
			}
		});
		baseHeaderMiddleTextView.setText("传递正能量");
		baseRightBtn.setVisibility(View.GONE);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// An alpha of 51 out of 255 leaves the bottom bar's background about 20 percent opaque.
		rl_bottom.getBackground().setAlpha(51);
		nextTv = (TextView) findViewById(R.id.iv_organize);
		nextTv.setOnClickListener(this);
		
		plsl_campaign = (ScrollView) findViewById(R.id.plsl_campaign);
		// initHeaderView sets text on nextTv and hides rl_bottom for status 5, so it has to run
		// after both lookups above.
		initHeaderView();
		lv_campaign_begin.addHeaderView(headerView);
		// The request is asynchronous. The video and photo pagers stay empty until its callback
		// runs initVideoView and setPhotoGV.
		getPractiseInfo();
		
		// Each branch sets the adapter after the header was added, and statuses 3 and 4 then load
		// sign-up page 1.
		switch (activityType) {
		case 3:
			initGoingOnListView();
			getSignUpList();
			break;
		case 4:
			initTestingListView();
			getSignUpList();
			break;
		case 5:
			initCompleteListView();
			// The comment bar is set up only for status 5. mInputMethodManager, editt and
			// mFaceRoot exist only after this call, which is why the scroll listener below tests
			// the manager for null.
			setPopupWindow();
			getComments();
			break;
		}
		
		// Photo and video picks write records through this handle. They arrive only through
		// onActivityResult, after setup has finished.
		db = DBUtils.getDB(this);

		lv_campaign_begin
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// A finger-driven scroll hides the soft keyboard and the emoji panel. The
						// null check limits this to status 5, the only mode that sets
						// mInputMethodManager.
						if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
							if (mInputMethodManager != null) {
								mInputMethodManager.hideSoftInputFromWindow(
										editt.getWindowToken(), 0);
								mFaceRoot.setVisibility(View.GONE);
								mIsFaceShow = false;
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fills the fixed fields from the record, then hides sections by status. 3 hides the test
	 * count, the comment count and the completion block. 4 hides the time rows, the completion
	 * block and the comment count. 5 hides the join, time and begin rows, hides the bottom bar and
	 * links the review entry.
	 */
	private void initHeaderView() {

		headerView = mInflater.inflate(R.layout.campaign_header, null);
		begintime = (TextView) headerView
				.findViewById(R.id.begintime_campaignheader);
		place = (TextView) headerView.findViewById(R.id.place_campaignheader);
		time = (TextView) headerView.findViewById(R.id.time_campaignheader);
		begintime.setText("活动开始时间: " + activity.getStartTime());
		place.setText(activity.getPlace());
		time.setText(activity.getLimitTime() + "分钟");

		((TextView) headerView.findViewById(R.id.endtime_campaignheader))
				.setText("活动结束时间:");

		vp = (ViewPager) headerView.findViewById(R.id.vp_campaignheader);
		photogv = (ViewPager) headerView.findViewById(R.id.photovp_campaignheader);
		switch (activityType) {
		case 3:
			headerView.findViewById(R.id.testnum_campaignheader).setVisibility(
					View.GONE);
			headerView.findViewById(R.id.pl).setVisibility(View.GONE);
			headerView.findViewById(R.id.plline).setVisibility(View.GONE);
			headerView.findViewById(R.id.completell_campaignheader)
					.setVisibility(View.GONE);
			break;
		case 4:
			headerView.findViewById(R.id.timell_campaignheader).setVisibility(
					View.GONE);
			headerView.findViewById(R.id.timeline_campaignheader)
					.setVisibility(View.GONE);
			headerView.findViewById(R.id.completell_campaignheader)
					.setVisibility(View.GONE);
			headerView.findViewById(R.id.pl).setVisibility(View.GONE);
			headerView.findViewById(R.id.plline).setVisibility(View.GONE);
			// In status 4 the bottom button ends testing: onClick posts status "5" for this mode.
			nextTv.setText("测评结束，活动完成");
			break;
		case 5:
			headerView.findViewById(R.id.joinll_campaignheader).setVisibility(
					View.GONE);
			headerView.findViewById(R.id.timell_campaignheader).setVisibility(
					View.GONE);
			headerView.findViewById(R.id.timeline_campaignheader)
					.setVisibility(View.GONE);
			headerView.findViewById(R.id.beginline_campaignheader)
					.setVisibility(View.GONE);
			nextTv.setText("活动复盘");
			rl_bottom.setVisibility(View.GONE);

			// Opens ActivityReplay for the same practise, passing only its id under "practiseid".
			headerView.findViewById(R.id.fupan_campaignheader)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									CampaignBeginActivity.this,
									ActivityReplay.class);
							intent.putExtra("practiseid",
									activity.getPractiseId());
							startActivity(intent);
						}
					});
			break;
		}

	}

	/**
	 * Called from the practise-info callback, because it loops over practiseInfo's video list. It
	 * builds one page per video with controls routed to onClick, appends the add page, installs
	 * the pager, then loads the first thumbnail on a background thread.
	 */
	private void initVideoView() {

		pagerViewList = new ArrayList<View>();
		// "audio" is the audio service name, and stream 3 is AudioManager.STREAM_MUSIC, the stream
		// that media playback uses.
		mAudioManager = ((AudioManager) BaseApplication.getInstance()
				.getSystemService("audio"));
		Volume = this.mAudioManager.getStreamVolume(3);
		maxVolume = this.mAudioManager.getStreamMaxVolume(3);
		for (int i = 0; i < practiseInfo.getVideoList().size(); i++) {
			View headpageritem = mInflater.inflate(
					R.layout.videoitem_campaign_header, null);
			headpageritem.findViewById(R.id.vplay_campagin_header)
					.setOnClickListener(this);
			headpageritem.findViewById(R.id.play_campagin_header)
					.setOnClickListener(this);
			headpageritem.findViewById(R.id.pause_campagin_header)
					.setOnClickListener(this);
			headpageritem.findViewById(R.id.nosounds_campagin_header)
					.setOnClickListener(this);
			VerticalSeekBar sounds = (VerticalSeekBar) headpageritem
					.findViewById(R.id.sounds_campagin_header);
			sounds.setProgress(Volume);
			sounds.setMax(maxVolume);
			// When a drag on the vertical volume bar stops, the bar hides 2 seconds later. The
			// delayed task acts on currentsoundSeekBar, the bar of whichever page is current when
			// it fires. The mute button shows the bar again.
			sounds.setOnStopTracking(new OnStopTracking() {

				@Override
				public void onStop() {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							currentsoundSeekBar.setVisibility(View.GONE);
						}
					}, 2000);
				}
			});
			sounds.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// The volume changes live on every move of the bar; flag 0 keeps the system
					// volume panel from appearing.
					mAudioManager.setStreamVolume(3, seekBar.getProgress(), 0);
				}
			});
			headpageritem.findViewById(R.id.allscreen_campagin_header)
					.setOnClickListener(this);
			pagerViewList.add(headpageritem);
		}

		View addVideo = mInflater
				.inflate(R.layout.addvideo_campaginheader, null);
		addVideo.findViewById(R.id.addtext).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// bitmaps holds 10 slots and is indexed by pager position, so a video
						// index of 10 or more would go past the array. This guard stops adding
						// once ten videos exist.
						if (bitmaps == null || practiseInfo.getVideoList().size() >= 10)
							return;
						Intent intent = new Intent(CampaignBeginActivity.this,
								UpPhotoSelectWay.class);
						intent.putExtra("uptype", 2);
						// Passes the number of existing video pages: the list size minus the add
						// page.
						intent.putExtra("num", pagerViewList.size() - 1);
						startActivityForResult(intent, 1);
					}
				});
		// The add page is appended last, so its index is always size() - 1.
		pagerViewList.add(addVideo);

		pagerAdapter = new VideoPagerAdapter(pagerViewList);
		vp.setAdapter(pagerAdapter);

		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				// Selecting the add page skips both the widget rebinding and the thumbnail load.
				if (position != pagerViewList.size() - 1) {
					getCurrentView();
					// Grabbing a frame can block on a network read, so it runs on a worker thread
					// after a 2 second pause, and the result reaches the UI through message 2.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							getVideoImage(position);
						}
					}).start();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any swipe pauses playback and restores the current page's preview, play button
				// and progress display. The player is kept, and the next playVideo releases it.
				if (player != null)
					player.pause();
				if (vp.getCurrentItem() != pagerViewList.size() - 1) {
					pagerViewList.get(vp.getCurrentItem())
							.findViewById(R.id.videopic_campagin_header)
							.setVisibility(View.VISIBLE);
					pagerViewList.get(vp.getCurrentItem())
							.findViewById(R.id.vplay_campagin_header)
							.setVisibility(View.VISIBLE);

					if (currentSeekBar != null)
						currentSeekBar.setProgress(0);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// ViewPager does not call onPageSelected for the page it shows first, so the first page is
		// wired and thumbnailed here.
		getCurrentView();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getVideoImage(vp.getCurrentItem());
			}
		}).start();
	}

	/**
	 * Runs off the main thread. It fills a cache slot once, using a local video's path as stored
	 * and prefixing a server path with PHOTOBASESTRING. It then posts message 2 for that index
	 * whether the slot was filled now or earlier. Any exception while looking up the video or
	 * building the frame returns without posting.
	 */
	private void getVideoImage(int current) {
		if (bitmaps != null) {
			if (bitmaps[current] == null) {

				try {
					if (practiseInfo.getVideoList().get(current).getIsLoc()) {
						videoBitmap = createVideoThumbnail(practiseInfo
								.getVideoList().get(current).getPath1());
					} else
						videoBitmap = createVideoThumbnail(WswxConstant.PHOTOBASESTRING
								+ practiseInfo.getVideoList().get(current)
										.getPath1());
				} catch (Exception e) {
					return;
				}
				// onDestroy can null the cache while the frame is being fetched; this second check
				// keeps that case from storing into it.
				if (bitmaps == null) {
					return;
				}
				bitmaps[current] = videoBitmap;
			}

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("current", current);
			msg.setData(bundle);
			msg.what = 2;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * The adapter is built only when none exists yet. The PhotoPagerAdapter constructor appends an
	 * "add" placeholder to photoList, so building it twice on one list would leave two
	 * placeholders. With 3 or fewer entries, placeholder included, the grid gets the shorter
	 * height.
	 */
	private void setPhotoGV() {
		if (photoList == null) {
			photoList = new ArrayList<CampaignPhotoBean>();
		}
		if (photoAdapter == null)
			photoAdapter = new PhotoPagerAdapter(photoList);
		photogv.setAdapter(photoAdapter);
		if(photoList.size()<=3)
		{
			LayoutParams params = (LayoutParams) photogv.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.photoheight1_campaign);
			photogv.setLayoutParams(params);
		}
	}

	/**
	 * Builds the status 3 list. The swipe menu appears only when the saved role code is "1", which
	 * is also the default when nothing is saved; the click handler is set for every role.
	 */
	private void initGoingOnListView() {
		lv_campaign_begin.setIsOnlyListview(true);
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						CampaignBeginActivity.this);
				openItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9,
						0x3F,
						0x25
				)));
				// The 90 dp button width is converted to pixels for this screen's density.
				openItem.setWidth(Utils.dip2px(CampaignBeginActivity.this, 90));
				openItem.setTitle("移除");
				openItem.setTitleSize(16);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		
		if(mSharedPrefreence.getString("wswxuserrolecode", "1").equals("1"))
		{
			lv_campaign_begin.setMenuCreator(creator);
		}
		lv_campaign_begin
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position, SwipeMenu menu,
							int index) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("practiseId",
								activity.getPractiseId());
						params.addBodyParameter("teaId", mSharedPrefreence.getString("wswxid",""));
						// The id comes from the tapped row. The row leaves allSignList only after
						// the server reports success; a failed request leaves the list as it was.
						params.addBodyParameter("stuId", allSignList.get(position).getUser_id());
						WswxHttpUtils.send(HttpMethod.POST, WswxConstant.REMOVESTU,
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										allSignList.remove(position);
										onGoingAdapter.notifyDataSetChanged();
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
									}
								});
						return false;
					}

				});
		allSignList = new ArrayList<SignUpBean>();
		onGoingAdapter = new OngoingTeacherAdapter(this, mInflater,
				allSignList, this.getBitmapUtilsInstance());
		lv_campaign_begin.setAdapter(onGoingAdapter);
		// Each load-more request fetches the next page, because getSignUpList increments current
		// first.
		onGoingAdapter.setOnLoadMoreListener(new OnLoadMore() {

			@Override
			public void loadMore() {
				getSignUpList();
			}
		});

	}

	/**
	 * Posts the practise id. On success it parses the outer envelope, then its result string into
	 * practiseInfo, builds the video pager and fills the header counts for the status. A failed
	 * request only logs, and both pagers then stay empty.
	 */
	private void getPractiseInfo()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("practiseId", activity.getPractiseId());
		WswxHttpUtils.send(HttpMethod.POST, WswxConstant.GETPRACTISEINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						HttpResultBean result = JSONObject.parseObject(
								arg0.result, HttpResultBean.class);
						practiseInfo = JSONObject.parseObject(result.getResult(),
								PractiseInfo.class);
						TextView joinText = (TextView) headerView
								.findViewById(R.id.join_campaignheader);	
						
						// This must follow the assignment above, because initVideoView reads the
						// video list.
						initVideoView();
						switch (activityType) {
						case 3:
							joinText.setText("参加活动人员: "
									+ practiseInfo.getJoinCount());
							photoList = practiseInfo.getPhotoList();
							setPhotoGV();
							break;
						case 4:
							joinText.setText("参加活动人员: "
									+ practiseInfo.getJoinCount());
							((TextView) headerView
									.findViewById(R.id.testnum_campaignheader))
									.setText("已完成测评: "
											+ practiseInfo.getEvaluationCount());
							photoList = practiseInfo.getPhotoList();
							setPhotoGV();
							break;
						// Status 5 shows the join count on both people labels and the evaluation
						// count on both test labels. The end time is replaced only when the close
						// time is non-null.
						case 5:
							((TextView) headerView.findViewById(R.id.pl))
									.setText("共有"
											+ practiseInfo.getCommentCount()
											+ "条评论");
							((TextView) headerView
									.findViewById(R.id.joincount_campaignheader))
									.setText("活动人数:"
											+ practiseInfo.getJoinCount());
							((TextView) headerView
									.findViewById(R.id.joincount2_campaignheader))
									.setText("实际参加人数:"
											+ practiseInfo.getJoinCount());
							((TextView) headerView
									.findViewById(R.id.testcount_campaignheader))
									.setText("自评人数:"
											+ practiseInfo.getEvaluationCount());
							((TextView) headerView
									.findViewById(R.id.testcount2_campaignheader))
									.setText("老师测评人数:"
											+ practiseInfo.getEvaluationCount());

							if (practiseInfo.getClose_time() != null) {
								((TextView) headerView
										.findViewById(R.id.endtime_campaignheader))
										.setText("活动结束时间:"
												+ practiseInfo.getClose_time());
							}
							photoList = practiseInfo.getPhotoList();
							setPhotoGV();
							break;
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("onFailure", arg1);
					}
				});
	}
	
	/**
	 * Sends the practise id and the next page number. On success it parses the results array and
	 * appends it, then refreshes the adapter for status 3 or 4. A null page adds nothing but still
	 * triggers the refresh.
	 */
	private void getSignUpList() {
		current++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("practiseId", activity.getPractiseId());
		params.addBodyParameter("pageNum", current + "");
		WswxHttpUtils.send(HttpMethod.POST, WswxConstant.GETSIGNLIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.e("getSignUpList", "getSignUpList" + info.result);
						HttpResultBean result = JSONObject.parseObject(
								info.result, HttpResultBean.class);
						tempSignList = JSONArray.parseArray(result.getResults(),
								SignUpBean.class);
						if (allSignList == null) {
							allSignList = new ArrayList<SignUpBean>();
						}
						if (tempSignList != null)
							allSignList.addAll(tempSignList);
						if (activityType == 3) {
							onGoingAdapter.notifyDataSetChanged();
						} else if (activityType == 4) {
							onTestingAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("onFailure", arg1);
					}
				});

	}

	/**
	 * Builds the status 4 list the same way as status 3 and adds a row tap that opens
	 * EvaluationActivity for one student.
	 */
	private void initTestingListView() {
		lv_campaign_begin.setIsOnlyListview(true);
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						CampaignBeginActivity.this);
				openItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9,
						0x3F,
						0x25
				)));
				openItem.setWidth(Utils.dip2px(CampaignBeginActivity.this, 90));
				openItem.setTitle("移除");
				openItem.setTitleSize(16);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		if(mSharedPrefreence.getString("wswxuserrolecode", "1").equals("1"))
		{
			lv_campaign_begin.setMenuCreator(creator);
		}

		if (allSignList == null) {
			allSignList = new ArrayList<SignUpBean>();
		}
		onTestingAdapter = new TestingTeacherAdapter(this, mInflater, allSignList,this.getBitmapUtilsInstance());
		lv_campaign_begin.setAdapter(onTestingAdapter);
		onTestingAdapter.setOnLoadMore(new OnLoadMore() {

			@Override
			public void loadMore() {
				getSignUpList();
			}
		});

		lv_campaign_begin.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(CampaignBeginActivity.this,
						EvaluationActivity.class);
				intent.putExtra("activity", activity);
				// Position 0 is the header view, so the list index is arg2 - 1. Example: tapping
				// the first student gives arg2 = 1 and reads allSignList.get(0).
				intent.putExtra("stu", (Serializable) allSignList.get(arg2 - 1));
				// onActivityResult switches on the result code, not the request code; a returning
				// result code of 5 updates the evaluated count in the header.
				startActivityForResult(intent, 5);
			}
		});

		lv_campaign_begin
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position, SwipeMenu menu,
							int index) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("practiseId",
								activity.getPractiseId());
						params.addBodyParameter("teaId", mSharedPrefreence.getString("wswxid",""));
						params.addBodyParameter("stuId", allSignList.get(position).getUser_id());
						WswxHttpUtils.send(HttpMethod.POST, WswxConstant.REMOVESTU,
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										allSignList.remove(position);
										onTestingAdapter.notifyDataSetChanged();
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
									}
								});
						return false;
					}

				});

	}

	/**
	 * Builds the status 5 list, backed by comments and loading further pages through getComments.
	 * No swipe menu is installed.
	 */
	private void initCompleteListView() {
		lv_campaign_begin.setIsOnlyListview(true);
		comments = new ArrayList<CommentBean>();
		onCompleteAdapter = new CompleteTeacherAdapter(this, mInflater,
				comments);
		onCompleteAdapter.setOnLoadMore(new OnLoadMore() {

			@Override
			public void loadMore() {
				getComments();
			}
		});
		lv_campaign_begin.setAdapter(onCompleteAdapter);
	}

	/**
	 * Rebinds the current page's widgets and hides its preview and play button. It then releases
	 * any earlier player, builds a new one that draws on this page's surface, and prepares it. A
	 * path containing "upload" is treated as server-relative and prefixed; any other path, such as
	 * a local file from addVideo, is used as it is.
	 */
	private void playVideo() {
		getCurrentView();
		pagerViewList.get(vp.getCurrentItem())
				.findViewById(R.id.videopic_campagin_header)
				.setVisibility(View.GONE);
		pagerViewList.get(vp.getCurrentItem())
				.findViewById(R.id.vplay_campagin_header)
				.setVisibility(View.GONE);
		surfaceView = (SurfaceView) pagerViewList.get(vp.getCurrentItem())
				.findViewById(R.id.surface_campagin_header);
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.reset();
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// This surface type is needed for video on Android versions before API 11 and is ignored
		// on later ones.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);

		try {
			Uri uri;
			if (practiseInfo.getVideoList().get(vp.getCurrentItem()).getPath1()
					.contains("upload")) {
				uri = Uri.parse(WswxConstant.PHOTOBASESTRING
						+ practiseInfo.getVideoList().get(vp.getCurrentItem())
								.getPath1());
			} else {
				uri = Uri.parse(practiseInfo.getVideoList()
						.get(vp.getCurrentItem()).getPath1());
			}
			player.setDataSource(this, uri);
			player.setDisplay(holder);
			// An asynchronous prepare; onPrepared then starts playback and sets the seek bar max to
			// the duration in ms.
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when only the add page exists. Otherwise it points the current* fields at the
	 * current page's widgets, so the timer, onPrepared and the mute button act on that page.
	 * Dragging the progress bar clears timerflag, and releasing it while playing seeks to the
	 * thumb position in milliseconds.
	 */
	private void getCurrentView() {
		if (pagerViewList == null || pagerViewList.size() == 1)
			return;
		currentSeekBar = (SeekBar) pagerViewList.get(vp.getCurrentItem())
				.findViewById(R.id.progress_campagin_header);

		currentNowTime = (TextView) pagerViewList.get(vp.getCurrentItem())
				.findViewById(R.id.nowtime_capagin_header);

		currentAllTime = (TextView) pagerViewList.get(vp.getCurrentItem())
				.findViewById(R.id.alltime_capagin_header);

		currentsoundSeekBar = (VerticalSeekBar) pagerViewList.get(
				vp.getCurrentItem()).findViewById(R.id.sounds_campagin_header);

		currentSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null && player.isPlaying()) {
					/* 将mediaPlayer移动到指定位置 */
					player.seekTo(seekBar.getProgress());
					/* 使用MediaPlayer.prepare()同步准备 */
					try {
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					timerflag = true;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				timerflag = false;
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	/**
	 * One handler serves the bottom button and the controls on every video page, told apart by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_organize:
			// Status 3 posts status "4". When the reply's success field equals "true", the record
			// takes the new status and this screen restarts with it and finishes, so only one copy
			// stays on the back stack. Any other value shows the returned error message.
			if (activityType == 3) {
				RequestParams request = new RequestParams();
				request.addBodyParameter("practiseId", activity.getPractiseId());
				request.addBodyParameter("status", "4");
				WswxHttpUtils.send(HttpMethod.POST, WswxConstant.UPDATESTATUS,
						request, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Log.e("onSuccess", arg0.result);
								if (arg0.result != null) {
									UpdataStatusResult result = JSONObject
											.parseObject(arg0.result,
													UpdataStatusResult.class);
									if (result.getResult().getSuccess()
											.equals("true")) {
										activity.setStatus("4");
										Intent intent = new Intent(
												CampaignBeginActivity.this,
												CampaignBeginActivity.class);
										intent.putExtra("activity", activity);
										startActivity(intent);
										finish();
									} else
										Toast.makeText(
												CampaignBeginActivity.this,
												result.getResult()
														.getErrorMsg(),
												2).show();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}
						});
			} else if (activityType == 4) {
				Log.e("practiseId", activity.getPractiseId() + "--");
				Log.e("status", 5 + "--");
				RequestParams request = new RequestParams();
				request.addBodyParameter("practiseId", activity.getPractiseId());
				request.addBodyParameter("status", "5");
				WswxHttpUtils.send(HttpMethod.POST, WswxConstant.UPDATESTATUS,
						request, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Log.e("onSuccess", arg0.result);
								if (arg0.result != null) {
									UpdataStatusResult result = JSONObject
											.parseObject(arg0.result,
													UpdataStatusResult.class);
									if (result.getResult().getSuccess()
											.equals("true")) {
										activity.setStatus("5");
										Intent intent = new Intent(
												CampaignBeginActivity.this,
												CampaignBeginActivity.class);
										intent.putExtra("activity", activity);
										startActivity(intent);
										finish();
									} else
										Toast.makeText(
												CampaignBeginActivity.this,
												result.getResult()
														.getErrorMsg(),
												2).show();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Log.e("onFailure", arg1);
							}
						});
			}
			break;
		case R.id.vplay_campagin_header:
			playVideo();
			break;
		case R.id.play_campagin_header:
			// Resumes only an existing, paused player; the first play goes through the preview
			// button, which builds one.
			if (player != null && player != null && !player.isPlaying())
				player.start();
			break;
		case R.id.pause_campagin_header:
			if (player != null && player.isPlaying())
				player.pause();
			break;
		case R.id.nosounds_campagin_header:
			// Only shows the volume bar; the bar hides itself 2 seconds after a drag on it ends.
			currentsoundSeekBar.setVisibility(View.VISIBLE);
			break;
		case R.id.allscreen_campagin_header:
			
			// Passes the current video to an outside viewer with the VIEW action and the video/mp4
			// type. setAction replaces the action that the constructor set.
			Intent it = new Intent("com.cooliris.media.MovieView");
			it.setAction("android.intent.action.VIEW");
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String path = practiseInfo.getVideoList().get(vp.getCurrentItem()).getPath1();
			// The same rule as playVideo: a path containing "upload" gets the server prefix.
			Uri data = Uri.parse(path.contains("upload") ? WswxConstant.PHOTOBASESTRING + path : path);
			it.setDataAndType(data, "video/mp4");
			startActivity(it);
			break;
		}
	}

	/**
	 * Adds the fullscreen flag before the base window setup runs when isBigScreen is set, which
	 * only changeScreen does.
	 */
	@Override
	protected void setWindow() {
		if (isBigScreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.setWindow();
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Switches to landscape once; later calls do nothing while isBigScreen stays true.
	 */
	private void changeScreen() {
		if (!isBigScreen) {
			isBigScreen = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			FrameLayout fl = (FrameLayout) pagerViewList.get(
					vp.getCurrentItem()).findViewById(
					R.id.screenfl__campagin_header);
			LayoutParams params = (LinearLayout.LayoutParams) vp
					.getLayoutParams();

			params.height = windowWidth;
			vp.setLayoutParams(params);

			LayoutParams params2 = (LinearLayout.LayoutParams) fl
					.getLayoutParams();
			params2.height = windowWidth - Utils.dip2px(this, 30);
			fl.setLayoutParams(params);

			hiddenHeaderView();
		}
	}

	/**
	 * Takes one frame with MediaMetadataRetriever. Any failure leaves the result null, and the
	 * retriever is released on every path.
	 */
	@SuppressLint("NewApi")
	private Bitmap createVideoThumbnail(String url) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = Images.Thumbnails.MINI_KIND;
		try {
			// The overload with a header map accepts network URLs; the single-string overload used
			// on older versions takes a file path.
			if (Build.VERSION.SDK_INT >= 14) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}

		if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * The surface callbacks do nothing, because playVideo sets the display on the holder directly.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder hodler, int i, int j, int k) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Shows prebuilt views from a list it holds by reference, adding and removing them as the
	 * pager asks. addVideo still installs a new adapter after inserting a page.
	 */
	public class VideoPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public VideoPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, so isViewFromObject can compare by
			// identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Lays out the photo list as grid pages: page 0 shows the first 6 entries and page 1 shows the
	 * rest. Example: 7 photos plus the placeholder make 8 entries, so getCount is 2, page 0 shows
	 * entries 0 to 5 and page 1 shows 6 and 7.
	 */
	public class PhotoPagerAdapter extends PagerAdapter {
		private List<CampaignPhotoBean> photoList;

		public PhotoPagerAdapter(List<CampaignPhotoBean> photoList) {
			this.photoList = photoList;
			CampaignPhotoBean bean = new CampaignPhotoBean();
			bean.setPath1("add");
			// The constructor changes the caller's list by appending the "add" entry. addPhoto
			// removes that entry before appending and relies on a new adapter to put it back.
			photoList.add(bean);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mInflater.inflate(R.layout.gridview_practise, null);
			GridView gridview = (GridView) view.findViewById(R.id.gv_campaign);
			if (position == 0) {
					if(photoList.size()>6)
					{
						gridview.setAdapter(new PhotoGridAdapter(photoList.subList(0, 6)));
					}else
					{
						gridview.setAdapter(new PhotoGridAdapter(photoList));
					}
			} else {
					// subList is a view of photoList, so a row removed through this page's grid
					// adapter also shrinks the shared list.
					gridview.setAdapter(new PhotoGridAdapter(photoList.subList(6, photoList.size())));
			}
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// Two pages at most; entries past the first 6 all go on page 1.
			return photoList.size() > 6 ? 2 : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Binds one grid page. A row can be the "add" placeholder, which opens the picker and has no
	 * delete button, or a new pick still needing upload. It can also be an existing row shown from
	 * its local file or from the server path.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		private List<CampaignPhotoBean> tempphotoList;

		public PhotoGridAdapter(List<CampaignPhotoBean> photoList) {
			this.tempphotoList = photoList;
		}

		@Override
		public int getCount() {
			return tempphotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return tempphotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private ImageView photo;
			private ImageView del_campaignphoto;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.campaignphotoitem,
						null);
				vh.photo = (ImageView) convertView
						.findViewById(R.id.iv_campaignphoto);
				vh.del_campaignphoto = (ImageView) convertView.findViewById(R.id.del_campaignphoto);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The placeholder is recognised by path1 being exactly "add"; a null path1 is treated
			// as an ordinary photo.
			if (tempphotoList.get(position).getPath1() != null
					&& tempphotoList.get(position).getPath1().equals("add")) {
				vh.photo.setImageResource(R.drawable.addphoto_campaign);
				vh.del_campaignphoto.setVisibility(View.GONE);
				vh.photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CampaignBeginActivity.this,
								UpPhotoSelectWay.class);
						intent.putExtra("uptype", 1);
						// Passes the number of real photos: the list size minus the placeholder.
						intent.putExtra("num", photoList.size() - 1);
						startActivityForResult(intent, 1);
					}
				});
			} else {
				vh.del_campaignphoto.setVisibility(View.VISIBLE);
				if (tempphotoList.get(position).getIsneedupload()) {
					// The flag is cleared before the upload starts, so binding the row again later
					// shows it but does not upload it a second time.
					tempphotoList.get(position).setIsneedupload(false);
					getBitmapUtilsInstance().display(vh.photo,
							tempphotoList.get(position).getLocurl());
					// The row index here is relative to this page's list. The finish callback
					// writes the server path and id back at that same index.
					UploadPhotoUtil upload = new UploadPhotoUtil(
							CampaignBeginActivity.this, convertView,
							tempphotoList.get(position).getLocurl(), position,
							activity.getPractiseId(), "1");
					upload.setOnUpLoadFinish(new OnUpLoadFinish() {

						@Override
						public void finish(int postion,String url,String id) {
							tempphotoList.get(postion).setPath1(url);
							tempphotoList.get(postion).setId(id);
						}
					});
					upload.startUpLoad();
					vh.photo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CampaignBeginActivity.this, ShowOneImage.class);
							intent.putExtra("bigUrl", tempphotoList.get(position)
									.getLocurl());
							intent.putExtra("smallUrl", tempphotoList.get(position)
									.getLocurl());
							intent.putExtra("iswswx", true);
							startActivity(intent);
						}
					});

				} else {
					// Rows shown from a local file get no delete handler; only rows with a server
					// path can be deleted here.
					if(tempphotoList.get(position).getLocurl()!=null)
					{
						getBitmapUtilsInstance().display(vh.photo, tempphotoList.get(position).getLocurl());
					}else
					{
						getBitmapUtilsInstance().display(vh.photo, WswxConstant.PHOTOBASESTRING
								+ tempphotoList.get(position).getPath1());
						vh.del_campaignphoto.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								RequestParams params = new RequestParams();
								params.addBodyParameter("attachmentId", tempphotoList.get(position).getId());
								params.addBodyParameter("attachmentType", "1");
								// Posts the attachment id with attachment type "1". On success the
								// row is removed and the photo adapter is set again, so the pager
								// page count is worked out anew.
								WswxHttpUtils.send(HttpMethod.POST, WswxConstant.DELETEFILE, params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										Log.e("onSuccess", "onSuccess"+info.result);
										tempphotoList.remove(position);
										notifyDataSetChanged();
										photogv.setAdapter(photoAdapter);
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										Log.e("onFailure", "onFailure"+msg);
									}
								});
							}
						});
						vh.photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CampaignBeginActivity.this, ShowOneImage.class);
								intent.putExtra("bigUrl", WswxConstant.PHOTOBASESTRING + tempphotoList.get(position)
										.getPath1());
								intent.putExtra("smallUrl", WswxConstant.PHOTOBASESTRING + tempphotoList.get(position)
										.getPath1());
								intent.putExtra("iswswx", true);
								startActivity(intent);
							}
						});
					}
					
				}

			}
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			Log.e("PhotoGridAdapter.this.tempphotoList", tempphotoList.size()+"--");
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Sets up the status 5 comment bar. The emoji keyboard types into and deletes from editt,
	 * tapping editt or the panel hides the panel, and the send icon posts the text.
	 */
	private void setPopupWindow() {
		plsl_campaign.setVisibility(View.VISIBLE);
		editt = (EditText) findViewById(R.id.edit_pinlun);

		editt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceRoot.setVisibility(View.GONE);
			}
		});

		mFaceRoot = (EmojiKeyboard) findViewById(R.id.face_input_edit);
		mFaceRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceRoot.setVisibility(View.GONE);

			}
		});
		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {

			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(editt, res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(editt);
			}
		});

		// The panel starts hidden, and the toggle below flips this flag.
		mIsFaceShow = false;

		final ImageView send = (ImageView) findViewById(R.id.text_image);
		expression_image = (ImageButton) findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		expression_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard is hidden before the panel is shown. When the panel was hidden, the
				// main thread waits 80 ms before showing it.
				Set<String> keySet = BaseApplication.getInstance().getFaceMap()
						.keySet();
				mFaceMapKeys = new ArrayList<String>();
				mFaceMapKeys.addAll(keySet);

				mInputMethodManager.hideSoftInputFromWindow(
						editt.getWindowToken(), 0);

				if (mIsFaceShow == false) {
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot.setVisibility(View.VISIBLE);

					mIsFaceShow = true;
				} else {
					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = false;
				}
			}
		});

		// 输入框里面内容发生改变的时候回调的方法
		editt.addTextChangedListener(new TextWatcher() {
			// Holds the newest text. onTextChanged runs before afterTextChanged for the same edit,
			// so it is set before afterTextChanged reads it.
			String str;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				str = s + "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text switches the send icon to its second image; empty text switches
				// it back.
				if (str.length() > 0) {
					send.setBackgroundResource(R.drawable.fasong2);
				} else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});

		findViewById(R.id.text_image).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comment(editt.getText().toString());
			}
		});
	}

	/**
	 * Sends the user id, practise id and next page number, then appends the returned comments and
	 * refreshes the list. A null page appends nothing.
	 */
	private void getComments() {
		current++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", mSharedPrefreence.getString("wswxid", ""));
		params.addBodyParameter("practiseId", activity.getPractiseId());
		params.addBodyParameter("pageNum", current + "");
		WswxHttpUtils.send(HttpMethod.POST, WswxConstant.GETCOMMNET, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						CommnetResult result = JSONObject.parseObject(
								info.result, CommnetResult.class);
						List<CommentBean> tempcomments = result.getResults();
						if (comments == null) {
							comments = new ArrayList<CommentBean>();
						}
						if (tempcomments != null) {
							comments.addAll(tempcomments);
						}
						onCompleteAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("onFailure", msg+"---");
					}
				});

	}

	/**
	 * Builds the new comment locally from the text, the current time and the saved id and
	 * nickname. It then appends the comment and scrolls the list toward the end, without reloading
	 * from the server.
	 */
	private void addComment(String str) {
		CommentBean comment = new CommentBean();
		comment.setComment(str);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// DateFormat.format accepts a Number and reads it as epoch milliseconds.
		comment.setComment_time(format.format(System.currentTimeMillis()));
		comment.setComment_user_id(mSharedPrefreence.getString("wswxid", ""));
		comment.setComment_user_name(mSharedPrefreence.getString("nickname", ""));

		comments.add(comment);
		onCompleteAdapter.notifyDataSetChanged();
		lv_campaign_begin.setSelection(comments.size()-1);
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaplayer) {

	}

	/**
	 * Starts playback once preparing finishes, sets the bar maximum to the duration in
	 * milliseconds so progress equals position, and shows the total time formatted like the
	 * handler does. The timer task is created only on the first prepare and is reused by later
	 * plays.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		player.start();
		currentSeekBar.setMax(player.getDuration());
		currentAllTime.setVisibility(View.VISIBLE);
		currentNowTime.setVisibility(View.VISIBLE);

		int MSEL = player.getDuration();

		hh = MSEL / 1000 / 60 / 60;
		hhStr = (hh >= 10) ? hh + "" : "0" + hh;
		mm = MSEL / 1000 / 60 % 60;
		mmStr = (mm >= 10) ? mm + "" : "0" + mm;
		ss = MSEL / 1000 % 60;
		ssStr = (ss >= 10) ? ss + "" : "0" + ss;

		currentAllTime.setText(hhStr + ":" + mmStr + ":" + ssStr);

		// A TimerTask can be scheduled only once, and a second schedule throws
		// IllegalStateException, hence the null check.
		if (seekBarTask == null) {
			seekBarTask = new TimerTask() {

				@Override
				public void run() {
					if (timerflag)
						myHandler.sendEmptyMessage(1);
				}
			};
			// The first tick fires at once and then every 1000 ms on the timer thread, which is
			// why the update goes through the handler.
			seekBarTimer.schedule(seekBarTask, 0, 1000);
		}

	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {

		return false;
	}

	/**
	 * Returning false means the player then calls onCompletion, which does nothing here.
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	/**
	 * Switches on the result code: 1 brings a list of picked photos, 2 a camera photo path, 3 and
	 * 4 a video path, and 5 a finished evaluation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			if (data != null) {
				List<PhotoInfo> chooseList = (List<PhotoInfo>) data
						.getSerializableExtra("photoList");
				addPhoto(chooseList);
			}
			break;
		case 2:
			if (data != null) {
				Log.e("arg2.getSerializableExtra()",
						(String) data.getSerializableExtra("photograph"));
				List<PhotoInfo> cameraList = new ArrayList<PhotoInfo>();
				String photograph = (String) data
						.getSerializableExtra("photograph");
				PhotoInfo photo = new PhotoInfo();
				photo.setPath_absolute(photograph);
				cameraList.add(photo);
				addPhoto(cameraList);
			}
			break;
		case 3:
			if (data != null) {
				String videopath = (String) data
						.getSerializableExtra("videopath");
				if (videopath != null) {
					addVideo(videopath);
				}
			}
			break;
		case 4:
			if(data!=null)
			{
				String locvideopath = (String) data
						.getSerializableExtra("videopath");
				if (locvideopath != null) {
					addVideo(locvideopath);
				}
			}
			break;
		case 5:
			// Shows the count loaded at startup plus one; for example "4" is shown as 5. The count
			// must be a numeric string.
			if (practiseInfo.getEvaluationCount() != null) {
				((TextView) headerView
						.findViewById(R.id.testnum_campaignheader))
						.setText("已测评: "
								+ (Integer.parseInt(practiseInfo
										.getEvaluationCount()) + 1));
			}
			break;
		}

	}

	/**
	 * Needs photoList from setPhotoGV, whose last entry is the placeholder. Example: 2 photos plus
	 * the placeholder, then 5 picked: the removal leaves 2 and the loop brings it to 7, which
	 * switches to the taller height. The new adapter adds the placeholder back for 8, and since 8
	 * is more than 6, page 1 is selected.
	 */
	private void addPhoto(List<PhotoInfo> chooseList) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		// Drops the trailing "add" entry so the new photos come before it once the new adapter
		// appends it again.
		photoList.remove(photoList.size() - 1);
		for (int i = 0; i < chooseList.size(); i++) {
			CampaignPhotoBean bean = new CampaignPhotoBean();
			bean.setIsneedupload(true);
			bean.setLocurl(chooseList.get(i).getPath_absolute());
			photoList.add(bean);
			FuPanBean fupan = new FuPanBean();
			fupan.setFilepath(chooseList.get(i).getPath_absolute());
			fupan.setFiletype("1");
			fupan.setPractiseid(activity.getPractiseId());
			fupan.setTime(formatter.format(System.currentTimeMillis()));
			DBUtils.addFuPan(db, fupan);
		}
		// This count does not yet include the placeholder.
		if(photoList.size()>=3)
		{
			LayoutParams params = (LayoutParams) photogv.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.photoheight2_campaign);
			photogv.setLayoutParams(params);
		}
		photoAdapter = new PhotoPagerAdapter(photoList);
		photogv.setAdapter(photoAdapter);
		// The new adapter has already added the placeholder, so this count includes it.
		if(photoList.size()<=6)
		{
			photogv.setCurrentItem(0);
		}else
		{
			photogv.setCurrentItem(1);
		}
		
	}

	/**
	 * Builds a video page like initVideoView does, but here the volume is applied when a drag ends
	 * and the page has no mute handler. It inserts the page before the add page, moves to it and
	 * uploads the file. It also appends a local entry to the video list, fetches its thumbnail and
	 * records the file locally.
	 */
	private void addVideo(String path) {
		View headpageritem = mInflater.inflate(
				R.layout.videoitem_campaign_header, null);
		headpageritem.findViewById(R.id.vplay_campagin_header)
				.setOnClickListener(this);
		headpageritem.findViewById(R.id.play_campagin_header)
				.setOnClickListener(this);
		headpageritem.findViewById(R.id.pause_campagin_header)
				.setOnClickListener(this);
		SeekBar sounds = (SeekBar) headpageritem
				.findViewById(R.id.sounds_campagin_header);
		sounds.setProgress(Volume);
		sounds.setMax(maxVolume);
		sounds.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mAudioManager.setStreamVolume(3, seekBar.getProgress(), 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		headpageritem.findViewById(R.id.allscreen_campagin_header)
				.setOnClickListener(this);
		// The page goes in front of the add page and the video entry is appended to the list, so
		// page i still matches video i. Example: with 2 videos, [v0, v1, add] becomes [v0, v1, v2,
		// add], and item size - 2 = 2 is the new page.
		pagerViewList.add(pagerViewList.size() - 1, headpageritem);
		videoUrl = path;

		pagerAdapter = new VideoPagerAdapter(pagerViewList);
		vp.setAdapter(pagerAdapter);
		vp.setCurrentItem(pagerViewList.size() - 2);

		UploadPhotoUtil upload = new UploadPhotoUtil(this, headpageritem, path,
				activity.getPractiseId(), "2");
		upload.startUpLoad();

		// isLoc marks the entry as a local file, so getVideoImage reads its path without the
		// server prefix.
		CampaignPhotoBean bean = new CampaignPhotoBean();
		bean.setPath1(path);
		bean.setIsLoc(true);
		practiseInfo.getVideoList().add(bean);
		// The pager already shows the new page, so the background thread reads its index and fills
		// its thumbnail without the 2 second pause.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getVideoImage(vp.getCurrentItem());
			}
		}).start();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		FuPanBean fupan = new FuPanBean();
		fupan.setFilepath(path);
		fupan.setFiletype("2");
		fupan.setPractiseid(activity.getPractiseId());
		fupan.setTime(formatter.format(System.currentTimeMillis()));
		DBUtils.addFuPan(db, fupan);
	}

	/**
	 * Posts the commenter id, practise id, display name and text. Only on success is the comment
	 * added to the list and the input cleared; a failure keeps the typed text.
	 */
	private void comment(final String str) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("commentUserId", mSharedPrefreence.getString("wswxid", ""));
		params.addBodyParameter("practiseId", activity.getPractiseId());
		// When no user name is saved, "Demo 老师" is sent as the name.
		params.addBodyParameter("commentUserName", mSharedPrefreence.getString("wswxusername","Demo 老师"));
		params.addBodyParameter("comment", str);
		WswxHttpUtils.send(HttpMethod.POST, WswxConstant.COMMNET, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						addComment(str);
						editt.setText("");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * Stops the timer and the ticks already queued, then releases the player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		seekBarTimer.cancel();
		myHandler.removeMessages(1);
		if (player != null) {
			player.release();
			player = null;
		}
		// The background thumbnail code checks for null, so clearing the cache stops it from
		// storing frames or posting after this point.
		bitmaps = null;
	}
}
