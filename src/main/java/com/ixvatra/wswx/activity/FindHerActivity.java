/*
 * Drives a swipe-to-rate screen: the user drags a central icon left or right past a threshold near
 * the screen edge, and on release the first listed profile is posted to addLover with lovetype "2"
 * or "1". Server replies for these calls arrive in initDataSuccess, which reads the shared indexOf
 * field to decide which request a reply answers: 1 is the first page load, 2 a later page, 3 and 4
 * the two swipe directions, 5 and 6 count adjustments, and 7 a count reply. An accepted swipe
 * chains into a foundHer request for the next list, which rebuilds the pager and reloads the first
 * entry's voice clip. The player button plays that clip, while mPollTask, re-posted on mHandler
 * every 100 ms, shows the elapsed time until the clip ends. isLoading keeps a second swipe from
 * sending while a request is outstanding, and haveNoUU, set from the remaining-count reply, sends
 * a swipe to NoDataActivity instead.
 */
package com.ixvatra.wswx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.FindPagerAdaper;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindHerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Saved in findViews and reapplied on ACTION_UP so the dragged icon goes back to its laid-out
	 * place.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private ImageView find_her_iv;
	private TextView findHerName;
	/**
	 * Pager item views; one view per entry is inflated only on the first page load, and later
	 * loads reuse the same list.
	 */
	List<View> mViewList = null;
	private ViewPager mViewPager;
	private ImageView find_her_iv_left, find_her_iv_right;
	private ImageView leftAnimation, middleAnimation, rightAnimation,
			mLeftAnimation, mMiddleAnimation, mRightAnimation;
	private AnimationDrawable leftDraw, middleDraw, rightDraw, mLeftDraw,
			mMiddleDraw, mRightDraw;
	FindPagerAdaper mPagerAdapter;
	private ImageView ivNoFeelTrue, ivYesFeelTrue;
	/**
	 * minValue holds the last remaining-count reply, which the header shows as "(minValue/10)".
	 */
	private int bottom, top, minValue;
	/**
	 * Starts at 30 and moves by one per accepted swipe: down for a lovetype "2" rating, up for a
	 * lovetype "1" rating.
	 */
	int count = 30;
	/**
	 * Set to 10 when a changefindcount reply equals 10.
	 */
	int findCount;
	private LinearLayout nondedataLinearLayout;
	private RelativeLayout mfindHerRlyt;
	private boolean isNoData = false;// 判断进入详情时是否不显示寻找她界面
	private List<FriendEntity> mFindList;
	private List<FriendEntity> mPreFindList;
	/**
	 * 1 first load, 2 later load, 3 and 4 swipe replies, 5 minusfindcount, 6 changefindcount, 7
	 * count reply; 0 matches no branch, so that reply only toggles the empty-state views.
	 */
	int indexOf; // 判断初始化分页数据请求还是寻找她请求
	/**
	 * Page number sent as "current"; reset to 1 by getFoundHer and advanced by one per accepted
	 * swipe.
	 */
	int positions;
	private boolean isgetCount = false;
	/**
	 * True when the remaining count is 1 or less; a swipe then posts its rating with indexOf 0 and
	 * opens NoDataActivity.
	 */
	private boolean haveNoUU; // 是否有秘密次数或寻找次数
	/**
	 * 0 means idle or paused and 1 means playing; the player button toggles between them.
	 */
	private int playstate = 0; // 播放或暂停的状态
	private MediaPlayer myPlayer;
	private ImageView findHerPlayerIv;
	private TextView findHerVoiceTv ;
	private int nowplaytime = 0;
	/**
	 * Milliseconds between runs of mPollTask.
	 */
	private static final int POLL_INTERVAL = 100;
	/**
	 * True after a pause, so the next play keeps nowplaytime; cleared when a clip plays to its
	 * end.
	 */
	private Boolean isPause = false;
	/**
	 * Set while a swipe or next-page request is outstanding; cleared by every success or failure
	 * reply.
	 */
	private boolean isLoading = false;
	/**
	 * Whole seconds of the loaded clip, reported by SoundMeter's callback.
	 */
	private int maxplaytime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void getPlayer() {
		SoundMeter sound = new SoundMeter(new SoundMeter.ICallBack() {

			@Override
			public void callBackMethod(long time) {
				// SoundMeter reports milliseconds. Example: 75000 ms gives 75 s, which is at least
				// 60, so the label reads 1'15"; 42000 ms reads 42".
				maxplaytime = (int) (time / 1000);
				String maxtimes = "";
				if (maxplaytime < 60) {
					maxtimes = maxplaytime + "\"";
				} else {
					maxtimes = maxplaytime / 60 + "'" + maxplaytime % 60 + "\"";
				}
				findHerVoiceTv.setText(maxtimes);
			}
		});
		// Only the first entry's voice is loaded. Each new page releases the old player
		// before replacing myPlayer.
		stop();
		if (myPlayer != null) {
			myPlayer.release();
		}
		myPlayer = sound.getPlayer("http://api.findher.example/"
				+ mFindList.get(0).getSignature());

	}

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
	protected void onDestroy() {
		// Pending poll runs are removed before release so none of them queries a released player.
		stop();
		if (myPlayer != null) {
			myPlayer.release();
			myPlayer = null;
		}
		super.onDestroy();
	}

	public void dragView() {
		// The listener returns true for every event, so the icon keeps the whole gesture.
		find_her_iv.setOnTouchListener(new View.OnTouchListener() {
			int startX;
			int startY;
			private int width2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used because the icon itself moves under the
					// finger.
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// startX/startY are reset to the current point after each move, so dx is the
					// step since the previous event, not since ACTION_DOWN. Only dx is applied,
					// because layout keeps the icon's current top and bottom.
					int moveX = (int) event.getRawX();
					int moveY = (int) event.getRawY();
					// 移动的X坐标差值
					int dx = moveX - startX;
					int dy = moveY - startY;
					int left = find_her_iv.getLeft();
					int right = find_her_iv.getRight();
					int top = find_her_iv.getTop();
					int bottom = find_her_iv.getBottom();

					int newl = left + dx;
					int newr = right + dx;
					int newt = top + dy;
					int newb = bottom + dy;

					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					int top2 = find_her_iv_left.getTop();
					int bottom2 = find_her_iv_left.getBottom();

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					width2 = dm.widthPixels; // 屏幕宽度（像素）
					// lastX1 and lastX2 are threshold lines inset from the left and right edges by
					// 15dp plus one and a half widths of the right icon, and the division
					// truncates first, so a 61 px icon counts as 90 px. Example: 1080 px screen,
					// 15dp as 45 px, 60 px icon: lastX1 = 135, lastX2 = 945.
					int lastX2 = width2 - Utils.dip2px(FindHerActivity.this, 15) - find_her_iv_right.getWidth()/2*3;
					int lastX1 = Utils.dip2px(FindHerActivity.this, 15) + find_her_iv_right.getWidth()/2*3;

					// The finger's x is compared, not the icon's edge. Below lastX1 shows
					// ivNoFeelTrue, beyond lastX2 shows ivYesFeelTrue, and anywhere between
					// restores the normal icons, so dragging back cancels a choice.
					if (moveX < lastX1) {
						find_her_iv_left.setVisibility(View.INVISIBLE);
						ivNoFeelTrue.setVisibility(View.VISIBLE);
						find_her_iv.setVisibility(View.INVISIBLE);
					} else if (moveX > lastX2) {
						find_her_iv_left.setVisibility(View.VISIBLE);
						find_her_iv.setVisibility(View.INVISIBLE);
						ivYesFeelTrue.setVisibility(View.VISIBLE);
						find_her_iv_right.setVisibility(View.INVISIBLE);
					} else {
						find_her_iv.setVisibility(View.VISIBLE);
						ivYesFeelTrue.setVisibility(View.INVISIBLE);
						ivNoFeelTrue.setVisibility(View.INVISIBLE);
						find_her_iv_right.setVisibility(View.VISIBLE);
						find_her_iv_left.setVisibility(View.VISIBLE);
					}
					// 只水平移动，保持原来的上下位置
					find_her_iv.layout(newl, top, newr, bottom);
					break;
				case MotionEvent.ACTION_UP:
					// The marker left visible by the last move decides the outcome; if neither is
					// visible, the release only resets the views below.
					if (ivNoFeelTrue.getVisibility() == View.VISIBLE) {
						if(!Utils.isNetworkConnected(FindHerActivity.this)){
							T.show(FindHerActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
						} else {
						// Playback is paused and polling stopped before the list changes, since an
						// accepted rating replaces myPlayer.
						isPause = true;
						playstate = 0;
						findHerPlayerIv.setBackgroundResource(R.drawable.voiceplay1);
						if (myPlayer != null) {
							myPlayer.pause();
						}
						stop();
	
						// indexOf stays unchanged while a request is outstanding, so that reply is
						// still read as the kind it was sent as.
						if (!isLoading) {
							indexOf = 3;
						}
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
						// loverid is the first list entry, the one at pager position 0; with an
						// empty list the post goes out without it.
						if (mFindList != null && mFindList.size() != 0){
							params.addBodyParameter("loverid", mFindList.get(0).getUserid());
						}
						params.addBodyParameter("lovetype", "2");
						if (haveNoUU) {
							// With indexOf 0 the rating is still sent, but its reply matches no
							// branch in initDataSuccess, so no next page is requested; the stored
							// flag records that no chances are left.
							indexOf = 0;
							initDataPost("http://api.findher.example/User/Find/addLover", params);
							Intent intent = new Intent(FindHerActivity.this,
									NoDataActivity.class);
							intent.putExtra("noDataType", "2");
							mSharedPrefreence
									.edit()
									.putString("isfindHerHasChance", "No")
									.commit();
							startActivity(intent);
							BaseApplication.getInstance().findHerContext = FindHerActivity.this;
						} else {
							// Only one rating may be outstanding; a swipe released while loading
							// is dropped.
							if (!isLoading) {
								initDataPost("http://api.findher.example/User/Find/addLover", params);
								isLoading = true;
							}
						}
						}
					} else if (ivYesFeelTrue.getVisibility() == View.VISIBLE) {
						// Same flow as the left side except for lovetype "1" and indexOf 4, whose
						// accepted reply raises count instead of lowering it.
						if(!Utils.isNetworkConnected(FindHerActivity.this)){
							T.show(FindHerActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
						} else {
						isPause = true;
						playstate = 0;
						findHerPlayerIv.setBackgroundResource(R.drawable.voiceplay1);
						if (myPlayer != null) {
							myPlayer.pause();
						}
						stop();
						mHandler.removeCallbacks(mPollTask);
	
						if (!isLoading) {
							indexOf = 4;
						}
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
						if (mFindList != null && mFindList.size() != 0)	{
							params.addBodyParameter("loverid", mFindList.get(0).getUserid());
						}
						params.addBodyParameter("lovetype", "1");
						if (haveNoUU) {
							indexOf = 0;
							initDataPost("http://api.findher.example/User/Find/addLover", params);
							Intent intent = new Intent(FindHerActivity.this,
									NoDataActivity.class);
							BaseApplication.getInstance().findHerContext = FindHerActivity.this;
							mSharedPrefreence
									.edit()
									.putString("isfindHerHasChance", "No")
									.commit();
							intent.putExtra("noDataType", "2");
							startActivity(intent);
						} else {
							if (!isLoading) {
								initDataPost("http://api.findher.example/User/Find/addLover", params);
								isLoading = true;
							}
						}
						}
					}
					// Runs on every release: markers are hidden, side icons restored, and
					// reapplying the saved layoutParams triggers a new layout that returns the
					// dragged icon to its place.
					ivNoFeelTrue.setVisibility(View.INVISIBLE);
					ivYesFeelTrue.setVisibility(View.INVISIBLE);
					find_her_iv_left.setVisibility(View.VISIBLE);
					find_her_iv_right.setVisibility(View.VISIBLE);
					find_her_iv.setVisibility(View.VISIBLE);
					find_her_iv.setLayoutParams(layoutParams);
					// Focus moves to the left icon after each release.
					find_her_iv_left.setFocusable(true);
					find_her_iv_left.setFocusableInTouchMode(true);
					find_her_iv_left.requestFocus();
					find_her_iv_left.requestFocusFromTouch();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Clearing findHerContext pairs with the swipe paths that set it before opening
		// NoDataActivity.
		case R.id.base_header_left:
			finish();
			BaseApplication.getInstance().findHerContext = null;
			break;
		case R.id.base_header_Right:
			// When the empty state is showing, isNoData makes onRestart skip the count refresh on
			// return.
			if (nondedataLinearLayout.getVisibility() == View.VISIBLE) {
				isNoData = true;
			}
			turnActivity(this, FindHerFavActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.find_her, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Cleared first so that any reply, whatever indexOf is, lets the next swipe send.
		isLoading = false;
		// A null or "-1" reply shows the empty state and returns before indexOf is checked.
		if (jsonStr == null || "-1".equals(jsonStr)) {
			mfindHerRlyt.setVisibility(View.INVISIBLE);
			mViewPager.setVisibility(View.INVISIBLE);
			nondedataLinearLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			mfindHerRlyt.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
			nondedataLinearLayout.setVisibility(View.GONE);
		}
		// First page: one item view per entry is appended to mViewList, which later loads keep
		// using.
		if (indexOf == 1) {
			try {
				showContnetView();
				FindEntity mFindEntity = JSONObject.parseObject(jsonStr, FindEntity.class);
				// A null data field switches to the empty state, but the steps below are still
				// attempted inside the try, whose catch ignores any exception.
				if (mFindEntity.getData() == null) {
					mfindHerRlyt.setVisibility(View.INVISIBLE);
					mViewPager.setVisibility(View.INVISIBLE);
					nondedataLinearLayout.setVisibility(View.VISIBLE);
				}
				mFindList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
				int lenght = mFindList.size(); // 数据长度
				for (int i = 0; i < lenght; i++) {
					View mView = mInflater.inflate(R.layout.find_her_item, null);
					mViewList.add(mView);
				}
				// The voice controls appear only when the first entry has a signature.
				// getFindCount then refreshes the header without changing indexOf, because it
				// sends directly and not through initDataPost.
				if (mFindList != null) {
					if(mFindList.size() != 0){
						if (mFindList.get(0).getSignature() != null) {
							// setVisibility(0) is View.VISIBLE.
							findHerPlayerIv.setVisibility(0);
							findHerVoiceTv.setVisibility(0);
							getPlayer();
						} else {
							findHerPlayerIv.setVisibility(View.INVISIBLE);
							findHerVoiceTv.setVisibility(View.INVISIBLE);
						}
						getFindCount();
		                mPagerAdapter = new FindPagerAdaper(this, mViewList, mFindList);
		                mViewPager.setAdapter(mPagerAdapter);
		                mViewPager.setCurrentItem(0);
					}
				} else {
					// A null list opens NoDataActivity with noDataType "1".
					Intent intent = new Intent(this, NoDataActivity.class);
					intent.putExtra("noDataType", "1");
					startActivity(intent);
					return;
				}
			} catch (Exception e) {
			}
		} else if (indexOf == 2) {
			// Later pages replace mFindList but reuse mViewList from the first load instead of
			// inflating new items.
			isLoading = false;
			try {
				FindEntity mFindEntity = JSONObject.parseObject(jsonStr, FindEntity.class);
				mFindList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
				if (mFindList != null) {
					if(mFindList.size() != 0){
						if (mFindList.get(0).getSignature() != null) {
							getPlayer();
							findHerPlayerIv.setVisibility(0);
							findHerVoiceTv.setVisibility(0);
						} else {
							findHerPlayerIv.setVisibility(View.INVISIBLE);
							findHerVoiceTv.setVisibility(View.INVISIBLE);
						}
						getFindCount();
		                mPagerAdapter = new FindPagerAdaper(this, mViewList, mFindList);
		                mViewPager.setAdapter(mPagerAdapter);
		                mViewPager.setCurrentItem(0);
					}
				} 
				// This keeps the first entry shown, which is the one the next swipe rates.
				mViewPager.setCurrentItem(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (indexOf == 3) {
			try {
				// The reply to a rating is read as an integer, and only a positive value counts as
				// accepted; the next list is then requested with indexOf 2. Unlike getFindData,
				// this request carries no "current" parameter.
				int userid = Integer.parseInt(jsonStr);
				if (userid > 0) {
					findHerPlayerIv.setVisibility(View.INVISIBLE);
					findHerVoiceTv.setVisibility(View.INVISIBLE);
					// count drops by one for a lovetype "2" rating.
					count -= 1;
					indexOf = 2;
					positions += 1;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("sex", mSharedPrefreence.getString("sex", ""));
					initDataPost("http://api.findher.example/User/Find/foundHer", params);
					isLoading = true;
				}
			} catch (Exception e) {
			}
		} else if (indexOf == 4) {
			try {
				int userid = Integer.parseInt(jsonStr);
				if (userid > 0) {
					findHerPlayerIv.setVisibility(View.INVISIBLE);
					findHerVoiceTv.setVisibility(View.INVISIBLE);
					// count rises by one for a lovetype "1" rating; otherwise this branch matches
					// the one above.
					count += 1;
					indexOf = 2;
					positions += 1;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("sex", mSharedPrefreence.getString("sex", ""));
					initDataPost("http://api.findher.example/User/Find/foundHer", params);
					isLoading = true;
				}
			} catch (Exception e) {
			}
		} else if (indexOf == 5) {
			// Branches 5 to 7 parse outside any try block, so a non-numeric reply throws here. -2
			// shows a shortage toast, and 10 sends minusfindcount again, whose reply comes back to
			// this branch.
			if (Integer.parseInt(jsonStr) == -2) {
				ToastUtils.showToast(FindHerActivity.this, "秘柚次数数量不足", 1);
			} else if (Integer.parseInt(jsonStr) == 10) {
				getFindMinusCount();
			}
		} else if (indexOf == 6) {
			// -2 shows a shortage toast; 10 sets findCount to 10.
			if (Integer.parseInt(jsonStr) == -2) {
				ToastUtils.showToast(FindHerActivity.this, "柚子数量不足", 1);
			} else if (Integer.parseInt(jsonStr) == 10) {
				findCount = 10;

			}
		} else if (indexOf == 7) {
			Logs.i(jsonStr + "....*******");
			// The != 0 test is covered by > 1, so 0 and 1 both set haveNoUU to true and 2 or more
			// set it to false.
			minValue = Integer.parseInt(jsonStr);
			baseHeaderMiddleTextView.setText(getResources().getString(
					R.string.find_her)
					+ "(" + minValue + "/" + 10 + ")");
			if (Integer.parseInt(jsonStr) != 0
					&& (Integer.parseInt(jsonStr)) > 1) {
				haveNoUU = false;
			} else {
				haveNoUU = true;
			}
			// countget "Yes" is a one-shot flag: it is reset to "No" and committed before the next
			// page is requested, so it starts only one load.
			if(mSharedPrefreence.getString("countget", "").equals("Yes")){
				mEditor.putString("countget", "No");
				mEditor.commit();
				indexOf = 2;
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("sex", mSharedPrefreence.getString("sex", ""));
				initDataPost("http://api.findher.example/User/Find/foundHer", params);
			}
		}
		
	}
	
	/**
	 * Offers ten more chances. Confirm sends changefindcount, and cancel opens FragActivity with
	 * toNearList "true" and closes this screen.
	 */
	public void createDialog() {
		final Dialog mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.customdialog);
		Button addressCommit = (Button) mDialog.findViewById(R.id.confirm_btn);

		Button addressCancel = (Button) mDialog.findViewById(R.id.cancel_btn);
		TextView title = (TextView) mDialog.findViewById(R.id.title);
		EditText addressEdit = (EditText) mDialog.findViewById(R.id.custom_edit);
		TextView addressCount = (TextView) mDialog.findViewById(R.id.custom_count);
		title.setText("您今日的寻人次数已经用完，是否要消耗一瓣柚子增加10次机会？");
		addressEdit.setVisibility(View.GONE);
		addressCount.setVisibility(View.GONE);
		addressCommit.setText("是");
		addressCancel.setText("明天再来");
		addressCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// getFindChangeCount sets indexOf 6 only when the network is connected.
					getFindChangeCount();
				mDialog.dismiss();
			}

		});
		addressCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent intent = new Intent(FindHerActivity.this, FragActivity.class);
				intent.putExtra("toNearList", "true");
				startActivity(intent);
				finish();
				BaseApplication.getInstance().findHerContext = null;
			}
		});
		mDialog.show();
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Clearing isLoading lets the user retry the swipe after a failed request.
		isLoading = false;
		T.show(this, getResources().getString(R.string.net_error),
				Toast.LENGTH_LONG);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// Only the exact string "Yes" sets isgetCount.
		if (mSharedPrefreence.getString("isfindHerHasChance", "").equals("Yes")) {
			isgetCount = true;
		}
		// Created before getFoundHer so the first-load branch has a list to append to.
		mViewList = new ArrayList<View>();
		// 初始化播放动画
		findHerVoiceTv = (TextView) findViewById(R.id.find_her_voicetime);
		findHerPlayerIv = (ImageView) findViewById(R.id.find_her_player);
		mViewPager = (ViewPager) findViewById(R.id.find_her_viewpager);
		leftAnimation = (ImageView) findViewById(R.id.find_left_animation);
		middleAnimation = (ImageView) findViewById(R.id.find_middle_animation);
		rightAnimation = (ImageView) findViewById(R.id.find_right_animation);
		mLeftAnimation = (ImageView) findViewById(R.id.find_lefts_animation);
		mMiddleAnimation = (ImageView) findViewById(R.id.find_middles_animation);
		mRightAnimation = (ImageView) findViewById(R.id.find_rights_animation);
		// Each cast needs that view's background to be an AnimationDrawable; all six animations
		// start at the end of this method.
		leftDraw = (AnimationDrawable) leftAnimation.getBackground();
		middleDraw = (AnimationDrawable) middleAnimation.getBackground();
		rightDraw = (AnimationDrawable) rightAnimation.getBackground();
		mLeftDraw = (AnimationDrawable) mLeftAnimation.getBackground();
		mMiddleDraw = (AnimationDrawable) mMiddleAnimation.getBackground();
		mRightDraw = (AnimationDrawable) mRightAnimation.getBackground();
		// The list passed in the intent is shown at once, then getFoundHer asks the server for the
		// current list.
		getPreDatas();
		getFoundHer();
		mFindList = new ArrayList<FriendEntity>();
		find_her_iv = (ImageView) findViewById(R.id.find_her_iv);
		ivNoFeelTrue = (ImageView) findViewById(R.id.iv_nofeel_true);
		ivYesFeelTrue = (ImageView) findViewById(R.id.iv_yesfeel_true);
		top = find_her_iv.getTop();
		bottom = find_her_iv.getBottom();

		find_her_iv_left = (ImageView) findViewById(R.id.find_her_iv_left);
		find_her_iv_right = (ImageView) findViewById(R.id.find_her_iv_right);
		// Captured before any drag so ACTION_UP can restore it.
		layoutParams = find_her_iv.getLayoutParams();
		nondedataLinearLayout = (LinearLayout) findViewById(R.id.none_data_linearlayout);
		mfindHerRlyt = (RelativeLayout) findViewById(R.id.find_her_relative);
		// Both touch listeners return false, leaving the events to the views' own handling.
		mfindHerRlyt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		dragView();
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return false;
			}
		});
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseRightBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseRightBtn.setBackgroundResource(R.drawable.rightmore);
		baseHeaderMiddleTextView
				.setText(getResources().getString(R.string.find_her));
		baseLeftBtn.setOnClickListener(this);
		baseRightBtn.setOnClickListener(this);
		leftDraw.start();
		middleDraw.start();
		rightDraw.start();
		mLeftDraw.start();
		mMiddleDraw.start();
		mRightDraw.start();
	}

	private void getPreDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable slObj = intent.getSerializableExtra("findHerList");
			if (slObj instanceof List<?>) {
				// Unchecked cast: the elements are not checked to be FriendEntity. An empty list
				// or a non-List extra leaves the pager to the server load.
				List<FriendEntity> preList =  (List<FriendEntity>) slObj;
				if(preList.size()>0){
					mPreFindList = new ArrayList<FriendEntity>();
					mPreFindList.addAll(preList);
					List<View> views = new ArrayList<View>();
					for (int i = 0; i < mPreFindList.size(); i++) {
						View mView = mInflater.inflate(R.layout.find_her_item, null);
						views.add(mView);
					}
					mPagerAdapter = new FindPagerAdaper(this, views, mPreFindList);
	                mViewPager.setAdapter(mPagerAdapter);
	                mViewPager.setCurrentItem(0);
				}
			}
		}
	}

	/**
	 * 获取寻找她
	 */
	private void getFoundHer() {
		// indexOf 1 and page 1 are set before the request so its reply takes the first-load
		// branch. Without a network, a retry view re-checks connectivity on each tap.
		indexOf = 1;
		positions = 1;
		if (Utils.isNetworkConnected(this)) {
			getFindData();
		} else {
			showNoNetView(new onLoadListener() {

				@Override
				public void onClick() {
					if (Utils.isNetworkConnected(FindHerActivity.this)) {
						showContnetView();
						getFindData();
					} else {
						ToastUtils.showToast(FindHerActivity.this, getResources().getString(R.string.net_error), 1);
					}
				}
			});
			T.show(this, getResources().getString(R.string.net_error),Toast.LENGTH_LONG);
		}
	}

	/*
	 * 获取寻找她数据
	 */
	private void getFindData() {
		// current is positions, which is 1 on the first call.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
		params.addBodyParameter("sex", mSharedPrefreence.getString("sex", ""));
		params.addBodyParameter("current", positions+"");
		initDataPost("http://api.findher.example/User/Find/foundHer", params);
	}

	@Override
	protected void setListener() {
		super.setListener();
		findHerPlayerIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With playstate 0 a tap starts or resumes. nowplaytime is reset only for a fresh
				// start and is kept after a pause. With no player, the tap does nothing.
				if (playstate == 0) {
					if (myPlayer != null) {
						if (!isPause) {
							nowplaytime = 0;
						}
						playstate = 1;
						findHerPlayerIv.setBackgroundResource(R.drawable.voiceplay2);
						myPlayer.start();
						start();
					}

				} else if (playstate == 1) {
					// Pausing sets isPause so the next tap resumes instead of starting over.
					if (myPlayer != null) {
						isPause = true;
						playstate = 0;
						findHerPlayerIv.setBackgroundResource(R.drawable.voiceplay1);
						myPlayer.pause();
						stop();
					}
				}
			}
		});
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {
			// Elapsed whole seconds, formatted the same way as the duration label.
			int max = myPlayer.getDuration();
			int now = myPlayer.getCurrentPosition();
			String maxtimes = "";
			int nowSecend = now/1000;
			if (nowSecend < 60) {
				maxtimes = nowSecend + "\"";
			} else {
				maxtimes = nowSecend / 60 + "'" + nowSecend % 60 + "\"";
			}
			findHerVoiceTv.setText(maxtimes);
			// Ends one interval early: for a 5000 ms clip at 4920 ms, 5020 >= 5000, so playstate
			// returns to 0 and isPause is cleared so the next tap starts over. Otherwise the task
			// re-posts itself.
			if (now + POLL_INTERVAL >= max) {
				isPause = false;
				playstate = 0;
				findHerPlayerIv.setBackgroundResource(R.drawable.voiceplay1);
				mHandler.removeCallbacks(mPollTask);
			} else {
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so the poll task runs on the UI thread and can
	 * update views.
	 */
	Handler mHandler = new Handler();

	private void start() {
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removes pending runs; called before any pause, release or player swap.
	 */
	private void stop() {
		mHandler.removeCallbacks(mPollTask);
	}
	
	/*
	 * 扣减寻人次数
	 */
	private void getFindMinusCount(){
		// indexOf 5 routes the reply to the count-shortage branch.
		indexOf = 5;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		initDataPost("http://api.findher.example/User/Find/minusfindcount", params);
	}
	
	
	/**
	 * indexOf is set to 6 only when a request is actually sent.
	 */
	private void getFindChangeCount() {
		if (Utils.isNetworkConnected(this)) {
			indexOf = 6;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			initDataPost("http://api.findher.example/User/Find/changefindcount", params);
		} else {
			T.show(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Sent through the HTTP client directly, so its reply bypasses initDataSuccess and leaves
	 * indexOf and isLoading unchanged. That is why it can run from inside the first-load and
	 * later-load branches.
	 */
	private void getFindCount() {
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://api.findher.example/User/Find/getfindcount", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String s = responseInfo.result;
							Logs.i(s + "....*******");
							// Trimmed before parsing, and a non-numeric reply throws from this
							// callback; the haveNoUU rule below matches the indexOf 7 branch.
							String result = responseInfo.result.trim();
							minValue = Integer.parseInt(result);
							baseHeaderMiddleTextView.setText(getResources()
									.getString(R.string.find_her)
									+ "(" + minValue + "/" + 10 + ")");
							if (Integer.parseInt(result) != 0
									&& (Integer.parseInt(result)) > 1) {
								haveNoUU = false;
							} else {
								haveNoUU = true;
							}
							if(mSharedPrefreence.getString("countget", "").equals("Yes")){
								mEditor.putString("countget", "No");
								mEditor.commit();
								indexOf = 2;
								RequestParams params = new RequestParams();
								params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
								params.addBodyParameter("sex", mSharedPrefreence.getString("sex", ""));
								initDataPost("http://api.findher.example/User/Find/foundHer", params);
							}
						}

						// A failed count request changes nothing, and the header keeps its
						// previous number.
						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		} else {
			T.show(this, getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onRestart() {
		// Refreshes the remaining count on return, unless the user left from the empty state.
		if(!isNoData){
			getFindCount();
		}
		super.onRestart();
	}
	
}
