/*
 * Shows a pull-to-refresh list of new activities for the student whose id is stored under
 * "wswxid", and opens ActivityDetailRegister when a row is tapped. onCreateView inflates the
 * layout. onActivityCreated then wires the list view, the backing list and the adapter, and
 * onStart, which follows it, clears everything and requests page 1. getData posts the student id
 * and page number. Its callback appends the parsed ActivityBean items to the shared list and
 * refreshes MyAdapter, which draws each row from that same list.
 */
package com.ixvatra.wswx.activity.square.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.ixvatra.wswx.activity.square.ActivityDetailRegister;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.HttpResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生新活动的界面
 */
public class StuNewAcitivityFragment extends BaseFragment {
	/**
	 * Page counter that getData increments before sending, so 0 means no page has been requested
	 * yet and the first request carries pageNum "1".
	 */
	private int current=0;
	private PullToRefreshListView lv_newactivity;
	private LayoutInflater myInflater;
	private List<ActivityBean> list;
	private MyAdapter myAdapter;
	private View view;
	@Override
	protected void initDataSuccess(String jsonStr) {
		
	}

	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}

	@Override
	public void onStart() {
		super.onStart();
		//刷新
		if(list!=null){
			list.clear();
			myAdapter.notifyDataSetChanged();
			// Reset to 0 so the getData call below requests page 1 again.
			current=0;
			getData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up the list view from it later.
		view=inflater.inflate(R.layout.fragment_stu_newacitivy, null);
		return view;
	}
	
	private void getData() {
		current++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("stuId", mSharedPrefreence.getString("wswxid", ""));
		params.addBodyParameter("pageNum", current+"");
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.NEWPRACTIS, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response is a HttpResultBean whose results field is itself a JSON array
				// string, so it is parsed twice. A null array adds nothing but still triggers a
				// redraw.
				HttpResultBean parseObject = JSONObject.parseObject(responseInfo.result, HttpResultBean.class);
				List<ActivityBean> templist = JSONArray.parseArray(parseObject.getResults(), ActivityBean.class);
				if(templist!=null)list.addAll(templist);
				myAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myInflater = getActivity().getLayoutInflater();
		lv_newactivity =(PullToRefreshListView) view.findViewById(R.id.lv_newactivity);
		lv_newactivity.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list = new ArrayList<ActivityBean>();
		myAdapter = new MyAdapter();
		lv_newactivity.setAdapter(myAdapter);
		lv_newactivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),ActivityDetailRegister.class);
				// The pull-to-refresh list puts its header at position 0, so row data starts at
				// position 1 and is shifted back by one here.
				ActivityBean activityBean = list.get(position-1);
				// The sign flag is set to false on the bean before it is serialised into the
				// intent for the detail screen.
				activityBean.setIsSign(false);
				intent.putExtra("activity",(Serializable) activityBean);
				startActivity(intent);
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count follows the shared list. getItem and getItemId return null and 0, so
			// the click handler reads the list directly.
			return list.size();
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
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and cached in a ViewHolder tag only for a new row; a recycled row
			// reuses its holder.
			if(convertView==null){
				convertView = myInflater.inflate(R.layout.item_expandable_child2, null);
				holder = new  ViewHolder();
				holder.iv_pic =(ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_activityName =(TextView) convertView.findViewById(R.id.tv_topic);
				holder.tv_useTime =(TextView) convertView.findViewById(R.id.tv_useTime);
				holder.tv_num =(TextView) convertView.findViewById(R.id.tv_personNum);
				holder.tv_static =(TextView) convertView.findViewById(R.id.tv_static);
				holder.bottom_expanchild =convertView.findViewById(R.id.bottom_expanchild);
				holder.tv_organizer =(TextView) convertView.findViewById(R.id.tv_organizer);
				convertView.setTag(holder);
		}else{
				holder = (ViewHolder) convertView.getTag();
		}
			holder.tv_static.setVisibility(View.VISIBLE);
			getBitmapUtilsInstance().display(holder.iv_pic, WswxConstant.PHOTOBASESTRING+list.get(postion).getPractisePhotoUrl());
			holder.tv_activityName.setText(list.get(postion).getPractiseModelName());
			holder.tv_num.setText(list.get(postion).getStuCount());
			// The status label is the same fixed text for every item in this list.
			holder.tv_static.setText("状态: " + "报名中");
			holder.tv_organizer.setVisibility(View.VISIBLE);
			holder.tv_organizer.setText("举办人: " + list.get(postion).getOrganizerName());
			holder.tv_useTime.setText("时长: " + list.get(postion).getLimitTime());
			return convertView;
		}
		 class ViewHolder{
			ImageView iv_pic;
			TextView tv_activityName;
			TextView tv_useTime;
			TextView tv_num;
			TextView tv_static;
			View bottom_expanchild;
			TextView tv_organizer;
		}
	}
}
