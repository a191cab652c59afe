/*
 * Shows activity templates in an expandable list with six fixed categories, loading each
 * category's entries from the server and opening a detail screen when one is tapped.
 * onActivityCreated first calls initData, which builds the six labels and six empty child lists,
 * then fires one asynchronous GET per category. It then wires the list to the inner adapter. The
 * adapter, the request callbacks and the click listeners all share groupArray and childArray by
 * index. Each callback swaps one category's list into its slot and tells the adapter to redraw.
 */
package com.ixvatra.wswx.activity.square.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.square.ActivityIntroduction;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PractiseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcitivityListFragment extends BaseFragment {
	private View view;
	/**
	 * Category labels; index i here pairs with slot i of childArray, with the request suffix that
	 * fills that slot and with the icon chosen in getGroupView.
	 */
	private List<String> groupArray;
	/**
	 * One list of entries per category, always six slots after initData; a slot is replaced whole
	 * when its request succeeds.
	 */
	private List<List<PractiseBean>> childArray;
	private ExpandableListView expandableListView;
	/**
	 * Taken from the host activity in onActivityCreated and used by the adapter to inflate rows.
	 */
	private LayoutInflater myInflater;
	ExpandableListViewaAdapter myExpandableListViewaAdapter;
	int flag = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates and keeps the root; lookups and listeners wait until onActivityCreated,
		// where getActivity() is available.
		view = inflater.inflate(R.layout.fragment_activity_list, null);

		return view;
	}

	/**
	 * Fills the labels and empty slots, then starts the six requests.
	 */
	private void initData() {
		groupArray = new ArrayList<String>();
		groupArray.add("团队熔炼");
		groupArray.add("个人挑战");
		groupArray.add("社会实践");
		groupArray.add("班级教育");
		groupArray.add("才艺展示");
		groupArray.add("文体比赛");
		// Pre-filling six empty lists lets getChildrenCount return 0 for each group before any
		// response arrives, instead of failing on a missing index.
		childArray = new ArrayList<List<PractiseBean>>();
		for (int j = 0; j < 6; j++) {
			List<PractiseBean> childChildArray = new ArrayList<PractiseBean>();
			childArray.add(childChildArray);
		}
		// Each response's results field is parsed as a PractiseBean array and stored at a fixed
		// slot: tdrl to 0, grtz to 1, shsj to 2, bjjy to 3, cyzs to 4, wtbs to 5. The callbacks
		// read the adapter field when they run, and onActivityCreated assigns that field after
		// initData returns.
		WswxHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.GETACTIVITYLIST
				+ "/tdrl", new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("----获取模板", arg0.result + "---");
				HttpResultBean httpResultBean = JSONObject.parseObject(
						arg0.result, HttpResultBean.class);
				List<PractiseBean> practiseBeans = JSONArray.parseArray(
						httpResultBean.getResults(), PractiseBean.class);
				childArray.set(0, practiseBeans);
				myExpandableListViewaAdapter.notifyDataSetChanged();

			}

			// On failure the slot keeps its empty list, so the group expands to no rows.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
		WswxHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.GETACTIVITYLIST
				+ "/grtz", new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HttpResultBean httpResultBean = JSONObject.parseObject(
						arg0.result, HttpResultBean.class);
				List<PractiseBean> practiseBeans = JSONArray.parseArray(
						httpResultBean.getResults(), PractiseBean.class);
				childArray.set(1, practiseBeans);
				myExpandableListViewaAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
		WswxHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.GETACTIVITYLIST
				+ "/shsj", new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HttpResultBean httpResultBean = JSONObject.parseObject(
						arg0.result, HttpResultBean.class);
				List<PractiseBean> practiseBeans = JSONArray.parseArray(
						httpResultBean.getResults(), PractiseBean.class);
				childArray.set(2, practiseBeans);
				myExpandableListViewaAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
		WswxHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.GETACTIVITYLIST
				+ "/bjjy", new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HttpResultBean httpResultBean = JSONObject.parseObject(
						arg0.result, HttpResultBean.class);
				List<PractiseBean> practiseBeans = JSONArray.parseArray(
						httpResultBean.getResults(), PractiseBean.class);
				childArray.set(3, practiseBeans);
				myExpandableListViewaAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
		WswxHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.GETACTIVITYLIST
				+ "/cyzs", new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HttpResultBean httpResultBean = JSONObject.parseObject(
						arg0.result, HttpResultBean.class);
				List<PractiseBean> practiseBeans = JSONArray.parseArray(
						httpResultBean.getResults(), PractiseBean.class);
				childArray.set(4, practiseBeans);
				myExpandableListViewaAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
		WswxHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.GETACTIVITYLIST
				+ "/wtbs", new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HttpResultBean httpResultBean = JSONObject.parseObject(
						arg0.result, HttpResultBean.class);
				List<PractiseBean> practiseBeans = JSONArray.parseArray(
						httpResultBean.getResults(), PractiseBean.class);
				childArray.set(5, practiseBeans);
				myExpandableListViewaAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before the adapter exists, so the lists are in place when the adapter first asks
		// for counts.
		initData();
		myInflater = this.getActivity().getLayoutInflater();
		// 获取控件
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);
		// Removes the platform's default expand arrow; getGroupView draws its own indicator
		// instead.
		expandableListView.setGroupIndicator(null);

		myExpandableListViewaAdapter = new ExpandableListViewaAdapter();

		expandableListView.setAdapter(myExpandableListViewaAdapter);

		// 点击子项的监听
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// Tags the tapped entry with its category label before it is passed on, so the detail
			// screen gets the category with the entry. The entry itself is mutated, so the label
			// also stays on the object held in childArray.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(getActivity(),
						ActivityIntroduction.class);
				childArray.get(groupPosition).get(childPosition).setPractiseModeType(groupArray.get(groupPosition));
				// The entry is sent as a Serializable extra under the key "activity".
				intent.putExtra("activity", (Serializable) childArray.get(
						groupPosition).get(childPosition));
				startActivity(intent);

				return false;
			}
		});

		// 点击父项的监听
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Returning false leaves the default handling in place, so a group tap still expands
			// or collapses the group.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});

		// 收缩其它组
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Keeps at most one group open. For example, expanding group 2 calls
					// collapseGroup on 0, 1, 3, 4 and 5.
					@Override
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < myExpandableListViewaAdapter
								.getGroupCount(); i++) {
							if (groupPosition != i) {
								expandableListView.collapseGroup(i);
							}
						}
					}
				});
	}

	/**
	 * Caches a child row's views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_activityName;
		TextView tv_useTime;
		TextView tv_num;
	}

	/**
	 * Supplies rows straight from groupArray and childArray, with no copy, so notifyDataSetChanged
	 * is enough after a slot is replaced.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Child ids are only the child position, so children in different groups share ids;
		 * hasStableIds returning false fits this.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Inflates a new group row on every call and ignores convertView, so group rows are never
		 * reused.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 父项的视图的加载填充
			convertView = myInflater.inflate(
					R.layout.item_expandable_group, null);
			TextView tv = (TextView) convertView
					.findViewById(R.id.title_expangroupitem);
			// 设置组内容
			tv.setText(groupArray.get(groupPosition));

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.select__expangroupitem);
			// The right-hand image reflects the current expanded state, which the list passes in
			// on each redraw.
			if (isExpanded) {
				imageView.setImageResource(R.drawable.zhankai_activity);
			} else {
				imageView.setImageResource(R.drawable.more_activity);
			}

			ImageView icon_expangroupitem = (ImageView) convertView
					.findViewById(R.id.icon_expangroupitem);
			// The icon is picked by position, 0 to 5, in the same order as groupArray. Any other
			// position keeps whatever image the layout defines.
			if (groupPosition == 0) {
				icon_expangroupitem.setImageResource(R.drawable.tuanduironglian);
			} else if (groupPosition == 1) {
				icon_expangroupitem.setImageResource(R.drawable.gerentiaozhan);
			} else if (groupPosition == 2) {
				icon_expangroupitem.setImageResource(R.drawable.shehuishijian);
			} else if (groupPosition == 3) {
				icon_expangroupitem.setImageResource(R.drawable.banxiaojiaoyu);
			} else if (groupPosition == 4) {
				icon_expangroupitem.setImageResource(R.drawable.caiyizhanshi);
			} else if (groupPosition == 5) {
				icon_expangroupitem.setImageResource(R.drawable.wentibisai);
			}

			return convertView;
		}

		/**
		 * Reuses convertView when the list offers one, and binds the entry at
		 * childArray[group][child] to its four views.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row builds a holder. A recycled row gets its holder back from
			// the tag set here.
			if (convertView == null) {
				convertView = myInflater.inflate(
						R.layout.item_expandable_child, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.tv_activityName = (TextView) convertView
						.findViewById(R.id.tv_topic);
				holder.tv_useTime = (TextView) convertView
						.findViewById(R.id.tv_useTime);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_personNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 子项的视图的加载
			getBitmapUtilsInstance().display(holder.iv_pic,
					WswxConstant.PHOTOBASESTRING+childArray.get(groupPosition)
							.get(childPosition).getPractisePhotoUrl());
			holder.tv_activityName.setText(childArray.get(groupPosition)
					.get(childPosition).getName());
			// Duration and participant count are shown after fixed prefixes, joined by string
			// concatenation, so a null value shows as "null".
			holder.tv_useTime.setText("时长: "+childArray.get(groupPosition)
					.get(childPosition).getActivityTime());
			holder.tv_num.setText("人数: "+childArray.get(groupPosition).get(childPosition)
					.getParticipantNum());

			return convertView;
		}

		/**
		 * Returning true is required for onChildClick to be called for child rows.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// 设置点击子项有效
			return true;
		}
	}

	/**
	 * Left empty; this fragment loads its data through the request callbacks in initData, not
	 * through the base class hooks.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {

	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

}
