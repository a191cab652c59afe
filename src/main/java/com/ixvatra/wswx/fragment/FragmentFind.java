/*
 * Shows a five-item carousel with one enlarged picture in the middle and four smaller ones at
 * fixed corner spots. It rotates one step on a horizontal fling or a tap on a side picture, and a
 * tap on the middle opens the screen for the item shown there. Setup waits two seconds after
 * inflation, then places the five image views from screen-fraction coordinates, builds the two
 * rotation animation sets and starts two background requests that prefetch a list and a first
 * image. Rotations never move the views: fill-after animations carry each view to a neighbour's
 * spot and setBitmap repaints all five, while Animationtype and centerIndex together record which
 * item sits in the middle.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ActivActivity;
import com.ixvatra.wswx.activity.FindCoverActivity;
import com.ixvatra.wswx.activity.FindHerActivity;
import com.ixvatra.wswx.activity.FindPomeloActivity;
import com.ixvatra.wswx.activity.FindSomeoneActivity;
import com.ixvatra.wswx.activity.NoDataActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FindCoverEntity;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;

/**
 * Serves as the image area's touch listener and as its detector's gesture listener, so raw touches
 * flow from onTouch through the GestureDetector into onFling.
 */
public class FragmentFind extends Fragment implements OnGestureListener,
		OnTouchListener {
	private BitmapUtils util;
	private View createView;
	/**
	 * Filled only by a successful foundHer request and passed as it is to FindHerActivity, so it
	 * is null until then.
	 */
	private ArrayList<FriendEntity> mfindList;
	/**
	 * Loaded lazily by whichever prefetch runs first. The centre-tap handler reads it, and this
	 * works because setView installs that handler in the same handler message that then calls the
	 * prefetches, so no tap can run in between.
	 */
	private SharedPreferences mSharedPrefreence;
	private ArrayList<FindCoverEntity> mCoverList;
	private TextView ImageTipTV;
	private TextView ImageTipTitle;
	private Bitmap coverBitmap;
	/**
	 * Filled on a background thread from the first list entry's file and handed to BaseApplication
	 * when FindHerActivity opens; it is still null if that download has not finished.
	 */
	private Bitmap findBitmap;
	/**
	 * Positions as fractions of screen width (x) or height (y). setView may adjust centerx and
	 * every y fraction before it uses them, and the animation offsets read the same adjusted
	 * values, so layout and motion stay in step.
	 */
	private float texty = 0.40f;
	private float centerx = 0.40f;
	private float centery = 0.33f;
	private float topleftx = 0.15f;
	private float toplefty = 0.2f;
	private float toprightx = 0.6f;
	private float toprighty = 0.1f;
	private float bottomleftx = 0.16f;
	private float bottomlefty = 0.65f;
	private float bottomrightx = 0.7f;
	private float bottomrighty = 0.6f;
	/**
	 * Display size in pixels, set in setView; all margins and animation distances scale from
	 * these.
	 */
	private int width;
	private int height;

	/**
	 * nextView plays index i on this view: 0 bottom-right, 1 centre, 2 top-right, 3 top-left, 4
	 * bottom-left. Each view moves one spot along the cycle bottom-right, centre, top-right,
	 * top-left, bottom-left, back to bottom-right.
	 */
	private AnimationSet EasternSet[] = new AnimationSet[5];
	/**
	 * Same view order as EasternSet but played by lastView, along the cycle top-right, centre,
	 * bottom-right, bottom-left, top-left, back to top-right.
	 */
	private AnimationSet clockwiseSet[] = new AnimationSet[5];
	/**
	 * Ranges 1 to 5, and its meaning depends on Animationtype. In state 1 the middle shows
	 * bitmaps[centerIndex % 5]; in state 2 it shows bitmaps[(centerIndex + 3) % 5]. For example,
	 * centerIndex 2 shows bitmaps[2] in state 1 but bitmaps[0] in state 2.
	 */
	private int centerIndex = 1;
	ScaleAnimation amplifyAnimation;
	/**
	 * Front pictures go on the view travelling into the middle, and back pictures on the others.
	 * tipString and tipTitleString share this index order.
	 */
	private Bitmap bitmaps[] = new Bitmap[5];
	private Bitmap bitmapsback[] = new Bitmap[5];
	private String tipString[] = new String[5];
	private String tipTitleString[] = new String[5];
	ImageView imageCenter;
	ImageView imageTopLeft;
	ImageView imageTopRight;
	ImageView imageBottomLeft;
	ImageView imageBottomRight;
	private RelativeLayout imageLayout;
	GestureDetector mygesture;
	/**
	 * 0 before any rotation, 1 after a nextView, 2 after a lastView. It tells which view is drawn
	 * in the middle: imageCenter, imageBottomRight or imageTopRight.
	 */
	private int Animationtype = 0;
	/**
	 * Horizontal travel in pixels and horizontal speed in pixels per second that a fling must
	 * exceed in onFling.
	 */
	private static final int FLING_MIN_DISTANCE = 300;
	private static final int FLING_MIN_VELOCITY = 350;

	/**
	 * Inflates without a parent and returns at once. A plain thread sleeps two seconds, then posts
	 * message 1 to myhandler, which runs the setup; until then the views have no listeners or
	 * positions. An interrupted sleep is only logged and the message is still posted.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentfind, null);
		createView = view;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myhandler.sendEmptyMessage(1);
			}
		}).start();
		return view;
	}

	/**
	 * Measures with unspecified specs so the view reports its natural width even before layout.
	 * setView uses the result as the centre image's size on both axes.
	 */
	public static int getWidth(View view) {
		int w = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int h = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * Runs the deferred setup once. It skips the setup when getActivity() is null, because setView
	 * and both prefetches need the activity. setView must come first, since the prefetches use the
	 * views' context only after the listeners exist.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			setView(createView);
			util = new BitmapUtils(getActivity());
			preDownloadFindHer();
			preDownloadFindCover();
		};
	};
	
	

	/**
	 * Receives the delayed second step of the two-step rotations started from the left-side
	 * pictures: 1 repeats nextView and 2 repeats lastView.
	 */
	Handler myHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				nextView();
				break;
			case 2:
				lastView();
				break;
			default:
				break;
			}
		};
	};

	private void setView(View view) {
		imageCenter = (ImageView) view.findViewById(R.id.imagecenter);
		imageTopLeft = (ImageView) view.findViewById(R.id.imagetopleft);
		imageTopRight = (ImageView) view.findViewById(R.id.imagetopright);
		imageBottomLeft = (ImageView) view.findViewById(R.id.imagebottomleft);
		imageBottomRight = (ImageView) view.findViewById(R.id.imagebottomright);
		imageLayout = (RelativeLayout) view.findViewById(R.id.imagelayout);
		ImageTipTV = (TextView) view.findViewById(R.id.imagetip);
		ImageTipTitle = (TextView) view.findViewById(R.id.imagetitletip);
		// Touches on the layout go to onTouch and into the detector. Because the layout is
		// long-clickable, it claims the whole touch sequence even though onDown returns false, so
		// move and up events still arrive and a fling can be recognised.
		imageLayout.setOnTouchListener(this);
		imageLayout.setLongClickable(true);
		mygesture = new GestureDetector(this);
		WindowManager wm = getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		amplifyAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		amplifyAnimation.setDuration(10);
		amplifyAnimation.setFillAfter(true);
		// Front pictures, index-aligned with tipString and tipTitleString below.
		bitmaps[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxzlxt1);
		bitmaps[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxfmrw1);
		bitmaps[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxhuodong1);
		bitmaps[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxzlyr1);
		bitmaps[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxmiyou1);
		// Back pictures, shown on every view except the one headed for the middle.
		bitmapsback[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxzlxtback);
		bitmapsback[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxfmrwback);
		bitmapsback[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxhuodongback);
		bitmapsback[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxzlyrback);
		bitmapsback[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fxmiyouback);
		tipString[0] = "告别假照片<br/>来么么哒一些视频认证过的同学吧";
		tipString[1] = "寻找你身边的帅男美女";
		tipString[2] = "参加点校园活动，别让你妈担心你单身到老";
		tipString[3] = "小柚同学的最新照片 新鲜面孔即时预览";
		tipString[4] = "神秘刺激的校园匿名异性对话<br/>随机速配，聊得开心别忘开灯看脸";
		tipTitleString[0] = "众里寻他";
		tipTitleString[1] = "封面人物";
		tipTitleString[2] = "活动";
		tipTitleString[3] = "这里有人";
		tipTitleString[4] = "秘柚";
		// Wide screens shift the centre column right. At width 1080 the centre point lands at
		// 453.6 px instead of 432.
		if (width > 1000) {
			this.centerx = 0.42f;
		}
		// When Utils.hasSmartBar() is true, every y fraction, texty included, moves up by 0.05,
		// which is 96 px on a 1920 px tall display; x fractions are unchanged.
		if(Utils.hasSmartBar()){
			this.toplefty = this.toplefty-0.05f;
			this.centery = this.centery-0.05f;
			this.toprighty = this.toprighty-0.05f;
			this.bottomlefty = this.bottomlefty-0.05f;
			this.bottomrighty = this.bottomrighty-0.05f;
			this.texty= this.texty-0.05f;
		}
		// The centre image is placed so its midpoint lands on (centerx, centery). On a 720x1280
		// screen with a 100 px natural width, the margins are (int)(288-50)=238 and
		// (int)(422.4-50)=372. The corner images use their fractions directly as top-left margins.
		setLayout(imageCenter, (int) (width * centerx - getWidth(imageCenter)
				* 0.5), (int) (height * centery - getWidth(imageCenter) * 0.5));
		setLayout(imageTopLeft, (int) (width * topleftx), (int) (height * toplefty));
		setLayout(imageTopRight, (int) (width * toprightx), (int) (height * toprighty));
		setLayout(imageBottomLeft, (int) (width * bottomleftx), (int) (height * bottomlefty));
		setLayout(imageBottomRight, (int) (width * bottomrightx),
				(int) (height * bottomrighty));

		// The middle starts with the first front picture doubled by big2x, which matches state 0,
		// where a centre tap opens FindHerActivity.
		imageCenter.setImageBitmap(big2x(BitmapFactory.decodeResource(
				getResources(), R.drawable.fxzlxt1)));
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Both labels start at height*texty plus half the centre image's natural width; the tip
		// adds 30 dp so it sits under the title.
		layoutParams.topMargin = (int) (height * texty)
				+ (int) (getWidth(imageCenter) * 0.5)
				+ Utils.dip2px(getActivity(), 30);
		ImageTipTV.setLayoutParams(layoutParams);
		ImageTipTV.setText(Html.fromHtml(tipString[0]));

		RelativeLayout.LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams2.topMargin = (int) (height * texty)
				+ (int) (getWidth(imageCenter) * 0.5);
		ImageTipTitle.setLayoutParams(layoutParams2);
		ImageTipTitle.setText(tipTitleString[0]);
		// Called last because every offset inside reads the possibly adjusted fractions and the
		// screen size set above.
		initAnimationSet();
	}

	private void initAnimationSet() {
		// EasternSet[0] makes the bottom-right view double about its own centre while sliding by
		// the gap between the bottom-right and centre spots. On 720x1280 that is -216 px across
		// and -345.6 px down. All sets last 500 ms and use fill-after, so views stay drawn at
		// their destination until the next startAnimation restarts them from their real layout
		// spot.
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		ScaleAnimation amplifyAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f,
				2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		amplifyAnimation.setDuration(500);
		amplifyAnimation.setFillAfter(true);
		set.addAnimation(amplifyAnimation);
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (centerx - bottomrightx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (centery - bottomrighty) * height);
		anim.setDuration(500);
		anim.setFillAfter(true);
		set.addAnimation(anim);
		EasternSet[0] = set;

		// The centre view holds a doubled bitmap, so halving it here makes it appear at normal
		// size at the top-right spot.
		AnimationSet set2 = new AnimationSet(true);
		set2.setFillAfter(true);
		ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		shrinkAnimation.setDuration(500);
		shrinkAnimation.setFillAfter(true);
		set2.addAnimation(shrinkAnimation);
		TranslateAnimation anim2 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (toprightx - centerx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (toprighty - centery) * height);
		anim2.setDuration(500);
		anim2.setFillAfter(true);
		set2.addAnimation(anim2);
		EasternSet[1] = set2;

		AnimationSet set3 = new AnimationSet(true);
		set3.setFillAfter(true);
		// Corner-to-corner moves only slide, because both ends are normal size.
		TranslateAnimation anim3 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (topleftx - toprightx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (toplefty - toprighty) * height);
		anim3.setDuration(500);
		anim3.setFillAfter(true);
		set3.addAnimation(anim3);
		EasternSet[2] = set3;

		AnimationSet set4 = new AnimationSet(true);
		set4.setFillAfter(true);
		TranslateAnimation anim4 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (bottomleftx - topleftx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (bottomlefty - toplefty) * height);
		anim4.setDuration(500);
		anim4.setFillAfter(true);
		set4.addAnimation(anim4);
		EasternSet[3] = set4;

		AnimationSet set5 = new AnimationSet(true);
		set5.setFillAfter(true);
		TranslateAnimation anim5 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (bottomrightx - bottomleftx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (bottomrighty - bottomlefty) * height);
		anim5.setDuration(500);
		anim5.setFillAfter(true);
		set5.addAnimation(anim5);
		EasternSet[4] = set5;

		AnimationSet set6 = new AnimationSet(true);
		set6.setFillAfter(true);
		// clockwiseSet[0] slides the bottom-right view to bottom-left.
		TranslateAnimation anim6 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (bottomleftx - bottomrightx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (bottomlefty - bottomrighty) * height);
		anim6.setDuration(500);
		anim6.setFillAfter(true);
		set6.addAnimation(anim6);
		clockwiseSet[0] = set6;

		AnimationSet set7 = new AnimationSet(true);
		set7.setFillAfter(true);
		// The centre view halves while moving to bottom-right, the mirror of EasternSet[1].
		ScaleAnimation sacleAnimation7 = new ScaleAnimation(1.0f, 0.5f, 1.0f,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sacleAnimation7.setDuration(500);
		sacleAnimation7.setFillAfter(true);
		set7.addAnimation(sacleAnimation7);
		TranslateAnimation anim7 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (bottomrightx - centerx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (bottomrighty - centery) * height);
		anim7.setDuration(500);
		anim7.setFillAfter(true);
		set7.addAnimation(anim7);
		clockwiseSet[1] = set7;

		AnimationSet set8 = new AnimationSet(true);
		set8.setFillAfter(true);
		TranslateAnimation anim8 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (centerx - toprightx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (centery - toprighty) * height);
		anim8.setDuration(500);
		anim8.setFillAfter(true);
		set8.addAnimation(anim8);
		// The scale pivot is relative to the view's own size and lies outside it, so the doubling
		// also shifts the picture while the translation brings it toward the centre. The pivot
		// depends on screen width: above 1000 px y becomes 2.72, and below 500 px y becomes 2.52
		// and x becomes -0.52.
		float tocentery = 2.5f;
		float tocenterx = -0.5f;
			if (width > 1000) {
				tocentery = 2.72f;
			}else if(width<500){
				tocentery = 2.52f;
				tocenterx = -0.52f;
			}
		ScaleAnimation amplifyAnimation8 = new ScaleAnimation(1.0f, 2.0f,
				1.0f, 2.0f, Animation.RELATIVE_TO_SELF, tocenterx,
				Animation.RELATIVE_TO_SELF, tocentery);
		amplifyAnimation8.setDuration(500);
		amplifyAnimation8.setFillAfter(true);
		set8.addAnimation(amplifyAnimation8);
		clockwiseSet[2] = set8;

		AnimationSet set9 = new AnimationSet(true);
		set9.setFillAfter(true);
		// clockwiseSet[3] slides top-left to top-right, and clockwiseSet[4] below slides
		// bottom-left to top-left.
		TranslateAnimation anim9 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (toprightx - topleftx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (toprighty - toplefty) * height);
		anim9.setDuration(500);
		anim9.setFillAfter(true);
		set9.addAnimation(anim9);
		clockwiseSet[3] = set9;

		AnimationSet set10 = new AnimationSet(true);
		set10.setFillAfter(true);
		TranslateAnimation anim10 = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (topleftx - bottomleftx) * width,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (toplefty - bottomlefty) * height);
		anim10.setDuration(500);
		anim10.setFillAfter(true);
		set10.addAnimation(anim10);
		clockwiseSet[4] = set10;

		// Fill-after animations do not move hit areas, so a tap on the middle always lands on
		// imageCenter's real bounds, whichever view is drawn there.
		imageCenter.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Animationtype == 0) {
					// The stored flag defaults to "Yes". Any other value opens NoDataActivity with
					// noDataType "2" instead.
					if ("Yes".equals(mSharedPrefreence.getString(
							"isfindHerHasChance", "Yes"))) {
						Intent intent_find_her = new Intent(getActivity(),
								FindHerActivity.class);
						// The list and bitmap come from the background prefetch and may still be
						// null if it has not finished.
						intent_find_her.putExtra("findHerList", mfindList);
						BaseApplication.getInstance().preFindBitmap = findBitmap;
						startActivity(intent_find_her);
					} else {
						Intent intent = new Intent(getActivity(),
								NoDataActivity.class);
						intent.putExtra("noDataType", "2");
						startActivity(intent);
					}
				} else {
					// Converts the state-dependent centerIndex to a screen number from 1 to 5. In
					// state 2 it is centerIndex itself; in state 1 it is (centerIndex + 2) % 5
					// with 0 read as 5. For example, state 1 with centerIndex 3 shows bitmaps[3]
					// and gives 5, which opens FindSomeoneActivity.
					int type = 0;
					if (Animationtype == 2) {
						type = centerIndex;
					} else if (Animationtype == 1) {
						type = (centerIndex + 2) % 5;
						if (type == 0) {
							type = 5;
						}
					}
					// Screen numbers map to front-picture indices as 2 to 0, 3 to 1, 4 to 2, 5 to
					// 3 and 1 to 4.
					switch (type) {
					case 1:
						Intent intent_pomelo = new Intent(getActivity(),
								FindPomeloActivity.class);
						startActivity(intent_pomelo);
						break;
					case 2:
						if ("Yes".equals(mSharedPrefreence.getString(
								"isfindHerHasChance", "Yes"))) {
							Intent intent_find_her = new Intent(getActivity(),
									FindHerActivity.class);
							intent_find_her.putExtra("findHerList",
									mfindList);
							BaseApplication.getInstance().preFindBitmap = findBitmap;
							startActivity(intent_find_her);
						} else {
							Intent intent = new Intent(getActivity(),
									NoDataActivity.class);
							intent.putExtra("noDataType", "2");
							startActivity(intent);
						}
						break;
					case 3:
						Intent intent_find_cover = new Intent(getActivity(),
								FindCoverActivity.class);
						startActivity(intent_find_cover);
						break;
					case 4:
						Intent intent_activ = new Intent(getActivity(),
								ActivActivity.class);
						startActivity(intent_activ);
						break;
					case 5:
						Intent intent_someone = new Intent(getActivity(),
								FindSomeoneActivity.class);
						startActivity(intent_someone);
						break;
					}
				}
			}
		});
		// 设置点击事件时，其实是需要改变图片的显示位置，并没有在动画的时候改变，点击事件的阿基米德点都不是循环的。
		imageTopRight
				.setOnClickListener(new android.view.View.OnClickListener() {

					// The top-right spot is one lastView step from the middle.
					@Override
					public void onClick(View arg0) {
						lastView();
					}
				});
		imageBottomRight
				.setOnClickListener(new android.view.View.OnClickListener() {

					// The bottom-right spot is one nextView step from the middle.
					@Override
					public void onClick(View arg0) {
						nextView();
					}
				});
		imageTopLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Top-left is two lastView steps from the middle, so this rotates once and waits
				// for clockwiseSet[0] to end. It then removes the listener so later rotations do
				// not repeat, and after 100 ms posts message 2 to run the second step on the
				// handler thread.
				lastView();
				clockwiseSet[0].setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						clockwiseSet[0].setAnimationListener(null);
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								myHander.sendEmptyMessage(2);
							}
						}).start();
					}
				});
			}
		});
		imageBottomLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bottom-left is two nextView steps away. This runs the same two-step pattern as
				// the top-left tap, keyed on EasternSet[0] and message 1.
				nextView();
				EasternSet[0]
						.setAnimationListener(new AnimationListener() {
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
								EasternSet[0]
										.setAnimationListener(null);
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										myHander.sendEmptyMessage(1);
									}
								}).start();
							}
						});
			}
		});
	}

	private void nextView() {
		// Coming from state 2, the index is first converted to the state-1 convention by
		// subtracting 2 modulo 5 (1 to 4, 2 to 5, 3 to 1, 4 to 2, 5 to 3). This undoes lastView's
		// +2 so the same item is referenced before the step.
		if (Animationtype == 2) {
			if (centerIndex > 2) {
				centerIndex = centerIndex - 2;
			} else if (centerIndex == 1) {
				centerIndex = 4;
			} else if (centerIndex == 2) {
				centerIndex = 5;
			}
		}
		// Views are animated before repainting, and setBitmap then gives each view the picture of
		// the spot it is travelling to.
		imageBottomRight.startAnimation(EasternSet[0]);
		imageCenter.startAnimation(EasternSet[1]);
		imageTopRight.startAnimation(EasternSet[2]);
		imageTopLeft.startAnimation(EasternSet[3]);
		imageBottomLeft.startAnimation(EasternSet[4]);
		// From state 0, centerIndex stays 1, which in state 1 shows bitmaps[1], the item after the
		// first. Otherwise it advances by one and wraps 5 to 1. Animationtype must be 1 before
		// setBitmap, because setBitmap picks pictures by it.
		if (Animationtype == 0) {
			Animationtype = 1;
			setBitmap();
		} else {
			Animationtype = 1;
			centerIndex=centerIndex+1;
			if (centerIndex == 6) {
				centerIndex = 1;
			}
			setBitmap();
		}
	}

	private void lastView() {
		// From state 1, the index is converted by adding 2 modulo 5 with 0 read as 5. For example,
		// 4 becomes 1, and both denote bitmaps[4] in the middle.
		if (Animationtype == 1) {
			centerIndex = (centerIndex + 2) % 5;
			if (centerIndex == 0) {
				centerIndex = 5;
			}
		}
		imageBottomRight.startAnimation(clockwiseSet[0]);
		imageCenter.startAnimation(clockwiseSet[1]);
		imageTopRight.startAnimation(clockwiseSet[2]);
		imageTopLeft.startAnimation(clockwiseSet[3]);
		imageBottomLeft.startAnimation(clockwiseSet[4]);
		// From state 0, setBitmap runs while Animationtype is still 0 and takes the non-1
		// branches, which are the state-2 pictures, so centerIndex 1 shows bitmaps[4]. Otherwise
		// centerIndex steps back by one and wraps 0 to 5.
		if (Animationtype == 0) {
			setBitmap();
			Animationtype = 2;
		} else {
			Animationtype = 2;
			centerIndex = centerIndex -1;
			if (centerIndex == 0) {
				centerIndex = 5;
			}
			setBitmap();

		}
	}

	/**
	 * The cast needs the view to carry RelativeLayout params. Only the left and top margins are
	 * set; right and bottom become 0.
	 */
	private void setLayout(View view, int x, int y) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.setMargins(x, y, 0, 0);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Returns a filtered copy twice as wide and tall. The middle view holds such copies so that
	 * the 0.5 shrink animations draw them at normal size.
	 */
	private Bitmap big2x(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) 2, (float) 2);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Repaints all five views as a rotation starts. The view ending in the middle
	 * (imageBottomRight in state 1, imageTopRight otherwise) gets the front picture, and the tip
	 * and title follow that item; imageCenter gets a doubled back picture. A centerIndex outside 1
	 * to 5 changes nothing.
	 */
	private void setBitmap() {
		switch (centerIndex) {
		case 1:
			imageCenter.setImageBitmap(big2x(bitmapsback[0]));
			if (Animationtype == 1) {
				imageBottomRight.setImageBitmap(bitmaps[1]);
				ImageTipTV.setText(Html.fromHtml(tipString[1]));
				ImageTipTitle.setText(tipTitleString[1]);
			} else {
				imageBottomRight.setImageBitmap(bitmapsback[1]);
				ImageTipTV.setText(Html.fromHtml(tipString[4]));
				ImageTipTitle.setText(tipTitleString[4]);
			}
			imageBottomLeft.setImageBitmap(bitmapsback[2]);
			imageTopLeft.setImageBitmap(bitmapsback[3]);
			if (Animationtype == 1) {
				imageTopRight.setImageBitmap(bitmapsback[4]);
			} else {
				imageTopRight.setImageBitmap(bitmaps[4]);
			}
			break;
		case 2:
			imageCenter.setImageBitmap(big2x(bitmapsback[1]));
			if (Animationtype == 1) {
				imageBottomRight.setImageBitmap(bitmaps[2]);
				ImageTipTV.setText(Html.fromHtml(tipString[2]));
				ImageTipTitle.setText(tipTitleString[2]);
			} else {
				imageBottomRight.setImageBitmap(bitmapsback[2]);
				ImageTipTV.setText(Html.fromHtml(tipString[0]));
				ImageTipTitle.setText(tipTitleString[0]);
			}
			imageBottomLeft.setImageBitmap(bitmapsback[3]);
			imageTopLeft.setImageBitmap(bitmapsback[4]);
			if (Animationtype == 1) {
				imageTopRight.setImageBitmap(bitmapsback[0]);
			} else {
				imageTopRight.setImageBitmap(bitmaps[0]);
			}
			break;
		case 3:
			imageCenter.setImageBitmap(big2x(bitmapsback[2]));
			if (Animationtype == 1) {
				imageBottomRight.setImageBitmap(bitmaps[3]);
				ImageTipTV.setText(Html.fromHtml(tipString[3]));
				ImageTipTitle.setText(tipTitleString[3]);
			} else {
				imageBottomRight.setImageBitmap(bitmapsback[3]);
				ImageTipTV.setText(Html.fromHtml(tipString[1]));
				ImageTipTitle.setText(tipTitleString[1]);
			}
			imageBottomLeft.setImageBitmap(bitmapsback[4]);
			imageTopLeft.setImageBitmap(bitmapsback[0]);
			if (Animationtype == 1) {
				imageTopRight.setImageBitmap(bitmapsback[1]);
			} else {
				imageTopRight.setImageBitmap(bitmaps[1]);
			}
			break;
		case 4:
			imageCenter.setImageBitmap(big2x(bitmapsback[3]));
			if (Animationtype == 1) {
				imageBottomRight.setImageBitmap(bitmaps[4]);
				ImageTipTV.setText(Html.fromHtml(tipString[4]));
				ImageTipTitle.setText(tipTitleString[4]);
			} else {
				imageBottomRight.setImageBitmap(bitmapsback[4]);
				ImageTipTV.setText(Html.fromHtml(tipString[2]));
				ImageTipTitle.setText(tipTitleString[2]);
			}
			imageBottomLeft.setImageBitmap(bitmapsback[0]);
			imageTopLeft.setImageBitmap(bitmapsback[1]);
			if (Animationtype == 1) {
				imageTopRight.setImageBitmap(bitmapsback[2]);
			} else {
				imageTopRight.setImageBitmap(bitmaps[2]);
			}
			break;
		case 5:
			imageCenter.setImageBitmap(big2x(bitmapsback[4]));
			if (Animationtype == 1) {
				imageBottomRight.setImageBitmap(bitmaps[0]);
				ImageTipTV.setText(Html.fromHtml(tipString[0]));
				ImageTipTitle.setText(tipTitleString[0]);
			} else {
				imageBottomRight.setImageBitmap(bitmapsback[0]);
				ImageTipTV.setText(Html.fromHtml(tipString[3]));
				ImageTipTitle.setText(tipTitleString[3]);
			}
			imageBottomLeft.setImageBitmap(bitmapsback[1]);
			imageTopLeft.setImageBitmap(bitmapsback[2]);
			if (Animationtype == 1) {
				imageTopRight.setImageBitmap(bitmapsback[3]);
			} else {
				imageTopRight.setImageBitmap(bitmaps[3]);
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the image area goes through the detector, which calls back into the
		// gesture methods below.
		return mygesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returns false; the layout's long-clickable flag is what keeps the gesture's later events
		// coming.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling without a start or end event is ignored.
		if (e1 == null || e2 == null)
			return false;
		try {
			// 向左滑动
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				lastView();
			}
			// 向右滑动
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				nextView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The remaining gesture callbacks do nothing; only flings rotate.
	 */
	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	private void preDownloadFindCover() {
		// Sends a POST for page 1 with a 10000 ms timeout given to HttpUtils, and auth parameters
		// built from the stored user id, which is an empty string when none is stored.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getActivity().getSharedPreferences(
					BaseApplication.class.getName(), Activity.MODE_PRIVATE);
		}
		params.addBodyParameter("current", "1");
		AuthUtils.setAuth(
				mSharedPrefreence.getString("userid", ""), params);
		httpUtils.send(HttpMethod.POST,
				"http://app.server.example/User/Find/getcover", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A parse failure is only logged and leaves mCoverList as it was; the
						// thread below checks it for null or empty.
						try {
							FindEntity mFindEntity = JSONObject.parseObject(
									response.result, FindEntity.class);
							mCoverList = (ArrayList<FindCoverEntity>) JSONArray
									.parseArray(mFindEntity.getData(),
											FindCoverEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The network image fetch runs on a plain thread, and only the first
						// entry's image is fetched.
						new Thread() {
							public void run() {
								if (mCoverList != null && !mCoverList.isEmpty()) {
									coverBitmap = Utils
											.getLocalOrNetBitmap("http://app.server.example/"
													+ mCoverList.get(0)
															.getImagedescription());
								}

							};
						}.start();

					}

					// Failures are ignored, so mCoverList and coverBitmap stay unset.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void preDownloadFindHer() {
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getActivity().getSharedPreferences(
					BaseApplication.class.getName(), Activity.MODE_PRIVATE);
		}
		params.addBodyParameter("current", "1");
		// Unlike the cover request, the user id is also sent as an explicit body parameter.
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(
				mSharedPrefreence.getString("userid", ""), params);
		httpUtils.send(HttpMethod.POST,
				"http://app.server.example/User/Find/foundHer", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							FindEntity findEntity = JSONObject.parseObject(
									response.result, FindEntity.class);
							mfindList = (ArrayList<FriendEntity>) JSONArray
									.parseArray(findEntity.getData(),
											FriendEntity.class);
							// The image thread starts only when parsing succeeds; any exception in
							// this block is swallowed without logging.
							new Thread() {
								public void run() {
									if (mfindList != null && !mfindList.isEmpty()) {
										findBitmap = Utils
												.getLocalOrNetBitmap("http://app.server.example/"
														+ mfindList.get(0)
																.getAuthfile());
									}
								};
							}.start();
						} catch (Exception e) {
						}

					}

					// A failed request leaves mfindList and findBitmap null, which the centre tap
					// passes on as is.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so the statistics SDK sees this screen start and
		// end.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
