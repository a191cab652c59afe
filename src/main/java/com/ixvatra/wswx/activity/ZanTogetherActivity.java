/*
 * Shows the users who liked an object, named by the "type" and "objectid" extras, in a
 * pull-to-refresh list that can be pulled from both ends. findViews calls initData, which creates
 * mList and requests page 1, and then setAdapter binds the adapter to that same list. Pulling down
 * resets current to 1, and pulling up advances it. initDataSuccess clears the list when current is
 * 1 and then appends the parsed page, so a refresh replaces the rows and a pull-up adds to them.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.ZanTogetherAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.ZanVisitorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞记录
 */
public class ZanTogetherActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView plvZan;
	private List<ZanVisitorBean> mList;
	private ZanTogetherAdapter mAdapter;
	/**
	 * Page number sent with each request; the value 1 also tells initDataSuccess to drop the old
	 * rows.
	 */
	private int current;
	private ImageView ivLoading;
	private AnimationDrawable loadAnima;

	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseRightBtn.setVisibility(View.GONE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText("点赞记录");
		plvZan = (PullToRefreshListView) findViewById(R.id.plv_zan);
		ivLoading = (ImageView) findViewById(R.id.loading_iv);
		loadAnima = (AnimationDrawable) ivLoading.getBackground();
		initData();
		// This comes after initData because mList is created there; the other order would give the
		// adapter a null list.
		setAdapter();
	}
	@Override
	protected void setListener() {
		baseLeftBtn.setOnClickListener(this);
		plvZan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the success handler clear the old rows before adding the
				// fresh first page.
				current = 1;
				getDataFromNet(getIntent().getStringExtra("type"), getIntent().getStringExtra("objectid"), current);
				
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Any value above 1 makes the next success append its rows to the current list.
				current ++;
				getDataFromNet(getIntent().getStringExtra("type"), getIntent().getStringExtra("objectid"), current);
			}
			
		});
		plvZan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				Intent intent=new Intent(ZanTogetherActivity.this, GuestActivity2.class);
				// Row positions are one more than their mList index, so position 1 maps to the
				// first liker.
				intent.putExtra("userid", mList.get(position-1).getUserid());
				startActivity(intent);
		}
		});
		super.setListener();
	}
	private void setAdapter() {
		mAdapter = new ZanTogetherAdapter(ZanTogetherActivity.this,mList);
		plvZan.setAdapter(mAdapter);
		// BOTH allows pulling down from the top and pulling up from the bottom, which fire the two
		// listener methods.
		plvZan.setMode(PullToRefreshBase.Mode.BOTH);
	}
	@Override
	protected void initData() {
		super.initData();
		mList = new ArrayList<ZanVisitorBean>();
		String type = getIntent().getStringExtra("type");
		String objectid = getIntent().getStringExtra("objectid");
		current = 1;
		getDataFromNet(type, objectid, current);
		
	}
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_zan_together, null);
	}
	@Override
	protected void initDataSuccess(String jsonStr) {
		loadAnima.stop();
		ivLoading.setVisibility(View.GONE);
		plvZan.onRefreshComplete();
		// The clear happens on the first load and after every pull-down, before any new rows are
		// added.
		if(current == 1){
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// A literal "null" body counts as an empty page, so a refresh with no likers leaves the
		// list empty.
		if(!"".equals(jsonStr) && jsonStr != null && !"null".equals(jsonStr)){
			List<ZanVisitorBean> tempList = JSONArray.parseArray(jsonStr, ZanVisitorBean.class);
			mList.addAll(tempList);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initDataStart() {
		loadAnima.start();
		ivLoading.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initDataFail(String jsonStr) {
		loadAnima.stop();
		ivLoading.setVisibility(View.GONE);
		// Ending the refresh state lets the user pull again after a failed request.
		plvZan.onRefreshComplete();
	}
	private void getDataFromNet(String type,String objectid,int current){
		RequestParams params = new RequestParams();
		// The type extra is sent under the name zantype.
		params.addBodyParameter("zantype",type);
		params.addBodyParameter("objectid", objectid);
		params.addBodyParameter("current", current+"");
		initDataPost("http://app.campus.example//Index/Near/youyouzan", params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_header_left:
			finish();
			break;

		default:
			break;
		}
	}
}
