/*
 * Shows one practise's details and its paged sign-up list, and lets the viewer either register for
 * it or close registration, depending on the stored role code. findViews drives setup in a fixed
 * order. initViews binds the footer, and initHeaderData needs that footer when it adds the list
 * header. initDatas then wires the adapter and swipe menu, and only after that are practiseId and
 * the "activity" extra read and the detail and first sign-up page requested. The sign-up list, its
 * adapter and the page counter are shared by the load-more callback, the swipe-remove handler and
 * the asynchronous POST callbacks.
 */
package com.ixvatra.wswx.activity.square;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.square.adapter.TestingTeacherAdapter;
import com.ixvatra.wswx.adapter.FriendListViewAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ActivityDetailEntiy;
import com.ixvatra.wswx.bean.HeadPageEntity;
import com.ixvatra.wswx.bean.StudentPractise;
import com.ixvatra.wswx.bean.TeaPractise;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.interf.OnLoadMore;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.swipelistview.SwipeMenu;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuCreator;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuItem;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.SignUpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生报名前界面
 * 
 */
public class ActivityDetailRegister extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Last requested page of the sign-up list. getSignUpList increments it before each request, so
	 * the first request sends pageNum 1 and the next load-more sends 2; a failed page is not
	 * requested again.
	 */
	int current = 0;

	private TextView tv_teamName;
	private TextView tv_sportType;
	private TextView tv_personNum;
	private TextView tv_uselength;
	private TextView tv_posotion;
	private TextView tv_endTime;
	private TextView tv_startTime;
	private TextView tv_content;
	private TextView tv_registerNum;
	private TextView tv_footer;
	private TextView tv_grade;
	private RelativeLayout rl_bottom;
	/**
	 * Id of the practise that every request uses. findViews sets it from an extra keyed by this
	 * class's name, then replaces it with the id inside activitybean when that extra is present.
	 */
	private String practiseId;
	private View viewheader, viewfooter;
	private SwipeMenuListView swipeListView;
	private SwipeMenuCreator creator;
	private TestingTeacherAdapter onTestingAdapter;
	ImageView iv_addStudent, pager;
	FriendListViewAdapter adapter;
	ActivityDetailEntiy activityDetailEntiy;
	/**
	 * 报名学生
	 */

	List<SignUpBean> tempSignList, allSignList;
	ActivityBean activitybean;

	/**
	 * Starts true, so initHeaderData always shows the describe section; the flag is reassigned
	 * from the role code only after that check.
	 */
	boolean isTeacher = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		// Builds a single red "remove" item, 90dp wide, for each row's swipe menu.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						ActivityDetailRegister.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("移除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}

		};

		// An absent role code counts as "1" here, so the swipe menu and remove handler are
		// installed in that case too.
		if (mSharedPrefreence.getString("wswxuserrolecode", "1").equals("1")) {
			swipeListView.setMenuCreator(creator);
			swipeListView
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							// The server removal is sent first, but the row is dropped from the
							// shared list and the view refreshed at once, without waiting for the
							// response. The row is gone whatever the server answers.
							removeStudent(allSignList.get(position).getUser_id());
							allSignList.remove(position);
							onTestingAdapter.notifyDataSetChanged();
							return false;
						}
					});
		}

		swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// This adapter is set first, but the list ends up with onTestingAdapter, which is set a
		// few lines below.
		adapter = new FriendListViewAdapter(this,
				new ArrayList());
		swipeListView.setAdapter(adapter);
		if (mSharedPrefreence.getString("wswxuserrolecode", "1").equals("1")) {
			swipeListView.setMenuCreator(creator);
		}
		// allSignList must exist before the adapter is built, because the adapter and
		// getSignUpList then work on this same list object. Replacing the list later would leave
		// the adapter showing the old one.
		if (allSignList == null) {
			allSignList = new ArrayList<SignUpBean>();
		}
		onTestingAdapter = new TestingTeacherAdapter(this, mInflater,
				allSignList, getBitmapUtilsInstance());
		swipeListView.setAdapter(onTestingAdapter);
		// Each load-more request from the adapter fetches the next page through getSignUpList.
		// That method reads practiseId at call time, so the id is set by then even though this is
		// wired before findViews reads the intent.
		onTestingAdapter.setOnLoadMore(new OnLoadMore() {

			@Override
			public void loadMore() {
				getSignUpList();
			}
		});

	}

	private void initHeaderData() {
		viewheader = mInflater.inflate(R.layout.swipe_header, null);
		swipeListView.addHeaderView(viewheader);
		tv_teamName = (TextView) viewheader.findViewById(R.id.tv_teamName);
		tv_sportType = (TextView) viewheader.findViewById(R.id.tv_sportType);
		tv_personNum = (TextView) viewheader.findViewById(R.id.tv_personNum);
		tv_uselength = (TextView) viewheader.findViewById(R.id.tv_useTime);
		tv_posotion = (TextView) viewheader.findViewById(R.id.tv_position);
		tv_endTime = (TextView) viewheader.findViewById(R.id.tv_endTime);
		tv_startTime = (TextView) viewheader.findViewById(R.id.tv_startTime);
		tv_content = (TextView) viewheader.findViewById(R.id.tv_content);
		tv_registerNum = (TextView) viewheader
				.findViewById(R.id.tv_registerperson);
		pager = (ImageView) viewheader.findViewById(R.id.iv_bg);
		iv_addStudent = (ImageView) viewheader
				.findViewById(R.id.iv_addStudent);
		iv_addStudent.setOnClickListener(this);
		if (isTeacher) {
			viewheader.findViewById(R.id.ll_describe_activity).setVisibility(
					View.VISIBLE);
		} else {
			viewheader.findViewById(R.id.ll_describe_activity).setVisibility(
					View.GONE);
		}
		// Unlike initDatas, the default here is empty. With no stored role code the footer reads
		// as registration, isTeacher becomes false and the add-student button is hidden. tv_footer
		// must already be bound by initViews.
		if (mSharedPrefreence.getString("wswxuserrolecode", "").equals("1")) {
			tv_footer.setText("结束报名，开始活动");
			isTeacher = true;
		} else {
			tv_footer.setText("报名");
			isTeacher = false;
			iv_addStudent.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts dp to pixels using the screen density. For example, 90dp at density 2.0 gives
	 * 180px, and the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_activity_detail_register,
				null);
	}

	@Override
	protected void findViews() {
		super.findViews();

		baseHeaderMiddleTextView.setText("传递正能量");
		baseLeftBtn.setBackgroundResource(R.drawable.ww_left);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		baseRightBtn.setVisibility(View.GONE);
		initViews();
		initHeaderData();
		initDatas();
		practiseId = getIntent()
				.getStringExtra(ActivityDetailRegister.class.getName());
		activitybean = (ActivityBean) getIntent().getSerializableExtra(
				"activity");
		if (activitybean != null) {
			practiseId = activitybean.getPractiseId();
		}
		if (activitybean != null && activitybean.getPractisePhotoUrl() != null) {
			UniversalImageLoadTool
					.disPlay(WswxConstant.PHOTOBASESTRING
							+ activitybean.getPractisePhotoUrl(),
							new ImageViewAware(pager), R.drawable.loading);
		}
		// A viewer with role code "2" who has already signed has nothing left to do here. The
		// bottom bar is hidden and the list's padding cleared to use that space; in every other
		// case the bar stays visible.
		if (activitybean != null && activitybean.getIsSign()
				&& mSharedPrefreence.getString("wswxuserrolecode", "1").equals(
						"2")) {
			rl_bottom.setVisibility(View.GONE);
			swipeListView.setPadding(0, 0, 0, 0);
		} else {
			rl_bottom.setVisibility(View.VISIBLE);
		}
		// These intent values show immediately and may be overwritten when activitydetail's
		// response arrives.
		if (activitybean != null) {
			tv_content.setText(activitybean.getSummary());
		}
		if (activitybean != null) {
			tv_endTime.setText(activitybean.getStopJoinTime());
		}
		// The detail and the first sign-up page are requested together. Their callbacks can arrive
		// in either order, since they update different views.
		activitydetail();

		getSignUpList();
	}

	private void initViews() {
		swipeListView = (SwipeMenuListView) findViewById(R.id.swipeListView1);
		swipeListView.setIsOnlyListview(true);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// 255 * 20 / 100 is 51 in integer arithmetic, which gives the bar's background about 20%
		// opacity.
		rl_bottom.getBackground().setAlpha(255 * 20 / 100);
		tv_footer = (TextView) findViewById(R.id.tv_footer);
		tv_footer.setOnClickListener(this);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// A result of "1" marks the viewer as registered: the footer stops responding to clicks
		// and shows the waiting text.
		if (jsonStr.equals("1")) {
			tv_footer.setClickable(false);
			tv_footer.setText("已报名，等待活动开始");

		}
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_footer:
			// Role code "2" posts a registration. Any other value, including an unset one, asks to
			// move the practise to status "3" through statuschange.
			if (mSharedPrefreence.getString("wswxuserrolecode", "").equals("2")) {
				RequestParams p = new RequestParams();
				p.addBodyParameter("userId",
						mSharedPrefreence.getString("wswxid", ""));
				p.addBodyParameter("practiseId", practiseId);

				WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.REGISTATION,
						p, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								Log.e("onSuccess", response.result);
								HttpResultBean loginResult = JSONObject
										.parseObject(
												response.result,
												HttpResultBean.class);
								// Registration counts as done only when the outer code is "01" and
								// the nested result's success field is "true"; the
								// application-wide sign flag is then set before the screen closes.
								// A code other than "01" leaves the screen open with no message.
								if (loginResult.getSuccess().equals("01")) {
									if (JSONObject.parseObject(
											loginResult.getResult())
											.getString("success")
											.equals("true")) {
										ToastUtils.showToast(
												ActivityDetailRegister.this,
												"报名成功", 2);

										BaseApplication.getInstance().setIsSign(
												true);
										finish();
									} else {
										ToastUtils.showToast(
												ActivityDetailRegister.this,
												"报名失败", 2);
										finish();
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String message) {
								// A transport failure also closes the screen, after showing the
								// error text.
								ToastUtils
										.showToast(ActivityDetailRegister.this,
												"报名失败" + message, 2);
								finish();
							}
						});
			} else {
				statuschange();
			}

			break;
		case R.id.iv_addStudent:
			// Passes the stored user id and the current practiseId to the add-student screen.
			Intent intent = new Intent(this, AddStudentActivity.class);
			intent.putExtra("teaId", mSharedPrefreence.getString("wswxid", ""));
			intent.putExtra("practiseId", practiseId);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	public void headpage() {

		RequestParams p = new RequestParams();

		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.HEADPAGE, p,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("onFailure", "headpage" + error.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("onSuccess", "headpage" + response.result);
				HttpResultBean loginResult = JSONObject.parseObject(
						response.result, HttpResultBean.class);
				HeadPageEntity headPageEntity = JSONObject.parseObject(
						loginResult.getResult(), HeadPageEntity.class);
				JSONObject.parseArray(headPageEntity.getStuPractiseList(),
						StudentPractise.class);
				JSONObject.parseArray(headPageEntity.getTeaPractiseList(),
						TeaPractise.class);

			}
		});

	}

	/**
	 * Posts status "3" for this practise. On confirmed success it opens CampaignBeginActivity with
	 * an ActivityBean carrying that status and closes this screen. When no bean came with the
	 * intent, a new one holding only practiseId is built so the next screen still gets the id.
	 * Failures are only logged.
	 */
	public void statuschange() {

		RequestParams p = new RequestParams();
		p.addBodyParameter("practiseId", practiseId);
		p.addBodyParameter("status", "3");

		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.STATUSCHANGE, p,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("onFailure", "headpage" + error.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("onSuccess", "headpage" + response.result);
				HttpResultBean loginResult = JSONObject.parseObject(
						response.result, HttpResultBean.class);
				if (loginResult.getSuccess().equals("01")) {
					if (JSONObject.parseObject(loginResult.getResult())
							.getString("success").equals("true")) {
						Intent intent = new Intent(
								ActivityDetailRegister.this,
								CampaignBeginActivity.class);
						if (activitybean == null) {
							activitybean = new ActivityBean();
							activitybean.setPractiseId(practiseId);
						}
						activitybean.setStatus("3");
						intent.putExtra("activity", activitybean);
						startActivity(intent);
						finish();
					}

				}
			}
		});

	}

	public void activitydetail() {

		RequestParams p = new RequestParams();
		Log.e("activitydetail", "=====" + practiseId);

		p.addBodyParameter("practiseId", practiseId);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.GETPRACTISEINFO, p,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("onFailure", "onFailure======" + message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("onSuccess", "activitydetail======" + response.result);
				HttpResultBean loginResult = JSONObject.parseObject(
						response.result, HttpResultBean.class);
				if (loginResult.getSuccess().equals("01")) {

					activityDetailEntiy = JSONObject.parseObject(
							loginResult.getResult(), ActivityDetailEntiy.class);

					// When both times are present, stop_join_time wins because it is written
					// second; for example, close "18:00" and stop "17:00" show "17:00". If neither
					// is set, the value from the intent stays.
					if (activityDetailEntiy.getClose_timel() != null) {
						tv_endTime.setText(activityDetailEntiy.getClose_timel());
					}
					if (activityDetailEntiy.getStop_join_time() != null) {
						tv_endTime.setText(activityDetailEntiy.getStop_join_time());
					}
					// The person count and the "registered" line both come from joinCount; the
					// second adds a label in front.
					tv_personNum.setText(activityDetailEntiy.getJoinCount());
					tv_posotion.setText(activityDetailEntiy.getPlace());
					tv_teamName.setText(activityDetailEntiy
							.getPractise_model_name());
					tv_startTime.setText(activityDetailEntiy.getStart_time());
					tv_sportType.setText(activityDetailEntiy.getType());
					tv_registerNum.setText("已报名" + activityDetailEntiy.getJoinCount());
					// A missing summary keeps the one copied from the intent.
					if (activityDetailEntiy.getSummary() != null) {

						tv_content.setText(activityDetailEntiy.getSummary());
					}

				}
			}
		});

	}

	private void getSignUpList() {
		current++;
		RequestParams params = new RequestParams();
		// Prefers the id inside activitybean. After findViews both sources hold the same id, and
		// the field is used when no bean was passed.
		if (activitybean == null) {
			params.addBodyParameter("practiseId", practiseId);
		} else {

			params.addBodyParameter("practiseId", activitybean.getPractiseId());

		}
		params.addBodyParameter("pageNum", "" + current);

		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.GETSIGNLIST, params,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				Log.e("getSignUpList", "getSignUpList" + response.result);

				HttpResultBean result = JSONObject.parseObject(response.result,
						HttpResultBean.class);
				// The page's rows come from the results field and are appended to allSignList, the
				// list the adapter already holds. notifyDataSetChanged therefore shows earlier and
				// new pages together. A null page adds nothing but still refreshes.
				tempSignList = JSONArray.parseArray(result.getResults(),
						SignUpBean.class);
				if (allSignList == null) {
					allSignList = new ArrayList<SignUpBean>();
				}

				if (tempSignList != null) {
					allSignList.addAll(tempSignList);
				}
				onTestingAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("onFailure", message);
			}
		});

	}
	
	/**
	 * Asks the server to remove one student, identified by the given user id, from this practise
	 * on behalf of the stored user id. A toast appears only when the outer code is "01" and the
	 * nested success is "true". The caller has already removed the row locally.
	 */
	public void removeStudent(String studentid) {

		RequestParams p = new RequestParams();
		p.addBodyParameter("teaId", mSharedPrefreence.getString("wswxid", ""));
		p.addBodyParameter("practiseId",practiseId);
		p.addBodyParameter("stuId", studentid);

		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.REMOVESTUDENTS, p,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("onFailure", "===" + message.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("onSuccess", response.result);
				HttpResultBean result = JSONObject.parseObject(response.result,
						HttpResultBean.class);
				// Comparing from the literal keeps a null success code from throwing.
				if ("01".equals(result.getSuccess())) {
					JSONObject json = (JSONObject) JSONObject.parse(result
							.getResult());
					if (json.getString("success") != null
							&& json.getString("success").equals("true")) {
						Toast.makeText(ActivityDetailRegister.this, "移除学生成功",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		});

	}
	/**
	 * Inflates swipe_item and caches its child views in a ViewHolder stored as the view's tag, so
	 * a recycled row skips the lookups. It reports no items.
	 */
	class MySwipeMenuListView extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.swipe_item, null);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
				holder.tv_grade = (TextView) convertView
						.findViewById(R.id.tv_grade);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_profession = (TextView) convertView
						.findViewById(R.id.tv_profession);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

	}

	/**
	 * Row view references, kept on each inflated swipe_item view through its tag.
	 */
	class ViewHolder {

		ImageView iv_pic, iv_sex;
		TextView tv_name, tv_grade, tv_profession;

	}

}
