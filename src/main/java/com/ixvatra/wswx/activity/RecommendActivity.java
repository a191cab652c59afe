/*
 * Shows two pull-to-refresh lists of recommended friends in a two-page ViewPager, with a sliding
 * indicator under two tab labels. One list is filled from the xyfriend endpoint using the stored
 * school flag, the other from tcfriend using the stored city. findViews wires the views and sends
 * the first request for each list; those responses come back as Messages to mHandler. Pull-down
 * refreshes go through the base class initDataPost and end in initDataSuccess or initDataFail,
 * while scrolling near the bottom fetches later pages directly. Each FriendEntity list has a
 * parallel list of status strings, one per friend in the same order, and the two are handed to
 * SomeFriendAdapter together.
 */
package com.ixvatra.wswx.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MyViewPagerAdapter;
import com.ixvatra.wswx.adapter.SomeFriendAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the click listener for the header's left button, which is registered in findViews.
 */
public class RecommendActivity  extends BaseActivity  implements  View.OnClickListener{
	
	TextView  rb1,rb2;
	ImageView ss;
	int bmpW;
	/**
	 * Half the screen width in pixels, set by InitImageView; it is the distance the tab indicator
	 * moves per page.
	 */
	int offset = 0;
	/**
	 * 0 is the school page and 1 the city page; initDataSuccess also reads this to decide which
	 * list a refresh result belongs to.
	 */
	int currIndex = 0;//当前页卡编号
	/**
	 * Page number last requested for the school list; pull-down resets it to 1, and a value of 1
	 * makes initDataSuccess replace the list instead of appending.
	 */
	private int currentSchool = 1;
	private int currentCity = 1;
	/**
	 * The ll_gray layout, handed to both adapters through setBgLinearLayout.
	 */
	private LinearLayout linearLayout; 
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
      @Override
      public void onClick(View v) {
          // Only the header's left button is handled, and it closes the screen.
          switch (v.getId()) {
          case R.id.base_header_left:
        	  finish();
      		break;
          default:
          	break;
          }
      } 
      
