/*
 * Shows another user's profile page: a header with a background image, an avatar and a playable
 * voice signature, plus a three-page ViewPager (pomelo, info, photo). The pager's height is set in
 * pixels to the height the current fragment reports. onCreate works out which user is being
 * viewed, sends the user-info request, then fills the header and pager height from the on-disk
 * cache. Requests sent through initDataPost share one set of result callbacks, so the index field
 * must be set before each send; initDataSuccess reads it to decide whether the reply is user info
 * (1), an add-friend result (2) or an invite result (3). The "more" menu, the add/chat button and
 * the add-friend dialog all branch on whether the local database lists the user as a friend,
 * checked again each time.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selrelio.activity.ChatSubActivity;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.adapter.ViewPagerNearAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.engine.Constant;
import com.ixvatra.wswx.fragment.FragmentGuestInfo;
import com.ixvatra.wswx.fragment.FragmentGuestPhoto;
import com.ixvatra.wswx.fragment.FragmentGuestPomelo;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.interf.onTransDataBetweenFrag;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.DataCacheUtils;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.BorderScrollView;
import com.ixvatra.wswx.view.BorderScrollView.OnBorderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own click listener for the header, tab and button views, dispatching on view id,
 * and as item listener for the popup menu list, dispatching on position.
 */
public class GuestActivity2 extends BaseActivity implements onTransDataBetweenFrag, OnClickListener, OnItemClickListener {
	private ViewPager vpContent;
	private ImageView ivGuestBack, ivGuestAvatar;
	private List<BaseFragment> mList;
	private ImageView tvAddSend;
	private BorderScrollView scroll;
	private TextView tvVoice,tvInvite;
	private MediaPlayer myPlayer;
	private boolean isPlaying;
	private ImageView ivPlay,ivInvite,ivLine;
	private ImageView add_guest_pointb, add_guest_pointw;
	private TextView rb1, rb2, rb3; // 3个单选按钮
	private RelativeLayout rlGuestPomelo, rlGuestInfo, rlGuestPhoto; // 引导页
	private int offset; // 移动偏移量
	/**
	 * Starts at 1 because setAdapter opens the pager on the info page; onPageSelected treats it as
	 * the page being left when it picks the indicator's start position.
	 */
	private int currIndex =1 ; // 当前页下标

	private FragmentGuestPomelo fragmentGuestPomelo;
	private FragmentGuestInfo fragmentGuestInfo;
	private FragmentGuestPhoto fragmentGuestPhoto;
	private PopupWindow popupd;
	private LinearLayout llBlack;
	/**
	 * How the caller passed the user: 1 for a NearByEntity extra, 2 for a FriendEntity extra; set
	 * to 1 when only a plain userid string extra is present.
	 */
	private int flag;
	private static final String GUEST_FILE="GuestCacheFile";
	/**
	 * Default backgrounds for a user with no background image; dealBackPhoto picks one of them at
	 * random.
	 */
	private int[] defaultBack;
	private String curUserid;
	
