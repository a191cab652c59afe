/*
 * Feeds a PinnedSectionListView from one list that mixes visitor rows with date header rows.
 * Header rows get the TIME view type, which isItemViewTypePinned marks as pinned. They show the
 * entry's datetime formatted by Utils.tanslateData against the current time. All other rows show
 * the visitor's name, constellation, join year, school, sex and auth icons, and avatar.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.ComeVisitorBean;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CircleImageView;
import com.ixvatra.wswx.view.PinnedSectionListView;

import java.util.List;

public class VisitorsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

	private List<ComeVisitorBean> mList;
	private Context mContext;
	private static final int VISITOR = 0;
	private static final int TIME = 1;
	/**
	 * A shared field rather than a local, so it holds whichever visitor row was bound last.
	 */
	ViewHolder holder;
	public VisitorsAdapter(List<ComeVisitorBean> list,Context mContext) {
		this.mList = list;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers must read entries from the list
		// they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses equals, as getView does, so only a userid of exactly "-1" gets the TIME type.
		// Two types, matching getViewTypeCount.
		return "-1".equals(mList.get(position).getUserid()) ? TIME : VISITOR;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A userid of "-1" marks a date header row
		if ("-1".equals(mList.get(position).getUserid())) {
			// Header rows inflate a fresh view on every call and ignore convertView. They have
			// their own view type, so a recycled visitor row is never handed to this branch.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visitor_time, null);
			   TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			   tvTime.setText(Utils.tanslateData(mList.get(position).getDatetime(), Utils.getNow(System.currentTimeMillis())));
		}else{
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visitor, null);
			convertView.setTag(holder);
			
			holder.tvName= (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.tvJoin = (TextView) convertView.findViewById(R.id.friend_item_lavel);
			holder.tvConstellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
			holder.tvSchool = (TextView) convertView.findViewById(R.id.friend_item_schoolname);
			holder.ivSex= (ImageView) convertView.findViewById(R.id.friend_item_sex);
			holder.ivStudent= (ImageView) convertView.findViewById(R.id.friend_item_type);
			holder.ivVideo= (ImageView) convertView.findViewById(R.id.friend_item_video);
			holder.ivPhoto = (CircleImageView) convertView.findViewById(R.id.friend_item_imageviews);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvName.setText(mList.get(position).getNickname());
		holder.tvConstellation.setText(mList.get(position).getConstellation());
		// The join year is shown with "级" appended; for example, 2015 becomes "2015级".
		holder.tvJoin.setText(mList.get(position).getJoinyear()+"级");
		holder.tvSchool.setText(mList.get(position).getSchoolname());
		// Sex "0" shows manbtn; any other value, including null, shows woman.
		if("0".equals(mList.get(position).getSex())){
			holder.ivSex.setBackgroundResource(R.drawable.manbtn);
		}else{
			holder.ivSex.setBackgroundResource(R.drawable.woman);
		}
		// authtype "1" shows only ivVideo, "2" only ivStudent, "3" both, and anything else
		// neither. Both views are set in every branch, so recycled rows are reset.
		if("1".equals(mList.get(position).getAuthtype())){
			holder.ivVideo.setVisibility(View.VISIBLE);
			holder.ivStudent.setVisibility(View.GONE);
			
		}else if("2".equals(mList.get(position).getAuthtype())){
				holder.ivVideo.setVisibility(View.GONE);
				holder.ivStudent.setVisibility(View.VISIBLE);
				
		}else if("3".equals(mList.get(position).getAuthtype())){
				holder.ivVideo.setVisibility(View.VISIBLE);
				holder.ivStudent.setVisibility(View.VISIBLE);
				
			
		}else{
				holder.ivVideo.setVisibility(View.GONE);
				holder.ivStudent.setVisibility(View.GONE);
			
	}
		// Loads the avatar from a fixed server prefix plus getAvatar into the CircleImageView
		// wrapped in ImageViewAware, passing R.drawable.loading. No empty-path check is made.
		UniversalImageLoadTool.disPlay("http://app.campus.example/"+ mList.get(position).getAvatar(),new ImageViewAware(holder.ivPhoto),R.drawable.loading);
		}
		return convertView;
	}

	private class ViewHolder{
		public TextView tvName,tvJoin,tvSchool,tvConstellation;
		public ImageView ivVideo,ivStudent,ivSex;
		public CircleImageView ivPhoto;
	}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned at the top while scrolling.
		return viewType == TIME;
	}
}
