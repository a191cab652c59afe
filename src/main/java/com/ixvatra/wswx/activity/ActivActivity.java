/*
 * Shows a pull-to-refresh list of activity entries fetched from a single endpoint, and opens a web
 * page for the tapped entry. findViews wires the list, the header and the listeners, then posts
 * the first request; the base class reports the result through initDataSuccess or initDataFail.
 * Each request sets idx to 1 beforehand, since initDataSuccess only fills the list when idx is 1.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.adapter.ActiveAdapter;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.ActiveBean;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivActivity extends BaseActivity{
	private PullToRefreshListView listview;
	private ActiveAdapter activeAdapter;
	private List<ActiveBean> allActiveList;
	private List<ActiveBean> tempActiveList;
	/**
	 * Acts as a load flag; success handling only acts when it is 1.
	 */
	private int idx = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_activ, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		listview=(PullToRefreshListView)findViewById(R.id.activ_list);
		listview.setPullToRefreshEnabled(true);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// activelist answers the whole list, so a pull at either end loads it anew.
				idx=1;
				initDataPost("http://api.example//User/Active/activelist", new RequestParams());
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent=new Intent(ActivActivity.this,ShowWebActivity.class);
				// List positions are one ahead of allActiveList indexes, so tapping position 1
				// opens the first bean.
				intent.putExtra("idx", allActiveList.get(arg2-1).getIdx()+"");
				intent.putExtra("isactive", true);
				intent.putExtra("title", allActiveList.get(arg2-1).getTitle());
				startActivity(intent);
			}});
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseHeaderMiddleTextView.setText("柚子活动");
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseLeftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		idx=1;
		RequestParams params=new RequestParams();
		initDataPost("http://api.example//User/Active/activelist", params);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Stopping the refresh indicator first ends the pull animation even when the body is
		// empty.
		listview.onRefreshComplete();
		// A body of literal "null" or an empty string leaves the current rows as they are.
		if(!jsonStr.equals("null")&&!jsonStr.equals("")){
			if(allActiveList==null){
				allActiveList=new ArrayList<ActiveBean>();
			}
			if(tempActiveList!=null){
				tempActiveList.clear();
			}
			if(idx==1){
				showContnetView();
				// The parsed result is a new list used only as a staging copy before it is moved
				// into allActiveList.
				tempActiveList=JSONArray.parseArray(jsonStr, ActiveBean.class);
				// Clearing and refilling the same instance matters because the adapter is built on
				// allActiveList, so notifyDataSetChanged shows the new rows.
				allActiveList.clear();
				allActiveList.addAll(tempActiveList);
				// The adapter is created once, on the first successful load, and is only notified
				// afterwards.
				if(activeAdapter==null){
					activeAdapter=new ActiveAdapter(allActiveList, this, getBitmapUtilsInstance());
					listview.setAdapter(activeAdapter);
				}else{
					activeAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
		listview.onRefreshComplete();
		showNoNetView(new onLoadListener() {
			
				@Override
				public void onClick() {				
					// Retry posts again only when a network is connected; otherwise a toast
					// appears and the no-network view stays.
					if(Utils.isNetworkConnected(ActivActivity.this)){
						showContnetView();
						idx=1;
						RequestParams params = new RequestParams();
						initDataPost("http://api.example//User/Active/activelist",params);
						
					}else{
						ToastUtils.showToast(ActivActivity.this,getResources().getString(R.string.net_error),1);
					}
				}
			});
	
	}
}
