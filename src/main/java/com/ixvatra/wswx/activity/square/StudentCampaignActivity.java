/*
 * Shows the detail screen for the campaign passed in the launching intent under "activity", and
 * picks one of three layouts from its numeric status: 3 and 4 list sign-ups, and 5 lists comments
 * and opens a comment bar. findViews builds the header and then requests the practise details.
 * That request's callback fills the header counts, builds one video page per video and sets up the
 * photo pager. Sign-up and comment pages are fetched through one shared page counter and appended
 * to lists the adapters already hold. Playback uses a single MediaPlayer bound to the current
 * page's surface, and a 1-second timer drives a handler that updates the seek bar and clock.
 */
package com.ixvatra.wswx.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.selrelio.ui.emoji.EmojiKeyboard.EventListener;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.square.adapter.CompleteTeacherAdapter;
import com.ixvatra.wswx.activity.square.adapter.OngoingTeacherAdapter;
import com.ixvatra.wswx.activity.square.adapter.TestingTeacherAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.interf.OnLoadMore;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.view.VerticalSeekBar;
import com.ixvatra.wswx.view.VerticalSeekBar.OnStopTracking;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuCreator;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.CampaignPhotoBean;
import com.ixvatra.wswx.wswxbean.CommentBean;
import com.ixvatra.wswx.wswxbean.CommnetResult;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PractiseInfo;
import com.ixvatra.wswx.wswxbean.SignUpBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, surface and MediaPlayer listener. Every video page's buttons
 * therefore route to onClick, and the one shared player reports back to onPrepared, onError and
 * the other callbacks below.
 */