    private ImageView ivLoading;
	/**
	 * Tells initDataSuccess how to read the next reply: 1 user info, 2 add-friend request, 3
	 * invite. It is set immediately before each initDataPost call.
	 */
	private int index;
	private PopupWindow newPsdWord;
	/**
	 * Latest user info from the server. It stays null until the first index-1 reply, so the chat,
	 * avatar-preview and voice actions check it first.
	 */
	private MyEntity mEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
     	setLocalPicture();
		setLocalHeigh();
		setAdapter();
		setListeners();
	}

	/**
	 * Reads the cached avatar and background from external storage under the viewed user's folder,
	 * using the same avatar and backimage names that Callback saves under. If the avatar file
	 * exists but does not decode, the method returns early and never tries the background.
	 */
	private void setLocalPicture() {
		/**
		 * 从本地提取
		 */
		File avatarFile=new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+GUEST_FILE+"/"+curUserid+"/avatar");
		if(avatarFile.exists()){
			Bitmap avaBitmap = Utils.decodeBitmap(Environment.getExternalStorageDirectory()+"/SouthNet/"+GUEST_FILE+"/"+curUserid+"/avatar");
    		if(avaBitmap==null){
    			return;
    		}
			ivGuestAvatar.setImageBitmap(avaBitmap);
		}
		File backimageFile=new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+GUEST_FILE+"/"+curUserid+"/backimage");
		if(backimageFile.exists()){
			Bitmap backBitmap = Utils.decodeBitmap(Environment.getExternalStorageDirectory()+"/SouthNet/"+GUEST_FILE+"/"+curUserid+"/backimage");
			if(backBitmap!=null){
				ivGuestBack.setImageBitmap(backBitmap);
			}
		}
	}

	/**
	 * With no cached info and no network, it shows the no-network view; that view's retry sends
	 * the same user-info request as getGuestDataFromNet once a connection exists. With cached
	 * info, it sets the title and sizes the pager from the cached authentication type.
	 */
	private void setLocalHeigh() {
		String guestInfoCache = DataCacheUtils.getGuestInfoCache(curUserid);
		if(guestInfoCache==null||"".equals(guestInfoCache)){
			//没有缓存
			if(!Utils.isNetworkConnected(this)){
				//没有网络
				showNoNetView(new onLoadListener() {
					
					@Override
					public void onClick() {
						// Retry does nothing while the device is still offline, leaving the
						// no-network view up.
						if(Utils.isNetworkConnected(GuestActivity2.this)){
							showContnetView();
							index = 1;
							RequestParams params = new RequestParams();
							params.addBodyParameter("userid", curUserid);
							params.addBodyParameter("currnetuserid", mSharedPrefreence.getString("userid", ""));
							initDataPost("http://api.campus.example/User/Me/getuserinfo", params);
						}
					}
				});
			}
		}else{
			//有缓存,取出位置,改变viewpager大小，以保存好
			MyEntity localGuestInfoEntity = JSONObject.parseObject(guestInfoCache, MyEntity.class);
			baseHeaderMiddleTextView.setText(localGuestInfoEntity.getNickname());
			int heigh = 0;
			// Auth types "1" and "2" give 749 dp, "3" gives 809 dp, and anything else, including
			// null, gives 629 dp, converted to pixels before resizing.
			if("1".equals(localGuestInfoEntity.getAuthtype())){
				 heigh = Utils.dip2px(this, 749);
			}else if("2".equals(localGuestInfoEntity.getAuthtype())){
				 heigh = Utils.dip2px(this, 749);
			}else if("3".equals(localGuestInfoEntity.getAuthtype())){
				 heigh = Utils.dip2px(this, 809);
			}else{
				 heigh = Utils.dip2px(this, 629);
			}
			changeViewHeigh(heigh);
		}
	}

	private void setAdapter() {
		ViewPagerNearAdapter vpAdapter = new ViewPagerNearAdapter(getSupportFragmentManager(), mList);
		vpContent.setAdapter(vpAdapter);
		// Page 1 is the info page; currIndex starts at 1 to match, so the first tab switch
		// animates the indicator from the middle.
		vpContent.setCurrentItem(1);
	}

	private void initView() {
		rb1 = (TextView) findViewById(R.id.tv_name);
		rb2 = (TextView) findViewById(R.id.tv_userinfo);
		rb3 = (TextView) findViewById(R.id.tv_photo);
		rlGuestPomelo = (RelativeLayout) findViewById(R.id.rl_guest_pomelo);
		rlGuestInfo = (RelativeLayout) findViewById(R.id.rl_guest_info);
		rlGuestPhoto = (RelativeLayout) findViewById(R.id.rl_guest_photo);
		ivLine = (ImageView) findViewById(R.id.iv_line);
		scroll = (BorderScrollView) findViewById(R.id.scrol);
		llBlack = (LinearLayout) findViewById(R.id.register_linearlayout);
		vpContent = (ViewPager) findViewById(R.id.my_vPager);
		tvVoice = (TextView) findViewById(R.id.voicetime);
		ivPlay = (ImageView) findViewById(R.id.player);
		ivGuestBack = (ImageView) findViewById(R.id.imageView1_guest);
		ivGuestAvatar = (ImageView) findViewById(R.id.my_imagexiaotu_guest);
		ivLoading = (ImageView)findViewById(R.id.loading_iv);
		// mAnimationDrawable is the loading spinner taken from ivLoading's background;
		// initDataStart starts it and both result callbacks stop it.
		mAnimationDrawable = (AnimationDrawable)ivLoading.getBackground();
		tvAddSend = (ImageView) findViewById(R.id.tv_add_send);
		add_guest_pointb = (ImageView) findViewById(R.id.add_guest_pointb);
		add_guest_pointw = (ImageView) findViewById(R.id.add_guest_pointw);
		ivInvite = (ImageView) findViewById(R.id.iv_invite);
		tvInvite = (TextView) findViewById(R.id.tv_voice_invite);
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseRightBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseRightBtn.setBackgroundResource(R.drawable.setbutton);
		// Starts the repeating pulse loop driven by animationHandler; onDestroy clears its pending
		// messages.
		startPointAnimation();
		// With three pages, a limit of 3 keeps every fragment attached, so the height each one
		// reports is still available when pages switch.
		vpContent.setOffscreenPageLimit(3);
	}

	@Override
	protected void initData() {
		// indexOf picks which extra type holds the user; any other value leaves curUserid null and
		// falls through to the fallback below.
		flag = getIntent().getIntExtra("indexOf", 0);
		if (flag == 1) {
			NearByEntity mNearEntity = (NearByEntity) getIntent().getSerializableExtra("user");
			curUserid = mNearEntity.getUserid();
			Logs.i("//" + curUserid);
		} else if (flag == 2) {
			FriendEntity mFriendEntity = (FriendEntity) getIntent().getSerializableExtra("user");
			curUserid = mFriendEntity.getUserid();
		}
		// Covers callers that pass only a userid string; flag is then treated as 1.
		if (curUserid == null) {
			curUserid = getIntent().getStringExtra("userid");
			flag = 1;
		}
		// List order fixes page positions: 0 pomelo, 1 info, 2 photo. initDataSuccess and the
		// page-change listener depend on these positions.
		mList = new ArrayList<BaseFragment>();
		fragmentGuestPomelo = FragmentGuestPomelo.getInstance(curUserid);
		fragmentGuestInfo = FragmentGuestInfo.getInstance(curUserid);
		fragmentGuestPhoto = FragmentGuestPhoto.getInstance(curUserid);
		mList.add(fragmentGuestPomelo);
		mList.add(fragmentGuestInfo);
		mList.add(fragmentGuestPhoto);
		defaultBack = new int[] { R.drawable.default_background1, R.drawable.default_background2,R.drawable.default_background3, R.drawable.default_background4,R.drawable.default_background5, R.drawable.default_background6,R.drawable.default_background7, R.drawable.default_background8, };
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// One third of the screen width is one step of the tab indicator; for example, a 1080 px
		// wide screen gives 360 px.
		offset = screenW / 3;
		// Strangers get an add-friend icon and friends a chat icon; onClick checks the database
		// again rather than relying on the icon.
		if(!DBUtils.isFriend(DBUtils.getDB(this), curUserid)){
			tvAddSend.setImageResource(R.drawable.friedn_add_guest);
		}else{
			tvAddSend.setImageResource(R.drawable.chat_guest);
		}
		// The request goes out before the cached views are filled; its reply later replaces what
		// the cache showed.
		getGuestDataFromNet();
	}
	private void getGuestDataFromNet(){
		// index 1 marks the reply as user info for initDataSuccess.
		index = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", curUserid);
		params.addBodyParameter("currnetuserid", mSharedPrefreence.getString("userid", ""));
		initDataPost("http://api.campus.example/User/Me/getuserinfo", params);
	}
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.guestactivity, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// The spinner is hidden on every reply, even an empty one.
		ivLoading.setVisibility(View.GONE);
		mAnimationDrawable.stop();
		if (jsonStr == null || "".equals(jsonStr)) {
			return;
		}
		if (index == 1) {
			mEntity = JSONObject.parseObject(jsonStr, MyEntity.class);
			// dealBackPhoto must run before DealDataTask, because DealDataTask overwrites the
			// cache that dealBackPhoto compares against when deciding whether images need
			// downloading.
			dealBackPhoto(mEntity);
			FragmentGuestInfo fragmentGuestInfo = (FragmentGuestInfo) mList.get(1);
			fragmentGuestInfo.setInfo(mEntity);
			// The info fragment reports its height after setInfo fills it, and the pager is
			// resized to that height.
			changeViewHeigh(fragmentGuestInfo.getHeigh());
			new DealDataTask(jsonStr).execute();
		}else if(index==2){
			// Reply "-1" means not enough pomelo. A positive number means the request was sent,
			// and a local broadcast tells listeners to subtract one pomelo. Zero or other
			// negatives show nothing, and a non-numeric reply makes parseInt throw.
			if("-1".equals(jsonStr)){
				ToastUtils.showToast(this, "柚子数不足,明天再来接收我们的救济吧", 1);
			}else if(Integer.parseInt(jsonStr) > 0){
				//减去一个柚子数
				Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
				intent.putExtra("changeNum", -1);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				ToastUtils.showToast(this, "发送成功", 1);
			}
		}else if(index==3){
			// Reply "1" is success, "0" failure and "3" already invited; any other reply shows no
			// toast.
			if("1".equals(jsonStr)){
				ToastUtils.showToast(this, "邀请成功", 1);
			}else if("0".equals(jsonStr)){
				ToastUtils.showToast(this, "邀请失败", 1);
			}else if("3".equals(jsonStr)){
				ToastUtils.showToast(this, "已经邀请过了喔", 1);
			}
		}
	}

	@Override
	protected void initDataStart() {
		mAnimationDrawable.start();
		ivLoading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Failure only stops the spinner; no message is shown and index keeps its value.
		ivLoading.setVisibility(View.GONE);
		mAnimationDrawable.stop();
	}

	/**
	 * 比较本地相片和图片不同的处理方式
	 *
	 * @param mEntity
	 */
	private void dealBackPhoto(MyEntity mEntity) {
		baseHeaderMiddleTextView.setText(mEntity.getNickname());
		// 处理背景
		MyEntity localGuestInfoEntity = null;
		String guestInfoCache = DataCacheUtils.getGuestInfoCache(curUserid);
		if(guestInfoCache!=null&&!"".equals(guestInfoCache)){
			localGuestInfoEntity = JSONObject.parseObject(guestInfoCache, MyEntity.class);
		}
		// The background is downloaded when there is no cached entity, the cached background path
		// is empty, or it differs from the new one; otherwise the image setLocalPicture loaded
		// from disk stays.
		if (localGuestInfoEntity == null||localGuestInfoEntity.getBackimage()==null||"".equals(localGuestInfoEntity.getBackimage())||!localGuestInfoEntity.getBackimage().equals(mEntity.getBackimage())) {
			if(mEntity.getBackimage()!=null){
				getBitmapUtilsInstance().display(ivGuestBack,"http://api.campus.example/"+ mEntity.getBackimage(), new Callback("backimage"));
			}else{
				// nextInt(7) + 1 yields 1 to 7, so the choice falls among entries 1 to 7 of
				// defaultBack and entry 0 is not picked here.
				int random = new Random().nextInt(7) + 1;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888; purgeable and
				// input-shareable let older platform versions reclaim the decoded pixels.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				ivGuestBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), defaultBack[random], options));
			}
		}
		// 处理头像
		if (localGuestInfoEntity==null||localGuestInfoEntity.getSmallavatar()==null||"".equals(localGuestInfoEntity.getSmallavatar())||!mEntity.getAvatar().equals(localGuestInfoEntity.getSmallavatar())) {
			// Downloads the small avatar; Callback saves it to disk under the name avatar.
			getBitmapUtilsInstance().display(ivGuestAvatar,"http://api.campus.example/"+ mEntity.getSmallavatar(), new Callback("avatar"));
		}
		//处理录音
		if (mEntity.getSignature()!=null) {
			ivPlay.setVisibility(View.VISIBLE);
			tvVoice.setVisibility(View.VISIBLE);
			ivInvite.setVisibility(View.GONE);
			tvInvite.setVisibility(View.GONE);
		}else{
			ivPlay.setVisibility(View.GONE);
			tvVoice.setVisibility(View.GONE);
			ivInvite.setVisibility(View.VISIBLE);
			tvInvite.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onChangeSingle(View view) {
	}

	@Override
	public void onChooseUpload(View view) {
	}

	/**
	 * Bitmap load callback that shows the bitmap and saves it under the viewed user's cache
	 * folder, using type as the file name, which matches the avatar and backimage files
	 * setLocalPicture reads. A failed load leaves the current image unchanged.
	 */
	private class Callback extends BitmapLoadCallBack<ImageView> {
		private String type;
		public Callback(String type) {
			this.type=type;
		}

		@Override
		public void onLoadCompleted(ImageView container,String uri, Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
			Utils.saveBitmap(GuestActivity2.this,bitmap,GUEST_FILE+"/"+curUserid+"/"+type);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,Drawable drawable) {
		}
	}

	@Override
	public void changeViewHeigh(int heigh) {
		ViewGroup.LayoutParams params = vpContent.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = heigh;
		vpContent.setLayoutParams(params);
	}

	private void setListeners() {
		rlGuestPomelo.setOnClickListener(this);
		rlGuestInfo.setOnClickListener(this);
		rlGuestPhoto.setOnClickListener(this);
		ivGuestAvatar.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		tvAddSend.setOnClickListener(this);
		ivInvite.setOnClickListener(this);
		baseLeftBtn.setOnClickListener(this);
		baseRightBtn.setOnClickListener(this);
		// Reaching the bottom of the scroll area loads more on the pomelo and photo pages only;
		// the info page has nothing to page in.
		scroll.setOnBorderListener(new OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				 if (vpContent.getCurrentItem() == 0) {
				 fragmentGuestPomelo.loadMoreData();
				 } else if (vpContent
				 .getCurrentItem() == 2) {
				 fragmentGuestPhoto.loadMoreData();
				 }
			}
		});
		vpContent.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator animation is relative to its layout position under the middle tab,
				// and fillAfter keeps it at the end offset. Page 0 sits at -offset, page 1 at 0
				// and page 2 at +offset, with the start value taken from currIndex. For example,
				// with offset 360, going from page 2 to page 0 animates from 360 to -360.
				Animation animation = null;
				switch (position) {
				case 0:
					if (currIndex == 2) {
						animation = new TranslateAnimation(offset, -offset, 0,0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
						
					} else {
						animation = new TranslateAnimation(0, -offset, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);;
						ivLine.startAnimation(animation);
					}
					// Each page resizes the pager to its own fragment's height, since the pages
					// differ in content length.
					changeViewHeigh(fragmentGuestPomelo.getHeigh());
					rb1.setTextColor(0xff2ecc71);
					rb2.setTextColor(0xffbdbdbd);
					rb3.setTextColor(0xffbdbdbd);
					break;
				case 1:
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
					changeViewHeigh(fragmentGuestInfo.getHeigh());
					rb1.setTextColor(0xffbdbdbd);
					rb2.setTextColor(0xff2ecc71);
					rb3.setTextColor(0xffbdbdbd);
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(-offset, offset, 0,0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
						
					} else {
						animation = new TranslateAnimation(0, offset, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(200);
						ivLine.startAnimation(animation);
					}
					changeViewHeigh(fragmentGuestPhoto.getHeigh());
					rb1.setTextColor(0xffbdbdbd);
					rb2.setTextColor(0xffbdbdbd);
					rb3.setTextColor(0xff2ecc71);
					break;
				}
				// Stored after the switch so the next change knows where the indicator starts.
				currIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_guest_pomelo:
			// Looks the pager up again if the field is null.
			if(vpContent==null){
				vpContent = (ViewPager) findViewById(R.id.my_vPager);
			}
			vpContent.setCurrentItem(0);
			break;
		case R.id.rl_guest_info:
			if(vpContent==null){
				vpContent = (ViewPager) findViewById(R.id.my_vPager);
			}
			vpContent.setCurrentItem(1);
			break;
		case R.id.rl_guest_photo:
			if(vpContent==null){
				vpContent = (ViewPager) findViewById(R.id.my_vPager);
			}
			vpContent.setCurrentItem(2);
			break;
		case R.id.base_header_left:
			finish();
			break;
		case R.id.base_header_Right:
			String title = "更多";
			List<String> content = new ArrayList<String>();
			// The menu contents depend on friendship: "report" for strangers, "delete friend" for
			// friends. onItemClick relies on this order, with position 0 as the action,
			// position 1 as block and position 2 as cancel.
			if(!DBUtils.isFriend(DBUtils.getDB(this), curUserid)){
				content.add("举报");
				content.add("加入黑名单");
				content.add("取消");
			}else{
				content.add("删除好友");
				content.add("加入黑名单");
				content.add("取消");
			}
			initPopwindow(v, title, content);
			break;
		case R.id.tv_add_send:
			// Friendship is checked again on each click: strangers get the verification dialog
			// over the dimming layer, and friends open chat.
			if(!DBUtils.isFriend(DBUtils.getDB(this), curUserid)){
				//如果未插入
				createDialog();
				llBlack.setVisibility(View.VISIBLE);
			}else{
				Intent toChatIntent = new Intent(this,ChatSubActivity.class);
				// Chat opens only after user info has loaded; before that the click does nothing.
				if (mEntity != null) {
					toChatIntent.putExtra("titleName", mEntity.getNickname());
					toChatIntent.putExtra("userid", mEntity.getUserid());
					toChatIntent.putExtra("index", 4);
					FriendEntity entity = new FriendEntity();
					entity.setAvatar(mEntity.getAvatar());
					entity.setNickname(mEntity.getNickname());
					toChatIntent.putExtra(ChatSubActivity.class.getName(),entity);
					startActivity(toChatIntent);
				}
			}
			break;
		case R.id.player:
			// myPlayer exists only after setRecordTime has prepared the signature; until then the
			// play button does nothing.
			if (myPlayer != null) {
				// The listener is set again on each click; on natural completion it restores the
				// idle icon and the playing state.
				myPlayer.setOnCompletionListener(new OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						ivPlay.setBackgroundResource(R.drawable.voiceplay1);

					}
				});
				// Pausing also stops the poll that updates the elapsed time, and starting begins
				// it again after one interval.
				if (isPlaying) {
					ivPlay.setBackgroundResource(R.drawable.voiceplay1);
					myPlayer.pause();
					stop();
					isPlaying = false;
				} else {
					ivPlay.setBackgroundResource(R.drawable.voiceplay2);
					myPlayer.start();
					start();
					isPlaying = true;

				}
			}
			break;
		case R.id.iv_invite:
			// index 3 makes the reply read as an invite result; the current user is the inviter
			// and curUserid the invitee.
			index = 3;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("inviteuserid", curUserid);
			params.addBodyParameter("type", "2");
			initDataPost("http://api.campus.example/User/Me/inviteuploadimg_110", params);
			break;
		case R.id.my_imagexiaotu_guest:
			if (mEntity != null) {
				Intent intent = new Intent(this, ShowOneImage.class);
				intent.putExtra("smallUrl", mEntity.getSmallavatar());
				intent.putExtra("bigUrl", mEntity.getAvatar());
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 *
	 * @param view
	 *            : 从哪里进来就在哪里显示
	 * @param title
	 * @param content
	 *
	 */
	private void initPopwindow(View view, String title, List<String> content) {
		// Dims the screen; the dismiss listener below hides the dim however the popup closes.
		llBlack.setVisibility(View.VISIBLE);
		View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
		LinearLayout mLinearlayout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
		popupd = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupd.setTouchable(true);
		popupd.setFocusable(true);
		// On older platform versions, a PopupWindow needs a non-null background drawable to close
		// on outside touches and the back key.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		popupd.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				llBlack.setVisibility(View.GONE);
			}
		});
		mTypeTextView.setText(title);
		MydialogAdapter mDialogAdapter = new MydialogAdapter(this, content);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		// The dialog's bottom button area is hidden, so choices come only from the list, handled
		// in onItemClick.
		mLinearlayout.setVisibility(View.GONE);
		mTypeListView.setOnItemClickListener(this);
		popupd.setContentView(mViewType);
		popupd.setOutsideTouchable(true);
		popupd.update();
		popupd.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// What position 0 does depends on friendship, checked again now: strangers get the report
		// screen with report type "1", and friends get the delete request.
		if (position == 0) {
			if(!DBUtils.isFriend(DBUtils.getDB(this), curUserid)){
				Intent intent = new Intent(GuestActivity2.this, ReportActivity.class);
				intent.putExtra("objectid", curUserid);
				intent.putExtra("reporttype", "1");
				startActivity(intent);
				llBlack.setVisibility(View.GONE);
				popupd.dismiss();
			}else{
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("friendid", curUserid);
				// Sent directly rather than through initDataPost, so index is untouched and the
				// reply is handled here. A positive reply removes the local friend record, resets
				// the button to the add icon and broadcasts a friend-list refresh; a non-numeric
				// reply makes parseInt throw.
				getHttpUtilsInstance().send(HttpMethod.POST, "http://api.campus.example/User/Friend/delfriend",params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(Integer.parseInt(responseInfo.result)>0){
							DbUtils db = DBUtils.getDB(GuestActivity2.this);
							DBUtils.delFriend(db, curUserid);
							tvAddSend.setImageResource(R.drawable.friedn_add_guest);
							Intent intent = new Intent("com.refresh.friend.action");
							sendBroadcast(intent);
							ToastUtils.showToast(GuestActivity2.this, "删除好友成功", 1);
						}else{
							ToastUtils.showToast(GuestActivity2.this, "删除好友失败", 1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(GuestActivity2.this, "删除好友失败", 1);
					}
				});
				// The popup closes at once; the result arrives later as a toast.
				llBlack.setVisibility(View.GONE);
				popupd.dismiss();
			}
		} else if (position == 1) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("friendid", curUserid);
			// Blacklist request; only the reply "1" counts as success. Like the delete request, it
			// bypasses initDataPost and leaves index alone.
			getHttpUtilsInstance().send(HttpMethod.POST, Constant.FRIEND_ADDBLACK, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ToastUtils.showToast(GuestActivity2.this, "1".equals(responseInfo.result) ? "已加入黑名单" : "加入黑名单失败", 1);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showToast(GuestActivity2.this, "加入黑名单失败", 1);
				}
			});
			popupd.dismiss();
			llBlack.setVisibility(View.GONE);
		} else if (position == 2) {
			popupd.dismiss();
			llBlack.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the friend-verification popup. negativeButton sends the request with index 2, so
	 * initDataSuccess handles the reply, while positiveButton only closes the popup. Both hide the
	 * dimming layer.
	 */
	private void createDialog() {
		View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog, null);
		TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		mTypeTextView.setText("好友验证");
		Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
		final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);
		mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				index = 2;
				RequestParams params = new RequestParams();
				params.addBodyParameter("proposer", mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("bproposer", curUserid);
				// An empty message is replaced by a default request text.
				if(et.getText().length()==0){
					params.addBodyParameter("checkmsg", "请求加你为好友");
				}else{
					params.addBodyParameter("checkmsg", et.getText().toString());
				}
				initDataPost("http://api.campus.example/User/Friend/addfriend", params);
				newPsdWord.dismiss();
				llBlack.setVisibility(View.GONE);
			}
		});
		mTypeFailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newPsdWord.dismiss();
				llBlack.setVisibility(View.GONE);
			}
		});
		newPsdWord = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		newPsdWord.setBackgroundDrawable(new BitmapDrawable());
		newPsdWord.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				llBlack.setVisibility(View.GONE);
			}
		});
		newPsdWord.setTouchable(true);
		newPsdWord.setFocusable(true);
		newPsdWord.setContentView(mViewType);
		newPsdWord.setOutsideTouchable(true);
		newPsdWord.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
		newPsdWord.update();
		// Anchored to the header's right button and placed at the top, 150 dp down.
		newPsdWord.showAtLocation((View) findViewById(R.id.base_header_Right),Gravity.TOP, 0, Utils.dip2px(this, 150));
		// The 500 ms delay gives the popup time to appear before the keyboard is requested for the
		// message field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Utils.showInputMethod(GuestActivity2.this, et);
			}
		}).start();
	}
	/**
	 * Builds a SoundMeter whose callback reports the recording length in ms and writes it to
	 * tvVoice, then stores the player for the url. Whole seconds under a minute print as 45", and
	 * longer times as minutes plus unpadded seconds, so 65000 ms gives 1'5". An empty url falls
	 * back to the loaded entity's signature.
	 */
	public void setRecordTime(String url) {
		SoundMeter sound = new SoundMeter(new SoundMeter.ICallBack() {
			@Override
			public void callBackMethod(long time) {
				int maxplaytime = (int) (time / 1000);
				String timeText;
				if (maxplaytime < 60) {
					timeText = maxplaytime + "\"";
				} else {
					timeText = maxplaytime / 60 + "'" + maxplaytime % 60
							+ "\"";
				}
				tvVoice.setText(timeText);
			}
		});
		if(!"".equals(url)){
			myPlayer = sound.getPlayer("http://api.campus.example/" + url);
		}else{
			if(mEntity!=null){
				myPlayer = sound.getPlayer("http://api.campus.example/" + mEntity.getSignature());
			}
		}
	}

	/**
	 * Milliseconds between elapsed-time updates while the signature plays.
	 */
	private static final int POLL_INTERVAL = 300;
	private Handler mHandler = new Handler();
	/**
	 * Updates tvVoice with the elapsed time, formatted like setRecordTime, then reschedules
	 * itself. Because max is the duration plus one interval, the test now + interval >= max
	 * reduces to now >= duration. For a 5000 ms clip it stops at position 5000, resetting the icon
	 * and isPlaying.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			int max = myPlayer.getDuration();
			max += POLL_INTERVAL;
			int now = myPlayer.getCurrentPosition();
			int nowplaytime = now / 1000;
			String timeText;
			if (nowplaytime < 60) {
				timeText = nowplaytime + "\"";
			} else {
				timeText = nowplaytime / 60 + "'" + nowplaytime % 60 + "\"";
			}
			tvVoice.setText(timeText);
			if ((now + POLL_INTERVAL) >= max) {
				isPlaying = false;
				ivPlay.setBackgroundResource(R.drawable.voiceplay1);
				mHandler.removeCallbacks(mPollTask);
			} else {
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	/**
	 * The first tick comes after one interval; stop cancels any pending tick.
	 */
	private void start() {
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		mHandler.removeCallbacks(mPollTask);
	}
	/**
	 * Alternates between 1 and 2 in zoomw, so two white expansions follow each black pulse.
	 */
	private int animationtype = 1;
	/**
	 * Message 1 starts a black pulse and message 2 a white expansion. Each step schedules the
	 * next, so the loop runs until onDestroy removes the messages.
	 */
	Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				startPointAnimation();
				break;
			case 2:
				zoomw();
				break;
			}
		}
	};

	/**
	 * Timeline: a pulse at 0 ms, expansions at 800 and 1800 ms, and the next pulse at 2800 ms.
	 */
	private void startPointAnimation() {
		zoomb();
		animationHandler.sendEmptyMessageDelayed(2, 800);
	}

	// zoom out
	public void zoomw() {
		// Scales the white point from 1 to 3 times while fading it to transparent over 1 s; each
		// call starts again from full size and opacity.
		ObjectAnimator.ofFloat(add_guest_pointw, "scaleX", 1.0f, 3f).setDuration(1000).start();
		ObjectAnimator.ofFloat(add_guest_pointw, "scaleY", 1.0f, 3f).setDuration(1000).start();
		ObjectAnimator.ofFloat(add_guest_pointw, "alpha", 1.0f, 0.0f).setDuration(1000).start();
		if (animationtype == 1) {
			animationtype = 2;
			animationHandler.sendEmptyMessageDelayed(2, 1000);
		} else {
			animationtype = 1;
			animationHandler.sendEmptyMessageDelayed(1, 1000);
		}

	}

	// zoom in
	public void zoomb() {
		// Shrinks to 0.8, overshoots to 1.15 and settles at 1 over 800 ms, the same as the delay
		// before the white expansion.
		ObjectAnimator.ofFloat(add_guest_pointb, "scaleX", 1.0f, 0.8f, 1.15f, 1.0f).setDuration(800).start();
		ObjectAnimator.ofFloat(add_guest_pointb, "scaleY", 1.0f, 0.8f, 1.15f, 1.0f).setDuration(800).start();
	}
	
	/**
	 * Writes the user-info JSON to the cache off the main thread, keyed by the entity's userid,
	 * and prepares the voice player when the signature is non-empty. It runs after dealBackPhoto
	 * has compared against the old cache.
	 */
	private class DealDataTask extends AsyncTask<String, Object, String>{
		private String jsonStr;

		public DealDataTask(String jsonStr) {
			this.jsonStr = jsonStr;
		}

		@Override
		protected String doInBackground(String... params) {
			DataCacheUtils.setGuestInfoCache(jsonStr,mEntity.getUserid());
			if(!"".equals(mEntity.getSignature())){
				setRecordTime(mEntity.getSignature());
			}
			return null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending animation and poll callbacks are removed so that none run after the activity is
		// gone; the player is released and set to null.
		animationHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacks(mPollTask);
		if (myPlayer != null) {
			myPlayer.release();
			myPlayer = null;
		}
		super.onDestroy();
	}
}
