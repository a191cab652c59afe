/*
 * Runs a face-to-face friend finder. It reports the user's stored location, then on a tap opens
 * the user to nearby search, fetches who else is searching, and places each person's avatar on a
 * wall at one of 24 preset screen spots. The field index names the request whose reply
 * initDataSuccess will handle, so index must be set before each initDataPost. After a non-empty
 * first list, mPollTask adds one face every two seconds, then refreshRunnable polls findface and
 * diffs each result into the wall. A second tap, the 20-second countdown or leaving the screen
 * sends closeface.
 */
package com.ixvatra.wswx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.util.XMPPHelper;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.FaceEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.SearchDevicesView;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 面对面加好友
 */
public class FaceActivity extends BaseActivity {
	/**
	 * Value mRunnable puts in each message's what field; handler does not look at it.
	 */
	private static final int REFRESH = 1;
	/**
	 * Faces currently on the wall. mPollTask reads entries from it by num, and refresh replaces it
	 * with mFaceList2 after diffing.
	 */
	private List<FaceEntity> mFaceList;
	/**
	 * Latest list from refreshRunnable, compared with mFaceList in refresh.
	 */
	private List<FaceEntity> mFaceList2;
	private FaceAdapter mFaceAdapter;
	ImageView faceIv;
	private double latitude = 0.0;
	private double longitude = 0.0;
	FrameLayout facelayout;
	private TextView text;
	ImageView faceIv2;
	private AnimationDrawable mAnimationDrawable;
	private AnimationDrawable mAnimationDrawable2;
	View mView;
	/**
	 * Tag of the request last sent: 1 editposition, 2 opentoface, 4 findface, 5 closeface, 7
	 * friend request, 8 minuskeys. Branches 3 and 6 are empty.
	 */
	int index;
	/**
	 * While true, handler turns each message into a findface request; the confirmed stop branch
	 * sets it false.
	 */
	boolean isClick = true;
	/**
	 * 0 means the next tap on facelayout starts a search and 1 means it stops one; the tap handler
	 * moves it between the two.
	 */
	private int clickOf = 0;
	private SharedPreferences sp;
	private LocationManager manager;
	private List<String> point = new ArrayList<String>();
	private LinearLayout registerLinearLayout;
	private PopupWindow addFriend;
	private RelativeLayout facewall;
	/**
	 * Userid of the face tapped last, read from its faceid text and sent as bproposer by
	 * getFriendAdd.
	 */
	private String curUserid;
	SearchDevicesView search_device_view;
	/**
	 * Screen size in pixels, read in findViews before setPositon turns it into slot coordinates.
	 */
	private int WindowWidth;
	private int windowHeight;
	private Button button_face;
	private LinearLayout photowall;
	/**
	 * Position in mFaceList of the next face mPollTask adds; reset to 0 when the list is done or
	 * the search stops.
	 */
	int num = 0;
	/**
	 * Set by the starting tap and cleared when opening fails, the search is stopped or mPollTask
	 * finishes the list; while clickOf is 0 and this is true, taps do nothing.
	 */
	private Boolean isSreach = false;
	private RelativeLayout lin1;
	private RelativeLayout lin2;
	private RelativeLayout lin3;
	private RelativeLayout lin4;
	private RelativeLayout lin5;
	private RelativeLayout lin6;
	private RelativeLayout lin7;
	private RelativeLayout lin8;
	/**
	 * The eight containers from findLayout; each is emptied when a search starts.
	 */
	private ArrayList<RelativeLayout> allLin = new ArrayList<RelativeLayout>();
	/**
	 * Twenty-four "x,y" pixel strings, indexed by a face's pxnum and used as left and top margins
	 * on facewall.
	 */
	private String[] position = new String[24];
	/**
	 * Created with the activity on the main thread, so mPollTask and refreshRunnable run there and
	 * may change facewall.
	 */
	private Handler mHandler = new Handler();
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// Made lazily with a 10,000 ms timeout and reused on later polls.
			if (mHttpUtils == null) {
				mHttpUtils = new HttpUtils(10000);
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.facewall.example/User/Friend/findface", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// An empty reply or the single string "1" counts as no list, so the
							// wall is left as it is and only the next poll is scheduled.
							if (arg0.result != null && !arg0.result.equals("")
									&& !arg0.result.equals("1")) {
								mFaceList2 = JSONArray.parseArray(arg0.result,
										FaceEntity.class);
								if (mFaceList2 != null) {
									refresh();
								}
							}

						}
					});
			// While the search is open, findface is asked again every 2 seconds; stopping the
			// search removes this runnable from mHandler.
			mHandler.postDelayed(refreshRunnable, 2000);
		}
		
	};

	/**
	 * Columns sit at 0, 0.2, 0.4 and 0.6 of the width, plus a fifth at 0.8 of the width minus 30
	 * dp. Rows sit at 0, 0.15, 0.3, 0.45 and 0.6 of the height, and the fifth-column slots sit
	 * lower (0, 0.2, 0.4, 0.6, 0.8). On a 1080×1920 screen, position[6] is "216,288". Slot 22 uses
	 * the 0.6 column, so the last row has no 0.4 slot.
	 */
	private void setPositon() {
		position[0] = "0,0";
		position[1] = (int) (WindowWidth * 0.2) + "," + 0;
		position[2] = (int) (WindowWidth * 0.4) + "," + 0;
		position[3] = (int) (WindowWidth * 0.6) + "," + 0;
		position[4] = (int) (WindowWidth * 0.8) - Utils.dip2px(this, 30) + ","
				+ 0;
		position[5] = (int) (WindowWidth * 0.0) + ","
				+ (int) (windowHeight * 0.15);
		position[6] = (int) (WindowWidth * 0.2) + ","
				+ (int) (windowHeight * 0.15);
		position[7] = (int) (WindowWidth * 0.4) + ","
				+ (int) (windowHeight * 0.15);
		position[8] = (int) (WindowWidth * 0.6) + ","
				+ (int) (windowHeight * 0.15);
		position[9] = (int) (WindowWidth * 0.8) - Utils.dip2px(this, 30) + ","
				+ (int) (windowHeight * 0.2);
		position[10] = (int) (WindowWidth * 0.0) + ","
				+ (int) (windowHeight * 0.3);
		position[11] = (int) (WindowWidth * 0.2) + ","
				+ (int) (windowHeight * 0.3);
		position[12] = (int) (WindowWidth * 0.4) + ","
				+ (int) (windowHeight * 0.3);
		position[13] = (int) (WindowWidth * 0.6) + ","
				+ (int) (windowHeight * 0.3);
		position[14] = (int) (WindowWidth * 0.8) - Utils.dip2px(this, 30) + ","
				+ (int) (windowHeight * 0.4);
		position[15] = (int) (WindowWidth * 0.0) + ","
				+ (int) (windowHeight * 0.45);
		position[16] = (int) (WindowWidth * 0.2) + ","
				+ (int) (windowHeight * 0.45);
		position[17] = (int) (WindowWidth * 0.4) + ","
				+ (int) (windowHeight * 0.45);
		position[18] = (int) (WindowWidth * 0.6) + ","
				+ (int) (windowHeight * 0.45);
		position[19] = (int) (WindowWidth * 0.8) - Utils.dip2px(this, 30) + ","
				+ (int) (windowHeight * 0.6);
		position[20] = (int) (WindowWidth * 0.0) + ","
				+ (int) (windowHeight * 0.6);
		position[21] = (int) (WindowWidth * 0.2) + ","
				+ (int) (windowHeight * 0.6);
		position[22] = (int) (WindowWidth * 0.6) + ","
				+ (int) (windowHeight * 0.6);
		position[23] = (int) (WindowWidth * 0.8) - Utils.dip2px(this, 30) + ","
				+ (int) (windowHeight * 0.8);
	}

	/**
	 * Must run before a search starts, because addLayout fills allLin from these lookups; a second
	 * call would add each container twice.
	 */
	private void findLayout() {
		photowall = (LinearLayout) findViewById(R.id.photowall);
		lin1 = (RelativeLayout) findViewById(R.id.linear1);
		lin2 = (RelativeLayout) findViewById(R.id.linear2);
		lin3 = (RelativeLayout) findViewById(R.id.linear3);
		lin4 = (RelativeLayout) findViewById(R.id.linear4);
		lin5 = (RelativeLayout) findViewById(R.id.linear5);
		lin6 = (RelativeLayout) findViewById(R.id.linear6);
		lin7 = (RelativeLayout) findViewById(R.id.linear7);
		lin8 = (RelativeLayout) findViewById(R.id.linear8);
		addLayout();
	}

	private void addLayout() {
		allLin.add(lin1);
		allLin.add(lin2);
		allLin.add(lin3);
		allLin.add(lin4);
		allLin.add(lin5);
		allLin.add(lin6);
		allLin.add(lin7);
		allLin.add(lin8);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View addContentView() {
		mView = mInflater.inflate(R.layout.activity_face, null);
		return mView;
	}

	@Override
	protected void initDataStart() {

	}

	/**
	 * Numeric replies go through Integer.parseInt. Any exception is caught at the bottom and
	 * dropped, so a non-numeric reply changes only what ran before the parse.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		try {
			if (index == 1) {
				// Only a reply of 1 gives the toast; any other number is silent.
				if (Integer.parseInt(jsonStr) == 1) {
					ToastUtils.showToast(FaceActivity.this, "定位成功!", 1);
				}
			} else if (index == 2) {
				// Re-enabled before the parse, so the layout takes taps again whether or not
				// opening worked; the tap handler had disabled it.
				facelayout.setClickable(true);
				if (Integer.parseInt(jsonStr) > 0) {
					text.setText("正在搜索身边的好友");
					ToastUtils.showToast(FaceActivity.this, "开启成功!", 1);
					// Set to 4 before the findface post, so its reply takes the list branch.
					index = 4;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));

					initDataPost("http://api.facewall.example/User/Friend/findface", params);

				} else {
					isSreach = false;
					ToastUtils.showToast(FaceActivity.this, "开启失败!", 1);
				}
			} else if (index == 3) {
			} else if (index == 4) {
				// A reply of "1" means no list and is ignored.
				if (!jsonStr.equals("1")) {
					if (jsonStr != null) {
						mFaceList = JSONArray.parseArray(jsonStr,
								FaceEntity.class);
						if (mFaceList != null) {
							// The wall is only shown and the timed add of faces only starts when
							// the list has at least one entry. An empty list leaves isSreach true
							// and goes straight to polling for those who open later.
							if (mFaceList.size() != 0) {
								photowall.setVisibility(View.VISIBLE);
								initData();

							} else {
								mHandler.postDelayed(refreshRunnable, 2000);
							}

						} else {
							isSreach = false;
						}

					} else {
						isSreach = false;
					}
				}
			} else if (index == 5) {
				// Re-enabled before the parse, matching the disable in the tap handler's stop
				// path.
				facelayout.setClickable(true);
				if (Integer.parseInt(jsonStr) > 0) {
					mAnimationDrawable.stop();
					mAnimationDrawable2.stop();
					// Clearing isClick stops handler from asking for findface. The three
					// removeCallbacks calls drop pending mRunnable posts, polling and timed adds,
					// and num is reset so the next search starts from the first face.
					isClick = false;
					ToastUtils.showToast(FaceActivity.this, "搜索停止!", 1);
					handler.removeCallbacks(mRunnable);
					mHandler.removeCallbacks(refreshRunnable);
					mHandler.removeCallbacks(mPollTask);
					num = 0;
					isSreach = false;
					// Returns to the start state. The tap path has already decremented clickOf,
					// but the countdown path has not.
					if (clickOf == 1) {
						clickOf = 0;
					}
					text.setText("轻触柚子，即刻结交好友");
				}
			} else if (index == 6) {
			} else if (index == 7) {
				// Inner try, so a non-numeric reply gets its own failure toast instead of being
				// dropped by the outer catch.
				try {
					// A positive count means the request was sent; zero or less gets the
					// not-enough toast.
					if (Integer.parseInt(jsonStr) > 0) {
						ToastUtils.showCenterToast(FaceActivity.this, "好友请求发送成功",
								1);

					} else {
						ToastUtils.showCenterToast(FaceActivity.this,
								"你没有足够的柚子啦，明天再试吧", 1);

					}
				} catch (Exception e) {
					ToastUtils.showCenterToast(FaceActivity.this, "好友请求发送失败", 1);

				}

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reached from the list branch with a non-empty list; the first face appears after
	 * addPhotoToWall's delay.
	 */
	@Override
	protected void initData() {
		super.initData();
		addPhotoToWall();
	}

	@Override
	protected void initDataFail(String jsonStr) {
	}

	/**
	 * The countdown and the findface polling are stopped first, so that neither runs into a finishing
	 * activity. A closeface request is still sent directly, so the server stops listing this user
	 * once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		// mCountTimer exists only once findViews has run.
		mCountTimer.cancel();
		mHandler.removeCallbacks(mPollTask);
		mHandler.removeCallbacks(refreshRunnable);
		RequestParams para = new RequestParams();
		para.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), para);
		// Sent with its own callback, so its reply is handled here whatever index holds.
		getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
				"http://api.facewall.example/User/Friend/closeface", para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A positive number means the server closed the search.
						if (Integer.parseInt(responseInfo.result) > 0) {
							ToastUtils.showToast(FaceActivity.this, "搜索停止!", 1);

						} else {
							ToastUtils.showToast(FaceActivity.this, "搜索未关闭!", 1);

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Statistics page hooks, paired in onResume and onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * @function 初始化控件
	 */
	@Override
	protected void findViews() {
		initMap();
		mFaceList = new ArrayList<FaceEntity>();
		// Set before the editposition post below, so its reply reaches the location branch.
		index = 1;
		super.findViews();
		text = (TextView) findViewById(R.id.text1);
		faceIv = (ImageView) findViewById(R.id.face_imageview);
		faceIv2 = (ImageView) findViewById(R.id.face_imageview2);
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		facewall = (RelativeLayout) findViewById(R.id.facewall);
		WindowWidth = Utils.getWindowWidth(FaceActivity.this);
		windowHeight = Utils.getWindowHeight(FaceActivity.this);
		// Both allLin and position must be filled before any face is placed.
		findLayout();
		setPositon();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		params.addBodyParameter("province",
				mSharedPrefreence.getString("provence_face", ""));
		params.addBodyParameter("city",mSharedPrefreence.getString("city_face", ""));
		params.addBodyParameter("area",
				mSharedPrefreence.getString("street_face", ""));
		// The two stored values are joined with a comma; if both are missing this sends ",".
		params.addBodyParameter(
				"positionxy",
				mSharedPrefreence.getString("jin", "") + ","
						+ mSharedPrefreence.getString("wei", ""));
		initDataPost("http://api.facewall.example/Index/Near/editposition", params);
		facelayout = (FrameLayout) findViewById(R.id.face_linear);
		faceIv.setBackgroundResource(R.drawable.animation1);
		faceIv2.setBackgroundResource(R.drawable.faceanimation);
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderMiddleTextView.setVisibility(View.VISIBLE);
		baseHeaderMiddleTextView.setText("面对面加好友");
		// The casts work because the backgrounds set just above are animation drawables; the tap
		// and stop paths start and stop them.
		mAnimationDrawable = (AnimationDrawable) faceIv.getBackground();
		mAnimationDrawable2 = (AnimationDrawable) faceIv2.getBackground();
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FaceActivity.this.finish();
			}
		});
		facelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap with clickOf 0 and no search running starts one; any tap while clickOf is
				// 1 stops it.
				if (clickOf == 0) {
					if (!isSreach) {
						isSreach = true;
						for (int n = 0; n < allLin.size(); n++) {
							allLin.get(n).removeAllViews();
						}
						// Clears the containers and the wall so faces from an earlier search do
						// not stay.
						facewall.removeAllViews();
						index = 2;
						mAnimationDrawable.start();
						mAnimationDrawable2.start();
						// Stays disabled until the opentoface reply re-enables it, which blocks a
						// second open request.
						facelayout.setClickable(false);
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						initDataPost("http://api.facewall.example/User/Friend/opentoface", params);
						clickOf++;
						// The 20-second limit starts together with the open request.
						mCountTimer.start();
					}
				} else {
					// Clickable again only when the closeface reply reaches the index 5 branch.
					facelayout.setClickable(false);
					mAnimationDrawable.stop();
					mAnimationDrawable2.stop();
					mHandler.removeCallbacks(mPollTask);
					num = 0;
					isSreach = false;
					index = 5;
					RequestParams para = new RequestParams();
					para.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					initDataPost("http://api.facewall.example/User/Friend/closeface", para);
					clickOf--;
				}
			}
		});
		// Lasts 20 s with 2 s ticks that do nothing. On finish it sends closeface with index 5, so
		// the stop branch runs as if the user had tapped.
		mCountTimer = new CountDownTimer(20 * 1000, 2000) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				index = 5;
				RequestParams para = new RequestParams();
				para.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				initDataPost("http://api.facewall.example/User/Friend/closeface", para);
			}
		};
	}

	private CountDownTimer mCountTimer;

	/**
	 * 弹出好友验证窗口
	 */
	private void createDialog() {
		View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog,
				null);
		TextView mTypeTextView = (TextView) mViewType
				.findViewById(R.id.title_text);
		TextView grayTv = (TextView) mViewType.findViewById(R.id.title_ic);
		// The count label always reads "x0".
		grayTv.setText("x" + 0);
		
		mTypeTextView.setText("好友验证");
		// The view with id negativeButton sends the request; positiveButton only closes.
		Button mTypeSuccesnnBtn = (Button) mViewType
				.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType
				.findViewById(R.id.positiveButton);
		final EditText et = (EditText) mViewType
				.findViewById(R.id.updateEditText);
		mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The trimmed message goes to getFriendAdd, which targets curUserid set by the
				// face tap.
				getFriendAdd(et.getText().toString().trim());
				addFriend.dismiss();
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addFriend.dismiss();
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as its content.
		addFriend = new PopupWindow(mViewType, -1, -2);
		// A background plus setOutsideTouchable lets a touch outside close the popup; the dismiss
		// listener then hides the overlay.
		addFriend.setBackgroundDrawable(new BitmapDrawable());
		addFriend.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		addFriend.setTouchable(true);
		addFriend.setFocusable(true);
		addFriend.setContentView(mViewType);
		addFriend.setOutsideTouchable(true);
		addFriend.update();
		// Placed 150 dp from the top of the window that holds faceIv.
		addFriend.showAtLocation(faceIv, Gravity.TOP, 0,
				Utils.dip2px(FaceActivity.this, 150));
		// The overlay shows while the popup is open; every close path hides it.
		registerLinearLayout.setVisibility(View.VISIBLE);
	}

	private void getFriendMinuskeys() {
		// initDataSuccess has no branch for 8, so this reply is ignored.
		FaceActivity.this.index = 8;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		FaceActivity.this.initDataPost("http://api.facewall.example/User/Friend/minuskeys", params);
	}

	private void getFriendAdd(String checkmsg) {
		// Set before the network check, so index is 7 even when offline and nothing is sent.
		FaceActivity.this.index = 7;
		if(Utils.isNetworkConnected(FaceActivity.this)){
			RequestParams params = new RequestParams();
			params.addBodyParameter("proposer",
					mSharedPrefreence.getString("userid", ""));
			// Null if no face has been tapped yet.
			params.addBodyParameter("bproposer", curUserid);
			params.addBodyParameter("checkmsg", checkmsg);
			FaceActivity.this.initDataPost("http://api.facewall.example//User/Friend/noaddfriend", params);
		}else{
			ToastUtils
			.showToast(FaceActivity.this, getResources().getString(R.string.net_error), 1);
		}

	}

	/**
	 * While isClick holds, each message becomes a findface request with index 4, whose reply goes
	 * through the list branch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isClick) {
				index = 4;
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));

				initDataPost("http://api.facewall.example/User/Friend/findface",
						params);
			}

		}
	};

	/**
	 * 对比新旧列表，在照片墙上增加新出现的好友并移除已离开的好友
	 */
	private void refresh() {
		// Diffs by userid. Example: shown [A,B] and new [B,C] give addlist [C] and removelist [A],
		// and B's view is left as it is.
		List<FaceEntity> addlist = new ArrayList<FaceEntity>();
		List<FaceEntity> removelist = new ArrayList<FaceEntity>();
		for (int n = 0; n < mFaceList2.size(); n++) {
			boolean isadd = true;
			for (int i = 0; i < mFaceList.size(); i++) {
				if (mFaceList2.get(n).getUserid()
						.equals(mFaceList.get(i).getUserid())) {
					isadd = false;
				}
			}
			if (isadd) {
				addlist.add(mFaceList2.get(n));
			}
		}
		for (int n = 0; n < mFaceList.size(); n++) {
			boolean isremove = true;
			for (int i = 0; i < mFaceList2.size(); i++) {
				if (mFaceList.get(n).getUserid()
						.equals(mFaceList2.get(i).getUserid())) {
					isremove = false;
				}
			}
			if (isremove) {
				removelist.add(mFaceList.get(n));
			}
		}
		// Swapped before the views are built, so the next poll diffs against this list.
		mFaceList = mFaceList2;
		for(int i=0;i<addlist.size();i++){
			View mView5 = getLayoutInflater().inflate(R.layout.faceitem, null);
			ImageView img = (ImageView) mView5.findViewById(R.id.img_faceitem);
			TextView name = (TextView) mView5.findViewById(R.id.text_faceitem);
			final TextView faceid = (TextView) mView5.findViewById(R.id.faceid);
			ImageView check = (ImageView) mView5.findViewById(R.id.img_check);
			FaceEntity entity = addlist.get(i);
			// An isfriend value of "1" adds the friend badge.
			if (entity.getIsfriend().equals("1")) {
				check.setBackgroundResource(R.drawable.faceisfrend);
			}
			// The avatar URL is the API root plus the entity's avatar path.
			getBitmapUtilsInstance().display(img,
					"http://api.facewall.example/" + entity.getAvatar());
			name.setText(entity.getNickname());
			faceid.setText(entity.getUserid());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			String str = "";
			// pxnum picks the slot: "6" gives position[6], which means margins 216 and 288 on a
			// 1080×1920 screen. A null or empty value uses slot 0, the top-left corner.
			if (entity.getPxnum() != null && !entity.getPxnum().equals("")) {
				str = position[Integer.parseInt(entity.getPxnum())];
			} else {
				str = position[0];
			}
			params.leftMargin = Integer.parseInt(str.split(",")[0]);
			params.topMargin = Integer.parseInt(str.split(",")[1]);
			mView5.setLayoutParams(params);
			mView5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The hidden faceid text holds the userid, so both this handler and the
					// removal loop can tell which person a view shows.
					curUserid = faceid.getText().toString();
					try{
						// Removing and re-adding makes the view the last child, so it draws above
						// overlapping faces.
						facewall.removeView(arg0);
						facewall.addView(arg0);
					}catch(Exception e){
						
					}
					createDialog();
				}
			});
			try {
				facewall.addView(mView5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Each wall child is matched by its faceid text against the userids that left.
		for (int i = 0; i < removelist.size(); i++) {
			for (int n = 0; n < facewall.getChildCount(); n++) {
				View mView = facewall.getChildAt(n);
				TextView tv = (TextView) mView.findViewById(R.id.faceid);
				if (tv.getText().toString()
						.equals(removelist.get(i).getUserid())) {
					facewall.removeViewAt(n);
				}
			}
		}
	}

	/**
	 * With 3 entries, faces 0, 1 and 2 appear at 2, 4 and 6 s after addPhotoToWall. After the
	 * third, num equals the size, so refreshRunnable takes over at 8 s and isSreach is cleared.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			View mView5 = getLayoutInflater().inflate(R.layout.faceitem, null);
			FaceEntity entity = mFaceList.get(num);
			ImageView img = (ImageView) mView5.findViewById(R.id.img_faceitem);
			TextView name = (TextView) mView5.findViewById(R.id.text_faceitem);
			final TextView faceid = (TextView) mView5.findViewById(R.id.faceid);
			ImageView check = (ImageView) mView5.findViewById(R.id.img_check);
			if (entity.getIsfriend().equals("1")) {
				check.setBackgroundResource(R.drawable.faceisfrend);
			}
			getBitmapUtilsInstance().display(img,
					"http://api.facewall.example/" + entity.getAvatar());
			name.setText(entity.getNickname());
			faceid.setText(entity.getUserid());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			String str = "";
			if (entity.getPxnum() != null && !entity.getPxnum().equals("")) {
				str = position[Integer.parseInt(entity.getPxnum())];
			} else {
				str = position[0];
			}
			params.leftMargin = Integer.parseInt(str.split(",")[0]);
			params.topMargin = Integer.parseInt(str.split(",")[1]);
			mView5.setLayoutParams(params);
			mView5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					curUserid = faceid.getText().toString();
					facewall.removeView(arg0);
					facewall.addView(arg0);
					createDialog();
				}
			});
			facewall.addView(mView5);
			num++;
			if (num != mFaceList.size()) {
				if (num != mFaceList.size()) {
					mHandler.postDelayed(mPollTask, 2000);
				}
			} else {
				mHandler.removeCallbacks(mPollTask);
				num = 0;
				mHandler.postDelayed(refreshRunnable, 2000);
				isSreach = false;
			}
		}
	};

	/**
	 * 
	 * @function 得到随机位置
	 */
	private String getRandom() {
		// Works by rejection: it draws 0–99 and redraws until the width is at most 35 and the
		// height at most 60, so each is uniform on its range and the result looks like "12,47".
		String str;
		int mywidth = 0;
		int myheight = 0;
		Boolean flag = true;
		Boolean flag2 = true;
		while (flag) {
			mywidth = (int) (Math.random() * 100);
			if (mywidth <= 35) {
				flag = false;
			}
		}
		while (flag2) {
			myheight = (int) (Math.random() * 100);
			if (myheight <= 60) {
				flag2 = false;
			}
		}
		str = mywidth + "," + myheight;
		return str;
	}

	private void addPhotoToWall() {
		// The first face appears 2 s after the list arrives.
		mHandler.postDelayed(mPollTask, 2000);
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Loops without end and sends handler a REFRESH message every 2 s; an interrupt is
			// printed and the loop goes on.
			while (true) {
				try {
					Thread.sleep(2000);
					Message message = new Message();
					message.what = REFRESH;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Caches the four child views of a face_item row, so getView looks them up once per inflated
	 * row.
	 */
	class ViewHolder {
		private ImageView faceItemIv;
		private TextView faceItemTv;
		private ImageView faceItemAdd;
		private FrameLayout faceItemFrame;
	}

	/**
	 * Rows follow mFaceList, and the count tracks its current size.
	 */
	class FaceAdapter extends BaseAdapter {
		ViewHolder mViewHolader;

		@Override
		public int getCount() {
			return mFaceList.size();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A recycled row reuses its holder from the tag; only a new row is inflated and looked
			// up.
			if (arg1 == null) {
				arg1 = mInflater.inflate(R.layout.face_item, null);
				mViewHolader = new ViewHolder();
				mViewHolader.faceItemIv = (ImageView) arg1
						.findViewById(R.id.face_item_imageview);
				mViewHolader.faceItemTv = (TextView) arg1
						.findViewById(R.id.face_item_textview);
				mViewHolader.faceItemAdd = (ImageView) arg1
						.findViewById(R.id.face_item_add);
				mViewHolader.faceItemFrame = (FrameLayout) arg1
						.findViewById(R.id.face_item_frame);
				arg1.setTag(mViewHolader);
			} else {
				mViewHolader = (ViewHolder) arg1.getTag();
			}

			getBitmapUtilsInstance().display(
					mViewHolader.faceItemIv,
					"http://api.facewall.example/"
							+ mFaceList.get(position).getAvatar());
			mViewHolader.faceItemTv
					.setText(mFaceList.get(position).getNickname());
			// A friend opens chat; anyone else gets a message dialog for a friend request.
			mViewHolader.faceItemFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(mFaceList.get(position).getIsfriend().equals("1")){
						// The jid is the userid plus "@localhost.localdomain". The full jid goes
						// in as data, and XMPPHelper.splitJidAndServer's result goes in as the
						// username extra.
						String jid = mFaceList.get(position)
								.getUserid()+"@localhost.localdomain";
						Uri userNameUri = Uri.parse(jid);
						final Intent toChatIntent = new Intent(FaceActivity.this,
								ChatSubActivity.class);
						toChatIntent.setData(userNameUri);
						toChatIntent.putExtra(ChatSubActivity.INTENT_EXTRA_USERNAME,
								XMPPHelper.splitJidAndServer(jid));
						startActivity(toChatIntent);
					}else{
						final Dialog mDialog = new Dialog(FaceActivity.this);
						mDialog.setContentView(R.layout.customdialog);
						TextView mCountTv = (TextView) mDialog.findViewById(R.id.custom_count);
						final EditText mMessageEv  = (EditText) mDialog.findViewById(R.id.custom_edit);
						Button sendSuccessBtn = (Button) mDialog.findViewById(R.id.confirm_btn);
						Button sendFailBtn = (Button) mDialog.findViewById(R.id.cancel_btn);
						sendFailBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								mDialog.dismiss();
							}
						});  
						// The cost label is fixed at 1.
						mCountTv.setText("消耗*"+1);
						sendSuccessBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								mDialog.dismiss();
								// An empty message is not sent; it shows the prompt toast instead.
								if(mMessageEv.getText().toString().length()!=0){
									RequestParams param = new RequestParams();
									// The three fields are added only when a userid is stored, but
									// the auth fields are added either way. Here proposer is the
									// tapped person, unlike getFriendAdd where it is the user.
									if (!mSharedPrefreence.getString("userid", "")
											.equals("")) {
										param.addBodyParameter("userid",
												mSharedPrefreence.getString("userid", ""));
										param.addBodyParameter("proposer",
												mFaceList.get(position).getUserid());
										param.addBodyParameter("checkmsg",
												mMessageEv.getText().toString());
									}
									AuthUtils.setAuth(
											mSharedPrefreence.getString("userid", ""), param);
									mHttpUtils.send(HttpRequest.HttpMethod.POST,
											"http://api.facewall.example/User/Friend/addfriend",
											param, new RequestCallBack<String>() {
												@Override
												public void onFailure(HttpException arg0,
														String arg1) {

												}

												@Override
												public void onSuccess(
														ResponseInfo<String> arg0) {
													// On a positive reply a second request, minuskeys,
													// is sent; its reply is parsed but not used.
													if (Integer.parseInt(arg0.result) > 0) {
														ToastUtils.showToast(FaceActivity.this,
																"发送成功!", 1);
														RequestParams params = new RequestParams();
														params.addBodyParameter("userid",
																mSharedPrefreence.getString("userid",
																		""));
														AuthUtils.setAuth(
																mSharedPrefreence.getString("userid",
																		""), params);
														mHttpUtils.send(
																HttpRequest.HttpMethod.POST,
																"http://api.facewall.example/User/Friend/minuskeys",
																params,
																new RequestCallBack<String>() {
																	@Override
																	public void onFailure(
																			HttpException arg0,
																			String arg1) {

																	}

																	@Override
																	public void onSuccess(
																			ResponseInfo<String> arg0) {
																		Integer.parseInt(arg0.result);
																	}
																});
													}
												}
											});
								}else{
									ToastUtils
									.showToast(FaceActivity.this, getResources().getString(R.string.mianduimian), 1);
								}
							}
						});
						mDialog.show();
					}
				}
			});

			return arg1;
		}

	}

}
