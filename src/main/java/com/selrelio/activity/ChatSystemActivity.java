/*
 * Shows a user's system messages in a pull-to-refresh list and pages through them with a counter
 * sent to the server. getDataFromNet posts the user id from shared preferences and the current
 * page. initDataSuccess parses the reply, resets the list on page 1, and puts each older page
 * above the rows already shown. initDataFail and the offline branch report the error instead.
 * Every path ends the refresh spinner, and a page that brings nothing rolls the counter back so
 * the same page is asked for again.
 */
package com.selrelio.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.adapter.ChatSystemAdapter;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.SystemMessageEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatSystemActivity extends BaseActivity {
	private PullToRefreshListView chatSystemListView;
	private ChatSystemAdapter mSystemAdapter;
	private List<SystemMessageEntity> mSystemList;
	
	/**
	 * Page number for the next request: it starts at 1, grows by one on each pull-down and is
	 * reset to 1 on pull-up.
	 */
	private int current=1;//加载更多传过去的参数
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.chat_system_layout, null);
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
	protected void initDataStart() {

	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		//若success.1，返回的data没有数据，说明当前界面没有更多数据了
		if(current==1){
			// Page 1 replaces the whole list, so old rows are dropped before the new ones are
			// added.
			mSystemList.clear();
		}
		if(jsonStr!=null&&!"null".equals(jsonStr)){
			SystemMessageEntity mSystemEntity=JSONObject.parseObject(jsonStr, SystemMessageEntity.class);
			// The data field is a string holding a JSON array, and a missing value or the literal
			// text "false" or "null" means the server had no more rows. Example: on page 3 with no
			// data, current drops to 2, so the next pull-down asks for page 3 again.
			if(mSystemEntity.getData()==null||"false".equals(mSystemEntity.getData())||"null".equals(mSystemEntity.getData())){
				ToastUtils.showToast(ChatSystemActivity.this, "没有更多数据了", 1);
				current=current-1;
			}else{
				List<SystemMessageEntity> tempList=JSONArray.parseArray(mSystemEntity.getData(),SystemMessageEntity.class);
				if(tempList!=null&&tempList.size()!=0){
					// Inserting at index 0 puts each older page above the messages already listed,
					// keeping the newest at the bottom.
					mSystemList.addAll(0, tempList);
					mSystemAdapter.notifyDataSetChanged();
				}else{
					current=current-1;
				}
			}
		}
		if(current==1){//滑到顶端
			chatSystemListView.getRefreshableView().setSelection(mSystemList.size()-1);//第一次加载数据的时候，让listview显示最后的地方
		}
		chatSystemListView.onRefreshComplete();
	}

	@Override
	protected void initDataFail(String jsonStr) {
		T.show(this, "网络异常，请重新再试！", Toast.LENGTH_LONG);
		// Page 1 is never rolled back, so a failed first load still requests page 1 next time.
		if(current>1){
			current=current-1;
		}
		chatSystemListView.onRefreshComplete();
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderMiddleTextView.setText("小柚");
		baseRightBtn.setVisibility(View.GONE);
		
		
		chatSystemListView = (PullToRefreshListView) findViewById(R.id.lv_system_message);
		mSystemList = new ArrayList<SystemMessageEntity>();
		mSystemAdapter = new ChatSystemAdapter(mSystemList, this, chatSystemListView);
		chatSystemListView.setAdapter(mSystemAdapter);
		chatSystemListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		getDataFromNet();
		
		chatSystemListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉 加载更多
				current++;
				getDataFromNet();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				current=1;
				getDataFromNet();
			}
		});
		
	}
	
	private void getDataFromNet(){
		if (Utils.isNetworkConnected(ChatSystemActivity.this)) {
			RequestParams param = new RequestParams();
			param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));//用户id
			param.addBodyParameter("current", current+"");//刷新数据的参数
			initDataPost("http://app.campus-social.example/User/Message/sysmessage_110", param);
		} else {
			ToastUtils.showCenterToast(ChatSystemActivity.this, "网络异常，请重新再试！", 1);
			if(current>1){
				current=current-1;
			}
			chatSystemListView.onRefreshComplete();
		}
	}
}