      @Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below bracket the time the page is
		// visible, for Baidu's statistics SDK.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Places the indicator image ss inside the left half of the screen; it must run after ss is
	 * found in findViews.
	 */
	private void InitImageView() {  
	     bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line_pink_hh).getWidth();// 获取图片宽度  
	     DisplayMetrics dm = new DisplayMetrics();  
	     getWindowManager().getDefaultDisplay().getMetrics(dm);  
	     int screenW = dm.widthPixels;// 获取分辨率宽度  
	     // Each tab owns half the width, so moving one page moves the indicator by this many
	     // pixels.
	     offset = (screenW/2);// 计算偏移量  
	     Matrix matrix = new Matrix();  
	     matrix.postTranslate(offset, 0); 
	     ViewGroup.LayoutParams mLayoutparams=ss.getLayoutParams();
	     LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout.LayoutParams(mLayoutparams);
	     // Example: a 1080 px screen gives offset 540; if dip2px returns 210 for 70, the margin is
	     // (540 - 210) / 2 = 165.
	     int leftMargin=(offset-Utils.dip2px(RecommendActivity.this, 70))/2;
	     mLinearLayoutParams.setMargins(leftMargin,0, 0, 0);
	     ss.setLayoutParams(mLinearLayoutParams);
	 }
	
	private void InitTextView(){
		rb1.setOnClickListener(listener); 
		rb2.setOnClickListener(listener);
	}
	
	/**
	 * Tapping a tab label switches pages; the page change listener then moves the indicator and
	 * updates currIndex.
	 */
	View.OnClickListener listener = new View.OnClickListener() { 
		public void onClick(View v) { 
		switch(v.getId()) { 
		case R.id.textlumnus: 
		viewpager.setCurrentItem(0);
		break; 
		case R.id.textcity: 
		viewpager.setCurrentItem(1); 
		break; 
		} 
		} 
		}; 
	
	
	private MyViewPagerAdapter pagerAdapter;
	List<View> views;
	private ViewPager viewpager;
	View view1,view2;
	/**
	 * Message codes for mHandler: school results, city results, and a failed request.
	 */
	private static final int SCHOOL_DATA = 1;
	private static final int CITY_DATA = 2;
	private static final int NET_ERROR = 3;
	/**
	 * Receives the results of the first-page requests sent by the two thread objects and applies
	 * them to the lists and adapters.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			List<FriendEntity> tempList = null; 
			switch (msg.what)
			{
				case NET_ERROR:
					// Replaces the content with the no-network view; its retry button sends both
					// first-page requests again, but only when Utils.isNetworkConnected reports a
					// connection.
					showNoNetView(new onLoadListener() {
						@Override
						public void onClick() {
							if(Utils.isNetworkConnected(RecommendActivity.this)){
								showContnetView();
								myThreadFirstDownCity.run();
								myThreadFirstDownSchool.run();
							}else{
								ToastUtils.showToast(RecommendActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
							}
						}
					});
					break;
				case SCHOOL_DATA:
					showContnetView();
					// Results are appended without clearing the lists, since this path only
					// carries the first page.
					String jsonStr = (String) msg.obj;
					if(jsonStr!=null){
						tempList = JSONArray.parseArray(jsonStr, FriendEntity.class);
						if(tempList!=null){
							if(tempList.size()!=0){
									for (int i = 0; i < tempList.size(); i++) {
										// Each friend's status is chosen by the preference stored
										// under its position in the batch: a stored value equal to
										// that position gives 等待验证 (awaiting verification),
										// anything else gives 添加 (add). Example: prefs "1"=1 and
										// "2"=5 give 添加, 等待验证, 添加 for a batch of three.
										if (mSharedPrefreence.getInt(i+"", -1) != -1)
										{
											if (mSharedPrefreence.getInt(i+"", -1) == i)
											{
												mSchoolList.add("等待验证");
											} else
											{
												mSchoolList.add("添加");
											}
										} else
										{
											mSchoolList.add("添加");
										}
									}
									// Statuses are added first, then the friends, so both lists
									// grow by the same count and indexes stay aligned.
									mFriendSchoolList.addAll(tempList);
									
									// The first result creates the adapter and attaches it; later
									// results rebind it to the same lists and refresh it.
									if (mFriendAdapter == null) {
										mFriendAdapter = new SomeFriendAdapter(RecommendActivity.this, mFriendSchoolList, mSchoolList);
										mFriendAdapter.setBgLinearLayout(linearLayout);
										mListView.setAdapter(mFriendAdapter);
									}else{
										mFriendAdapter.setSomeFriendAdapter(RecommendActivity.this, mFriendSchoolList, mSchoolList);
										mFriendAdapter.setBgLinearLayout(linearLayout);
										mFriendAdapter.notifyDataSetChanged();
									}
								}
						}else{
							// A null parse result hides the list and shows the tip layout, while
							// an empty array leaves the screen unchanged.
							mListView.setVisibility(View.GONE);
							llTip.setVisibility(View.VISIBLE);
						}
					}
					break;
				case CITY_DATA:
					// Mirrors the school case using mFriendCityList, mCityList, mFriendSubAdapter,
					// mListViews and llTip2.
					showContnetView();
					String jsonStrs = (String) msg.obj;
					if(jsonStrs != null){
						tempList = JSONArray.parseArray(jsonStrs, FriendEntity.class);
						
						if(tempList != null){
							if(tempList.size()!=0){
								for (int i = 0; i < tempList.size(); i++) {
									if (mSharedPrefreence.getInt(i+"", -1) != -1)
									{
										if (mSharedPrefreence.getInt(i+"", -1) == i)
										{
											mCityList.add("等待验证");
										} else
										{
											mCityList.add("添加");
										}
									} else
									{
										mCityList.add("添加");
									}
								}
								mFriendCityList.addAll(tempList);
								if (mFriendSubAdapter == null) {
									mFriendSubAdapter = new SomeFriendAdapter(RecommendActivity.this, mFriendCityList, mCityList);
									mFriendSubAdapter.setBgLinearLayout(linearLayout);
									mListViews.setAdapter(mFriendSubAdapter);
								}else{
									mFriendSubAdapter.setSomeFriendAdapter(RecommendActivity.this, mFriendCityList, mCityList);
									mFriendSubAdapter.setBgLinearLayout(linearLayout);
									mFriendSubAdapter.notifyDataSetChanged();
								}
							}
						}else{
							mListViews.setVisibility(View.GONE);
							llTip2.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	private MyThreadFirstDownCity myThreadFirstDownCity; 
	private MyThreadFirstDownSchool myThreadFirstDownSchool;
	/**
	 * Builds the first-page POST to tcfriend with the stored userid and city. Only its run() is
	 * ever called, directly, so nothing runs on a separate thread; the response is forwarded to
	 * mHandler as CITY_DATA, and a failure sends NET_ERROR and shows a toast.
	 */
	private class MyThreadFirstDownCity extends Thread {
		@Override
		public void run() {
			super.run();
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			mRequestParams.addBodyParameter("city",
					mSharedPrefreence.getString("city", ""));
			// "current" is the page number; it is always 1 here, and later pages come from the
			// scroll listener.
			mRequestParams.addBodyParameter("current", "1");
			getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
					"http://api.campus.example/User/Friend/tcfriend", mRequestParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Message mMessage = new Message();
							mMessage.what = CITY_DATA;
							mMessage.obj = responseInfo.result;
							mHandler.sendMessage(mMessage);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(NET_ERROR);
							ToastUtils.showToast(RecommendActivity.this, getResources().getString(R.string.net_error),
									Toast.LENGTH_LONG);
						}
					});
		}
	}
	/**
	 * School counterpart of the city request: it posts to xyfriend with the preference stored
	 * under "schoolFlag" as the schoolflag parameter, and forwards the response as SCHOOL_DATA.
	 */
	private class MyThreadFirstDownSchool extends Thread {
		@Override
		public void run() {
			super.run();
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			mRequestParams.addBodyParameter("schoolflag",
					mSharedPrefreence.getString("schoolFlag", ""));
			mRequestParams.addBodyParameter("current", "1");
			getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
					"http://api.campus.example/User/Friend/xyfriend", mRequestParams,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Message mMessage = new Message();
							mMessage.what = SCHOOL_DATA;
							mMessage.obj = responseInfo.result;
							mHandler.sendMessage(mMessage);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(NET_ERROR);
							ToastUtils.showToast(RecommendActivity.this, getResources().getString(R.string.net_error),
									Toast.LENGTH_LONG);
						}
					});
		}
	}
	
	 /**
	  * Supplies the activity_recommend layout as this screen's content.
	  */
	 protected View addContentView() {
		    return mInflater.inflate(R.layout.activity_recommend, null);
		}

		@Override
		protected void initDataSuccess(String jsonStrs) {
			List<FriendEntity> tempList = null; 
			if(jsonStrs != null){
				tempList = JSONArray.parseArray(jsonStrs, FriendEntity.class);
				if(tempList != null){
					if(tempList.size()!=0){
						if(currIndex==0){
							// Only a refresh of page 1 clears the old data; both the status list
							// and the friend list are cleared together to keep them parallel.
							if(currentSchool==1){
								mSchoolList.clear();
								mFriendSchoolList.clear();
							}
							for (int i = 0; i < tempList.size(); i++) {
								if (mSharedPrefreence.getInt(i+"", -1) != -1){
									if (mSharedPrefreence.getInt(i+"", -1) == i){
										mSchoolList.add("等待验证");
									} else{
										mSchoolList.add("添加");
									}
								} else{
									mSchoolList.add("添加");
								}
							}
							mFriendSchoolList.addAll(tempList);
							if (mFriendAdapter == null) {
								mFriendAdapter = new SomeFriendAdapter(RecommendActivity.this, mFriendSchoolList, mSchoolList);
								mFriendAdapter.setBgLinearLayout(linearLayout);
								mListView.setAdapter(mFriendAdapter);
							}else{
								mFriendAdapter.setSomeFriendAdapter(RecommendActivity.this, mFriendSchoolList, mSchoolList);
								mFriendAdapter.setBgLinearLayout(linearLayout);
								mFriendAdapter.notifyDataSetChanged();
							}
						}else{
							if(currentCity==1){
								mCityList.clear();
								mFriendCityList.clear();
							}
							for (int i = 0; i < tempList.size(); i++) {
								if (mSharedPrefreence.getInt(i+"", -1) != -1){
									if (mSharedPrefreence.getInt(i+"", -1) == i){
										mCityList.add("等待验证");
									} else{
										mCityList.add("添加");
									}
								} else{
									mCityList.add("添加");
								}
							}
							mFriendCityList.addAll(tempList);
							if (mFriendSubAdapter == null) {
								mFriendSubAdapter = new SomeFriendAdapter(RecommendActivity.this, mFriendCityList, mCityList);
								mFriendSubAdapter.setBgLinearLayout(linearLayout);
								mListViews.setAdapter(mFriendSubAdapter);
							}else{
								mFriendSubAdapter.setSomeFriendAdapter(RecommendActivity.this, mFriendCityList, mCityList);
								mFriendSubAdapter.setBgLinearLayout(linearLayout);
								mFriendSubAdapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					// A null parse result shows the tip layout on whichever page is current.
					if(currIndex==0){
						mListView.setVisibility(View.GONE);
						llTip.setVisibility(View.VISIBLE);
					}else{
						mListViews.setVisibility(View.GONE);
						llTip2.setVisibility(View.VISIBLE);
					}
				}
			}
			// Both refresh indicators are completed, whichever list was pulled.
			mListViews.onRefreshComplete();
			mListView.onRefreshComplete();
		}
		@Override
		protected void initDataStart() {
		}

	private PullToRefreshListView mListView, mListViews;
	List<FriendEntity> mFriendSchoolList;
	List<FriendEntity> mFriendCityList;
	SomeFriendAdapter mFriendAdapter,mFriendSubAdapter;
	private List<String> mSchoolList,mCityList;
	private LinearLayout llTip,llTip2;

	private void initList(){
		mSchoolList.clear();
		mFriendSchoolList.clear();
		mCityList.clear();
		mFriendCityList.clear();
	}
	
	@Override
	protected void initDataFail(String jsonStrs) {
		mListViews.onRefreshComplete();
		mListView.onRefreshComplete();
	}
	
	ImageView imagefinish;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderMiddleTextView.setText("好友推荐");
		
		ss=(ImageView) findViewById(R.id.imagexiahua);
		
		myThreadFirstDownCity = new MyThreadFirstDownCity();
		myThreadFirstDownSchool = new MyThreadFirstDownSchool();
		
		// Sends the first-page requests for both lists before the lists below are created; their
		// results reach the lists only through mHandler.
		myThreadFirstDownCity.run();
		myThreadFirstDownSchool.run();
		
		baseLeftBtn.setOnClickListener(this);
		rb1 = (TextView)findViewById(R.id.textlumnus);
		rb2 = (TextView)findViewById(R.id.textcity);
		
		
		InitImageView();
		InitTextView();
		// The same tuijian_item layout is inflated twice, so each page has its own list view and
		// its own tip layout.
		view1 = LayoutInflater.from(this).inflate(R.layout.tuijian_item, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.tuijian_item, null);
		linearLayout = (LinearLayout)findViewById(R.id.ll_gray);
		mListView = (PullToRefreshListView) view1.findViewById(R.id.tuijian_listview);
		mListViews = (PullToRefreshListView) view2.findViewById(R.id.tuijian_listview);
		// Only pull-from-start is enabled; later pages are fetched by the scroll listeners, so the
		// empty onPullUpToRefresh handlers are never needed.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListViews.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setPullToListListener();
	     
		llTip = (LinearLayout) view1.findViewById(R.id.tipLinearLayout);
		llTip2 = (LinearLayout) view2.findViewById(R.id.tipLinearLayout);
		
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		
		pagerAdapter = new MyViewPagerAdapter(this, views);
		viewpager = (ViewPager) findViewById(R.id.vPager);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// An intent extra "select" equal to "1" opens the city page and sets currIndex so refresh
		// results are routed to the city list.
		String select = getIntent().getStringExtra("select");
		if(select!=null && select.equals("1")){
			currIndex = 1;
			viewpager.setCurrentItem(1);
		}else{
			viewpager.setCurrentItem(0);
		}
		// Friend lists are reused if they already exist, but the status lists are always replaced
		// with new ones.
		if(mFriendCityList == null){
			mFriendCityList = new ArrayList<FriendEntity>();
		}else{
			mFriendCityList.clear();
		}
		
		if(mFriendSchoolList == null){
			mFriendSchoolList = new ArrayList<FriendEntity>();
		}else{
			mFriendSchoolList.clear();
		}

		mSchoolList = new ArrayList<String>();
		mCityList = new ArrayList<String>();
	}
	
	/**
	 * Installs a pull-down refresh and an infinite-scroll loader on each of the two lists.
	 */
	private void setPullToListListener(){
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The page number and currIndex are set before the request so initDataSuccess
				// clears the school list and writes to it.
				currentSchool = 1;
				currIndex=0;
				RequestParams mRequestParams = new RequestParams();
				mRequestParams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
				mRequestParams.addBodyParameter("schoolflag",mSharedPrefreence.getString("schoolFlag", ""));
				mRequestParams.addBodyParameter("current",currentSchool+"");
				initDataPost("http://api.campus.example/User/Friend/xyfriend", mRequestParams);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// These flags belong to this listener instance: isLoading blocks overlapping page
			// requests, and hasData stops paging once the server returns nothing.
			boolean isLoading = false;
			boolean hasData = true;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the list is scrolled to three items before its end
				if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
					if (!isLoading && hasData) {
						// The page number is raised before the request and lowered again when the
						// request fails or returns no data.
						currentSchool++;
						isLoading = true;
						RequestParams mRequestParams = new RequestParams();
						mRequestParams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
						mRequestParams.addBodyParameter("schoolflag",mSharedPrefreence.getString("schoolFlag", ""));
						mRequestParams.addBodyParameter("current",currentSchool+"");
						// The userid and the params are passed to AuthUtils.setAuth before
						// sending; only the scroll-paging requests do this.
						AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),mRequestParams);
						getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://api.campus.example/User/Friend/xyfriend", mRequestParams,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										isLoading = false;
										List<FriendEntity> tempMore = null;
										if (responseInfo != null) {
											tempMore = JSONArray.parseArray(responseInfo.result, FriendEntity.class);
											// A parsed page is appended through addDataFromNet; a
											// null parse ends paging and tells the user there is
											// no more data.
											if (tempMore != null) {
												addDataFromNet(tempMore, mSchoolList, mFriendSchoolList);
												mFriendAdapter.notifyDataSetChanged();
											}else{
												currentSchool--;
												// hasData is never set back to true, so this list
												// stops paging for the life of this listener, even
												// after a pull-down refresh.
												hasData = false;
												mListView.onRefreshComplete();
												ToastUtils.showToast(RecommendActivity.this, "没有更多的数据了", Toast.LENGTH_LONG);
											}
											mListView.onRefreshComplete();
										}else{
											hasData = false;
											currentSchool--;
											mListView.onRefreshComplete();
											ToastUtils.showToast(RecommendActivity.this, "没有更多的数据了", Toast.LENGTH_LONG);
										}
									}
									@Override
									public void onFailure(HttpException error,String msg) {
										// Clearing isLoading and rolling back the page number lets
										// the next scroll retry the same page.
										isLoading = false;
										currentSchool--;
										ToastUtils.showToast(RecommendActivity.this, getResources().getString(R.string.net_error),
												Toast.LENGTH_LONG);
									}
								});
					}
				}
			}
		});

		mListViews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// City counterpart of the school pull-down: it resets currentCity and sets
				// currIndex to 1 so initDataSuccess fills the city list.
				currentCity = 1;
				currIndex = 1;
				RequestParams mRequestParams = new RequestParams();
				mRequestParams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
				mRequestParams.addBodyParameter("city",mSharedPrefreence.getString("city", ""));
				mRequestParams.addBodyParameter("current",currentCity+"");
				initDataPost("http://api.campus.example/User/Friend/tcfriend", mRequestParams);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});

		mListViews.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLoading = false;
			boolean hasData = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same trigger rule as the school list: load when within three items of the end,
				// once the list has scrolled.
				if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
					if (!isLoading && hasData) {
						isLoading = true;
						currentCity++;
						RequestParams mRequestParams = new RequestParams();
						mRequestParams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
						mRequestParams.addBodyParameter("city",mSharedPrefreence.getString("city", ""));
						mRequestParams.addBodyParameter("current",currentCity+"");
						AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),mRequestParams);
						getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://api.campus.example/User/Friend/tcfriend", mRequestParams,
								new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								isLoading = false;
								List<FriendEntity> tempMore = null;
								if (responseInfo != null) {
									tempMore = JSONArray.parseArray(responseInfo.result, FriendEntity.class);
									// A page is appended only when mFriendSubAdapter already
									// exists; otherwise the call is treated like an empty result
									// and paging stops.
									if (tempMore != null && mFriendSubAdapter != null) {
										addDataFromNet(tempMore, mCityList, mFriendCityList);
										mFriendSubAdapter.notifyDataSetChanged();
										mListViews.onRefreshComplete();
									} else {
										hasData = false;
										currentCity--;

										ToastUtils.showToast(RecommendActivity.this, "没有更多的数据了", Toast.LENGTH_LONG);
										mListViews.onRefreshComplete();
									}
								} else {
									hasData = false;
									currentCity--;
									mListViews.onRefreshComplete();
									ToastUtils.showToast(RecommendActivity.this, "没有更多的数据了", Toast.LENGTH_LONG);
								}
							}
							@Override
							public void onFailure(HttpException error,String msg) {
								isLoading = false;
								currentCity--;
								mListViews.onRefreshComplete();
								ToastUtils.showToast(RecommendActivity.this, getResources().getString(R.string.net_error),
										Toast.LENGTH_LONG);
							}
						});
					}
				}
			}
		});

	}
	
	/**
	 * Appends one status per new friend to addStateList, then the friends to originalList, keeping
	 * the two lists parallel.
	 */
	private void addDataFromNet(List<FriendEntity> addFriendList, List<String> addStateList,
							List<FriendEntity> originalList)
	{

		for (int i = 0; i < addFriendList.size(); i++)
		{
			// Preference keys are the position within this batch, so the first friend on every
			// page checks key "0".
			if (mSharedPrefreence.getInt(i+"", -1) != -1)
			{
				if (mSharedPrefreence.getInt(i+"", -1) == i)
				{
					addStateList.add("等待验证");
				} else
				{
					addStateList.add("添加");
				}
			} else
			{
				addStateList.add("添加");
			}
		}

		originalList.addAll(addFriendList);

	} 
	
	
	/**
	 * Keeps the indicator and currIndex in step with the visible page, whether the page changed by
	 * swiping or by a tab tap.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            Animation animation = null;
            int one =  offset;// 两个页卡之间的偏移量
            // Example: with offset 540, going from page 0 to page 1 animates from x = 0 to x =
            // 540, and going back animates from 540 to 0.
            animation = new TranslateAnimation(currIndex*one, one*arg0,0, 0);
            // currIndex is updated only after the start position is computed from its old value.
            currIndex = arg0;  
            animation.setFillAfter(true);// True:图片停在动画结束位置  
            animation.setDuration(200);  
            ss.startAnimation(animation); 
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

	
}
