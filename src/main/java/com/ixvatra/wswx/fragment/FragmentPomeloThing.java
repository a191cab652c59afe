/*
 * A fragment that shows a paged list of NearByEntity rows fetched by POST, using filter settings
 * read from SharedPreferences. A "pomelothing.action" broadcast carries cached JSON to setAdapter,
 * which shows it and calls initData to request page one. getDataFromNet builds each request and
 * advances the shared page counter current. initDataSuccess splits each reply into rows shown now
 * (mLvList) and rows held back for loadMore (tempList), then messages handler. The handler inserts
 * module rows and header rows, then refreshes the adapter. onResume can also open an add-friend
 * popup whose open and close states are broadcast as "changeback.action".
 */
package com.ixvatra.wswx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ScreenActivity;
import com.ixvatra.wswx.adapter.FragPhotoSubAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.JsonEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.NearbyBean;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DataCacheUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentPomeloThing extends BaseFragment implements
		View.OnClickListener {

	private PullToRefreshListView lvShi;
	private FragPhotoSubAdapter fragPhotoSubAdapter;
	/**
	 * Page number sent as "current". getDataFromNet adds it and then increments it, so once page
	 * one has been requested it holds 2. That is why initDataSuccess treats current == 2 as the
	 * reply to page one.
	 */
	private int current;
	private ImageView ivLoading;
	private LinearLayout llNoData;
	private RelativeLayout bannerLayout;
	private TextView tvSomeProble;
	private ImageView ivSomeProble;
	private TextView tvConfir;
	private LayoutInflater myinflater;
	private View view;
	/**
	 * Rows given to the adapter: data rows plus inserted rows such as header types 1 and 11, slot
	 * types 2 and 3, end marker 10, and types drawn from the module pools.
	 */
	private List<NearByEntity> mLvList;
	/**
	 * Rows from the last reply that are not yet shown. loadMore and the pull-up listener append
	 * them to mLvList.
	 */
	private List<NearByEntity> tempList;
	/**
	 * True while mLvList holds rows parsed from cached JSON rather than from the network. The
	 * first network reply clears those rows and the flag. While it is true, pull-up and loadMore
	 * only end the refresh.
	 */
	private Boolean isCacheData = true;
	/**
	 * Index of the last module row inserted into mLvList. 0 means no slot is filled yet, which
	 * makes insertModuleAlgorithm do its first pass. It is reset to 0 when page one is reloaded.
	 */
	private int lastInsertPosition = 0;

	/**
	 * Cleared by the adapter's banner-close callback. Once false, the handler stops putting a type
	 * 1 banner row at the top.
	 */
	private Boolean bannerIsShow = true;
	private PopupWindow addWindow;
	/**
	 * Registered in onActivityCreated for three actions and unregistered in onDestroy.
	 */
	private myBroadCase initbroadcase;

	/**
	 * Handler used until initData replaces it with one that also adds header rows. Every message
	 * is handled the same way, whatever its what value. It inserts module rows, ends the
	 * pull-to-refresh indicator, and then either builds the adapter or notifies the existing one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the adapter is notified, so newly inserted module rows show up in the
			// same redraw.
			insertModuleAlgorithm(mLvList);
			lvShi.onRefreshComplete();
			if (fragPhotoSubAdapter == null) {
				if (mLvList == null) {
					mLvList = new ArrayList<NearByEntity>();
				}
				fragPhotoSubAdapter = new FragPhotoSubAdapter(getActivity(),
						mLvList, 1);
				fragPhotoSubAdapter
						.setOnBannerClose(new FragPhotoSubAdapter.OnBannerClose() {
							@Override
							public void BannerClose() {
								bannerIsShow = false;
							}
						});
				fragPhotoSubAdapter
						.setOnLoadMore(new FragPhotoSubAdapter.OnLoadMore() {
							@Override
							public void LoadMore() {
								loadMore();
							}
						});
				lvShi.setAdapter(fragPhotoSubAdapter);
			} else {
				fragPhotoSubAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated, using the same receiver
		// instance created in onCreateView.
		getActivity().unregisterReceiver(initbroadcase);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An add-friend target id left in BaseApplication by another screen. It is cleared before
		// the popup opens, so each stored id opens the popup only once.
		String userid = BaseApplication.getInstance().getAddFriendId();
		if (!userid.equals("")) {
			BaseApplication.getInstance().setAddFriendId("");
			addfriend(userid);
		}
	}

	/**
	 * Shows a popup with an optional message field for sending a friend request to userid. While
	 * it is open, a "changeback.action" broadcast with changetype 1 is sent. Closing it by either
	 * button, by dismissal or by a failed request sends changetype 0.
	 */
	private void addfriend(final String userid) {
		View mViewType = getActivity().getLayoutInflater().inflate(
				R.layout.newpwddialog, null);
		TextView mTypeTextView = (TextView) mViewType
				.findViewById(R.id.title_text);
		TextView mTypeIcon = (TextView) mViewType.findViewById(R.id.title_ic);
		mTypeIcon.setText("x1");
		mTypeTextView.setText("添加好友");
		Button mTypeSuccesnnBtn = (Button) mViewType
				.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType
				.findViewById(R.id.positiveButton);

		final EditText et = (EditText) mViewType
				.findViewById(R.id.updateEditText);
		// The confirm button posts only when a user id is stored, and it dismisses the popup
		// either way. An empty message field sends a default check message instead.
		mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams param = new RequestParams();
				if (!mSharedPrefreence.getString("userid", "").equals("")) {
					param.addBodyParameter("proposer",
							mSharedPrefreence.getString("userid", ""));
					if (et.getText().length() == 0) {
						param.addBodyParameter("checkmsg", "请求加你为好友");
					} else {
						param.addBodyParameter("checkmsg", et.getText()
								.toString());
					}
					param.addBodyParameter("bproposer", userid);
					// The stored user id and the request params go to AuthUtils.setAuth before the
					// POST is sent.
					AuthUtils.setAuth(
							mSharedPrefreence.getString("userid", ""), param);
					mHttpUtils.send(
							HttpRequest.HttpMethod.POST,
							"http://app.socialhub.example/User/Friend/addfriend",
							param, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Intent changeback = new Intent(
											"changeback.action");
									changeback.putExtra("changetype", 0);
									getActivity().sendBroadcast(changeback);
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									// A body of exactly "-1" is answered with a toast and nothing
									// else. Any other body counts as sent and triggers a local
									// broadcast with changeNum -1.
									if ("-1".equals(arg0.result)) {
										ToastUtils.showToast(getActivity(),
												"没有更多的柚子啦，明天来接受我们的救济吧", 1);
									} else {
										Intent changeback = new Intent(
												"changeback.action");
										changeback.putExtra("changetype", 0);
										getActivity().sendBroadcast(changeback);
										ToastUtils.showToast(getActivity(),
												"发送成功!", 1);
										// 更新余额
										Intent intent = new Intent(
												"com.pomelo.intent.CHANGE_POMELO_NUM");
										intent.putExtra("changeNum", -1);
										// Sent through LocalBroadcastManager, so only receivers
										// registered with it in this app process get the balance
										// change. The "changeback" intents use the global
										// sendBroadcast instead.
										LocalBroadcastManager.getInstance(
												getActivity()).sendBroadcast(
												intent);
									}

								}
							});
				}
				// Dismissing fires the OnDismissListener set below, which also broadcasts
				// changetype 0 and toggles the soft keyboard.
				addWindow.dismiss();
			}
		});

		mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addWindow.dismiss();
				Intent changeback = new Intent("changeback.action");
				changeback.putExtra("changetype", 0);
				getActivity().sendBroadcast(changeback);
			}
		});
		// The empty BitmapDrawable background is the usual PopupWindow requirement for outside
		// touches and the back key to dismiss it.
		addWindow = new PopupWindow(mViewType,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addWindow.setTouchable(true);
		addWindow.setFocusable(true);
		addWindow.setContentView(mViewType);
		addWindow.setOutsideTouchable(true);
		addWindow.setBackgroundDrawable(new BitmapDrawable());
		addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Intent changeback = new Intent("changeback.action");
				changeback.putExtra("changetype", 0);
				getActivity().sendBroadcast(changeback);
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state. The call made when the popup opens and
				// this one on dismiss are meant to pair as show then hide.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		addWindow.update();
		// Anchored to the fragment's root view at the top, offset 150dp down.
		addWindow.showAtLocation(view, Gravity.TOP, 0, Utils.dip2px(
				getActivity(), 150));
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		Intent changeback = new Intent("changeback.action");
		changeback.putExtra("changetype", 1);
		getActivity().sendBroadcast(changeback);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initview must run before setListener, because the listeners are attached to the views it
		// looks up. The value returned is the view field, which findView may have replaced during
		// initview.
		view = inflater.inflate(R.layout.fragment_pomelo_thing, null);
		initview();
		mLvList = new ArrayList<NearByEntity>();
		setListener();
		initbroadcase = new myBroadCase();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One receiver handles three actions: cached list data, like-count changes from other
		// screens, and completed shares.
		IntentFilter intentFilter = new IntentFilter("pomelothing.action");
		intentFilter.addAction("com.pomelodetail.zanchange");
		intentFilter.addAction("share.finish.action");
		getActivity().registerReceiver(initbroadcase, intentFilter);
	}

	private void setListener() {
		tvConfir.setOnClickListener(this);
		// Switches the text colour on press and release. Returning false lets the click listener
		// set above still fire.
		tvConfir.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvConfir.setTextColor(0xff2ecc71);

					break;
				case MotionEvent.ACTION_UP:
					tvConfir.setTextColor(0xff262626);

					break;
				}
				return false;
			}
		});

		lvShi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// With no network, an empty message makes the handler end the refresh indicator
				// without fetching.
				if (!Utils.isNetworkConnected(getActivity())) {
					handler.sendEmptyMessage(1);
				} else {
					// Resets the adapter's load position and the page counter so the pull starts
					// again from page one. initData sets current to 1 as well.
					fragPhotoSubAdapter.initLoadPosition();
					current = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// Applies the same branch order as loadMore. The mLvList.size() < 24 test counts
				// inserted module rows too, not just data rows.
				if (isCacheData) {
					handler.sendEmptyMessage(1);
				} else if (mLvList.size() < 24) {
					ToastUtils.showToast(getActivity(), "没有更多数据", 1);
					handler.sendEmptyMessage(1);
				} else if (tempList.size() == 0) {// 去网络取数据，判断是否还有额外的数据
					getDataFromNet();
				} else if (tempList.size() > 0 && tempList.size() < 24) {// 去拿第一页没有的数据
					mLvList.addAll(tempList);
					tempList.clear();
					new Thread() {
						public void run() {
							super.run();
							try {
								sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(1);
						};
					}.start();
				} else if(tempList.size() == 24){
					mLvList.addAll(tempList);
					tempList.clear();
					fragPhotoSubAdapter.notifyDataSetChanged();
					new Thread() {
						public void run() {
							super.run();
							try {
								sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(1);
						};
					}.start();
				}else{
					lvShi.onRefreshComplete();
					fragPhotoSubAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Paging rules, the same as pull-up. While cached rows are shown, or fewer than 24 rows exist,
	 * there is nothing more to load and the refresh simply ends. An empty tempList means fetching
	 * the next page. A partial tempList (1–23) is the final rows and is appended right away. A
	 * full 24 is appended the same way. The 2 s sleep only postpones the handler message that
	 * ends the refresh indicator.
	 */
	private void loadMore() {
		if (isCacheData) {
			handler.sendEmptyMessage(1);
		} else if (mLvList.size() < 24) {
			ToastUtils.showToast(getActivity(), "没有更多数据", 1);
			handler.sendEmptyMessage(1);
		} else if (tempList.size() == 0) {// 去网络取数据，判断是否还有额外的数据
			// Because current was already advanced by the previous request, this fetches the next
			// page.
			getDataFromNet();
		} else if (tempList.size() > 0 && tempList.size() < 24) {// 去拿第一页没有的数据
			mLvList.addAll(tempList);
			tempList.clear();
			new Thread() {
				public void run() {
					super.run();
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				};
			}.start();
		} else if(tempList.size() == 24){
			mLvList.addAll(tempList);
			tempList.clear();
			// Notifying here shows the appended rows at once. The delayed handler message then
			// inserts module rows into them and ends the refresh.
			fragPhotoSubAdapter.notifyDataSetChanged();
			new Thread() {
				public void run() {
					super.run();
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				};
			}.start();
		}else{
			// Reached only when tempList holds more than 24 rows. Nothing is appended.
			lvShi.onRefreshComplete();
			fragPhotoSubAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Shows cached rows from the broadcast and then fetches live data. Cached JSON is parsed only
	 * when it is non-empty and the list is still empty; a parse failure clears isCacheData and
	 * leaves the list unchanged. A new adapter is built every time, even when nothing was parsed,
	 * and initData always runs at the end.
	 */
	private void setAdapter(String jsonStr) {
		if (mLvList == null) {
			mLvList = new ArrayList<NearByEntity>();
		}
		if (!jsonStr.equals("") && mLvList.size() == 0) {
			isCacheData = true;
			try {
				mLvList = JSONArray.parseArray(jsonStr, NearByEntity.class);
			} catch (Exception e) {
				isCacheData = false;
			}
		}
		fragPhotoSubAdapter = new FragPhotoSubAdapter(getActivity(), mLvList, 1);
		fragPhotoSubAdapter.setOnBannerClose(new FragPhotoSubAdapter.OnBannerClose() {
			@Override
			public void BannerClose() {
				bannerIsShow = false;
			}
		});
		fragPhotoSubAdapter.setOnLoadMore(new FragPhotoSubAdapter.OnLoadMore() {
			@Override
			public void LoadMore() {
				loadMore();
			}
		});
		lvShi.setAdapter(fragPhotoSubAdapter);

		initData();
	}

	/**
	 * Installs the handler used for all later messages, then requests page one. This handler also
	 * puts header rows at the top, but only when mLvList is non-empty. For an empty list it skips
	 * everything, including ending the refresh.
	 */
	void initData() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				insertModuleAlgorithm(mLvList);

				// Adds header rows unless the list already starts with one. Type 1 (banner) goes at 0 and type 11 at 1,
				// but only when the first row is type 0 and the banner has not been closed.
				// Otherwise only type 11 is added at 0.
				if (mLvList.size() != 0) {
					// Looking at the first row keeps the headers from being added again, since the
					// handler runs after every page. For example, [0, 0, …] with the banner
					// allowed becomes [1, 11, 0, 0, …]. A list that already starts with 1 or 11 is
					// left alone.
					if (mLvList.get(0).getModuletype() == 0 && bannerIsShow) {
						// 轮播图
						NearByEntity entity1 = new NearByEntity();
						entity1.setModuletype(1);
						mLvList.add(0, entity1);
						// 管
						NearByEntity entity2 = new NearByEntity();
						entity2.setModuletype(11);
						mLvList.add(1, entity2);
					} else if (mLvList.get(0).getModuletype() != 1
							&& mLvList.get(0).getModuletype() != 11) {// 不显示轮播图
						// 管
						NearByEntity entity2 = new NearByEntity();
						entity2.setModuletype(11);
						mLvList.add(0, entity2);
					}
					lvShi.onRefreshComplete();
					if (fragPhotoSubAdapter == null) {
						if (mLvList == null) {
							mLvList = new ArrayList<NearByEntity>();
						}
						fragPhotoSubAdapter = new FragPhotoSubAdapter(
								getActivity(), mLvList, 1);
						fragPhotoSubAdapter
								.setOnBannerClose(new FragPhotoSubAdapter.OnBannerClose() {
									@Override
									public void BannerClose() {
										bannerIsShow = false;
									}
								});

						fragPhotoSubAdapter.setOnLoadMore(new FragPhotoSubAdapter.OnLoadMore() {
							@Override
							public void LoadMore() {
								loadMore();
							}
						});
						lvShi.setAdapter(fragPhotoSubAdapter);
					} else {
						fragPhotoSubAdapter.notifyDataSetChanged();
					}

					// A one-shot request kept in BaseApplication to scroll to the top once new
					// data arrives. It is cleared as soon as it is used.
					if (BaseApplication.getInstance().getIsNeedTopThing()) {
						lvShi.getRefreshableView().setSelection(0);
						BaseApplication.getInstance().setIsNeedTopThing(false);
					}
				}
			}
		};

		if (mLvList == null) {
			mLvList = new ArrayList<NearByEntity>();
		}
		current = 1;
		getDataFromNet();
	}

	/**
	 * Builds the list query from stored preferences: user id, page, friend-only flag, sex, area
	 * and order from the stored "jsonStr" filter, video and student flags as "1" or "0", and the
	 * previous request time. It then records a new timestamp and posts the query.
	 */
	private void getDataFromNet() {
		RequestParams params = new RequestParams();
		// Falls back to the application's preferences file, named after BaseApplication, when the
		// inherited field is not set yet.
		if (mSharedPrefreence == null) {
			mSharedPrefreence = BaseApplication.getInstance()
					.getSharedPreferences(BaseApplication.class.getName(),
							Context.MODE_PRIVATE);
		}
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		params.addBodyParameter("current", current + "");
		current++;
		String isFriend;
		if (mSharedPrefreence.getBoolean("friend_select", false)) {
			isFriend = "1";
		} else {
			isFriend = "0";
		}
		params.addBodyParameter("isfriend", isFriend);
		String sex = "";
		String areatype = "";
		String orderby = "";

		// The filter is stored as JSON and read back with fastjson into JsonEntity. Without a
		// stored filter, all three values stay empty and are then normalized below.
		if (mSharedPrefreence.getString("jsonStr", null) != null) {
			JsonEntity mJsonEntity = JSONObject.parseObject(
					mSharedPrefreence.getString("jsonStr", null),
					JsonEntity.class);
			sex = mJsonEntity.getSex();
			areatype = mJsonEntity.getRegion();
			orderby = mJsonEntity.getSort();

		}
		String spauth;
		if (mSharedPrefreence.getBoolean("video", false)) {
			spauth = "1";
		} else {
			spauth = "0";
		}
		String xszauth;
		if (mSharedPrefreence.getBoolean("student", false)) {
			xszauth = "1";
		} else {
			xszauth = "0";
		}
		// Values outside the accepted sets are replaced. sex keeps only "0" or "1", otherwise "".
		// areatype keeps "1" or "2", otherwise "". orderby keeps "1", "2" or "3", otherwise "1".
		// For example, region "3", written by the widening in initDataSuccess, is sent as an empty
		// areatype.
		if (!("1".equals(sex)) && !("0".equals(sex))) {
			sex = "";
			params.addBodyParameter("sex", sex);
		} else {
			params.addBodyParameter("sex", sex);
		}
		if (!("1".equals(areatype)) && !("2".equals(areatype))) {
			areatype = "";
			params.addBodyParameter("areatype", areatype);
		} else {
			params.addBodyParameter("areatype", areatype);
		}
		if (!("1".equals(orderby)) && !("2".equals(orderby))
				&& !("3".equals(orderby))) {
			orderby = "1";
			params.addBodyParameter("orderby", orderby);
		} else {
			params.addBodyParameter("orderby", orderby);
		}

		params.addBodyParameter("spauth", spauth);
		params.addBodyParameter("xszauth", xszauth);
		params.addBodyParameter("selecttype", "1");
		// ctime carries the timestamp saved by the previous request, then the current time
		// replaces it. So each request reports when the one before it was made.
		params.addBodyParameter("ctime",
				mSharedPrefreence.getString("lasttimestamp", ""));
		if (mEditor == null) {
			mEditor = BaseApplication.getInstance().getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE)
					.edit();
		}
		mEditor.putString("lasttimestamp", Utils.getTimestamp()).commit();
		initDataPost("http://app.socialhub.example/Index/Near/selecthelp_110", params);

	}

	private void initview() {
		ivLoading = (ImageView) view.findViewById(R.id.loading_iv);
		// The cast requires the loading image's background to be an AnimationDrawable.
		// initDataStart and initDataSuccess start and stop it.
		mAnimationDrawable = (AnimationDrawable) ivLoading.getBackground();
		lvShi = (PullToRefreshListView) view.findViewById(R.id.gv_u_shi);
		llNoData = (LinearLayout) view
				.findViewById(R.id.none_data_linearlayout);
		bannerLayout = (RelativeLayout) view
				.findViewById(R.id.banner_rela_thing);
		tvSomeProble = (TextView) view.findViewById(R.id.tv_some_problem);
		ivSomeProble = (ImageView) view.findViewById(R.id.iv_some_problem);
		tvConfir = (TextView) view.findViewById(R.id.tv_to_confir);

		lvShi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// When an activity is attached, findView inflates a second copy of the same layout and
		// points view and every field above at that copy. onCreateView then returns that copy.
		findView();
		if (getActivity() != null) {
			myinflater = getActivity().getLayoutInflater();
			initBannerData();
		}
	}

	private void findView() {
		if (getActivity() != null) {
			myinflater = getActivity().getLayoutInflater();
			view = myinflater.inflate(R.layout.fragment_pomelo_thing, null);
			ivLoading = (ImageView) view.findViewById(R.id.loading_iv);
			mAnimationDrawable = (AnimationDrawable) ivLoading.getBackground();
			lvShi = (PullToRefreshListView) view.findViewById(R.id.gv_u_shi);
			llNoData = (LinearLayout) view
					.findViewById(R.id.none_data_linearlayout);
			bannerLayout = (RelativeLayout) view
					.findViewById(R.id.banner_rela_thing);
			tvSomeProble = (TextView) view.findViewById(R.id.tv_some_problem);
			ivSomeProble = (ImageView) view.findViewById(R.id.iv_some_problem);
			tvConfir = (TextView) view.findViewById(R.id.tv_to_confir);
			lvShi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * Builds a 250 ms animation that moves a view up by 50dp and keeps the end position. After it
	 * ends, a 500 ms delayed task cancels it and sets lvShi's top margin to 0.
	 */
	private void initBannerData() {
		Animation translateIn = new TranslateAnimation(0, 0, 0,
				Utils.dip2px(getActivity(), -50));
		translateIn.setDuration(250);
		translateIn.setFillAfter(true);
		translateIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						animation.cancel();
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvShi
								.getLayoutParams();
						lp.topMargin = 0;
					}
				}, 500);
			}
		});
	}

	/*
	 * (non-Javadoc) 处理取到的数据
	 * 
	 * @see com.ixvatra.wswx.base.BaseFragment#initDataSuccess(java.lang.String)
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		// The loading indicators are hidden first, whatever the reply contains.
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
		}
		if (ivLoading != null) {
			ivLoading.setVisibility(View.GONE);
		}
		if (llNoData != null) {
			llNoData.setVisibility(View.GONE);
		}
		NearbyBean data;
		try {
			data = JSONObject.parseObject(jsonStr, NearbyBean.class);
		} catch (Exception e) {
			// If the body cannot be parsed, the method returns without messaging the handler.
			return;
		}

		// Bodies equal to "null" or "false" are treated as an empty result.
		if (jsonStr != null && !"null".equals(jsonStr)
				&& !"false".equals(jsonStr)) {
			tempList = JSONArray.parseArray(data.getData(), NearByEntity.class);
			if (current == 2) {
				AudioManager mAudioManager = (AudioManager) BaseApplication
						.getInstance().getSystemService(Context.AUDIO_SERVICE);
				// A fresh page one replaces the list. It also resets the slot counter, so module
				// insertion starts again with a first pass.
				mLvList.clear();// 重新加载第一页时清空数据
				lastInsertPosition = 0;
				// Widening fallback, on by default. When page one has fewer than 8 rows and a
				// filter is stored, the region is widened "1"→"2" or "2"→"3", and reaching "3" or
				// any other region turns the fallback off. Page one is then requested again. For
				// example, region "1" with 5 rows saves region "2" and posts with current reset to
				// 1. This thin reply is still processed below.
				if (mSharedPrefreence.getBoolean("isneedchanselect1", true)) {
					if (tempList.size() < 8
							&& mSharedPrefreence.getString("jsonStr", null) != null) {
						current = 1;
						JsonEntity mJsonEntity = JSONObject.parseObject(
								mSharedPrefreence.getString("jsonStr", null),
								JsonEntity.class);
						if (mJsonEntity.getRegion().equals("1")) {
							mJsonEntity.setRegion("2");
						} else if (mJsonEntity.getRegion().equals("2")) {
							mJsonEntity.setRegion("3");
							// 取消请求更多筛选
							mEditor.putBoolean("isneedchanselect1", false);
							mEditor.commit();
						} else {
							mEditor.putBoolean("isneedchanselect1", false);
							mEditor.commit();
						}
						mEditor.putString("jsonStr",
								JSONObject.toJSONString(mJsonEntity));
						mEditor.commit();
						getDataFromNet();
					} else {
						mEditor.putBoolean("isneedchanselect1", false);
						mEditor.commit();
					}
				}

				// 第一页时发送右上角标数量
				Intent tipIntent = new Intent("com.nearbyrefresh.action");
				tipIntent.putExtra("thingcount", data.getCount());
				tipIntent.putExtra("type", "thing");
				tipIntent.putExtra("upcount", data.getUpcount());
				if (getActivity() != null) {
					getActivity().sendBroadcast(tipIntent);
				}
			}
			if (lvShi == null) {
				findView();
			}
			if (lvShi != null) {
				lvShi.setVisibility(View.VISIBLE);
				// The first network reply replaces the cached rows.
				if (isCacheData) {
					mLvList.clear();
					isCacheData = false;
				}

				// The raw page-one data is written to the cache on a background thread.
				final String cachestr = data.getData();
				if (current == 2) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							DataCacheUtils.setNearbyThingCache(cachestr);
						}
					}).start();
				}

				// Rows are split 24 shown and the rest held back. For 48 rows, the first 24 go to
				// mLvList, and removeAll takes out of tempList every element mLvList contains,
				// leaving the other 24. For 30 rows, an end row is added first, so 24 are shown
				// and 7 are held. For 10 rows, all 10 plus an end row are shown. More than 48 rows
				// falls through to the toast, and nothing is appended.
				if (tempList.size() == 48) {
					for (int i = 0; i < 24; i++) {//目前一页24条数据。
						mLvList.add(tempList.get(i));
					}
					tempList.removeAll(mLvList);
				} else if (tempList.size() < 48 && tempList.size() > 24) {
					// A moduletype 10 row marks the end of the data. Between 25 and 47 results it
					// is appended to the held-back part. At 24 or below it goes straight after the shown
					// rows.
					NearByEntity nodataEntity = new NearByEntity();
					nodataEntity.setModuletype(10);
					tempList.add(nodataEntity);
					for (int i = 0; i < 24; i++) {//目前一页24条数据。
						mLvList.add(tempList.get(i));
					}
					tempList.removeAll(mLvList);
				} else if (tempList.size() <= 24 && tempList.size() > 0) {
					mLvList.addAll(tempList);
					NearByEntity nodataEntity = new NearByEntity();
					nodataEntity.setModuletype(10);
					mLvList.add(nodataEntity);
					tempList.clear();
				}else{
					ToastUtils.showToast(getActivity(), "没有更多数据了", 1);
				}
				// Sent last, so module and header insertion see the final list.
				handler.sendEmptyMessage(1);
			}
		} else {
			// 第一次请求更多筛选
			if (mSharedPrefreence.getBoolean("isneedchanselect1", true)) {
				if (current == 2
						&& mSharedPrefreence.getString("jsonStr", null) != null) {
					current = 1;
					JsonEntity mJsonEntity = JSONObject.parseObject(
							mSharedPrefreence.getString("jsonStr", null),
							JsonEntity.class);
					if (mJsonEntity.getRegion().equals("1")) {
						mJsonEntity.setRegion("2");
					} else if (mJsonEntity.getRegion().equals("2")) {
						mJsonEntity.setRegion("3");
						// 取消请求更多筛选
						mEditor.putBoolean("isneedchanselect1", false);
						mEditor.commit();
					} else {
						mEditor.putBoolean("isneedchanselect1", false);
						mEditor.commit();
					}
					mEditor.putString("jsonStr",
							JSONObject.toJSONString(mJsonEntity));
					mEditor.commit();
					getDataFromNet();
					return;
				}
			}

			// Takes back the increment from the request that returned nothing. If it comes back to
			// 1, page one was empty, so the no-data panel replaces the list. Its button label
			// sends onClick to the filter screen.
			current--;
			if (current == 1) {
				llNoData.setVisibility(View.VISIBLE);
				tvSomeProble.setText(getResources().getString(
						R.string.no_data_near));
				tvConfir.setText("去筛选");
				ivSomeProble.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.no_data_pomelo,
						Utils.getCommonCompress()));
				lvShi.setVisibility(View.INVISIBLE);

			}
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	protected void initDataStart() {
		if (ivLoading != null) {
			ivLoading.setVisibility(View.VISIBLE);
			mAnimationDrawable.start();
		}
	}

	@Override
	protected void initDataFail(String jsonStr) {
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
		}
		ivLoading.setVisibility(View.GONE);
		lvShi.onRefreshComplete();
		if (!isCacheData) {// 没有缓存
			llNoData.setVisibility(View.VISIBLE);
			tvSomeProble.setText(getResources().getString(R.string.no_net_near));
			tvConfir.setText("重新加载");
			ivSomeProble.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.no_net_light,
					Utils.getCommonCompress()));
			lvShi.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_to_confir:
			if ("重新加载".equals(tvConfir.getText().toString())) {
				initData();
			} else {
				Intent nearbyset = new Intent(getActivity(),
						ScreenActivity.class);
				nearbyset.putExtra("type", "1");
				startActivity(nearbyset);
			}
			break;
		}
	}

	// 接收到分享成功的信息
	private void sharechange(String helpid) {
		for (int i = 0; i < mLvList.size(); i++) {
			if (mLvList.get(i).getHelpid() != null
					&& mLvList.get(i).getHelpid().equals(helpid)) {
				int num = Integer.parseInt(mLvList.get(i).getSharecount());
				num++;
				mLvList.get(i).setSharecount("" + num);
				fragPhotoSubAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	// 接收到点赞的信息
	private void zanchange(String id, String type) {
		for (int i = 0; i < mLvList.size(); i++) {
			if (mLvList.get(i).getHelpid() != null
					&& mLvList.get(i).getHelpid().equals(id)) {
				int num = Integer.parseInt(mLvList.get(i).getGoodnum());
				if (type.equals("0")) {
					num--;
					mLvList.get(i).setIszan("0");
				} else {
					num++;
					mLvList.get(i).setIszan("1");

				}
				mLvList.get(i).setGoodnum("" + num);
				fragPhotoSubAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Dispatches by action. Like changes are applied only when the sender reports "detail" or
	 * "theme" as where.
	 */
	private class myBroadCase extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("pomelothing.action")) {
				setAdapter(intent.getStringExtra("data"));
			} else if (intent.getAction().equals("com.pomelodetail.zanchange")) {
				String where = intent.getStringExtra("where");
				if (where.equals("detail") || where.equals("theme")) {
					String helpid = intent.getStringExtra("helpid");
					String type = intent.getStringExtra("type");
					zanchange(helpid, type);
				}

			} else if (intent.getAction().equals("share.finish.action")) {
				String helpid = intent.getStringExtra("helpid");
				sharechange(helpid);
			}

		}

	}

	/**
	 * Continues the fixed slots from a partial first pass. position is the highest slot the list
	 * can now hold. Each test skips a slot already filled, so position 25 fills whichever of 2,
	 * 8, 14 and 25 are still empty before the periodic step.
	 */
	private void insertModule(List<NearByEntity> mLvList, int position) {
		if (position >= 2 && lastInsertPosition < 2) {// 正文2
			NearByEntity zlyr = new NearByEntity();
			zlyr.setModuletype(2);
			mLvList.add(2, zlyr);
			lastInsertPosition = 2;
		}
		if (position >= 8 && lastInsertPosition < 8) {// 正文8
			NearByEntity tjtx = new NearByEntity();
			tjtx.setModuletype(3);
			mLvList.add(8, tjtx);
			lastInsertPosition = 8;
		}
		if (position >= 14 && lastInsertPosition < 14) {// 正文14
			NearByEntity rmyx = new NearByEntity();
			rmyx.setModuletype(getModule("hot"));
			mLvList.add(14, rmyx);
			lastInsertPosition = 14;
		}
		if (position >= 25 && lastInsertPosition < 25) {// 正文25
			NearByEntity my = new NearByEntity();
			my.setModuletype(getModule("app"));
			mLvList.add(25, my);
			lastInsertPosition = 25;
		}
		// Each module row follows 12 rows after the previous one. For example, size 40 with the
		// last slot at 25 gives (40-25-1)/12 = 1, so a row goes in at index 38.
		int count = (mLvList.size() - lastInsertPosition - 1) / 12;// 每12条插入一个模块
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (allModule.size() == 0) {// 模块已用完
					break;
				} else {
					NearByEntity entity = new NearByEntity();
					entity.setModuletype(getModule("all"));
					mLvList.add(lastInsertPosition + 12 + 1, entity);
					lastInsertPosition = lastInsertPosition + 12 + 1;
				}
			}
		}
	}

	/**
	 * Inserts module rows into mLvList at fixed indexes and then once every 13 rows. With 24 data
	 * rows, the first pass fills 2, 8, 14 and 25, giving 28 rows, and (28-26)/12 = 0 further rows.
	 * A next page of 24 makes 52 rows, and (52-25-1)/12 = 2 rows go in at 38 and 51. With fewer
	 * than 2 rows nothing is inserted and the counter stays 0, so the next call runs the first
	 * pass again.
	 */
	private void insertModuleAlgorithm(List<NearByEntity> mLvList) {
		if (lastInsertPosition == 0) { // 第一次插入
			initModuleList();
			if (mLvList.size() >= 2) {// 正文2
				NearByEntity zlyr = new NearByEntity();
				zlyr.setModuletype(2);
				mLvList.add(2, zlyr);
				lastInsertPosition = 2;
			}
			if (mLvList.size() >= 8) {// 正文8
				NearByEntity tjtx = new NearByEntity();
				tjtx.setModuletype(3);
				mLvList.add(8, tjtx);
				lastInsertPosition = 8;
			}
			if (mLvList.size() >= 14) {// 正文14
				NearByEntity rmyx = new NearByEntity();
				rmyx.setModuletype(getModule("hot"));
				mLvList.add(14, rmyx);
				lastInsertPosition = 14;
			}
			if (mLvList.size() >= 25) {// 正文25
				NearByEntity my = new NearByEntity();
				my.setModuletype(getModule("app"));
				mLvList.add(25, my);
				lastInsertPosition = 25;
			}
			int count = (mLvList.size() - 26) / 12;// 每12条插入一个模块
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (allModule.size() == 0) {// 模块已用完
						break;
					} else {
						NearByEntity entity = new NearByEntity();
						entity.setModuletype(getModule("all"));
						mLvList.add(lastInsertPosition + 12 + 1, entity);
						lastInsertPosition = lastInsertPosition + 12 + 1;
					}
				}
			}
		} else if (lastInsertPosition >= 25) { // 继续插，每12条插一个
			int count = (mLvList.size() - lastInsertPosition - 1) / 12;// 每12条插入一个模块
			for (int i = 0; i < count; i++) {
				if (allModule.size() == 0) {// 模块已用完
					break;
				} else {
					NearByEntity entity = new NearByEntity();
					entity.setModuletype(getModule("all"));
					mLvList.add(lastInsertPosition + 12 + 1, entity);
					lastInsertPosition = lastInsertPosition + 12 + 1;
				}
			}
		} else if (lastInsertPosition == 2) {
			// A partial first pass is continued only once the list is long enough for the next
			// fixed index. insertModule then also fills any later slots the new length allows.
			if (mLvList.size() >= 9) {
				insertModule(mLvList, 8);
			}
		} else if (lastInsertPosition == 8) {
			if (mLvList.size() >= 15) {
				insertModule(mLvList, 14);
			}
		} else if (lastInsertPosition == 14) {
			if (mLvList.size() >= 26) {
				insertModule(mLvList, 25);
			}
		}
	}

	// 推荐模块的数据
	private List<Integer> hotModule;
	private List<Integer> appModule;

	// 属性模块的数据
	private List<Integer> allModule;

	/**
	 * Refills the three pools. allModule holds every type from both hotModule and appModule, so
	 * types used by the hot and app slots are taken out of it as well. That leaves at most 4 for
	 * the periodic inserts.
	 */
	private void initModuleList() {
		if (allModule == null) {
			allModule = new ArrayList<Integer>();
			hotModule = new ArrayList<Integer>();
			appModule = new ArrayList<Integer>();
		} else {
			allModule.clear();
			hotModule.clear();
			appModule.clear();
		}

		allModule.add(5);
		allModule.add(4);
		allModule.add(6);
		allModule.add(7);
		allModule.add(9);
		allModule.add(8);

		hotModule.add(5);
		hotModule.add(4);
		hotModule.add(6);

		appModule.add(7);
		appModule.add(9);
		appModule.add(8);

	}

	/**
	 * Returns a random type from the named pool and removes it from that pool and from allModule,
	 * so no type repeats until initModuleList refills the pools. result is an Integer, so
	 * remove(Object) removes the value rather than the element at that index. Any other type name
	 * returns 0.
	 */
	private int getModule(String type) {
		Integer result = 0;

		if (type.equals("hot")) {
			Collections.shuffle(hotModule);
			result = hotModule.get(0);
			// 热门消息和其他消息，里面的条目不重复，使用后就丢弃
			hotModule.remove(result);
			allModule.remove(result);
		}
		if (type.equals("app")) {
			Collections.shuffle(appModule);
			result = appModule.get(0);
			// 热门用户群Adapter和用户群Adapter，使用过后丢弃
			appModule.remove(result);
			allModule.remove(result);
		}

		// 属性Adapter，使用过后丢弃
		if (type.equals("all")) {
			Collections.shuffle(allModule);
			result = allModule.get(0);
			allModule.remove(result);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fragPhotoSubAdapter != null) {
			// Stops any playback started by the adapter's rows when the fragment leaves the
			// foreground.
			fragPhotoSubAdapter.stopPlay();
		}
	}
}
