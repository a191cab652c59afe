/*
 * Shows the signed-in user's activities in a two-group expandable list, with ongoing activities
 * first and completed ones second, and opens a detail screen when a row is tapped.
 * onActivityCreated finds the list, builds two empty child lists and the adapter, and installs the
 * click and expand listeners. onStart then runs getNetData, which picks teacher or student
 * requests from the stored role code. Each response callback replaces one slot of the shared
 * childArray and calls notifyDataSetChanged, so the inner adapter redraws from that same list.
 * Because onActivityCreated runs before onStart, both slots exist before any callback removes one.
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
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.square.ActivityDetailRegister;
import com.ixvatra.wswx.activity.square.CampaignBeginActivity;
import com.ixvatra.wswx.activity.square.StudentCampaignActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.StuResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyActivityFragment extends BaseFragment {
	private View view;
	private LayoutInflater myInflater;
	private ExpandableListView expandableListView;
	private List<String> groupArray;
	/**
	 * Holds exactly two lists, parallel to groupArray: index 0 is ongoing and index 1 is
	 * completed. Network callbacks swap whole lists in place rather than editing rows.
	 */
	private List<List<ActivityBean>> childArray;
	ExpandableListViewaAdapter myExpandableListViewaAdapter;

	int flag = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container supplies the layout params. The view is kept
		// so onActivityCreated can find the list inside it.
		view = inflater.inflate(R.layout.fragment_activity_list, null);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible, so both groups are fetched and replaced
		// again on every return to the screen.
		getNetData();
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// 判断是老师还是学生身份的用户
		// 角色code,1老师，其他为学生
		String roleCode = mSharedPrefreence.getString("wswxuserrolecode", "1");
		// A missing role value defaults to "1", so such users take the teacher branch and its GET
		// requests.
		if (roleCode.equals("1")) {// 老师
			RequestParams mParams = new RequestParams();
			// The path segment 5 asks for the rows of the completed group. remove(1) followed by
			// add keeps that list at index 1 and the size at two, so this callback and the next
			// can finish in either order.
			WswxHttpUtils.send(
					HttpRequest.HttpMethod.GET,
					WswxConstant.GETTECHERACTIVITY
							+ mSharedPrefreence.getString("wswxid", "") + "/5/desc",
							mParams, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							HttpResultBean bean = JSONObject.parseObject(result,
									HttpResultBean.class);
							String jsonstring = bean.getResults();

							List<ActivityBean> datas = JSONArray.parseArray(jsonstring,
									ActivityBean.class);
							childArray.remove(1);
							childArray.add(datas);
							myExpandableListViewaAdapter.notifyDataSetChanged();
						}

						// On failure the previous list stays in place, so the group keeps its
						// earlier or empty contents.
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
			
			RequestParams mParamorg = new RequestParams();
			// The segment 1,2,3,4 asks for the rows of the ongoing group. The result is put back
			// at index 0 by a remove followed by an insert.
			WswxHttpUtils.send(
					HttpRequest.HttpMethod.GET,
					WswxConstant.GETTECHERACTIVITY
							+ mSharedPrefreence.getString("wswxid", "") + "/1,2,3,4/desc",
							mParamorg, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							HttpResultBean bean = JSONObject.parseObject(result,
									HttpResultBean.class);
							String jsonstring = bean.getResults();

							List<ActivityBean> datas = JSONArray.parseArray(jsonstring,
									ActivityBean.class);
							childArray.remove(0);
							childArray.add(0,datas);
							myExpandableListViewaAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
		} else {// 学生
			RequestParams mParams = new RequestParams();
			// Both student requests are POSTs keyed by stuId; the completed-activities request
			// asks only for page 1.
			mParams.addBodyParameter("stuId",
					mSharedPrefreence.getString("wswxid", ""));
			mParams.addBodyParameter("pageNum", 1 + "");
			WswxHttpUtils.send(HttpRequest.HttpMethod.POST,
					WswxConstant.STDONEPRACTISE, mParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							StuResultBean bean = JSONObject.parseObject(result,
									StuResultBean.class);
							// getResult().getResultList() becomes the completed group's list at
							// index 1 as returned.
							childArray.remove(1);
							childArray.add(bean.getResult().getResultList());
							myExpandableListViewaAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});

			RequestParams mParams1 = new RequestParams();
			mParams1.addBodyParameter("stuId",
					mSharedPrefreence.getString("wswxid", ""));
			WswxHttpUtils.send(HttpRequest.HttpMethod.POST,
					WswxConstant.STUNPRACTISE, mParams1,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// 刚报名时自动展开正在进行的活动
							if (BaseApplication.getInstance().getIsSign()) {
								// The sign flag is consumed once. It is cleared before expanding
								// group 0, so later refreshes leave the groups as the user set
								// them.
								BaseApplication.getInstance().setIsSign(false);
								// Expanding here fires the expand listener, which collapses group
								// 1. The new rows appear after notifyDataSetChanged below.
								expandableListView.expandGroup(0);
							}
							String result = arg0.result;
							StuResultBean bean = JSONObject.parseObject(result,
									StuResultBean.class);
							childArray.remove(0);
							childArray.add(0, bean.getResult().getResultList());
							myExpandableListViewaAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
		}
	}

	private void initData() {
		groupArray = new ArrayList<String>();
		groupArray.add("正在进行的活动");
		groupArray.add("已完成的活动");

		childArray = new ArrayList<List<ActivityBean>>();
		// Two empty lists are created up front so the first remove(0) or remove(1) in a callback
		// always finds its slot.
		for (int i = 0; i < 2; i++) {
			List<ActivityBean> tempList = new ArrayList<ActivityBean>();
			childArray.add(tempList);
		}
		myExpandableListViewaAdapter = new ExpandableListViewaAdapter();
		expandableListView.setAdapter(myExpandableListViewaAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myInflater = getActivity().getLayoutInflater();
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);
		// Without the default indicator, the per-group icon from getGroupView is the only
		// expansion cue.
		expandableListView.setGroupIndicator(null);
		initData();

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Status "1" or "2" opens the registration detail screen for every role.
						// Any other status opens the teacher or student screen. Each screen
						// receives the ActivityBean as the Serializable extra "activity".
						if((childArray.get(groupPosition).get(childPosition).getStatus()).equals("1")||(childArray.get(groupPosition).get(childPosition).getStatus()).equals("2")){
							Intent intent = new Intent(getActivity(), ActivityDetailRegister.class);
							intent.putExtra("activity", (Serializable)childArray.get(groupPosition).get(childPosition));
							startActivity(intent);
						}else {
							// Same default as getNetData: a missing role counts as teacher.
							String roleCode = mSharedPrefreence.getString("wswxuserrolecode", "1");
							if (roleCode.equals("1")) {// 老师
								Intent intent = new Intent(getActivity(),
										CampaignBeginActivity.class);
								intent.putExtra("activity", (Serializable)childArray.get(groupPosition).get(childPosition));
								startActivity(intent);
							} else {// 学生
								Intent intent = new Intent(getActivity(),
										StudentCampaignActivity.class);
								intent.putExtra("activity", (Serializable)childArray.get(groupPosition).get(childPosition));
								startActivity(intent);
							}
						}
						// Returning false lets the list finish its normal child click handling
						// after the screen is started.
						return false;
					}
				});
		
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						Log.e("---onGroupClick",
								"onGroupClick" + groupPosition);
						// The toast only informs. Returning false below still lets an empty group
						// expand or collapse as usual.
						if ((groupPosition == 0)
								&& ((childArray.get(0) == null) || (childArray
										.get(0).size() == 0))) {

							Toast.makeText(getActivity(), "还没有进行中的活动",
									2).show();
						}
						if ((groupPosition == 1)
								&& ((childArray.get(1) == null) || (childArray
										.get(1).size() == 0))) {

							Toast.makeText(getActivity(), "还没有已完成的活动",
									2).show();
						}
						return false;
					}
				});
		
		// 只保持一个组展开
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Each expansion collapses every other group; with two groups, expanding one
				// always closes the other.
				for(int i = 0 ; i < myExpandableListViewaAdapter.getGroupCount() ; i++){
                    if(groupPosition != i){
                        expandableListView.collapseGroup(i);
                    }
				}
			}
		});
	}

	/**
	 * These three hooks are left empty; loading goes through getNetData instead.
	 */
	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataSuccess(String jsonStr) {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	/**
	 * Reads childArray and groupArray directly at draw time, so any change to them must be
	 * followed by notifyDataSetChanged, as the callbacks do.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions and hasStableIds returns false, so an id does not follow an
			// activity when a list is replaced.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New rows are inflated and their views cached in a ViewHolder tag. Recycled rows
			// reuse those cached views, which is why each field is set again below.
			if (convertView == null) {
				convertView = myInflater.inflate(
						R.layout.item_expandable_child2, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);// 活动图片
				holder.tv_activityName = (TextView) convertView
						.findViewById(R.id.tv_topic);// 活动名称
				holder.tv_useTime = (TextView) convertView
						.findViewById(R.id.tv_useTime);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_personNum);// 参加人数
				holder.tv_static = (TextView) convertView
						.findViewById(R.id.tv_static);// 状态
				holder.bottom_expanchild = convertView
						.findViewById(R.id.bottom_expanchild);// 底部线条
				holder.tv_organizer = (TextView) convertView.findViewById(R.id.tv_organizer);// 举办人
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// tv_num is hidden on every row, so the count later written into it is not seen.
			// Counts appear through tv_useTime or tv_static instead.
			holder.tv_num.setVisibility(View.GONE);
			holder.tv_static.setVisibility(View.VISIBLE);
			// 显示活动图片
			getBitmapUtilsInstance().display(
					holder.iv_pic,
					WswxConstant.PHOTOBASESTRING
							+ childArray.get(groupPosition).get(childPosition)
									.getPractisePhotoUrl());

			// 显示活动名称
			holder.tv_activityName.setText(childArray.get(groupPosition)
					.get(childPosition).getPractiseModelName());

			// 显示参加人数
			holder.tv_num.setText(childArray.get(groupPosition)
					.get(childPosition).getStuCount());

			// 根据活动状态显示
			int status = Integer.parseInt(childArray.get(groupPosition).get(childPosition).getStatus());
			// Status 5 rows write the participant count into the status view. tv_useTime is cleared
			// first, so rows with status 0 or 2 show no text left over from an earlier bind.
			holder.tv_useTime.setText("");
			// The status string must be numeric; the parseInt above throws NumberFormatException
			// otherwise.
			switch (status) {
			case 0:// 未开始
				holder.tv_static.setText("状态: " + "未开始");
				break;
			case 1:
				// The time left until sign-up closes is shown in minutes with integer division,
				// so partial minutes are dropped; for example 150000 ms gives 2.
				long longtimetemp = Utils.getLongTime(childArray.get(groupPosition).get(childPosition)
								.getStopJoinTime()) - System.currentTimeMillis();
				// After the deadline the difference is negative, and division truncates toward
				// zero. So -90000 ms shows -1, and anything under a minute on either side shows 0.
				int remindMin = (int) (longtimetemp / (60 * 1000));
				holder.tv_static.setText("状态: " + "距离报名结束: " + remindMin + "分");
				// Here a missing role defaults to "", so such users see getJoinNum rather than
				// getStuCount.
				if (mSharedPrefreence.getString("wswxuserrolecode", "").equals(
						"1")) {
					holder.tv_useTime.setText("报名人数: "
							+ (childArray.get(groupPosition).get(childPosition)
									.getStuCount()));
				} else {
					holder.tv_useTime.setText("报名人数: "
							+ (childArray.get(groupPosition).get(childPosition)
									.getJoinNum()));
				}
				break;
			case 2://准备中
				holder.tv_static.setText("状态: " + "准备中");
				break;
			case 3:// 进行中
				holder.tv_static.setText("状态: " + "进行中");
				holder.tv_useTime.setText("参加人数: "
						+ (childArray.get(groupPosition).get(childPosition)
								.getStuCount()));

				break;
			case 4:// 已收到测评
				// Puts the number of evaluations received into the status text and shows
				// getStuCount as the count still awaiting evaluation.
				holder.tv_static.setText("状态: "
						+ "已收到"
						+ (childArray.get(groupPosition).get(childPosition)
								.getEvaluationCount()) + "份测评");
				holder.tv_useTime.setText("待测评: "
						+ (childArray.get(groupPosition).get(childPosition)
								.getStuCount()));

				break;
				
			case 5:
				holder.tv_useTime.setText("评论数: "
						+ (childArray.get(groupPosition).get(childPosition)
								.getCommentCount()));
				holder.tv_static.setText("参加人数: "
						+ (childArray.get(groupPosition).get(childPosition)
								.getStuCount()));
				
				break;
			default:
				break;
			}
			
			
			
			// 学生身份时显示举办人
			if(mSharedPrefreence.getString("wswxuserrolecode", "2").equals("2")){
				// With no stored role, this check defaults to "2", so the organizer line appears;
				// any role code other than "2" hides it.
				holder.tv_organizer.setVisibility(View.VISIBLE);
				holder.tv_organizer.setText("举办人: "+childArray.get(groupPosition).get(childPosition).getOrganizerName());
			}else {
				holder.tv_organizer.setVisibility(View.GONE);
			}

			// The bottom divider shows only under the last row of the ongoing group, separating it
			// from the completed group's header.
			if (isLastChild && groupPosition == 0) {
				holder.bottom_expanchild.setVisibility(View.VISIBLE);
			} else {
				holder.bottom_expanchild.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns the size of the group's list, or 0 when childArray or that group's list is
			// null.
			return ((childArray != null) && !childArray.equals("")) ? ((childArray
					.get(groupPosition) != null) && !childArray
					.get(groupPosition).equals("")) ? childArray
					.get(groupPosition).size() : 0 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// convertView is ignored, so every group header is inflated afresh on each redraw.
			View view = myInflater.inflate(R.layout.item_expandable_group, null);
			ImageView icon_expangroupitem = (ImageView) view
					.findViewById(R.id.icon_expangroupitem);// 组的logo图标
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) icon_expangroupitem
					.getLayoutParams();
			// Forces the icon to wrap its image, whatever size the layout file gives it.
			ll.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			ll.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			icon_expangroupitem.setLayoutParams(ll);
			if (groupPosition == 0) {
				icon_expangroupitem.setImageResource(R.drawable.zhengzaijinxing);
			} else {
				icon_expangroupitem.setImageResource(R.drawable.yiwancheng);
			}

			TextView tv = (TextView) view.findViewById(R.id.title_expangroupitem);// 组图标右侧文字
			tv.setText(groupArray.get(groupPosition));

			return view;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or the child click listener set in onActivityCreated
			// would not fire.
			return true;
		}

	}

	/**
	 * Caches a row's views on convertView through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_activityName;
		TextView tv_useTime;
		TextView tv_num;
		TextView tv_static;
		View bottom_expanchild;
		TextView tv_organizer;
	}
}
