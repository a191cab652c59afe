/*
 * Hosts a two-page flipping pager of nested list fragments (page 0 from FragmentPomeloThing, page
 * 1 from FragmentPomeloPeople) and shows animated tip banners over it in response to broadcasts.
 * onActivityCreated registers a receiver for three actions. The first onResume builds views, the
 * child list, the adapter and listeners, and each resume may ask one child to reload, according to
 * the application's loading flag. The receiver starts presentPomelo for gift broadcasts and
 * refreshNearby for refresh broadcasts, with isAnimationShow letting only one banner sequence run
 * at a time. A handler loop shakes three header views in turn until onDestroy clears it.
 */
package com.ixvatra.wswx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ScreenActivity;
import com.ixvatra.wswx.activity.SelectWayActivity;
import com.ixvatra.wswx.adapter.JazzPagerFragAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.JsonEntity;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.JazzyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentNearBy2 extends BaseFragment implements View.OnClickListener {

	private RelativeLayout relative;
	private TextView tvUshi;
	private LinearLayout refresh_Lin;
	private TextView tvReceiver, refreshrtip, refreshrtip_title,
			receivertip_tiplayout_sendpomelo;
	/**
	 * Gate for banner sequences: the receiver sets it before starting one, and it is cleared when
	 * the last animation ends or when refreshNearby returns early without showing anything.
	 */
	private Boolean isAnimationShow = false;
	private int offset;
	private int currIndex;
	private View view;
	private RelativeLayout llTip, tiplayout_sendpomelo;
	private TextView providetip;
	private ImageView ivLoading;
	private JazzyViewPager vpNear;
	private ImageButton ibSet;
	private ImageButton ibIssue;
	private MediaPlayer changeMp;
	private MediaPlayer refreshMp;
	private List<BaseFragment> mList;
	private BroadcastReceiver mBroadCast;
	private ImageView ivCursor;
	private ImageView image_nearbytitle;
	/**
	 * Latest counts taken from refresh broadcasts; the receiver shows no banner when the received
	 * count is null or equals this same initial "48".
	 */
	private String peopleCount = "48";
	private String thingCount = "48";
	/**
	 * Overwritten by the "type" extra of every refresh broadcast, even ones that are then ignored;
	 * it picks the thing or people wording and count.
	 */
	private String refreshType = "thing";// 默认是thing，其他为people
	/**
	 * Raw "upcount" extra; refreshNearby parses it and treats missing or unparseable values as -1.
	 */
	private String upThingCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initView looks up every child view from it on the
		// first resume.
		view = inflater.inflate(R.layout.fragmentnearby, null);// 关联布局文件
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each player is created once and only if its file exists under external storage;
		// otherwise it stays null and every play site checks for null.
		if (changeMp == null) {
			File ringfile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet/sounds/thingsound.mp3");
			if (ringfile.exists()) {
				Uri fileUri = Uri.fromFile(ringfile);
				changeMp = MediaPlayer.create(BaseApplication.getInstance(),
						fileUri);
			}
		}
		if (refreshMp == null) {
			File ringfile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet/sounds/refreshsound.mp3");
			if (ringfile.exists()) {
				Uri fileUri = Uri.fromFile(ringfile);
				refreshMp = MediaPlayer.create(BaseApplication.getInstance(),
						fileUri);
			}

		}

	}

	/**
	 * 外部设置page
	 * 0：柚事
	 * 1：柚人
	 * 
	 * @param type
	 */
	public void setPagerSelect(int type) {
		// vpNear is assigned only in the first onResume, so calls made before then are ignored.
		if (vpNear != null) {
			vpNear.setCurrentItem(type);
		}
	}

	private void setAdapter() {
		// Using the child fragment manager nests the pages in this fragment; page indices follow
		// mList order, which the casts in onResume rely on.
		JazzPagerFragAdapter viewPagerNearAdapter = new JazzPagerFragAdapter(
				this.getChildFragmentManager(), mList, vpNear);
		vpNear.setAdapter(viewPagerNearAdapter);
		vpNear.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);
	}

	private void initData() {
		mList = new ArrayList<BaseFragment>();
		mList.add(new FragmentPomeloThing());
		mList.add(new FragmentPomeloPeople());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the activity context rather than LocalBroadcastManager, so these actions
		// must arrive as global broadcasts; onDestroy unregisters it.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.refresh.pinglun.action");
		mIntentFilter.addAction("com.sendpomelo.action");
		mIntentFilter.addAction("com.nearbyrefresh.action");
		mBroadCast = new ReceiverBoradCast();
		getActivity().registerReceiver(mBroadCast, mIntentFilter);
	}

	private void setListener() {
		ibSet.setOnClickListener(this);
		ibIssue.setOnClickListener(this);
		relative.setOnClickListener(this);
		vpNear.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				AudioManager mAudioManager = ((AudioManager) BaseApplication
						.getInstance().getSystemService(
								BaseApplication.getInstance().AUDIO_SERVICE));
				// The page-change sound plays only when both the system and ring streams have
				// non-zero volume.
				if (changeMp != null) {
					if (mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0
							&& mAudioManager
									.getStreamVolume(AudioManager.STREAM_RING) != 0) {
						changeMp.start();
					}
				}

				// The title text names the current page while the image shows the other page's
				// icon.
				if (arg0 == 0) {
					tvUshi.setText("柚事");
					image_nearbytitle.setImageResource(R.drawable.nearbypeople);
				} else {
					tvUshi.setText("柚人");
					image_nearbytitle.setImageResource(R.drawable.nearbything);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// ViewPager scroll states are 0 idle, 1 dragging, 2 settling; the flag goes true
				// on drag and false once idle, and settling leaves it unchanged.
				if (arg0 == 1) {
					vpNear.setIsAnimation(true);
				} else if (arg0 == 0) {
					vpNear.setIsAnimation(false);
				}
				Log.e("onPageScrollStateChanged", arg0
						+ "onPageScrollStateChanged--");
			}
		});
	}

	private void initView() {
		ivLoading = (ImageView) view.findViewById(R.id.loading_iv);
		ibSet = (ImageButton) view.findViewById(R.id.imageset);
		ibIssue = (ImageButton) view.findViewById(R.id.imageissue);
		llTip = (RelativeLayout) view.findViewById(R.id.tiplayout);
		tiplayout_sendpomelo = (RelativeLayout) view
				.findViewById(R.id.tiplayout_sendpomelo);
		refresh_Lin = (LinearLayout) view.findViewById(R.id.refresh_Lin);
		tvReceiver = (TextView) view.findViewById(R.id.receivertip);
		refreshrtip = (TextView) view.findViewById(R.id.refreshrtip);
		refreshrtip_title = (TextView) view
				.findViewById(R.id.refreshrtip_title);
		receivertip_tiplayout_sendpomelo = (TextView) view
				.findViewById(R.id.receivertip_tiplayout_sendpomelo);
		providetip = (TextView) view.findViewById(R.id.providetip);
		tvUshi = (TextView) view.findViewById(R.id.list_add);
		vpNear = (JazzyViewPager) view.findViewById(R.id.vPager);
		image_nearbytitle = (ImageView) view
				.findViewById(R.id.image_nearbytitle);
		relative = (RelativeLayout) view.findViewById(R.id.relative);
		// The loading image's background must be an AnimationDrawable or this cast fails; the
		// three initData callbacks below start and stop it.
		mAnimationDrawable = (AnimationDrawable) ivLoading.getBackground();

		// Starts the shake cycle runnableChange, runnableSelect, runnableRelease, back to
		// runnableChange, one view every 3 seconds.
		handler.postDelayed(runnableChange, 3000);

		initImageView();
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		mAnimationDrawable.stop();
	}

	@Override
	protected void initDataStart() {
		mAnimationDrawable.start();
	}

	@Override
	protected void initDataFail(String jsonStr) {
		mAnimationDrawable.stop();
	}

	private void initImageView() {

	}

	/**
	 * Builds the filter summary shown after the gift banner: the count comes from refreshType, but
	 * which stored JSON and flags are read depends on the current page. Unset flags default to
	 * true. Example: page 0, both flags true, region 1, sex 1, type "thing", count "12" gives
	 * "为您找到【12】篇通过【视频认证】、【学生证认证】同校的女同学发的柚柚". Returns "" when the stored JSON string is absent.
	 */
	private String getfreshstr() {
		String count = "";
		if (refreshType.equals("thing")) {
			count = thingCount;
		} else {
			count = peopleCount;
		}

		JsonEntity mJsonEntity;
		String str = "";
		if (vpNear.getCurrentItem() == 0) {
			mJsonEntity = JSONObject.parseObject(
					mSharedPrefreence.getString("jsonStr", null),
					JsonEntity.class);
			if (mSharedPrefreence.getString("jsonStr", null) == null) {
				return "";
			}
			Boolean flag = false;
			if (mSharedPrefreence.getBoolean("video", true)) {
				str = str + "通过【视频认证】";
				flag = true;
			}
			if (mSharedPrefreence.getBoolean("student", true)) {
				if (flag) {
					str = str + "、【学生证认证】";
				} else {
					str = str + "通过【学生证认证】";
				}
			}
		} else {
			mJsonEntity = JSONObject.parseObject(
					mSharedPrefreence.getString("jsonStr2", null),
					JsonEntity.class);
			if (mSharedPrefreence.getString("jsonStr2", null) == null) {
				return "";
			}
			if (mSharedPrefreence.getBoolean("video2", true)) {
				str = str + "【视频认证】";
			}
			if (mSharedPrefreence.getBoolean("student2", true)) {
				str = str + "【学生证认证】";
			}
		}

		// Region and sex values other than the listed cases add no text.
		if (Integer.parseInt(mJsonEntity.getRegion()) != 5) {
			switch (Integer.parseInt(mJsonEntity.getRegion())) {
			case 1:
				str = str + "同校";
				break;
			case 2:
				str = str + "同城";
				break;
			}
		}

		if (Integer.parseInt(mJsonEntity.getSex()) != 5) {
			switch (Integer.parseInt(mJsonEntity.getSex())) {
			case 0:
				str = str + "的男同学";
				break;
			case 1:
				str = str + "的女同学";
				break;
			case 2:
				str = str + "的同学";
				break;
			}
		}

		if (refreshType.equals("thing")) {
			str += "发的柚柚";
		}

		if (refreshType.equals("thing")) {
			str = "为您找到【" + count + "】篇" + str;
		} else {
			str = "为您找到【" + count + "】位" + str;
		}

		// Clearing the application's select flag makes the next page-0 refresh show the new-item
		// count instead of the filter summary.
		BaseApplication.getInstance().setIsSelect(false);

		return str;

	}

	/**
	 * 下拉刷新 提示
	 */
	private void refreshNearby() {
		// Called only from the receiver after it has set isAnimationShow, so every early return
		// here must clear it again or later banners stay blocked.
		Log.e("refreshType--------", refreshType + "--------");
		refresh_Lin.setVisibility(View.VISIBLE);
		tvReceiver.setVisibility(View.GONE);
		String str = "";
		// When the select flag is clear and page 0 is shown, the banner only reports new items;
		// for example "upcount" "3" shows 新增3条柚事内容, while zero, negative, missing or unparseable
		// counts show nothing.
		if (!BaseApplication.getInstance().getIsSelect()
				&& vpNear.getCurrentItem() == 0) {
			int num = -1;
			try {
				num = Integer.parseInt(upThingCount);
			} catch (Exception e) {
				
			}
			if (num > 0) {
				str = "新增" + num + "条柚事内容";
				refreshrtip.setText(str);
			} else {
				isAnimationShow = false;
				return;
			}
		} else {
			String count = "";
			if (refreshType.equals("thing")) {
				count = thingCount;
			} else {
				count = peopleCount;
			}

			JsonEntity mJsonEntity;
			// Unlike getfreshstr, this branch chooses the stored JSON and flags by refreshType
			// rather than by the current page.
			if (refreshType.equals("thing")) {
				mJsonEntity = JSONObject.parseObject(
						mSharedPrefreence.getString("jsonStr", null),
						JsonEntity.class);
				if (mSharedPrefreence.getString("jsonStr", null) == null) {
					isAnimationShow = false;
					return;
				}
				Boolean flag = false;
				if (mSharedPrefreence.getBoolean("video", true)) {
					str = str + "通过【视频认证】";
					flag = true;
				}
				if (mSharedPrefreence.getBoolean("student", true)) {
					if (flag) {
						str = str + "、【学生证认证】";
					} else {
						str = str + "通过【学生证认证】";
					}
				}
			} else {
				mJsonEntity = JSONObject.parseObject(
						mSharedPrefreence.getString("jsonStr2", null),
						JsonEntity.class);
				if (mSharedPrefreence.getString("jsonStr2", null) == null) {
					isAnimationShow = false;
					return;
				}
				Boolean flag = false;
				if (mSharedPrefreence.getBoolean("video2", true)) {
					str = str + "通过【视频认证】";
					flag = true;
				}
				if (mSharedPrefreence.getBoolean("student2", true)) {
					if (flag) {
						str = str + "、【学生证认证】";
					} else {
						str = str + "通过【学生证认证】";
					}
				}

			}

			// A null parsed entity leaves only the certification text, without count prefix or
			// region and sex parts.
			if (mJsonEntity != null) {
				if (Integer.parseInt(mJsonEntity.getRegion()) != 5) {
					switch (Integer.parseInt(mJsonEntity.getRegion())) {
					case 1:
						str = str + "同校";
						break;
					case 2:
						str = str + "同城";
						break;
					}
				}

				if (Integer.parseInt(mJsonEntity.getSex()) != 5) {
					switch (Integer.parseInt(mJsonEntity.getSex())) {
					case 0:
						str = str + "的男同学";
						break;
					case 1:
						str = str + "的女同学";
						break;
					case 2:
						str = str + "的同学";
						break;
					}
				}

				if (refreshType.equals("thing")) {
					str += "发的柚柚";
				}
				if (refreshType.equals("thing")) {
					str = "为您找到【" + count + "】篇" + str;
				} else {
					str = "为您找到【" + count + "】位" + str;
				}

			}
			// The select flag is cleared after every summary banner, so the next page-0 refresh
			// reverts to the new-item count.
			BaseApplication.getInstance().setIsSelect(false);
			if (refreshType.equals("thing")) {
				refreshrtip_title.setText("柚事筛选:");
			} else {
				refreshrtip_title.setText("柚人筛选:");
			}
			refreshrtip.setText(str);
		}

		llTip.setVisibility(View.VISIBLE);
		// An alpha of 178 out of 255 makes the tip background about 70% opaque.
		llTip.getBackground().setAlpha(178);

		// Sequence: slide the tip down 50dp over one second, hold it there (fill after) for two
		// seconds, slide it back up over one second, then reopen the gate; about four seconds in
		// total.
		Animation translateIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, Utils.dip2px(getActivity(), 50));
		translateIn.setDuration(1000);
		translateIn.setFillAfter(true);
		final Animation translateIn2 = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, Utils.dip2px(getActivity(), 50),
				Animation.ABSOLUTE, 0.0f);
		translateIn2.setDuration(1000);
		translateIn2.setFillAfter(true);
		llTip.startAnimation(translateIn);
		translateIn2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationShow = false;
			}
		});
		translateIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The delay runs on a fresh Handler created in the animation callback, so
				// handler.removeCallbacksAndMessages in onDestroy does not reach it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						llTip.startAnimation(translateIn2);
					}
				}, 2000);
			}
		});
	}

	/**
	 * 领到柚子提示
	 */
	private void presentPomelo(String num) {
		// Switches the tip from the refresh text to the gift text before showing it.
		refresh_Lin.setVisibility(View.GONE);
		tvReceiver.setVisibility(View.VISIBLE);

		// Marks in preferences that a gift notice has been shown, committed at once.
		mEditor.putString("pomeloisreceive", "1");
		mEditor.commit();
		llTip.setVisibility(View.VISIBLE);
		llTip.getBackground().setAlpha(178);
		tiplayout_sendpomelo.getBackground().setAlpha(178);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTip
				.getLayoutParams();

		// Both text views receive the same greeting: the first slides in with llTip, the second is
		// revealed later in tiplayout_sendpomelo.
		tvReceiver.setText("Hi，恭喜你成功领到" + num + "个柚子");
		receivertip_tiplayout_sendpomelo.setText("Hi，恭喜你成功领到" + num + "个柚子");

		// Sequence: llTip slides down 50dp; two seconds later the second layout appears and its
		// text slides 50dp; when that ends the text becomes the filter summary; two more seconds
		// later the second layout slides up 50dp and its end reopens the gate.
		final Animation presenttranslateIn = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				Utils.dip2px(getActivity(), 50));
		presenttranslateIn.setDuration(1000);
		presenttranslateIn.setFillEnabled(true);
		presenttranslateIn.setFillAfter(true);

		final Animation translateIn2 = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, Utils.dip2px(getActivity(), 50),
				Animation.ABSOLUTE, 0.0f);
		translateIn2.setDuration(1000);
		translateIn2.setFillAfter(true);

		final Animation translateIn3 = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				Utils.dip2px(getActivity(), -50));
		translateIn3.setDuration(1000);
		translateIn3.setFillAfter(true);
		translateIn3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationShow = false;
			}
		});

		final Animation textAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				Utils.dip2px(getActivity(), 50));

		textAnimation.setDuration(1000);
		textAnimation.setFillAfter(true);
		llTip.startAnimation(presenttranslateIn);
		presenttranslateIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(final Animation arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tiplayout_sendpomelo.setVisibility(View.VISIBLE);
						// Cancelling the first slide once the second layout takes over.
						arg0.cancel();
						receivertip_tiplayout_sendpomelo
								.startAnimation(textAnimation);
						textAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation arg0) {

									}

									@Override
									public void onAnimationRepeat(
											Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {
										// getfreshstr also clears the application's select flag as
										// a side effect.
										receivertip_tiplayout_sendpomelo
												.setText(getfreshstr());
										if (refreshType != null) {
											if (refreshType.equals("thing")) {
												providetip.setText("柚事筛选:");
											} else {
												providetip.setText("柚人筛选:");
											}
										}
										providetip.setVisibility(View.VISIBLE);
										arg0.cancel();
										new Handler().postDelayed(
												new Runnable() {
													public void run() {
														tiplayout_sendpomelo
																.startAnimation(translateIn3);
													}
												}, 2000);
									}
								});

					}
				}, 2000);
			}
		});
	}

	private void setAnia(View target) {
		// Horizontal shake through 0, 25, -25, 10, -10, 0 pixels over 500 ms, using the
		// nineoldandroids ObjectAnimator.
		ObjectAnimator.ofFloat(target, "translationX", 0, 25, -25, 10, -10, 0)
				.setDuration(500).start();
	}

	/**
	 * Counts every refresh broadcast received; the refresh sound plays only from the third one on,
	 * so the first two stay silent.
	 */
	private int refreshcount = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative:// 更换
			// The page is toggled by reading the title text, so these strings must match those set
			// in onPageSelected.
			if (tvUshi.getText().toString().equals("柚事")) {
				vpNear.setCurrentItem(1);
			} else {
				vpNear.setCurrentItem(0);
			}
			break;
		case R.id.photo:
			vpNear.setCurrentItem(0);
			tvUshi.setTextColor(0xff97e6b8);
			break;
		case R.id.imageset:
			Intent nearbyset = new Intent(getActivity(), ScreenActivity.class);
			// ScreenActivity receives "1" for page 0 and "2" for page 1.
			if (vpNear.getCurrentItem() == 0) {
				nearbyset.putExtra("type", "1");
			} else {
				nearbyset.putExtra("type", "2");
			}
			startActivity(nearbyset);
			break;
		case R.id.imageissue:
			Intent nearbyissue = new Intent(getActivity(),
					SelectWayActivity.class);
			startActivity(nearbyissue);
			// Besides opening SelectWayActivity, announces the click through a local broadcast
			// carrying data 1.
			Intent intent = new Intent("com.pomelo.intent.CLICK_RELEASE");
			intent.putExtra("data", 1);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					intent);
			break;
		}
	}

	/**
	 * The three runnables call each other forever; only onDestroy stops the cycle by clearing this
	 * handler.
	 */
	private Runnable runnableChange = new Runnable() {
		@Override
		public void run() {
			setAnia(image_nearbytitle);
			handler.postDelayed(runnableSelect, 3000);
		}
	};
	private Runnable runnableSelect = new Runnable() {
		@Override
		public void run() {
			setAnia(ibSet);
			handler.postDelayed(runnableRelease, 3000);
		}
	};
	private Runnable runnableRelease = new Runnable() {
		@Override
		public void run() {
			setAnia(ibIssue);
			handler.postDelayed(runnableChange, 3000);
		}
	};
	/**
	 * Bound to the looper of the thread constructing the fragment; the runnables above only use it
	 * inside run, so declaring it after them is harmless.
	 */
	private Handler handler = new Handler();

	@Override
	public void onResume() {
		super.onResume();

		StatService.onResume(getActivity());
		// ivLoading being null marks the first resume, so setup runs once; initView must precede
		// setAdapter and setListener because it assigns vpNear, and initData must precede
		// setAdapter because the adapter takes mList.
		if (ivLoading == null) {
			initView();
			BaseApplication.getInstance().setFgNearContext(getActivity());
			initData();
			setAdapter();
			setListener();
		}

		// Loading flag 1 reloads the page-0 child and 2 the page-1 child; it is then reset to 0 so
		// the reload happens once per request.
		if (BaseApplication.getInstance().getIsLoading() != 0) {
			if (BaseApplication.getInstance().getIsLoading() == 1) {
				FragmentPomeloThing fg = (FragmentPomeloThing) mList.get(0);
				fg.initData();
			}

			if (BaseApplication.getInstance().getIsLoading() == 2) {
				FragmentPomeloPeople fg2 = (FragmentPomeloPeople) mList.get(1);
				fg2.initData();
			}
			BaseApplication.getInstance().setIsLoading(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
		// Pausing resets the three application flags so stale requests do not fire on the next
		// resume.
		BaseApplication.getInstance().setIsLoading(0);
		BaseApplication.getInstance().setIsLoveNum(0);
		BaseApplication.getInstance().setIsMinie(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shake cycle and any pending posts on this handler.
		handler.removeCallbacksAndMessages(null);
		BaseApplication.getInstance().setIsLoading(0);
		BaseApplication.getInstance().setIsLoveNum(0);
		BaseApplication.getInstance().setIsMinie(0);
		if (mBroadCast != null) {
			getActivity().unregisterReceiver(mBroadCast);
		}
		// A stored value of -1 is read as absent, so each location key is removed only when
		// present.
		if (mSharedPrefreence.getInt("locationx", -1) != -1) {
			mEditor.remove("locationx");
			mEditor.commit();
		}
		if (mSharedPrefreence.getInt("locationy", -1) != -1) {
			mEditor.remove("locationy");
			mEditor.commit();
		}
	}

	class ReceiverBoradCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sendpomelo.action")) {
				// Gift broadcasts arriving while a banner runs are dropped, and lastsendpomelo is
				// recorded only when a banner actually starts.
				if (isAnimationShow == false) {
					isAnimationShow = true;
					String num = intent.getStringExtra("pomelonum");
					presentPomelo(num);
					mEditor.putLong("lastsendpomelo",
							System.currentTimeMillis());
					mEditor.commit();
				}
			} else if (intent.getAction().equals("com.nearbyrefresh.action")) {
				refreshcount++;
				AudioManager mAudioManager = ((AudioManager) BaseApplication
						.getInstance().getSystemService(
								BaseApplication.getInstance().AUDIO_SERVICE));
				if (refreshMp != null && refreshcount > 2) {
					if (mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0
							&& mAudioManager
									.getStreamVolume(AudioManager.STREAM_RING) != 0) {
						refreshMp.start();
					}
				}
				refreshType = intent.getStringExtra("type");
				// A thing refresh is handled only while page 0 is shown and a people refresh only
				// while page 1 is shown; the counts are stored before the "48" check, so later
				// banners reuse them.
				if (refreshType.equals("thing")) {
					if (vpNear.getCurrentItem() != 0) {
						return;
					}

					thingCount = intent.getStringExtra("thingcount");
					upThingCount = intent.getStringExtra("upcount");
					if (thingCount == null || thingCount.equals("48")) {
						return;
					}
				} else {
					if (vpNear.getCurrentItem() != 1) {
						return;
					}
					peopleCount = intent.getStringExtra("peoplecount");
					if (peopleCount == null || peopleCount.equals("48")) {
						return;
					}
				}

				if (isAnimationShow == false) {
					isAnimationShow = true;
					refreshNearby();
				}
			}
		}
	}
}