public class StudentCampaignActivity extends BaseActivity implements OnClickListener,Callback,OnCompletionListener,OnErrorListener,OnInfoListener,OnPreparedListener,OnSeekCompleteListener,OnVideoSizeChangedListener{
	private SwipeMenuListView lv_campaign_begin;
	private ViewPager photogv;
	/**
	 * Refilled with the keys of the application's face map each time the emoji button is tapped.
	 */
	private  List mFaceMapKeys ;
    private SurfaceView surfaceView;
    private ImageButton expression_image;
    private RelativeLayout rl_bottom;
    private ScrollView plsl_campaign;
	private SurfaceHolder holder;
	private SwipeMenuCreator creator;
	private OngoingTeacherAdapter onGoingAdapter;
	private TestingTeacherAdapter onTestingAdapter;
	private VideoPagerAdapter pagerAdapter;
	private CompleteTeacherAdapter onCompleteAdapter;
	private List<View> pagerViewList;
	private PhotoPagerAdapter photoAdapter;
	private AudioManager mAudioManager;
	private List<SignUpBean> allSignList;
	private List<SignUpBean> tempSignList;
	private int Volume;
	private EditText editt;
	private int maxVolume;
	private List<CommentBean> comments;
	private MediaPlayer player;
	private List<CampaignPhotoBean> photoList;
	/**
	 * Fixed stream address used only by setVideoImage. Real playback, thumbnails and full screen
	 * build their URI from practiseInfo's video list instead.
	 */
	private String videoUrl="http://124.205.69.162/mp4files/7015000001041E4E/videohy.tc.qq.com/vkp.tc.qq.com/a0015193bxf.p203.1.mp4";
	private  View headerView;
	private int windowHeight;
	/**
	 * Lives as long as the activity and is cancelled in onDestroy. onPrepared schedules at most
	 * one task on it.
	 */
	private Timer seekBarTimer =new Timer();
	private TimerTask seekBarTask;
	private SeekBar currentSeekBar;
	/**
	 * Set to false while the user drags the progress bar, so timer ticks don't move the thumb
	 * under the finger.
	 */
	private Boolean timerflag = true;
	private TextView currentNowTime;
	private TextView currentAllTime;
	private ViewPager vp;
	private EmojiKeyboard mFaceRoot;
	private Boolean isBigScreen = false;
	private PractiseInfo practiseInfo;
	private ActivityBean activity;
	private String mmStr ;
	private TextView nextTv;
	private String hhStr ;
	private String ssStr ;
	/**
	 * Overwritten in findViews with the parsed status. Only 3, 4 and 5 set up a list adapter; any
	 * other value leaves the list with just its header.
	 */
	private int activityType =3;
	 /**
	  * Stays null until setPopupWindow runs, which happens only for status 5. The scroll listener
	  * guards on mInputMethodManager, which that same method sets.
	  */
	 private Boolean mIsFaceShow;
	 private InputMethodManager mInputMethodManager;
	 private VerticalSeekBar  currentsoundSeekBar;
	 /**
	  * Page counter shared by getSignUpList and getComments. Each one increments it before
	  * sending, so the first request asks for page 1. A given status uses only one of the two
	  * loaders, so the counter is never split between them.
	  */
	 private int current =0;
	 private int windowWidth;
	 /**
	  * hh, mm and ss are scratch fields written by both the handler and onPrepared. Both run on
	  * the main thread, so they never interleave.
	  */
	 private int mm;
	 private int hh;
	 private int ss;
	 /**
	  * Written by the background thread in getVideoImage and read on the main thread only after
	  * message 2 is delivered.
	  */
	 private Bitmap videoBitmap;
		/**更新播放进度和视频封面*/
		private Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 1 comes from the timer task about once a second. It syncs the bar with
				// the player position and shows elapsed time as zero-padded hh:mm:ss.
				case 1:
					if (player == null) {
						break;
					}
					currentSeekBar.setProgress(player.getCurrentPosition());
					// Position is in milliseconds. For example, 3,725,000 ms gives hh = 1, mm =
					// 3725/60 % 60 = 2 and ss = 3725 % 60 = 5, shown as "01:02:05". Hours of 100
					// or more print three digits.
					int flagLength = player.getCurrentPosition();
					hh = (flagLength/1000/60/60);
					hhStr= (hh>=10?(hh+""):("0"+hh));
					mm = (flagLength/1000/60%60);
					mmStr= (mm>=10?(mm+""):("0"+mm));
					ss = ((flagLength/1000)%60);
					ssStr= ((ss)>=10?((ss)+""):("0"+(ss)));
					currentNowTime.setText((hhStr+":"+mmStr+":"+ssStr));
					break;
				// Message 2 is posted by getVideoImage once a frame has been extracted, and it
				// draws onto the first video page's cover image.
				case 2:
					ImageView img = (ImageView) pagerViewList.get(0).findViewById(R.id.videopic_campagin_header);
					img.setImageBitmap(videoBitmap);
					break;
				default:
					break;
				}
			}
		};
	@Override
	protected View addContentView() {
		// The inflated layout supplies the list, the bottom bar and the comment bar that findViews
		// looks up.
		return mInflater.inflate(R.layout.activity_campaign_begin, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		// The caller must pass an ActivityBean under "activity" whose status parses as an integer.
		// A missing extra or a non-numeric status throws here, before any view is set up.
		activity = (ActivityBean) getIntent().getSerializableExtra("activity");
		activityType = Integer.parseInt(activity.getStatus());
		lv_campaign_begin = (SwipeMenuListView) findViewById(R.id.lv_campaign_begin);
		baseLeftBtn.setBackgroundResource(R.drawable.back);
		baseHeaderMiddleTextView.setText("传递正能量");
		baseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		baseRightBtn.setVisibility(View.GONE);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// Alpha is on a 0–255 scale, so 51 leaves the bottom bar's background at 20% opacity.
		rl_bottom.getBackground().setAlpha(51);
		nextTv = (TextView) findViewById(R.id.iv_organize);
		plsl_campaign = (ScrollView) findViewById(R.id.plsl_campaign);
		// Must run after nextTv and the list are found, because it sets nextTv and adds the header
		// to the list. It must also run before getPractiseInfo, whose callback reads headerView
		// and vp.
		initHeaderView();
		getPractiseInfo();
		switch (activityType) {
		case 3://进行中
			initGoingOnListView();
			getSignUpList();
			break;
		case 4://待测评
			initTestingListView();
			getSignUpList();
			break;
		// Completed campaigns have no bottom action. They get the comment list, the comment input
		// bar and the first page of comments.
		case 5:
			rl_bottom.setVisibility(View.GONE);
			initCompleteListView();
			setPopupWindow();
			getComments();
			setPopupWindow();
			break;

		default:
			break;
		}

	
		
		// When the user starts dragging the list, this hides the soft keyboard and the emoji
		// panel. It does nothing until setPopupWindow has set mInputMethodManager, which happens
		// only for status 5.
		lv_campaign_begin.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {  
					  if (mInputMethodManager != null) {
							mInputMethodManager.hideSoftInputFromWindow(editt.getWindowToken(), 0);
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
	@Override
	protected void onDestroy() {
		// The timer is stopped first so no new message 1 is posted, and pending ones are dropped.
		// Only then is the player released and nulled, which the handler's null check relies on.
		seekBarTimer.cancel();
		myHandler.removeMessages(1);
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化头视图
	 */
	private void initHeaderView() {
		headerView = mInflater.inflate(R.layout.campaign_header, null);
		TextView begintime = (TextView) headerView.findViewById(R.id.begintime_campaignheader);
		TextView place = (TextView) headerView.findViewById(R.id.place_campaignheader);
		TextView time = (TextView) headerView.findViewById(R.id.time_campaignheader);
		begintime.setText("活动开始时间: "+activity.getStartTime());
		place.setText(activity.getPlace());
		time.setText(activity.getLimitTime()+"分钟");
		vp = (ViewPager) headerView.findViewById(R.id.vp_campaignheader);
		photogv = (ViewPager) headerView.findViewById(R.id.photovp_campaignheader);
		// Header rows are hidden per status. Status 3 hides the evaluation and comment rows,
		// status 4 hides the time rows, and status 5 hides the join and time rows and shows the
		// completion block.
		switch (activityType) {
		case 3:
			headerView.findViewById(R.id.testnum_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.pl).setVisibility(View.GONE);
			headerView.findViewById(R.id.plline).setVisibility(View.GONE);
			headerView.findViewById(R.id.completell_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.testnum_campaignheader).setVisibility(View.GONE);
			nextTv.setText("活动进行中");
			nextTv.setBackgroundResource(R.drawable.squre_background_gray);
			break;
		case 4:
			headerView.findViewById(R.id.timell_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.timeline_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.completell_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.pl).setVisibility(View.GONE);
			headerView.findViewById(R.id.plline).setVisibility(View.GONE);
			nextTv.setText("开始测评");
			// Tapping the bottom label opens the evaluation screen with request code 5.
			// onActivityResult switches on the result code, so the header update there fires when
			// that screen returns result code 5.
			nextTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StudentCampaignActivity.this, EvaluationActivity.class);
					intent.putExtra("activity", activity);
					startActivityForResult(intent, 5);
					
				}
			});
			break;
		case 5:
			headerView.findViewById(R.id.joinll_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.timell_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.timeline_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.beginline_campaignheader).setVisibility(View.GONE);
			headerView.findViewById(R.id.completell_campaignheader).setVisibility(View.VISIBLE);
			nextTv.setText("活动已完成");
			nextTv.setBackgroundResource(R.drawable.squre_background_gray);
			headerView.findViewById(R.id.fupan_campaignheader).setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// Adding the header here, before the list-init methods call setAdapter, matters because
		// older Android versions reject addHeaderView after an adapter is set.
		lv_campaign_begin.addHeaderView(headerView);
	}

	private void getPractiseInfo() {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("practiseId", activity.getPractiseId());
		WswxHttpUtils.send(HttpMethod.POST,
				WswxConstant.GETPRACTISEINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("practiseInfo", arg0.result+"--");
						// The response is a wrapper whose result field is itself a JSON string, so
						// it is parsed a second time into PractiseInfo.
						HttpResultBean result = JSONObject.parseObject(arg0.result, HttpResultBean.class);
						practiseInfo = JSONObject.parseObject(result.getResult(), PractiseInfo.class);
						TextView joinText = (TextView) headerView.findViewById(R.id.join_campaignheader);
						// Runs for every status, including unknown ones, so the video pager exists
						// before any header counts are filled.
						initVideoView();
						switch (activityType) {
						case 3:
							joinText.setText("参加活动人员: "+practiseInfo.getJoinCount());
							// May be null from the server. setPhotoGV replaces null with an empty
							// list before using it.
							photoList = practiseInfo.getPhotoList();
							setPhotoGV();
							break;
						case 4:
							joinText.setText("参加活动人员: "+practiseInfo.getJoinCount());
							((TextView) headerView.findViewById(R.id.testnum_campaignheader)).setText("已完成测评: "+practiseInfo.getEvaluationCount());
							photoList = practiseInfo.getPhotoList();
							setPhotoGV();
							break;
						case 5:
							((TextView)headerView.findViewById(R.id.pl)).setText("共有"+practiseInfo.getCommentCount()+"条评论");
							((TextView) headerView.findViewById(R.id.joincount_campaignheader)).setText("活动人数:"+practiseInfo.getJoinCount());
							((TextView) headerView.findViewById(R.id.joincount2_campaignheader)).setText("实际参加人数:"+practiseInfo.getJoinCount());
							((TextView) headerView.findViewById(R.id.testcount_campaignheader)).setText("自评人数:"+practiseInfo.getEvaluationCount());
							((TextView) headerView.findViewById(R.id.testcount2_campaignheader)).setText("老师测评人数:"+practiseInfo.getEvaluationCount());
							((TextView) headerView.findViewById(R.id.endtime_campaignheader)).setText("活动结束时间:"+practiseInfo.getClose_time());
							photoList = practiseInfo.getPhotoList();
							setPhotoGV();
							break;

						default:
							break;
						}
						
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure is only logged. The header keeps its layout defaults, and no
						// video or photo pager is built.
						Log.e("onFailure", arg1);
					}
				});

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

	private void getComments() {
		// The counter advances before the request, so a failed page is not requested again. The
		// next loadMore asks for the following page.
		current++;
		RequestParams params = new RequestParams();
		// The user id comes from shared preferences under "wswxid" and is empty if absent.
		params.addBodyParameter("userId", mSharedPrefreence.getString("wswxid", ""));
		params.addBodyParameter("practiseId",activity.getPractiseId());
		params.addBodyParameter("pageNum", current+"");
		WswxHttpUtils.send(HttpMethod.POST,
				WswxConstant.GETCOMMNET, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CommnetResult result = JSONObject.parseObject(arg0.result, CommnetResult.class);
						List<CommentBean> tempcomments = result.getResults();
						// initCompleteListView already created this list and handed it to the
						// adapter. Appending into the same instance keeps the adapter in sync,
						// which assigning a new list would not.
						if (comments==null) {
							comments = new ArrayList<CommentBean>();
						}
						if (tempcomments!=null) {
							comments.addAll(tempcomments);
						}
						// This adapter exists only for status 5, which is the only path that calls
						// getComments.
						onCompleteAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("onFailure", arg1+"---");
					}
				});
	}
	/**
	 * 初始化视频播放界面
	 */
	private void initVideoView() {
		
		// With no videos, the pager is collapsed to height 0 and its divider hidden. The loop
		// below then adds no pages, and the pager setup block is skipped.
		if (practiseInfo.getVideoList()==null||practiseInfo.getVideoList().size()==0) {
			LayoutParams params = (android.widget.LinearLayout.LayoutParams) vp.getLayoutParams();
			params.height=0;
			vp.setLayoutParams(params);
			headerView.findViewById(R.id.vpline_campaignheader).setVisibility(View.GONE);
		}
		pagerViewList = new ArrayList<View>();
		mAudioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Volume is read once, so every page's volume bar starts at the music stream volume as it
		// was when the details arrived.
		Volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		for(int i=0;practiseInfo.getVideoList()!=null&&i<practiseInfo.getVideoList().size();i++ ){
			View headpageritem = mInflater.inflate(R.layout.videoitem_campaign_header, null);
			headpageritem.findViewById(R.id.vplay_campagin_header).setOnClickListener(this);
			headpageritem.findViewById(R.id.play_campagin_header).setOnClickListener(this);
			headpageritem.findViewById(R.id.pause_campagin_header).setOnClickListener(this);
			headpageritem.findViewById(R.id.nosounds_campagin_header).setOnClickListener(this);
			VerticalSeekBar sounds = (VerticalSeekBar) headpageritem.findViewById(R.id.sounds_campagin_header);
			sounds.setProgress(Volume);
			sounds.setMax(maxVolume);
			// About 2 s after the user lets go of a volume bar, it hides currentsoundSeekBar,
			// which is the current page's bar as bound by getCurrentView and not necessarily this
			// one.
			sounds.setOnStopTracking(new OnStopTracking() {
				
				@Override
				public void onStop() {
					new Handler().postDelayed(new Runnable() {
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
					// Each progress change sets the music stream volume to the bar's value. Flags
					// of 0 mean no system volume panel is shown.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,   
		                    seekBar.getProgress(), 0);
				}
			});
			headpageritem.findViewById(R.id.allscreen_campagin_header).setOnClickListener(this);;
			pagerViewList.add(headpageritem);
			
		}
		
		if (pagerViewList.size()!=0) {
			
			pagerAdapter = new VideoPagerAdapter(pagerViewList);

			vp.setAdapter(pagerAdapter);
			vp.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					// Selecting a page rebinds the current-page references unless it is the last
					// page.
					if (arg0 != pagerViewList.size()-1) {
						getCurrentView();
						}
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// Any swipe movement pauses the shared player. Unless on the last page, it
					// also restores the current page's cover and play overlay and rewinds its bar
					// to 0.
					if (player!=null) {
						player.pause();
					}
					if (vp.getCurrentItem()!=pagerViewList.size()-1) {
						pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.videopic_campagin_header).setVisibility(View.VISIBLE);
						pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.vplay_campagin_header).setVisibility(View.VISIBLE);
						currentSeekBar.setProgress(0);
						
					}
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			// Binds page 0's references now, so currentSeekBar is non-null before the first
			// onPageScrolled uses it.
			getCurrentView();
			// Frame extraction reads the remote video, so it runs on a background thread after a 2
			// s pause. The bitmap reaches the views through message 2, because views may only be
			// touched on the main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getVideoImage();
					
				}
			}).start();
		}
		
	}
	private void getVideoImage() {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			// The URL is PHOTOBASESTRING plus the current page's path1. An exception here returns
			// without posting, but createVideoThumbnail swallows retriever errors itself and may
			// return null, which message 2 then sets as the image.
			videoBitmap =createVideoThumbnail(WswxConstant.PHOTOBASESTRING+practiseInfo.getVideoList().get(vp.getCurrentItem()).getPath1());
		} catch (Exception e) {
			return;
		}
		myHandler.sendEmptyMessage(2);
	}
	private void setPhotoGV() {
		
		if (photoList==null) {
			photoList= new ArrayList<CampaignPhotoBean>();
		}
		// The adapter is created once and keeps a reference to photoList. addPhoto later replaces
		// it after changing the list.
		if (photoAdapter==null) {
			photoAdapter = new PhotoPagerAdapter(photoList);
		}
		photogv.setAdapter(photoAdapter);
		// Three or fewer photos use the shorter photoheight1 dimension. With zero photos, that
		// height is then overridden to 0 below and the divider hidden.
		if (photoList.size()<=3) {
			LayoutParams params = (android.widget.LinearLayout.LayoutParams) photogv.getLayoutParams();
			params.height =(int) getResources().getDimension(R.dimen.photoheight1_campaign);
			photogv.setLayoutParams(params);
		}
				if (photoList==null||photoList.size()==0) {
					LayoutParams params = (android.widget.LinearLayout.LayoutParams) photogv.getLayoutParams();
					params.height=0;
					photogv.setLayoutParams(params);
					headerView.findViewById(R.id.vpline2_campaignheader).setVisibility(View.GONE);
				}
	}
	
	/**
	 * 设置视频封面
	 */
	private void setVideoImage(){
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		// Extracts a frame from the fixed videoUrl on the calling thread, so any network wait
		// blocks that thread.
		Bitmap bitmap =createVideoThumbnail(videoUrl);
		ImageView img = (ImageView) pagerViewList.get(0).findViewById(R.id.videopic_campagin_header);
		img.setImageBitmap(bitmap);
	}
	private void getSignUpList() {
		current++;
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("practiseId", activity.getPractiseId());
		params.addBodyParameter("pageNum", current+"");
		WswxHttpUtils.send(HttpMethod.POST,
				WswxConstant.GETSIGNLIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("getSignUpList", "getSignUpList"+arg0.result);
						HttpResultBean result = JSONObject.parseObject(arg0.result, HttpResultBean.class);
						// The wrapper's results string is parsed as a JSON array of SignUpBean.
						// Each page is appended to allSignList, the list the active adapter holds.
						tempSignList = JSONArray.parseArray(result.getResults(), SignUpBean.class);
						if (allSignList==null) {
							allSignList = new ArrayList<SignUpBean>();
						}
						if (tempSignList!=null) {
							allSignList.addAll(tempSignList);
						}
						// Only the adapter matching the current status is refreshed, since only
						// that one was created.
						if (activityType == 3) {
							onGoingAdapter.notifyDataSetChanged();
						}else if (activityType == 4) {
							onTestingAdapter.notifyDataSetChanged();
						}
						
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("onFailure", arg1);
					}
				});
		
	}
	private void initGoingOnListView() {
		lv_campaign_begin.setIsOnlyListview(true);
		// Always starts a fresh list. The testing variant below reuses an existing one.
		allSignList = new ArrayList<SignUpBean>();
		onGoingAdapter = new OngoingTeacherAdapter(this, mInflater, allSignList,getBitmapUtilsInstance());
		lv_campaign_begin.setAdapter(onGoingAdapter);
		// The adapter calls loadMore to request the next page, which shares the counter described
		// at the field.
		onGoingAdapter.setOnLoadMoreListener(new OnLoadMore() {
			
			@Override
			public void loadMore() {
				getSignUpList();
				
			}
		});
	}
	private void initTestingListView() {
		lv_campaign_begin.setIsOnlyListview(true);
		if (allSignList==null) {
			allSignList= new ArrayList<SignUpBean>();
		}
		onTestingAdapter= new TestingTeacherAdapter(this,mInflater,allSignList,getBitmapUtilsInstance());
		lv_campaign_begin.setAdapter(onTestingAdapter);
		onTestingAdapter.setOnLoadMore(new OnLoadMore() {
			
			@Override
			public void loadMore() {
				getSignUpList();
				
			}
		});
	}
	/**
	 * Comments use their own list. The adapter's loadMore fetches the next comment page.
	 */
	private void initCompleteListView() {
		lv_campaign_begin.setIsOnlyListview(true);
		comments = new ArrayList<CommentBean>();
		onCompleteAdapter= new CompleteTeacherAdapter(this,mInflater,comments);
		
		onCompleteAdapter.setOnLoadMore(new OnLoadMore() {
			
			@Override
			public void loadMore() {
				getComments();
				
			}
		});
		lv_campaign_begin.setAdapter(onCompleteAdapter);
	}
	/**
	 * 开始播放
	 */
	private void playVideo() {
		 // currentSeekBar and the time views must point at this page before onPrepared uses them.
		 // prepareAsync() calls onPrepared later, once the video is ready.
		 getCurrentView();
		 // Hides the cover image and play overlay so the surface underneath shows the video.
		 pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.videopic_campagin_header).setVisibility(View.GONE);
		 pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.vplay_campagin_header).setVisibility(View.GONE);
		 surfaceView =(SurfaceView) pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.surface_campagin_header);
		 // Any previous player is released, so at most one decoder is held. A fresh instance is
		 // then wired to this activity's listeners.
		 if (player != null) {
			 player.release();
		 }
		 player = new MediaPlayer();
		 player.reset();
		 holder = surfaceView.getHolder();
		 holder.addCallback(this);
		 // SURFACE_TYPE_PUSH_BUFFERS is ignored on Android 3.0 and later, where surfaces manage
		 // their own buffers.
		 holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 player.setOnCompletionListener(this);
		 player.setOnErrorListener(this);
		 player.setOnInfoListener(this);
		 player.setOnPreparedListener(this);
		 player.setOnSeekCompleteListener(this);
		 player.setOnVideoSizeChangedListener(this);

		 try {
			 // The URI is built the same way as for thumbnails and full screen: PHOTOBASESTRING
			 // plus the current page's path1.
			 Uri uri = Uri.parse(WswxConstant.PHOTOBASESTRING+practiseInfo.getVideoList().get(vp.getCurrentItem()).getPath1());
			 player.setDataSource(this, uri);
			 player.setDisplay(holder);
		     player.prepareAsync();
		 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
		} catch (IllegalStateException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			 e.printStackTrace();
		}


	}
	private void getCurrentView() {
		// pagerViewList is null until the details arrive, so calls made before then do nothing.
		if (pagerViewList!=null) {
			// Rebinds the four per-page references that the handler, onPrepared and the
			// volume-hide delay use.
			currentSeekBar = (SeekBar) pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.progress_campagin_header);
			 currentNowTime = (TextView) pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.nowtime_capagin_header);
			 currentAllTime = (TextView) pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.alltime_capagin_header);
			 currentsoundSeekBar = (VerticalSeekBar) pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.sounds_campagin_header);
			 currentSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
				 	@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The drop position is applied only while the player is playing. Progress
						// is in milliseconds because onPrepared sets max to the duration.
						if (player != null && player.isPlaying()) {
							player.seekTo(seekBar.getProgress());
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
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Suspends timer updates for the duration of the drag.
						timerflag = false;
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						
					}
				});
		}
	}
	
	@Override
	public void onClick(View v) {

		// View ids are shared by every video page, so each button acts on the shared player or on
		// the currently selected page.
		switch (v.getId()) {
		// Starts a new playback of the current page's video.
		case R.id.vplay_campagin_header:
			playVideo();
			
			break;
		// Resumes an existing player only; it never creates one.
		case R.id.play_campagin_header:
			if (player!=null ) {
				if (player!=null &&!player.isPlaying()) {
					player.start();
				}
			}
			
			break;
		case R.id.pause_campagin_header:
			if (player!=null ) {
				if (player.isPlaying()) {
					player.pause();
				}
			}
			
			break;
		// Shows the current page's volume bar. The stop-tracking delay hides it again.
		case R.id.nosounds_campagin_header:
			currentsoundSeekBar.setVisibility(View.VISIBLE);
			break;
		case R.id.allscreen_campagin_header:
			// setAction replaces the action given to the constructor, so this is a plain
			// ACTION_VIEW for video/mp4. If no installed app handles it, startActivity throws
			// ActivityNotFoundException.
			Intent it = new Intent("com.cooliris.media.MovieView");
			it.setAction( "android.intent.action.VIEW" );
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			Uri data = Uri.parse(WswxConstant.PHOTOBASESTRING+practiseInfo.getVideoList().get(vp.getCurrentItem()).getPath1());
			it.setDataAndType(data, "video/mp4");
 			startActivity (it);
			break;


		default:
			break;
		}
	}
	@Override
	protected void setWindow() {
		// The full-screen flag is applied only when isBigScreen is already true at the time the
		// base class sets up the window. Only changeScreen sets it.
		if (isBigScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		super.setWindow();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private void changeScreen() {
		
		// One-way switch. It sets isBigScreen, forces landscape and makes the video pager
		// windowWidth pixels tall; later calls do nothing.
		if (!isBigScreen) {
			isBigScreen = true;
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		    FrameLayout fl = (FrameLayout) pagerViewList.get(vp.getCurrentItem()).findViewById(R.id.screenfl__campagin_header);
		    
		   
		    LayoutParams params = (android.widget.LinearLayout.LayoutParams) vp.getLayoutParams();
			params.height=windowWidth;
			vp.setLayoutParams(params);
			
			LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) fl.getLayoutParams();
			params2.height=windowWidth-Utils.dip2px(this, 30);
			fl.setLayoutParams(params);
			hiddenHeaderView();
		}
	    
	}
	@SuppressLint("NewApi")
	private Bitmap createVideoThumbnail(String url) {
	      Bitmap bitmap = null;
	      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	      int kind = MediaStore.Video.Thumbnails.MINI_KIND;
	      try {
	            // From API 14, the two-argument overload with a header map is used for network
	            // URLs. Older versions use the single-argument form.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// API 14 前后，调用方式不同
	                  retriever.setDataSource(url, new HashMap<String, String>());
	            } else {
	                  retriever.setDataSource(url);
	            }
	            // With no time given, getFrameAtTime returns a representative frame. Any retriever
	            // error leaves bitmap null.
	            bitmap = retriever.getFrameAtTime();

	      }
	      catch(IllegalArgumentException ex) {
	      }
	      catch (RuntimeException ex) {
	      } finally {
	            // Releasing in finally frees the retriever's native resources even after a
	            // failure. Errors from release itself are ignored.
	            try {
	                  retriever.release();
	            }  catch (Exception ex) {}
	      }
	      if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null) {
	            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	      }
	      return bitmap;
	}
	/**
	 * Splits photos over at most two grid pages: the first six, then all the rest. For example, 10
	 * photos give page 0 items 0–5 and page 1 items 6–9, and 15 photos put nine on page 1.
	 */
	public class PhotoPagerAdapter extends PagerAdapter {
		private List<CampaignPhotoBean> photoList;

		public PhotoPagerAdapter(List<CampaignPhotoBean> photoList) {
			this.photoList= photoList;
		}

		@Override
		public void destroyItem(View arg0, int position, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}
		@Override
		public Object instantiateItem(ViewGroup arg0, int position) {
			
			View view = mInflater.inflate(R.layout.gridview_practise, null);
			GridView gridview  = (GridView) view.findViewById(R.id.gv_campaign);
			if (position==0) {
				if (photoList.size()>6) {
					// subList returns a view backed by photoList, so these grids become invalid
					// once the list is structurally changed. addPhoto therefore builds a new pager
					// adapter.
					gridview.setAdapter(new PhotoGridAdapter(photoList.subList(0, 6)));
				}else {
					gridview.setAdapter(new PhotoGridAdapter(photoList));
				}
				
			}else {
				gridview.setAdapter(new PhotoGridAdapter(photoList.subList(6, photoList.size())));
			}
			
			arg0.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return photoList.size()>6?2:1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	public class PhotoGridAdapter extends BaseAdapter{
		private List<CampaignPhotoBean> photoList;

		public PhotoGridAdapter(List<CampaignPhotoBean> photoList) {
			this.photoList = photoList;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView==null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.campaignphotoitem, null);
				vh.photo = (ImageView) convertView.findViewById(R.id.iv_campaignphoto);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			// An item whose path1 equals "add" is drawn as the add-photo tile. Tapping it opens
			// the picker with uptype 1, this grid's count minus one as "num", and request code 1.
			if (photoList.get(position).getPath1()!=null&&photoList.get(position).getPath1().equals("add")) {
				vh.photo.setImageResource(R.drawable.addphoto);
				vh.photo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(StudentCampaignActivity.this,UpPhotoSelectWay.class);
						intent.putExtra("uptype", 1);
						intent.putExtra("num", photoList.size()-1);
						startActivityForResult(intent, 1);
						
						
					}
				});
			}else {
				// Only items not marked for upload are loaded, through the shared bitmap utility,
				// from PHOTOBASESTRING plus path1.
				if (!photoList.get(position).getIsneedupload()) {
					getBitmapUtilsInstance().display(vh.photo, WswxConstant.PHOTOBASESTRING+photoList.get(position).getPath1());
				}
			}
			

			return convertView;
		}
		class ViewHolder {
			private ImageView photo;
		}
		
	}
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
			// Pages are pre-inflated views reused across instantiate and destroy. Each view is its
			// own key, so isViewFromObject compares identity and the listeners set in
			// initVideoView survive being paged out.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false marks info events as unhandled.
		return false;
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation finishes. The bar's max becomes the duration in
		// milliseconds, matching the getCurrentPosition values used by the handler.
		player.start();
		currentSeekBar.setMax(player.getDuration());
		currentAllTime.setVisibility(View.VISIBLE);
		currentNowTime.setVisibility(View.VISIBLE);
			// The duration is shown with the same hh:mm:ss split as the handler. For example,
			// 754,000 ms gives 754/60 = 12 and 754 % 60 = 34, shown as "00:12:34".
			int max = player.getDuration();
			hh = (max/1000/60/60);
			hhStr= (hh>=10?(hh+""):("0"+hh));
			mm = (max/1000/60%60);
			mmStr= (mm>=10?(mm+""):("0"+mm));
			ss = ((max/1000)%60);
			ssStr= ((ss)>=10?((ss)+""):("0"+(ss)));
			currentAllTime.setText((hhStr+":"+mmStr+":"+ssStr));
		// Only one TimerTask is ever scheduled, firing every 1000 ms from the first prepare. It is
		// only cancelled in onDestroy, so it keeps posting what=1 even after the player stops. Those
		// ticks are skipped while timerflag is false, which is set during a seek-bar drag.
		if (seekBarTask == null) {
			seekBarTask = new TimerTask() {
				
				@Override
				public void run() {
					if (timerflag) {
						myHandler.sendEmptyMessage(1);
					}
					
				}
			};
			seekBarTimer.schedule(seekBarTask, 0, 1000);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion.
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		
	} 
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// This switches on the result code, not the request code. Picker results arrive as 1 (a
		// list under "photoList") or 2 (one camera path under "photograph").
		switch (arg1) {
		case 1:
			if (arg2!=null) {
				List<PhotoInfo> chooseList = (List<PhotoInfo>) arg2.getSerializableExtra("photoList");
				addPhoto(chooseList);
			}
			break;
		case 2:
			if (arg2!=null) {
				Log.e("arg2.getSerializableExtra()",(String)  arg2.getSerializableExtra("photograph"));
				List<PhotoInfo> cameraList = new  ArrayList<PhotoInfo>();
				String photograph = (String)  arg2.getSerializableExtra("photograph");
				PhotoInfo photo = new PhotoInfo();
				photo.setPath_absolute(photograph);
				cameraList.add(photo);
				addPhoto(cameraList);
			}
			break;
		case 3:
			if (arg2!=null) {
				String path = (String) arg2.getSerializableExtra("videopath");
			}
			break;
		case 4:
			if (arg2!=null) {
				String path = (String) arg2.getSerializableExtra("videopath");
			}
			break;
		case 5:
			// After an evaluation, the header shows the server count plus one without refetching.
			// For example, "7" becomes "已测评: 8". A non-numeric count throws NumberFormatException.
			if (practiseInfo.getEvaluationCount()!=null) {
				((TextView) headerView.findViewById(R.id.testnum_campaignheader)).setText("已测评: "+(Integer.parseInt(practiseInfo.getEvaluationCount())+1));
			}
			break;
		default:
			break;
		}
	}
	private void addPhoto(List<PhotoInfo> chooseList) {
		// The list must be non-empty, since its last entry is dropped before the picked photos are
		// appended. Each new entry is flagged for upload and carries only its local path.
		photoList.remove(photoList.size()-1);
		for(int i=0;i<chooseList.size();i++){
			CampaignPhotoBean bean = new CampaignPhotoBean();
			bean.setIsneedupload(true);
			bean.setLocurl(chooseList.get(i).getPath_absolute());
			photoList.add(bean);
		}
		// A new adapter is needed because the old one's grids hold subList views of the list just
		// changed.
		photoAdapter = new PhotoPagerAdapter(photoList);
		photogv.setAdapter(photoAdapter);
		// Jumps to the page holding the newest photos. For example, 4 entries minus 1 plus 3
		// picked gives 6, so page 0; plus 4 picked gives 7, so page 1.
		if (photoList.size()<=6) {
			photogv.setCurrentItem(0);
		}else {
			photogv.setCurrentItem(1);
		}
	}
	/**
	 * 评论
	 */
	private void setPopupWindow() {
		// Shows the comment bar and wires its input, emoji panel and send button. Tapping either
		// the text field or the panel itself hides the panel.
		plsl_campaign.setVisibility(View.VISIBLE);
		editt=(EditText)findViewById(R.id.edit_pinlun);
		editt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFaceRoot.setVisibility(View.GONE);
				
			}
		});
		mFaceRoot= (EmojiKeyboard) findViewById(R.id.face_input_edit);
		mFaceRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFaceRoot.setVisibility(View.GONE);
				
			}
		});
		mFaceRoot.setEventListener(new EventListener() {
			
			@Override
			public void onEmojiSelected(String res) {
				// Emoji picks are inserted into the comment field, and backspace deletes from it.
				EmojiKeyboard.input(editt, res);
			}
			
			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(editt);
			}
		});
		mIsFaceShow =false;
		final ImageView send=(ImageView) findViewById(R.id.text_image);
		expression_image=(ImageButton) findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		expression_image.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				Set<String> keySet = BaseApplication.getInstance().getFaceMap().keySet();
				mFaceMapKeys = new ArrayList<String>();	
				mFaceMapKeys.addAll(keySet);
								// The soft keyboard is always hidden first. When opening the
								// panel, the main thread then pauses 80 ms before the panel is
								// shown.
								mInputMethodManager.hideSoftInputFromWindow(editt.getWindowToken(),0); //强制隐藏键盘
								if(!mIsFaceShow){
							    try { 
							     Thread.sleep(80); 
							    } catch (InterruptedException e) { 
							     e.printStackTrace(); 
							    } 
							    mFaceRoot.setVisibility(View.VISIBLE);
							    mIsFaceShow = true;
							   }else{
								   mFaceRoot.setVisibility(View.GONE);
								   mIsFaceShow = false;
							   }
			}
		});
		editt.addTextChangedListener(new TextWatcher() {
			String str;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged always runs before afterTextChanged, so str is set whenever the
				// check below reads it.
				str = s+"";
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The send icon uses fasong2 when there is text and fasong1 when the field is
				// empty.
				if (str.length()>0) {
					send.setBackgroundResource(R.drawable.fasong2);
				}else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});
		findViewById(R.id.text_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the field's text as-is, including an empty string.
				comment(editt.getText().toString());
				
			}
		});
		
		}
	private void comment(final String str) {
		RequestParams params = new RequestParams();
		
		
		params.addBodyParameter("commentUserId", mSharedPrefreence.getString("wswxid", ""));
		params.addBodyParameter("practiseId", activity.getPractiseId());
		// The user name comes from the "wswxusername" preference, with a fixed default when it is
		// absent.
		params.addBodyParameter("commentUserName", mSharedPrefreence.getString("wswxusername", "Zhou 老师"));
		params.addBodyParameter("comment", str);
		
		WswxHttpUtils.send(HttpMethod.POST,
				WswxConstant.COMMNET, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// On success, the comment is appended locally instead of refetching the
						// page, and the input is cleared.
						addComment(str);
						Log.e("onSuccess", arg0.result+"---");
						editt.setText("");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("onFailure", arg1+"---");
					}
				});
		
		
	}
	private void addComment(String str) {
		CommentBean comment = new CommentBean();
		comment.setComment(str);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stamps the comment with the device's current time in "yyyy-MM-dd HH:mm:ss" format. The
		// display name comes from the "nickname" preference, not the key used in the request.
		comment.setComment_time(simpleDateFormat.format(System.currentTimeMillis()));
		comment.setComment_user_id(mSharedPrefreence.getString("wswxid", ""));
		comment.setComment_user_name(mSharedPrefreence.getString("nickname", ""));
		comments.add(comment);
		onCompleteAdapter.notifyDataSetChanged();
		// Scrolls the list toward the end so the newly added comment comes into view.
		lv_campaign_begin.setSelection(comments.size()-1);
		
	}
}
